/*
 * Outcomes of answer verification: passed, or needing further evaluation.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing

internal sealed class VerifyIdentityProofingAnswersResult {

    object Passed : VerifyIdentityProofingAnswersResult()

    object RequiresEvaluation : VerifyIdentityProofingAnswersResult()
}
