/*
 * Sends a new full phone number and the current password, which may be null, through the internal
 * HTTP client's updateUser request. It has no fields, so parceling it stores nothing.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.requests.updateUser
import kotlinx.parcelize.Parcelize

@Parcelize
internal class UpdateUserDelegate : UpdateUserInfoDelegate {
    override suspend fun updateUserInfo(
        authClient: AuthorizationClient,
        fullPhoneNumber: String,
        currentPassword: String?
    ) = authClient.httpClientInternal.updateUser(
        phoneNumber = fullPhoneNumber,
        currentPassword = currentPassword
    )
}
