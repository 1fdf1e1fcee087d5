package com.intuit.spc.authorization.handshake.internal.transactions.sessiontransfer

/**
 * Callback interface that gets notified when a session transfer operation has completed.
 */
internal interface SessionTransferCompletionHandler {

    /**
     * Callback method that will be invoked when the session transfer has completed successfully.
     */
    fun sessionTransferCompleted()

    /**
     * Callback method that will be invoked when the session transfer has failed.
     * @param exception the exception that caused the failure
     */
    fun sessionTransferFailed(exception: Exception)
}
