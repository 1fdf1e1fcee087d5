package com.intuit.spc.authorization.handshake

/**
 * One callback covers both outcomes, and a null exception means success.
 */
interface RecordContactInfoStatusHandler {
    /**
     * Callback handler invoked when recording contact info status has finished
     *
     * @param exception the exception that occurred, or null on success
     */
    fun recordContactInfoStatusCompleted(exception: Exception?)
}
