/*
 * Holds the identity-proofing question set and walks a cursor through its questions. It stores
 * each chosen answer on the current question, then sends the whole set for verification. The set
 * must be assigned first, because every method reads it, and the verification outcome arrives
 * through an event.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.requests.verifyIdentityProofingAnswers
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import com.intuit.spc.authorization.ui.async.launchForAsyncResult

internal class IdentityProofingChallengeModel : CoroutineScopeViewModel() {

    var identityProofingQuestionAnswerSet: IdentityProofingQuestionAnswerSet? = null

    // -1 means no question has been shown yet
    var currentQuestionIndex = -1
        private set

    val verifyIdentityProofingAnswersEvent = LiveEvent<AsyncResult<VerifyIdentityProofingAnswersResult>>()

    fun getNextQuestion(): IdentityProofingQuestionAnswerSet.IdentityProofingQuestionAnswer? {
        identityProofingQuestionAnswerSet?.let {
            // With three questions the index goes from -1 to 0, 1 and 2; at 2 the check 2 < 2
            // fails, so null is returned and the index stays put.
            if (currentQuestionIndex < it.questions.size - 1) {
                // Pre-increment moves the cursor before reading, so the cursor always points at
                // the question last returned.
                return it.questions[++currentQuestionIndex]
            }
        }

        return null
    }

    fun goToPreviousQuestion() {
        // The index is not bounds-checked here, so the next getNextQuestion call advances it again
        // and returns the question that was current before this call.
        currentQuestionIndex--
    }

    fun recordAnswer(answerChoiceId: String?) {
        // Writes onto the question at the cursor, so it must follow a getNextQuestion call; a null
        // id clears the stored answer.
        identityProofingQuestionAnswerSet?.questions?.get(currentQuestionIndex)?.answer = answerChoiceId
    }

    fun verifyIdentityProofingAnswersAsync(authClient: AuthorizationClient) {
        // Copying the property into a local lets the null check smart-cast it, and the coroutine
        // sends that same set.
        val questionAnswerSet = identityProofingQuestionAnswerSet

        if (questionAnswerSet == null) {
            Logger.getInstance().logError("Trying to verify before getting a question and answer set!")
            return
        }

        // Success or failure is posted to verifyIdentityProofingAnswersEvent rather than returned.
        launchForAsyncResult(verifyIdentityProofingAnswersEvent) {
            authClient.httpClientInternal.verifyIdentityProofingAnswers(questionAnswerSet)
        }
    }
}
