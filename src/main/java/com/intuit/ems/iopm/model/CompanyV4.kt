/*
 * Mutable company record with an id and optional preferences, both null until set.
 */
package com.intuit.ems.iopm.model

class CompanyV4 {
    var id: String? = null
    var preferences: CompanyPreferences? = null
}
