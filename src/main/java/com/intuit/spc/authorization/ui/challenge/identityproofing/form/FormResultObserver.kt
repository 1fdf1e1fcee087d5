/*
 * Relays the result of the identity-proofing request back to the form fragment that created it. It
 * first dismisses the progress dialog shown when the request was sent. On success it posts the
 * answer set to the form model's `onFormSubmitted` stream. On failure it reports a metrics error
 * and shows a dismissable error dialog whose callback re-enables Continue.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing.form

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.async.AsyncResult

class FormResultObserver(private val fragment: IdentityProofingFormFragment) : Observer<AsyncResult<IdentityProofingQuestionAnswerSet>> {

    override fun onChanged(asyncResult: AsyncResult<IdentityProofingQuestionAnswerSet>) {
        fragment.dismissProgressDialog()
        // The progress dialog is dismissed before branching, so it closes on both outcomes.
        when (asyncResult) {
            is AsyncResult.Success -> {
                (fragment.identityProofingFormModel.onFormSubmitted as MutableLiveData<IdentityProofingQuestionAnswerSet>).postValue(asyncResult.result)
            }
            is AsyncResult.Error -> {
                // The HTTP status is reported only for `AuthorizationServerException`; any other
                // failure, or a null status code, is sent as "-1".
                fragment.metricsContext.broadcastError(
                    MetricsEventName.IDENTITY_PROOFING_PROFILE_VERIFY_FAILURE,
                    fragment.javaClass.`package`?.name,
                    (asyncResult.exception as? AuthorizationServerException)?.httpStatusCode?.toString() ?: "-1",
                    asyncResult.exception.message
                )
                // `onContinueClicked` left Continue disabled, so this callback is how the user
                // gets to submit again after a failure.
                fragment.showCancelableDialog(
                    fragment.getString(R.string.default_error),
                    asyncResult.exception.localizedMessage
                ) {
                    fragment.enableContinue()
                }
            }
        }
    }
}
