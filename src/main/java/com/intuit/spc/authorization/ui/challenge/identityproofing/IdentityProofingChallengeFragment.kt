/*
 * Runs an identity-proofing challenge as a parent fragment that swaps child fragments in one
 * container. The form comes first, then one out-of-wallet question at a time, then server
 * verification of the collected answers. Each step is pushed onto the child back stack. A
 * back-stack listener then wires the current child's event to this fragment, so form submissions
 * and selected answers reach the shared IdentityProofingChallengeModel, which holds the question
 * set, current index and recorded answers. The verification result comes back through
 * VerifyAnswersObserver, which passes the challenge, asks for post-auth challenges, or shows a
 * dialog that leads to signing in again.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.identityproofing.form.IdentityProofingFormFragment
import com.intuit.spc.authorization.ui.challenge.identityproofing.outofwalletquestion.OutOfWalletQuestionFragment
import kotlinx.parcelize.Parcelize

internal class IdentityProofingChallengeFragment :
    BaseChallengeFragment<IdentityProofingChallengeFragment.Config>() {

    /**
     * Observes the verification event registered in onCreate. Every outcome first dismisses the
     * progress dialog shown by verifyAnswers, and a success broadcasts a sign-in success metric
     * before branching on the result type.
     */
    internal class VerifyAnswersObserver(
        private val fragment: IdentityProofingChallengeFragment
    ) : Observer<AsyncResult<VerifyIdentityProofingAnswersResult>> {

        override fun onChanged(result: AsyncResult<VerifyIdentityProofingAnswersResult>) {
            fragment.dismissProgressDialog()

            when (result) {
                is AsyncResult.Success -> {
                    fragment.metricsContext.broadcastApiEvent(MetricsEventName.MFA_SIGN_IN_SUCCESS)

                    // Passed completes the challenge, while RequiresEvaluation asks the host for
                    // post-auth challenges instead of reporting a pass.
                    when (val verifyIdentityProofingAnswersResult = result.result) {
                        is VerifyIdentityProofingAnswersResult.Passed -> fragment.notifyChallengePassed()
                        is VerifyIdentityProofingAnswersResult.RequiresEvaluation -> fragment.notifyAdditionalChallengeRequired(
                            AdditionalChallenge.PostAuthChallenges
                        )
                    }
                }
                is AsyncResult.Error -> {
                    // errorCode is filled only when the exception is an
                    // AuthorizationServerException, so other exceptions report a null code.
                    // errorDomain is this fragment's package name.
                    fragment.metricsContext.broadcastError(
                        MetricsEventName.MFA_SIGN_IN_FAILURE,
                        errorDomain = fragment.javaClass.`package`?.name,
                        errorCode = (result.exception as? AuthorizationServerException)?.serverErrorReason,
                        errorDescription = result.exception.message
                    )

                    fragment.dismissProgressDialog()

                    val exception = result.exception

                    // Identity-server failures get a non-cancelable two-button dialog. Both
                    // buttons sign in again as a non-error, and the negative button also opens the
                    // sign-in help page.
                    if (exception is IdentityServerException) {
                        val webFlowTitle = fragment.getString(R.string.mfa_identity_proofing_failure_dialog_title_text)

                        val webFlowMessage = fragment.getString(R.string.mfa_identity_proofing_failure_dialog_message_text) + " " +
                                fragment.getString(R.string.generic_sign_in_again)

                        fragment.showNonCancelableDialogWithTwoButtons(
                            title = webFlowTitle,
                            message = webFlowMessage,
                            positiveButtonLabelResId = R.string.mfa_identity_proofing_failure_dialog_dismiss_button_text,
                            negativeButtonLabelResId = R.string.mfa_identity_proofing_failure_dialog_alternate_button_text,
                            onPositiveButtonPressed = {
                                fragment.performSignInAgain("OOW Answers Verification Failure", false)
                            },
                            onNegativeButtonPressed = {
                                fragment.performSignInAgain(
                                    "OOW Answers Verification Failure", isError = false
                                )
                                fragment.openSignInHelp()
                            },
                        )
                    } else {
                        val title = fragment.getString(R.string.mfa_error_alert_dialog_title)
                        // Uses the generic unexpected-error text when the exception has no
                        // message, then appends the sign-in-again text after a space. For example,
                        // a message "Timeout" becomes "Timeout " followed by that text.
                        val message = "${exception.message ?: fragment.getString(R.string.unexpected_error_occurred)} ${
                            fragment.getString(R.string.generic_sign_in_again)
                        }"

                        // The onDismiss callback signs in again with isError false, the same
                        // reason string used by the identity-server dialog.
                        fragment.showCancelableDialog(
                            title, message,
                            onDismiss = { fragment.performSignInAgain("OOW Answers Verification Failure", false) }
                        )
                    }
                }
            }
        }
    }

    /**
     * Carries the country that showIdentityProofingForm passes on to the form sub-challenge. It is
     * Parcelable so it can be kept as the fragment's config.
     */
    @Parcelize
    data class Config(
        val country: String
    ): Parcelable

    override val fragmentLayout: Int = R.layout.fragment_challenge_with_sub_challenges

    /**
     * The ViewModel is fetched on first access and scoped to this fragment, so it is shared by
     * every step of the flow.
     */
    private val modelLazy = lazy { ViewModelProvider(this).get(IdentityProofingChallengeModel::class.java) }
    private val challengeModel: IdentityProofingChallengeModel
        get() = modelLazy.value

    /**
     * Built on first use because it reads authorizationClient and additionalScreenAttributes from
     * the base fragment.
     */
    private val metricsContextLazy = lazy {
        MetricsContext(
            MetricsScreenId.IDENTITY_PROOFING_PROFILE.value,
            authorizationClient.offeringId,
            additionalScreenAttributes
        )
    }
    val metricsContext: MetricsContext
        get() = metricsContextLazy.value

    /**
     * Resolves to the child currently in the sub-challenge container, or null before the form has
     * been added.
     */
    private val currentSubChallengeFragment : Fragment? get() =
        childFragmentManager.findFragmentById(R.id.subChallengeFragmentLayout)

    /**
     * While a question is showing, back steps to the previous question inside this challenge. On
     * the form or with no child, the base behaviour runs instead.
     */
    override fun backButtonClicked(backButton: ImageButton?) {

        if (currentSubChallengeFragment is OutOfWalletQuestionFragment) {
            returnToPreviousQuestion()
        } else {
            super.backButtonClicked(backButton)
        }
    }

    /**
     * The form goes on the back stack so later question pages can be popped back down to it.
     */
    private fun showIdentityProofingForm() {
        val formFragment = IdentityProofingFormFragment.newInstance(
            IdentityProofingFormFragment.Config(
                fragmentConfig.country
            )
        )

        childFragmentManager.beginTransaction()
            .replace(
                R.id.subChallengeFragmentLayout,
                formFragment
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * The model's index moves back before the pop, keeping it in step with the question page shown
     * afterwards. The pop then fires the back-stack listener, which rewires observers.
     */
    private fun returnToPreviousQuestion() {
        challengeModel.goToPreviousQuestion()
        childFragmentManager.popBackStack()
    }

    /**
     * Opens the offering's sign-in help URL with ACTION_VIEW. Any exception, such as a URL no
     * activity can handle, is logged and not rethrown.
     */
    fun openSignInHelp() {
        try {
            val signInHelpUrl = Uri.parse(
                authorizationClient.configurationUtilInternal.getSignInHelpUrl(offeringId)
            )

            val helpIntent = Intent(Intent.ACTION_VIEW, signInHelpUrl)
            requireActivity().startActivity(helpIntent)
        } catch (error: Exception) {
            Logger.instance.log(error)
        }
    }

    /**
     * Observers are removed before observing again, so the repeated calls made on each back-stack
     * change leave a single observer from this fragment.
     */
    private fun observeOutOfWalletAnswer(questionFragment: OutOfWalletQuestionFragment) {
        val model = questionFragment.outOfWalletQuestionChallengeResultModel

        model.onAnswerSelected.removeObservers(this)
        model.onAnswerSelected.observe(this, object : Observer<String> {
            override fun onChanged(selectedAnswerId: String) {

                recordAnswerAndAdvance(selectedAnswerId)
            }
        })
    }

    /**
     * Called from onCreate and from every back-stack change, so whichever child is showing has its
     * event routed to this fragment.
     */
    private fun observeCurrentSubChallenge() {
        when (val subChallenge = currentSubChallengeFragment) {
            is IdentityProofingFormFragment -> observeFormSubmitted(subChallenge)
            is OutOfWalletQuestionFragment -> observeOutOfWalletAnswer(subChallenge)
            else -> {
                // No sub-challenge
            }
        }
    }

    private fun observeFormSubmitted(formFragment: IdentityProofingFormFragment) {
        val model = formFragment.identityProofingFormModel

        model.onFormSubmitted.removeObservers(this)
        model.onFormSubmitted.observe(this, object : Observer<IdentityProofingQuestionAnswerSet?> {
            override fun onChanged(questionAnswerSet: IdentityProofingQuestionAnswerSet?) {
                handleFormSubmitted(questionAnswerSet)
            }
        })
    }

    /**
     * A null set means the form produced no questions, so the challenge passes with no
     * verification call. Otherwise the set is stored in the model before the first question is
     * requested.
     */
    private fun handleFormSubmitted(questionAnswerSet: IdentityProofingQuestionAnswerSet?) {
        when (questionAnswerSet) {
            // If there are no questions, the challenge is completed
            null -> notifyChallengePassed()

            // Otherwise, show the next question
            else -> {
                challengeModel.identityProofingQuestionAnswerSet = questionAnswerSet

                showNextQuestion()
            }
        }
    }

    /**
     * The answer is recorded against the current question before the next one is requested, so the
     * model advances in order.
     */
    private fun recordAnswerAndAdvance(selectedAnswerId: String) {
        challengeModel.recordAnswer(selectedAnswerId)

        showNextQuestion()
    }

    /**
     * Each question page is pushed onto the back stack, so with three questions the stack holds
     * the form plus three pages. Once getNextQuestion returns null, the answers are sent for
     * verification instead.
     */
    private fun showNextQuestion() {
        val nextQuestion = challengeModel.getNextQuestion()

        when (nextQuestion) {
            // If there are no more questions, the answers get verified
            null -> verifyAnswers()

            // Otherwise, show the next question's fragment
            else -> {
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.subChallengeFragmentLayout,
                        OutOfWalletQuestionFragment.newInstance(
                            OutOfWalletQuestionFragment.Config(
                                question = nextQuestion,
                                questionIndex = challengeModel.currentQuestionIndex
                            )
                        )
                    )
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * The progress dialog stays up until VerifyAnswersObserver receives the result.
     */
    private fun verifyAnswers() {
        showProgressDialog()

        challengeModel.verifyIdentityProofingAnswersAsync(authorizationClient)
    }

    companion object {
        /**
         * The config is assigned through the base class's fragmentConfig before the fragment is
         * attached.
         */
        fun newInstance(config: Config): IdentityProofingChallengeFragment {
            return IdentityProofingChallengeFragment().apply {
                fragmentConfig = config
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate with this fragment as lifecycle owner, so the verification result
        // is handled only while the fragment is active.
        challengeModel.verifyIdentityProofingAnswersEvent.observe(
            this, VerifyAnswersObserver(this)
        )

        // On every push or pop, a question page that becomes current, for example after going
        // back, has its stale selection cleared. Observers are then rewired and the host scrolls
        // to the top without animation.
        childFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                when (val currentFragment = currentSubChallengeFragment) {
                    is OutOfWalletQuestionFragment -> {
                        currentFragment.outOfWalletQuestionChallengeResultModel.removeSelectedAnswer()
                    }
                    else -> {
                        // No sub-challenge
                    }
                }

                observeCurrentSubChallenge()

                authorizationClientActivityInteraction.scrollToTop(isAnimated = false)
            }
        })

        // The form is always the first sub-challenge
        if (savedInstanceState == null) {
            // Runs only on first creation, because after recreation the child FragmentManager
            // restores the children it had, and adding the form again would stack a second copy.
            showIdentityProofingForm()
        }

        // Wires the child that is already present, such as one restored after recreation.
        observeCurrentSubChallenge()
    }

    /**
     * Requires the host activity to implement AuthorizationClientActivityInteraction, otherwise
     * the cast throws.
     */
    fun performSignInAgain(signInAgainReason: String, isError: Boolean) {
        (activity as AuthorizationClientActivityInteraction).signInAgain(signInAgainReason, isError)
    }
}
