package com.intuit.iip.common.util

import com.intuit.spc.authorization.ui.Country
import java.util.Comparator

/**
 * Custom comparator used for sorting countries by name.
 */
object CountryNameComparator : Comparator<Country> {
    /**
     * Uses String.compareTo, so the order is case-sensitive and not locale-aware.
     */
    override fun compare(country1: Country, country2: Country): Int {
        return country1.name.compareTo(country2.name)
    }
}
