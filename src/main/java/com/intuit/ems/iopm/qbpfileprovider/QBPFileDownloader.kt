/*
 * Fetches a URL on a background thread and reports either success or a typed download error to a
 * callback. downloadFile stores the callback and starts performDownload. That worker sets the
 * shared offline flag when there is no network or when any exception occurs, then
 * processResponseForErrors classifies the result.
 */
package com.intuit.ems.iopm.qbpfileprovider

import com.intuit.ems.iopm.logger.QBPMintLogger
import com.intuit.ems.iopm.util.PaydayUtil
import com.intuit.ems.iopm.util.QBPUtil
import com.intuit.ems.iopm.util.Utility
import com.intuit.ems.iopm.webservice.HTTPPoster
import com.intuit.ems.iopm.webservice.QBPServiceResponse
import com.splunk.mint.MintLogLevel

class QBPFileDownloader {

    var callback: IQBPFileDownloadCompleteCallback? = null
    var offline: Boolean = false

    fun downloadFile(url: String, callback: IQBPFileDownloadCompleteCallback) {
        // The worker reads this field only when it finishes, so a second download started on the
        // same instance sends both results to the newer callback.
        this.callback = callback
        val downloader = this

        Thread(Runnable { performDownload(url, downloader) }, "DownloadFileThread").start()
    }

    /**
     * Checks run in order, so the offline flag wins even over a non-null response. A response that
     * has bytes but whose body contains the session-timeout text still counts as an error.
     */
    internal fun processResponseForErrors(qbpServiceResponse: QBPServiceResponse?): QBPFileDownloadError? {
        if (offline) {
            return QBPFileDownloadError.NOT_ONLINE
        } else if (qbpServiceResponse?.bodyBytes == null) {
            return QBPFileDownloadError.EMPTY_RESPONSE
        } else if (qbpServiceResponse.body?.contains("Your session has timed out.") == true) {
            return QBPFileDownloadError.SESSION_TIME_OUT
        }
        return null
    }

    companion object {

        fun performDownload(url: String, downloader: QBPFileDownloader) {
            var responseBytes: QBPServiceResponse? = null
            try {
                // Testing mode skips the connectivity check, so the GET is still attempted.
                if (PaydayUtil.isInTesting() || Utility.isOnline()) {
                    responseBytes = HTTPPoster.qbpDoGet(url)
                } else {
                    downloader.offline = true
                }
            } catch (e: Exception) {
                downloader.offline = true
                e.printStackTrace()
                QBPMintLogger.logEvent("File-Download-Error", MintLogLevel.Error,
                        "Exception-Stack-Trace", QBPUtil.getFormattedStackTrace(e))
            }
            val error = downloader.processResponseForErrors(responseBytes)
            // Both callbacks run on the download thread, not on the thread that called
            // downloadFile.
            if (error == null) {
                downloader.callback?.onSuccess(responseBytes)
            } else {
                downloader.callback?.onError(error)
            }
        }
    }

}
