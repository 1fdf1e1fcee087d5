package com.intuit.ems.iopm.builder

/**
    Payroll public app flavor
 **/
class QBOPFlavor : PublicFlavor() {

    /**
     * Allows the end user to view the paycheck PDF
     *
     * @return Describe if download paycheck PDF flow allowed for the current App
     */

    override fun canViewPaycheckPDF() = true

    /*
      @return year end guid link
     */
    override fun getYearEndGuideURL(): String {
        // This is the same link that the full-service flavor returns.
        return "https://support.example/process-payroll/year-end-checklist"
    }
}
