/*
 * A text field whose validity comes from a predicate supplied by the caller over the current text,
 * with an optional maximum length. It exposes visible as MutableLiveData, so callers can show or
 * hide it directly.
 */
package com.intuit.iip.common.form.fields.text.basic

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.form.fields.text.AutofillHint
import com.intuit.iip.common.form.fields.text.BaseTextFieldViewModel
import com.intuit.iip.common.form.fields.text.ContentType

class TextFieldViewModel(
    @StringRes label: Int,
    @StringRes hint: Int?,
    @StringRes validationErrorMessage: Int,
    contentType: ContentType,
    autofillHint: AutofillHint = AutofillHint.Default,
    isRequired: Boolean,
    override val maxLength: Int? = null,
    private val validateText: (String) -> Boolean
) : BaseTextFieldViewModel(label, hint, validationErrorMessage, contentType, autofillHint, isRequired) {
    override val visible: MutableLiveData<Boolean> = _visible

    override fun performValidation(): Boolean {
        // Null text is checked as "". An empty optional field still passes through the base
        // validate, whatever the predicate returns.
        return validateText(_text.value ?: "")
    }
}
