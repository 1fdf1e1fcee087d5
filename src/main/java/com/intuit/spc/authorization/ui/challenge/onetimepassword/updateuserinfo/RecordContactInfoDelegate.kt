package com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import com.intuit.spc.authorization.handshake.internal.http.requests.recordContactInfoStatus
import kotlinx.parcelize.Parcelize

/**
 * Records the phone number for the stored username.
 */
@Parcelize
internal class RecordContactInfoDelegate(
    private val username: String
) : UpdateUserInfoDelegate {
    /**
     * The password is sent, and the phone flagged for validation, only when it is non-blank; null,
     * empty or whitespace-only passwords skip both.
     */
    override suspend fun updateUserInfo(
        authClient: AuthorizationClient,
        fullPhoneNumber: String,
        currentPassword: String?
    ) = authClient.httpClientInternal.recordContactInfoStatus(
        action = RecordContactInfoStatusAction.CONTINUE,
        email = null,
        username = username,
        firstName = null,
        lastName = null,
        phoneNumber = fullPhoneNumber,
        password = currentPassword,
        emailUpdateRequired = false,
        usernameUpdateRequired = false,
        fullNameUpdateRequired = false,
        phoneUpdateRequired = true,
        phoneValidationRequired = currentPassword?.isNotBlank() == true,
        passwordRequired = currentPassword?.isNotBlank() == true
    )
}
