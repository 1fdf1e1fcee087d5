/*
 * Fetches contact-info status from the accounts service and reports it to a completion handler.
 * The suspend function only awaits the request. The async wrapper runs it in a networking
 * coroutine. It pulls the email, username, first and last name and recovery phone out of the
 * response. It then switches to the main dispatcher before calling back with success or failure.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.CheckContactInfoStatusCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService

suspend fun HttpClient.checkContactInfoStatus(): AccountsService.CheckContactInfoStatusResponse {
    return accountsService.checkContactInfoStatus().await()
}

fun HttpClient.checkContactInfoStatusAsync(onComplete: CheckContactInfoStatusCompletionHandler): Job =
    HttpClient.launchNetworking {
        try {
            val response = checkContactInfoStatus()
            withContext(Dispatchers.Main) {
                // Each safe-call chain yields null for any part the response lacks instead of
                // failing.
                val address: String? = response.user?.email?.address
                val username: String? = response.user?.username
                // Only the first fullNameList entry is read; an empty list makes get(0) throw,
                // which the catch below reports as failure.
                val firstName: String? = response.user?.fullNameList?.get(0)?.firstName
                val lastName: String? = response.user?.fullNameList?.get(0)?.lastName
                // Takes the first phone whose type equals "recovery" in any letter case, or null
                // when none matches.
                val phoneNumber: String? =
                    response.user?.phoneList?.find { it.type.equals("recovery", ignoreCase = true) }?.phoneNumber

                onComplete.onCheckContactInfoStatusCompleted(
                    response.emailUpdateRequired,
                    response.phoneUpdateRequired,
                    response.phoneConfirmationRequired,
                    response.fullNameUpdateRequired,
                    address,
                    username,
                    firstName,
                    lastName,
                    phoneNumber
                )
            }
        } catch (e: Exception) {

            // Errors from the request or from reading fields reach the handler on the main
            // dispatcher, like the success callback.
            withContext(Dispatchers.Main) {
                onComplete.onCheckContactInfoStatusFailed(e)
            }
        }
    }
