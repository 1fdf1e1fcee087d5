package com.intuit.iip.common

object ErrorUtil {

    // Index of the reported frame in the current thread's stack trace
    var CALLER_STACK_TRACE_LEVEL = 5
    /**
     * Frame depth is fixed, so changing the call path shifts the reported frame. An index past the
     * stack depth throws.
     */
    private val caller: StackTraceElement
        get() {
            return Thread.currentThread().stackTrace[CALLER_STACK_TRACE_LEVEL]
        }

    val fileName: String
        get() {
            val caller = caller
            return caller.fileName
        }

    val lineNumber: String
        get() {
            val caller = caller
            val lineNumber = caller.lineNumber
            return lineNumber.toString()
        }
}
