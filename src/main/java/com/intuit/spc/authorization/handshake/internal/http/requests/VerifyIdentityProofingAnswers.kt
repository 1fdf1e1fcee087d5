/*
 * Submits a user's identity-proofing answers and, on success, turns the returned authorization
 * code into stored tokens. The answer set is converted into the service's wrapper types and sent
 * with the encrypted session id and an OAuth2 code request built from authProvider. The returned
 * code is then exchanged through requestAccessTokenWithAuthorizationCode. A requires-evaluation
 * flag read during await is used both by the token store step and for the returned result. Service
 * errors of selected types are rethrown with localized messages.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.challenge.identityproofing.VerifyIdentityProofingAnswersResult

internal fun IdentityProofingQuestionAnswerSet.toQuestionAndAnswersWrapper() = AccountsService.QuestionAndAnswersWrapper(
        questions.mapNotNull {
            // A null question makes run yield null, so mapNotNull drops it; for example, three
            // questions with one null send two.
            it?.run {
                val choices = choices.map { ChoiceOption -> AccountsService.Choice(ChoiceOption.id, ChoiceOption.text) }

                // Missing fields are only logged; the question is still sent with those null
                // values.
                if (questionId == null) {
                    Logger.getInstance().logError("Null questionId for the following question: $this")
                }
                if (questionText == null) {
                    Logger.getInstance().logError("Null questionText for the following question: $this")
                }
                if (answer == null) {
                    Logger.getInstance().logError("Null answer for the following question: $this")
                }
                AccountsService.QuestionAndAnswers(
                        questionId = questionId,
                        questionText = questionText,
                        answer = answer,
                        choicesWrapper = AccountsService.ChoicesWrapper(choices)
                )
            }
        }
)

internal suspend fun HttpClient.verifyIdentityProofingAnswers(identityProofingQuestionAnswerSet: IdentityProofingQuestionAnswerSet): VerifyIdentityProofingAnswersResult {
    try {
        // Set from inside the await block, so it must be declared before the call and read only
        // after it.
        var requiresEvaluation = false
        val response = accountsService.verifyIdentityProofingAnswers(
            AccountsService.VerifyIdentityProofingAnswersRequest(
                identityProofingQuestionAnswerSet.encryptedSessionId,
                OAuth2CodeRequest(authProvider.clientId!!, authProvider.scopes),
                identityProofingQuestionAnswerSet.toQuestionAndAnswersWrapper()
            )
        ).await {
            // Compared ignoring case, so "TRUE" also sets the flag; an absent key leaves it false.
            if (it["intuit_requires_evaluation"].equals("true", ignoreCase = true))
                requiresEvaluation = true
        }

        val authorizationCode = response.oAuth2CodeResponse.authorizationCode
        val tokenResponse = requestAccessTokenWithAuthorizationCode(authorizationCode ?: "")

        // Tokens are stored before the result is returned, and the requires-evaluation flag is
        // passed on to the store.
        authProvider.storeAccessAndRefreshTokens(tokenResponse, requiresEvaluation)

        return if (requiresEvaluation) VerifyIdentityProofingAnswersResult.RequiresEvaluation else VerifyIdentityProofingAnswersResult.Passed
    } catch (e: IUSServiceException) {
        // Only IUSServiceException is caught here; a null clientId or any other failure propagates
        // unchanged.
        val message = e.errorType.let {
            when (it) {
                IdentityServerException.IdentityServerErrorType.IDP_MAX_LIMIT_EXCEEDED,
                IdentityServerException.IdentityServerErrorType.IDP_USER_DENIED ->
                    context.getString(R.string.mfa_sms_oow_carrier_data_mismatched)
                IdentityServerException.IdentityServerErrorType.SERVICE_INTERNAL_ERROR ->
                    context.getString(R.string.mfa_sms_oow_device_identity_data_failure)
                else -> e.message
            }
        }

        throw e.rethrowWithMessage(message)
    }
}
