/*
 * Shows user-facing dialogs for PDF loading failures and records the matching analytics.
 * handlePDFLoadError is the entry point: it tracks a PDFError screen view tagged with the error,
 * then maps each known error constant to a dialog. MIME_TYPE_NOT_PDF goes to the submitted-form
 * check and START_PDF_ACTIVITY_ERROR to the PDF reader download prompt. The submitted-form check
 * reads the selected tax or form payment from the shared PayrollModel instance.
 */
package com.intuit.ems.iopm.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.intuit.ems.iopm.BaseIOPMActivity
import com.intuit.ems.iopm.R
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.logger.QBPLogger
import com.intuit.ems.iopm.model.PayrollModel
import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError
import com.intuit.ems.iopm.qbpfileprovider.QBPFileCreationError
import com.intuit.ems.iopm.qbpfileprovider.QBPFileDownloadError
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.ui.MessageDialog

object QBPPDFErrorHandlingUtil {

    @JvmStatic
    fun showFormSubmittedDialog(context: Context) {
        // Warns only when a tax or form payment is selected and already submitted; otherwise
        // nothing is shown.
        if (PayrollModel.instance().mSelectedTaxOrFormPayment != null && PayrollModel.instance().mSelectedTaxOrFormPayment.submitted) {
            showMessageDialog(context, R.string.warningTitle, R.string.pubic_submittedFormMsg)
            QBPLogger.d(QBPPDFHelper.TAG, "Selected tax or form is already submitted")
        }
    }

    @JvmStatic
    fun handlePdfActivityNotFound(area: String, context: Context) {
        // The dialog is shown first, then the screen view and app event are both tracked under the
        // given area.
        showPdfReaderDownloadDialog(context)

        QBPPDFHelper.trackPDFWorkflowScreenView("PDFViewerNeededMessage", area)

        AnalyticsDelegator.getInstance().trackAppEvent("PDFActivityNotFoundException", area, "MainApp",
                "PDFViewerNeededMessage")
    }

    /**
     * Shows a message dialog with an OK button.
     */
    @JvmStatic
    fun showMessageDialog(context: Context, @StringRes title: Int, @StringRes message: Int) {
        MessageDialog(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * show dialog to download pdf reader
     */
    @JvmStatic
    fun showPdfReaderDownloadDialog(context: Context) {
        // The neutral button casts context to BaseIOPMActivity to open the store page for the
        // reader. When gotoMarket returns false, a short toast says no app can handle the
        // download. Maybe later only cancels the dialog.
        MessageDialog(context).setTitle(R.string.downloadPDFViewerTitle).setMessage(R.string.downloadPDFViewerMsg)
                .setNegativeButton(R.string.maybe_later_button_text) { dialog, _ -> dialog.cancel() }
                .setNeutralButton(R.string.get_pdf_reader_button_text) { _, _ ->
                    if (!(context as BaseIOPMActivity).gotoMarket(ContextHolder.getContext().getString(R.string.adobeReaderAppUrl))) {
                        Toast.makeText(context, R.string.no_app_available_to_download_msg, Toast.LENGTH_SHORT).show()
                    }
                }.show()
    }

    @JvmStatic
    fun handlePDFLoadError(error: IQBPFileHandlingError, context: Context, area: String) {
        // The error's toString value is attached as PDFErrorType, so every error is tracked, even
        // one that shows no dialog.
        AnalyticsDelegator.getInstance().trackScreenView(QBPPDFHelper.getTrackingEvent("PDFError", area).decorateEventWithArg("PDFErrorType", error.toString()))

        // Errors are compared by identity with constants from three enums. Four different creation
        // and response errors share the cantCreatePDF message. An error that matches no branch is
        // tracked but shows nothing.
        if (error === QBPFileDownloadError.SESSION_TIME_OUT) {
            showMessageDialog(context, R.string.oops, R.string.viewPDFFormSignInMsg)
        } else if (error === QBPFileDownloadError.EMPTY_RESPONSE || error === QBPFileCreationError.FILE_NOT_CREATED ||
                error === QBPPDFFileHandlingError.MIME_TYPE_EMPTY || error === QBPFileCreationError.FILE_DOES_NOT_EXIST) {
            showMessageDialog(context, R.string.oops, R.string.cantCreatePDF)
        } else if (error === QBPFileDownloadError.NOT_ONLINE) {
            showMessageDialog(context, R.string.oops, R.string.notOnlinePDF)
        } else if (error === QBPPDFFileHandlingError.MIME_TYPE_NOT_PDF) {
            showFormSubmittedDialog(context)
        } else if (error === QBPPDFFileHandlingError.START_PDF_ACTIVITY_ERROR) {
            handlePdfActivityNotFound(area, context)
        }
    }
}
