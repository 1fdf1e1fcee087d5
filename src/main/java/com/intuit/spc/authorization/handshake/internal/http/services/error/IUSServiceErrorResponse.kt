/*
 * Turns an error body from the IUS service, read by Gson into three nullable fields, into a
 * localized IUSServiceException. handleResponse is the entry point: it treats a body with neither
 * code nor message as no error, and otherwise parses the code into an IdentityServerErrorType,
 * maps that type to a string resource and throws. Lockout errors go through getLockoutMessage,
 * which reads a duration from responseDetail and falls back to a fixed message. Types with no
 * mapping get a message built from the raw code and server text.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType
import com.intuit.spc.authorization.handshake.internal.exception.helper.ExceptionUtility
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import okhttp3.Response

/**
 * Field names match the JSON keys through SerializedName, and each field is nullable because the
 * server may leave any of them out.
 */
data class IUSServiceErrorResponse(
    @SerializedName("responseCode")
    val responseCode: String?,
    @SerializedName("responseMessage")
    val responseMessage: String?,
    @SerializedName("responseDetail")
    val responseDetail: String?
) :
    ServiceErrorResponse {

    // responseDetail carries the lockout duration in seconds after an '='
    fun getLockoutMessage(androidContext: Context): String {
        val serverLockoutMessage =
            if (responseDetail.isNullOrBlank()) {
                androidContext.getString(R.string.account_locked_out)
            }else {
                // Splitting "lockout=300" gives ["lockout", "300"], so parts[1] is 300.
                // dropLastWhile removes trailing empty pieces, so "lockout=" leaves one part and
                // takes the generic message, and anything after a second '=' is ignored.
                val parts = responseDetail.split('=').dropLastWhile { it.isEmpty() }
                if (parts.size < 2) {
                    androidContext.getString(R.string.account_locked_out)
                }else{
                    // A non-numeric value is logged and mapped to 0, which the check below sends
                    // to the generic message, so a malformed detail does not make this method
                    // throw.
                    val durationInt = try {
                         parts[1].toInt()
                    } catch (e: NumberFormatException) {
                        Logger.instance.logError("Unable to parse lockout duration: $e")
                        0
                    }
                    // Zero and negative durations also get the generic text; only a positive count
                    // is widened to Long and passed on for a duration-specific description.
                    if (durationInt > 0) {
                        ExceptionUtility.generateAccountLockoutErrorDescription(
                            androidContext, durationInt.toLong())
                    } else {
                        androidContext.getString(R.string.account_locked_out)
                    }
                }
            }
        return serverLockoutMessage
    }

    @Throws(IUSServiceException::class)
    override fun handleResponse(
        response: Response,
        context: Context,
        authProvider: AuthProvider
    ) {

        // A body that carries only responseDetail also counts as no error, because neither field
        // checked here is set.
        if (null == responseCode && null == responseMessage) {
            //Not an error response
            return
        }
        // The data class toString puts all three fields into the log line.
        Logger.instance.logError(toString())

        val errorType = IdentityServerErrorType.parse(responseCode)

        val exceptionMessage: String = when(errorType) {
            IdentityServerErrorType.LOCKED_OUT -> getLockoutMessage(context)
            IdentityServerErrorType.INVALID_USERNAME -> context.getString(R.string.error_invalid_username_message)
            IdentityServerErrorType.INACTIVE_IDENTITY -> context.getString(R.string.inactive_account)
            IdentityServerErrorType.ACCESS_DENIED -> context.getString(R.string.access_denied)
            IdentityServerErrorType.DUPLICATE_USER -> context.getString(R.string.duplicate_user_id_error_generic)
            // The two confirmation-code failures share one message, as do the two address errors
            // below.
            IdentityServerErrorType.INVALID_TOTP_CODE,IdentityServerErrorType.INVALID_CONFIRMATION_ID ->
                context.getString(R.string.mfa_confirmation_code_entry_failure_dialog_message_text)
            IdentityServerErrorType.NOT_SUPPORTED_PHONE -> context.getString(R.string.mfa_sms_oow_unsupported_phone_number)
            IdentityServerErrorType.MISMATCHING_PII -> context.getString(R.string.mismatching_pii)
            IdentityServerErrorType.INVALID_ADDRESS,
            IdentityServerErrorType.MISSING_ADDRESS ->
                context.getString(R.string.address_error)
            IdentityServerErrorType.IDP_DISABLED ->
                context.getString(R.string.request_not_processed)
            IdentityServerErrorType.IDP_SESSION_TIMEOUT ->
                context.getString(R.string.mfa_confirmation_code_entry_expiry_dialog_message_text)
            IdentityServerErrorType.MAX_LIMIT_EXCEEDED ->
                context.getString(R.string.mfa_confirmation_code_entry_max_attempts_exceeded_message_text)
            IdentityServerErrorType.PREVIOUSLY_USED_PASSWORD ->
                context.getString(R.string.update_password_previously_used_password)
            IdentityServerErrorType.INVALID_IAM_TICKET ->
                context.getString(R.string.update_password_invalid_iam_ticket)
            IdentityServerErrorType.REAUTHENTICATION_REQUIRED ->
                context.getString(R.string.sign_in_required)
            IdentityServerErrorType.CHALLENGE_TOKEN_INVALID ->
                context.getString(R.string.unexpected_error_try_again_later)
            else -> {
                // The server text prefers responseMessage and falls back to responseDetail when
                // the message is null.
                ExceptionUtility.generateServerErrorMessage(responseCode,
                        responseMessage ?: responseDetail, context)
            }
        }

        // Every path past the early return ends here, so callers see the error only as this
        // exception, which carries the parsed type, the HTTP status code and the chosen message.
        throw IUSServiceException(errorType, response.code, exceptionMessage)
    }

}
