/*
 * Runs every data store job on one background thread and caches the loaded items between
 * transactions. Construction queues the store's initialization on that thread, so jobs queued
 * later run after it. A transaction loads the cache if needed, hands it to a transaction from the
 * factory, and saves and recaches only when that transaction reports changes. Failures in
 * transactions and deletion are logged and rethrown as SecureDataException.
 */
package com.intuit.spc.authorization.handshake.internal.security

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.DataProtection
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

open class DataStoreAccess<T: DataStoreTransaction>(context: Context, val dataProtection: DataProtection,
        private val transactionFactory: DataStoreTransactionFactory<T>) : CoroutineScope {

    /**
     * A single-thread dispatcher, so cachedItems is touched by one thread only and queued jobs run
     * in order.
     */
    override val coroutineContext: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private var cachedItems: Map<String, Any>? = null

    init {
        // Initialize data storage
        launch {
            try {
                val directory = context.getDir("Authorization", Context.MODE_PRIVATE)
                dataProtection.initialize(directory)
            } catch (t: Throwable) {
                Logger.instance.log(t)
            }
        }
    }

    fun deleteAllDataAsync(): Deferred<Unit> {
        return async {
            try {
                // Clearing the cache first makes the next transaction reload from storage.
                cachedItems = null
                dataProtection.deleteData()
            } catch (t: Throwable) {
                Logger.instance.log(t)
                throw SecureDataException(t.message, t)
            }
        }
    }

    fun <R> transactionAsync(actions: T.() -> R): Deferred<R> {
        return async {
            try {
                if(cachedItems == null) {
                    // Load Data
                    val datastore = dataProtection.loadDatastore()
                    // A missing store fails the transaction rather than starting from an empty
                    // cache.
                    cachedItems = datastore?.items ?: throw Exception("Failed to load datastore for cache")
                }
                val transaction = transactionFactory.createTransaction(cachedItems!!)
                // Delegate
                val result = actions(transaction)
                // If data was modified, save it
                if(transaction.wasDataModified) {
                    // The stored object is reloaded so that only its items are replaced and any
                    // other content it holds is kept.
                    val datastore = dataProtection.loadDatastore() ?: throw Exception("Failed to load datastore before save")
                    datastore.items = transaction.data
                    dataProtection.saveDatastore(datastore)
                    cachedItems = transaction.data
                }
                return@async result
            } catch (t: Throwable) {
                Logger.instance.log(t)
                throw SecureDataException(t.message, t)
            }
        }
    }
    fun <R> transactionBlocking(actions: T.() -> R): R {
        // Blocks the calling thread until the queued transaction finishes.
        return runBlocking { transactionAsync(actions).await() }
    }

    fun transferDataFromAsync(sourceSecureData: DataStoreAccess<T>): Deferred<Unit> {
        // Starts in the source's scope but runs on this store's thread, so the copy is ordered
        // with this store's own transactions.
        return sourceSecureData.async {
            withContext(this@DataStoreAccess.coroutineContext) {
                val result = dataProtection.transferDataFrom(sourceSecureData.dataProtection)
                if (!result) {
                    throw IntuitAuthorizationException("Session transfer was unsuccessful.")
                }
                // Empty the cached values
                cachedItems = null
            }
        }
    }
}
