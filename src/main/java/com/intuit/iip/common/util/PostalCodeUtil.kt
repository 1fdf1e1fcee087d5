/*
 * Checks whole strings against fixed US ZIP and Canadian postal code patterns.
 */
package com.intuit.iip.common.util

object PostalCodeUtil {

    private val US_ZIP_CODE_REGEX = "\\d{5}".toRegex()
    /**
     * Matches "K1A0B1", but "K1A 0B1" fails because matches() needs the entire string.
     */
    private val CA_POSTAL_CODE_REGEX = "([a-zA-Z]\\d){3}".toRegex()

    fun validatePostalCodeCA(postalCode: String): Boolean {
        return CA_POSTAL_CODE_REGEX.matches(postalCode)
    }

    fun validateZipCodeUS(zipCode: String): Boolean {
        return US_ZIP_CODE_REGEX.matches(zipCode)
    }
}
