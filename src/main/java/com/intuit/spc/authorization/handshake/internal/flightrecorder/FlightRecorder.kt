/*
 * Keeps capped in-memory histories of tab-separated log and metric lines, appends log lines to
 * per-topic rolling files, and sends problem reports that carry those logs. init stores the app's
 * files directory on a single-thread coroutine dispatcher. getRollingFiles needs that directory
 * before it can create a topic's RollingFiles and throws FlightRecorderException without it. The
 * topic overload of recordLogMessage formats and stores the line at once, then appends it to the
 * file on that one thread, so file writes happen in call order. sendProblemReportAsync runs on its
 * own thread and packs topic files and log history into a record for quickBaseClient.addRecord.
 */
package com.intuit.spc.authorization.handshake.internal.flightrecorder

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Process
import com.intuit.spc.authorization.dto.IdentityEnvironment
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.quickbase.AuthClientQuickBaseRecord
import com.intuit.spc.authorization.handshake.internal.quickbase.QuickBaseClient
import com.intuit.spc.authorization.handshake.internal.quickbase.QuickBaseFile
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object FlightRecorder : CoroutineScope {
    /**
     * One thread serves every launch here, so launched blocks run one at a time in submission
     * order, and a file write launched after init runs after the directory is set.
     */
    override val coroutineContext: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    /**
     * hh with a gives a 12-hour clock with an AM/PM marker, and z appends the time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a z", Locale.getDefault())

    /**
     * Stays null until init's launched block has run.
     */
    private var baseDirectory: File? = null

    private val logHistory: MutableList<String> = mutableListOf()
    private val metricHistory : MutableList<String> = mutableListOf()

    enum class Topic {
        FIDO
    }

    /**
     * Filled lazily by getRollingFiles, one instance per topic, reused for all later writes and
     * reads.
     */
    private val topicRollingFiles: MutableMap<Topic, RollingFiles> = mutableMapOf()

    private val quickBaseClient = QuickBaseClient("QUICKBASE_TOKEN_PLACEHOLDER", "QUICKBASE_USER_TOKEN_PLACEHOLDER")

    fun init(context: Context) {
        launch {
            baseDirectory = context.filesDir
        }
    }

    /**
     * Synchronized, so two threads cannot create two RollingFiles for one topic; for FIDO the
     * files are FIDO0-log.txt through FIDO3-log.txt in the files directory.
     */
    @Synchronized
    fun getRollingFiles(topic: Topic): RollingFiles {
        if (!topicRollingFiles.containsKey(topic)) {
            val baseDir = baseDirectory ?: throw FlightRecorderException("Must call FlightRecorder.init() before writing log messages to file!")
            val baseFilename = File(baseDir, "$topic").absolutePath

            // Four files of 4 * 1024 * 1024 = 4,194,304 bytes each cap a topic at about 16 MiB.
            topicRollingFiles[topic] = RollingFiles(baseFilename, "-log", 4, 4 * 1024 * 1024)
        }


        return topicRollingFiles[topic]!!
    }

    @Synchronized
    fun recordLogMessage(level: String, message: String?): String {
        // The oldest entry is removed before the add, so the history never exceeds 5000 lines.
        val maxLines = 5000

        if (logHistory.size >= maxLines) {
            logHistory.removeAt(0)
        }

        // Fields are timestamp, process id, thread id, level and message, joined by tabs; a null
        // message joins as the text null.
        return listOf(
            dateFormat.format(Date().time),
            "PID(${Process.myPid()})",
            "TID(${Thread.currentThread().id})",
            level,
            message
        ).joinToString("\t").also { logHistory.add(it) }
    }

    /**
     * Uses the same format and 5000-line cap as recordLogMessage, but fills metricHistory.
     */
    @Synchronized
    fun recordMetricMessage(eventName: String, eventAttributes: String?) : String {
        val maxLines = 5000

        if (metricHistory.size >= maxLines) {
            metricHistory.removeAt(0)
        }

        return listOf(
            dateFormat.format(Date().time),
            "PID(${Process.myPid()})",
            "TID(${Thread.currentThread().id})",
            eventName,
            eventAttributes
        ).joinToString("\t").also { metricHistory.add(it) }
    }

    fun recordLogMessage(level: String, message: String, topic: Topic) {
        // The line reaches logHistory on the caller's thread, and only the file append is
        // deferred; the file copy ends in CRLF, the history copy does not.
        val stringToWrite = recordLogMessage(level, message) + "\r\n"

        launch {
            try {
                val logger = getRollingFiles(topic)

                logger.appendBytes(stringToWrite.toByteArray())
            } catch (e: Exception) {
                Logger.getInstance().logError("Failed to write log message for topic: '$topic':")
                Logger.getInstance().log(e)
            }
        }
    }

    /**
     * Returns one entry per rolling file, newest first, with null for a file that does not exist;
     * runs on the caller's thread and throws if the directory is unset.
     */
    fun readTopicFiles(topic: Topic): List<QuickBaseFile?> {
        return getRollingFiles(topic).getFilenamesAndBytes().map { (filename, bytes) ->
            bytes?.let { QuickBaseFile(filename, it) }
        }
    }

    fun sendProblemReportAsync(context: Context?, reportMessage: String, reportUsername: String?, reportUserIdPseudonym: String?, reportIdentityEnvironment: IdentityEnvironment, topic: Topic?) {
        // A new thread keeps the network call off the caller, and any failure is only logged.
        thread {
            try {
                quickBaseClient.addRecord(
                    "QUICKBASE_TABLE_ID_PLACEHOLDER",
                    AuthClientQuickBaseRecord().also { record ->
                        record.message = reportMessage
                        record.username = reportUsername
                        record.userIdPseudonym = reportUserIdPseudonym
                        record.systemVersion = Build.VERSION.RELEASE
                        record.libraryMarketingVersion = "6.5.2"
                        record.libraryBuildVersion = -1
                        record.hardwareModelIdentifier = Build.MODEL.capitalize()
                        if (topic != null) {
                            record.fidoLogs = readTopicFiles(Topic.FIDO)
                        }
                        // History entries are separated by a blank line, as getLogHistoryAsBytes
                        // joins them.
                        record.authClientLog = QuickBaseFile("AuthClientLog.txt", getLogHistoryAsBytes())
                        // With a null context, packageInfo and both app versions stay null.
                        val packageInfo: PackageInfo? = context?.packageManager?.getPackageInfo(context.packageName, 0)
                        record.appMarketingVersion = packageInfo?.versionName
                        record.appBuildVersion = packageInfo?.versionCode
                        record.appName = context?.applicationInfo?.loadLabel(context.packageManager).toString()
                        record.identityEnvironment = reportIdentityEnvironment
                    }
                )
            } catch (t: Throwable) {
                Logger.getInstance().logError("Failed to send log data to QuickBase for topic: '$topic':")
                if (t is Exception) {
                    Logger.getInstance().log(t)
                } else {
                    Logger.getInstance().logError(t.message)
                }
            }
        }
    }

    fun getDeviceInfo(): String {
        return "Auth Client Version: 6.5.2\n" +
                "Android Version: ${Build.VERSION.RELEASE}\n" +
                "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    @Synchronized
    fun getLogHistoryAsBytes(): ByteArray = logHistory.joinToString(separator = "\r\n\r\n").toByteArray()

    @Synchronized
    fun writeLogHistoryWith(printWriter: PrintWriter) {
        // Output is the device info, a blank line, then one history line per println.
        printWriter.println(getDeviceInfo())
        printWriter.println()

        logHistory.forEach {
            printWriter.println(it)
        }
    }

    @Synchronized
    fun writeMetricHistoryWith(printWriter: PrintWriter) {
        printWriter.println(getDeviceInfo())
        printWriter.println()

        metricHistory.forEach {
            printWriter.println(it)
        }
    }

    fun deleteLogsForTopic(topic: Topic) {
        // Deletes every rolling file of the topic and, like other file access, needs init first.
        getRollingFiles(topic).delete()
    }
}
