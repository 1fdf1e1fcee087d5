/*
 * Declares what a fragment in the authorization flow can ask of its host: scrolling the content,
 * pushing fragments, finishing or bailing out, restarting sign-in or sign-up, showing and
 * dismissing alert dialogs, sending local broadcasts and hiding the keyboard. It also exposes the
 * shared authorization client and the license and privacy URLs. The companion object holds the
 * Intent extra keys that configure the host when it is started.
 */
package com.intuit.spc.authorization.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.ui.common.AlertDialogFragment

/**
 * Interface for interacting with the `AuthorizationClientActivity`.
 */
interface AuthorizationClientActivityInteraction {
    val backButtonView: View
    fun scrollToTop(isAnimated: Boolean)
    fun scrollToBottom(isAnimated: Boolean)
    fun scrollToYPosition(y: Int, isAnimated: Boolean)

    fun activityShouldFinish(callingFragment: Fragment?)

    fun bailout()

    fun signUpInUpdateMode(skipFidoSuggestionPrompt: Boolean?)

    /**
     * The overload without shouldClearUsername leaves that choice to the implementation.
     */
    fun signInAgain(message: String, isError: Boolean, shouldClearUsername: Boolean)

    fun signInAgain(message: String, isError: Boolean)

    val authorizationClient: AuthorizationClient

    val licenseUrl: String
    val privacyUrl: String

    fun sendLocalBroadcast(intent: Intent)

    /**
     * A null fragment is accepted, so implementations must handle it; allowStateLoss selects
     * whether the transaction may commit after state is saved.
     */
    fun pushFragmentOntoStack(fragment: Fragment?, shouldAddToBackStack: Boolean, allowStateLoss: Boolean)

    /**
     * T must be both a Fragment and an AlertDialogFragment.OnClickListener, so the presenting
     * fragment can also receive the dialog's button clicks; the tag is what a later
     * dismissAlertDialog call uses to find the dialog.
     */
    fun <T> presentAlertDialog(alertDialogFragmentArguments: Bundle, fragmentPresentingAlertDialog: T?, alertDialogFragmentTag: String?) where T : Fragment?, T : AlertDialogFragment.OnClickListener?
    fun dismissAlertDialog(alertDialogFragmentTag: String?, onDismiss: () -> Unit)

    fun dismissKeyboard()

    /**
     * Each key's value equals its constant name, so a sender and a reader of the same extra agree
     * only if both use these constants.
     */
    companion object {
        const val INTENT_AUTHORIZATION_FLOW_TYPE = "INTENT_AUTHORIZATION_FLOW_TYPE"
        const val INTENT_EMAIL = "INTENT_EMAIL"
        const val INTENT_FRAGMENT_ARGUMENTS = "INTENT_FRAGMENT_ARGUMENTS"
        const val INTENT_LICENSE_URL = "INTENT_LICENSE_URL"
        const val INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER"
        const val INTENT_PRIVACY_URL = "INTENT_PRIVACY_URL"
        const val INTENT_SCREEN_ORIENTATION_OVERRIDE = "INTENT_SCREEN_ORIENTATION_OVERRIDE"
        const val INTENT_SHOULD_DISPLAY_BACK_ICON = "INTENT_SHOULD_DISPLAY_BACK_ICON"
        const val INTENT_WINDOW_MANAGER_FLAG_SECURE = "INTENT_WINDOW_MANAGER_FLAG_SECURE"

        const val INTENT_AUTHORIZED_IDENTITY_SLOT = "INTENT_AUTHORIZED_IDENTITY_SLOT"
    }
}
