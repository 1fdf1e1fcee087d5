/*
 * Runs the password step of a sign-in challenge and reports the result to the enclosing challenge
 * flow. newInstance stores a Config, and onCreate subscribes to the view model's passwordVerified
 * so that each emission reports the PASSWORD challenge as passed. onViewCreated binds the layout
 * and sets up the identifier, legal text, forgot-password and secondary-challenge sections from
 * that Config. It then routes both the IME Go action and the continue button into
 * viewModel.verifyPassword. The view model's isInProgress, passwordFieldError and error values
 * drive the progress UI, the field error and a dismissible dialog. Config, metricsContext and
 * viewModel are all read lazily, so fragmentConfig needs to be populated before any of them is
 * first touched.
 */
package com.intuit.spc.authorization.ui.challenge.verifypassword

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.databinding.FragmentChallengeVerifyPasswordBinding
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import kotlinx.parcelize.Parcelize

/**
 * The VerifyPasswordChallengeFragment is used to handle signing in with a password directly.
 */
internal class VerifyPasswordChallengeFragment :
    BaseChallengeFragment<VerifyPasswordChallengeFragment.Config>() {

    /**
     * The configuration for the VerifyPasswordChallengeFragment
     */
    @Parcelize
    data class Config(
        val accountIdentifier: AccountIdentifier?,
        val learnMoreUrl: String?,
        @StringRes val legalPrivacyTextResId: Int?,
        val forgotPasswordGoesToAccountRecovery: Boolean,
        val useClientCredentials: Boolean,
        val secondaryChallenge: ChallengeOption? = null // Secondary challenge to display button
    ) : Parcelable

    companion object {
        /**
         * Assigns config to fragmentConfig before the fragment is returned, so the lazy view model
         * factory and every setup method can read it.
         */
        fun newInstance(config: Config): VerifyPasswordChallengeFragment {
            return VerifyPasswordChallengeFragment().apply {
                fragmentConfig = config
            }
        }
    }

    /**
     * The layout is bound in onViewCreated with FragmentChallengeVerifyPasswordBinding.bind, so
     * its view ids must match that binding.
     */
    override val fragmentLayout: Int = R.layout.fragment_challenge_verify_password

    /**
     * Built once on first use from authorizationClient and additionalScreenAttributes under the
     * INPUT_PASSWORD screen id. The same instance feeds the view model factory and every tap and
     * focus broadcast here, so they all share one screen context.
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(
            screenId = MetricsScreenId.INPUT_PASSWORD.value,
            offeringId = authorizationClient.offeringId,
            screenAttributes = additionalScreenAttributes
        )
    }

    /**
     * ViewModelProvider scoped to this fragment returns the existing view model when one is
     * already stored, so the factory, and with it useClientCredentials, only matters the first
     * time one is created.
     */
    private val viewModel: VerifyPasswordChallengeViewModel by lazy {
        val factory = VerifyPasswordChallengeViewModelFactory(
            authorizationClient,
            fragmentConfig.useClientCredentials,
            metricsContext
        )
        ViewModelProvider(this, factory)[VerifyPasswordChallengeViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is observed with the fragment as owner rather than viewLifecycleOwner, so the
        // subscription lives across view recreation. Any emitted value, whatever its content,
        // reports the PASSWORD challenge as passed.
        viewModel.passwordVerified.observe(this, Observer {
            notifyChallengePassed(AuthChallenge.PASSWORD)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The four setup calls only change visibility, text and listeners on separate views, and
        // they all run before the password listeners and observers are attached.
        with(FragmentChallengeVerifyPasswordBinding.bind(view)) {
            setupIdentifier(this)

            setupLegalText(this)

            setupForgotPassword(this)

            setupSecondaryChallenge(this)

            passwordEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The error is cleared only while the field has focus, so text set while the
                    // field is unfocused keeps any shown error.
                    if (passwordEditText.hasFocus()) {
                        // clear error as soon as user begins to change the input
                        viewModel.passwordFieldError.value = null
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })
            passwordEditText.setOnFocusOutTextChangedListener(object : TypeFacedEditText.OnFocusOutTextChangedListener {
                   override fun onFocusOutTextChanged(editText: EditText, text: CharSequence, focusedOut: Boolean) {
                       // The focus-out metric records only whether the field is non-empty, never
                       // the password text itself.
                       metricsContext.broadcastFieldFocusOut("Password", text.isNotEmpty(), focusedOut)
                   }
               })

            // Only IME_ACTION_GO is consumed and submits. Returning false for any other action
            // leaves it to the default editor handling.
            passwordEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitPassword(this)
                    true
                } else {
                    false
                }
            }

            continueButton.setOnClickListener {
                submitPassword(this)
            }
            // This observer swaps the continue button for the progress bar and locks input while
            // verification runs.
            viewModel.isInProgress.observe(viewLifecycleOwner, InProgressObserver(this))
            viewModel.passwordFieldError.observe(viewLifecycleOwner, Observer {
                // passwordFieldError holds a string resource id or null. Null clears the field
                // error, and an id is resolved through getString.
                passwordTextInputLayout.error = it?.let { string -> getString(string) }
            })
            viewModel.error.observe(viewLifecycleOwner, Observer {
                it?.let {
                    // A non-null error opens a dialog with the generic title and the error's
                    // localized message. Dismissing it calls viewModel.errorDismissed.
                    showCancelableDialog(getString(R.string.default_error), it.localizedMessage, viewModel::errorDismissed)
                }
            })
        }
    }

    /**
     * With no legal resource id the whole legal layout is hidden. Otherwise the resolved string is
     * handed to configureLegalLinks with both text views.
     */
    private fun setupLegalText(binding: FragmentChallengeVerifyPasswordBinding) {
        val legalPrivacyTextResId = fragmentConfig.legalPrivacyTextResId
        if (legalPrivacyTextResId == null) {
            binding.legalText.legalPrivacyLayout.visibility = View.GONE
        } else {
            binding.let { binding ->
                configureLegalLinks(
                    textView = binding.legalText.legalPrivacyTv,
                    updatedOnTextView = binding.legalText.updatedOnTextView,
                    message = getString(legalPrivacyTextResId)
                )
            }
        }
    }

    private fun setupForgotPassword(binding: FragmentChallengeVerifyPasswordBinding) {
        // When forgot-password does not lead to account recovery, the link is relabeled. The tap
        // handler below then fails the challenge instead.
        if (!fragmentConfig.forgotPasswordGoesToAccountRecovery) {
            // Without account recovery, offer a different way to sign in instead
            binding.forgotPasswordTextView.setText(R.string.sign_in_a_different_way)
        }
        binding.forgotPasswordTextView.setOnClickListener {
            // The same metric label is broadcast in both branches, so the analytics data does not
            // show which path was taken.
            metricsContext.broadcastTap("Forgot User ID/Password")
            if (fragmentConfig.forgotPasswordGoesToAccountRecovery) {
                // Recovery starts from the client's current username, with null and two false
                // flags passed as the remaining arguments.
                startAccountRecovery(authorizationClient.username, null, false, false)
            } else {
                notifyChallengeFailed()
            }
        }
    }

    private fun setupIdentifier(binding: FragmentChallengeVerifyPasswordBinding) {
        // There are two layouts. An identifier from identifier-first hides the generic message and
        // shows the identifier. Without an identifier, only the optional learn-more link remains.
        fragmentConfig.accountIdentifier?.let {
            // Information passed in by identifier-first
            binding.messageTextView.visibility = View.GONE
            // Only USERNAME is shown in the editable username field, prefilled. Any other type
            // hides that field and shows the identifier as plain text.
            if (it.type == IdentifierType.USERNAME) {
                binding.usernameEditText.setText(it.identifier)
            } else {
                binding.usernameTextInputLayout.visibility = View.GONE
                binding.identifierTextView.visibility = View.VISIBLE
                binding.identifierTextView.text = it.identifier
            }
            
            // When the identifier came from the app rather than the user, the change link is
            // hidden, but its abort listener below is still attached.
            if (it.isUserInput) {
                // Identifier was entered by the user, so offer a way to change it
                binding.learnMoreTextView.visibility = View.VISIBLE
                binding.learnMoreTextView.setText(
                    when (it.type) {
                        IdentifierType.USERNAME -> R.string.identifier_first_change_username
                        IdentifierType.USERNAME_OR_EMAIL -> R.string.identifier_first_change_email_or_username
                        IdentifierType.PHONE -> R.string.identifier_first_change_phone
                    }
                )
            } else {
                binding.learnMoreTextView.visibility = View.GONE
            }
            
            // Tapping the link aborts the challenge flow
            binding.learnMoreTextView.setOnClickListener {
                notifyChallengeFlowAborted()
            }
        } ?: run {
            // No identifier passed in directly
            binding.identifierTextView.visibility = View.GONE
            binding.usernameTextInputLayout.visibility = View.GONE

            // With no learnMoreUrl, both the link and the message are hidden. With a URL, the
            // message stays visible and the link text is built as an HTML anchor around the
            // localized label.
            if (fragmentConfig.learnMoreUrl == null) {
                binding.learnMoreTextView.visibility = View.GONE
                binding.messageTextView.visibility = View.GONE
            } else {
                binding.learnMoreTextView.text = HtmlCompat.fromHtml(
                    "<a href=\"${fragmentConfig.learnMoreUrl}\">${getString(R.string.step_up_learn_more)}</a>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                );
                // LinkMovementMethod makes the anchor span respond to taps. The following call
                // then adjusts the URL spans using authorizationClientActivityInteraction.
                binding.learnMoreTextView.movementMethod = LinkMovementMethod.getInstance();
                CommonUtil.applyDefensiveURLSpan(binding.learnMoreTextView, authorizationClientActivityInteraction, false)
            }
        }
    }

    private fun setupSecondaryChallenge(binding: FragmentChallengeVerifyPasswordBinding) {
        // The secondary section appears only when a challenge is configured and its value is
        // non-empty. Otherwise it keeps its layout-defined visibility.
        fragmentConfig.secondaryChallenge?.let { secondaryChallenge ->
            if (!secondaryChallenge.value.isNullOrEmpty()) {
                binding.secondaryChallengeLayout.visibility = View.VISIBLE
                
                // Set button text based on challenge type
                binding.secondaryChallengeButton.text = when (secondaryChallenge.type) {
                    AuthChallenge.SMS_OTP -> getString(R.string.verify_password_secondary_challenge_as_sms_otp_button_text)
                    AuthChallenge.VOICE_OTP -> getString(R.string.verify_password_secondary_challenge_as_voice_otp_button_text)
                    AuthChallenge.EMAIL_OTP -> getString(R.string.verify_password_secondary_challenge_as_email_otp_button_text)
                    else -> null
                }
                
                binding.secondaryChallengeButton.setOnClickListener {
                    // The handler reads fragmentConfig again instead of the captured
                    // secondaryChallenge. The metric label depends on the type, and any type still
                    // passes the challenge on to notifyChallengeSelected.
                    when (fragmentConfig.secondaryChallenge!!.type) {
                        AuthChallenge.SMS_OTP -> {
                            metricsContext.broadcastTap("Send SMS Instead")
                        }
                        AuthChallenge.VOICE_OTP -> {
                            metricsContext.broadcastTap("Send Voice Instead")
                        }
                        AuthChallenge.EMAIL_OTP -> {
                            metricsContext.broadcastTap("Send Email Instead")
                        }
                        else -> { /* No metrics for unknown types */ }
                    }
                    notifyChallengeSelected(fragmentConfig.secondaryChallenge)
                }
            }
        }
    }

    /**
     * The field's text is passed as-is, with no local check, so an empty field is sent to the view
     * model as an empty string.
     */
    private fun submitPassword(binding: FragmentChallengeVerifyPasswordBinding) {
        // Dismiss keyboard
        authorizationClientActivityInteraction.dismissKeyboard()
        viewModel.verifyPassword(binding.passwordEditText.text.toString())
    }

    /**
     * Holds the binding for the current view and is registered against viewLifecycleOwner, so it
     * stops receiving updates when that view is destroyed.
     */
    private class InProgressObserver(private val binding: FragmentChallengeVerifyPasswordBinding) :
        Observer<Boolean> {
        /**
         * For example, true hides the continue button, shows the progress bar and disables both
         * the password field and the forgot link. False restores all four. The IME Go path is
         * blocked too, because the disabled field cannot take input.
         */
        override fun onChanged(inProgress: Boolean) {
            binding.continueButton.visibility = if (inProgress) View.GONE else View.VISIBLE
            binding.continueProgressBar.visibility = if (inProgress) View.VISIBLE else View.GONE

            // Disable input while verification is in progress
            binding.passwordEditText.isEnabled = !inProgress
            binding.forgotPasswordTextView.isEnabled = !inProgress
        }
    }
}
