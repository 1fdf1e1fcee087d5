/*
 * Shows a screen asking a returning user to add or update their email, phone number or full name,
 * then continue into the post-sign-in tasks or skip them. The Config passed to newInstance is
 * copied into a WelcomeBackDataObject when the view model is first used, and fragment params
 * stored under TAG can override the forced-verification flag. Once the view exists, the fragment
 * builds a form from the view model and observes its LiveData events. Those events drive the
 * dialogs, push a one-time-password sub-challenge, move on to post-sign-in tasks, or sign the user
 * out. The view binding is valid only between onViewCreated and onDestroyView.
 */
package com.intuit.spc.authorization.ui.welcomeback

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.form.FormLayout
import com.intuit.iip.common.util.safePopParentBackStack
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.databinding.WelcomeBackBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorData
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.ConfirmationSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.RecordContactInfoDelegate
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.ConfirmationVerifier
import kotlinx.parcelize.Parcelize
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * UI Controller implementation for the UI screen
 */
class WelcomeBackFragment : BaseChallengeWithSubChallengesFragment<WelcomeBackFragment.Config>() {
    /**
     * Null outside the view lifecycle, so reading viewBinding before onViewCreated or after
     * onDestroyView throws.
     */
    private var _binding: WelcomeBackBinding? = null

    /**
     * A single lazily built context shared by the view model factory and the sign-out event in
     * skipForcedVerification, so both report under the same context.
     */
    private val metricsContext by lazy {
        MetricsContext("Update Contact Info", offeringId)
    }

    /**
     * Lazy because requireContext needs an attached fragment. One instance is shared by every
     * observer, so dismissProgressDialog closes whichever progress dialog an earlier event showed.
     */
    private val dialogWrapper by lazy {
        DialogWrapper(requireContext())
    }

    /**
     * Without forced verification, the skip goes to the view model labelled "Back Button". With
     * forced verification, this method only logs.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        if(!fragmentConfig.isForcePhoneVerification) {
            viewModel.skip("Back Button")
        } else {
            Logger.getInstance().logInfo("User attempted to go back in WelcomeBack, but forcing verification so cannot allow")
        }
    }

    /**
     * Parcelable so it can be held as the fragment config. The nullable strings default to "" and
     * are turned into "" again if null when copied into the data object.
     */
    @Parcelize
    data class Config(
        val isEmailUpdateRequired: Boolean = false,
        val isPhoneNumberRequired: Boolean = false,
        /**
         * When true, the phone number should be verified
         */
        val isPhoneVerificationRequired: Boolean = false,
        val isFullNameVerificationRequired: Boolean = false,
        /**
         * When true the back button does nothing and skipping signs the user out
         */
        val isForcePhoneVerification: Boolean = false,
        val phoneNumber: String? = "",
        val userName: String = "",
        val email: String? = "",
        val firstName: String? = "",
        val lastName: String? = "",
        val scopes: List<String>? = null,
        val phoneCountriesProvided: List<String>? = null
    ) : Parcelable

    /**
     * View model, created lazily on demand
     */
    private val viewModel: WelcomeBackViewModel by viewModels {
        // This factory block runs once, on the first access to viewModel, and reads
        // fragmentConfig, so the config must already be set (newInstance does this).
        val inputValidators = authorizationClient.signUpInputValidatorsInternal()
        val passwordTimerOverride = authorizationClient.testingConfiguration.passwordTimerOverride
        val dataObject = WelcomeBackDataObject()
        dataObject.username = fragmentConfig.userName
        dataObject.isEmailUpdateRequired = fragmentConfig.isEmailUpdateRequired
        dataObject.isPhoneUpdateRequired = fragmentConfig.isPhoneNumberRequired
        dataObject.isPhoneVerificationRequired = fragmentConfig.isPhoneVerificationRequired
        dataObject.isPhoneVerificationForced = fragmentConfig.isForcePhoneVerification
        dataObject.isFullNameUpdateRequired = fragmentConfig.isFullNameVerificationRequired
        dataObject.phoneNumber = fragmentConfig.phoneNumber ?: ""
        dataObject.username = fragmentConfig.userName
        dataObject.email = fragmentConfig.email ?: ""
        dataObject.firstName = fragmentConfig.firstName ?: ""
        dataObject.lastName = fragmentConfig.lastName ?: ""
        dataObject.scopes = fragmentConfig.scopes
        dataObject.defaultPhoneList = fragmentConfig.phoneCountriesProvided
        val fragmentParams =
            authorizationClient.getFragmentParamsInternal(TAG)
        if (fragmentParams != null) {
            // Whenever params exist, their value replaces the Config flag. A bundle without the
            // key therefore sets forced verification to false even if Config had it true.
            dataObject.isPhoneVerificationForced = fragmentParams.getBoolean(ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION, false)
            Logger.getInstance().logInfo("WelcomeBack: forcePhoneVerification is " + dataObject.isPhoneVerificationForced)
        }
        WelcomeBackViewModelFactory(
            welcomeBackDataObject = dataObject,
            metricsContext = metricsContext,
            httpClient = authorizationClient.httpClientInternal,
            passwordTimerMs = if (passwordTimerOverride > 0) passwordTimerOverride else TimeUnit.MINUTES.toMillis(4) + TimeUnit.SECONDS.toMillis(
                30
            ),
            fullNameValidator = { !it.isBlank() },
            emailValidator = inputValidators.emailAddressValidator::isValid,
            phoneValidator = inputValidators.userIdValidator::isValid
        )
    }

    override val initialChallengeLayout: Int get() {
        return R.layout.welcome_back
    }

    /**
     * Changes text only when no email update is pending and a phone number is required. With no
     * phone number on file, the title and message ask the user to add one and the info line is
     * hidden. Otherwise the info and message texts switch to the update wording and the title
     * keeps its layout text.
     */
    fun updatePhoneText() {
        val isAddressVerifying = (fragmentConfig.isEmailUpdateRequired)
        if (!isAddressVerifying && fragmentConfig.isPhoneNumberRequired) {
            val phoneNumber = fragmentConfig.phoneNumber
            if (phoneNumber.isNullOrEmpty()) {
                //No phone number yet, so ask to add one
                viewBinding.wbTitleTV.setText(R.string.welcome_back_add_phone)
                viewBinding.wbMessageTV.setText(R.string.welcome_back_phone_purpose_description)
                viewBinding.wbInfoTV.visibility = View.GONE
            } else {
                viewBinding.wbInfoTV.setText(R.string.welcome_back_update_phone)
                viewBinding.wbMessageTV.setText(R.string.welcome_back_update_phone_message)
            }
        }
    }

    /**
     * Wraps the view model's form in a full-width, wrap-height FormLayout, whose callback passes a
     * y position to the activity for scrolling. Each call adds another form view, so this is
     * called once per created view.
     */
    fun setupForm() {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val viewObj = FormLayout(requireContext(), viewModel.form) { y ->
            authorizationClientActivityInteraction.scrollToYPosition(y, true)
        }

        viewBinding.formContainerLayout.addView(viewObj, params)
    }

    /**
     * Non-null view of _binding; throws when the view is not present.
     */
    private val viewBinding get() = _binding!!

    /**
     * Pops the parent back stack, starts an asynchronous sign-out, then records a SIGN_OUT metric
     * giving the skipped forced verification as the cause.
     */
    fun skipForcedVerification() {
        Logger.getInstance().logInfo("Tried to skip while forcing verification!")
        safePopParentBackStack()
        authorizationClient._signOutAsyncInternal(activity)
        metricsContext.broadcastApiEvent(MetricsEventName.SIGN_OUT, mapOf(MetricsAttributeName.EVENT_CAUSE to "Skipped forced verification"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind the initial challenge view to specific binding type.
        _binding = WelcomeBackBinding.bind(initialChallengeView!!)

        // Both calls read viewBinding, so they must come after the bind above.
        updatePhoneText()
        setupForm()

        viewBinding.wbContinueButton.setOnClickListener {
            // The testing flag skips the view model entirely and proceeds with the fixed username
            // "IAMTEST" and null scopes.
            if (authorizationClient.testingConfiguration.skipRecordContactInfo) {
                Logger.getInstance().logVerbose("Skipping recordContactInfo service call for tests")
                proceedToPostSignInTasks("IAMTEST", null)
            } else {
                // Takes focus off whatever view in the activity holds it before the view model
                // handles the continue action.
                requireActivity().currentFocus?.clearFocus()
                viewModel.continueButton()
            }
        }
        viewBinding.skipTV.setOnClickListener {
            viewModel.skip("Skip Button")
        }

        // Wire up view model observers
        viewModel.showProgressDialog.observe(viewLifecycleOwner) {
            dialogWrapper.showProgressDialog(R.string.updating_info)
        }
        viewModel.dismissProgressDialog.observe(viewLifecycleOwner) {
            dialogWrapper.dismissProgressDialog()
        }

        // Reuses the progress dialog with a skipping message, so the dismissProgressDialog event
        // also closes it.
        viewModel.showSkipDialog.observe(viewLifecycleOwner) {
            dialogWrapper.showProgressDialog(R.string.skipping_update_info)
        }

        viewModel.showContinueErrorDialog.observe(viewLifecycleOwner) {
            dialogWrapper.showCancelableDialog(getString(R.string.welcome_back_error_title), it)
        }
        viewModel.showSkipErrorDialog.observe(viewLifecycleOwner) {
            // Builds a two-button dialog: dismiss only closes it, while the skip button closes it
            // and proceeds anyway with the data object's username and scopes.
            dialogWrapper.getDialogBuilder(
                getString(R.string.welcome_back_generic_error_title), it
            ).setPositiveButton(R.string.alert_dismiss) { dialog, _ -> dialog.dismiss() }.setNegativeButton(
                R.string.skip
            ) { dialog, _ ->
                dialog.dismiss()
                proceedToPostSignInTasks(
                    viewModel.welcomeBackDataObject.username, viewModel.welcomeBackDataObject.scopes
                )
            }
        }
        // Closes any progress dialog, then pushes an SMS one-time-password sub-challenge for the
        // formatted national number. The editor data carries the current time in epoch
        // milliseconds, and under forced verification the skip link reads "try again later"
        // instead of "skip".
        viewModel.oneTimePassword.observe(viewLifecycleOwner) {
            dialogWrapper.dismissProgressDialog()
            addSubChallengeFragment(
                OneTimePasswordChallengeFragment.newInstance(
                    OneTimePasswordChallengeFragment.Config(
                        sender = ConfirmationSender(
                            it.formattedNationalNumber,
                            BaseMFATransaction.ChallengeType.SMS
                        ),
                        verifier = ConfirmationVerifier(),
                        editBehaviour = EditBehaviour.ShowEditorDialog(
                            ConfirmationEditorData(
                                it.formattedNationalNumber, it.defaultPhoneList, Calendar.getInstance().time.time
                            ), RecordContactInfoDelegate(it.username)
                        ),
                        skipLinkTextResId = if(it.isPhoneVerificationForced) R.string.mfa_try_again_later else R.string.skip,
                    )
                )
            )
        }
        viewModel.proceedToPostSignIn.observe(viewLifecycleOwner) {
            proceedToPostSignInTasks(it.username, it.scopes)
        }

        // The view model's sign-out event follows the same path as a skipped forced verification.
        viewModel.signUserOut.observe(viewLifecycleOwner) {
            skipForcedVerification()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no reference to the destroyed view hierarchy.
        _binding = null
    }

    /**
     * A passed sub-challenge continues with the username and scopes stored in the view model's
     * data object.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // Proceed to post sign in task
        proceedToPostSignInTasks(viewModel.welcomeBackDataObject.username, viewModel.welcomeBackDataObject.scopes)
    }

    /**
     * A failed sub-challenge leaves through the parent back stack without running post-sign-in
     * tasks.
     */
    override fun onSubChallengeFailed() {
        // Leave the parent screen
        safePopParentBackStack()
    }
    /**
     * Handled like a pass; the additional challenge itself is not used here.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        // Proceed to post sign in task
        proceedToPostSignInTasks(viewModel.welcomeBackDataObject.username, viewModel.welcomeBackDataObject.scopes)
    }

    companion object {

        /**
         * Key looked up in the fragment params while the view model is built, where it overrides
         * the Config's forced flag.
         */
        const val ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION = "ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION"

        /**
         * Start an instance of the fragment
         */
        fun newInstance(
            config: Config
        ): WelcomeBackFragment {
            // Sets fragmentConfig before returning, which the view model factory and
            // updatePhoneText rely on.
            return WelcomeBackFragment().apply {
                fragmentConfig = config
            }
        }
    }
}
