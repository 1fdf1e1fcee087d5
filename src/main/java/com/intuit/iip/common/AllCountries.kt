package com.intuit.iip.common

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.iip.common.util.CountryNameComparator
import com.intuit.spc.authorization.ui.Country
import java.util.Locale

/**
 * Every region that has a phone calling code, named in the default locale and sorted by name.
 */
object AllCountries {
    val countries: List<Country> by lazy {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        phoneNumberUtil.supportedRegions.map { iso2 ->
            Country(Locale("", iso2).displayCountry, iso2, "+${phoneNumberUtil.getCountryCodeForRegion(iso2)}")
        }.sortedWith(CountryNameComparator)
    }

    /**
     * The country with the given ISO 3166 alpha-2 code, matched ignoring case, or null.
     */
    fun forCountryCode(iso2: String): Country? = countries.firstOrNull { it.iso2.equals(iso2, ignoreCase = true) }
}
