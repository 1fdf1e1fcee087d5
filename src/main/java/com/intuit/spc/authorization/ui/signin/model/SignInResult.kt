package com.intuit.spc.authorization.ui.signin.model

import android.os.Parcelable
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import kotlinx.parcelize.Parcelize

/**
 * The result of a successful sign in attempt.
 *
 * The actual [SignInResult] will be one of two subclasses:
 *  - [SignInResult.Completed]
 *  - [SignInResult.ChallengeRequired]
 */
sealed class SignInResult : Parcelable {

  /** The resulting scopes */
  abstract val scopes: List<String>?

  /** The resulting Authorization Code */
  abstract val authorizationCode: String?

  /**
   * The sign in was completed.
   * @param updatePasswordRequired The user is required to update their password
   */
  @Parcelize
  data class Completed internal constructor(
    val updatePasswordRequired: Boolean,
    override val scopes: List<String>?,
    override val authorizationCode: String?,
  ) : SignInResult()

  /**
   * Additional verification is required before sign in can be completed.
   */
  @Parcelize
  data class ChallengeRequired internal constructor(
    val challengeOptions: List<ChallengeOption>,
    override val scopes: List<String>?,
    override val authorizationCode: String?,
  ) : SignInResult()
}
