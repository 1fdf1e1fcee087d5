/*
 * Drives the screen where a user sets a new password, in one of three flows (IDF sign-in, collect,
 * or plain update) chosen from the fragment's config, which picks the layout, the metrics screen
 * id and the outcome reported. onViewCreated binds the chosen layout, and CreatePasswordView
 * reports each edit back through the delegate callbacks, which store the password in the view
 * model and enable the continue button only when it is valid. Submitting either pushes a
 * challenge-options sub-challenge first (collect flow with pending accompanied challenges) or
 * starts the view model's update. The view model's LiveData result, observed from onCreate, then
 * reports pass or shows a retryable error.
 */
package com.intuit.spc.authorization.ui.challenge.updatepassword

import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeCollectPasswordBinding
import com.intuit.spc.authorization.databinding.FragmentChallengeUpdatePasswordBinding
import com.intuit.spc.authorization.databinding.FragmentIdfUpdatePasswordBinding
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.challengeoptionslist.ChallengeOptionsListFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.SignInChallengeCodeVerifier
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordDelegate
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView
import kotlinx.parcelize.Parcelize
import java.util.Date

internal class UpdatePasswordChallengeFragment :
    BaseChallengeWithSubChallengesFragment<UpdatePasswordChallengeFragment.Config>(),
    CreatePasswordDelegate {
    /**
     * Passed in through newInstance and read by every lazy and flow branch below; currentPassword
     * and isTokenRestricted go straight to the view model's update call, and accompaniedChallenges
     * is filtered by grace period on submit.
     */
    @Parcelize
    data class Config(
        val updatePasswordFlow: UpdatePasswordFlow,
        val accompaniedChallenges: List<ChallengeOption>?,
        val currentPassword: String?,
        val isTokenRestricted: Boolean,
        val learnMoreUrl: String?,
        @StringRes val legalPrivacyTextResId: Int?
    ) : Parcelable

    companion object {
        /**
         * Assigns fragmentConfig before the fragment is attached, which the lazies below rely on
         * because they read it on first access.
         */
        fun newInstance(config: Config) =
            UpdatePasswordChallengeFragment().also {
                it.fragmentConfig = config
            }
    }

    /**
     * Lazy so the config is read only once the framework asks for the layout, not during
     * construction; flows other than IDF_SIGN_IN and COLLECT fall back to the plain update layout.
     */
    private val initialLayoutIdLazy =
        lazy {
            when (fragmentConfig.updatePasswordFlow) {
                UpdatePasswordFlow.IDF_SIGN_IN -> R.layout.fragment_idf_update_password
                UpdatePasswordFlow.COLLECT -> R.layout.fragment_challenge_collect_password
                else -> R.layout.fragment_challenge_update_password
            }
        }

    override val initialChallengeLayout: Int
        get() = initialLayoutIdLazy.value

    /**
     * Only the COLLECT flow reports as the create-password screen; IDF_SIGN_IN and every other
     * flow report as password update.
     */
    private val metricsContextLazy =
        lazy {
            val screenId = if (fragmentConfig.updatePasswordFlow == UpdatePasswordFlow.COLLECT) {
                MetricsScreenId.CREATE_PASSWORD.value
            } else {
                MetricsScreenId.PASSWORD_UPDATE.value
            }

            MetricsContext(
                screenId,
                authorizationClient.offeringId,
                additionalScreenAttributes
            )
        }

    private val metricsContext: MetricsContext
        get() = metricsContextLazy.value

    /**
     * Assigned in every branch of onViewCreated, so any use before the view exists throws.
     */
    private lateinit var createPasswordView: CreatePasswordView
    private lateinit var continueButton: Button

    override val isEmailUserId = false

    /**
     * Scoped to this fragment, so the entered password and any in-flight update outlive a
     * configuration change.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(UpdatePasswordChallengeModel::class.java)
    }

    private val viewModel: UpdatePasswordChallengeModel
        get() = viewModelLazy.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-null state means the fragment is being recreated, so the screen-load event is sent
        // only the first time.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()
        }

        when (fragmentConfig.updatePasswordFlow) {
            UpdatePasswordFlow.IDF_SIGN_IN -> {
                val binding = FragmentIdfUpdatePasswordBinding.bind(initialChallengeView!!)
                continueButton = binding.updatePasswordButton
                createPasswordView = binding.createPasswordView
                createPasswordView.setCreatePasswordDelegate(this)
                createPasswordView.setScreenId(metricsContext.screenId)

                continueButton.setOnClickListener {
                    metricsContext.broadcastTap("Bottom Button")
                    submitPassword()
                }
                // The skip button reports the password-reset challenge as passed without calling
                // the view model.
                binding.skipButton.setOnClickListener {
                    metricsContext.broadcastTap("Skip")
                    notifyChallengePassed(AuthChallenge.PASSWORD_RESET)
                }
            }
            // Learn-more and legal text are only set up in the collect layout, whose binding
            // exposes those views.
            UpdatePasswordFlow.COLLECT -> {
                val binding = FragmentChallengeCollectPasswordBinding.bind(initialChallengeView!!)
                continueButton = binding.continueButton
                createPasswordView = binding.createPasswordView
                setupLearnMoreLink(binding)
                setupLegalText(binding)

                showCollectPasswordMessage(binding)
            }
            else -> {
                val binding = FragmentChallengeUpdatePasswordBinding.bind(initialChallengeView!!)
                continueButton = binding.continueButton
                createPasswordView = binding.createPasswordView
            }
        }

        // Shared setup for all three flows; the button starts disabled until onPasswordChanged
        // reports a valid password.
        createPasswordView.setCreatePasswordDelegate(this)
        createPasswordView.setScreenId(metricsContext.screenId)
        setContinueButtonEnabled(false)
        continueButton.setOnClickListener {
            metricsContext.broadcastTap("Bottom Button")
            submitPassword()
        }
    }

    private fun showCollectPasswordMessage(viewBinding: FragmentChallengeCollectPasswordBinding) {
        viewBinding.collectPasswordMessageTextView.text =
            getString(R.string.step_up_create_password_message, getApplicationDisplayName())
    }

    private fun setupLearnMoreLink(viewBinding: FragmentChallengeCollectPasswordBinding) {
        val url = fragmentConfig.learnMoreUrl
        if (url == null) {
            viewBinding.learnMoreTextView.visibility = View.GONE
        } else {
            // Wraps the localized link text in an anchor so HtmlCompat yields a URL span;
            // LinkMovementMethod is what makes that span respond to taps.
            viewBinding.learnMoreTextView.text =
                HtmlCompat.fromHtml(
                    "<a href=\"$url\">${getString(R.string.step_up_learn_more)}</a>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            viewBinding.learnMoreTextView.movementMethod = LinkMovementMethod.getInstance()
            CommonUtil.applyDefensiveURLSpan(
                viewBinding.learnMoreTextView,
                authorizationClientActivityInteraction,
                false
            )
        }
    }

    override val userId: String?
        get() = authorizationClient.secureDataInternal.username

    /**
     * A null resource id hides the whole legal block; otherwise the string is handed to
     * configureLegalLinks with the two text views it fills.
     */
    private fun setupLegalText(viewBinding: FragmentChallengeCollectPasswordBinding) {
        val legalTextResId = fragmentConfig.legalPrivacyTextResId
        if (legalTextResId == null) {
            viewBinding.legalText.legalPrivacyLayout.visibility = View.GONE
        } else {
            configureLegalLinks(
                viewBinding.legalText.legalPrivacyTv,
                viewBinding.legalText.updatedOnTextView,
                getString(legalTextResId)
            )
        }
    }

    /**
     * Registered once in onCreate against the fragment's lifecycle, so it receives the view
     * model's single update result for this fragment.
     */
    private inner class ChallengeResultObserver : Observer<AsyncResult<Unit>> {
        override fun onChanged(result: AsyncResult<Unit>) {
            when (result) {
                is AsyncResult.Success -> {
                    // The challenge type reported follows the flow: COLLECT yields
                    // COLLECT_PASSWORD, all others PASSWORD_RESET.
                    notifyChallengePassed(
                        if (fragmentConfig.updatePasswordFlow == UpdatePasswordFlow.COLLECT) {
                            AuthChallenge.COLLECT_PASSWORD
                        } else {
                            AuthChallenge.PASSWORD_RESET
                        }
                    )
                }
                is AsyncResult.Error -> {
                    dismissProgressDialog()

                    showCancelableDialog(
                        getString(R.string.default_error),
                        result.exception.localizedMessage
                    ) {
                        // Runs from the dialog's callback, re-enabling the button that
                        // submitPassword disabled so the user can retry.
                        setContinueButtonEnabled(true)
                    }
                }
            }
        }
    }

    /**
     * The keyboard's editor action takes the same submit path as the continue button, differing
     * only in the tap label.
     */
    override fun handleCreatePasswordEditorAction() {
        with(metricsContext) {
            broadcastTap("Keyboard")
        }
        submitPassword()
    }

    /**
     * Disables the button first so repeated taps cannot start a second submission while one is
     * running.
     */
    private fun submitPassword() {
        authorizationClientActivityInteraction.dismissKeyboard()
        setContinueButtonEnabled(false)

        // With no recorded sign-in the subtraction uses 0, so the elapsed time equals the current
        // epoch millis and nearly every challenge passes the filter.
        val timeSinceLastSignIn =
            Date().time - (authorizationClient.lastSignInDateTimeInternal?.time ?: 0L)
        // Keep only challenges whose grace period (less 30 seconds) has passed since the last sign-in
        val pendingChallenges = if (
            authorizationClient.testingConfiguration.forceAccompaniedChallenges
        ) {
            // The testing flag keeps every accompanied challenge regardless of grace period.
            fragmentConfig.accompaniedChallenges
        } else {
            // Example: a 60000 ms grace period sets the threshold at 30000 ms, so a sign-in 40000
            // ms ago keeps the challenge and one 20000 ms ago drops it.
            fragmentConfig.accompaniedChallenges?.filter { challengeOption ->
                timeSinceLastSignIn > challengeOption.gracePeriodMillis - 30000L
            }
        }

        // Only the collect flow with at least one pending challenge detours through the options
        // list; the password is then updated later from onSubChallengePassed.
        if (fragmentConfig.updatePasswordFlow == UpdatePasswordFlow.COLLECT &&
            pendingChallenges?.isNotEmpty() == true
        ) {
            val config = ChallengeOptionsListFragment.Config(
                pendingChallenges,
                SignInChallengeCodeVerifier(false),
                null,
                false,
                true,
                null,
                fragmentConfig.legalPrivacyTextResId
            )
            addSubChallengeFragment(ChallengeOptionsListFragment.newInstance(config))
        } else {
            // The progress dialog stays up until ChallengeResultObserver handles the view model's
            // result.
            showProgressDialog(R.string.updating_info)

            viewModel.updatePasswordAsync(
                authorizationClient,
                fragmentConfig.updatePasswordFlow,
                fragmentConfig.isTokenRestricted,
                fragmentConfig.currentPassword
            )
        }
    }

    /**
     * Enabled and passive states change both alpha and isEnabled so the look matches whether the
     * button reacts.
     */
    private fun setContinueButtonEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            continueButton.alpha = 1f
            continueButton.isEnabled = true
        } else {
            // With base 1 and pbase 1, getFraction returns the resource's fraction value itself as
            // the alpha.
            continueButton.alpha =
                resources.getFraction(R.fraction.primary_button_passive_alpha, 1, 1)
            continueButton.isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.onUpdatePasswordComplete.observe(this, ChallengeResultObserver())
    }

    /**
     * In the collect flow a passed sub-challenge triggers the deferred password update; other
     * flows report a password reset as passed directly.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        if (fragmentConfig.updatePasswordFlow == UpdatePasswordFlow.COLLECT) {
            showProgressDialog(R.string.updating_info)

            viewModel.updatePasswordAsync(
                authorizationClient,
                fragmentConfig.updatePasswordFlow,
                fragmentConfig.isTokenRestricted,
                fragmentConfig.currentPassword
            )
        } else {
            notifyChallengePassed(AuthChallenge.PASSWORD_RESET)
        }
    }

    override fun onSubChallengeFailed() {
        notifyChallengeFailed()
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        notifyAdditionalChallengeRequired(additionalChallenge)
    }

    /**
     * Saves the current text and validity in the view model, then enables the button only when
     * valid.
     */
    override fun onPasswordChanged(isValid: Boolean) {
        viewModel.enteredPassword = createPasswordView.getPassword()
        viewModel.isPasswordValid = isValid

        setContinueButtonEnabled(isValid)
    }

    /**
     * In the IDF sign-in flow back presses are ignored, leaving update or skip as the ways off the
     * screen.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        if (fragmentConfig.updatePasswordFlow != UpdatePasswordFlow.IDF_SIGN_IN) {
            super.backButtonClicked(backButton)
        }
    }
}
