package com.intuit.spc.authorization.ui.signin.viewmodel

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.http.requests.signIn
import com.intuit.spc.authorization.migration.MigrationContext
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import com.intuit.spc.authorization.ui.signin.model.SignInResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model for the signIn request.
 */
internal class SignInViewModel(
  private val authorizationClient: AuthorizationClient,
  private val username: String,
  private val password: String,
  private val migrationContext: MigrationContext?,
  private val metricsContext: MetricsContext,
) : CoroutineScopeViewModel() {

  /**
   * Start the sign in flow as an async job.
   * @return A [Job] that represents the coroutine for the asynchronous activity.
   */
  fun signIn(): Job = launch {
    try {
      // Posted before the request starts, so observers hear of it first.
      signInStartedEvent.postValue(Unit) // sign in started
      // This calls the imported top-level signIn, not this method; the argument list picks the
      // overload.
      val signInResult = authorizationClient.httpClientInternal.signIn(
        authorizationClient,
        username,
        password,
        migrationContext,
      )

      // The sealed result has only these two subclasses, so each successful call posts exactly one
      // outcome event.
      if (signInResult is SignInResult.ChallengeRequired) {
        signInChallengeRequiredEvent.postValue(signInResult)
      } else if (signInResult is SignInResult.Completed) {
        signInCompletedEvent.postValue(signInResult)
      }
    } catch (exception: Exception) {
      // Any exception from the request lands here. The failed event is posted before the metrics
      // broadcast, so observers still get it if broadcasting throws.
      signInFailedEvent.postValue(exception)
      // sign in failure metrics
      metricsContext.broadcastError(
        MetricsEventName.SIGN_IN_FAILURE,
        "Sign In",
        exception,
      )
    }
  }

  /** LiveData that is populated with sign in started event */
  val signInStartedEvent = LiveEvent<Unit>()

  /** LiveData that is populated with sign in completed event */
  val signInCompletedEvent = LiveEvent<SignInResult.Completed>()

  /** LiveData that is populated with sign in challenge required event */
  val signInChallengeRequiredEvent = LiveEvent<SignInResult.ChallengeRequired>()

  /** LiveData that is populated with sign in failed event */
  val signInFailedEvent = LiveEvent<Exception>()
}
