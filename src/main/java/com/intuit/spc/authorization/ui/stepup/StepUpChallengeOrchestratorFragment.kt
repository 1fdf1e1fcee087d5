package com.intuit.spc.authorization.ui.stepup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.ViewModelProvider

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext

import kotlinx.parcelize.Parcelize

/**
 * A Fragment for the Step-Up Flow
 */
internal class StepUpChallengeOrchestratorFragment : BaseChallengeWithSubChallengesFragment<StepUpChallengeOrchestratorFragment.Config>() {

    /**
     * Defaults to 0 and is not set by newInstance, so it must be assigned before the initial
     * challenge layout is requested.
     */
    var layoutResId: Int = 0

    companion object {
        /**
         * The config must be set before the fragment is used, because onCreate reads
         * fragmentConfig for the sub-challenge.
         */
        fun newInstance(config: Config): StepUpChallengeOrchestratorFragment {
            return StepUpChallengeOrchestratorFragment().apply {
                fragmentConfig = config
            }
        }
    }

    override val initialChallengeLayout: Int get() {
        return layoutResId
    }

    /**
     * Config data class containing the policies to be passed through
     */
    @Parcelize
    data class Config(
        val targetAal: Int?,
        val policyNames: List<String>?
    ) : Parcelable

    /**
     * ViewModel tracking whether the initial challenge was already started
     */
    private val viewModel by lazy { ViewModelProvider(this).get(StepUpChallengeOrchestratorModel::class.java) }
    /**
     * Helper function for exiting the Step-Up flow.
     */
    private fun finishWithResult(result: Boolean) {
        val data = Intent().apply {
            putExtra("STEP_UP_RESULT", result)
        }
        // Success and failure both use RESULT_FIRST_USER, so the caller must read the
        // STEP_UP_RESULT extra to tell them apart.
        activity?.setResult(Activity.RESULT_FIRST_USER, data) //Send info to clients action result
        activity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup initial configuration and conditions
        if (!viewModel.didStartInitialChallenge) {
            // The flag lives in the ViewModel, which outlives fragment recreation on configuration
            // change, so EvaluateAuth is added only once per flow.
            viewModel.didStartInitialChallenge = true

            // Start the EvaluateAuth sub-challenge
            authorizationClientActivityInteraction.dismissKeyboard()
            // A null policy list stays null. Each name becomes a Policy whose second value is
            // null.
            addSubChallengeFragment(
                EvaluateAuthChallengeFragment.newInstance(
                    EvaluateAuthChallengeFragment.Config(
                        fragmentConfig.targetAal,
                        fragmentConfig.policyNames?.map { Policy(it, null) },
                        UpdatePasswordFlow.STEP_UP,
                        EvaluateAuthContext.STEP_UP,
                        null,
                        null,
                        null,
                        R.string.step_up_license_privacy
                    )
                )
            )

        }
    }

    /**
     * Extra challenges are not started here, so the flow neither finishes nor advances on this
     * callback.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        // Not supported in this flow; only logged
        Logger.instance.logError("onSubChallengeAdditionalChallengeRequired called in StepUpChallengeOrchestratorFragment!")
    }

    /**
     * The broadcast is sent before the Activity is finished, so listeners hear of the cancel even
     * if they do not read the Activity result.
     */
    override fun onSubChallengeFailed() {
        // Send local Broadcast
        authorizationClientActivityInteraction.sendLocalBroadcast(Intent("ACTION_ON_STEP_UP_CANCEL"))

        // Report a failed result to the launching Activity and end it.
        finishWithResult(false)
    }

    /**
     * This sends the same broadcast-then-finish sequence as a failure, but with the success action
     * and a true result.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // Send local Broadcast
        authorizationClientActivityInteraction.sendLocalBroadcast(Intent("ACTION_ON_STEP_UP_SUCCESS"))

        // Report a successful result to the launching Activity and end it.
        finishWithResult(true)
    }
}
