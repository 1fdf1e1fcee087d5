package com.intuit.spc.authorization.ui.common.view.passwordinput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.PasswordInputViewBinding

/**
 * A view meant for accepting the user input password. Holds modest validation and a specified
 * delegate for performing an action for specific actions.
 */
class PasswordInputView @JvmOverloads constructor(context:Context, attrs: AttributeSet? = null, defStyleAttr:Int=0)
    : LinearLayout(context,attrs,defStyleAttr) {

    /**
     * A value for storing the specific color defined for representing that the label is not
     * focused on for the input.
     */
    private var labelTextColor = ContextCompat.getColor(context, R.color.label_color)

    /**
     * A value for storing the specific color defined for representing that the password input
     * text field is focused on.
     */
    private var linkTextColor = ContextCompat.getColor(context, R.color.link_color)

    private val viewBinding:PasswordInputViewBinding =
        PasswordInputViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Represents the object used and referenced for performing an action based on user typing in
     * the Password input field.
     */
    var passwordInputDelegate:PasswordInputDelegate? = null


    /**
     * Starts with the error layout hidden and the lock icon shown, the same state every text
     * change returns to.
     */
    init {
        setUpListeners()
        resetErrorState()
    }

    /**
     * Sets up necessary listeners for listening for actions made from the user and performs corresponding functions needed for the user inputs.
     */
    private fun setUpListeners() {
        CommonUtil.setMaxLength(viewBinding.passwordET, 32)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(viewBinding.passwordET) { view, hasFocus ->
            viewBinding.passwordTV.setTextColor(
                if (hasFocus) linkTextColor
                else labelTextColor
            )
        }
        // Focus-out text changes need no handling here
        viewBinding.passwordET.setOnFocusOutTextChangedListener { _, _, _ -> }
        // Returns true only when a delegate is set, the action is IME_ACTION_GO and the delegate
        // agrees to handle it. Otherwise false leaves the editor's default handling in place.
        viewBinding.passwordET.setOnEditorActionListener { textView, actionId, event ->
            var handled = false
            // A local copy lets the null check smart-cast, which a mutable property cannot, and
            // makes both calls use the same delegate.
            val delegate = passwordInputDelegate
            if (delegate != null && actionId == EditorInfo.IME_ACTION_GO
                && delegate.shouldHandleGoAction) {
                handled = true
                delegate.handleGoAction()
            }
            handled
        }
        viewBinding.passwordET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // isShown is true only when this field and all its ancestors are visible, so text
                // changed while hidden does not reach the delegate.
                if (viewBinding.passwordET.isShown) {
                    notifyPasswordChanged()
                }
            }
        })
    }

    /**
     * Resets the state of the view to its default form and value.
     */
    private fun resetErrorState() {
        viewBinding.errorLayout.visibility = View.GONE
        viewBinding.passwordET.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.sign_in_lock_icon,
            0
        )
    }

    /**
     * Used for notifying the passed delegate that the inputted password has changed, passing
     * whether the trimmed password is empty. In the case that the delegate is `null`, nothing is notified.
     */
    private fun notifyPasswordChanged() {
        // Any edit clears a shown error and puts the lock icon back before the delegate hears
        // about it.
        resetErrorState()
        val password:String = viewBinding.passwordET.text!!.toString().trim()
        val passwordLength = password.length
        // The delegate receives true when the trimmed password is empty. For example, three spaces
        // trim to length 0 and pass true.
        passwordInputDelegate?.passwordDidChange(passwordLength == 0)
    }

    /**
     * Retrieves and stores the exact textual value inputted by the user.
     * @return The current relative value inputted by the user.
     */
    fun getPasswordValue() : String =
        viewBinding.passwordET.text!!.toString().trim()


    /**
     * LinearLayout does not pass its enabled state on to children, so the inner field is switched
     * as well.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        viewBinding.passwordET.isEnabled = enabled
    }

    /**
     * Presents an error with a specific description stored through the passed String value.
     * @param message The description of the specific error found with the password.
     */
    fun showError(message: String) {
        // Replaces the lock icon with the error icon until the next visible text change resets
        // both.
        viewBinding.editTextErrorLayoutTextView.text = message
        viewBinding.errorLayout.visibility = View.VISIBLE
        viewBinding.passwordET.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.icon_error,
            0
        )
    }

}
