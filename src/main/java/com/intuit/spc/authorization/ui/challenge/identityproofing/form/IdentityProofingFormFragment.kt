/*
 * Shows a form that collects name, identity number, birth date and address for identity proofing,
 * with labels, input rules and number grouping chosen by the configured country. On each resume,
 * every field registers in the view model's visited map and gets listeners that check its text
 * against a regular expression from string resources. Failed checks insert an error row under the
 * field and record its id, and Continue is enabled only when every registered field has been
 * visited and no errors show. Continue sends the trimmed values through the view model, and
 * `FormResultObserver`, attached in `onCreate`, handles the result. The binding and error rows
 * belong to the current view and are dropped in `onDestroyView`, while the visited and error state
 * in the view model outlives view recreation.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing.form

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView
import com.intuit.spc.authorization.databinding.FragmentChallengeIdentityProofingFormBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.async.AsyncTaskFragment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.parcelize.Parcelize

class IdentityProofingFormFragment
    : AsyncTaskFragment<IdentityProofingFormFragment.Config>() {

    // Carries the country code that selects labels, regular expressions and dash positions; only
    // "CAN" gets special handling, and any other value uses the US rules.
    @Parcelize
    data class Config(
        val country: String
    ) : Parcelable

    private var binding: FragmentChallengeIdentityProofingFormBinding? = null
    // Non-null only between `onViewCreated` and the end of `onDestroyView`; reading it outside
    // that window throws.
    val viewBinding get() = binding!!

    override val fragmentLayout = R.layout.fragment_challenge_identity_proofing_form

    // Obtained from `ViewModelProvider(this)`, so the visited map and error set survive
    // configuration changes.
    val identityProofingFormModel by lazy {
        ViewModelProvider(this).get(IdentityProofingFormModel::class.java)
    }
    val metricsContext by lazy {
        MetricsContext(
            MetricsScreenId.IDENTITY_PROOFING_PROFILE.value,
            authorizationClient.offeringId
        )
    }

    // Canadian insurance numbers are grouped 3-3-3, US social security numbers 3-2-4.
    val secondDashIndex by lazy {
        if (fragmentConfig.country == "CAN") 6 else 5
    }
    // Maps a field's view id to the error row inserted beneath it, so each field gets at most one
    // row per view.
    private val errorRowsByFieldId = mutableMapOf<Int, LinearLayout>()
    // One dialog instance is reused for every show, so it keeps the last picked date between
    // openings.
    private val datePickerFragment = DatePickerFragment()
    private val ssnTransformationMethod = SSNPasswordTransformationMethod()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing with the fragment as lifecycle owner in `onCreate` registers the observer once
        // per fragment instance, not once per view.
        identityProofingFormModel.requestIdentityProofingQuestionsEvent.observe(this, FormResultObserver(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentChallengeIdentityProofingFormBinding.bind(view)

        // Skipped on recreation, so a rotation does not report a second screen load.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()
        }
        applyCountryLabels()
        viewBinding.mfaHelpLinkTextView.setOnClickListener {
            metricsContext.broadcastTap(getString(R.string.mfa_identity_confirmation_code_entry_help_text))
            openHelpLink()
        }
        viewBinding.mfaIdentityFormFooterHelpLink.setOnClickListener {
            metricsContext.broadcastTap(getString(R.string.mfa_request_identity_proofing_footer_help_link_text))
            openHelpLink()
        }
        // The shortcut exists only in debuggable builds.
        if (((context?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Tapping the title fills the form with sample data.
            viewBinding.titleTextView.setOnClickListener {
                viewBinding.firstNameEditText.setText("JORDAN")
                viewBinding.lastNameEditText.setText("SAMPLETON")
                viewBinding.socialSecurityNumberEditText.setText("123-45-6789")
                viewBinding.birthDateEditText.setText("1 / 15 / 1970")
                viewBinding.streetEditText.setText("100 EXAMPLE ROAD")
                viewBinding.cityEditText.setText("SAMPLEVILLE")
                viewBinding.stateEditText.setText("OH")
                viewBinding.zipCodeEditText.setText("43000")
                // Only fields already registered by the `onResume` setup are marked visited, so
                // that Continue can enable once the filled values pass validation.
                identityProofingFormModel.fieldVisitedStates.keys.forEach { key ->
                    identityProofingFormModel.fieldVisitedStates[key] = true
                }
                updateContinueButtonState()
                authorizationClientActivityInteraction.scrollToBottom(true)
            }
        }
    }

    fun applyCountryLabels() {
        when(fragmentConfig.country) {
            "CAN" -> {
                viewBinding.socialSecurityNumberLabelTextView.setText(R.string.mfa_identity_question_form_social_insurance_label_text)
                viewBinding.socialSecurityNumberEditText.setHint(R.string.mfa_identity_question_form_social_insurance_hint_text)
                viewBinding.stateLabelTextView.setText(R.string.mfa_identity_question_form_province_label_text)
                viewBinding.stateEditText.setHint(R.string.mfa_identity_question_form_province_hint_text)
                viewBinding.zipCodeLabelTextView.setText(R.string.mfa_identity_question_form_postal_label_text)
                viewBinding.zipCodeEditText.setHint(R.string.mfa_identity_question_form_postal_hint_text)
                // A Canadian postal code mixes letters and digits, so the field takes upper-case
                // text without suggestions and at most 6 characters.
                viewBinding.zipCodeEditText.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                viewBinding.zipCodeEditText.filters = arrayOf(InputFilter.LengthFilter(6))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each field is registered in the visited map before `setupContinueButton` runs last, so
        // the button state is computed over the complete set of fields.
        setupTextField(viewBinding.firstNameEditText, R.string.mfa_first_name_regular_expression, R.string.mfa_first_name_regular_expression_error)
        setupTextField(viewBinding.lastNameEditText, R.string.mfa_last_name_regular_expression, R.string.mfa_last_name_regular_expression_error)
        setupTextField(viewBinding.streetEditText, R.string.mfa_street_name_regular_expression, R.string.mfa_street_name_regular_expression_error)
        setupTextField(viewBinding.cityEditText, R.string.mfa_city_name_regular_expression, R.string.mfa_city_name_regular_expression_error)
        setupTextField(viewBinding.stateEditText, R.string.mfa_state_name_regular_expression, R.string.mfa_state_name_regular_expression_error)
        // Postal code and identity number rules follow the country; only "CAN" differs, and any
        // other value takes the US rules.
        when(fragmentConfig.country) {
            "CAN" -> {
                setupTextField(viewBinding.zipCodeEditText, R.string.mfa_postal_regular_expression, R.string.mfa_postal_regular_expression_error)
                setupSsnField(R.string.mfa_social_insurance_number_regular_expression, R.string.mfa_social_insurance_number_regular_expression_error)
            }
            else -> {
                setupTextField(viewBinding.zipCodeEditText, R.string.mfa_zip_regular_expression, R.string.mfa_zip_regular_expression_error)
                setupSsnField(R.string.mfa_social_security_number_regular_expression, R.string.mfa_social_security_number_regular_expression_error)
            }
        }
        setupBirthDate()
        setupZipEditorAction()
        setupContinueButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The focus listeners are cleared through the instrumentation helper so the views do not
        // hold the listener lambdas, which reference this fragment. This runs before `binding` is
        // nulled below, since `viewBinding` would throw afterwards.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.firstNameEditText, null)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.lastNameEditText, null)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.streetEditText, null)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.cityEditText, null)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.stateEditText, null)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.zipCodeEditText, null)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.birthDateEditText, null)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.socialSecurityNumberEditText, null)
        // Error rows belong to the destroyed view; clearing the map makes `getErrorRowLayout`
        // inflate new rows into the next view.
        errorRowsByFieldId.clear()
        binding = null
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        // Back navigation is ignored on this screen.
    }

    fun onContinueClicked() {
        // Continue stays disabled for the whole request, and only the error path of
        // `FormResultObserver` turns it back on.
        disableContinue()
        showProgressDialog()
        // Text fields are trimmed, and the birth date is converted by `formattedBirthDate`, which
        // yields an empty string if the date cannot be parsed.
        identityProofingFormModel.requestIdentityProofingQuestionsAsync(
            authorizationClient,
            viewBinding.firstNameEditText.trimmedText(),
            viewBinding.lastNameEditText.trimmedText(),
            viewBinding.socialSecurityNumberEditText.trimmedText(),
            formattedBirthDate(),
            viewBinding.streetEditText.trimmedText(),
            viewBinding.cityEditText.trimmedText(),
            viewBinding.stateEditText.trimmedText(),
            viewBinding.zipCodeEditText.trimmedText()
        )
    }

    fun disableContinue() {
        // `getFraction(id, 1, 1)` returns the resource fraction scaled by 1, so the alpha is the
        // raw fraction value.
        viewBinding.continueButton.alpha =
        resources.getFraction(R.fraction.primary_button_passive_alpha, 1, 1)
        viewBinding.continueButton.isEnabled = false
    }

    fun enableContinue() {
        viewBinding.continueButton.alpha = 1f
        viewBinding.continueButton.isEnabled = true
    }

    fun setupContinueButton() {
        viewBinding.continueButton.setOnClickListener {
            onContinueClicked()
        }
        updateContinueButtonState()
    }

    fun updateContinueButtonState() {
        when {
            // A field that is registered but was never focused still blocks Continue, even when
            // its text would pass its pattern.
            identityProofingFormModel.fieldVisitedStates.values.contains(false) || hasVisibleErrors() -> {
                disableContinue()
            }
            else -> {
                enableContinue()
            }
        }
    }

    fun hasVisibleErrors(): Boolean {
        // The collection holds ids of fields whose error row is currently shown. `validateField`
        // adds and removes them.
        return identityProofingFormModel.editTextFieldsWithVisibleErrorRows.size > 0
    }

    fun setupTextField(editText: TypeFacedEditText, regexResId: Int, errorMessageResId: Int) {
        // A null entry means the field was never registered, so it starts out unvisited. On a
        // later resume, a visited field that is not focused is checked again, which rebuilds its
        // error row after the view was recreated.
        if (identityProofingFormModel.fieldVisitedStates[editText.id] == null) {
            identityProofingFormModel.fieldVisitedStates[editText.id] = false
        } else if (identityProofingFormModel.fieldVisitedStates[editText.id] == true && !editText.isFocused) {
            validateField(editText, regexResId, errorMessageResId)
        }
        // The listeners are added on every resume.
        editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                validateField(editText, regexResId, errorMessageResId)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, isFocused ->
            if (!isFocused) {
                // Leaving the field trims its text in place. That `setText` also fires the watcher
                // above, so the trimmed value is validated before the explicit call.
                editText.setText(editText.text!!.toString().trim())
                validateField(editText, regexResId, errorMessageResId)
            } else {
                // A field counts as visited as soon as it gains focus, even before the user types.
                identityProofingFormModel.fieldVisitedStates[editText.id] = true
            }
        }
    }

    fun validateField(editTextField: TypeFacedEditText, regexResId: Int, errorMessageResId: Int) {
        val errorRowLayout = getErrorRowLayout(editTextField)
        val errorTextView = errorRowLayout?.findViewById<TypeFacedTextView>(R.id.mfa_identity_form_field_error_text_view)
        // The field's own message is set first; the empty-text branch replaces it with the generic
        // empty-value message.
        errorTextView?.setText(errorMessageResId)
        when {
            // The match is against the whole text. Empty text reaches the next branch only when
            // the pattern rejects an empty string.
            editTextField.text.matches(regexResId) -> {
                editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                errorRowLayout?.visibility = View.GONE
                identityProofingFormModel.editTextFieldsWithVisibleErrorRows.remove(editTextField.id)
            }
            editTextField.length() == 0 -> {
                editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_error, 0)
                errorTextView?.setText(R.string.mfa_empty_value_error)
                errorRowLayout?.visibility = View.VISIBLE
                identityProofingFormModel.editTextFieldsWithVisibleErrorRows.add(editTextField.id)
            }
            else -> {
                editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_error, 0)
                errorRowLayout?.visibility = View.VISIBLE
                identityProofingFormModel.editTextFieldsWithVisibleErrorRows.add(editTextField.id)
            }
        }
        // Every validation refreshes Continue, so it follows each keystroke and focus change.
        updateContinueButtonState()
    }

    fun getErrorRowLayout(editTextField: TypeFacedEditText): LinearLayout? {
        var errorRowTableRow = errorRowsByFieldId[editTextField.id]
        if (errorRowTableRow == null) {
            // The row is inflated without a parent and attached by hand. If there is no activity,
            // or the root is not a `LinearLayout`, the method returns null and `validateField`
            // skips all row updates.
            errorRowTableRow = activity?.layoutInflater?.inflate(R.layout.mfa_identity_form_field_error_table_row, null) as? LinearLayout ?: return null
            errorRowsByFieldId[editTextField.id] = errorRowTableRow
            // This assumes each field sits directly in a `LinearLayout` that is a child of the
            // form table.
            val editTextFieldLayout = editTextField.parent as LinearLayout
            val editTextFieldLayoutIndex = viewBinding.mfaIdentityQuestionFormTableLayout.indexOfChild(editTextFieldLayout)
            // Inserting at the field row's index plus one places the error row directly below it.
            // For example, a field row at index 4 gets its error row at index 5.
            viewBinding.mfaIdentityQuestionFormTableLayout.addView(errorRowTableRow, editTextFieldLayoutIndex + 1)
            // New rows start hidden; `validateField` decides visibility right after this returns.
            errorRowTableRow.visibility = View.GONE
        }
        return errorRowTableRow
    }

    fun setupZipEditorAction() {
        viewBinding.zipCodeEditText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when(actionId) {
                // The IME Go action on the postal code submits only when Continue is enabled, and
                // returns true so the action counts as handled.
                EditorInfo.IME_ACTION_GO -> {
                    authorizationClientActivityInteraction.dismissKeyboard()
                    if (viewBinding.continueButton.isEnabled) {
                        onContinueClicked()
                    }
                    true
                }
                else -> {
                    // Returning false leaves every other editor action to default handling.
                    false
                }
            }
        }
    }

    fun setupBirthDate() {
        // This is the same visited-map registration and revalidation as `setupTextField`,
        // specialized for the birth date field.
        if (identityProofingFormModel.fieldVisitedStates[viewBinding.birthDateEditText.id] == null) {
            identityProofingFormModel.fieldVisitedStates[viewBinding.birthDateEditText.id] = false
        } else if (identityProofingFormModel.fieldVisitedStates[viewBinding.birthDateEditText.id] == true && !viewBinding.birthDateEditText.isFocused) {
            validateField(viewBinding.birthDateEditText, R.string.mfa_birthdate_regular_expression, R.string.mfa_birthdate_regular_expression_error)
        }
        val dateListener = object: DatePickerFragment.DatePickerFragmentListener {
            override fun dateSelected(year: Int, month: Int, day: Int) {
                Calendar.getInstance().set(year, month, day, 0, 0, 0)
                // The month from the picker is zero-based, hence the plus one. For example,
                // January 15, 1970 arrives as (1970, 0, 15) and becomes "1 / 15 / 1970".
                viewBinding.birthDateEditText.setText("${month + 1} / $day / $year")
                validateField(viewBinding.birthDateEditText, R.string.mfa_birthdate_regular_expression, R.string.mfa_birthdate_regular_expression_error)
            }
        }
        datePickerFragment.datePickerFragmentListener = dateListener
        (parentFragmentManager.findFragmentByTag("datePicker") as? DatePickerFragment)?.datePickerFragmentListener = dateListener
        viewBinding.birthDateEditText.onFocusChangeListener = View.OnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                identityProofingFormModel.fieldVisitedStates[viewBinding.birthDateEditText.id] = true
                try {
                    // Focusing the field opens the picker. `show` can throw
                    // `IllegalStateException` when the fragment manager has already saved state,
                    // and that is only logged.
                    datePickerFragment.show(parentFragmentManager, "datePicker")
                } catch(e: IllegalStateException) {
                    Logger.getInstance().log(e)
                }
            } else {
                validateField(viewBinding.birthDateEditText, R.string.mfa_birthdate_regular_expression, R.string.mfa_birthdate_regular_expression_error)
            }
        }
        viewBinding.birthDateEditText.setOnClickListener {
            // Focus has usually already opened the dialog on the first tap, so this guard keeps a
            // click from showing the same instance twice.
            if (!datePickerFragment.isAdded && !datePickerFragment.isVisible) {
                try {
                    datePickerFragment.show(parentFragmentManager, "datePicker")
                } catch (e: IllegalStateException) {
                    Logger.getInstance().log(e)
                }
            }
        }
    }

    fun setupSsnField(regexResId: Int, errorMessageResId: Int) {
        // Unlike the other fields, a visited identity number field is revalidated whether or not
        // it has focus.
        if (identityProofingFormModel.fieldVisitedStates[viewBinding.socialSecurityNumberEditText.id] == null) {
            identityProofingFormModel.fieldVisitedStates[viewBinding.socialSecurityNumberEditText.id] = false
        } else if (identityProofingFormModel.fieldVisitedStates[viewBinding.socialSecurityNumberEditText.id] == true) {
            validateField(viewBinding.socialSecurityNumberEditText, regexResId, errorMessageResId)
        }
        // The masking transformation is set before the focus listener, which only toggles whether
        // the last character shows.
        viewBinding.socialSecurityNumberEditText.transformationMethod = ssnTransformationMethod
        viewBinding.socialSecurityNumberEditText.onFocusChangeListener = SSNFocusChangeListener(regexResId, errorMessageResId)
        // The dash-inserting watcher is added before the validation watcher. Its `setText` runs
        // while it is detached, so the regular expression is checked against the dashed form.
        viewBinding.socialSecurityNumberEditText.addTextChangedListener(SSNTextWatcher(viewBinding.socialSecurityNumberEditText))
        viewBinding.socialSecurityNumberEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                validateField(viewBinding.socialSecurityNumberEditText, regexResId, errorMessageResId)
            }
            override fun beforeTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {}
        })
    }

    // Remembers the last picked date so reopening the dialog starts there. Before any pick it
    // opens on month 0, day 1, 1989.
    class DatePickerFragment: DialogFragment(), DatePickerDialog.OnDateSetListener {
        var datePickerFragmentListener: DatePickerFragmentListener? = null
        private var month = 0
        private var year = 1989
        private var day = 1

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            if (year < 0) {
                Calendar.getInstance().apply {
                    year = get(Calendar.YEAR)
                    month = get(Calendar.MONTH)
                    day = get(Calendar.DAY_OF_MONTH)
                }
            }
            return DatePickerDialog(requireActivity(), this, year, month, day)
        }

        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            this.month = month
            this.day = day
            this.year = year
            // The listener is optional; with none set, the pick is only remembered.
            datePickerFragmentListener?.dateSelected(year, month, day)
        }

        interface DatePickerFragmentListener {
            fun dateSelected(year: Int, month: Int, day: Int)
        }
    }

    fun formattedBirthDate(): String {
        // An empty result is returned when the field is empty or unparsable.
        var result = ""
        try {
            // The day and month are parsed regardless of padding, so both "1 / 15 / 1970" from the
            // picker and "01 / 15 / 1970" are accepted.
            val enteredDateFormat = SimpleDateFormat("MM / dd / yyyy", Locale.US)
            val date = enteredDateFormat.parse(viewBinding.birthDateEditText.text.toString())
            if (date != null) {
                // The time part is midnight of the parsed day and ".000Z" is literal text. For
                // example, 1970-01-15 becomes "1970-01-15T00:00:00.000Z".
                val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000Z'", Locale.US)
                formatter.format(date)?.let { s ->
                    result = s
                }
            }
        } catch (ex: ParseException) {
            // An unparsable date is sent as an empty string.
        }
        return result
    }

    // Reads the text without the surrounding whitespace, which the focus listeners may not yet
    // have trimmed if the field still has focus.
    fun EditText.trimmedText(): String {
        return text.toString().trim()
    }

    // Whole-text match against the regular expression held in the given string resource; null counts as empty.
    fun CharSequence?.matches(regexResId: Int): Boolean {
        return getString(regexResId).toPattern().matcher(this ?: "").matches()
    }

    fun openHelpLink() {
        // The help address is read from the authorization client's configuration for this
        // offering.
        val uri = Uri.parse(authorizationClientActivityInteraction.authorizationClient.configurationUtilInternal.getIDPHelpUrl(offeringId))
        uri?.let { helpUri ->
            startActivity(Intent(Intent.ACTION_VIEW, helpUri))
        }
    }

    companion object {
        fun newInstance(config: Config) : IdentityProofingFormFragment {
            return IdentityProofingFormFragment().apply {
                // The config is set before the fragment is attached, so `secondDashIndex` and the
                // country checks can read it from `onViewCreated` on.
                fragmentConfig = config
            }
        }
    }

    // The view shows a mask while the editable text keeps the real digits, so validation and
    // submission see the unmasked value.
    inner class SSNPasswordTransformationMethod : PasswordTransformationMethod() {
        var isUnmaskLastCharacter = true

        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            // A new view over the current source is built each time, so the value of
            // `isUnmaskLastCharacter` at that moment decides the output.
            return MaskedCharSequence(source)
        }

        inner class MaskedCharSequence(private val source: CharSequence): CharSequence {
            override fun get(index: Int): Char = maskedCharAt(index)

            override val length: Int
                get() = maskedLength()

            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return source.subSequence(startIndex, endIndex)
            }

            // Dashes stay visible, the last character optionally too, everything else shows as a bullet.
            fun maskedCharAt(index: Int): Char {
                // With "123-45-6789" and the field focused, the display is "•••-••-•••9". Without
                // focus, the same text shows as "•••-••-••••".
                return when {
                    source[index] == '-' -> {
                        '-'
                    }
                    index == source.length - 1 && isUnmaskLastCharacter -> {
                        source[index]
                    }
                    else -> {
                        0x2022.toChar()
                    }
                }
            }

            /**
             * The masked length equals the source length, so cursor and selection positions line
             * up with the real text.
             */
            fun maskedLength(): Int = source.length
        }
    }

    // Replaces the generic focus listener for the identity number field, so that field is not
    // trimmed on blur.
    inner class SSNFocusChangeListener(private val regexResId: Int, private val errorMessageResId: Int): View.OnFocusChangeListener {
        override fun onFocusChange(view: View, isFocused: Boolean) {
            if (isFocused) {
                identityProofingFormModel.fieldVisitedStates[viewBinding.socialSecurityNumberEditText.id] = true
                ssnTransformationMethod.isUnmaskLastCharacter = true
                // Reassigning the transformation method makes the view apply the changed
                // last-character flag.
                viewBinding.socialSecurityNumberEditText.transformationMethod = ssnTransformationMethod
            } else {
                ssnTransformationMethod.isUnmaskLastCharacter = false
                viewBinding.socialSecurityNumberEditText.transformationMethod = ssnTransformationMethod
                // On blur the last character is hidden again before validation.
                validateField(view as TypeFacedEditText, regexResId, errorMessageResId)
            }
        }
    }

    inner class SSNTextWatcher(private var editText: EditText) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) { }
        override fun afterTextChanged(editable: Editable) {
            // Detaching this watcher while it rewrites the text keeps its own `setText` from
            // calling it recursively.
            editText.removeTextChangedListener(this)
            formatSsn()
            editText.addTextChangedListener(this)
        }

        fun formatSsn() {
            // All dashes are removed and re-inserted, so edits in the middle or pasted text end up
            // grouped the same way.
            val ssn = editText.text.toString().replace("-".toRegex(), "")
            val ssnBuffer = StringBuilder(ssn)
            // The later dash is inserted first so the earlier index is not shifted. For the US,
            // "123456789" becomes "12345-6789" and then "123-45-6789". For Canada, it becomes
            // "123456-789" and then "123-456-789".
            if (ssnBuffer.length > secondDashIndex) {
                ssnBuffer.insert(secondDashIndex, "-")
            }
            if (ssnBuffer.length > 3) {
                ssnBuffer.insert(3, "-")
            }
            val dashSsn = ssnBuffer.toString()
            editText.setText(dashSsn)
            // The cursor is always placed at the end after reformatting.
            editText.setSelection(dashSsn.length)
        }
    }
}
