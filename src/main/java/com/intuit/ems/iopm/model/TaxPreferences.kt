/*
 * Link between employer preferences and auto-tax settings; the value stays null until assigned.
 */
package com.intuit.ems.iopm.model

class TaxPreferences {
    var autoTaxPreferences: AutoTaxPreferences? = null

}
