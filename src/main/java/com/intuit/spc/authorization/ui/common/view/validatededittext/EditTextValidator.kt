package com.intuit.spc.authorization.ui.common.view.validatededittext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.intuit.spc.authorization.R

/**
 * A class for validating and holding the validation state of an edit text, with support for
 * displaying errors and validation icons in response to modifications to the field.
 */
class EditTextValidator(

    /**
     * Edittext attached to this validator
     */
    private val editText: EditText,

    /**
     * View defining the edit text error container
     */
    private val errorContainerView: View,

    /**
     * TextView for showing the error message if validation fails
     */
    private val errorTextView: TextView,

    /**
     * Function for validating the text
     */
    private val validator: (String) -> ValidationResult
) {

    /**
     * The result of the last validation call for this field
     */
    private var lastResult: ValidationResult? = null

    /**
     * Optional action to perform after validation has been done, with the boolean argument
     * specifying whether the validation passed
     */
    var actionAfterValidation: ((Boolean) -> Unit)? = null

    /**
     * Whether this field is required
     */
    var isRequired: Boolean = true

    init {

        // Start with errors hidden
        hideError()

        // Validate after every text change and report the result
        editText.addTextChangedListener(

            object : TextWatcher {

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                    // NOOP
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // NOOP
                }

                override fun afterTextChanged(editable: Editable?) {

                    // While typing, a failing value hides the error and clears the icon instead of
                    // showing them, and a passing value still shows the correct icon. Errors
                    // appear only when validate is called with forceHideErrors false.
                    validate(changeErrorState = true, forceHideErrors = true)
                    // validate always sets lastResult first, so the action gets the result for the
                    // text just entered.
                    actionAfterValidation?.invoke(isValid())

                }

            }

        )

    }

    /**
     * Hides the error container and restores the default background
     */
    fun hideError() {

        this.errorContainerView.visibility = View.GONE

        // Restores the field background that showError clears.
        this.editText.setBackgroundResource(R.drawable.edit_text_style)

    }

    /**
     * Shows the error drawable resource
     */
    private fun showErrorDrawable() {

        this.setIconResource(R.drawable.icon_error)

    }

    /**
     * Shows the correct drawable resource
     */
    private fun showCorrectDrawable() {

        this.setIconResource(R.drawable.icon_correct)

    }

    /**
     * Clears the drawable
     */
    private fun clearDrawable() {

        this.setIconResource(0)

    }

    /**
     * Sets the icon of the edit text.  Pass a value of 0 to clear the icon
     *
     * @param iconDrawableRes Drawable resource for the icon
     */
    private fun setIconResource(@DrawableRes iconDrawableRes:Int) {

        // Places the icon in the end slot and leaves the other three empty. A resource of 0
        // removes it.
        this.editText.setCompoundDrawablesWithIntrinsicBounds(0,0, iconDrawableRes, 0)

    }

    /**
     * Shows the error message and clears the background
     *
     * @param error Error text to display for the field
     */
    fun showError(error:String) {

        this.errorContainerView.visibility = View.VISIBLE

        this.errorTextView.text = error

        this.editText.setBackgroundResource(0) // Clears the background

    }

    /**
     * Whether the field is currently valid
     *
     * @return Whether field is valid
     */
    fun isValid(): Boolean {

        val validationResult = this.lastResult

        // Returns false before the first validation, since lastResult is still null, and for any
        // result other than Passed.
        return validationResult is ValidationResult.Passed

    }

    /**
     * Validates the text in the field.  Sets the field's validation state.  If the field is valid,
     * errors are hidden and the correct icon is shown (no icon for a blank optional field).
     *
     * @param changeErrorState Whether a failed validation updates the error display
     * @param forceHideErrors Whether a failed validation hides the error and icon instead of
     * showing them.  This parameter is ignored if changeErrorState is false.
     */
    fun validate(changeErrorState:Boolean, forceHideErrors:Boolean) {

        val validationText = this.editText.text.toString()

        // An optional field holding only whitespace, such as "   ", passes without calling the
        // validator.
        val doBlankValidation = !this.isRequired && validationText.isBlank()

        val validationResult: ValidationResult =
            if(doBlankValidation) ValidationResult.Passed
            else this.validator(validationText)

        this.lastResult = validationResult

        if(validationResult is ValidationResult.Passed) {

            this.hideError()

            // A blank optional field shows no icon. Any other passing text shows the correct icon.
            if(doBlankValidation)
                this.clearDrawable()
            else
                this.showCorrectDrawable()

        }

        else if(validationResult is ValidationResult.Failed && changeErrorState) {

            // Failures change the display only when changeErrorState is true. Otherwise only
            // lastResult is updated and the display is left as it was.
            if(forceHideErrors) {

                this.hideError()
                this.clearDrawable()

            }

            else {

                this.showError(validationResult.message)
                this.showErrorDrawable()

            }

        }

    }

}
