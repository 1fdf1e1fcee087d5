package com.intuit.ems.iopm.builder

import com.intuit.ems.iopm.R
import com.intuit.ems.iopm.model.PayrollModel

/**
    Full Service Payroll app flavor
 **/
class QBFSPFlavor : IFSPFlavor() {
    /**
     * Returns config id.
     * @return flavor id.
     */
    override fun getFlavorID(): String? = "qbfsp_"


    /**
     * Provide Xml file by running app.
     *
     * @return XML config file ID.
     */
    override fun getXmlFile() = R.xml.qbfsp_config


    /**
     * Return Manual Tax Handling requirement for the current App
     *
     * @return Manual Tax Handling requirement either Required or Not Required
     */
    override fun handleTaxPaymentAndFilings() = isManualTaxHandlingRequired()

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
        return "https://support.example/process-payroll/year-end-checklist"
    }

    fun isManualTaxHandlingRequired(): Boolean {
        // True only when auto tax is provisioned but not enabled. The !! throws
        // NullPointerException if PayrollModel.instance(), compModel or either flag is null.
        return PayrollModel.instance()?.compModel?.isAutoTaxEnabledProvisioned!!
                && !PayrollModel.instance()?.compModel?.isAutoTaxEnabled!!
    }

}
