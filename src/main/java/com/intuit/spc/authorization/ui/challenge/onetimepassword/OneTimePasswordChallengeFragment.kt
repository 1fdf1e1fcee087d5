/*
 * Drives a one-time password challenge through OneTimePasswordChallengeModel, which runs the send,
 * verify and contact-update calls and reports each back as a LiveData event observed here. On
 * first creation the sender is called, and a successful send shows a CodeEntryFragment sized to
 * the reported code length. Each code entered there goes to the verifier, whose result passes the
 * challenge, asks for post-auth challenges or shows an error dialog. The model also keeps the send
 * result and any edited contact details across recreation, and for SMS codes a broadcast receiver
 * fills in the entry from the retrieved message.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry.CodeEntryFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry.CodeEntryStatus
import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorDialog
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.ConfirmationSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.OneTimePasswordSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SendOneTimePasswordResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.OneTimePasswordVerifier
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordErrorAction
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordException
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult
import kotlinx.parcelize.Parcelize

/**
 * The one-time password challenge: the [Config.sender] sends a code by SMS, email or voice (or,
 * for an authenticator app, sends nothing), a [CodeEntryFragment] collects it and the
 * [Config.verifier] checks it.
 */
internal open class OneTimePasswordChallengeFragment :
    BaseChallengeFragment<OneTimePasswordChallengeFragment.Config>(),
    ConfirmationEditorDialog.ConfirmationCodeEditHandler {

    /**
     * @property sender Sends the code; replaced by a [ConfirmationSender] once the user edits the number.
     * @property verifier Verifies the code the user entered.
     * @property editBehaviour What the edit link does.
     * @property skipLinkTextResId The text of the skip link, or null for no skip link.
     */
    @Parcelize
    data class Config(
        val sender: OneTimePasswordSender,
        val verifier: OneTimePasswordVerifier,
        val editBehaviour: EditBehaviour,
        @StringRes val skipLinkTextResId: Int? = null
    ) : Parcelable

    companion object {
        /**
         * Tag of the editor dialog, used to find and dismiss it once the edited details are saved.
         */
        private const val CONFIRMATION_EDITOR_TAG = "ConfirmationEditorDialog"

        /**
         * The config is set before the fragment is attached; every later step reads it from
         * fragmentConfig.
         */
        fun newInstance(config: Config): OneTimePasswordChallengeFragment {
            return OneTimePasswordChallengeFragment().apply {
                fragmentConfig = config
            }
        }
    }

    /**
     * The layout must contain R.id.subChallengeFragmentLayout, the container the code entry is
     * placed into and looked up from.
     */
    override val fragmentLayout: Int = R.layout.fragment_challenge_with_sub_challenges

    /**
     * Scoped to this fragment through ViewModelProvider, so the model and its flags outlive a
     * configuration change.
     */
    private val model: OneTimePasswordChallengeModel by lazy {
        ViewModelProvider(this)[OneTimePasswordChallengeModel::class.java]
    }

    /**
     * Attributes added to every metric this screen sends.
     */
    protected open val additionalMetricsAttributesOnView: Map<MetricsAttributeName, String>
        get() = emptyMap()

    /**
     * Named after the code entry type when the code has been sent before the first metric.
     */
    val metricsContext: MetricsContext by lazy {
        // Evaluated once: if it is first read before a successful send is stored in the model, the
        // screen id stays SECURITY_CHALLENGE for this fragment. On duplicate attribute keys,
        // values from additionalMetricsAttributesOnView win.
        MetricsContext(
            model.sendOneTimePasswordResult?.confirmationCodeEntryType?.metricsScreenIdValue
                ?: MetricsScreenId.SECURITY_CHALLENGE.value,
            authorizationClient.offeringId,
            additionalScreenAttributes + additionalMetricsAttributesOnView
        )
    }

    /**
     * Non-null only while an SMS receiver is registered; startSmsRetriever and stopSmsRetriever
     * keep it in step.
     */
    private var smsReceiver: OneTimePasswordSmsReceiver? = null

    /**
     * Looked up on each use rather than held, so it follows the child fragment across recreation;
     * it is null until the first successful send's transaction has run.
     */
    private val codeEntryFragment: CodeEntryFragment?
        get() = childFragmentManager.findFragmentById(R.id.subChallengeFragmentLayout) as? CodeEntryFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        model.onSendOneTimePasswordComplete.observe(this) { onSendComplete(it) }
        model.onVerifyOneTimePasswordComplete.observe(this) { onVerifyComplete(it) }
        model.onUserInfoUpdated.observe(this) { onUserInfoUpdated(it) }
        // If no code entry is showing yet, the retrieved code is not written anywhere.
        model.onRetrievedOneTimePassword.observe(this) { code ->
            codeEntryFragment?.codeEntryModel?.codeAutoFillLiveData?.value = code
        }

        // The code is sent once per challenge, not again after a configuration change.
        if (!model.didSendOneTimePassword) {
            // Set before sending, so recreating the fragment while the send is still in flight
            // does not send a second code.
            model.didSendOneTimePassword = true
            sendOneTimePassword()
        }
    }

    override fun onDestroy() {
        // Unregisters the SMS receiver while the fragment still has a context; super runs
        // afterwards.
        stopSmsRetriever()
        super.onDestroy()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // Child fragments are wired when they attach, which also happens when the framework
        // recreates them, so a restored code entry or editor dialog is reconnected to this
        // fragment.
        when (childFragment) {
            is CodeEntryFragment -> childFragment.codeEntryModel.apply {
                onCodeEntered.observe(this@OneTimePasswordChallengeFragment) { verifyOneTimePassword(it) }
                onSkip.observe(this@OneTimePasswordChallengeFragment) { notifyChallengeSkipped(it) }
                onEdit.observe(this@OneTimePasswordChallengeFragment) { editContactInfo() }
                onHelp.observe(this@OneTimePasswordChallengeFragment) { showHelp() }
            }
            is ConfirmationEditorDialog -> childFragment.setActionHandler(this)
        }
    }

    /**
     * Shows the code entry screen for the code that was sent.
     */
    protected open fun addCodeEntryFragment(
        confirmationCodeEntryType: ConfirmationCodeEntryType,
        codeLength: Int,
        shouldDelaySkip: Boolean
    ) {
        // Replace keeps at most one code entry in the container, and the edit link is offered
        // unless the config is NotEditable. Commit runs later, so codeEntryFragment can still be
        // null right after this call.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.subChallengeFragmentLayout,
                CodeEntryFragment.newInstance(
                    CodeEntryFragment.Config(
                        confirmationCodeEntryType,
                        codeLength,
                        fragmentConfig.editBehaviour !is EditBehaviour.NotEditable,
                        fragmentConfig.skipLinkTextResId,
                        shouldDelaySkip
                    )
                )
            )
            .commit()
    }

    private fun sendOneTimePassword() {
        // The progress dialog stays up until onSendComplete, which dismisses it on both success
        // and error.
        showProgressDialog()
        model.sendOneTimePasswordAsync(fragmentConfig.sender, authorizationClient)
    }

    private fun onSendComplete(result: AsyncResult<SendOneTimePasswordResult>) {
        dismissProgressDialog()

        when (result) {
            is AsyncResult.Success -> {
                val sendResult = result.result
                // Stored in the model so that verification, help, editing and metricsContext can
                // read the code type after recreation.
                model.sendOneTimePasswordResult = sendResult

                // Only SMS sends start the SMS retriever, and the receiver is given the expected
                // code length.
                if (sendResult.confirmationCodeEntryType.challengeType == ChallengeType.SMS) {
                    startSmsRetriever(sendResult.codeLength)
                }

                val currentCodeEntry = codeEntryFragment
                // The first successful send adds the entry screen with skip not delayed; later
                // sends only reset its status.
                if (currentCodeEntry == null) {
                    addCodeEntryFragment(sendResult.confirmationCodeEntryType, sendResult.codeLength, false)
                } else {
                    // A resent code is entered on the screen that is already showing.
                    currentCodeEntry.codeEntryModel.codeEntryStatus.value = CodeEntryStatus.BLANK
                }
            }
            is AsyncResult.Error -> {
                Logger.getInstance().log(result.exception)
                // After the dialog is closed, the challenge fails only when no entry screen
                // exists, so a failed resend leaves the earlier code entry in place.
                showCancelableDialog(getString(R.string.mfa_error_alert_dialog_title), result.exception.message) {
                    // Without a code there is nothing to enter, so the challenge fails.
                    if (codeEntryFragment == null) {
                        notifyChallengeFailed()
                    }
                }
            }
        }
    }

    private fun verifyOneTimePassword(oneTimePassword: String) {
        // Returns silently when no send result is stored, so an entered code is never verified
        // without a known challenge type.
        val challengeType = model.sendOneTimePasswordResult?.confirmationCodeEntryType?.challengeType ?: return
        model.verifyOneTimePasswordAsync(fragmentConfig.verifier, authorizationClient, oneTimePassword, challengeType)
    }

    private fun onVerifyComplete(result: AsyncResult<VerifyOneTimePasswordResult>) {
        when (result) {
            is AsyncResult.Success -> {
                // On any success the entry shows COMPLETE, success is reported and SMS listening
                // stops, and then the result decides between passing and asking for post-auth
                // challenges.
                codeEntryFragment?.codeEntryModel?.codeEntryStatus?.value = CodeEntryStatus.COMPLETE
                metricsContext.broadcastApiEvent(MetricsEventName.MFA_SIGN_IN_SUCCESS)
                stopSmsRetriever()

                when (result.result) {
                    is VerifyOneTimePasswordResult.Passed -> notifyChallengePassed()
                    is VerifyOneTimePasswordResult.RequiresEvaluation -> notifyAdditionalChallengeRequired(
                        AdditionalChallenge.PostAuthChallenges
                    )
                }
            }
            is AsyncResult.Error -> {
                val exception = result.exception
                // Every failure marks the entry FAILED and reports the error with this class's
                // package name.
                codeEntryFragment?.codeEntryModel?.codeEntryStatus?.value = CodeEntryStatus.FAILED
                metricsContext.broadcastError(
                    MetricsEventName.MFA_SIGN_IN_FAILURE,
                    javaClass.`package`?.name,
                    exception
                )

                if (exception is VerifyOneTimePasswordException) {
                    showCancelableDialog(exception.title, exception.message) {
                        // The exception's action runs when its dialog is closed: NONE leaves the
                        // user on the entry screen to try again, RETURN_TO_CHALLENGE_OPTIONS_LIST
                        // fails the challenge, and SIGN_IN_AGAIN restarts sign-in with the
                        // exception's message.
                        when (exception.errorAction) {
                            VerifyOneTimePasswordErrorAction.NONE -> {}
                            VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST -> notifyChallengeFailed()
                            VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN ->
                                authorizationClientActivityInteraction.signInAgain(exception.message ?: "", true)
                        }
                    }
                } else {
                    showCancelableDialog(getString(R.string.mfa_confirmation_code_entry_failure_dialog_title_text), exception.message)
                }
            }
        }
    }

    /**
     * The help link resends the code, except for an authenticator app, whose code is read in the
     * app: it opens the app when it is installed and otherwise lets the user choose another way.
     */
    private fun showHelp() {
        // Does nothing before a successful send, since the code type decides what help means.
        val confirmationCodeEntryType = model.sendOneTimePasswordResult?.confirmationCodeEntryType ?: return
        metricsContext.broadcastTap(confirmationCodeEntryType.negativeMetricsEventValue)

        if (confirmationCodeEntryType is GoogleAuthenticatorConfirmationType) {
            val launchIntent = requireContext().packageManager
                .getLaunchIntentForPackage(GoogleAuthenticatorConfirmationType.GOOGLE_AUTHENTICATOR_APP_ID)
            // Both the type's installed flag and a launch intent from the package manager are
            // needed; if either is missing, the challenge fails instead.
            if (confirmationCodeEntryType.isGoogleAuthenticatorAppInstalled && launchIntent != null) {
                startActivity(launchIntent)
            } else {
                notifyChallengeFailed()
            }
        } else {
            // Resending reuses the current sender, which becomes the ConfirmationSender once the
            // number has been edited.
            sendOneTimePassword()
        }
    }

    private fun editContactInfo() {
        when (val editBehaviour = fragmentConfig.editBehaviour) {
            is EditBehaviour.NotEditable -> {}
            is EditBehaviour.BackOut -> notifyChallengeFailed()
            is EditBehaviour.ShowEditorDialog -> {
                val editorData = editBehaviour.confirmationEditorData
                // Values recorded by an earlier edit take precedence over the config's, so
                // reopening the editor shows what the user last entered. The country is derived
                // from the phone number only when none was recorded.
                val phone = model.recordedPhoneNumber ?: editorData.confirmationPhone
                val country = model.recordedPhoneCountry ?: PhoneInputUtil.countryFromPhone(
                    requireContext(), phone, editorData.defaultPhoneCountryList
                )
                // With no recorded type and no send result this is null, which the SMS flag below
                // treats as SMS.
                val challengeType = model.recordedChallengeType
                    ?: model.sendOneTimePasswordResult?.confirmationCodeEntryType?.challengeType

                ConfirmationEditorDialog().apply {
                    arguments = Bundle().apply {
                        putString(ConfirmationEditorDialog.ARG_CONFIRMATION_PHONE, phone)
                        putSerializable(ConfirmationEditorDialog.ARG_CONFIRMATION_COUNTRY, country)
                        putString(ConfirmationEditorDialog.ARG_RECORDED_PHONE, phone)
                        putSerializable(ConfirmationEditorDialog.ARG_RECORDED_COUNTRY, country)
                        putBoolean(ConfirmationEditorDialog.ARG_CONFIRMATION_USE_SMS, challengeType != ChallengeType.VOICE)
                        putLong(ConfirmationEditorDialog.ARG_START_TIME, editorData.phoneEditorTimerStartTime)
                        editorData.defaultPhoneCountryList?.let {
                            putStringArrayList(ARG_PHONE_COUNTRIES_LIST_PROVIDED, ArrayList(it))
                        }
                    }
                }.show(childFragmentManager, CONFIRMATION_EDITOR_TAG)
            }
        }
    }

    /**
     * Called by the [ConfirmationEditorDialog] with the edited number: the number is recorded for
     * the user, and a new code is sent to it.
     */
    override fun onRetryPhoneVerification(
        country: Country,
        formattedNationalPhoneNumber: String,
        type: ConfirmationEditorDialog.ConfirmationType,
        password: String?
    ) {
        // Edits are acted on only when the config still shows an editor dialog.
        val editBehaviour = fragmentConfig.editBehaviour as? EditBehaviour.ShowEditorDialog ?: return
        showProgressDialog(R.string.updating_info)
        // On success, onUserInfoUpdated reads the model's recorded number and challenge type with
        // !!, so the model must have recorded them by then.
        model.updateUserInfoAsync(
            editBehaviour.updateUserInfoDelegate,
            authorizationClient,
            formattedNationalPhoneNumber,
            country,
            if (type == ConfirmationEditorDialog.ConfirmationType.CONF_TYPE_VOICE) ChallengeType.VOICE else ChallengeType.SMS,
            password
        )
    }

    private fun onUserInfoUpdated(result: AsyncResult<Unit>) {
        dismissProgressDialog()

        when (result) {
            is AsyncResult.Success -> {
                (childFragmentManager.findFragmentByTag(CONFIRMATION_EDITOR_TAG) as? ConfirmationEditorDialog)?.dismiss()
                // The sender is replaced in the config, so this send and every later resend go to
                // the edited number over the chosen channel.
                fragmentConfig = fragmentConfig.copy(
                    sender = ConfirmationSender(model.recordedPhoneNumber!!, model.recordedChallengeType!!)
                )
                sendOneTimePassword()
            }
            is AsyncResult.Error -> showCancelableDialog(
                getString(R.string.alert_dialog_update_user_failure),
                result.exception.localizedMessage
            )
        }
    }

    /**
     * Listens for the SMS that carries the code, so the code entry is filled in for the user.
     */
    private fun startSmsRetriever(codeLength: Int) {
        // Stopping first leaves at most one receiver registered when a code is resent.
        stopSmsRetriever()
        val context = context ?: return
        try {
            SmsRetriever.getClient(context).startSmsRetriever()
            smsReceiver = OneTimePasswordSmsReceiver(codeLength, model.onRetrievedOneTimePassword).also {
                // Registered with the retriever's send permission and as exported, so the
                // broadcast from outside the app can arrive while only senders holding that
                // permission are accepted.
                ContextCompat.registerReceiver(
                    context,
                    it,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null,
                    ContextCompat.RECEIVER_EXPORTED
                )
            }
        } catch (e: Exception) {
            // A failure to start retrieval is only logged, and the code can still be typed.
            Logger.getInstance().log(e)
        }
    }

    private fun stopSmsRetriever() {
        smsReceiver?.let { receiver ->
            try {
                // Unregistration errors are logged, and the field is cleared either way, so a
                // later stop does nothing.
                requireContext().unregisterReceiver(receiver)
            } catch (e: Exception) {
                Logger.getInstance().log(e)
            }
        }
        smsReceiver = null
    }
}
