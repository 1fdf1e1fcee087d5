/*
 * Sends a contact-info status action to the accounts service and turns identity-server errors into
 * localized messages. The suspend function builds the request from the flags, waits for the
 * service call, and then, for a CONTINUE action, stores the username in authProvider. Any
 * IUSServiceException is passed to rethrowWithMessage with a string chosen by its error type. The
 * async wrapper runs that function through launchNetworking and reports the result to the handler
 * on the main dispatcher, with null on success or the caught exception.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.RecordContactInfoStatusHandler
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Email
import com.intuit.spc.authorization.handshake.internal.http.data.ius.FullName
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Phone
import com.intuit.spc.authorization.handshake.internal.http.data.ius.User
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Records the contact info status with IUS.
 */
internal suspend fun HttpClient.recordContactInfoStatus(
    action: RecordContactInfoStatusAction,
    email: String?,
    username: String?,
    firstName: String?,
    lastName: String?,
    phoneNumber: String?,
    password: String?,
    emailUpdateRequired: Boolean,
    usernameUpdateRequired: Boolean,
    fullNameUpdateRequired: Boolean,
    phoneUpdateRequired: Boolean,
    phoneValidationRequired: Boolean,
    passwordRequired: Boolean
) {
    try {
        val actionValue = action.value

        // A user payload is built only for CONTINUE. Any other action sends a null user, so field
        // values are dropped even when their flags are set, but userFields below is still built
        // from the flags.
        val user: User? = if(action == RecordContactInfoStatusAction.CONTINUE){
            // Each field is filled only when its flag is true and is null otherwise; the second
            // positional argument is always null. For example, with only emailUpdateRequired true
            // and email "x", the user carries just Email(address = "x", isPrimary = true).
            val fieldsToUpdate:User = User(
                username.takeIf{
                    usernameUpdateRequired
                },
                null,
                listOf(
                    FullName(
                        firstName= firstName,
                        lastName = lastName
                    )
                ).takeIf{
                    // The name list is built before the flag is checked. With the flag true and
                    // both names null, it still sends one FullName whose values are null.
                    fullNameUpdateRequired
                },
                email.takeIf{
                    emailUpdateRequired
                }?.let{ emailValue->
                    Email(
                        address = emailValue,
                        isPrimary= true
                    )
                },
                phoneNumber.takeIf {
                    // The phone is sent when either an update or a validation is required. It
                    // always goes as a primary number of type "RECOVERY".
                    phoneUpdateRequired || phoneValidationRequired
                }?.let {phoneValue ->
                    listOf(
                        Phone(
                            phoneNumber = phoneValue,
                            type = "RECOVERY",
                            isPrimary = true
                        )
                    )
                }
            )
            fieldsToUpdate
        }else{
            null
        }

        // listOfNotNull drops the entries whose flags are false, so email true, phone false and
        // fullName true give ["email", "fullName"]. Username is never listed here, even when
        // usernameUpdateRequired is true.
        val requestedFields: List<String> = listOfNotNull(
            "email".takeIf { emailUpdateRequired },
            "phone".takeIf { phoneUpdateRequired || phoneValidationRequired },
            "fullName".takeIf { fullNameUpdateRequired }
        )

        // The password is sent only when it is required and the action is CONTINUE; otherwise
        // currentPassword is null.
        val passwordValue = (password.takeIf{
            passwordRequired && action == RecordContactInfoStatusAction.CONTINUE
        })

        val service = accountsService.recordContactInfoStatus(
            AccountsService.RecordContactInfoStatusRequest(
                action = actionValue,
                user = user,
                userFields = requestedFields,
                currentPassword = passwordValue
            )
        )
        // This suspends until the call finishes, so the username below is stored only after the
        // service call completes without throwing.
        service.await()
        // Store the username in the auth provider
        if(action == RecordContactInfoStatusAction.CONTINUE){
            // A null username leaves the value already held by authProvider unchanged.
            username?.let {
                authProvider.username = it
            }
        }
    } catch (e: IUSServiceException) {
        // The error type picks a localized message. Unlisted types keep the exception's own text.
        val customMessage = when (e.errorType) {
            IdentityServerException.IdentityServerErrorType.INVALID_USERNAME -> {
                context.getString(R.string.invalid_username)
            }
            // A missing user and wrong credentials deliberately share one message.
            IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND,
            IdentityServerException.IdentityServerErrorType.INVALID_CREDENTIALS ->{
                context.getString(R.string.welcome_back_error_password_message)
            }
            IdentityServerException.IdentityServerErrorType.PASSWORD_IN_USERNAME -> {
                context.getString(R.string.password_in_username)
            }
            IdentityServerException.IdentityServerErrorType.DUPLICATE_USER -> {
                context.getString(R.string.duplicate_user_id_error_welcomeback)
            }
            IdentityServerException.IdentityServerErrorType.INVALID_ARGUMENT ->{
                context.getString(R.string.welcome_back_error_password_required_message)
            }
            else -> {
                // This may be null if the exception carries no message.
                e.message // Default to the exception's own message
            }
        }
        e.rethrowWithMessage(customMessage)
    }
}
internal fun HttpClient.recordContactInfoStatusAsync(
    action: RecordContactInfoStatusAction,
    email: String?,
    username: String?,
    firstName: String?,
    lastName: String?,
    phoneNumber: String?,
    password: String?,
    emailUpdateRequired: Boolean,
    usernameUpdateRequired: Boolean,
    fullNameUpdateRequired: Boolean,
    phoneUpdateRequired: Boolean,
    phoneValidationRequired: Boolean,
    passwordRequired: Boolean,
    onComplete: RecordContactInfoStatusHandler
): Job = HttpClient.launchNetworking {
    try {
        recordContactInfoStatus(
            action = action,
            email = email,
            username = username,
            firstName = firstName,
            lastName = lastName,
            phoneNumber = phoneNumber,
            password = password,
            emailUpdateRequired = emailUpdateRequired,
            usernameUpdateRequired = usernameUpdateRequired,
            fullNameUpdateRequired = fullNameUpdateRequired,
            phoneUpdateRequired = phoneUpdateRequired,
            phoneValidationRequired = phoneValidationRequired,
            passwordRequired = passwordRequired
        )
        withContext(Dispatchers.Main) { onComplete.recordContactInfoStatusCompleted(null) }
    } catch (e: Exception) {
        // This catches any Exception, including the one raised by rethrowWithMessage, so the
        // handler receives every failure on the main dispatcher instead of the coroutine.
        withContext(Dispatchers.Main) { onComplete.recordContactInfoStatusCompleted(e) }
    }
}
