/*
 * Keeps a text field's state in LiveData and recomputes validity, error message and end icon as
 * text and focus change. valueChanged formats the input, stores it only when it differs, clears
 * the error and calls validate. validate combines the subclass's performValidation with the rule
 * that an empty optional field passes, then updates _valid, _error and _icon. The error message is
 * set only by showValidationError, which focusOut calls, so an invalid value gets no message while
 * the user is still typing.
 */
package com.intuit.iip.common.form.fields.text

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.intuit.spc.authorization.R

abstract class BaseTextFieldViewModel(
    @StringRes override val label: Int,
    @StringRes override val hint: Int?,
    @StringRes val validationErrorMessage: Int?,
    override val contentType: ContentType,
    override val autofillHint: AutofillHint = AutofillHint.Default,
    private val isRequired: Boolean
) : ITextFieldViewModel {

    override val maxLength: Int? = null

    override val data: LiveData<String>
        get() = _text

    val _text = MutableLiveData("")

    val _icon = MutableLiveData(0)
    override val icon: LiveData<Int> = _icon

    val _error = MutableLiveData<Int?>(null)
    override val error: LiveData<Int?> = _error

    /**
     * Optional fields start valid and required fields start invalid, before any text is entered.
     */
    val _valid = MutableLiveData(!isRequired)
    override val valid: LiveData<Boolean> = _valid

    override val editorAction = MutableLiveData(EditorAction.FocusNextField)

    val _visible = MutableLiveData(true)
    override val visible: LiveData<Boolean> = _visible

    abstract fun performValidation(): Boolean

    val _hasFocus = MutableLiveData(false)
    override val hasFocus: LiveData<Boolean> = _hasFocus

    @CallSuper
    override fun focusIn() {
        if (_hasFocus.value != true) {
            _hasFocus.value = true
        }
    }

    @CallSuper
    override fun focusOut() {
        if (_hasFocus.value != false) {
            _hasFocus.value = false
            // Runs only on a real change from focused to unfocused, so leaving the field is what
            // reveals the error message.
            showValidationError()
        }
    }

    open fun endIcon(): Int {
        // The check icon needs both validity and non-empty text; otherwise an error icon appears
        // if a message is set, and 0 means no icon. For example, an empty optional field is valid
        // but its text is empty, and with no error it gets 0.
        if (valid.value == true && !_text.value.isNullOrEmpty()) {
            return R.drawable.icon_correct
        }
        _error.value?.let {
            return R.drawable.icon_error
        }
        return 0
    }

    override fun imeDone() {
        // Override and do something here
    }

    override fun showValidationError() {
        // Does nothing while the field is valid, so a valid field never shows the message.
        if (valid.value == false) {
            _error.value = validationErrorMessage
            _icon.value = endIcon()
        }
    }

    override fun validate() {
        var isValid = performValidation()
        // An optional field with empty text passes even when performValidation returns false for
        // "".
        if (!isRequired && _text.value.isNullOrEmpty()) {
            // Let it go
            isValid = true
        }

        _valid.value = isValid
        // An invalid result leaves _error untouched, so a message that is already shown stays
        // until the text changes or the field becomes valid.
        if (_valid.value == true) {
            _error.value = null
        }
        _icon.value = endIcon()
    }

    override fun valueChanged(newValue: String) {
        val formattedText = formatText(newValue)
        // Skipping unchanged text avoids clearing the error and revalidating when the same value
        // arrives again.
        if (_text.value != formattedText) {
            _text.value = formattedText
            _error.value = null
            validate()
        }
    }

    /* Allow descendants to define additional formatting of the text. */
    open fun formatText(text: String) = text

    companion object
}
