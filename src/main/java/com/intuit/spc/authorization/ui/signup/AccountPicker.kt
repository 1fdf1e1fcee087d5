package com.intuit.spc.authorization.ui.signup

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.credentials.IdentityProviders
import com.intuit.spc.authorization.handshake.internal.Logger

/**
 * The [AccountPicker] class manages the account picker dialog owned by the calling [fragment],
 * allowing the user to pick a stored email account for registration.
 * @property fragment A [Fragment] which owns the account picker dialog.
 * @property onAccountSelected A callback which triggers when the user successfully selects an
 * email account from the account picker dialog.
 */
internal class AccountPicker(
    private val fragment: Fragment,
    private val onAccountSelected: (emailAddress: String) -> Unit
) {

    companion object {

        /**
         * The request code associated with the account picker dialog.
         */
        private const val ACCOUNT_PICKER_REQUEST_CODE = 80
    }

    /**
     * Non-null only between attach and detach; outside that window show() does nothing.
     */
    private var credentialsClient: CredentialsClient? = null

    fun attach(context: Context) {
        credentialsClient = Credentials.getClient(context)
    }

    fun detach() {
        credentialsClient = null
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the picker's own request code is handled, so other results passing
        // through the fragment and cancelled pickers are ignored.
        if (requestCode == ACCOUNT_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
            // A missing credential extra or a null id skips the callback.
            credential?.id?.also { emailAddress ->
                onAccountSelected(emailAddress)
            }
        }
    }

    fun show() {
        credentialsClient?.also { client ->
            val pickerConfig = CredentialPickerConfig.Builder()
                .setShowCancelButton(true)
                .setPrompt(CredentialPickerConfig.Prompt.SIGN_UP)
                .build()
            val request = HintRequest.Builder()
                .setHintPickerConfig(pickerConfig)
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.YAHOO, IdentityProviders.MICROSOFT)
                .build()
            val intent = client.getHintPickerIntent(request)

            try {
                // The result comes back through the fragment's onActivityResult with this request
                // code. If launching throws, the error is logged and no picker appears.
                fragment.startIntentSenderForResult(intent.intentSender, ACCOUNT_PICKER_REQUEST_CODE, null, 0, 0, 0, null)
            } catch (e: Exception) {
                Logger.getInstance().also { logger ->
                    logger.log(e)
                }
            }
        }
    }
}
