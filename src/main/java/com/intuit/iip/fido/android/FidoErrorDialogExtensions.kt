/*
 * Builds FIDO-specific error dialogs and computes the app's signing-key hash for debugging.
 * showFidoErrorDialog picks a dialog builder based on the throwable. An IUSServiceException with
 * CHALLENGE_TOKEN_INVALID gets a not-enabled message, which includes the key hash and a copy
 * button when testingConfiguration asks for it. ACCESS_DENIED gets a suspicious-behavior message.
 * Every other case falls back to a generic error showing the throwable's localized message, and
 * the chosen builder is shown with onDismiss.
 */
package com.intuit.iip.fido.android

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import android.widget.Toast
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.util.AppSignatureHelper
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.TestingConfiguration
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import java.security.MessageDigest

/**
 * Computes an app's key hash by receiving the app's signature, then creating a digest hash to associate with the
 * app certificate.
 */

fun computeAppKeyHash(context: Context): String? {
    // Any failure while reading signatures or hashing gives null instead of an exception.
    return try {
        val packageName = context.applicationContext.packageName
        // Only the first signature is hashed. If there is none, the result is null.
        val sig = AppSignatureHelper.getSignatures(context.packageManager, packageName).firstOrNull()
        sig?.let {
            // "SHA" selects SHA-1, applied to the signature's bytes.
            val md = MessageDigest.getInstance("SHA")
            md.update(it.toByteArray())
            // Base64.DEFAULT appends a newline. A 20-byte digest encodes to 28 characters ending
            // in one '=' pad, so cutting the last two characters drops both the "=" and the
            // newline, leaving 27.
            String(Base64.encode(md.digest(), Base64.DEFAULT)).run { substring(0, length-2) }
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Create and shows an error dialog specific to FIDO only.
 */
fun DialogWrapper.showFidoErrorDialog(
    throwable: Throwable,
    testingConfiguration: TestingConfiguration?,
    onDismiss: (() -> Unit)?) {

    // Unhandled error types give null here, so the elvis operator below supplies the generic
    // dialog.
    val dialogBuilder = when {
        throwable is IUSServiceException -> when (throwable.errorType) {
            IdentityServerException.IdentityServerErrorType.CHALLENGE_TOKEN_INVALID -> {
                when {
                    testingConfiguration != null && testingConfiguration.displayKeyHashOnFidoError -> {
                        // NOTE: For debugging only!
                        val keyHash = computeAppKeyHash(context)
                        getDialogBuilder(
                            context.getString(R.string.default_error),
                            String.format(
                                context.getString(R.string.sorry_it_looks_like_this_feature_is_not_enabled_for_this_app),
                                keyHash)).apply {
                            // The copy button is added only when a key hash was actually computed.
                            if (keyHash != null) {
                                setNeutralButton(context.getString(R.string.copy_to_clipboard), { _, _ ->
                                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    val clip = ClipData.newPlainText("", keyHash)
                                    clipboard.setPrimaryClip(clip)
                                    Toast.makeText(context, "Key hash copied to clipboard", Toast.LENGTH_SHORT).show()
                                })
                            }
                        }
                    }
                    else -> {
                        getDialogBuilder(
                            context.getString(R.string.default_error),
                            context.getString(R.string.sorry_this_feature_cannot_be_enabled_at_this_time))
                    }
                }
            }
            IdentityServerException.IdentityServerErrorType.ACCESS_DENIED -> getDialogBuilder(
                context.getString(R.string.sign_in_failure),
                context.getString(R.string.suspicious_behavior))
            else -> null
        }
        else -> null
    } ?: getDialogBuilder(
        context.getString(R.string.default_error),
        throwable.localizedMessage)
    // Shows whichever builder was chosen and passes onDismiss through; onDismiss may be null.
    show(dialogBuilder, onDismiss)
}
