/*
 * Keeps state for the identity-proofing personal-details form and requests the question set from
 * the entered details. The two collections hold per-field UI flags keyed by Int field ids, so they
 * stay with the model. requestIdentityProofingQuestionsAsync posts its outcome to
 * requestIdentityProofingQuestionsEvent. onFormSubmitted is a separate event for a received
 * question set.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing.form

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Address
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserPii
import com.intuit.spc.authorization.handshake.internal.http.requests.requestIdentityProofingQuestions
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import kotlinx.coroutines.Job

class IdentityProofingFormModel : CoroutineScopeViewModel() {

    /**
     * A field id present here means that field's error row is currently shown.
     */
    val editTextFieldsWithVisibleErrorRows = mutableSetOf<Int>()
    /**
     * Maps a field id to whether it has been visited; a missing key means it has not been
     * recorded.
     */
    val fieldVisitedStates = mutableMapOf<Int, Boolean>()

    val onFormSubmitted = LiveEvent<IdentityProofingQuestionAnswerSet>()

    val requestIdentityProofingQuestionsEvent = LiveEvent<AsyncResult<IdentityProofingQuestionAnswerSet>>()
    /**
     * Builds the request from the raw form strings, so validation has to happen before this call.
     * zipCode goes into both UserPii and Address. The vendor comes from the client's testing
     * configuration, and the returned Job lets the caller cancel the request.
     */
    fun requestIdentityProofingQuestionsAsync(
        authClient: AuthorizationClient,
        firstName: String,
        lastName: String,
        socialSecurityNumber: String,
        birthDate: String,
        address1: String,
        city: String,
        state: String,
        zipCode: String
    ): Job {
        return launchForAsyncResult(requestIdentityProofingQuestionsEvent) {
            requestIdentityProofingQuestions(
                authClient.httpClientInternal,
                UserPii(
                    firstName,
                    lastName,
                    socialSecurityNumber,
                    birthDate,
                    zipCode
                ),
                Address(address1, city, state, zipCode),
                authClient.testingConfiguration.identityProofingVendor
            )
        }
    }
}
