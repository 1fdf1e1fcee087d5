/*
 * Turns a parsed authorization-server error body into cleanup of stored data followed by an
 * AuthorizationServerException. handleResponse acts only when error or errorDescription is
 * present. It logs the object, then builds an inner AuthorizationErrorHandler that reads the outer
 * instance's fields. The handler first deletes stored data according to the error kind, then
 * throws an exception carrying a user-facing message. That message is picked by errorReason first,
 * then by error kind, and otherwise falls back to a tagged listing of every field.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.helper.ExceptionUtility
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.security.SecureDataException

import java.util.Locale

import okhttp3.Response

/**
 * Class representing the auth server error response object.
 */
internal data class AuthorizationServiceErrorResponse(
        @SerializedName("error")
        val error: String?,

        @SerializedName("error_description")
        val errorDescription: String?,

        @SerializedName("x_error_reason")
        val errorReason: String?,

        @SerializedName("x_error_reason_detail")
        val errorReasonDetail: String?,

        @SerializedName("error_uri")
        val errorUri: String?
):ServiceErrorResponse {
    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        // When both error and errorDescription are null, nothing is logged or thrown and the
        // method returns normally.
        if (error != null || errorDescription != null) {
            Logger.getInstance().logError(toString())

            // handleServerError must run before throwServerException, because the throw ends the
            // call and any cleanup placed after it would never happen.
            AuthorizationErrorHandler(context,authProvider).apply {
                handleServerError()
                throwServerException()
            }
        }
    }


    inner class AuthorizationErrorHandler (val context: Context, val authProvider: AuthProvider){
        /**
         * Parsed once when the handler is built, so handleServerError, throwServerException and
         * getErrorMessage all see the same error kind.
         */
        val serverError = AuthorizationServerError.parse(error)

        fun handleServerError() {
            try {
                when (serverError) {
                    AuthorizationServerError.INVALID_CLIENT,
                    AuthorizationServerError.UNAUTHORIZED_CLIENT -> {
                        Logger.getInstance().logInfo("Calling SecureData.deleteAll() due to $serverError")
                        // An invalid or unauthorized client wipes all stored data, not just
                        // tokens.
                        authProvider.deleteAllData()
                    }
                    AuthorizationServerError.INVALID_GRANT -> {
                        // The reason is lowercased with the default locale and compared exactly,
                        // so "USER_NOT_IN_REALM" also skips the deletion. A null reason still
                        // clears token data.
                        if (errorReason?.lowercase(Locale.getDefault()) != "user_not_in_realm") {
                            Logger.getInstance().logInfo("Calling SecureData.deleteTokenData() due to INVALID_GRANT error")
                            authProvider.deleteTokenData()
                        }
                    }
                    else -> {
                        // No other error types require handling.
                    }
                }
            } catch (e: SecureDataException) {
                // Deletion failures are logged and swallowed, so the caller still reaches
                // throwServerException and gets the server error rather than a storage error.
                Logger.getInstance().log(e)
            }
        }

        fun throwServerException() {
            // This always throws, so the handler's work ends here.
            throw AuthorizationServerException(
                getErrorMessage(serverError),
                errorDescription,
                errorReason,
                errorReasonDetail,
                serverError
            )
        }

        fun getErrorMessage(serverError: AuthorizationServerError): String {
            // Get account lockout error message.
            return when {
                // Reason checks come before error-kind checks. For example, INVALID_GRANT with
                // reason "account_lockout" yields the lockout message, not
                // unexpected_error_try_again. A null errorReason makes both equals calls false.
                errorReason.equals("account_lockout", ignoreCase = true) -> context.getLockoutMessage
                // Get user not found error message.
                errorReason.equals("user_not_in_realm", ignoreCase = true) -> context.getString(R.string.user_not_in_realm)
                serverError == AuthorizationServerError.INVALID_GRANT -> context.getString(R.string.unexpected_error_try_again)
                serverError == AuthorizationServerError.INVALID_TOKEN -> context.getString(R.string.mfa_confirmation_code_entry_expiry_dialog_message_text)
                else -> {
                    // Get default error message.
                    val serverErrorTag = context.getString(R.string.alert_dialog_server_error_tag)
                    val errorDescriptionTag = context.getString(R.string.alert_dialog_error_description_tag)
                    val errorReasonTag = context.getString(R.string.alert_dialog_error_reason_tag)
                    // Each tag precedes its value in double quotes, and a null field is rendered
                    // as the text null. For example, it gives tag"INVALID_SCOPE", tag"null", and
                    // so on.
                    val errorReasonDetailTag = context.getString(R.string.alert_dialog_error_reason_detail_tag)

                    "$serverErrorTag\"$serverError\", $errorDescriptionTag" +
                            "\"$errorDescription\", $errorReasonTag\"$errorReason\", $errorReasonDetailTag" +
                            "\"$errorReasonDetail\""
                }
            }
        }
        /**
         * Extension property on [Context] to be used for getting lockout error description.
         */
        val Context.getLockoutMessage: String
            get() {
                // Starting at 0 means a null, non-numeric, zero or negative detail falls through
                // to the generic account_locked_out string.
                var lockoutDuration = 0
                try {
                    // For example, detail "30" gives a duration of 30, while "abc" throws
                    // NumberFormatException, which is logged, and the duration stays 0.
                    errorReasonDetail?.let { lockoutDuration = it.toInt() }
                } catch (e: NumberFormatException) {
                    Logger.getInstance().logError("Unable to parse lockout duration: $e")
                }
                if (lockoutDuration > 0) {
                    return ExceptionUtility.generateAccountLockoutErrorDescription(this, lockoutDuration.toLong())
                }
                return getString(R.string.account_locked_out)
            }
    }

    companion object
}
