/*
 * Adds text-specific settings to the generic field contract: hint, content type, autofill hint and
 * optional maximum length, plus an end-icon stream, a writable editor action and an IME done
 * callback.
 */
package com.intuit.iip.common.form.fields.text

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.form.fields.IFieldViewModel

interface ITextFieldViewModel : IFieldViewModel<String> {
    @get:StringRes
    val hint: Int?
    val contentType: ContentType
    val autofillHint: AutofillHint
    val maxLength: Int?

    val icon: LiveData<Int>
    val editorAction: MutableLiveData<EditorAction>

    fun imeDone()
}
