/*
 * Runs the account creation step of sign-up, or an account update, behind a progress dialog and
 * turns the outcomes into screens and dialogs. onCreate shows the dialog, subscribes to every
 * SignUpViewModel event, and only then starts the request that the arguments select. Failures
 * become alert dialogs for the sign-up screen (the target fragment). A captcha or a
 * one-time-password challenge may be pushed onto the stack. When the challenge fragment reaches
 * the container, onBackStackChanged subscribes to its passed, skipped and failed events and routes
 * each one to completing sign-up, updating the user or signing out. Taps on the duplicate-account
 * dialog's stacked buttons arrive through onClick(View).
 */
package com.intuit.spc.authorization.ui.signup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels

import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.SignOutCompletionHandler
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.DUPLICATE_USER
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.INVALID_USERNAME
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.ui.AsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.captcha.CaptchaConfiguration
import com.intuit.spc.authorization.ui.captcha.CaptchaFragment
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragmentForSignUpMinimal
import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorData
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.ConfirmationSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.UpdateUserDelegate
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.ConfirmationVerifier
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import com.intuit.spc.authorization.ui.signup.model.SignUpResult
import com.intuit.spc.authorization.ui.signup.viewmodel.SignUpViewModel
import com.intuit.spc.authorization.ui.signup.viewmodel.SignUpViewModelFactory

import java.util.Calendar

/**
 * Implements the view, alert-dialog and back-stack listener interfaces so that stacked buttons and
 * fragment transactions can call back into it. It is registered with the parent fragment manager
 * between onCreate and onDestroy.
 */
internal class SignUpAsyncBackgroundTaskFragment : AsyncBackgroundTaskFragment(),
    View.OnClickListener, AlertDialogFragment.OnClickListener, FragmentManager.OnBackStackChangedListener {
    companion object {
        /**
         * Bundle key under which the caller stores the serialized SignUpDataObject.
         */
        internal const val ARG_SIGN_UP_DATA_OBJECT = "ARG_SIGN_UP_DATA_OBJECT"
    }

    /**
     * Read lazily on first use. If the arguments are absent, requireArguments throws, and a
     * missing value fails the non-null cast, so the fragment must be created with this key set.
     */
    private val signUpDataObject: SignUpDataObject by lazy {
        requireArguments().getSerializable(
            ARG_SIGN_UP_DATA_OBJECT
        ) as SignUpDataObject
    }
    /**
     * Scoped to this fragment. The factory is built on first access, so touching viewModel also
     * resolves signUpDataObject and metricsContext.
     */
    private val viewModel: SignUpViewModel by viewModels {
        SignUpViewModelFactory(
            authorizationClient,
            metricsContext,
            signUpDataObject
        )
    }
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val dialogWrapper: DialogWrapper by lazy { DialogWrapper(requireContext()) }
    /**
     * Tags every metric from this fragment with the "Sign Up" screen name and the client's
     * offering id.
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(
            "Sign Up",
            authorizationClient.offeringId
        )
    }

    /**
     * Left empty: this fragment owns no buttons or links of its own.
     */
    override fun setButtonsAndLinksEnabled() {
        // Do nothing.
    }

    /**
     * Re-enables the button on the sign-up screen. With no target fragment, the safe call leaves
     * things unchanged.
     */
    private fun enableCreateAccountButton() {
        val targetFragment = targetFragment as SignUpFragment?
        targetFragment?.setCreateAccountButtonEnabled(true)
    }

    /**
     * Picks one of three dialogs from the exception type and whether the sign-up screen is still
     * attached. Every dialog shares the title and message set up below.
     */
    private fun handleSignUpFailure(exception: Exception) {
        // A detached fragment cannot present dialogs, so the failure is dropped.
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) {
            return
        }

        val alertBundle = Bundle().apply {
            putInt(
                "ARG_ALERT_DIALOG_TITLE_RES_ID",
                R.string.sign_up_failure
            )
            putString(
                "ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE",
                exception.localizedMessage
            )
        }
        // False only for DUPLICATE_USER with an attached target. Example: DUPLICATE_USER with a
        // detached target gives true, so the user sees a plain OK dialog instead of the
        // three-button one.
        val displayAlertDialog =
            exception !is IdentityServerException || exception.identityServerErrorType !== DUPLICATE_USER || !isTargetFragmentNotNullAndAttached
        if (displayAlertDialog) {
            // Only an attached sign-up screen can accept the editable-field flag, so it is the one
            // passed as the dialog's listener.
            if (exception is IdentityServerException && exception.identityServerErrorType === INVALID_USERNAME &&
                isTargetFragmentNotNullAndAttached
            ) {
                // Give the user a chance to recover from the invalid username error by fixing it from the sign up screen
                alertBundle.putBoolean("ARG_MAKE_EFFECTIVE_USER_ID_FIELD_EDITABLE", true)
                alertBundle.putInt(
                    "ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID",
                    R.string.alert_ok
                )

                authorizationClientActivityInteraction.presentAlertDialog(
                    alertBundle,
                    targetFragment as SignUpFragment?,
                    "SignUpAsyncBackgroundTaskAlertDialog"
                )
            } else {
                // Any other error gets a single OK button and no listener, so dismissing it
                // triggers nothing here.
                alertBundle.putInt(
                    "ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID",
                    R.string.alert_ok
                )

                authorizationClientActivityInteraction.presentAlertDialog(
                    alertBundle,
                    null,
                    "SignUpAsyncBackgroundTaskAlertDialog"
                )
            }
        } else {
            // Duplicate user: three stacked buttons, offering sign-in help, dismiss and sign in.
            // The sign-up screen receives the clicks.
            alertBundle.putInt(
                "ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID",
                R.layout.alert_three_vertically_layed_out_buttons
            )
            alertBundle.putInt(
                "ARG_ALERT_STACKED_BUTTON0_LABEL_ID",
                R.string.alert_sign_in_help
            )
            alertBundle.putInt(
                "ARG_ALERT_STACKED_BUTTON1_LABEL_ID",
                R.string.alert_dismiss
            )
            alertBundle.putInt(
                "ARG_ALERT_STACKED_BUTTON2_LABEL_ID",
                R.string.alert_sign_in
            )

            authorizationClientActivityInteraction.presentAlertDialog(
                alertBundle,
                targetFragment as SignUpFragment?,
                "SignUpAsyncBackgroundTaskAlertDialog"
            )
        }
    }

    /**
     * Runs only while both this fragment and the sign-up screen are attached. Otherwise the
     * captcha request is silently skipped.
     */
    private fun showCaptcha() {
        if (CommonUtil.isFragmentNotNullAndAttached(this) && isTargetFragmentNotNullAndAttached) {
            // Written into this fragment's own arguments so that the CaptchaConfiguration built
            // from them carries the sign-up flow type.
            requireArguments().putSerializable(
                "captcha_flow_type",
                CaptchaFragment.CaptchaFlowType.SIGN_UP_CAPTCHA
            )

            Logger.getInstance().logDebug("Captcha - sign up challenge required")
            val captchaConfiguration = CaptchaConfiguration(requireArguments())
            val captchaFragment =
                CaptchaFragment.newInstance(captchaConfiguration)

            // The captcha fragment targets the sign-up screen, not this fragment, so its result
            // goes there.
            captchaFragment?.setTargetFragment(targetFragment, 0)

            authorizationClientActivityInteraction.pushFragmentOntoStack(
                captchaFragment,
                true,
                false
            )
        }
    }

    /**
     * Builds the SMS one-time-password challenge for the account recovery phone and pushes it. Its
     * outcome is picked up later in onBackStackChanged.
     */
    private fun showPhoneVerification() {
        // The recovery phone must be set when this event fires; otherwise the !! throws.
        val sender = ConfirmationSender(
            viewModel.signUpSignInInfoObject.accountRecoveryPhone!!,
            BaseMFATransaction.ChallengeType.SMS
        )
        val verifier = ConfirmationVerifier()
        // The editor gets the same phone, the country list and the current time in epoch
        // milliseconds.
        val editData = ConfirmationEditorData(
            viewModel.signUpSignInInfoObject.accountRecoveryPhone!!,
            viewModel.signUpSignInInfoObject.defaultPhoneCountryList,
            Calendar.getInstance().time.time
        )
        val updateUserDelegate = UpdateUserDelegate()
        val editBehaviour = EditBehaviour.ShowEditorDialog(editData, updateUserDelegate)
        // MINIMAL flow takes precedence over forced verification. Example: a MINIMAL flow with
        // forcedPhoneVerification true still gets the progressive-profile label, not "try again
        // later".
        val secondaryButtonText =
            if (signUpDataObject.flowType == SignUpConfiguration.SignUpFlowType.MINIMAL) {
                R.string.fido_registration_suggestion_prompt_progressive_profile_secondary_button_text
            } else if (viewModel.signUpSignInInfoObject.forcedPhoneVerification) {
                R.string.mfa_try_again_later
            } else {
                R.string.skip
            }

        val config = OneTimePasswordChallengeFragment.Config(
            sender,
            verifier,
            editBehaviour,
            secondaryButtonText
        )
        // The MINIMAL flow uses its own challenge fragment class. Both receive the same config.
        val optFragment = if (signUpDataObject.flowType == SignUpConfiguration.SignUpFlowType.MINIMAL) {
            OneTimePasswordChallengeFragmentForSignUpMinimal.Companion.newInstance(config)
        } else {
            OneTimePasswordChallengeFragment.newInstance(
                config
            )
        }

        authorizationClientActivityInteraction.pushFragmentOntoStack(
            optFragment,
            true, false
        )
    }

    /**
     * Fires on every back-stack change. It acts only when the fragment now in the activity
     * container is a OneTimePasswordChallengeFragment, and then observes that challenge's result
     * events with this fragment as lifecycle owner.
     */
    override fun onBackStackChanged() {
        val fragmentWithObservers = parentFragmentManager.findFragmentById(
            R.id.authorization_client_activity_fragment_container
        )

        if (fragmentWithObservers is OneTimePasswordChallengeFragment) {
            // An absent flag reads as false, which sends a successful challenge on to the
            // post-sign-up tasks.
            val skipFidoPrompt = requireArguments().getBoolean(
                "ARG_SKIP_FIDO_SUGGESTION_PROMPT"
            )

            val challengeFragment = fragmentWithObservers as BaseChallengeFragment<*>

            // Passed: finish sign-up directly when the FIDO prompt is to be skipped, else continue
            // to the post-sign-up tasks with the original username and scopes.
            challengeFragment.challengeResultModel.challengePassedEvent.observe(this) {
                if (skipFidoPrompt) {
                    CommonUtil.proceedToSignedUp(
                        signUpDataObject.username,
                        signUpDataObject.scopes,
                        viewModel.signUpSignInInfoObject,
                        authorizationClientActivityInteraction,
                        this@SignUpAsyncBackgroundTaskFragment
                    )
                } else {
                    proceedToPostSignUpTasks(
                        this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.username,
                        this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.scopes,
                        this@SignUpAsyncBackgroundTaskFragment.viewModel.signUpSignInInfoObject
                    )
                }
            }
            // Skipped: MINIMAL flows go straight to the user-update step. In other flows, a forced
            // verification ends the session and an optional one continues like a pass.
            challengeFragment.challengeResultModel.challengeSkippedEvent.observe(this) {
                if (signUpDataObject.flowType == SignUpConfiguration.SignUpFlowType.MINIMAL) {
                    CommonUtil.proceedToUserUpdate(
                        authorizationClientActivityInteraction,
                        false
                    )
                } else {
                    if (viewModel.signUpSignInInfoObject.forcedPhoneVerification) {
                        // The sign-out error is ignored. The bail-out broadcast, activity finish
                        // and SIGN_OUT metric all run inside the completion callback, whether or
                        // not sign-out reported an error.
                        authorizationClient._signOutAsyncInternal(object : SignOutCompletionHandler { override fun onSignOutCompleted(error: Throwable?) {
                            val bailOutIntent = Intent(
                                "ACTION_ON_SIGN_UP_BAILOUT"
                            )
                            authorizationClientActivityInteraction.sendLocalBroadcast(bailOutIntent)
                            authorizationClientActivityInteraction.activityShouldFinish(
                                this@SignUpAsyncBackgroundTaskFragment
                            )
                            val attributeMap = mapOf(MetricsAttributeName.EVENT_CAUSE to "Skipped forced verification")
                            metricsContext.broadcastApiEvent(
                                MetricsEventName.SIGN_OUT,
                                attributeMap
                            )
                        } })
                    } else {
                        if (skipFidoPrompt) {
                            CommonUtil.proceedToSignedUp(
                                this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.username,
                                this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.scopes,
                                this@SignUpAsyncBackgroundTaskFragment.viewModel.signUpSignInInfoObject,
                                authorizationClientActivityInteraction,
                                this@SignUpAsyncBackgroundTaskFragment
                            )
                        } else {
                            proceedToPostSignUpTasks(
                                this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.username,
                                this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.scopes,
                                this@SignUpAsyncBackgroundTaskFragment.viewModel.signUpSignInInfoObject
                            )
                        }
                    }
                }
            }
            // Failed: forced verification signs out exactly as a skip does, only with a different
            // event cause. Otherwise sign-up still continues.
            challengeFragment.challengeResultModel.challengeFailedEvent.observe(this) {
                if (viewModel.signUpSignInInfoObject.forcedPhoneVerification) {
                    authorizationClient._signOutAsyncInternal(object : SignOutCompletionHandler { override fun onSignOutCompleted(error: Throwable?) {
                        val bailOutIntent = Intent(
                            "ACTION_ON_SIGN_UP_BAILOUT"
                        )
                        authorizationClientActivityInteraction.sendLocalBroadcast(bailOutIntent)
                        authorizationClientActivityInteraction.activityShouldFinish(
                            this@SignUpAsyncBackgroundTaskFragment
                        )
                        val attributeMap = mapOf(MetricsAttributeName.EVENT_CAUSE to "Failed forced verification")
                        metricsContext.broadcastApiEvent(
                            MetricsEventName.SIGN_OUT,
                            attributeMap
                        )
                    } })
                } else {
                    if (skipFidoPrompt) {
                        // Unlike the passed and skipped paths, this one proceeds with null
                        // username and scopes and relies only on the view model's sign-in info.
                        CommonUtil.proceedToSignedUp(
                            null,
                            null,
                            this@SignUpAsyncBackgroundTaskFragment.viewModel.signUpSignInInfoObject,
                            authorizationClientActivityInteraction,
                            this@SignUpAsyncBackgroundTaskFragment
                        )
                    } else {
                        proceedToPostSignUpTasks(
                            null,
                            null,
                            this@SignUpAsyncBackgroundTaskFragment.viewModel.signUpSignInInfoObject
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles the stacked buttons of the phone-number-unavailable dialog, which is presented with
     * this fragment as its listener. Any other view id does nothing.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.stacked_button_0) {
            if (signUpDataObject.flowType == SignUpConfiguration.SignUpFlowType.MINIMAL) {
                val extraData = mapOf(MetricsAttributeName.MINIMAL to true.toString())
                metricsContext.broadcastTap(
                    "Account Exists With Phone Number - Sign In Button", extraData
                )
            }
            // Finishes the current activity, leaves the phone number in a static field for the
            // identifier-first sign-in screen, and broadcasts a sign-in request that carries this
            // fragment's arguments.
            authorizationClientActivityInteraction.activityShouldFinish(this)
            IdentifierFirstSignInFragment.phoneNumberPrefill =
                signUpDataObject.phoneNumber
            val signInFragmentIntent = Intent("ACTION_ON_SIGN_IN_REQUESTED")
            signInFragmentIntent.putExtra(
                "INTENT_SIGNUP_FRAGMENT_OPTIONS",
                arguments
            )
            authorizationClientActivityInteraction.sendLocalBroadcast(signInFragmentIntent)
        } else if (v.id == R.id.stacked_button_1) {
            // Button 1 acts only in the MINIMAL flow. Its meaning follows the label chosen in
            // phoneNumberUnavailable: "create another account" when duplicates are allowed,
            // otherwise "dismiss".
            if (signUpDataObject.flowType == SignUpConfiguration.SignUpFlowType.MINIMAL) {
                if (viewModel.shouldSuggestDuplicateAccountCreation()) {
                    val extraData = mapOf(MetricsAttributeName.MINIMAL to true.toString())
                    metricsContext.broadcastTap(
                        "Account Exists With Phone Number - Create Another Account Button",
                        extraData
                    )

                    // Reuses the same progress dialog as onCreate. It stays up until the view
                    // model's hide event fires.
                    dialogWrapper.showProgressDialog(R.string.creating_account)
                    viewModel.signUp()
                } else {
                    // The "Dismiss" tap metric is sent from the dismissal's completion block.
                    authorizationClientActivityInteraction.dismissAlertDialog(
                        "SignUpAsyncBackgroundTaskAlertDialog"
                    ) {
                        val extraData = mapOf(MetricsAttributeName.MINIMAL to true.toString())
                        metricsContext.broadcastTap(
                            "Dismiss",
                            extraData
                        )
                    }
                }
            }
        }
    }

    /**
     * Left empty: this fragment's dialogs report through onClick(View) instead.
     */
    override fun onClick(
        dialogFragment: AlertDialogFragment,
        dialogArguments: Bundle,
        whichButtonClicked: Int
    ) {
        // Do nothing.
    }

    /**
     * The order matters. The progress dialog and all observers are in place before any request
     * starts at the end of this method, so no outcome arrives without a handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialogWrapper.showProgressDialog(R.string.creating_account)

        // Paired with the removal in onDestroy.
        parentFragmentManager.addOnBackStackChangedListener(this)

        val signUpFailedLambda: (Exception) -> Unit = { exception -> handleSignUpFailure(exception) }
        viewModel.signUpFailedEvent.observe(this, signUpFailedLambda)

        // On success the post-sign-up tasks use the username, scopes and sign-in info returned in
        // the result.
        val signUpSucceededLambda: (SignUpResult) -> Unit = { signUpResult ->
            proceedToPostSignUpTasks(
                signUpResult.username,
                signUpResult.scopes,
                signUpResult.signUpSignInInfoObject
            )
        }
        viewModel.signUpSuccessEvent.observe(this, signUpSucceededLambda)

        val showCaptchaLambda: (Unit) -> Unit = { showCaptcha() }
        viewModel.showCaptchaEvent.observe(this, showCaptchaLambda)

        val hideProgressDialogLambda: (Unit) -> Unit = { dialogWrapper.dismissProgressDialog() }
        viewModel.hideProgressDialogEvent.observe(this, hideProgressDialogLambda)

        val enableCreateAccountButtonLambda: (Unit) -> Unit = { enableCreateAccountButton() }
        viewModel.enableCreateAccountButtonEvent.observe(
            this,
            enableCreateAccountButtonLambda
        )

        val showPhoneVerificationLambda: (Unit) -> Unit = { showPhoneVerification() }
        viewModel.showPhoneVerification.observe(this, showPhoneVerificationLambda)

        // Same skip-FIDO choice as for a passed challenge, but using the username and scopes from
        // the original SignUpDataObject.
        val continueToSignup: (Unit) -> Unit = {
            val skipFidoPrompt = requireArguments().getBoolean("ARG_SKIP_FIDO_SUGGESTION_PROMPT")
            if (skipFidoPrompt) {
                CommonUtil.proceedToSignedUp(
                    this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.username,
                    this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.scopes,
                    this@SignUpAsyncBackgroundTaskFragment.viewModel.signUpSignInInfoObject,
                    authorizationClientActivityInteraction,
                    this@SignUpAsyncBackgroundTaskFragment
                )
            } else {
                proceedToPostSignUpTasks(
                    this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.username,
                    this@SignUpAsyncBackgroundTaskFragment.signUpDataObject.scopes,
                    this@SignUpAsyncBackgroundTaskFragment.viewModel.signUpSignInInfoObject
                )
            }
        }
        viewModel.continueToSignUpEvent.observe(this, continueToSignup)

        // Shows a cancelable error dialog and reports the failure. The status code is 0 unless the
        // exception is a NetworkCommunicationException. Example: a network exception carrying 500
        // is reported as "500", and any other exception as "0".
        val updateUserFailed: (Exception) -> Unit = { exception ->
            dialogWrapper.showCancelableDialog(
                getString(R.string.alert_dialog_update_user_failure),
                exception.localizedMessage
            )
            var httpStatusCode = 0
            if (exception is NetworkCommunicationException) {
                httpStatusCode = exception.httpStatusCode
            }
            metricsContext.broadcastError(
                MetricsEventName.SIGN_UP_UPDATE_USER,
                MetricsEventBroadcaster.getErrorDomain(SignUpAsyncBackgroundTaskFragment::class.java.`package`),
                httpStatusCode.toString(),
                exception.localizedMessage
            )
        }
        viewModel.updateUserFailureEvent.observe(this, updateUserFailed)

        // Reports a SIGN_UP_FAILURE with an empty code, then presents a non-dismissable two-button
        // dialog. This fragment is its listener, so taps arrive in onClick(View).
        val phoneNumberUnavailable: (Unit) -> Unit = {
            metricsContext.broadcastError(
                MetricsEventName.SIGN_UP_FAILURE,
                MetricsEventBroadcaster.getErrorDomain(SignUpAsyncBackgroundTaskFragment::class.java.`package`),
                "",
                "We found an Intuit account with your phone number.",
                emptyMap()
            )

            val alertBundle = Bundle().apply {
                putInt(
                    "ARG_ALERT_DIALOG_TITLE_RES_ID",
                    R.string.minimal_sign_up_duplicate_account_title
                )
                putString(
                    "ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE",
                    getString(R.string.minimal_sign_up_duplicate_account_message)
                )
                putInt(
                    "ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID",
                    R.layout.alert_three_vertically_layed_out_buttons
                )

                // The button labels depend on whether a second account may be created. That same
                // check decides what stacked_button_1 does in onClick.
                if (viewModel.shouldSuggestDuplicateAccountCreation()) {
                    putInt(
                        "ARG_ALERT_STACKED_BUTTON0_LABEL_ID",
                        R.string.minimal_sign_up_duplicate_account_sign_in
                    )
                    putInt(
                        "ARG_ALERT_STACKED_BUTTON1_LABEL_ID",
                        R.string.minimal_sign_up_duplicate_account_create_another_account
                    )
                } else {
                    putInt(
                        "ARG_ALERT_STACKED_BUTTON0_LABEL_ID",
                        R.string.minimal_sign_up_duplicate_account_not_allowed_sign_in
                    )
                    putInt(
                        "ARG_ALERT_STACKED_BUTTON1_LABEL_ID",
                        R.string.alert_dismiss
                    )
                }
                // Tapping outside the dialog cannot close it, so the user has to choose a button.
                putBoolean(
                    "ARG_ALERT_IS_CANCELABLE_ON_TOUCH_OUTSIDE",
                    false
                )
            }

            authorizationClientActivityInteraction.presentAlertDialog(
                alertBundle,
                this,
                "SignUpAsyncBackgroundTaskAlertDialog"
            )
        }
        viewModel.phoneNumberUnavailableEvent.observe(this, phoneNumberUnavailable)

        // After an app-kill restore no request is started and only an error is logged.
        // ACCOUNT_UPDATE mode is checked first. Example: a MINIMAL flow in ACCOUNT_UPDATE mode
        // runs accountUpdate, not minimalSignUp.
        if (CommonUtil.isNotFromAppKillRestore(arguments)) {
            if (requireArguments().getSerializable("ARG_SIGN_UP_MODE") as SignUpConfiguration.SignUpMode? == SignUpConfiguration.SignUpMode.ACCOUNT_UPDATE) {
                viewModel.accountUpdate()
            } else if (signUpDataObject.flowType == SignUpConfiguration.SignUpFlowType.MINIMAL) {
                viewModel.minimalSignUp()
            } else {
                viewModel.signUp()
            }
        } else {
            Logger.getInstance().logError("Missing SignUpDataObject in SignUpAsyncBackgroundTaskFragment.onCreate")
        }
    }

    /**
     * Unregisters the listener so the parent fragment manager stops calling onBackStackChanged on
     * a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentFragmentManager.removeOnBackStackChangedListener(this)
    }

    /**
     * Left empty: the back button has no effect while this fragment is working.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        // Do nothing.
    }
}
