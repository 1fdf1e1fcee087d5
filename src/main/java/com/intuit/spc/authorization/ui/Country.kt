/*
 * A serializable country record whose toString gives only the name, so list and spinner text shows
 * it.
 */
package com.intuit.spc.authorization.ui

import java.io.Serializable

data class Country(
    val name: String,
    val iso2: String,
    val countryCode: String
) : Serializable {
    override fun toString(): String {
        return name
    }
}
