/*
 * Parses, formats and compares phone numbers with libphonenumber, and picks countries by checking
 * ISO 2 codes against the bundled "Countries" asset. Country lookups go through
 * countryFromIso2Code, which reads the asset again on every call; getPhoneCountryCode and both
 * countryFromPhone overloads build on it. SMS and voice OTP checks only test membership in fixed
 * read-only lists, and the object holds no mutable state.
 */
package com.intuit.iip.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.Country

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

import kotlin.jvm.JvmStatic

object PhoneInputUtil {

    /**
     * Uppercase ISO 2 codes matched case-sensitively against Country.iso2; VOICE_OTP_COUNTRY_CODES
     * holds the same ten codes but is checked on its own.
     */
    private val SMS_COUNTRY_CODES = listOf("AU", "BR", "CA", "FR", "GB", "HK", "IN", "SG", "US", "ZA")

    private val VOICE_OTP_COUNTRY_CODES = listOf("AU", "BR", "CA", "FR", "GB", "HK", "IN", "SG", "US", "ZA")

    /**
     * Entries use language_COUNTRY with an underscore, so "en_US" passes while "en-US" or a bare
     * "en" does not.
     */
    private val VOICE_OTP_LOCALES = listOf("en_AU", "en_CA", "en_GB", "en_HK", "en_IN", "en_SG", "en_US", "en_ZA", "fr_CA", "fr_FR", "pt_BR")

    val FALLBACK_DEFAULT_COUNTRY_CODES = listOf("US", "CA", "FR", "GB", "AU", "BR", "ES")

    @JvmStatic
    fun parseNationalPhoneNumberForCountry(phoneNumber: String, country: Country): String? {
        // The loop trims characters at or below a space from both ends. The rest is parsed for the
        // country's region, and only the national significant number comes back, so " +1 (415)
        // 555-0100 " for US gives "4155550100". Blank input trims to an empty string, which the
        // parser rejects, so it returns null like any other NumberParseException.
        return try {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            var start = 0
            var end = phoneNumber.length - 1
            var startWhitespace = true
            while (start <= end) {
                val char = if (startWhitespace) phoneNumber[start] else phoneNumber[end]
                val whitespace = char <= ' '

                if (startWhitespace) {
                    if (whitespace) {
                        start++
                    } else {
                        startWhitespace = false
                    }
                } else {
                    if (whitespace) end-- else break
                }
            }
            val phoneNumber = phoneNumberUtil.parseAndKeepRawInput(phoneNumber.subSequence(start, end + 1).toString(), country.iso2)
            phoneNumber.nationalNumber.toString()
        } catch (e: NumberParseException) {
            e.printStackTrace()
            null
        }
    }


    @JvmStatic
    fun formatPartialPhoneNumberForCountry(phoneNumber: String, country: Country?): String {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        val formatter = phoneNumberUtil.getAsYouTypeFormatter(country?.iso2)
        // A single fresh formatter takes each digit, and its output replaces the running result;
        // other characters are skipped and the formatter inserts its own punctuation. The return
        // is the text after the last digit, or "" when there are no digits.
        return phoneNumber.toCharArray().fold("") { formatted, char ->
            if (char.isDigit()) {
                formatter.inputDigit(char)
            } else {
                formatted
            }

        }
    }

    @JvmStatic
    fun doNumbersMatch(countryCode1: String?, phoneNumberStr1: String?, countryCode2: String?, phoneNumberStr2: String?): Boolean {
        // Each string is parsed with its own region, so "4155550100" under US and "+14155550100"
        // compare as equal. Only EXACT_MATCH counts, and a parse failure yields false.
        return try {
            val phoneNumber1 = PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNumberStr1, countryCode1)
            val phoneNumber2 = PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNumberStr2, countryCode2)
            PhoneNumberUtil.MatchType.EXACT_MATCH == PhoneNumberUtil.getInstance().isNumberMatch(phoneNumber1, phoneNumber2)
        } catch (e: NumberParseException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun getPhoneCountryCode(context: Context): String? {
        // The as? cast leaves tmgr null when the service is missing. The network code falls back
        // to the locale's country and then to "US", and each check rereads the asset.
        val tmgr = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        var cc = tmgr?.networkCountryIso

        if (!isIso2CodeValid(context.applicationContext, cc)) {
            cc = Locale.getDefault().country
        }
        if (!isIso2CodeValid(context.applicationContext, cc)) {
            cc = "US"
        }
        return cc?.uppercase(Locale.ROOT)
    }

    @JvmStatic
    fun isSmsSupportedForCountry(phoneCountry: Country): Boolean {
        return SMS_COUNTRY_CODES.contains(phoneCountry.iso2)
    }

    @JvmStatic
    fun countrySupportsVoiceOTP(country: Country): Boolean {
        if (VOICE_OTP_COUNTRY_CODES.contains(country.iso2)) {
            return true
        }
        Logger.getInstance().logInfo("User country ${country.iso2} is not supported")
        return false
    }

    @JvmStatic
    fun localeSupportsVoiceOTP(locale: String): Boolean {
        if (VOICE_OTP_LOCALES.contains(locale)) {
            return true
        }
        Logger.getInstance().logInfo("User locale $locale is not supported")
        return false
    }

    /**
     * Tells whether the given ISO 2 code belongs to a country from the bundled countries list.
     */
    fun isIso2CodeValid(context: Context, iso2Code: String?) = countryFromIso2Code(context, iso2Code) != null

    fun countryFromIso2Code(context: Context, iso2Code: String?): Country? {
        return try {
            // Reads the whole asset per call and matches iso2 ignoring case, so "us" finds the US
            // entry. A null code or a read failure gives null.
            val bufferedReader = BufferedReader(InputStreamReader(context.assets.open("Countries")))
            return CountryUtil.readCountryListFromBufferedReader(bufferedReader)
                .find { c: Country -> c.iso2.equals(iso2Code, ignoreCase = true) }
        } catch (e: Exception) {
            Logger.getInstance().logWarn("Failed to read Countries file with error: $e")
            null
        }
    }

    /**
     * Tries to infer a [Country] from a phone number, if not possible returns the first entry in the provided [countries] or [Country]
     * for United States of America as last resort.
     */
    fun countryFromPhone(phoneNumber: String?, countries: List<Country>?): Country {
        // This US fallback is built here rather than taken from the list; the later fallbacks use
        // countries[0].
        if (phoneNumber.isNullOrEmpty() || countries.isNullOrEmpty()) {
            return Country("United States", "US", "+1")
        }
        var defaultCountry = countries[0]
        try {
            // Numbers without a leading + are read as US, and the region is matched
            // case-sensitively. With [US, GB], "+44 20 7946 0000" picks GB, while an unparseable
            // number keeps the first entry.
            val number = PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNumber, "US")
            val regionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(number)
            Logger.getInstance().logInfo("Inferred region: $regionCode from phoneNumber")
            if (regionCode != null) {
                for (country in countries) {
                    if (country.iso2 == regionCode) {
                        defaultCountry = country
                        break
                    }
                }
            }
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
        return defaultCountry
    }

    /**
     * Tries to infer a [Country] from a phone number, if not possible returns the first entry by the provided [countries],
     * if also not possible returns [Country] for United States of America.
     */
    fun countryFromPhone(context: Context, phoneNumber: String?, countries: List<String>?): Country {
        // Each code costs one asset read. If no code resolves, the empty list sends the call below
        // to its US fallback.
        val countryList = mutableListOf<Country>()
        if (!countries.isNullOrEmpty()) {
            for (iso2Code in countries) {
                val country = countryFromIso2Code(context, iso2Code)
                if (country != null) {
                    countryList.add(country)
                } else {
                    Logger.getInstance().logWarn("Invalid country code $iso2Code in countries list is being ignored")
                }
            }
        }

        return countryFromPhone(phoneNumber, countryList)
    }

    fun shouldRequestSMSPermissions(context: Context?): Boolean {
        // A null context makes !! throw. The result is true only on API 23 or later while
        // RECEIVE_SMS is not granted.
        val permissionGrantedOnManifest = ContextCompat.checkSelfPermission(context!!, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGrantedOnManifest

    }

    fun formatMaskedPhoneNumberForCountry(phoneNumber: String, ios2CountryCode: String): String {
        var formattedNumber = phoneNumber
        // Masked input is never parsed, so "***-***-1234" becomes "•••-•••-1234". Otherwise the
        // number is formatted nationally, and a parse failure returns it unchanged.
        if (phoneNumber.indexOf('*') >= 0) {
            formattedNumber = phoneNumber.replace('*', '\u2022')
        } else {
            try {
                val phoneNumberProto = PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNumber, ios2CountryCode)
                formattedNumber = PhoneNumberUtil.getInstance().format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            } catch (ignored: Exception) {
            }
        }
        return formattedNumber
    }
}
