/*
 * Deregisters a FIDO authenticator: it picks the stored registration handle for the configured
 * authenticator type and sends it with the caller's message to the accounts service's UAF
 * deregistration call. It then returns the server's reply message. Whatever happens, the finally
 * block clears local state for that type.
 */
package com.intuit.iip.fido.nnl.transaction

import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.security.deleteFidoData

internal class IntuitNnlDeregTransaction(
    private val authClient: AuthorizationClient,
    private val accountsService: AccountsService,
    private val fidoAuthenticatorType: FidoAuthenticatorType?
) : INnlDeregTransaction {

    override suspend fun dereg(message: String): String {
        return try {
            // Biometric and screen-lock registrations keep separate handles, and a null type sends
            // the request with no handle. If the handle is missing, !! throws before any network
            // call; the finally cleanup still runs and the exception propagates.
            val registrationHandle = when (fidoAuthenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> authClient.getSecureDataInternal().fidoBiometricRegistrationHandle!!
                FidoAuthenticatorType.SCREEN_LOCK -> authClient.getSecureDataInternal().fidoScreenLockRegistrationHandle!!
                null -> null
            }

            val uafDeregRequest = AccountsService.UafDeregRequest(registrationHandle, message)
            val uafDeregResponse = accountsService.uafDereg(uafDeregRequest).await()
            uafDeregResponse.message
        }
        finally {
            // Local FIDO state is cleared whether or not the server call succeeded
            when (fidoAuthenticatorType) {
                null -> authClient.getSecureDataInternal().transactionAsync {
                    deleteFidoData()
                }
                FidoAuthenticatorType.BIOMETRIC -> authClient.disableBiometricLockingInternal()
                FidoAuthenticatorType.SCREEN_LOCK -> authClient.disableScreenLockingInternal()
            }

            // The lock duration is removed only when the FIDO-enabled check reports false after
            // the cleanup above.
            if(!authClient._checkFidoEnabledInternal()) {
                authClient.deleteLockDurationInternal()
            }
        }
    }
}
