/*
 * Marks an input field with a validation state: a trailing icon on the edit text, plus an optional
 * message row placed just below it. Subclasses supply editTextField and may change the error icon
 * or where the row goes. setEditTextFieldErrorRowDisplayState is the main entry point. It gets or
 * lazily builds the row through getEditTextFieldErrorRow, which inserts it via addErrorRow, then
 * sets the icon with applyErrorDisplayState and shows or hides the row. The companion gives a
 * static variant that marks errors by text colour instead of a row.
 */
package com.intuit.spc.authorization.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState

abstract class BaseInputView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Cached message row. It stays null until getEditTextFieldErrorRow first builds it, and later
     * calls without a layout reuse it.
     */
    var errorRow: LinearLayout? = null

    // Sets the trailing icon of the edit text for the given display state
    fun applyErrorDisplayState(displayState: EditTextFieldErrorDisplayState) {
        when (displayState) {
            // Only ERROR goes through errorIconResId, so a subclass can swap that one icon. Every
            // branch sets the right-hand drawable and clears the other three.
            EditTextFieldErrorDisplayState.ERROR -> editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, errorIconResId(), 0)
            EditTextFieldErrorDisplayState.WARNING -> editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_warning_with_arrow, 0)
            EditTextFieldErrorDisplayState.PASSED -> editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_correct, 0)
            EditTextFieldErrorDisplayState.DEFAULT -> editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    open fun addErrorRow(errorRow: LinearLayout?) {
        // Insert the error row right below the edit text in its parent layout
        val parent = editTextField.parent as LinearLayout
        // The cast requires the field's parent to be a LinearLayout. Adding one to the index puts
        // the row directly after the field, so a field at index 2 gives the row index 3.
        parent.addView(errorRow, parent.indexOfChild(editTextField) + 1)
    }

    @DrawableRes
    open fun errorIconResId(): Int = R.drawable.icon_error_with_arrow

    open fun getEditTextFieldErrorRow(@LayoutRes vararg layout: Int?): View? {
        // The cached row is reused only when no layout is passed. Passing one always inflates and
        // inserts a new row, and only the first id is read, so it must be non-null.
        if ((null == errorRow) || layout.isNotEmpty()) {
            errorRow = if (layout.isNotEmpty()) {
                inflate(context, layout.first()!!, null) as LinearLayout
            } else {
                inflate(context, R.layout.edit_text_error_layout, null) as LinearLayout
            }
            addErrorRow(errorRow)
            // New rows start hidden, so building one never shows a message until a state asks for
            // it.
            errorRow?.visibility = GONE
        }

        return errorRow
    }

    /**
     * All icons and the row position are applied to this field.
     */
    abstract val editTextField : TypeFacedEditText

    /**
     * The row must contain edit_text_error_layout_text_view. ERROR and WARNING read the first
     * string id, so they need at least one.
     */
    fun setEditTextFieldErrorRowDisplayState(displayState: EditTextFieldErrorDisplayState?, @StringRes vararg errorMessageStringId: Int) {
        getEditTextFieldErrorRow()?.let { errorRow ->
            val view = errorRow.findViewById<TypeFacedTextView>(R.id.edit_text_error_layout_text_view)!!

            when (displayState) {
                EditTextFieldErrorDisplayState.ERROR -> {
                    applyErrorDisplayState(EditTextFieldErrorDisplayState.ERROR)
                    view.setText(errorMessageStringId.first())
                    view.background = ContextCompat.getDrawable(context.applicationContext, R.drawable.validated_edit_text_error_background)
                    errorRow.visibility = VISIBLE
                }
                EditTextFieldErrorDisplayState.WARNING -> {
                    applyErrorDisplayState(EditTextFieldErrorDisplayState.WARNING)
                    view.setText(errorMessageStringId.first())
                    view.background = ContextCompat.getDrawable(context.applicationContext, R.drawable.validated_edit_text_warning_background)
                    errorRow.visibility = VISIBLE
                }
                EditTextFieldErrorDisplayState.PASSED -> {
                    errorRow.visibility = GONE
                    applyErrorDisplayState(EditTextFieldErrorDisplayState.PASSED)
                }
                // A null state is handled like DEFAULT: the row is hidden and the icon cleared.
                EditTextFieldErrorDisplayState.DEFAULT, null -> {
                    errorRow.visibility = GONE
                    applyErrorDisplayState(EditTextFieldErrorDisplayState.DEFAULT)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun applyCheckMarkToNonPasswordField(editTextField: TypeFacedEditText, field: EditTextFieldErrorDisplayState?, textColor: Int, errorColor: Int) {
            when (field) {
                // While focused, an ERROR field shows no icon and the normal text colour. The
                // error icon and errorColor appear only once focus leaves.
                EditTextFieldErrorDisplayState.ERROR -> if (editTextField.hasFocus()) {
                    editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    editTextField.setTextColor(textColor)
                } else {
                    editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_error_with_arrow, 0)
                    editTextField.setTextColor(errorColor)
                }
                EditTextFieldErrorDisplayState.WARNING -> {
                    editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_warning_with_arrow, 0)
                    editTextField.setTextColor(textColor)
                }
                EditTextFieldErrorDisplayState.PASSED -> {
                    editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_correct, 0)
                    editTextField.setTextColor(textColor)
                }
                EditTextFieldErrorDisplayState.DEFAULT, null -> {
                    editTextField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    editTextField.setTextColor(textColor)
                }
            }
        }
    }
}
