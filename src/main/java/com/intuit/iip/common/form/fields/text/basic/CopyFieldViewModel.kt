/*
 * Mirrors another text field's value until the user edits this one. It is shown only when the
 * source is visible, valid and its text passes validateText. Source text is written straight into
 * _text, which skips valueChanged's formatting and validation. The focus handlers record the value
 * on entry and compare it on exit, and any difference turns copying off for the rest of this
 * object's life.
 */
package com.intuit.iip.common.form.fields.text.basic

import androidx.annotation.StringRes
import com.intuit.iip.common.form.fields.text.AutofillHint
import com.intuit.iip.common.form.fields.text.BaseTextFieldViewModel
import com.intuit.iip.common.form.fields.text.ContentType
import com.intuit.iip.common.form.fields.text.ITextFieldViewModel

class CopyFieldViewModel(
    @StringRes label: Int,
    @StringRes hint: Int?,
    @StringRes validationErrorMessage: Int,
    contentType: ContentType,
    autofillHint: AutofillHint = AutofillHint.Default,
    isRequired: Boolean,
    private val copyFrom: ITextFieldViewModel,
    private val validateText: (String) -> Boolean
) : BaseTextFieldViewModel(label, hint, validationErrorMessage, contentType, autofillHint, isRequired) {
    /**
     * The value recorded at focusIn, compared with the value at focusOut.
     */
    private var copiedValue: String? = null

    private var shouldCopy = true // This will transition to false when the user edits the field.

    init {
        _visible.value = false
        copyFrom.valid.observeForever { updateVisibility() }
        copyFrom.visible.observeForever { updateVisibility() }
        copyFrom.data.observeForever { text ->
            updateVisibility()
            if (shouldCopy) {
                _text.value = text
            }
        }
    }

    fun updateVisibility() {
        _visible.value = copyFrom.visible.value == true &&
            copyFrom.valid.value == true &&
            validateText(copyFrom.data.value ?: "")
    }

    override fun focusIn() {
        super.focusIn()
        copiedValue = data.value
    }

    override fun focusOut() {
        super.focusOut()
        // The local shouldCopy shadows the property. For example, entering with "a" and leaving
        // with "ab" sets this.shouldCopy to false, while leaving with "a" keeps copying on.
        val shouldCopy = copiedValue.equals(data.value)
        if (!shouldCopy)
            this.shouldCopy = false
    }

    override fun performValidation(): Boolean {
        return validateText(data.value ?: "")
    }
}
