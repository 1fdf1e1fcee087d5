/*
 * Holds independent PDF helpers: a blocking HEAD-request check that a URL serves PDF content, a
 * check that some app can view PDFs, deletion of a file from the app's external downloads
 * directory, a page count read through PdfRenderer, and inflation of the view-PDF card from a
 * ViewStub. Most failures are absorbed: exceptions are printed or tracked as analytics events and
 * become false, -1 or no action rather than being rethrown.
 */
package com.intuit.ems.iopm.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.pdf.PdfRenderer
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewStub
import android.widget.Button
import com.intuit.ems.iopm.R
import com.intuit.ems.iopm.qbpfileprovider.MimeType
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.webservice.HTTPPoster
import com.intuit.ems.iopm.webservice.QBPServiceResponse
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

object QBPPDFUtil {

    /**
     * This function checks if the URL is valid by sending a HEAD request to the service and looking for
     * MimeType.PDF in the Content-Type header of the response.
     */
    @JvmStatic
    fun isValidPDFUrl(url: String): Boolean {
        // A mutable holder lets the worker thread hand its result back after join; it stays null
        // if the request throws.
        val qbpServiceResponse = Ref.ObjectRef<QBPServiceResponse?>()
        val headThread = Thread(
            Runnable {
                try {
                    qbpServiceResponse.element = HTTPPoster.qbpDoHead(url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            "CheckValidPDFUrlThread"
        )
        headThread.start()
        try {
            // join blocks the caller until the HEAD request finishes, so the check is synchronous
            // despite the separate thread; an interrupt ends the wait early.
            headThread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // A null response, missing headers or no Content-Type entry each yield false; only a
        // Content-Type that contains the PDF MIME value yields true.
        return qbpServiceResponse.element?.headers?.let { headers ->
            headers["Content-Type"]?.let { headersForContentType ->
                if (headersForContentType.contains(MimeType.PDF.value)) {
                    return@isValidPDFUrl true
                }
                false
            } ?: false
        } ?: run {
            return@isValidPDFUrl false
        }
    }

    /**
     * This function checks if there's an app on the device that can display the PDFs.
     */
    @JvmStatic
    internal fun canDisplayPdf(context: Context): Boolean {
        val testIntent = Intent(Intent.ACTION_VIEW)
            .setType(MimeType.PDF.value)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category, as
        // startActivity requires; null means no app matched.
        val resolveInfo = testIntent.resolveActivityInfo(context.packageManager, PackageManager.MATCH_DEFAULT_ONLY)
        // A matched activity that is not exported cannot be launched from this app, so it counts
        // as no viewer.
        return resolveInfo?.exported ?: false
    }

    /**
     * This function deletes the passed file from the device.
     */
    @JvmStatic
    fun deleteFile(context: Context, fileName: String) {
        try {
            // The file is looked up by name in the app-specific downloads directory; if it is
            // missing, nothing happens and nothing is reported.
            File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                fileName
            ).delete()
        } catch (error: SecurityException) {
            AnalyticsDelegator.getInstance().trackAppEvent(
                QBPPDFHelper.getTrackingEvent("DeletePDFSecurityException")
            )
        }
    }

    /**
     * This function returns the number of pages for the supplied PDF file
     */
    @JvmStatic
    internal fun getNumberOfPagesForPDFFile(pdfFile: File): Int {
        // use closes the descriptor and the finally block closes the renderer, so both are
        // released even if reading pageCount throws.
        return try {
            ParcelFileDescriptor.open(
                pdfFile,
                ParcelFileDescriptor.MODE_READ_ONLY
            ).use { descriptor ->
                val renderer = PdfRenderer(descriptor)
                try {
                    renderer.pageCount
                } finally {
                    renderer.close()
                }
            }
        } catch (e: IOException) {
            // A read failure is tracked and becomes -1, so callers must treat a negative count as
            // failure.
            AnalyticsDelegator.getInstance().trackAppEvent(
                QBPPDFHelper.getTrackingEvent("ErrorGettingNoOfPages")
            )
            e.printStackTrace()
            -1
        }
    }

    @JvmStatic
    fun inflateAndShowViewPDFUI(
        buttonName: String?,
        viewStub: ViewStub?,
        buttonOnClickListener: View.OnClickListener?
    ): View? {
        // The layout must be set before inflate; with a null stub every step is skipped and null
        // is returned.
        viewStub?.layoutResource = R.layout.view_pdf
        val viewPDFCardView = viewStub?.inflate()
        val viewPDFButton = viewPDFCardView?.findViewById<Button>(R.id.view_pdf_button)
            ?.also { it.text = buttonName }
        val button = viewPDFButton?.findViewById<Button>(R.id.view_pdf_button)
        button?.setOnClickListener(buttonOnClickListener)
        return viewPDFCardView
    }
}
