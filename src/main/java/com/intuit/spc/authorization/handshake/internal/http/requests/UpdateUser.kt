/*
 * Sends a user-profile update to the accounts service and, if it succeeds, can cache the submitted
 * fields through authProvider. The suspend function builds the request only from the fields that
 * are non-null and awaits the call. It turns identity-server errors into localized messages
 * through rethrowWithMessage. The async wrapper runs it through the networking launcher and
 * reports the outcome to the completion handler on the main dispatcher.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Email
import com.intuit.spc.authorization.handshake.internal.http.data.ius.FullName
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Phone
import com.intuit.spc.authorization.handshake.internal.http.data.ius.User
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.transactions.updateuser.UpdateUserCompletionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal suspend fun HttpClient.updateUser(
    username: String? = null,
    firstName: String? = null,
    lastName: String? = null,
    emailAddress: String? = null,
    phoneNumber: String? = null,
    currentPassword: String? = null,
    newPassword: String? = null,
    operation: String? = "recovery-info",
    shouldUpdateSecureStore: Boolean? = true
) {
    // A name entry is sent if either name part is given. For example, firstName "Ann" with
    // lastName null gives one FullName whose last name is null, and if both are null no names are
    // sent.
    val updatedNames = when {
        firstName != null || lastName != null -> listOf(FullName(firstName = firstName, lastName = lastName))
        else -> null
    }
    // Email and phone are sent as primary, and the phone is typed as RECOVERY.
    val updatedEmail = emailAddress?.let { Email(address = it, isPrimary = true) }
    // With a null phone number the phone list stays null instead of becoming an empty list.
    val updatedPhones = phoneNumber?.let { listOf(Phone(phoneNumber = it, type = "RECOVERY", isPrimary = true)) }
    try {
        // The secure-store write below is reached only after this awaited call returns without
        // throwing.
        accountsService.updateUser(
            operation = operation,
            request = AccountsService.UpdateUserRequest(
                user = User(
                    username,
                    null,
                    updatedNames,
                    updatedEmail,
                    updatedPhones,
                    newPassword
                ),
                currentPassword = currentPassword
            )
        ).await()
        // A null flag counts as false. The store gets the raw arguments, nulls included, and never
        // receives either password.
        if (shouldUpdateSecureStore == true) authProvider.storeUserInfo(
            username,
            firstName,
            lastName,
            emailAddress,
            phoneNumber
        )
    } catch (exception: IUSServiceException) {
        // Known error types are swapped for localized strings, and INVALID_CREDENTIALS and
        // USER_NOT_FOUND share one message. Any other type keeps the exception's own message.
        exception.rethrowWithMessage(
            exception.errorType.let { type ->
                when (type) {
                    IdentityServerErrorType.INVALID_USERNAME -> context.getString(R.string.invalid_username)
                    IdentityServerErrorType.INVALID_CREDENTIALS,
                    IdentityServerErrorType.USER_NOT_FOUND -> context.getString(R.string.welcome_back_error_password_message)
                    IdentityServerErrorType.INVALID_ARGUMENT -> context.getString(R.string.welcome_back_error_password_required_message)
                    IdentityServerErrorType.PASSWORD_IN_USERNAME -> context.getString(R.string.password_in_username)
                    IdentityServerErrorType.DUPLICATE_USER -> context.getString(R.string.duplicate_user_id_error_welcomeback)
                    else -> exception.message
                }
            }
        )
    }
}

/**
 * Leaves operation and shouldUpdateSecureStore at their defaults, so the update runs as
 * "recovery-info" and writes to the secure store.
 */
internal fun HttpClient.updateUserAsync(
    username: String?,
    firstName: String?,
    lastName: String?,
    emailAddress: String?,
    phoneNumber: String?,
    currentPassword: String?,
    newPassword: String?,
    completionHandler: UpdateUserCompletionHandler
): Job = HttpClient.launchNetworking {
    try {
        updateUser(
            username,
            firstName,
            lastName,
            emailAddress,
            phoneNumber,
            currentPassword,
            newPassword
        )
        withContext(Dispatchers.Main) {
            completionHandler.updateUserAsyncCompleted(null)
        }
    } catch (exception: Exception) {
        // Catching Exception means a failure in the secure-store write also reaches the handler,
        // not only request errors.
        withContext(Dispatchers.Main) {
            completionHandler.updateUserAsyncCompleted(exception)
        }
    }
}
