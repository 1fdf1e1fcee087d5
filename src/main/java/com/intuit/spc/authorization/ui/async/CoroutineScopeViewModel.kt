package com.intuit.spc.authorization.ui.async

import androidx.lifecycle.ViewModel
import com.intuit.spc.authorization.handshake.internal.transactions.AuthorizationTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * [ViewModel] for handling co-routine management
 *
 * When jobs are launched in its internal scope, it will ensure the jobs are cancelled when the ViewModel is cleared.
 */
abstract class CoroutineScopeViewModel : ViewModel(), CoroutineScope {
    private val job: CompletableJob = Job()

    /**
     * Every coroutine launched here runs on the shared executor dispatcher as a child of job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + dispatcher

    companion object {
        /**
         * One dispatcher serves all instances.
         */
        private val dispatcher: CoroutineDispatcher = AuthorizationTask.getExecutor().asCoroutineDispatcher()
    }

    override fun onCleared() {
        super.onCleared()

        // Cancels all child coroutines so work stops with the ViewModel.
        job.cancel()
    }
}
