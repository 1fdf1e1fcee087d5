package com.intuit.iip.fido.nnl.transaction

/**
 * Provides a single operation for a FIDO2 Deregistration operation.
 */
interface INnlDeregTransaction {
    /**
     * Deregistration operation for FIDO2.
     *
     * @param message as UAF message from the server
     *
     * @throws NnlException if the operation fails.
     * @return Result of processing the message.
     */
    suspend fun dereg(message: String): String
}
