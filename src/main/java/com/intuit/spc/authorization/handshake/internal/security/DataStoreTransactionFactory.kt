package com.intuit.spc.authorization.handshake.internal.security

/**
 * A [DataStoreTransactionFactory] can be used to create a [DataStoreTransaction] instance of type [T] from a [Map].
 *
 * @param T the type to be created by this [DataStoreTransactionFactory]
 */
interface DataStoreTransactionFactory<T : DataStoreTransaction> {

    /**
     * Creates an instance of [T] from the given [data]
     *
     * @param data the backing data in which to create the [T] from
     * @return an instance of [T] created from [data]
     */
    fun createTransaction(data: Map<String, Any>): T

}
