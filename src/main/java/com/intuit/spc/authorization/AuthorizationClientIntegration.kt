package com.intuit.spc.authorization

/**
 * Both lookups return nullable clients, so callers must handle a missing client.
 */
interface AuthorizationClientIntegration {
    /**
     * Get an [AuthorizationClient] for the identity that is currently
     * authorized in the given slot.
     *
     * @param authorizedIdentitySlot: The slot
     *
     * @return an [AuthorizationClient] instance
     */
    fun getAuthorizationClient(authorizedIdentitySlot: Int): AuthorizationClient?

    /**
     * Get the default [AuthorizationClient].
     *
     * @return an [AuthorizationClient] instance
     */
    val defaultAuthorizationClient: AuthorizationClient?
}
