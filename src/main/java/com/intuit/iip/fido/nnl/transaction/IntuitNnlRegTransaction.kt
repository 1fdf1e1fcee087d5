/*
 * Performs the two server steps of FIDO UAF registration for one authenticator type, sending that
 * type's policy with each message. init forwards the caller's message and returns the server's
 * reply. finish does the same and then persists the returned registration handle and user
 * pseudonym through the auth provider.
 */
package com.intuit.iip.fido.nnl.transaction

import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext

internal class IntuitNnlRegTransaction(
    private val authProvider: AuthProvider,
    private val accountsService: AccountsService,
    private val fidoAuthenticatorType: FidoAuthenticatorType
) : INnlInitFinishTransaction {

    override suspend fun init(message: String): String {
        val uafRegRequest = AccountsService.UafRegRequest(fidoAuthenticatorType.nnlPolicy, message)
        val uafRegResponse = accountsService.uafRegInit(uafRegRequest).await()
        return uafRegResponse.message
    }

    override suspend fun finish(message: String): String {
        val uafRegRequest = AccountsService.UafRegRequest(fidoAuthenticatorType.nnlPolicy, message)

        // Only the finish step uses the captcha-aware await, tagged with the FIDO registration
        // context; init uses a plain await.
        val uafRegResponse = accountsService.uafRegFinish(uafRegRequest).awaitWithPossibleCaptcha(CaptchaCallingContext.FIDO_REG)

        // The registration is stored only after a finish response arrives, so a failed finish
        // persists nothing here.
        authProvider.storeFidoRegistration(
            fidoAuthenticatorType,
            uafRegResponse.registrationHandle,
            uafRegResponse.userIdPseudonym
        )
        return uafRegResponse.message
    }
}
