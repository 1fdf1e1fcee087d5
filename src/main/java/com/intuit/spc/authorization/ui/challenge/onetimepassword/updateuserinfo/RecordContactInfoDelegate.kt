package com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import com.intuit.spc.authorization.handshake.internal.http.requests.recordContactInfoStatus
import kotlinx.parcelize.Parcelize

/**
 * Records the phone number for the stored username with e-sign and EULA accepted and every
 * marketing opt-in off.
 */
@Parcelize
internal class RecordContactInfoDelegate(
    private val username: String
) : UpdateUserInfoDelegate {
    /**
     * An OTP is started only for a non-blank password; null, empty or whitespace-only passwords
     * skip it.
     */
    override suspend fun updateUserInfo(
        authClient: AuthorizationClient,
        fullPhoneNumber: String,
        currentPassword: String?
    ) = authClient.httpClientInternal.recordContactInfoStatus(
        action = RecordContactInfoStatusAction.CONTINUE,
        currentContactInformationChallengeToken = null,
        username = username,
        firstName = null,
        lastName = null,
        phone = fullPhoneNumber,
        password = currentPassword,
        emailOffersOpt = false,
        mailOffersOpt = false,
        phoneOffersOpt = false,
        eSignOpt = true,
        eulaOpt = true,
        initiateOtp = currentPassword?.isNotBlank() == true
    )
}
