/*
 * Inflates the form_edit_text layout and gives BaseTextFieldLayout its edit text, error container,
 * error text and label through the overridden getters. The init block turns the view model's
 * content type into an Android input type. It adds password masking for password fields and calls
 * configureBaseView last.
 */
package com.intuit.iip.common.form.fields.text.basic

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.intuit.iip.common.form.fields.text.BaseTextFieldLayout
import com.intuit.iip.common.form.fields.text.ContentType
import com.intuit.iip.common.form.fields.text.ITextFieldViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FormEditTextBinding

@SuppressLint("ViewConstructor")
class TextFieldLayout(fieldViewModel: ITextFieldViewModel, context: Context) : BaseTextFieldLayout(fieldViewModel, context) {

    /**
     * The property is declared before the init block, so it is initialized first and the getters
     * used in init return inflated views.
     */
    private val binding = FormEditTextBinding.bind(inflate(context, R.layout.form_edit_text, this))

    override val editText: EditText
        get() = binding.editText

    override val errorView: View
        get() = binding.errorLayout

    override val errorTextView: TextView
        get() = binding.errorTextView

    override val labelTextView: TextView
        get() = binding.labelTextView

    init {
        // Set the text content type.
        editText.inputType = when (fieldViewModel.contentType) {
            // Password uses the text class with the password variation; masking also comes from the
            // transformation method set below.
            ContentType.Password -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            ContentType.Text -> InputType.TYPE_CLASS_TEXT
            // The number class with no signed or decimal flags takes digits only.
            ContentType.Number -> InputType.TYPE_CLASS_NUMBER
            // The email variation tells the input method to use an email-friendly keyboard.
            ContentType.EmailAddress -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        // Mask the input if the content is a password.
        if (fieldViewModel.contentType == ContentType.Password) {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }

        // Runs after the input type and masking are set.
        configureBaseView()
    }
}
