/*
 * Holds the flag recording that the starting sign-in sub-challenge began.
 */
package com.intuit.spc.authorization.ui.signin

import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel

internal class SignInChallengeOrchestratorModel : CoroutineScopeViewModel() {
    var didStartInitialChallenge = false
}
