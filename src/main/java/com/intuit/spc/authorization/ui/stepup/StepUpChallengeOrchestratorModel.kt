/*
 * Keeps a flag across recreation so the step-up fragment adds its first sub-challenge once.
 */
package com.intuit.spc.authorization.ui.stepup

import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel

/**
 * Step-Up Flow ViewModel
 */
internal class StepUpChallengeOrchestratorModel : CoroutineScopeViewModel() {
    var didStartInitialChallenge = false
}
