package com.intuit.iip.fido.nnl.transaction

import com.intuit.iip.fido.FidoAuthenticatorType

/**
 * Factory for retrieving transactions specific to one of the available
 * [FidoAuthenticatorType]s.
 */
interface INnlTransactionFactory {
    /**
     * Creates a [INnlInitFinishTransaction] instance that performs authentication operations
     * with the provided [FidoAuthenticatorType].
     *
     * @param authenticatorType the [FidoAuthenticatorType] used to perform the operation.
     * @return a new [INnlInitFinishTransaction] instance which is configured use the same
     *          [FidoAuthenticatorType] provided for every operation.
     */
    fun createAuthTransaction(authenticatorType: FidoAuthenticatorType): INnlInitFinishTransaction

    /**
     * Creates a [INnlDeregTransaction] instance that performs deregistration operations
     * with the provided [FidoAuthenticatorType].
     *
     * @param authenticatorType the [FidoAuthenticatorType] used to perform the operation.
     * @return a new [INnlDeregTransaction] instance which is configured use the same
     *          [FidoAuthenticatorType] provided for every operation.
     */
    fun createDeregTransaction(authenticatorType: FidoAuthenticatorType?): INnlDeregTransaction

    /**
     * Creates a [INnlInitFinishTransaction] instance that performs registration operations
     * with the provided [FidoAuthenticatorType].
     *
     * @param authenticatorType the [FidoAuthenticatorType] used to perform the operation.
     * @return a new [INnlInitFinishTransaction] instance which is configured use the same
     *          [FidoAuthenticatorType] provided for every operation.
     */
    fun createRegTransaction(authenticatorType: FidoAuthenticatorType): INnlInitFinishTransaction

    /**
     * Creates a [INnlLocalDeregTransaction] instance that performs local deregistration operations.
     *
     * @return a new [INnlLocalDeregTransaction] instance.
     */
    fun createLocalDeregTransaction(): INnlLocalDeregTransaction
}
