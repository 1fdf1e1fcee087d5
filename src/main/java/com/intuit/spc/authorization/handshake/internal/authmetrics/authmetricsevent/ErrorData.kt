/*
 * Builds the error section from event attributes, from an exception, or from both. For
 * description, file and line, an attribute value wins when present. When it is absent, the
 * exception's message or its first stack frame supplies the value.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.analytics.MetricsAttributeName

import java.io.PrintWriter
import java.io.StringWriter

internal class ErrorData(eventAttributes: Map<String, String>? = null, exception: Exception? = null) {

    @SerializedName("domain")
    private val domain: String? = eventAttributes?.get(MetricsAttributeName.ERROR_DOMAIN.segmentValue)

    @SerializedName("code")
    private val code: String? = eventAttributes?.get(MetricsAttributeName.ERROR_CODE.segmentValue)

    @SerializedName("description")
    private val description: String? = eventAttributes?.get(MetricsAttributeName.ERROR_DESCRIPTION.segmentValue) ?: exception?.message

    @SerializedName("file")
    private val file: String? = eventAttributes?.get(MetricsAttributeName.ERROR_FILE.segmentValue) ?: exception?.stackTrace?.get(0)?.fileName

    /**
     * The attribute string is parsed as an int, so "42" gives 42. The exception's first-frame line
     * is used only when that key is absent.
     */
    @SerializedName("line")
    private val line: Int? = eventAttributes?.get(MetricsAttributeName.ERROR_LINE.segmentValue)?.let { Integer.parseInt(it) } ?: exception?.stackTrace?.get(0)?.lineNumber

    /**
     * Keeps every raw attribute here, including those already copied into the fields above.
     */
    @SerializedName("custom")
    private val custom: Map<String, String>? = eventAttributes
    @SerializedName("stackTrace")
    private var stackTrace: String? = null

    /**
     * Captures the full printStackTrace text, including causes. Without an exception, stackTrace
     * stays null.
     */
    init {
        exception?.let {
            val sw = StringWriter()
            exception.printStackTrace(PrintWriter(sw))
            stackTrace = sw.toString()
        }
    }
}
