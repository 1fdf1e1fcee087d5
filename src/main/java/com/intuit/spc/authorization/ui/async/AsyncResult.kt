package com.intuit.spc.authorization.ui.async

/**
 * Utility class for a result of an asynchronous task.
 *
 * In general, you should do your task asynchronously in a [CoroutineScopeViewModel] and expose an [AsyncResult] to
 * the future, like a [MutableLiveData]. See [launchForAsyncResult] for more details.
 */
sealed class AsyncResult<out T> {
    /**
     * Value for a successful result
     *
     * @param result the value of the task
     */
    data class Success<out T>(val result : T) : AsyncResult<T>()

    /**
     * Value for an error thrown by a task
     *
     * @param exception the exception that was thrown
     */
    data class Error<out T>(val exception: Exception) : AsyncResult<T>()
}
