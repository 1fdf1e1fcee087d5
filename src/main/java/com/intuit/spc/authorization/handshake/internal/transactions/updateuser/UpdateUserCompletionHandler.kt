/*
 * Callback that reports the end of an asynchronous user update, with an optional exception.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.updateuser

internal interface UpdateUserCompletionHandler {
    fun updateUserAsyncCompleted(exception: Exception?): Unit
}
