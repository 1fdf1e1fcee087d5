/*
 * Pairs a national number with its Country and derives display forms lazily. parsedNumber is
 * parsed with libphonenumber, using the country's iso2 as the region, the first time
 * formattedNationalNumber is read, so a parse error is thrown there.
 * unformattedNumberWithCountryCode joins the two parts with a space: for example, "+1" and
 * "4155550100" give "+1 4155550100".
 */
package com.intuit.iip.common.form.fields.text.phone

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.ui.Country

data class PhoneNumber(val nationalNumber: String, val country: Country) {
  private val parsedNumber: Phonenumber.PhoneNumber by lazy {
    PhoneNumberUtil.getInstance().parse(nationalNumber, country.iso2)
  }

  /**
   * @return [parsedNumber] formatted using the PhoneNumberUtil.PhoneNumberFormat.NATIONAL format
   */
  val formattedNationalNumber by lazy {
    PhoneNumberUtil.getInstance().format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
  }

  val unformattedNumberWithCountryCode by lazy {
    "${country.countryCode} $nationalNumber"
  }

  companion object {
    /**
     * Throws IllegalStateException when the raw input cannot be reduced to a national number for
     * the country.
     */
    fun fromRawInput(rawInput: String, country: Country): PhoneNumber =
      PhoneNumber(checkNotNull(PhoneInputUtil.parseNationalPhoneNumberForCountry(rawInput, country)), country)
  }
}
