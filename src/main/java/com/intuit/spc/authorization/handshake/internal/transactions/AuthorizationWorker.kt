package com.intuit.spc.authorization.handshake.internal.transactions

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * A worker containing the scope whose dispatcher runs on the authorization task executor.
 */
internal object AuthorizationWorker: CoroutineScope {
    /**
     * Evaluated on every access, so each use wraps whatever executor is returned at that moment in
     * a new dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = AuthorizationTask.getExecutor().asCoroutineDispatcher()
}
