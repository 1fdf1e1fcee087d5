/*
 * Prints a throwable's stack trace to a string and keeps at most maxTraceSize characters, 1024 by
 * default.
 */
package com.intuit.iip.common.util

import java.io.PrintWriter
import java.io.StringWriter

@JvmOverloads
fun getStackTraceString(throwable: Throwable, maxTraceSize: Int = 1024): String {
    val sw = StringWriter()
    throwable.printStackTrace(PrintWriter(sw))
    val stackTrace = sw.toString()
    return stackTrace.substring(0, minOf(stackTrace.length, maxTraceSize))
}
