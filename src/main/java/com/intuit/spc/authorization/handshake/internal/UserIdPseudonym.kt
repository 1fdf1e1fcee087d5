package com.intuit.spc.authorization.handshake.internal

/**
 * Reads the pseudonymous user id stored for a client.
 */
internal object UserIdPseudonym {
    fun getInternalUserIdPseudonym(authClient: AuthorizationClientInternal): String? =
        authClient.secureDataInternal.userIdPseudonym
}
