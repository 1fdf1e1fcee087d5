package com.intuit.spc.authorization.ui.common.view.phoneinput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.iip.common.util.CountryUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.databinding.PhoneLayoutBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.CountryAdapter
import com.intuit.spc.authorization.ui.common.view.BaseInputView

class PhoneInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseInputView(context, attrs, defStyleAttr) {

    companion object {
        private val defaultAllowedCountryIso2s: MutableList<String> =
            mutableListOf<String>("US", "CA", "FR", "GB", "AU", "BR", "ES")
    }

    /**
     *  Delegate reference that receives actions as user interacts with the PhoneInputField.
     *  @see {@link PhoneInputDelegate}
     */
    var delegate: PhoneInputDelegate? = null

    private var verificationAllowed: Boolean = true
    private var smsSupported: Boolean = true
    private var linkColor = 0
    private var labelColor = 0
    private var countries: MutableList<Country> = mutableListOf()
    private var allowedCountryIso2s: MutableList<String> = mutableListOf()
    private var verificationForced = false
    private var verificationRequired = true
    private var userVerificationChoice = true
    private var suppressSwitchCallback = false

    /**
     * Boolean indicating that this phone field *must* have a value to be valid.
     * Defaults to false meaning an editText field may remain blank.
     */
    private var required: Boolean = false

    private var phoneValid = false

    private lateinit var viewBinding: PhoneLayoutBinding

    private fun initView(context: Context) {
        // The binding must exist before the steps below, which all read from it.
        viewBinding = PhoneLayoutBinding.inflate(LayoutInflater.from(context), this, false)
        addView(viewBinding.root)
        viewBinding.errorLayout.visibility = View.GONE
        // The colours are loaded before setupListeners applies them to the labels.
        labelColor = ContextCompat.getColor(getContext().applicationContext, R.color.label_color)
        linkColor = ContextCompat.getColor(getContext().applicationContext, R.color.link_color)
        setupCountrySpinner()
        setupListeners()
        // Run last so the switch reflects the default flags and the initial empty field.
        updateVerificationSwitch()
    }

    override fun addErrorRow(errorRow: LinearLayout?) {
        viewBinding.errorLayout.visibility = View.VISIBLE
    }

    override val editTextField: TypeFacedEditText get() {
        return viewBinding.phoneEditText
    }

    fun getEditText(): EditText {
        return viewBinding.phoneEditText
    }

    fun setEditTextHint(hintText: CharSequence?) {
        viewBinding.phoneEditText.hint = hintText
    }

    override fun getEditTextFieldErrorRow(vararg layout: Int?): View {
        return viewBinding.errorLayout
    }

    @DrawableRes
    override fun errorIconResId(): Int {
        return R.drawable.icon_error
    }

    /**
     * String that identifies the current offering, used by METRICS API to log events.
     */
    var offeringId: String? = null

    /**
     * String that identifies the current screen, used by METRICS API to log events.
     */
    var screenId: String? = null

    /**
     * Optional error message to display when the phone number is invalid.
     * If unset, a default message is used.
     */
    var customErrorMessageResId: Int? = null

    private var selectedCountry: Country? = null

    private var focused = true

    var labelShown = true
        set(value) {
            field = value
            if (focused) viewBinding.phoneTV.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var lastFormattedText = ""

    /**
     * This block must stay below every property initializer; Kotlin runs initializers in
     * declaration order, so a property declared after it would overwrite what initView sets.
     */
    init {
        initView(context)
    }

    /**
     * Return the currently selected country.
     */
    fun getSelectedCountry(): Country? {
        return selectedCountry
    }

    private fun setSelectedCountry(country: Country?) {
        if (country != null && countries.isNotEmpty()) {
            var index = CountryUtil.indexOfCountry(country, countries)
            // A country outside the short list is set as selected first, so loadCountryList keeps
            // it while filtering and the second lookup finds it.
            if (index == -1) {
                // the country is not in the short list, rebuild the list so it is included
                selectedCountry = country
                refreshCountryList(false)
                index = CountryUtil.indexOfCountry(country, countries)
            }
            if (index >= 0) {
                viewBinding.phoneCountrySpinner.setSelection(index)
            }
        }
    }

    private fun setupCountrySpinner() {
        // Replacing the adapter later keeps this listener, since it is attached to the spinner,
        // not the adapter.
        refreshCountryList(expandedList = false) //populate list before wiring the selection listener

        val countrySpinner = viewBinding.phoneCountrySpinner
        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val tappedCountry = countrySpinner.getItemAtPosition(position) as Country
                onCountrySelected(tappedCountry)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun addShowMoreEntry() {
        // Appended with empty iso2 and country code; it acts as a command, not a country.
        countries.add(Country(context.getString(R.string.sign_up_phone_show_more), "", ""))
    }

    fun expandCountryList(): List<Country> {
        refreshCountryList(expandedList = true)
        // Replacing the adapter loses the spinner position, so the current country is selected
        // again by index in the new list.
        setSelectedCountry(selectedCountry) // reselect the current country in the expanded list.
        return countries
    }

    private fun onCountrySelected(tappedCountry: Country) {
        if (isShowMoreEntry(tappedCountry)) {
            expandCountryList()
            // Reopens the dropdown so the user sees the expanded list right away.
            viewBinding.phoneCountrySpinner.performClick()
        } else {
            smsSupported = PhoneInputUtil.isSmsSupportedForCountry(tappedCountry)
            updateVerificationSwitchState()
            if (!smsSupported) {
                Logger.getInstance().logInfo("SMS not supported for ${tappedCountry.name}")
            }
        }
        // Read back from the spinner rather than using tappedCountry, since after "show more" the
        // spinner holds the reselected previous country, not the tapped entry.
        selectedCountry = viewBinding.phoneCountrySpinner.selectedItem as Country
        syncPhoneEditText()
        // An empty field is not validated here, so changing country alone never flags a required
        // field as invalid.
        if (getFormattedNationalNumber().length > 0) {
            validate() //to enable the update phone button
        }
        Logger.getInstance().logInfo("calling delegate phoneNumberChanged after country selection: valid=$phoneValid country=${selectedCountry!!.name}")
        if (delegate != null && selectedCountry !== tappedCountry){
            delegate!!.phoneNumberChanged(phoneValid, selectedCountry!!, getFormattedNationalNumber())
        }
    }

    private fun isShowMoreEntry(country: Country): Boolean {
        // The entry is recognised only by its display name, since it carries empty ISO and
        // dialling codes.
        return country.name == context.getString(R.string.sign_up_phone_show_more)
    }

    private fun refreshCountryList(expandedList: Boolean) {
        loadCountryList(expandedList)
        ensureSelectedCountry()
        hideSpinnerIfSingleCountry()
        viewBinding.phoneCountrySpinner.adapter = CountryAdapter(context, countries)
    }

    private fun ensureSelectedCountry() {
        if (selectedCountry == null) {
            // The short list always ends with "show more", so it is never empty; if filtering kept
            // no country, that entry becomes the selection.
            selectedCountry = countries.first()
        }
    }

    private fun hideSpinnerIfSingleCountry() {
        // A size of two is taken as one real country plus the trailing "show more" entry, and that
        // country becomes the selection.
        if (countries.size == 2) { //region-specific country plus "Show more" entry
            viewBinding.phoneCountrySpinner.visibility = View.GONE
            selectedCountry = countries.first()
        }
    }

    private fun syncPhoneEditText() {
        // Clearing the guard text forces the same text to be reformatted for the new country;
        // otherwise onPhoneTextChanged would return early because the text equals
        // lastFormattedText.
        lastFormattedText = ""
        viewBinding.phoneEditText.setText(viewBinding.phoneEditText.text)
    }

    private fun loadCountryList(expandedList: Boolean) {
        countries = CountryUtil.readSortedCountryListFromFile(context) as ArrayList<Country>
        //The short list is filtered to the allowed countries.
        if (!expandedList) {
            var allowedIso2s = if (allowedCountryIso2s.isNotEmpty()) allowedCountryIso2s.toMutableList()
            else defaultAllowedCountryIso2s.toMutableList()
            selectedCountry?.let {
                //ensure previously selected country remains in list
                allowedIso2s.add(it.iso2)
            }
            countries =  CountryUtil.filterCountryList(countries, allowedIso2s) as ArrayList<Country>
        }

        moveDefaultCountryToTop(expandedList)

        //The short list ends with a "show more" entry.
        if (!expandedList) {
            addShowMoreEntry()
        }
    }

    private fun moveDefaultCountryToTop(expandedList: Boolean) {
        val defaultCountryIso2 = PhoneInputUtil.getPhoneCountryCode(context)
        var isFirst = true
        for (country in countries) {
            if (country.iso2 != defaultCountryIso2) {
                isFirst = false
                continue
            }
            // Nothing moves when the default country is already first or is absent.
            if (!isFirst) {
                // In the expanded list the default country ends up listed twice: once at the top
                // and once in its sorted place.
                if (!expandedList) {
                    //In the short list the country is moved; in the full list it is also kept in place
                    countries.remove(country)
                }
                countries.add(0, country)
            }
            // Stops right after the list is changed, so iteration never continues over a modified
            // list.
            break
        }
    }

    /**
     * Enable or disable the phone text field and the country picker.
     * @param isEnabled boolean indicating if this input field should be enabled or disabled
     */
    override fun setEnabled(isEnabled: Boolean) {
        viewBinding.phoneEditText.isEnabled = isEnabled
        viewBinding.phoneCountrySpinner.isEnabled = isEnabled
    }

    private fun setupListeners() {
        viewBinding.phoneTV.setTextColor(labelColor)
        viewBinding.phoneMessage.setTextColor(labelColor)

        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.phoneEditText) { _, hasFocus ->
            if(!hasFocus) {
                onPhoneFocusLost()
            } else {
                onPhoneFocusGained()
            }
        }

        viewBinding.phoneEditText.setOnFocusOutTextChangedListener(object: TypeFacedEditText.OnFocusOutTextChangedListener {
            override fun onFocusOutTextChanged(editText: EditText?, sequence: CharSequence?, focusOut: Boolean) {
                delegate?.onPhoneFocusOut(sequence!!, focusOut)
            }
        })

        viewBinding.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(content: Editable) {
                onPhoneTextChanged(content)
            }
            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
        viewBinding.phoneEditText.setOnEditorActionListener { _, actionType, _ ->
            when (actionType) {
                EditorInfo.IME_ACTION_GO -> {
                    // Returning false without a delegate lets the default IME action handling run.
                    delegate?.handlePhoneEditorAction(BaseAuthorizationClientActivityFragment.EditFieldType.PHONE) ?: false
                }
                else -> false
            }
        }
    }

    private fun onPhoneFocusLost() {
        viewBinding.phoneTV.setTextColor(labelColor)
        validate()
    }

    private fun onPhoneFocusGained() {
        viewBinding.phoneTV.setTextColor(linkColor)
        focused = true
        if (labelShown) {
            viewBinding.phoneTV.visibility = View.VISIBLE
        }
        viewBinding.phoneEditText.hint = null  //clear hint when focus is on view
    }

    fun validate() {
        val formattedText = getFormattedNationalNumber()
        var valid = true
        // Empty text is valid unless the field is required; selectedCountry is set by
        // ensureSelectedCountry during init, before any text can exist.
        if(formattedText.isNotEmpty()) {
            try {
                // The number is read as national for the selected country's region.
                val phoneNumber = PhoneNumberUtil.getInstance().parseAndKeepRawInput(formattedText, selectedCountry!!.iso2)
                valid = PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
            }
            catch (e: NumberParseException) {
                // the text could not be parsed as a phone number
                Logger.getInstance().log(e)
                valid = false
            }
        }
        else if(required) {
            valid = false
        }
        phoneValid = valid
        updateErrorRow()
        updateVerificationSwitchState()
    }

    /**
     * Whether the current phone number is valid for the selected country.
     */
    fun isValid(): Boolean {
        return phoneValid
    }

    fun setPhoneValid(valid: Boolean) {
        phoneValid = valid
    }

    /**
     * Set whether this phone field must have a value to be valid.
     */
    fun setRequired(required: Boolean) {
        this.required = required
    }

    /**
     * Return the national number for the selected country without formatting.
     * @return the unformatted national number, or an empty string if no number was entered.
     */
    fun getUnformattedNumber(): String? {
        val input = getFormattedNationalNumber()
        return when {
            // An empty field returns an empty string without calling the parser.
            input.isEmpty() -> ""
            else -> PhoneInputUtil.parseNationalPhoneNumberForCountry(
                input,
                selectedCountry!!
            )
        }
    }

    /**
     * Return the number and country code as a string, unformatted.
     * @return the number and country code as a string with a single space separating them.
     */
    fun getUnformattedNumberWithCountryCode(): String {
        val numberStr = getUnformattedNumber()
        return when {
            // An empty result yields an empty string rather than a lone country code.
            numberStr.isNullOrEmpty() -> ""
            else -> "${selectedCountry!!.countryCode} $numberStr"
        }
    }

    /**
     * Return the national number as currently shown in the text field.
     * @return the national number, optionally formatted with delimiters.
     */
    fun getFormattedNationalNumber() : String {
        return viewBinding.phoneEditText.text.toString()
    }

    private fun onPhoneTextChanged(content: Editable) {
        // The formatter's own replace() below fires this watcher again; this equality check ends
        // that nested call, so each keystroke is formatted once and the delegate is notified once.
        if(content.toString() == lastFormattedText) {
            return
        }
        if(content.toString().isNotEmpty()) {
            lastFormattedText = PhoneInputUtil.formatPartialPhoneNumberForCountry(content.toString(), selectedCountry)
            content.replace(0, content.length, lastFormattedText)
        }
        else {
            lastFormattedText = ""
        }
        validate()
        updateVerificationSwitchState()

        // replace() above can leave the cursor mid-text; moving it to the end lets typing continue
        // after the inserted delimiters.
        viewBinding.phoneEditText.setSelection(viewBinding.phoneEditText.length()) //keep the cursor at the end after formatting
        Logger.getInstance().logInfo("calling delegate phoneNumberChanged: valid=$phoneValid country=${selectedCountry!!.name}")
        if (delegate != null) {
            delegate!!.phoneNumberChanged(phoneValid, selectedCountry!!, content.toString())
        }
    }

    /**
     * Set the hint shown in the phone text field.
     * @param hintResId string resource of the hint
     */
    fun setEditTextHint(@StringRes hintResId: Int) {
        viewBinding.phoneEditText.setHint(hintResId)
    }

    /**
     * Set the displayed number from an international contact number.
     * @param phoneNumberText a string representing an international phone number with or without formatting, beginning with the country code
     */
    fun setPhoneNumber(phoneNumberText: String?) {
        val rawInputPhone = phoneNumberText ?: ""
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            // With an empty region, libphonenumber only parses numbers written in international
            // form with a leading plus; anything else throws and falls through to showing the raw
            // text.
            val numberProto = phoneUtil.parse(rawInputPhone, "")
            // The national number must be in the field before the country is selected, because
            // selecting a country runs syncPhoneEditText, which reformats whatever text is
            // present.
            viewBinding.phoneEditText.setText(phoneUtil.getNationalSignificantNumber(numberProto)) //populate text first so selectCountry can format
            selectCountryForPhoneNumber(rawInputPhone)
        } catch (e: NumberParseException) {
            // invalid number
            viewBinding.phoneEditText.setText(rawInputPhone)
        }
        validate()
        updateErrorRow()
        updateVerificationSwitchState()
    }

    /**
     * Select the country that matches the given international phone number.
     * @param internationalPhoneNumber an international phone number, starting with the country code.
     */
    private fun selectCountryForPhoneNumber(internationalPhoneNumber: String) {
        selectCountry(PhoneInputUtil.countryFromPhone(internationalPhoneNumber, countries))
    }

    /**
     * Select the specified country.
     */
    fun selectCountry(country: Country?) {
        setSelectedCountry(country)
    }

    /**
     * Set custom text to display when the user is shown a notification indicating that
     * messaging rates may apply.
     *
     * @param messageResId resource reference identifying the text to be shown
     */
    fun setMessagingRateTextResource(@StringRes messageResId: Int) {
        viewBinding.phoneMessage.setText(messageResId)
    }

    /**
     * Show or hide any text which indicates that SMS/messaging rates apply to the signup flow.
     */
    fun setMessagingRateTextDisplayed(show: Boolean) {
        viewBinding.phoneMessage.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Set the title shown at the top of the phone input view.
     *
     * @param title the title of the phone input field
     */
    fun setTitle(title: String?) {
        viewBinding.phoneTV.text = title
    }

    /**
     * Set an optional App-defined list of ISO3166-1 alpha-2 country codes. These countries
     * will be displayed in the country picker UI component as a shortlist. If empty, the
     * default list will be used.
     *
     * @param countries a list of ISO3166-1 alpha-2 country codes.
     */
    fun setAppDefinedAllowedCountryIso2Codes(countries: List<String>) {
        // The caller's list is copied; an empty list makes the short list fall back to the default
        // countries.
        this.allowedCountryIso2s = countries.toMutableList()
        // Passing false rebuilds the short list from the new codes.
        refreshCountryList(false)
        setSelectedCountry(selectedCountry)
    }

    private fun updateVerificationSwitch() {
        if (!verificationAllowed) {
            if (viewBinding.verifySwitch.isChecked) suppressSwitchCallback = true
            viewBinding.verifySwitch.isChecked = false
            viewBinding.verifySwitch.visibility = View.GONE
        } else if (verificationForced) {
            // Forced mode hides the switch and needs no listener, as verification is always
            // required.
            setVerificationSwitchVisibility(false)
            verificationRequired = true
        } else {
            viewBinding.verifySwitch.setOnCheckedChangeListener { _, isChecked ->
                verificationRequired = isChecked
                if (!suppressSwitchCallback) {
                    sendVerificationClickEvent()
                    userVerificationChoice = isVerificationRequired()
                }
                suppressSwitchCallback = false
            }
            updateVerificationSwitchState()
        }
    }

    private fun updateVerificationSwitchState() {
        // With no text, or with SMS unsupported, the switch is hidden and unchecked, which also
        // sets verificationRequired to false through the listener.
        if (!smsSupported || viewBinding.phoneEditText.text.toString().isEmpty()) {
            setVerificationSwitchVisibility(false)
            if (verificationAllowed && viewBinding.verifySwitch.isChecked) {
                // Set before the programmatic change so the switch listener skips the click metric
                // and leaves userVerificationChoice as the user last chose it; the listener clears
                // the flag.
                suppressSwitchCallback = true
                viewBinding.verifySwitch.isChecked = false
            }
        } else if (!verificationForced) {
            setVerificationSwitchVisibility(true)
            // Re-checks the switch only when the user had not turned verification off, restoring
            // their earlier choice once a number is entered again.
            if (verificationAllowed && userVerificationChoice && !viewBinding.verifySwitch.isChecked) {
                suppressSwitchCallback = true
                viewBinding.verifySwitch.isChecked = true
            }
        }
    }

    private fun setVerificationSwitchVisibility(visible: Boolean) {
        // When verification is not allowed the switch stays hidden as set by
        // updateVerificationSwitch.
        if (!verificationAllowed) {
            return
        }
        viewBinding.verifySwitch.visibility =
            if (visible && !verificationForced) View.VISIBLE else View.GONE
    }

    fun uncheckVerificationSwitch() {
        if (viewBinding.verifySwitch.isChecked) suppressSwitchCallback = true
        viewBinding.verifySwitch.isChecked = false
        userVerificationChoice = false
    }

    /**
     * Set whether the user may choose to verify the supplied phone number.
     *
     * @param allowed true if the verification choice switch should be available in this
     *                view, or false if not.
     */
    fun setVerificationAllowed(allowed: Boolean) {
        verificationAllowed = allowed
        updateVerificationSwitch()
    }

    /**
     * Set whether verification of the phone number is forced. When forced, the verification
     * switch is hidden and verification is required.
     *
     * @param shouldForceVerification a boolean value specifying the new state of the force mode
     */
    fun setVerificationForced(shouldForceVerification: Boolean) {
        verificationForced = shouldForceVerification
        updateVerificationSwitch()
    }

    /**
     * Determine whether or not we should request a verification in the current state of the verification
     * requirement settings.
     *
     * @return true if verification was requested or is forced, false if not.
     */
    fun shouldVerifyPhone(): Boolean {
        return verificationRequired || verificationForced
    }

    fun isVerificationRequired(): Boolean {
        return verificationRequired
    }

    /**
     * Determine whether or not verification is forced.
     *
     * @return true if verification is forced, false if not.
     */
    fun isVerificationForced(): Boolean {
        return verificationForced
    }

    private fun updateErrorRow() {
        // An empty optional field is neither an error nor a pass.
        if (getFormattedNationalNumber().length == 0 && !required) {
            setEditTextFieldErrorRowDisplayState(BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState.DEFAULT)
        } else if (phoneValid) {
            setEditTextFieldErrorRowDisplayState(BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState.PASSED)
        } else if (viewBinding.phoneEditText.hasFocus()) {
            setEditTextFieldErrorRowDisplayState(BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState.DEFAULT)
        } else {
            setEditTextFieldErrorRowDisplayState(
                BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState.ERROR,
                customErrorMessageResId
                    ?: if (required) R.string.invalid_phone_required else R.string.invalid_phone
            )
        }
    }

    /**
     * Determine whether SMS is supported for the selected region. If none is selected yet this will
     * return true as a default.
     *
     * @return a boolean indicating whether or not SMS is supported
     */
    fun doesSelectedCountrySupportSms(): Boolean {
        // This stays true until a real country has been chosen from the spinner.
        return smsSupported
    }

    /**
     * Clear the focus of the phone text field.
     */
    fun clearEditTextFocus() {
        viewBinding.phoneEditText.clearFocus()
    }

    /**
     * Request the focus for the phone text field.
     */
    fun requestEditTextFocus() {
        viewBinding.phoneEditText.requestFocus()
    }

    /**
     *  Broadcast a metrics analytics event for an element click.
     */
    private fun sendVerificationClickEvent() {
        val verificationEventMap = mutableMapOf(
            MetricsAttributeName.UI_ELEMENT_ID to "Phone Verification",
            MetricsAttributeName.UI_ELEMENT_VALUE to if (isVerificationRequired()) "ON" else "OFF",
            MetricsAttributeName.EVENT_CATEGORY to "dom"
        )

        // The screen id is sent only when it is set and non-empty.
        if (!screenId.isNullOrEmpty()) {
            verificationEventMap[MetricsAttributeName.SCREEN_ID] = screenId!!
        }

        MetricsEventBroadcaster.broadcastEvent("click", verificationEventMap, offeringId)
    }


}
