/*
 * Loads the country list from the "Countries" asset, filters it and looks entries up in it.
 * readSortedCountryListFromFile reads the asset line by line through
 * readCountryListFromBufferedReader. Each line becomes a Country through parseCountry, which uses
 * COUNTRY_LINE_PATTERN, and the result is then sorted by name. Bad lines and I/O errors are logged
 * and skipped, so callers get a partial or empty list rather than an exception.
 */
package com.intuit.iip.common.util

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.Country
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

object CountryUtil {
    /**
     * The pattern matches three comma-separated fields at the start of the line. Only group 2, the
     * ISO2 code, and group 3, the digits of the dialing code, are used.
     */
    private val COUNTRY_LINE_PATTERN: Pattern = Pattern.compile("^\\s*([^,]+)\\s*,\\s*([^,]+)\\s*,\\s*(\\d+)")

    @JvmStatic
    fun filterCountryList(countryList: List<Country>, allowedCountryIso2Codes: List<String>): List<Country> {
        // Countries keep their input order and are matched without regard to case. The break adds
        // each country at most once, even when the allowed codes repeat.
        val result: MutableList<Country> = ArrayList(countryList.size)
        for (country in countryList) {
            for (iso2Code in allowedCountryIso2Codes) {
                if (country.iso2.equals(iso2Code, ignoreCase = true)) {
                    result.add(country)
                    break
                }
            }
        }
        return result
    }

    /* Returns index of selected country if present inside countrylist,
     * otherwise -1
     */
    @JvmStatic
    fun indexOfCountry(country: Country?, countryList: List<Country>?): Int {
        // Returns the first entry whose ISO2 matches without regard to case. A null country, a
        // null list or an empty list gives -1.
        if (country != null && countryList != null && !countryList.isEmpty()) {
            val countryListSize = countryList.size
            for (i in 0 until countryListSize) {
                if (countryList[i].iso2.equals(country.iso2, ignoreCase = true)) {
                    return i
                }
            }
        }
        return -1
    }

    @JvmStatic
    fun readSortedCountryListFromFile(context: Context): List<Country> {
        var countries: MutableList<Country> = ArrayList()
        try {
            // If the asset cannot be opened, the IOException is caught and the empty list is
            // returned.
            val reader = BufferedReader(InputStreamReader(context.assets.open("Countries")))
            countries = readCountryListFromBufferedReader(reader)
            sortByName(countries)
        } catch (e: IOException) {
            Logger.getInstance().logError("Failed to read countries from file with error: $e")
        }
        return countries
    }

    fun parseCountry(countryString: String): Country? {
        val countryLineMatcher = COUNTRY_LINE_PATTERN.matcher(countryString)
        val parsedCountry: Country?
        if (countryLineMatcher.find()) {
            val iso2 = countryLineMatcher.group(2)
            val countryCode = countryLineMatcher.group(3)
            // The display name comes from the ISO2 code in the default locale, not from the file.
            // For example, the line "Germany,de,49" gives ISO2 "DE" and code "+49".
            val dummyLoc = Locale("", iso2)
            val name = dummyLoc.displayCountry
            parsedCountry = Country(name, iso2.uppercase(Locale.ROOT), "+$countryCode")
        } else {
            Logger.getInstance().logWarn("Malformatted entry in country file: \"$countryString\"")
            parsedCountry = null
        }
        return parsedCountry
    }

    fun sortByName(countries: MutableList<Country>) {
        // Sorts in place with CountryNameComparator, which uses String.compareTo, so the order is
        // case-sensitive rather than locale-aware.
        Collections.sort(countries, CountryNameComparator)
    }

    fun readCountryListFromBufferedReader(reader: BufferedReader): MutableList<Country> {
        val countries: MutableList<Country> = ArrayList()
        try {
            // A line that does not match is logged twice, once here and once in parseCountry, and
            // then skipped.
            reader.forEachLine { countryLine ->
                val country = parseCountry(countryLine)
                if (country != null) {
                    countries.add(country)
                } else {
                    Logger.getInstance().logError("Country parsed from file is null.")
                }
            }
        } catch (e: IOException) {
            // An I/O error partway through keeps the countries already read. The finally block
            // closes the reader in every case.
            Logger.getInstance().logError("Failed to read Countries file with error: $e")
        } finally {
            try {
                reader.close()
            } catch (e: IOException) {
                Logger.getInstance().logError("Failed to close Countries file reader with error: $e")
            }
        }
        return countries
    }
}
