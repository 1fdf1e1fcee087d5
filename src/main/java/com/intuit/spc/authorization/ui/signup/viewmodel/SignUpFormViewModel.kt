/*
 * Builds the view model for each field of a sign-up screen and groups them into two forms. The
 * classic form takes its field list from the constructor's shown flags and country codes. The
 * minimal form holds only the phone field. Observers registered in init link the fields: choosing
 * a country updates the phone field's country and, when postal codes are shown, switches between
 * the US zip and Canadian postal fields. Focusing an empty email field fires
 * promptEmailAccountAutofill. autofillEmail and setDeviceCountryCode push values in from outside,
 * and canProceedToCreateAccount submits the form that minimalSignUp selects.
 */
package com.intuit.spc.authorization.ui.signup.viewmodel

import android.content.Context
import android.widget.ArrayAdapter
import com.intuit.iip.common.AllCountries
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.form.FormViewModel
import com.intuit.iip.common.form.fields.combobox.ComboBoxViewModel
import com.intuit.iip.common.form.fields.text.AutofillHint
import com.intuit.iip.common.form.fields.text.ContentType
import com.intuit.iip.common.form.fields.text.basic.ConfirmFieldViewModel
import com.intuit.iip.common.form.fields.text.basic.TextFieldViewModel
import com.intuit.iip.common.form.fields.text.password.CreatePasswordFieldViewModel
import com.intuit.iip.common.form.fields.text.phone.PhoneFieldViewModel
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.iip.common.util.PostalCodeUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.dto.SecurityQuestionMetaData
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.CountryAdapter
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel

/**
 * The shown flags decide which fields enter classicSignUpForm, and the three validator lambdas go
 * straight to the username, email and security answer fields. The country field offers only
 * countries whose iso2 appears in countryCodes, so listOf("US", "CA") yields two entries; a null
 * list leaves it empty.
 */
internal class SignUpFormViewModel(
    val usernameShown: Boolean,
    val confirmPasswordShown: Boolean,
    val confirmEmailShown: Boolean,
    val postalCodeShown: Boolean,
    val securityQuestionAnswerShown: Boolean,
    requirePhoneNumber: Boolean,
    isMinimalSignUp: Boolean,
    countryCodes: List<String>?,
    securityQuestions: List<SecurityQuestionMetaData>,
    usernameValidator: (String) -> Boolean,
    emailAddressValidator: (String) -> Boolean,
    securityAnswerValidator: (String) -> Boolean
) : CoroutineScopeViewModel() {
    /**
     * Kept as a property because canProceedToCreateAccount reads it after construction to choose
     * the form.
     */
    val minimalSignUp = isMinimalSignUp
    /** Country codes offered in the country field */
    val countryCodes: List<String>? = countryCodes

    // User ID
    val usernameField = TextFieldViewModel(
        label = R.string.sign_up_user_id,
        hint = R.string.sign_up_user_id_hint,
        validationErrorMessage = R.string.invalid_user_id,
        contentType = ContentType.Text,
        autofillHint = AutofillHint.Username,
        isRequired = true,
        validateText = usernameValidator
    )

    // Phone number
    val phoneField = PhoneFieldViewModel(
        R.string.sign_up_phone,
        if (isMinimalSignUp) R.string.sign_up_minimal_phone_hint else R.string.sign_up_phone_hint,
        if (requirePhoneNumber) R.string.invalid_phone_required else R.string.invalid_phone,
        R.string.sign_up_phone_message,
        requirePhoneNumber, true, PhoneInputUtil.FALLBACK_DEFAULT_COUNTRY_CODES
    )

    // Email address
    val emailField = TextFieldViewModel(
        label = R.string.sign_up_email,
        hint = R.string.sign_up_email_hint,
        validationErrorMessage = R.string.invalid_email_address,
        contentType = ContentType.EmailAddress,
        autofillHint = AutofillHint.EmailAddress,
        isRequired = true,
        validateText = emailAddressValidator
    )
    /**
     * Built on emailField, so it validates that the second entry matches the first.
     */
    val confirmEmailField = ConfirmFieldViewModel(
        R.string.sign_up_confirm_email,
        R.string.sign_up_confirm_email_hint,
        R.string.invalid_confirm_email_address,
        emailField
    )
    // Country
    val countryField = ComboBoxViewModel<Country>(
        R.string.sign_up_country,
        { context: Context, values: List<Country> ->
            val adapter = CountryAdapter(context, values)
            // The country picker shows only country names, with no dialing code.
            adapter.hideCountryCode = true
            adapter.useCountryNameForView = true
            adapter
        },
        countryCodes?.let{ cc -> AllCountries.countries.filter { cc.contains(it.iso2) } } ?: emptyList()
    )
    // Zip code
    val zipField = TextFieldViewModel(
        label = R.string.sign_up_zip,
        hint = R.string.mfa_identity_question_form_zip_hint_text,
        validationErrorMessage = R.string.invalid_zip,
        contentType = ContentType.Number,
        autofillHint = AutofillHint.ZipCode,
        isRequired = true,
        maxLength = 5,
        validateText = { PostalCodeUtil.validateZipCodeUS(it) }
    )
    /**
     * Canadian postal field, at most 6 characters. Both this field and zipField join the classic
     * form when postalCodeShown is set, but the country observer keeps at most one of them
     * visible.
     */
    val postalField = TextFieldViewModel(
        label = R.string.sign_up_postal,
        hint = R.string.sign_up_postal_hint,
        validationErrorMessage = R.string.invalid_postal,
        contentType = ContentType.Text,
        autofillHint = AutofillHint.ZipCode,
        isRequired = true,
        maxLength = 6,
        validateText = { PostalCodeUtil.validatePostalCodeCA(it) }
    )
    // Password
    val passwordField = CreatePasswordFieldViewModel(
        label = R.string.sign_up_password,
        hint = R.string.sign_up_password_hint,
        isRequired = false,
        passwordToggleEnabled = false,
        usernameSource = CreatePasswordFieldViewModel.UsernameSource.Field(
            if (usernameShown) usernameField else emailField, false)
    )
    /**
     * Built on passwordField, which takes its username source from usernameField when
     * usernameShown is set and from emailField otherwise.
     */
    val confirmPasswordField = ConfirmFieldViewModel(
        R.string.sign_up_confirm_password,
        R.string.sign_up_confirm_password_hint,
        R.string.invalid_confirm_password,
        passwordField
    )
    // Security question
    val securityQuestionField = ComboBoxViewModel<String>(
        label = R.string.sign_up_security_question,
        adapterBuilder = { context: Context, values: List<String> ->
            ArrayAdapter<String>(context, R.layout.custom_spinner_dropdown_item, R.id.multiline_spinner_text_view, values)
        },
        values = securityQuestions.map { it.shortText }
    )
    // Security answer
    val securityAnswerField = TextFieldViewModel(
        label = R.string.sign_up_security_answer,
        hint = R.string.sign_up_security_answer_hint,
        validationErrorMessage = R.string.invalid_security_question_answer,
        contentType = ContentType.Text,
        autofillHint = AutofillHint.Default,
        isRequired = false,
        validateText = securityAnswerValidator
    )

    // Classic sign-up form
    val classicSignUpForm = FormViewModel(listOf(
        emailField,
        if (confirmEmailShown) confirmEmailField else null,
        if (usernameShown) usernameField else null,
        passwordField,
        if (confirmPasswordShown) confirmPasswordField else null,
        if (securityQuestionAnswerShown) securityQuestionField else null,
        if (securityQuestionAnswerShown) securityAnswerField else null,
        if (countryCodes.isNullOrEmpty()) null else countryField,
        if (postalCodeShown) zipField else null,
        if (postalCodeShown) postalField else null,
        phoneField
    ).filterNotNull())

    // Minimal sign-up form
    val minimalSignUpForm = FormViewModel(listOfNotNull(
        phoneField
    ))

    // User events
    val promptEmailAccountAutofill = LiveEvent<Unit>()

    /**
     * A null address is ignored. Otherwise both email fields get the same value, so the confirm
     * check passes, and focus moves to the password field.
     */
    fun autofillEmail(emailAddress: String?) {
        // Fill both email fields with the same address and move on to the password
        if (emailAddress != null) {
            emailField.valueChanged(emailAddress)
            confirmEmailField.valueChanged(emailAddress)
            passwordField.focusIn()
        }
    }

    /**
     * Only the active form is submitted, and its submit result is returned. Fields that belong
     * only to the other form play no part in the decision.
     */
    fun canProceedToCreateAccount(): Boolean {
        return if (minimalSignUp) minimalSignUpForm.submit()
            else classicSignUpForm.submit()
    }

    /**
     * The device country last applied; it stays null until the first non-empty code arrives.
     */
    private var deviceCountryCode: String? = null
    fun setDeviceCountryCode(countryCode: String?) {
        // Empty or repeated codes are ignored. The country field is overwritten only on the first
        // code, or while it still holds the previous device country, so a manual choice survives.
        // Example: the device reports US and then CA while the field still shows US, so the field
        // switches to CA; had the user picked GB, it would stay GB. The code is stored even when
        // AllCountries has no entry for it.
        if (!countryCode.isNullOrEmpty() && countryCode != deviceCountryCode) {
            // Sync the country field if it is currently set to the previous device country
            val previousCountry = countryField.data.value
            if (deviceCountryCode == null || previousCountry?.iso2 == deviceCountryCode) {
                val country = AllCountries.forCountryCode(countryCode)
                if (country != null) {
                    countryField.valueChanged(country)
                }
            }
            deviceCountryCode = countryCode
        }
    }

    /**
     * This block comes after every property initializer, so all the fields it touches already
     * exist.
     */
    init {
        // Postal code fields stay hidden until a country is selected
        zipField.visible.value = false
        postalField.visible.value = false

        // Country listener
        countryField.data.observeForever { country ->
            // Update phone number input to match selected country
            phoneField.countryChanged(country)

            // Update zip code input to match selected country
            if (postalCodeShown) {
                // The comparison ignores case, and any country other than US or CA hides both
                // fields. When postalCodeShown is false, both fields stay hidden as set above.
                zipField.visible.value = country.iso2.equals("US", ignoreCase=true)
                postalField.visible.value = country.iso2.equals("CA", ignoreCase=true)
            }
        }

        // Focus listener
        emailField.hasFocus.observeForever { hasFocus ->
            if (hasFocus) {
                // The prompt fires only if the field is empty when it gains focus; focusing a
                // field that already holds text does nothing.
                val emailAddress = emailField.data.value
                if (emailAddress.isNullOrEmpty()) {
                    promptEmailAccountAutofill.value = Unit
                }
            }
        }
    }
}
