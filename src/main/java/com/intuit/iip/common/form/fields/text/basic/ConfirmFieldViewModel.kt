/*
 * A required field that must repeat another text field's value. It stays hidden until the target
 * is visible, valid and non-empty. It checks that condition again whenever any of those three
 * target streams emits.
 */
package com.intuit.iip.common.form.fields.text.basic

import androidx.annotation.StringRes
import com.intuit.iip.common.form.fields.text.BaseTextFieldViewModel
import com.intuit.iip.common.form.fields.text.ITextFieldViewModel

class ConfirmFieldViewModel(
    @StringRes label: Int,
    @StringRes hint: Int?,
    @StringRes validationErrorMessage: Int,
    private val confirmFor: ITextFieldViewModel,
    // Comparison is case insensitive by default.
    private val ignoreCase: Boolean = true,
) : BaseTextFieldViewModel(label, hint, validationErrorMessage, confirmFor.contentType, confirmFor.autofillHint, true) {
    init {
        _visible.value = false
        confirmFor.valid.observeForever { updateVisibility() }
        confirmFor.data.observeForever { updateVisibility() }
        confirmFor.visible.observeForever { updateVisibility() }
    }

    fun updateVisibility() {
        val shouldShow = confirmFor.visible.value == true &&
            confirmFor.valid.value == true &&
            !confirmFor.data.value.isNullOrEmpty()

        _visible.value = shouldShow
    }

    override fun performValidation(): Boolean {
        // Case is ignored unless ignoreCase is false, so "Abc" matches "abc" by default.
        return data.value.equals(confirmFor.data.value, ignoreCase = ignoreCase)
    }
}
