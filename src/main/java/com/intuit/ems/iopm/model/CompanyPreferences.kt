/*
 * Mutable wrapper that links company preferences to employer preferences, which stay null until
 * assigned.
 */
package com.intuit.ems.iopm.model

class CompanyPreferences {
    var employerPreferences : EmployerPreferences? = null
}
