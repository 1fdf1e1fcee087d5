/*
 * Runs a sign-in with no screen of its own and routes the outcome. onCreate subscribes to four
 * SignInViewModel events, then starts signIn unless the arguments show an app-kill restore. A
 * started event shows a progress dialog, completion moves on to the contact-info check, a required
 * challenge pushes the challenge orchestrator, and failure shows an alert. Each result handler
 * first checks that the fragment is still attached, then dismisses the progress dialog. Alert
 * buttons come back through the two onClick overrides, which broadcast the failure, retry sign-in,
 * start account recovery, request sign-up or open a help page in the browser.
 */
package com.intuit.spc.authorization.ui.signin

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.safePopParentBackStack
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.ui.AsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.signin.model.SignInResult
import com.intuit.spc.authorization.ui.signin.viewmodel.SignInViewModel
import com.intuit.spc.authorization.ui.signup.viewmodel.SignInViewModelFactory
import java.util.ArrayList

/**
 * Sign in Fragment without UI of its own: it signs the user in in the background and then moves on to the next step
 * (challenge, contact info check or a failure alert) based on the result.
 */
internal class SignInAsyncBackgroundTaskFragment
    : AsyncBackgroundTaskFragment(), AlertDialogFragment.OnClickListener, View.OnClickListener {

    // Built lazily on first access, which is the first observe call in onCreate. Username and
    // password must be in the arguments, because the !! throws NullPointerException when either is
    // missing; the migration context may be absent and passes as null.
    private val signInViewModel: SignInViewModel by viewModels {
        SignInViewModelFactory(
                authorizationClient,
                requireArguments().getString(ARG_USERNAME)!!,
                requireArguments().getString(ARG_PASSWORD)!!,
                requireArguments().getParcelable("ARG_MIGRATION_CONTEXT"),
                metricsContext
        )
    }

    // Lazy, so it is only created once the fragment can reach authorizationClient; the view model
    // factory and every metrics broadcast share this one instance.
    val metricsContext by lazy {
        MetricsContext("Sign In", authorizationClient.offeringId)
    }

    override fun setButtonsAndLinksEnabled() {
        // nothing to do
    }

    private fun isReauthenticateFlow(): Boolean {
        // Compares the serialized flow type against REAUTHENTICATE; a missing argument reads as
        // null and so counts as not reauthenticating.
        return SignInConfiguration.SignInFlowType.REAUTHENTICATE == requireArguments().getSerializable("ARG_SIGN_IN_FLOW_TYPE")
    }

    private fun handleChallengeRequired(result: SignInResult.ChallengeRequired) {
        // Events can arrive after the fragment has been detached; returning here skips all UI
        // work, including dismissing the progress dialog.
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) {
            return
        }
        dismissProgressDialog()
        // With at least one challenge option, the user goes on to the challenge orchestrator; with
        // none, the account cannot be verified, so the sign-in ends as a failure.
        if (result.challengeOptions.isNotEmpty()) {
            val config = SignInChallengeOrchestratorFragment.Config(
                    result.challengeOptions,
                    ArrayList(result.scopes),
                    requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
            )
            val nextFragment = SignInChallengeOrchestratorFragment.newInstance(config)
            authorizationClientActivityInteraction.pushFragmentOntoStack(nextFragment, true, false)
        } else {
            // The failure is broadcast before the alert appears, so the host learns of it whatever
            // the user taps; this alert carries no exception object for the dialog onClick to read
            // back.
            val localBroadcastIntent = Intent("ACTION_ON_SIGN_IN_FAILURE")
            val exception = NetworkCommunicationException.createNoMFAOptionException(requireActivity())
            localBroadcastIntent.putExtra("KEY_EXCEPTION", exception)
            authorizationClientActivityInteraction.sendLocalBroadcast(localBroadcastIntent)

            // The three stacked label ids match the stacked_button_0, 1 and 2 cases in
            // onClick(View) in the same order: try again, create an account, contact us.
            val alertDialogBundle = Bundle().apply {
                putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.sign_in_failure)
                putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", exception.localizedMessage)

                // custom the alert dialog view to have 3 buttons stack vertically
                putInt("ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID", R.layout.alert_three_vertically_layed_out_buttons)
                // Stacked to Bottom Button 0
                putInt("ARG_ALERT_STACKED_BUTTON0_LABEL_ID", R.string.alert_try_again)
                // Stacked to Bottom Button 1
                putInt("ARG_ALERT_STACKED_BUTTON1_LABEL_ID", R.string.alert_create_new_account)
                // Stacked to Bottom Button 2
                putInt("ARG_ALERT_STACKED_BUTTON2_LABEL_ID", R.string.alert_contact_us)
            }

            // Shares one dialog tag with the failure alert in handleSignInFailed.
            authorizationClientActivityInteraction.presentAlertDialog(alertDialogBundle, this, DIALOG_TAG_UNABLE_TO_SIGN_IN_ALERT)
        }
    }

    private fun handleSignInCompleted(result: SignInResult.Completed) {
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) {
            return
        }

        dismissProgressDialog()
        // The success metric is sent before the next background step is started.
        metricsContext.broadcastApiEvent(MetricsEventName.SIGN_IN_SUCCESS)

        // Go to the Necessary Contact Information Status screen
        startCheckContactInfoStatusAsyncBackgroundTaskFragment(
                ArrayList(result.scopes),
                requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
        )
    }

    private fun handleSignInFailed(exception: Exception) {
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) {
            return
        }
        dismissProgressDialog()
        // Incremented before the alert is built, so the check further down already includes this
        // failure.
        authorizationClientActivityInteraction.authorizationClient.incrementSignInFailureCountInternal()

        Logger.getInstance().logError(TAG + ": Unable to Sign In")
        Logger.getInstance().log(exception)

        // Present an alert dialog stating to the user that the Sign In failed for the reason specified in the exception
        var errorCode: Int? = null
        (exception as Exception).let { nonNullException ->

            val alertDialogBundle = Bundle()

            val exceptionMessage = nonNullException.localizedMessage

            val isIdentityServerException =
                nonNullException is IdentityServerException
            // Only a 401 with ACCESS_DENIED or INACTIVE_IDENTITY gets the blocked or inactive
            // dialog; every other exception, including LOCKED_OUT or any non-server error, falls
            // to the generic branch.
            if (isIdentityServerException && (nonNullException as IdentityServerException).httpStatusCode == 401 &&
                (((nonNullException as IdentityServerException).identityServerErrorType == IdentityServerException.IdentityServerErrorType.ACCESS_DENIED)
                            || ((nonNullException as IdentityServerException).identityServerErrorType == IdentityServerException.IdentityServerErrorType.INACTIVE_IDENTITY))
            ) {

                alertDialogBundle.putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", exceptionMessage)
                // The exception is stored in the dialog arguments so that
                // onClick(AlertDialogFragment, ...) can read it back and broadcast it.
                alertDialogBundle.putSerializable("ARG_ALERT_EXCEPTION_OBJECT", nonNullException)
                when ((nonNullException as IdentityServerException).identityServerErrorType) {
                    IdentityServerErrorType.ACCESS_DENIED -> {
                        alertDialogBundle.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.mfa_user_login_blocked_dialog_title_text)


                        // Access denied by risk profiling only offers an "Ok" button
                        if ((nonNullException as IdentityServerException).isRiskProfilingErrorAndAccessDenied()) {
                            alertDialogBundle.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.alert_ok)
                        } else {
                            // The alternate negative label is not alert_sign_in_help, so tapping
                            // it takes the browser branch in onClick and opens the sign-in help
                            // URL.
                            alertDialogBundle.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.mfa_user_login_blocked_dialog_dismiss_button_text)
                            alertDialogBundle.putInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID", R.string.mfa_user_login_blocked_dialog_alternate_button_text)
                        }
                    }
                    IdentityServerErrorType.INACTIVE_IDENTITY -> {
                        alertDialogBundle.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.sign_in_failure)
                        alertDialogBundle.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.alert_dismiss)
                        // This negative button also takes the browser branch in onClick, which
                        // picks the inactive-account help link because the stored exception is
                        // INACTIVE_IDENTITY.
                        alertDialogBundle.putInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID", R.string.mfa_user_login_inactive_dialog_alternate_button_text)
                    }
                    else -> {
                    }
                }
            } else {
                alertDialogBundle.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.sign_in_failure)
                alertDialogBundle.putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", exceptionMessage)

                val isReauthenticateFlow = isReauthenticateFlow()
                // The help button is offered only outside reauthentication, and only once the
                // failure count reaches MAX_SIGN_IN_FAILURE_COUNT or the server reports
                // LOCKED_OUT. For example, the third failure makes the count at least 3, so Ok and
                // Sign In Help are shown.
                if (!isReauthenticateFlow && (authorizationClientActivityInteraction.authorizationClient.getSignInFailureCountInternal() >= MAX_SIGN_IN_FAILURE_COUNT || (isIdentityServerException && (nonNullException as IdentityServerException).identityServerErrorType == IdentityServerErrorType.LOCKED_OUT))) {

                    alertDialogBundle.putInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID", R.string.alert_sign_in_help)
                }

                alertDialogBundle.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.alert_ok)
                alertDialogBundle.putSerializable("ARG_ALERT_EXCEPTION_OBJECT", nonNullException)

            }

            // Left null for any exception that is not a NetworkCommunicationException, so
            // errorCode.toString() below reports the text "null".
            errorCode = (nonNullException as? NetworkCommunicationException)?.httpStatusCode

            authorizationClientActivityInteraction.presentAlertDialog(alertDialogBundle, this, DIALOG_TAG_UNABLE_TO_SIGN_IN_ALERT)

        }

        val eventServiceAttributeMap = mutableMapOf<MetricsAttributeName, String>()
        eventServiceAttributeMap[MetricsAttributeName.SCREEN_ID] = "Sign In"
        eventServiceAttributeMap[MetricsAttributeName.EVENT_CATEGORY] = "error"

        // The error domain is taken from this class's package.
        metricsContext.broadcastError(MetricsEventName.SIGN_IN_FAILURE,
                MetricsEventBroadcaster.getErrorDomain(SignInAsyncBackgroundTaskFragment::class.java.`package`),
                errorCode.toString(), exception.localizedMessage)
    }

    private fun showSigningInProgress() {
        displayProgressDialog(R.string.signing_in)
    }

    override fun onClick(dialogFragment: AlertDialogFragment, dialogArguments: Bundle, whichButtonClicked: Int) {
        // A null entry, as in the no-MFA alert, gives null; a value of another type falls back to
        // a generic exception, so something is always broadcast.
        val signInExceptionToReturn: Exception? = try {
            dialogArguments.getSerializable("ARG_ALERT_EXCEPTION_OBJECT") as Exception?
        } catch (e: ClassCastException) {
            // we should never enter here, but just making sure an Exception gets returned anyway
            Exception("Unrecognized exception")
        }
        val localBroadcastIntent = Intent("ACTION_ON_SIGN_IN_FAILURE")
        localBroadcastIntent.putExtra("KEY_EXCEPTION", signInExceptionToReturn)
        // The failure is broadcast on every button before the button-specific action runs.
        authorizationClientActivityInteraction.sendLocalBroadcast(localBroadcastIntent)
        when (whichButtonClicked) {
            // Ok only closes the dialog; the broadcast above has already reported the failure.
            DialogInterface.BUTTON_POSITIVE -> {
            }
            // The sign-in help label is set only in the generic failure branch, so this tells that
            // dialog apart from the blocked and inactive dialogs.
            DialogInterface.BUTTON_NEGATIVE -> if (R.string.alert_sign_in_help == dialogArguments.getInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID")) {
                try {
                    // parentFragmentManager throws IllegalStateException when the fragment has no
                    // manager; the catch below logs it and does nothing else.
                    val fragmentManager = parentFragmentManager
                    val signInFragment: SignInFragment? =
                        fragmentManager.findFragmentByTag(SignInFragment::class.java.name) as SignInFragment?
                    var shouldSignInAgain = true
                    if (null != signInFragment) {
                        // Account recovery starts from the Sign In screen that is already on the
                        // back stack, found by its class-name tag, with the username and migration
                        // context from this fragment's arguments.
                        signInFragment.startAccountRecovery(
                            requireArguments().getString(ARG_USERNAME),
                            requireArguments().getParcelable("ARG_MIGRATION_CONTEXT"),
                            false,
                            false
                        )
                        shouldSignInAgain = false
                    }

                    if (shouldSignInAgain) {
                        // No Sign In screen to start account recovery from, so sign in again instead
                        authorizationClientActivityInteraction.signInAgain(
                                getString(R.string.sign_in_again_on_error_message), true
                        )
                    }
                } catch (ex: IllegalStateException) {
                    Logger.getInstance().log(ex)
                }
            } else {
                // Open the matching help page in the system browser
                val signInHelpUri =
                        Uri.parse(if ((signInExceptionToReturn is IdentityServerException && (signInExceptionToReturn as IdentityServerException).identityServerErrorType == IdentityServerErrorType.INACTIVE_IDENTITY)) authorizationClientActivityInteraction.authorizationClient
                            .configurationUtilInternal.getInactiveAccountHelpLink(offeringId) else authorizationClientActivityInteraction.authorizationClient
                            .configurationUtilInternal.getSignInHelpUrl(offeringId))
                // The URI came from the check above: INACTIVE_IDENTITY opens the inactive-account
                // help link, and any other exception, such as ACCESS_DENIED, opens the general
                // sign-in help URL.
                val webBrowserInent = Intent(Intent.ACTION_VIEW, signInHelpUri)
                startActivity(webBrowserInent)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.stacked_button_0 -> {
                // Try again button
                safePopParentBackStack()
                // The parent back stack is popped first, so the retry does not leave this fragment
                // on the stack.
                authorizationClientActivityInteraction.signInAgain("no MFA option for this account", false)
            }
            R.id.stacked_button_1 -> {
                // Create a new account button
                authorizationClientActivityInteraction.activityShouldFinish(this)
                authorizationClientActivityInteraction.sendLocalBroadcast(Intent("ACTION_ON_SIGN_UP_REQUESTED"))
            }
            R.id.stacked_button_2 -> {
                // Contact us button: open the sign in help page in the system browser
                val signInHelpUri =
                        Uri.parse(authorizationClientActivityInteraction.authorizationClient.configurationUtilInternal.getSignInHelpUrl(offeringId))
                val webBrowserInent = Intent(Intent.ACTION_VIEW, signInHelpUri)
                startActivity(webBrowserInent)
                // The activity finishes after the browser intent starts, so the user is left on
                // the help page.
                authorizationClientActivityInteraction.activityShouldFinish(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers use this fragment as lifecycle owner and are registered before signIn runs, so
        // the first started event is not missed.
        signInViewModel.signInStartedEvent.observe(this, Observer { showSigningInProgress() })
        signInViewModel.signInCompletedEvent.observe(this, Observer { result -> handleSignInCompleted(result) })
        signInViewModel.signInChallengeRequiredEvent.observe(this, Observer { result -> handleChallengeRequired(result) })
        signInViewModel.signInFailedEvent.observe(this, Observer { exception -> handleSignInFailed(exception) })

        // On an app-kill restore no new sign-in is started; the observers stay registered
        // regardless.
        if (CommonUtil.isNotFromAppKillRestore(arguments)) {
            // Start signing in, unless restored after the app was killed
            signInViewModel.signIn()
        }
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        // nothing to do for now
    }

    companion object {
        /**
         * Required argument key; it is read with !! when the view model is built and passed again
         * to account recovery.
         */
        internal const val ARG_USERNAME = "ARG_USERNAME"

        /**
         * Required argument key; a missing password throws when the view model is first built.
         */
        internal const val ARG_PASSWORD = "ARG_PASSWORD"

        /**
         * Argument key flagging that the user has to update their password.
         */
        internal const val ARG_UPDATE_PASSWORD_REQUIRED = "ARG_UPDATE_PASSWORD_REQUIRED"

        /**
         * Tag under which the alert dialogs are presented.
         */
        private const val DIALOG_TAG_UNABLE_TO_SIGN_IN_ALERT = "UnableToSignInAlertDialog"

        /* Number of failed sign-ins after which the failure alert offers the sign in help button. */
        private const val MAX_SIGN_IN_FAILURE_COUNT = 3
    }
}
