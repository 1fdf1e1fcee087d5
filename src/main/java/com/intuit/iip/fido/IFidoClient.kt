/*
 * Suspending FIDO operations that each report a FidoResult. register and authenticate take a
 * prompt listener. authenticate may also call onSignatureFallback, which does nothing unless a
 * caller supplies one.
 */
package com.intuit.iip.fido

interface IFidoClient {
    suspend fun deleteLocalRegistrations(): FidoResult
    suspend fun deregister(authenticator: FidoAuthenticatorType?): FidoResult
    suspend fun register(authenticator: FidoAuthenticatorType, promptListener: IFidoPromptListener): FidoResult
    suspend fun authenticate(
        authenticator: FidoAuthenticatorType,
        promptListener: IFidoPromptListener,
        onSignatureFallback: () -> Unit = {}
    ): FidoResult
}
