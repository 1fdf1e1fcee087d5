package com.intuit.spc.authorization.ui.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.iip.common.form.FormLayout
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.iip.common.util.getListOfSecurityQuestionMetaData
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FragmentSignUpBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.FragmentWithConfig
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.common.OneIntuitAccountLogoItem
import com.intuit.spc.authorization.ui.signup.viewmodel.SignUpFormViewModel
import com.intuit.spc.authorization.ui.signup.viewmodel.SignUpFormViewModelFactory

import kotlinx.parcelize.Parcelize

internal class NewSignUpFragment : FragmentWithConfig<NewSignUpFragment.Config>(), AlertDialogFragment.OnClickListener, View.OnClickListener {

    lateinit var binding: FragmentSignUpBinding

    /**
     * The [viewModel] owned by this [NewSignUpFragment].
     */
    private val viewModel by viewModels<SignUpFormViewModel> {
        // The factory runs lazily on the first read of viewModel, which is onCreate. So
        // authorizationClient, fragmentConfig and the context must be ready by then.
        val signUpInputValidators = authorizationClient.signUpInputValidatorsInternal()
        SignUpFormViewModelFactory(
            usernameShown = fragmentConfig.showUsername,
            confirmPasswordShown = fragmentConfig.showConfirmPassword,
            confirmEmailShown = fragmentConfig.showConfirmEmail,
            postalCodeShown = fragmentConfig.showPostalCode,
            securityQuestionAnswerShown = fragmentConfig.showSecurityQuestionAnswer,
            requirePhoneNumber = fragmentConfig.requirePhoneNumber,
            minimalSignUp = fragmentConfig.isMinimalSignUp,
            countryCodes = fragmentConfig.countryCodes,
            securityQuestions = getListOfSecurityQuestionMetaData(requireContext()),
            usernameValidator = signUpInputValidators.userIdValidator::isValid,
            emailAddressValidator = signUpInputValidators.emailAddressValidator::isValid,
            securityAnswerValidator = signUpInputValidators.securityAnswerValidator::isValid
        )
    }

    /**
     * Built with the fragment itself but only usable after attach. The callback touches viewModel
     * only when a picker result arrives, after onCreate.
     */
    private val accountPicker = AccountPicker(this) { emailAddress ->
        viewModel.autofillEmail(emailAddress = emailAddress)
    }

    override fun addLearnMoreLink(message: String, urlSignUpLearnMore: String, view: TextView) {
        val learnMore: String =
            "<a href=\"" + urlSignUpLearnMore + "\">" + this.getString(R.string.learn_more) + "</a>"
        // The message is parsed as HTML along with the anchor, joined by a single space.
        view.text = HtmlCompat.fromHtml("$message $learnMore", HtmlCompat.FROM_HTML_MODE_LEGACY)
        view.movementMethod = LinkMovementMethod.getInstance()
        // Runs after the text and movement method are set so it works on the spans produced from
        // the anchor.
        CommonUtil.applyDefensiveURLSpan(view, authorizationClientActivityInteraction, false)
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        // Back finishes the host activity rather than returning to an earlier screen.
        authorizationClientActivityInteraction.activityShouldFinish(this)
    }

    private fun configureLegalPrivacy()  {
        val legalPrivacyTv = binding.legalPrivacyLayout.legalPrivacyTv
        val updatedOnTextView = binding.legalPrivacyLayout.updatedOnTextView
        val licensePrivacyText = getString(R.string.sign_up_license_privacy)
        configureLegalLinks(legalPrivacyTv, updatedOnTextView, false, licensePrivacyText)
    }

    private fun configureAnimationView() {
        binding.oneIntuitAnimationView.configure(
            intArrayOf(
                OneIntuitAccountLogoItem.LOGO_ITEM_TURBOTAX.ordinal,
                OneIntuitAccountLogoItem.LOGO_ITEM_QUICKBOOKS.ordinal,
                OneIntuitAccountLogoItem.LOGO_ITEM_MINT.ordinal
            ),
            getApplicationDisplayName(),
            true
        )
        binding.oneIntuitAnimationView.visibility = View.VISIBLE
    }

    private fun addSignUpForm() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The form choice follows isMinimalSignUp, the same flag passed to the factory as
        // minimalSignUp.
        val formViewModel = if (fragmentConfig.isMinimalSignUp) viewModel.minimalSignUpForm else viewModel.classicSignUpForm
        binding.formContainerLayout.addView(
            FormLayout(
                context = requireContext(),
                formViewModel = formViewModel,
                scrollToYPosition = { scrollToY ->
                    authorizationClientActivityInteraction.scrollToYPosition(scrollToY, true)
                }
            ), params
        )
    }

    private fun setSubtitle() {
        val subtitleText = resources.getString(R.string.sign_up_subtitle_generic)
        addLearnMoreLink(subtitleText, "https://accounts-help.example/questions/creating-an-account", binding.cardSubtitleTextView)
    }

    /**
     * @return The layout resource ID associated with [NewSignUpFragment].
     */
    @LayoutRes
    override val fragmentLayout: Int = R.layout.fragment_sign_up

    /**
     * Called when the activity/fragment returns a [resultCode] in response to an operation associated with a [requestCode].
     * @param requestCode The request code indicating which operation initiated the result.
     * @param resultCode The result code indicating whether the activity completed successfully or not.
     * @param data An intent containing any data returned as a result of the operation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded; the picker ignores request codes other than its own.
        accountPicker.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called when the [NewSignUpFragment] is attached to a [context].
     * @param context A [Context] to which this [NewSignUpFragment] is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Called after super.onAttach so the credentials client is created from the attached
        // context.
        accountPicker.attach(context)
    }

    /**
     * Called to initialize a new sign-up fragment.
     * @param savedInstanceState A [Bundle] containing previously saved instance state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The device country code is set in onCreate, before any form view is built in
        // onViewCreated.
        viewModel.setDeviceCountryCode(PhoneInputUtil.getPhoneCountryCode(requireContext()))

        viewModel.apply {
            // The fragment itself is the lifecycle owner, so this observer outlives any view and
            // shows the picker on each emission. Before attach or after detach the picker's null
            // client makes show() a no-op.
            promptEmailAccountAutofill.observe(this@NewSignUpFragment) {
                accountPicker.show()
            }
        }
    }

    /**
     * Called when the [NewSignUpFragment] is detached from a context.
     */
    override fun onDetach() {
        super.onDetach()
        // Clears the credentials client so a later prompt cannot launch the picker without a
        // context.
        accountPicker.detach()
    }

    /**
     * Called immediately after the view hierarchy associated with this [NewSignUpFragment] has been created.
     * @param view The view hierarchy associated with this [NewSignUpFragment].
     * @param savedInstanceState A [Bundle] containing previously saved instance state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must be assigned before the helpers below, which all read it; reading
        // binding earlier throws because it is lateinit.
        binding = FragmentSignUpBinding.bind(view)

        configureAnimationView()
        setSubtitle()
        configureLegalPrivacy()
        addSignUpForm()
        InstrumentationCallbacks.setOnClickListenerCalled(binding.signUpButton) {
            // The view model decides whether the form may proceed; only then is the debug line
            // logged.
            if (viewModel.canProceedToCreateAccount()) {
                Logger.getInstance().logDebug("Proceeding to create account")
                setCreateAccountButtonEnabled(false)
                startSignUpAsyncBackgroundTaskFragment(Bundle(arguments ?: Bundle()).apply {
                    putSerializable(SignUpAsyncBackgroundTaskFragment.ARG_SIGN_UP_DATA_OBJECT, createSignUpDataObject(this))
                }, this)
            }
        }
    }

    /**
     * Collects the entered values, and the options the sign-up was started with, for the sign-up
     * request.
     */
    private fun createSignUpDataObject(arguments: Bundle): SignUpDataObject {
        val configuration = SignUpConfiguration(arguments)
        val phoneNumber = viewModel.phoneField.takeUnless { it.data.value.isNullOrEmpty() }?.getPhoneNumber()
        return SignUpDataObject().apply {
            email = viewModel.emailField.data.value?.takeIf { it.isNotEmpty() }
            username = if (viewModel.usernameShown) viewModel.usernameField.data.value else email
            password = viewModel.passwordField.data.value
            if (viewModel.securityQuestionAnswerShown) {
                securityQuestion = viewModel.securityQuestionField.data.value
                securityQuestionAnswer = viewModel.securityAnswerField.data.value
            }
            country = viewModel.countryField.data.value.takeUnless { viewModel.countryCodes.isNullOrEmpty() }
            postal = listOf(viewModel.zipField, viewModel.postalField).firstOrNull { it.visible.value == true }?.data?.value
            phoneNumber?.let {
                this.phoneNumber = it.unformattedNumberWithCountryCode
                formattedNationalNumber = it.formattedNationalNumber
            }
            defaultPhoneList = configuration.defaultPhoneNumberCountryCodes
            forcePhoneVerifications = configuration.forcePhoneVerification
            isPhoneVerificationRequired = phoneNumber != null &&
                (forcePhoneVerifications || viewModel.phoneField.verificationOn.value == true)
            scopes = authorizationClient.scopes?.let { ArrayList(it) }
            flowType = configuration.signUpFlowType
        }
    }

    /**
     * Called by the sign-up task when the request failed, so the user can try again.
     */
    fun setCreateAccountButtonEnabled(isEnabled: Boolean) {
        binding.signUpButton.isEnabled = isEnabled
    }

    /**
     * The alert shown for an invalid username leaves the form as it is for the user to correct.
     */
    override fun onClick(dialogFragment: AlertDialogFragment, dialogArguments: Bundle, whichButtonClicked: Int) {
        // The dialog closes itself.
    }

    /**
     * The stacked buttons of the alert shown when the account already exists: sign-in help,
     * dismiss and sign in.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.stacked_button_0 -> startAccountRecovery(viewModel.emailField.data.value, null, false, false)
            R.id.stacked_button_2 -> {
                authorizationClientActivityInteraction.activityShouldFinish(this)
                authorizationClientActivityInteraction.sendLocalBroadcast(Intent("ACTION_ON_SIGN_IN_REQUESTED"))
            }
        }
    }

    /**
     * A [Config] contains configurable parameters for [NewSignUpFragment] instances.
     * @property showUsername Indicates whether the username field should be visible to the user.
     * @property showConfirmPassword Indicates whether the confirm password field should be visible to the user.
     * @property showConfirmEmail Indicates whether the confirm email field should be visible to the user.
     * @property showPostalCode Indicates whether the postal code field should be visible to the user.
     * @property showSecurityQuestionAnswer Indicates whether the security question answer field should be visible to the user.
     * @property requirePhoneNumber Indicates whether the phone number should be required when
     * submitting the sign-up request.
     * @property isMinimalSignUp Indicates whether the fragment should use the minimal sign-up form.
     * @property countryCodes The country codes passed to the sign-up form, or null.
     */
    @Parcelize
    class Config(
        val showUsername: Boolean,
        val showConfirmPassword: Boolean,
        val showConfirmEmail: Boolean,
        val showPostalCode: Boolean,
        val showSecurityQuestionAnswer: Boolean,
        val requirePhoneNumber: Boolean,
        val isMinimalSignUp: Boolean,
        val countryCodes: List<String>?
    ) : Parcelable

    companion object {

        /**
         * The request code of the hint picker, the same as the [AccountPicker] uses.
         */
        const val RC_HINT = 80

        /**
         * Creates the sign-up screen for a [SignUpConfiguration]; its bundle becomes the
         * arguments, which the sign-up task reads.
         */
        fun newInstance(configuration: SignUpConfiguration): NewSignUpFragment {
            @Suppress("DEPRECATION")
            return newInstance(
                Config(
                    showUsername = configuration.isDisplayUserName,
                    showConfirmPassword = !configuration.isHiddenConfirmPassword,
                    showConfirmEmail = configuration.displayConfirmEmailAddress,
                    showPostalCode = configuration.displayPostalCode,
                    showSecurityQuestionAnswer = configuration.isDisplaySecurityQuestionAndAnswer,
                    requirePhoneNumber = configuration.isRequirePhoneNumber,
                    isMinimalSignUp = configuration.signUpFlowType == SignUpConfiguration.SignUpFlowType.MINIMAL,
                    countryCodes = configuration.countryCodes
                )
            ).apply { arguments = configuration.bundle }
        }

        /**
         * Creates a new instance of the [NewSignUpFragment] class.
         * @param config                                                 The configuration of the new fragment.
         * @return                                                  A new instance of the [NewSignUpFragment].
         */
        fun newInstance(config: Config): NewSignUpFragment {
            val fragment = NewSignUpFragment()
            // The config must be set before the fragment is used, because the view model factory
            // and the form choice both read fragmentConfig.
            fragment.fragmentConfig = config
            return fragment
        }
    }
}
