/*
 * Mutable link from employer preferences to tax preferences, which stay null until assigned.
 */
package com.intuit.ems.iopm.model

class EmployerPreferences {
    var taxPreferences: TaxPreferences? = null
}
