package com.intuit.iip.fido.nnl.transaction

/**
 * Provides operations for both initiating and finishing the
 * registration and authentication operations.
 */
interface INnlInitFinishTransaction {
    /**
     * Initiation operation for FIDO2.
     *
     * @param message as UAF message from the server
     *
     * @throws NnlException if the operation fails.
     * @return Result of processing the message.
     */
    suspend fun init(message: String): String

    /**
     * Finish operation for FIDO2.
     *
     * @param message as UAF message from the server
     *
     * @throws NnlException if the operation fails.
     * @return final result of processing the message.
     */
    suspend fun finish(message: String): String
}
