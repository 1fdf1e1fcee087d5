package com.intuit.spc.authorization.ui.common.view.validatededittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.databinding.ViewValidatedEditTextBinding

/**
 * A view containing a label, edit text, and a view for validation errors
 */
class ValidatedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy variable for the value of the label text color when not focused
     */
    private val labelTextColorDefault : Int by lazy { ContextCompat.getColor(context, R.color.label_color) }

    /**
     * Lazy variable for the value of the label text color when focused
     */
    private val labelTextColorFocused : Int by lazy { ContextCompat.getColor(context, R.color.link_color) }

    /**
     * The validator built for validating an inputted string
     */
    private var editTextValidator: EditTextValidator? = null

    /**
     * Whether this field is required
     */
    private var requiredValue: Boolean = true

    /**
     * Action to perform after validation has been done, with the boolean argument
     * specifying whether the validation passed
     */
    private var afterValidationAction: ((Boolean) -> Unit)? = null

    /**
     * Binding for the label, edit text and error views of this view.
     */
    private val viewBinding:ViewValidatedEditTextBinding =
        ViewValidatedEditTextBinding.inflate(
            LayoutInflater.from(context),
            this,
            true)

    /**
     * Keeps the error hidden until a validator exists and reports a failure.
     */
    init {
        viewBinding.errorLayout.visibility = View.GONE

        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.editText) { view, hasFocus ->

            if(hasFocus) {

                this.viewBinding.labelTextView.setTextColor(this.labelTextColorFocused)

            }

            else {

                this.viewBinding.labelTextView.setTextColor(this.labelTextColorDefault)

                // Losing focus validates with forceHideErrors false, so a failing value now shows
                // its message and the error icon that stayed hidden while typing. This does
                // nothing until setValidator has been called.
                this.editTextValidator?.validate(changeErrorState = true, forceHideErrors = false)

            }

        }

    }

    /**
     * Adds a text changed listener whose callback will be fired when the text changes.
     *
     * @param callback The callback to be invoked whenever the text changes
     */
    fun addTextChangedListener(callback: (String) -> Unit) {

        viewBinding.editText.addTextChangedListener(

            object : TextWatcher {

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                    // NOOP
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // NOOP
                }

                override fun afterTextChanged(editable: Editable?) {

                    // A null Editable is passed to the callback as an empty string.
                    callback(editable?.toString() ?: "")

                }

            }

        )

    }

    /**
     * Sets an action to perform after validation has been done, with the boolean argument
     * specifying whether the validation passed
     */
    fun afterValidation(action: (Boolean) -> Unit) {

        // The action is stored so that a validator created later by setValidator picks it up. An
        // existing validator is updated at once, so the call order does not matter.
        afterValidationAction = action
        editTextValidator?.actionAfterValidation = action

    }

    /**
     * Allows for modification of the value for the label attached to the EditText view, as well as
     * receiving the value of the attached label to the edit text.
     */
    var label: String
        get() = viewBinding.labelTextView.text.toString()
        set(value) {
            viewBinding.labelTextView.text = value
        }

    /**
     * Allows for modification of the value for the base EditText view, as well as receiving the
     * value of the attached text value to the edit text.
     */
    var text: String
        get() = viewBinding.editText.text.toString()
        set(value) {
            // setText notifies the field's TextWatchers. With a validator set, this runs
            // validation and the after-validation action just as typing does.
            viewBinding.editText.setText(value)
        }

    /**
     * Whether or not this field is required. By default, field is required.
     */
    var isRequired:Boolean
        get() = this.requiredValue
        set(value) {

            this.requiredValue = value
            // The same is done here, so isRequired can be set before or after setValidator.
            this.editTextValidator?.isRequired = value

        }

    /**
     * Returns the value of whether the field is valid, based on criteria.
     */
    val isValid: Boolean
        get() = editTextValidator?.isValid() ?: false

    /**
     * Requests focus on the editText contained in this view
     */
    fun requestEditTextFocus() = viewBinding.editText.requestFocus()

    /**
     * Removes all focus on the editText contained in this view
     */
    fun clearEditTextFocus() {
        viewBinding.editText.clearFocus()
    }

    /**
     * Sets the input type of the edit text to an email address.
     */
    fun setEmailInputType() {
        viewBinding.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    /**
     * Sets a focus-out listener to the Edit Text.
     * @param callback The callback to invoke on focus out, or null to remove the listener.
     */
    fun setFocusOutTextChangedListener(callback: ((CharSequence, Boolean) -> Unit)?) {

        // Passing null removes any focus-out listener already set.
        callback?.let {

            viewBinding.editText.setOnFocusOutTextChangedListener(

                object : TypeFacedEditText.OnFocusOutTextChangedListener{

                    override fun onFocusOutTextChanged(
                        anEditText: EditText,
                        aPreviousText: CharSequence?,
                        aNoTextChanged: Boolean
                    ) {

                        // A null previous text reaches the callback as an empty string.
                        callback.invoke(aPreviousText ?: "", aNoTextChanged)

                    }

                }
            )

        } ?: viewBinding.editText.setOnFocusOutTextChangedListener(null)

    }

    /**
     * A function used to set validator for validation criteria.
     * @param validator The validator to set for EditText's validation criteria.
     */
    fun setValidator(
        validator: (String) -> ValidationResult
    ) {

        val belongingEditText = viewBinding.editText

        val errorContainer = viewBinding.errorLayout
        val errorTextView = viewBinding.errorTextView

        val validator = EditTextValidator(
            editText = belongingEditText,
            errorContainerView = errorContainer,
            errorTextView = errorTextView,
            validator = validator
        )

        // Copies settings made before this call, so the new validator behaves the same whatever
        // order they were set in.
        validator.isRequired = this.isRequired
        validator.actionAfterValidation = this.afterValidationAction

        // No validation runs here. isValid stays false until the text changes or validate is
        // called.
        this.editTextValidator = validator

    }

    /**
     * Performs validation on the field according to its associated validator.
     *
     * @param changeErrorState Whether a failed validation updates the error display
     * @param forceHideErrors Whether a failed validation hides the error and icon instead of
     * showing them.  This parameter is ignored if changeErrorState is false.
     */
    fun validate(changeErrorState:Boolean, forceHideErrors:Boolean) {

        // Does nothing when no validator has been set.
        editTextValidator?.validate(changeErrorState, forceHideErrors)

    }

}
