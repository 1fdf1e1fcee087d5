/*
 * Turns the flight recorder's log and metric histories into either a string or a temporary text
 * file in the cache directory, exposed as a content URI through FileProvider. The file functions
 * write the whole history and close the writer before resolving the URI, so the receiver reads
 * complete contents.
 */
package com.intuit.spc.authorization.ui.signin

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The whole history is gathered in memory; this serves as the text fallback when no file URI can
 * be made.
 */
internal fun getLogHistoryAsString(): String =
    StringWriter().apply {
        FlightRecorder.writeLogHistoryWith(PrintWriter(this))
    }.toString()

internal fun getMetricHistoryAsString(): String =
    StringWriter().apply {
        FlightRecorder.writeMetricHistoryWith(PrintWriter(this))
    }.toString()

internal fun getUriForTemporaryFileWithLogHistory(context: Context, loggingAuthority: String): Uri? {

    // The minute-level timestamp alone can repeat, so createTempFile's own unique part keeps names
    // apart.
    val tempFile = File.createTempFile(
        "log_6.5.2_${SimpleDateFormat("MM-dd-yyyy_hh-mm", Locale.US).format(Date())}_",
        ".txt",
        context.cacheDir,
    )

    // The file is removed only when the runtime exits normally, not when sharing finishes.
    tempFile.deleteOnExit()

    val printWriter = PrintWriter(FileWriter(tempFile))
    FlightRecorder.writeLogHistoryWith(printWriter)
    // Closing flushes the buffered output; without it the shared file could be empty or cut short.
    printWriter.close()

    // The authority must match a declared FileProvider whose paths cover cacheDir, or
    // getUriForFile throws.
    return FileProvider.getUriForFile(context, loggingAuthority, tempFile)
}

/**
 * Same steps as the log version, with the same file name prefix, but writes the metric history.
 */
internal fun getUriForTemporaryFileWithMetricHistory(activity: Context, loggingAuthority: String): Uri? {

    val tempFile = File.createTempFile(
        "log_6.5.2_${SimpleDateFormat("MM-dd-yyyy_hh-mm", Locale.US).format(Date())}_",
        ".txt",
        activity.cacheDir,
    )

    tempFile.deleteOnExit()

    val printWriter = PrintWriter(FileWriter(tempFile))
    FlightRecorder.writeMetricHistoryWith(printWriter)
    printWriter.close()

    return FileProvider.getUriForFile(activity, loggingAuthority, tempFile)
}
