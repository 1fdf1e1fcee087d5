/*
 * Downloads a PDF from a URL, saves it and opens it for display, reporting failures to a
 * caller-supplied callback. downloadAndStartPDFActivity stores the callback, starts the LoadPDF
 * timer and downloads. When the content type is a PDF, the body is written to a file before
 * onPdfDownloaded runs; otherwise onPdfDownloaded gets the type, or an empty string, with no file.
 * onPdfDownloaded stops the timer and, on the UI thread, renders the file, opens a non-PDF URL in
 * an embedded web activity, or reports an error. The companion holds tracking helpers also used by
 * the error utility.
 */
package com.intuit.ems.iopm.util

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import com.intuit.ems.iopm.QBPEmbeddedWebActivityWithToolBar
import com.intuit.ems.iopm.logger.QBPLogger
import com.intuit.ems.iopm.model.PayrollModel
import com.intuit.ems.iopm.qbpfileprovider.IQBPFileDownloadCompleteCallback
import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError
import com.intuit.ems.iopm.qbpfileprovider.MimeType
import com.intuit.ems.iopm.qbpfileprovider.QBPFileCreationError
import com.intuit.ems.iopm.qbpfileprovider.QBPFileCreator
import com.intuit.ems.iopm.qbpfileprovider.QBPFileDownloader
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.tracker.QBPTrackingEvent
import com.intuit.ems.iopm.webservice.HTTPPoster
import com.intuit.ems.iopm.webservice.QBPServiceResponse
import org.apache.commons.lang3.StringUtils
import java.io.File
import java.util.Arrays

/**
 * PDF downloading and creation helper utility
 */
class QBPPDFHelper(private val callingActivity: Activity, private val pdfFileType: PDFType) {
    /**
     * Set by downloadAndStartPDFActivity before the download starts and read later by
     * onPdfDownloaded; while it is null, failures there go unreported.
     */
    private var callback: IHandleStartPDFActivityCallback? = null

    private fun markJitDataSaved() {
        // The flag is set and FormJITComplete tracked only when JIT is required and not yet saved,
        // so repeat views of the same payment track nothing.
        if (PayrollModel.instance().mSelectedTaxOrFormPayment != null && PayrollModel.instance().mSelectedTaxOrFormPayment.isJITRequired && !PayrollModel.instance().mSelectedTaxOrFormPayment.isJITDataSaved) {
            PayrollModel.instance().mSelectedTaxOrFormPayment.isJITDataSaved = true
            trackPDFWorkflowScreenView("FormJITComplete", "TaxesAndForms")
        }
    }

    fun onPdfDownloaded(fileName: String, url: String, mimeType: String, isFileCreated: Boolean) {
        PerformanceTracker.stopTimer("LoadPDF")
        callingActivity.runOnUiThread {
            // A PDF type whose file could not be written fails with FILE_NOT_CREATED. A non-PDF
            // type always arrives with isFileCreated false, so the mime check leaves that case for
            // the branches below.
            if (!isFileCreated && mimeType.contains(MimeType.PDF.value)) {
                callback?.onFailure(QBPFileCreationError.FILE_NOT_CREATED)
            } else if (StringUtils.isNotEmpty(mimeType)) {
                if (mimeType.contains(MimeType.PDF.value)) {
                    // The file is looked up by name in the app's external Downloads directory
                    // before it is tracked and rendered.
                    val file = File(callingActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                    markJitDataSaved()
                    trackPdfPageCount(file)
                    QBPPDFRenderer().showPDF(callingActivity, file, callback)
                } else {
                    // MIME_TYPE_NOT_PDF is reported, and the URL is still opened in the embedded
                    // web activity with the JIT message as its help context.
                    callback?.onFailure(QBPPDFFileHandlingError.MIME_TYPE_NOT_PDF)
                    QBPLogger.d(TAG, "Mime type is not PDF - delegating to browser to process url= $url")
                    val intent = Intent().setClass(callingActivity, QBPEmbeddedWebActivityWithToolBar::class.java)
                            .putExtra(QBPEmbeddedWebActivityWithToolBar.INTENT_ARG_HELP_CONTEXT_KEY,
                                    QBPEmbeddedWebActivityWithToolBar.INTENT_ARG_JIT_MESSAGE).putExtra(QBPEmbeddedWebActivityWithToolBar.INTENT_ARG_TARGET_URL_KEY, url)
                    callingActivity.startActivity(intent)
                }
            } else {
                callback?.onFailure(QBPPDFFileHandlingError.MIME_TYPE_EMPTY)
            }
        }
    }

    /**
     * download and display pdf
     */
    fun downloadAndStartPDFActivity(fileName: String, url: String, callback: IHandleStartPDFActivityCallback) {
        this.callback = callback
        PerformanceTracker.startTimer("LoadPDF")
        val pdfFileDownloader = QBPFileDownloader()
        pdfFileDownloader.downloadFile(url, object : IQBPFileDownloadCompleteCallback {
            override fun onSuccess(qbpServiceResponse: QBPServiceResponse?) {
                // Only the first Content-Type value is used; a null response or a missing header
                // gives null, which is later passed on as an empty type.
                val contentType = qbpServiceResponse?.headers?.get(CONTENT_TYPE)?.get(0)
                logResponse(qbpServiceResponse)
                if (contentType != null && contentType.contains(MimeType.PDF.value)) {
                    // The non-null assertion holds because contentType can be non-null only when
                    // the response is.
                    QBPFileCreator().createFileFromResponse(callingActivity, qbpServiceResponse!!.bodyBytes, fileName) { isFileCreated ->
                        onPdfDownloaded(fileName, url, contentType, isFileCreated)
                    }
                } else {
                    onPdfDownloaded(fileName, url, contentType ?: "", false)
                }
            }

            // Download errors skip onPdfDownloaded and go straight to the callback on the UI
            // thread.
            override fun onError(error: IQBPFileHandlingError) {
                callingActivity.runOnUiThread {
                    callback.onFailure(error)
                }
            }
        })
    }

    /**
     * Logs the Content-Type header, the text body and the raw bytes separately, each only when
     * present; the bytes print as a bracketed list of decimal values.
     */
    private fun logResponse(qbpServiceResponse: QBPServiceResponse?) {
        val headers = qbpServiceResponse?.headers
        if (qbpServiceResponse != null && headers != null && headers.containsKey(CONTENT_TYPE)) {
            QBPLogger.d(HTTPPoster.getLogPrefix() + "-HTTPUrl-header", headers[CONTENT_TYPE].toString())
        }
        val responseBody = qbpServiceResponse?.body
        if (qbpServiceResponse != null && responseBody != null) {
            QBPLogger.d(HTTPPoster.getLogPrefix() + "-HTTPUrl-body", responseBody)
        }
        val responseBytes = qbpServiceResponse?.bodyBytes
        if (qbpServiceResponse != null && responseBytes != null) {
            QBPLogger.d(HTTPPoster.getLogPrefix() + "-HTTPUrl-bodyRAW", Arrays.toString(responseBytes))
        }
    }

    /**
     * track pdf with number of pages
     */
    private fun trackPdfPageCount(file: File) {
        // The event name comes from the PDF type's enum name, and the page count is attached as a
        // string.
        AnalyticsDelegator.getInstance().trackAppEvent(getTrackingEvent(AnalyticsAppHelper.getEventForPDFFile(pdfFileType.name)).decorateEventWithArg("NumberOfPages", QBPPDFUtil.getNumberOfPagesForPDFFile(file).toString()))
    }

    companion object {
        const val TAG = "QBPPDFDownloader"
        const val CONTENT_TYPE = "Content-Type"
        const val VIEW_PDF_REQUEST = 100
        const val DEFAULT_PDF_FILE_NAME = "/temp.pdf"

        /**
         * Returns the PDF file name with a leading slash, or the default name when empty.
         */
        @JvmStatic
        fun getFormattedPDFFileName(name: String): String {
            // For example, "W2" gives "/W2.pdf", and an empty name gives "/temp.pdf".
            return if (TextUtils.isEmpty(name)) DEFAULT_PDF_FILE_NAME else "/$name.pdf"
        }

        /**
         * get tracking event
         */
        @JvmStatic
        internal fun getTrackingEvent(event: String, area: String = "Various"): QBPTrackingEvent {
            // The area defaults to "Various", while the last two fields are always "MainApp" and
            // "FormPDF".
            return QBPTrackingEvent(event, area, "MainApp", "FormPDF")
        }

        /**
         * track screen view
         */
        @JvmStatic
        fun trackPDFWorkflowScreenView(view: String, area: String) {
            AnalyticsDelegator.getInstance().trackScreenView(view, area, "MainApp")
        }
    }
}
