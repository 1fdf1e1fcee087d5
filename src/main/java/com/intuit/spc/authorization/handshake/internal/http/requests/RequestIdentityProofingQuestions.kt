/*
 * Fetches identity proofing questions from the accounts service and copies the response into an
 * IdentityProofingQuestionAnswerSet tied to the response's session id, converting each question
 * and its choices into the set's own types in response order.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Address
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserPii
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet

/**
 * Sends the user's personal details and returns the out-of-wallet questions to answer.
 * [identityProofingVendor] is sent as the intuit_iam_test header when set.
 */
internal suspend fun requestIdentityProofingQuestions(
    httpClient: HttpClient,
    userPii: UserPii,
    address: Address,
    identityProofingVendor: String?
): IdentityProofingQuestionAnswerSet {
    val response = httpClient.accountsService.requestIdentityProofingQuestions(
        AccountsService.RequestIdentityProofingQuestionsRequest(userPii, address),
        identityProofingVendor
    ).await()

    // Each question gets the response's id, text and any answer already filled in, and questions
    // are added in the order the response lists them.
    val questionAnswerSet = IdentityProofingQuestionAnswerSet(response.sessionId)
    response.questionAndAnswersWrapper.questionAndAnswers.forEach { questionAndAnswers ->
        val question = IdentityProofingQuestionAnswerSet.IdentityProofingQuestionAnswer(questionAndAnswers.questionText)
        question.questionId = questionAndAnswers.questionId
        question.answer = questionAndAnswers.answer
        // Choices are copied as id and text pairs, in response order.
        questionAndAnswers.choicesWrapper.choices.forEach { choice ->
            question.addChoice(IdentityProofingQuestionAnswerSet.IdentityProofingChoice(choice.choiceId, choice.choiceText))
        }
        questionAnswerSet.addQuestion(question)
    }
    return questionAnswerSet
}
