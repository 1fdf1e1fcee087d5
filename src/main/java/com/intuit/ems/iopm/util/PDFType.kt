/*
 * Lists the PDF kinds the app distinguishes, plus UNKNOWN.
 */
package com.intuit.ems.iopm.util

enum class PDFType {
    TAXES_AND_FORMS,
    PAYCHECK_DETAILS,
    UNKNOWN
}
