/*
 * The outcomes a verifier returns when it does not throw: RequiresEvaluation or Passed.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

internal sealed class VerifyOneTimePasswordResult {
    object RequiresEvaluation : VerifyOneTimePasswordResult()
    object Passed : VerifyOneTimePasswordResult()
}
