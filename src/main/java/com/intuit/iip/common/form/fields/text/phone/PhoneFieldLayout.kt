/*
 * Builds the phone-number form field from the form_phone_input layout and keeps it in step with a
 * PhoneFieldViewModel. It first gives the base class its label, edit text and error views. When
 * the model allows a country picker, it seeds the model with the device's country and links the
 * spinner and country-code label to the model's LiveData in both directions; otherwise it hides
 * the country row. The messaging-rate text and the verification switch are set up either way, and
 * every observer uses this view as its lifecycle owner.
 */
package com.intuit.iip.common.form.fields.text.phone

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.intuit.iip.common.AllCountries
import com.intuit.iip.common.form.fields.text.BaseTextFieldLayout
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FormPhoneInputBinding
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.CountryAdapter

@SuppressLint("ViewConstructor")
class PhoneFieldLayout(
  private val fieldViewModel: PhoneFieldViewModel,
  context: Context
) : BaseTextFieldLayout(fieldViewModel, context) {
  /**
   * The property initializer runs before init, so the binding already exists when
   * configureBaseView reads the overridden view getters below.
   */
  private val binding = FormPhoneInputBinding.bind(inflate(context, R.layout.form_phone_input, this))

  override val labelTextView: TextView get() = binding.labelTextView
  override val editText: EditText get() = binding.phoneEditText
  override val errorTextView: TextView get() = binding.errorTextView
  override val errorView: View get() = binding.errorLayout

  init {
    configureBaseView()
    if (fieldViewModel.showCountryPicker) {
      val showMoreText = context.getString(R.string.sign_up_phone_show_more)
      // The model's setter rebuilds its country list, so the trailing "show more" entry gets this
      // label.
      fieldViewModel.showMoreText = showMoreText
      val defaultCountryIso2 = PhoneInputUtil.getPhoneCountryCode(context)
      // The match ignores case; if no country matches the device code, the model keeps its first
      // supported country as the default.
      AllCountries.countries.firstOrNull { it.iso2.equals(defaultCountryIso2, true) }?.let {
        fieldViewModel.setDefaultCountry(it)
      }
      val onCountrySelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
          fieldViewModel.countryIndexChanged(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
          // do nothing
        }
      }
      fieldViewModel.countryListLiveData.observe(this, object : Observer<List<Country>> {
        override fun onChanged(countryList: List<Country>) {
          // The listener is detached while the adapter and selection are replaced, so that
          // setSelection does not call countryIndexChanged back with a position the user never
          // picked.
          binding.countrySpinner.onItemSelectedListener = null
          binding.countrySpinner.adapter = CountryAdapter(context, countryList)
          // If no index has been published yet, the first entry is selected.
          val selectedIndex = fieldViewModel.selectedCountryIndex.value ?: 0
          binding.countrySpinner.setSelection(selectedIndex)
          binding.countrySpinner.onItemSelectedListener = onCountrySelectedListener
        }
      })
      fieldViewModel.country.observe(this, object : Observer<Country> {
        override fun onChanged(country: Country) {
          binding.countryCodeTextView.text = country.countryCode
        }
      })
      fieldViewModel.selectedCountryIndex.observe(this, object : Observer<Int> {
        override fun onChanged(index: Int) {
          // This uses the same guard as above: a selection made from the model's state must not be
          // reported back to the model as a user choice.
          binding.countrySpinner.onItemSelectedListener = null
          binding.countrySpinner.setSelection(index)
          binding.countrySpinner.onItemSelectedListener = onCountrySelectedListener
        }
      })
      fieldViewModel.openCountryPicker.observe(this, object : Observer<Unit> {
        override fun onChanged(unit: Unit) {
          // This opens the spinner's dropdown after the model has expanded the list to all
          // countries.
          binding.countrySpinner.performClick()
        }
      })
    } else {
      binding.countryLayout.visibility = View.GONE
    }
    // A message resource is shown when present; with no message, the text view is hidden.
    fieldViewModel.message?.let {
      binding.messagingRateTextView.setText(it)
    }
      ?: run { binding.messagingRateTextView.visibility = View.GONE }
    // The switch starts from the model's current state and defaults to on when no value is set.
    binding.verificationSwitch.isChecked = fieldViewModel.verificationOn.value ?: true
    binding.verificationSwitch.setOnCheckedChangeListener(object :
      CompoundButton.OnCheckedChangeListener {
      override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fieldViewModel.verificationSwitchChanged(isChecked)
      }

    })
    // Visibility follows verificationShown, which the model recomputes only when it was built with
    // showVerificationSwitch.
    fieldViewModel.verificationShown.observe(this, object : Observer<Boolean> {
      override fun onChanged(isShown: Boolean) {
        binding.verificationSwitch.visibility = if (isShown) View.VISIBLE else View.GONE
      }

    })
  }
}
