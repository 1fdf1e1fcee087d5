package com.intuit.iip.fido.nnl.transaction

/**
 * Provides an operation for performing FIDO2 local deregistrations.
 */
interface INnlLocalDeregTransaction {
    /**
     * Deregistration operation for FIDO2 on the local device.
     *
     * @throws NnlException if the operation fails.
     */
    suspend fun dereg()
}
