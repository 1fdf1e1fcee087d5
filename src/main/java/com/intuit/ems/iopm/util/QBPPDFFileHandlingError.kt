/*
 * PDF-specific failure cases, reported through the shared file-handling error interface.
 */
package com.intuit.ems.iopm.util

import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError

enum class QBPPDFFileHandlingError : IQBPFileHandlingError {
    MIME_TYPE_EMPTY,
    MIME_TYPE_NOT_PDF,
    START_PDF_ACTIVITY_ERROR
}
