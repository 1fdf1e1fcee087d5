/*
 * Mutable holder for an auto-tax on/off flag and its effective-date string; the flag defaults to
 * false.
 */
package com.intuit.ems.iopm.model

class AutoTaxPreferences {
    var effectiveDate: String? = null
    var autoTaxEnabled: Boolean = false
}
