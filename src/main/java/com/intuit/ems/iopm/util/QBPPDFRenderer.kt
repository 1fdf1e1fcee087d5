/*
 * Opens a PDF file in an external viewer app. showPDF checks that the file exists and is not
 * empty, starts the intent built by getPDFIntent from the calling activity, then reports success
 * or a failure kind to the optional callback. getPDFIntent turns the file into a content URI
 * through FileProvider and grants the receiving app read access to it.
 */
package com.intuit.ems.iopm.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.intuit.ems.iopm.R
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.logger.QBPMintLogger
import com.intuit.ems.iopm.qbpfileprovider.MimeType
import com.intuit.ems.iopm.qbpfileprovider.QBPFileCreationError
import com.splunk.mint.MintLogLevel
import java.io.File

class QBPPDFRenderer {

    companion object {
        /**
         * FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
         * the paths configured for that authority.
         */
        @JvmStatic
        internal fun getPDFIntent(pdfFile: File, context: Context) = Intent(Intent.ACTION_VIEW)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setDataAndType(
                FileProvider.getUriForFile(
                    context,
                    ContextHolder.context.getString(R.string.qbp_file_provider_authority),
                    pdfFile
                ),
                MimeType.PDF.value
            )
    }

    fun showPDF(invokingActivity: Activity, pdfFile: File, callback: IHandleStartPDFActivityCallback?) {
        //Check whether pdfFile exists or not, just as sanity.
        if (pdfFile.exists() && pdfFile.length() != 0L) {
            //Start the activity to display the PDF.
            try {
                invokingActivity.startActivity(getPDFIntent(pdfFile, invokingActivity))
                //If successful, invoke the success method on the callback.
                callback?.onSuccess()
            } catch (activityNotFoundException: ActivityNotFoundException) {
                activityNotFoundException.printStackTrace()
                QBPMintLogger.logEvent("PDF-Viewer-Activity-Not-Found-Exception", MintLogLevel.Error,
                    "Activity-Not-Found-Ex-StackTrace", QBPUtil.getFormattedStackTrace(activityNotFoundException))
                //If failed, invoke the failure method on callback.
                callback?.onFailure(QBPPDFFileHandlingError.START_PDF_ACTIVITY_ERROR)
            }
        } else {
            // Missing and zero-length files both land here; no activity is started.
            callback?.onFailure(QBPFileCreationError.FILE_DOES_NOT_EXIST)
        }
    }
}
