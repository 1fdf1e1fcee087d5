/*
 * Maps each edit of the code field to a CodeEntryStatus. Once the text reaches the expected
 * length, it also emits the code through onCodeEntered; only onTextChanged does any work.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.LiveEvent

internal class CodeEntryTextWatcher(private val codeLength: Int,
                                    private val codeEntryStatus: MutableLiveData<CodeEntryStatus>,
                                    private val onCodeEntered: LiveEvent<String>): TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        // nothing to do
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        // nothing to do
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        when {
            charSequence.isEmpty() -> codeEntryStatus.postValue(CodeEntryStatus.BLANK)
            // Only an exact length match submits. With codeLength 6, typing the sixth digit posts
            // VERIFYING and then the code, while a seventh character (length 7) falls through to
            // TYPING.
            charSequence.length == codeLength -> {
                codeEntryStatus.postValue(CodeEntryStatus.VERIFYING)
                onCodeEntered.postValue(charSequence.toString())
            }
            else -> codeEntryStatus.postValue(CodeEntryStatus.TYPING)
        }
    }
}
