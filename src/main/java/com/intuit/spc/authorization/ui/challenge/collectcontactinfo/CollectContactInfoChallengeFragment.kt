/*
 * Shows a form that collects a phone number, user ID and email (plus an optional email
 * confirmation and password) and submits them through the view model. When the phone must be
 * verified, it then runs a one-time-password sub-challenge. The setup methods wire a validator
 * onto each bound view, and every validation ends in revalidateInputs, which writes
 * isContinueEnabled in the view model; LiveData observers then refresh the Continue button and
 * field visibility. State that must survive view or configuration recreation is kept in the view
 * model: which fields are displayed, the username-to-email copy flag, the password requirement and
 * the once-only password request. The binding exists only between onViewCreated and onDestroyView,
 * and the submission result comes back through collectContactInfoEvent, observed from onCreate.
 */
package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageButton
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeCollectContactInfoBinding
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SignInChallengeCodeSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.SignInChallengeCodeVerifier
import com.intuit.spc.authorization.ui.common.view.passwordinput.PasswordInputDelegate
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate
import com.intuit.spc.authorization.ui.common.view.validatededittext.ValidationResult
import kotlinx.parcelize.Parcelize

/**
 * Implements the phone and password input delegates so those views report their changes back here,
 * where each change triggers revalidateInputs.
 */
class CollectContactInfoChallengeFragment : BaseChallengeWithSubChallengesFragment<CollectContactInfoChallengeFragment.Config>(),
    PhoneInputDelegate,
    PasswordInputDelegate {

    /**
     * Parcelable so it can be held as the fragment's configuration, set by newInstance. Only the
     * first field of each ContactInfoField subtype in fields is used. A null learnMoreUrl hides
     * the link, and the legal text resource is used only when a phone field is also configured.
     */
    @Parcelize
    data class Config(
        val title: String,
        val message: String,
        val metricsScreenId: MetricsScreenId,
        val fields: Set<ContactInfoField>,
        val passwordRequirementType: PasswordRequirementType,
        val learnMoreUrl: String?,
        @StringRes val legalPrivacyTextResId: Int?,
        val authChallenge: AuthChallenge
    ) : Parcelable

    override val initialChallengeLayout = R.layout.fragment_challenge_collect_contact_info

    /**
     * Scoped to this fragment, so its flags and LiveData outlive view destruction and
     * configuration changes, unlike the binding.
     */
    private val viewModel by viewModels<CollectContactInfoChallengeViewModel>()

    /**
     * Resolved lazily, so authorizationClient is first read when a validator runs rather than at
     * construction.
     */
    private val signUpInputValidators by lazy { authorizationClient.signUpInputValidatorsInternal() }

    private var viewBinding: FragmentChallengeCollectContactInfoBinding? = null
    /**
     * Throws outside the onViewCreated to onDestroyView window, which is why the view observers
     * below use viewLifecycleOwner.
     */
    private val binding get() = viewBinding!!

    /**
     * Shared by every metrics broadcast in this screen, so all events carry the configured screen
     * id, offering id and additional screen attributes.
     */
    val metricsContext by lazy {
        MetricsContext(
            fragmentConfig.metricsScreenId.value,
            authorizationClient.offeringId,
            additionalScreenAttributes
        )
    }
    /**
     * Null means the field is not configured for this challenge; the setup, validation and
     * submission code all branch on these three values.
     */
    private val phoneField by lazy { fragmentConfig.fields.filterIsInstance<ContactInfoField.Phone>().firstOrNull() }
    private val emailField by lazy { fragmentConfig.fields.filterIsInstance<ContactInfoField.Email>().firstOrNull() }
    private val usernameField by lazy { fragmentConfig.fields.filterIsInstance<ContactInfoField.Username>().firstOrNull() }

    /**
     * Paired with handleGoAction, which submits exactly as the Continue button does.
     */
    override val shouldHandleGoAction = true

    override fun backButtonClicked(backButton: ImageButton?) {
        metricsContext.broadcastTap("Cancel")

        super.backButtonClicked(backButton)
    }

    override fun handleGoAction() {
        submitContactInfo()
    }

    /**
     * Answers from the validity cached by phoneNumberChanged; the field type is not consulted.
     */
    override fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType): Boolean {
        return viewModel.isPhoneValid
    }

    /**
     * Nothing to do here, since phone validity already arrives through phoneNumberChanged.
     */
    override fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean) {
    }

    /**
     * savedInstanceState is null only on first creation, so the screen-loaded metric and the
     * initial email visibility are set once; after recreation the view model already holds
     * isEmailDisplayed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()

            if (emailField != null) viewModel.isEmailDisplayed.value = true
        }

        // Registered against the fragment lifecycle in onCreate rather than the view lifecycle, so
        // there is one observer per fragment instance regardless of how often the view is rebuilt.
        viewModel.collectContactInfoEvent.observe(this) { result ->
            when (result) {
                is AsyncResult.Success -> handleContactInfoSuccess(result.result)
                is AsyncResult.Error -> handleContactInfoError(result.exception)
            }
        }

        // The flag set here is also what onViewCreated reads to restore the password field's
        // visibility after the view is recreated.
        viewModel.passwordRequiredEvent.observe(this) {
            viewModel.isPasswordRequired = true
            binding.passwordInputView.visibility = View.VISIBLE
        }

        // The flag lives in the view model, so the configured password requirement is requested
        // only once, not again on each recreation.
        if (!viewModel.wasPasswordTimerStarted) {
            viewModel.wasPasswordTimerStarted = true
            viewModel.requirePassword(fragmentConfig.passwordRequirementType)
        }
    }

    /**
     * The focus-out listeners report metrics through this fragment; they are cleared before the
     * binding is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding.usernameValidatedEditText.setFocusOutTextChangedListener(null)
        binding.emailValidatedEditText.setFocusOutTextChangedListener(null)
        binding.confirmEmailValidatedEditText.setFocusOutTextChangedListener(null)
        viewBinding = null
    }

    /**
     * Additional challenges raised by the OTP sub-challenge are forwarded unchanged to this
     * fragment's own listener.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        notifyAdditionalChallengeRequired(additionalChallenge)
    }

    /**
     * A failed verification removes the OTP fragment, leaving the user on the contact-info form.
     */
    override fun onSubChallengeFailed() {
        removeSubChallengeFragment()
    }

    /**
     * Passing the OTP sub-challenge completes this whole challenge; the reported challenge type is
     * ignored.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        notifyChallengePassed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view the base class inflated from initialChallengeLayout; it must exist
        // once super.onViewCreated has returned.
        viewBinding = FragmentChallengeCollectContactInfoBinding.bind(initialChallengeView!!)

        setupLearnMore()
        setupLegalText()
        binding.titleTextView.text = fragmentConfig.title
        binding.messageTextView.text = fragmentConfig.message
        setupPhoneInput()
        // Username setup runs before email setup, and both may install listeners on the email
        // view.
        setupUsernameField()
        setupEmailField()
        setupConfirmEmailField()
        binding.passwordInputView.passwordInputDelegate = this
        // Restores the password field from the view model, because passwordRequiredEvent may have
        // fired before this view existed.
        binding.passwordInputView.visibility =
            if (viewModel.isPasswordRequired) View.VISIBLE else View.GONE
        binding.continueButton.setOnClickListener {
            submitContactInfo()
        }

        // Field visibility changes only through these observers; validators change the view model
        // values, and the views follow.
        viewModel.isEmailDisplayed.observe(viewLifecycleOwner) { value ->
            binding.emailValidatedEditText.visibility = if (value) View.VISIBLE else View.GONE
        }

        viewModel.isConfirmEmailDisplayed.observe(viewLifecycleOwner) { value ->
            binding.confirmEmailValidatedEditText.visibility = if (value) View.VISIBLE else View.GONE
        }

        // Both LiveData values feed one combined enabled state, so a change to either recomputes
        // it.
        viewModel.isContinueEnabled.observe(viewLifecycleOwner) {
            updateContinueButton()
        }

        viewModel.isInProgress.observe(viewLifecycleOwner) {
            updateContinueButton()
        }
    }

    /**
     * Builds a single anchor whose href is the configured URL and whose text is the localized
     * label; LinkMovementMethod makes it respond to taps.
     */
    private fun setupLearnMore() {
        if (fragmentConfig.learnMoreUrl == null) {
            binding.learnMoreTextView.visibility = View.GONE
        } else {
            binding.learnMoreTextView.text = HtmlCompat.fromHtml(
                "<a href=\"${fragmentConfig.learnMoreUrl}\">${
                    getString(R.string.step_up_learn_more)
                }</a>",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.learnMoreTextView.movementMethod = LinkMovementMethod.getInstance()
            CommonUtil.applyDefensiveURLSpan(binding.learnMoreTextView, authorizationClientActivityInteraction, false)
        }
    }

    /**
     * The legal block appears only when a text resource is configured and the form also collects a
     * phone number; otherwise the whole layout is hidden.
     */
    private fun setupLegalText() {
        val legalPrivacyTextResId = fragmentConfig.legalPrivacyTextResId
        if (legalPrivacyTextResId != null && phoneField != null) {
            val legalPrivacyTextView = binding.legalText.legalPrivacyTv
            val updatedOnTextView = binding.legalText.updatedOnTextView
            configureLegalLinks(
                legalPrivacyTextView,
                updatedOnTextView,
                getString(legalPrivacyTextResId)
            )
        } else {
            binding.legalText.legalPrivacyLayout.visibility = View.GONE
        }
    }

    /**
     * A required phone starts as invalid and an optional one as valid while empty. Verification
     * type NONE disallows verification, REQUIRED forces it, and any other value allows it without
     * forcing it.
     */
    private fun setupPhoneInput() {
        phoneField?.let {
            binding.phoneInputView.visibility = View.VISIBLE
            binding.phoneInputView.delegate = this@CollectContactInfoChallengeFragment
            binding.phoneInputView.setRequired(it.isRequired)
            binding.phoneInputView.setPhoneValid(!it.isRequired)
            binding.phoneInputView.setMessagingRateTextDisplayed(false)
            binding.phoneInputView.setVerificationAllowed(it.verificationType != VerificationType.NONE)
            binding.phoneInputView.setVerificationForced(it.verificationType == VerificationType.REQUIRED)
            binding.phoneInputView.offeringId = offeringId
            binding.phoneInputView.screenId = fragmentConfig.metricsScreenId.value
        } ?: run {
            binding.phoneInputView.visibility = View.GONE
        }
    }

    private fun setupUsernameField() {
        usernameField?.let {
            binding.usernameValidatedEditText.visibility = View.VISIBLE
            binding.usernameValidatedEditText.label = getString(R.string.sign_up_user_id)
            binding.usernameValidatedEditText.isRequired = it.isRequired

            // Besides validating, this may switch on copying; the result itself depends only on
            // createUserIdValidator.
            binding.usernameValidatedEditText.setValidator { text ->
                if (viewModel.shouldCopyUsernameToEmail == null &&
                        emailField == null &&
                        signUpInputValidators.emailAddressValidator.isValid(text)) {
                    // The flag lives in the view model, whose observer shows the field, so it
                    // survives recreation.
                    viewModel.isEmailDisplayed.value = true
                    viewModel.shouldCopyUsernameToEmail = true
                }

                if (signUpInputValidators.createUserIdValidator.isValid(text))
                    ValidationResult.Passed
                else
                    ValidationResult.Failed(getString(R.string.invalid_user_id))
            }

            // Every field's afterValidation calls revalidateInputs, so any edit recomputes whether
            // Continue is enabled.
            binding.usernameValidatedEditText.afterValidation {
                revalidateInputs()
            }

            binding.usernameValidatedEditText.setFocusOutTextChangedListener { text, editorAction ->
                metricsContext.broadcastFieldFocusOut(
                    "User ID",
                    text.isNotEmpty(),
                    editorAction
                )
                // While copying, the email text changes along with the user ID, so this focus-out
                // is also reported as an Email focus-out.
                if (viewModel.shouldCopyUsernameToEmail == true) {
                    metricsContext.broadcastFieldFocusOut(
                        "Email",
                        text.isNotEmpty(),
                        editorAction
                    )
                }
            }

            // Only when email is not configured does the email view serve purely as a copy target,
            // so only then is mirroring wired up.
            if (emailField == null) {
                binding.usernameValidatedEditText.addTextChangedListener { text ->
                    if (viewModel.shouldCopyUsernameToEmail == true) binding.emailValidatedEditText.text = text
                }

                binding.emailValidatedEditText.setFocusOutTextChangedListener { _, _ ->
                    viewModel.shouldCopyUsernameToEmail = false
                }
            }
        } ?: run {
            binding.usernameValidatedEditText.visibility = View.GONE
        }
    }

    /**
     * Configured even when no email field is set, because the view can be revealed as a copy
     * target; in that case it is treated as required.
     */
    private fun setupEmailField() {
        binding.emailValidatedEditText.label = getString(R.string.sign_up_email)
        binding.emailValidatedEditText.isRequired = emailField?.isRequired ?: true
        binding.emailValidatedEditText.setEmailInputType()
        // When confirmation is configured, a valid email shows the confirm field and makes it
        // required. An invalid one only drops the requirement, so the confirm field stays visible
        // once shown.
        binding.emailValidatedEditText.setValidator { text ->
            if (signUpInputValidators.emailAddressValidator.isValid(text)) {
                if (emailField?.requireConfirmation == true) {
                    viewModel.isConfirmEmailDisplayed.value = true
                    binding.confirmEmailValidatedEditText.isRequired = true
                }
                ValidationResult.Passed
            } else {
                binding.confirmEmailValidatedEditText.isRequired = false
                ValidationResult.Failed(getString(R.string.invalid_email_address))
            }
        }

        binding.emailValidatedEditText.afterValidation {
            revalidateInputs()
        }

        binding.emailValidatedEditText.setFocusOutTextChangedListener { text, editorAction ->
            metricsContext.broadcastFieldFocusOut(
                "Email",
                text.isNotEmpty(),
                editorAction
            )
        }
    }

    private fun setupConfirmEmailField() {
        emailField?.takeIf { it.requireConfirmation }?.let {
            binding.confirmEmailValidatedEditText.label = getString(R.string.sign_up_confirm_email)
            binding.confirmEmailValidatedEditText.isRequired = true
            binding.confirmEmailValidatedEditText.setEmailInputType()
            binding.confirmEmailValidatedEditText.setValidator { value ->
                if (!binding.emailValidatedEditText.isValid || !value.equals(binding.emailValidatedEditText.text, true)) {
                    ValidationResult.Failed(getString(R.string.invalid_confirm_email_address))
                } else {
                    ValidationResult.Passed
                }
            }

            binding.confirmEmailValidatedEditText.afterValidation {
                revalidateInputs()
            }

            binding.confirmEmailValidatedEditText.setFocusOutTextChangedListener { text, editorAction ->
                metricsContext.broadcastFieldFocusOut(
                    "ConfirmEmail",
                    text.isNotEmpty(),
                    editorAction
                )
            }
        }
    }

    /**
     * Caches validity for handlePhoneEditorAction; the country and number are read from the view
     * again at submit time.
     */
    override fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String) {
        viewModel.isPhoneValid = isValid
        revalidateInputs()
    }

    /**
     * The password is checked only for being non-empty; no strength rule applies here.
     */
    override fun passwordDidChange(isEmpty: Boolean) {
        viewModel.isPasswordValid = !isEmpty
        revalidateInputs()
    }

    /**
     * Reports the failure, then shows a dialog with the exception's localized message. The title
     * is null for a duplicate user and the generic error otherwise. Dismissing the dialog clears
     * isInProgress and refreshes the button so the user can retry.
     */
    private fun handleContactInfoError(error: Exception) {
        metricsContext.broadcastError(
            MetricsEventName.COLLECT_CONTACT_INFO_FAILURE,
            javaClass.`package`?.name,
            error
        )

        dismissProgressDialog()

        showCancelableDialog(
            if (error is IUSServiceException && error.errorType == IdentityServerException.IdentityServerErrorType.DUPLICATE_USER) {
                null
            } else {
                getString(R.string.default_error)
            },
            error.localizedMessage
        ) {
            viewModel.isInProgress.value = false
            updateContinueButton()
        }

        // When the server demands the current password, the password is requested immediately;
        // passwordRequiredEvent then reveals the field and validateInputs starts requiring it.
        if ((error as? IUSServiceException)?.errorType ==
                IdentityServerException.IdentityServerErrorType.CURRENT_PASSWORD_REQUIRED) {
            viewModel.requirePassword(PasswordRequirementType.Immediately)
        }
    }

    /**
     * Non-null returned values are written into secure data asynchronously. If a phone is
     * configured and its view reports verification as required or forced, an OTP sub-challenge
     * starts, sent to the formatted national number and not editable. Otherwise the challenge
     * passes at once.
     */
    private fun handleContactInfoSuccess(updatedContactInfo: CollectContactInfoChallengeViewModel.ContactInfo) {
        metricsContext.broadcastApiEvent(MetricsEventName.COLLECT_CONTACT_INFO_SUCCESS)

        authorizationClient.secureDataInternal.transactionAsync {
            updatedContactInfo.username?.let { username = it }
            updatedContactInfo.phoneNumber?.let { recoveryPhoneNumber = it }
        }

        if (phoneField != null && (binding.phoneInputView.isVerificationRequired() ||
                        binding.phoneInputView.isVerificationForced())) {
            dismissProgressDialog()
            addSubChallengeFragment(
                OneTimePasswordChallengeFragment.newInstance(
                    OneTimePasswordChallengeFragment.Config(
                        SignInChallengeCodeSender(
                            SMSConfirmationType().apply {
                                maskedDestination = binding.phoneInputView.getFormattedNationalNumber()
                            },
                            null,
                            false
                        ),
                        SignInChallengeCodeVerifier(false),
                        EditBehaviour.NotEditable
                    )
                )
            )
        } else {
            notifyChallengePassed()
        }
    }

    /**
     * Each value is null when its field is absent or blank. Email is sent whenever the email view
     * is displayed, including as a copy target, and the password only once it is required.
     */
    private fun submitContactInfo() {
        authorizationClientActivityInteraction.dismissKeyboard()

        metricsContext.broadcastTap(CONTINUE_BUTTON_METRICS_ID)

        showProgressDialog(R.string.updating_info)

        viewModel.collectContactInfoAsync(
            authorizationClient.httpClientInternal,
            phoneField?.takeIf { !binding.phoneInputView.getUnformattedNumberWithCountryCode().isNullOrBlank() }?.let { binding.phoneInputView.getUnformattedNumberWithCountryCode() },
            usernameField?.takeIf { binding.usernameValidatedEditText.text.isNotBlank() }?.let { binding.usernameValidatedEditText.text },
            if (viewModel.isEmailDisplayed.value == true && binding.emailValidatedEditText.text.isNotBlank()) binding.emailValidatedEditText.text else null,
            if (viewModel.isPasswordRequired) binding.passwordInputView.getPasswordValue() else null,
            fragmentConfig.authChallenge,
            authorizationClient.offeringId
        )
    }

    /**
     * Null LiveData values count as not enabled and not in progress. The disabled alpha is the
     * fraction resource taken with a base of 1.
     */
    private fun updateContinueButton() {
        val enabled = viewModel.isContinueEnabled.value == true && viewModel.isInProgress.value != true
        binding.continueButton.isEnabled = enabled
        binding.continueButton.alpha = if (enabled) 1.0f else resources.getFraction(R.fraction.primary_button_passive_alpha, 1, 1)
    }

    /**
     * The single writer of isContinueEnabled; its observer applies the result to the button.
     */
    private fun revalidateInputs() {
        viewModel.isContinueEnabled.value = validateInputs()
    }

    private fun validateInputs(): Boolean {
        // A field that is absent, or optional and left empty, gives nothing to submit.
        val usernameInvalid = usernameField?.let { !it.isRequired && binding.usernameValidatedEditText.text.isBlank() } ?: true
        // A required but empty field is not flagged here, so it falls through to the real
        // validation below, which decides. For example, a required empty phone yields false there,
        // not here.
        val phoneInvalid = phoneField?.let { !it.isRequired && binding.phoneInputView.getUnformattedNumberWithCountryCode().isNullOrBlank() } ?: true
        val emailInvalid = emailField?.let { !it.isRequired && binding.emailValidatedEditText.text.isBlank() } ?: true

        // Example: with every configured field optional and empty, nothing would be submitted, so
        // Continue stays disabled.
        if (usernameInvalid && phoneInvalid && emailInvalid) return false

        var result = true
        // Phone is checked first, so it assigns result directly and the later checks AND into it.
        if (phoneField != null) {
            binding.phoneInputView.validate()
            result = binding.phoneInputView.isValid()
        }

        if (usernameField != null) {
            binding.usernameValidatedEditText.validate(false, false)
            result = result && binding.usernameValidatedEditText.isValid
        }

        // Decided by visibility rather than configuration, so an email view shown as a copy target
        // is validated too.
        if (viewModel.isEmailDisplayed.value == true) {
            binding.emailValidatedEditText.validate(false, false)
            result = result && binding.emailValidatedEditText.isValid

            if (viewModel.isConfirmEmailDisplayed.value == true) {
                binding.confirmEmailValidatedEditText.validate(false, false)
                result = result && binding.confirmEmailValidatedEditText.isValid
            }
        }

        // Only emptiness matters, via the value cached in passwordDidChange.
        if (viewModel.isPasswordRequired) result = result && viewModel.isPasswordValid

        return result
    }

    companion object {
        /**
         * Label sent with the tap metric on submit, whether submission comes from the button or
         * the go action.
         */
        const val CONTINUE_BUTTON_METRICS_ID = "Continue Button"

        /**
         * The only way the config is supplied; fragmentConfig is read by nearly every method, so
         * instances must be created here.
         */
        fun newInstance(config: Config): CollectContactInfoChallengeFragment =
                CollectContactInfoChallengeFragment().apply { fragmentConfig = config }
    }
}
