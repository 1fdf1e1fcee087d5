/*
 * Holds the state of a phone-number field: the selected country, the list shown in the country
 * picker, and whether a verification switch is shown and on. The supported countries come from the
 * given ISO codes, and a fixed fallback set is used when none of them resolve. The picker is
 * offered only when more than one country is supported. refreshCountryList republishes the list
 * and the selected index each time the default, the selection, the expansion state or showMoreText
 * changes. Changing the country reformats the text and validates it against that country with
 * libphonenumber.
 */
package com.intuit.iip.common.form.fields.text.phone

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.iip.common.AllCountries
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.form.fields.text.AutofillHint
import com.intuit.iip.common.form.fields.text.BaseTextFieldViewModel
import com.intuit.iip.common.form.fields.text.ContentType
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.ui.Country

open class PhoneFieldViewModel(
  @StringRes label: Int,
  @StringRes hint: Int?,
  @StringRes validationErrorMessage: Int,
  @StringRes val message: Int?,
  isRequired: Boolean,
  private val showVerificationSwitch: Boolean,
  private val defaultCountryIso2Codes: List<String>,
) : BaseTextFieldViewModel(
    label = label,
    hint = hint,
    validationErrorMessage = validationErrorMessage,
    contentType = ContentType.Text,
    autofillHint = AutofillHint.PhoneNumber,
    isRequired = isRequired
) {

  /**
   * Unknown codes are dropped; at least one country must resolve, because first() below throws on
   * an empty list.
   */
  private val supportedCountries: List<Country> =
    defaultCountryIso2Codes.mapNotNull { AllCountries.forCountryCode(it) }
      .ifEmpty { listOf("US", "CA", "FR", "GB", "AU", "BR", "ES").mapNotNull { AllCountries.forCountryCode(it) } }

  /**
   * For example, codes ["US"] give one country, so the picker is hidden.
   */
  val showCountryPicker = supportedCountries.size > 1

  private var defaultCountry = supportedCountries.first()

  /**
   * Once set to true by the "show more" entry, this is never reset here, so the list stays
   * expanded.
   */
  private var countryPickerExpanded = false
  /**
   * This mirrors the list last published, so spinner positions passed to countryIndexChanged index
   * into it.
   */
  private var displayedCountries = supportedCountries

  private val mutableCountryList = MutableLiveData(displayedCountries)
  val countryListLiveData: LiveData<List<Country>> = mutableCountryList
  /**
   * This is the position of the selected country in displayedCountries, or -1 when it is absent.
   */
  private val mutableSelectedCountryIndex = MutableLiveData(0)
  val selectedCountryIndex: LiveData<Int> = mutableSelectedCountryIndex
  private val mutableCountry = MutableLiveData(defaultCountry)
  val country: LiveData<Country> = mutableCountry

  private val mutableVerificationShown = MutableLiveData(false)
  val verificationShown: LiveData<Boolean> = mutableVerificationShown

  private val mutableVerificationOn = MutableLiveData(true)
  val verificationOn: LiveData<Boolean> = mutableVerificationOn

  private val openCountryPickerEvent = LiveEvent<Unit>()
  val openCountryPicker: LiveData<Unit> = openCountryPickerEvent

  var showMoreText = ""
    set(value) {
      field = value
      refreshCountryList()
    }

  init {
    // Validity and text are observed forever, with no lifecycle, so verificationShown is
    // recomputed on every change for as long as this model exists.
    if (showVerificationSwitch) {
      _valid.observeForever(object : Observer<Boolean> {
        override fun onChanged(isValid: Boolean) {
          updateVerificationShown()
        }
      })
      _text.observeForever(object : Observer<String> {
        override fun onChanged(value: String) {
          updateVerificationShown()
        }
      })
    }
  }

  private fun refreshCountryList() {
    val countryList = if (countryPickerExpanded) {
      // The default country is placed first and also stays at its own place in the full list;
      // indexOf finds the first match, so selecting the default gives index 0.
      AllCountries.countries.toMutableList().apply {
        add(0, defaultCountry)
      }
    } else {
      // For example, supported [US, CA, FR] with default FR and selected DE give [FR, US, CA, DE,
      // show-more placeholder].
      supportedCountries.toMutableList().apply {
        remove(defaultCountry)
        add(0, defaultCountry)
        val selectedCountry = mutableCountry.value
        if (selectedCountry != null && !supportedCountries.contains(selectedCountry)) {
          add(selectedCountry)
        }
        add(Country(showMoreText, "", ""))
      }
    }
    displayedCountries = countryList
    mutableCountryList.value = countryList
    mutableSelectedCountryIndex.value = mutableCountry.value?.let {
      displayedCountries.indexOf(it)
    } ?: -1
  }

  private fun updateVerificationShown() {
    // The switch is shown only when validation passed and some text has been entered.
    mutableVerificationShown.value =
      _valid.value == true && !_text.value.isNullOrEmpty()
  }

  private fun isValidPhoneNumber(phoneNumber: String, country: Country): Boolean {
    return try {
      val phoneUtil = PhoneNumberUtil.getInstance()
      // The country's iso2 is the region for parsing; any parse failure counts as invalid.
      val phoneNo = phoneUtil.parseAndKeepRawInput(phoneNumber, country.iso2)
      phoneUtil.isValidNumber(phoneNo)
    } catch (ex: NumberParseException) {
      false
    }
  }

  fun countryChanged(country: Country): Boolean {
    // Returns false with no side effects for the current country. The country is set before
    // formatText, which reads it, and the text is written back only when formatting changed it.
    if (mutableCountry.value == country) return false
    mutableCountry.value = country
    refreshCountryList()
    val currentText = _text.value ?: ""
    val formattedText = formatText(currentText)
    if (_text.value != formattedText) {
      _text.value = formattedText
    }
    validate()
    return true
  }

  fun countryIndexChanged(index: Int) {
    // In the collapsed list the last entry is the "show more" placeholder: picking it expands the
    // list and opens the picker without changing the country.
    if (!countryPickerExpanded && index == displayedCountries.lastIndex) {
      countryPickerExpanded = true
      refreshCountryList()
      openCountryPickerEvent.value = Unit
      return
    }
    // Focus is requested only when the selection actually changed the country.
    if (countryChanged(displayedCountries[index])) {
      focusIn()
    }
  }

  override fun formatText(text: String) =
    PhoneInputUtil.formatPartialPhoneNumberForCountry(text, country.value)

  fun getPhoneNumber(): PhoneNumber? {
    val text = _text.value
    val country = mutableCountry.value
    // Returns null until both text and country have values.
    if (text == null || country == null) return null
    return PhoneNumber.fromRawInput(text, country)
  }

  /**
   * The country starts as defaultCountry, so checkNotNull holds unless the value was later
   * cleared.
   */
  override fun performValidation(): Boolean = isValidPhoneNumber(data.value ?: "", checkNotNull(country.value))

  fun setDefaultCountry(country: Country) {
    if (country == this.defaultCountry) return
    val previousDefaultCountry = this.defaultCountry
    this.defaultCountry = country
    refreshCountryList()
    // The selection follows the new default only if it still equals the old one, so a country the
    // user chose is kept.
    if (mutableCountry.value == previousDefaultCountry) {
      countryChanged(country)
    }
  }

  fun verificationSwitchChanged(isOn: Boolean) {
    // This is ignored unless the model was built with the verification switch enabled.
    if (showVerificationSwitch) {
      mutableVerificationOn.value = isOn
    }
  }
}
