/*
 * Connects an ITextFieldViewModel to an EditText-based field whose views are supplied by
 * subclasses. Call configureBaseView once those abstract views exist. It first applies the fixed
 * label, hint, autofill and length settings, then binds text, focus, editor action, visibility,
 * icon and error in both directions. User edits and focus changes go to the view model, and its
 * LiveData drives the views back. During those writes the text watcher or the focusListening flag
 * is muted so the change does not echo. The label colour is recomputed whenever the error or the
 * focus changes.
 */
package com.intuit.iip.common.form.fields.text

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.iip.common.getColorAttribute
import com.intuit.iip.common.toDp
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.common.view.LifecycleAwareLinearLayout

@SuppressLint("ViewConstructor")
abstract class BaseTextFieldLayout(
    val viewModel: ITextFieldViewModel,
    context: Context
) : LifecycleAwareLinearLayout(context) {
    /**
     * Subclasses must have these ready before configureBaseView runs, because the binding steps
     * read them.
     */
    abstract val editText: EditText
    /**
     * When these are null, an error only recolours the label and shows no message.
     */
    abstract val errorView: View?
    abstract val errorTextView: TextView?
    abstract val labelTextView: TextView

    /**
     * These are resolved once at construction, and updateLabelColor chooses among the three.
     */
    private val labelColor = ContextCompat.getColor(context, R.color.label_color)
    private val errorColor = ContextCompat.getColor(context, R.color.edit_text_error_color)
    private val primaryColor = getColorAttribute(R.attr.colorPrimary)

    // Off while focus is changed from the view model, so the change is not reported back to it.
    private var focusListening = true

    fun configureBaseView() {
        applyLabel()
        applyHint()
        applyAutofillHints()
        applyMaxLength()
        bindText()
        setupFocus()
        setupEditorAction()
        bindVisibility()
        bindIcon()
        observeError()
    }

    private fun setupEditorAction() {
        // Returning false lets the editor still run its default handling of the action after
        // imeDone has been reported.
        editText.setOnEditorActionListener { _, keyCode, _ ->
            when (keyCode) {
                EditorInfo.IME_ACTION_DONE -> {
                    viewModel.imeDone()
                }
            }
            false
        }

        // A null action is treated like FocusNextField. The input method is restarted only when
        // the options actually change, so the keyboard shows the new action button.
        viewModel.editorAction.observe(this, Observer { action ->
            val oldOptions = editText.imeOptions
            editText.imeOptions = when (action) {
                EditorAction.Done -> EditorInfo.IME_ACTION_DONE
                EditorAction.FocusNextField, null -> EditorInfo.IME_ACTION_NEXT
            }

            if (oldOptions != editText.imeOptions) {
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.restartInput(editText)
            }
        })
    }

    private fun observeError() {
        // The label colour is refreshed first, because it reads error.value, which already holds
        // the new error here.
        viewModel.error.observe(this, Observer { error ->
            updateLabelColor()
            if (error != null) {
                errorView?.visibility = VISIBLE
                errorTextView?.setText(error)
            } else {
                errorView?.visibility = GONE
            }
        })
    }

    private fun setupFocus() {
        // The listener is registered through the instrumentation callback. onDetachedFromWindow
        // clears it the same way.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(editText, View.OnFocusChangeListener { _, hasFocus ->
            updateLabelColor()
            if (focusListening) {
                if (!hasFocus) {
                    viewModel.focusOut()
                } else {
                    viewModel.focusIn()
                }
            }
        })

        // Changing focus here fires the listener above, so focusListening is false around the
        // change and focusIn or focusOut is not called back.
        viewModel.hasFocus.observe(this, Observer { hasFocus ->
            focusListening = false
            if (hasFocus) {
                editText.requestFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            } else {
                editText.clearFocus()
            }
            focusListening = true
        })
    }

    private fun bindIcon() {
        viewModel.icon.observe(this, Observer { iconDrawableRes ->
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconDrawableRes, 0)
            editText.compoundDrawablePadding = 10.toDp(context)
        })
    }

    private fun bindText() {
        val watcher = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.valueChanged(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        }
        editText.addTextChangedListener(watcher)
        // The text is written only when it differs, so values that came from the user's own typing
        // do not reset the text or the caret.
        viewModel.data.observe(this, Observer { str ->
            val currentText = editText.text?.toString()
            if (currentText != str) {
                editText.removeTextChangedListener(watcher)
                // This keeps the caret at the same distance from the end of the text. For example,
                // with text "abc", the caret at 3 and a new value "abcd", the caret moves to 3 +
                // (4 - 3) = 4. coerceIn then keeps it inside the new text.
                val cursorPos = editText.selectionStart + (str.length - editText.length())
                editText.setText(str)
                editText.setSelection(cursorPos.coerceIn(0, editText.length()))
                editText.addTextChangedListener(watcher)
            }
        })
    }

    private fun bindVisibility() {
        viewModel.visible.observe(this, Observer { visible ->
            visibility = if (visible) VISIBLE else GONE
        })
    }

    private fun applyAutofillHints() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hint = when(viewModel.autofillHint) {
                // Default passes null, so no autofill hint is set.
                AutofillHint.Default -> null
                AutofillHint.Username -> View.AUTOFILL_HINT_USERNAME
                AutofillHint.EmailAddress -> View.AUTOFILL_HINT_EMAIL_ADDRESS
                AutofillHint.ZipCode -> View.AUTOFILL_HINT_POSTAL_CODE
                AutofillHint.Password -> View.AUTOFILL_HINT_PASSWORD
                AutofillHint.PhoneNumber -> View.AUTOFILL_HINT_PHONE
                AutofillHint.Name -> View.AUTOFILL_HINT_NAME
            }

            editText.setAutofillHints(hint)
        }
    }

    private fun applyHint() {
        // A null hint leaves the EditText's existing hint unchanged.
        viewModel.hint?.let { hint ->
            editText.setHint(hint)
        }
    }

    private fun applyLabel() {
        labelTextView.setText(viewModel.label)
        updateLabelColor()
    }

    private fun applyMaxLength() {
        viewModel.maxLength?.let {
            // Any filters already on the EditText are replaced by this single length filter.
            editText.filters = arrayOf(InputFilter.LengthFilter(it))
        }
    }

    private fun updateLabelColor() {
        labelTextView.setTextColor(
            when {
                // An error takes precedence over focus, and focus takes precedence over the plain
                // label colour.
                viewModel.error.value != null -> errorColor
                editText.hasFocus() -> primaryColor
                else -> labelColor
            }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(editText, null)
    }
}
