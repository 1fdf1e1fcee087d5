/*
 * Verifies a sign-in challenge code by wrapping the code and the challenge type's MFA option in a
 * challenge token and sending it through the internal HTTP client, returning whatever result that
 * request yields. Any exception from the request becomes a VerifyOneTimePasswordException with a
 * localized title, a message and an error action, and the original exception is kept as its cause.
 * Message, title and action are each chosen in turn from the exception's type and error code, so
 * later checks can overwrite values set by earlier ones.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType
import com.intuit.spc.authorization.handshake.internal.http.data.toMfaOption
import com.intuit.spc.authorization.handshake.internal.http.requests.VerifySignInChallengeCodeException
import com.intuit.spc.authorization.handshake.internal.http.requests.verifySignInChallengeCode
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType
import kotlinx.parcelize.Parcelize

@Parcelize
internal class SignInChallengeCodeVerifier(
    val useClientCredentials: Boolean
) : OneTimePasswordVerifier {
    override suspend fun verifyOneTimePassword(
        authClient: AuthorizationClient,
        oneTimePassword: String,
        challengeType: ChallengeType
    ): VerifyOneTimePasswordResult =
        try {
            // The try block's value is the method's result. The catch block never returns, so
            // every failure leaves as a VerifyOneTimePasswordException.
            authClient.httpClientInternal.verifySignInChallengeCode(
                challengeToken = ChallengeToken(
                    type = challengeType.toMfaOption(),
                    value = oneTimePassword
                ),
                useClientCredentials = useClientCredentials
            )
        } catch (e: Exception) {
            // Falls back to the default error string when the exception message is null or empty.
            // It is a var because the SMS branch and the valid-code branch below replace or extend
            // it.
            var exceptionMessage: String? = e.message.takeUnless(String?::isNullOrEmpty)
                ?: authClient.contextInternal.getString(R.string.default_error)

            when (challengeType) {
                // Only SMS challenges can rewrite the message, and only for an invalid
                // confirmation ID. Other challenge types keep the message chosen above.
                ChallengeType.SMS, ChallengeType.SMS_OOW -> {
                    // If the server returns an invalid confirmation ID error when verifying the SMS
                    // challenge, display a more specific error message.
                    if (
                        e is IdentityServerException
                        && e.identityServerErrorType == IdentityServerErrorType.INVALID_CONFIRMATION_ID
                    ) {
                        exceptionMessage = authClient.contextInternal.getString(
                            R.string.SMS_confirmation_code_entry_failure_dialog_message_text
                        )
                    }
                }

                else -> {}
            }

            // These defaults stay in place when the exception is none of the types checked below:
            // the generic MFA title and action NONE.
            var errorTitleText = R.string.mfa_error_alert_dialog_title
            var errorAction = VerifyOneTimePasswordErrorAction.NONE

            // When the exception reports the code as valid, the title becomes the unexpected-error
            // text and the action becomes SIGN_IN_AGAIN. The sign-in-again text is appended after
            // a space, so a message "X" becomes "X " followed by that prompt.
            if (e is VerifySignInChallengeCodeException && e.isCodeValid) {
                errorTitleText = R.string.sorry_unexpected_error_occurred

                // append a prompt to sign in again
                exceptionMessage =
                    exceptionMessage + " " + authClient.contextInternal.getString(R.string.generic_sign_in_again)

                errorAction = VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN
            } else if (e is IdentityServerException || e is AuthorizationServerException) {
                errorTitleText = R.string.mfa_confirmation_code_entry_failure_dialog_title_text
            }

            // This mapping runs after the branch above and can overwrite its action. For example,
            // an IdentityServerException with ACCESS_DENIED ends with the confirmation-failure
            // title and SIGN_IN_AGAIN. One with MAX_LIMIT_EXCEEDED gets
            // RETURN_TO_CHALLENGE_OPTIONS_LIST instead. Error codes not listed here keep the
            // action that was already set.
            if (e is IdentityServerException) {
                when (e.identityServerErrorType) {
                    IdentityServerErrorType.SERVICE_INTERNAL_ERROR,
                    IdentityServerErrorType.MAX_LIMIT_EXCEEDED,
                    IdentityServerErrorType.NOT_SUPPORTED_PHONE,
                    IdentityServerErrorType.IDP_USER_DENIED -> {
                        errorAction = VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST
                    }

                    IdentityServerErrorType.ACCESS_DENIED -> {
                        errorAction = VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN
                    }

                    else -> {} // intentional no-op
                }
            } else if (e is AuthorizationServerException) {
                when (e.serverError) {
                    AuthorizationServerError.TEMPORARILY_UNAVAILABLE -> {
                        errorAction = VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST
                    }

                    AuthorizationServerError.INVALID_TOKEN -> {
                        errorAction = VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN
                    }

                    else -> {} // intentional no-op
                }
            }

            // The title resource ID is turned into a string only here, after every branch has had
            // the chance to change it.
            throw VerifyOneTimePasswordException(
                title = authClient.contextInternal.getString(errorTitleText),
                errorAction = errorAction,
                message = exceptionMessage,
                cause = e
            )
        }
}
