package com.intuit.spc.authorization.ui.common.view.createpassword

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView
import com.intuit.spc.authorization.databinding.CreatePasswordViewBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState
import com.intuit.spc.authorization.ui.common.view.BaseInputView

/**
 * [CreatePasswordView] is a custom view that incorporates a form to create a new password. Optionally, the view can hide
 * the confirm password field.
 */
class CreatePasswordView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var viewBinding: CreatePasswordViewBinding
    // Padding between a rule's icon and its text, in pixels. Error and success rules use 30,
    // inactive rules use 42.
    private val errorRulePadding = 30
    private val inactiveRulePadding = 42

    // the layout used to display the error messages for each password related element
    private val layoutsByField: MutableMap<TypeFacedEditText, LinearLayout> = HashMap()
    private val passwordValidator: PasswordValidator
    private var passwordValid = false
    private var confirmPasswordValid = false
    private var confirmPasswordHidden = false
    private var passwordLabel: String? = null
    private var confirmPasswordLabel: String? = null
    private var helperTextSize = 0
    private var linkTextColor = 0
    private var labelTextColor = 0
    private var inputTextColor = 0
    private var errorTextColor = 0
    private var screenId: String? = null
    private var offeringId: String? = null

    /**
     * the  delegate used to alert listener of data changes and steps.
     */
    private var delegate: CreatePasswordDelegate? = null

    init {
        // Must be assigned before initViews, because initPasswordRules reads its rules.
        passwordValidator = PasswordValidator(context)
        val passwordValueAttributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CreatePasswordView, 0, 0
        )
        // A failure while reading the labels is ignored and the built-in label text is kept.
        try {
            passwordLabel = passwordValueAttributes.getString(R.styleable.CreatePasswordView_password_label)
            confirmPasswordLabel = passwordValueAttributes.getString(R.styleable.CreatePasswordView_confirm_password_label)
        } catch (e: Exception) {
        } finally {
            // The TypedArray is always recycled here, whether or not reading succeeded.
            passwordValueAttributes.recycle()
        }
        // Runs after the labels are read, since initViews applies them.
        initViews(context)
    }

    /**
     * @param editTextField the password field that will have the [BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState]
     * applied to it.
     * @param state the [BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState] object
     * representing the look of the edittext.
     */
    fun applyPasswordFieldState(editTextField: TypeFacedEditText?, state: EditTextFieldErrorDisplayState) {
        // The parameter accepts null, but a null field is logged and rejected with
        // IllegalArgumentException.
        if (editTextField == null) {
            val message = "editTextField must not be null"
            Logger.getInstance().logError(message)
            throw IllegalArgumentException(message)
        }
        when (editTextField) {
            viewBinding.passwordEditText -> {
                when (state) {
                    EditTextFieldErrorDisplayState.PASSED -> {
                        viewBinding.passwordEditText.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.lock_success, 0,
                        )
                        viewBinding.passwordEditText.setTextColor(inputTextColor)
                    }

                    EditTextFieldErrorDisplayState.ERROR -> {
                        // An empty field shows the inactive lock and keeps its current text
                        // colour. Otherwise, a focused field shows progress in the normal colour
                        // and an unfocused one shows the error lock in the error colour.
                        if (TextUtils.equals(viewBinding.passwordEditText.text.toString(), "")) {
                            viewBinding.passwordEditText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.lock_inactive,
                                0,
                            )
                        } else if (viewBinding.passwordEditText.isFocused) {
                            viewBinding.passwordEditText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.lock_progress,
                                0,
                            )
                            viewBinding.passwordEditText.setTextColor(inputTextColor)
                        } else {
                            viewBinding.passwordEditText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.lock_error,
                                0,
                            )
                            viewBinding.passwordEditText.setTextColor(errorTextColor)
                        }
                    }

                    else -> BaseInputView.applyCheckMarkToNonPasswordField(editTextField, state, inputTextColor, errorTextColor)
                }
            }
            else -> BaseInputView.applyCheckMarkToNonPasswordField(editTextField, state, inputTextColor, errorTextColor)
        }
    }

    /**
     * Listens for when the confirm password is changed
     */
    private fun setUpConfirmPasswordListeners() {
        // Gaining focus highlights the label and swaps the hint for the visible label. Losing
        // focus re-runs the match check and may show the mismatch error.
        viewBinding.confirmPasswordEditText.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                viewBinding.confirmPasswordTV.setTextColor(linkTextColor)
                viewBinding.confirmPasswordEditText.hint = null
                viewBinding.confirmPasswordTV.visibility = VISIBLE
            } else {
                viewBinding.confirmPasswordTV.setTextColor(labelTextColor)
                validateConfirmPassword()
            }
        }
        viewBinding.confirmPasswordEditText.setOnFocusOutTextChangedListener(object : TypeFacedEditText.OnFocusOutTextChangedListener {
            override fun onFocusOutTextChanged(editText: EditText?, text: CharSequence?, hasFocus: Boolean) {
                // screenId must be set through setScreenId before focus leaves this field, or the
                // !! throws. Only asterisks are sent, e.g. "abc12" is sent as "*****".
                MetricsEventBroadcaster.broadcastMetricsFieldEvent(
                    screenId!!,
                    "Confirm Password",
                    maskedFieldValue(text),
                    "dom",
                    "focusout",
                    offeringId,
                )
            }
        })
        viewBinding.confirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                onConfirmPasswordChanged(editable.toString())
            }
        })
        // The action is consumed only for GO while isValid() is true and a delegate exists.
        // Otherwise false lets the default IME handling run.
        viewBinding.confirmPasswordEditText.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO && isValid()) {
                delegate?.handleCreatePasswordEditorAction()
                if (delegate != null) {
                    return@setOnEditorActionListener true
                }
            }
            false
        }
    }

    /**
     * Listens for when the password is changed
     */
    private fun setUpPasswordListeners() {
        viewBinding.passwordEditText
            .setOnFocusChangeListener { view: View, hasFocus: Boolean ->
                updatePasswordRules(viewBinding.passwordEditText.text.toString())
                if (hasFocus) {
                    viewBinding.passwordTV.setTextColor(linkTextColor)
                    viewBinding.passwordEditText.hint = null
                    viewBinding.passwordTV.visibility = VISIBLE
                    viewBinding.passwordRulesLayout.visibility = VISIBLE
                } else {
                    viewBinding.passwordTV.setTextColor(labelTextColor)
                    viewBinding.passwordRulesLayout.visibility = GONE
                    // On focus loss the match is rechecked against the current password. The
                    // mismatch error appears only if the confirm field has text, so an untouched
                    // confirm field stays clean.
                    updateConfirmPasswordMatch(viewBinding.confirmPasswordEditText.text.toString())
                    if (viewBinding.confirmPasswordEditText.hasText() && !confirmPasswordValid) {
                        showFieldErrorMessage(
                            viewBinding.confirmPasswordEditText,
                            EditTextFieldErrorDisplayState.ERROR,
                            R.string.invalid_confirm_password,
                        )
                    }
                }
            }
        viewBinding.passwordEditText.setOnFocusOutTextChangedListener(object : TypeFacedEditText.OnFocusOutTextChangedListener {
            override fun onFocusOutTextChanged(editText: EditText?, text: CharSequence?, hasFocus: Boolean) {
                MetricsEventBroadcaster.broadcastMetricsFieldEvent(
                    screenId!!,
                    "Password",
                    maskedFieldValue(text),
                    "dom",
                    "focusout",
                    offeringId,
                )
            }
        })
        viewBinding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                onPasswordTextChanged(editable.toString())
            }
        })
    }

    /**
     * Replaces every character of a password field value with a placeholder so that only its presence and
     * length are reported with field events.
     */
    private fun maskedFieldValue(text: CharSequence?): CharSequence? = text?.let { "*".repeat(it.length) }

    /**
     * If the layout used to present an error message for this edit text isn't already present within this
     * LinearLayout, then both a layout to present an error message is created and added.
     *
     * @return the edit textfield's error layout that contains the error text.
     */
    private fun getOrCreateErrorLayout(editTextField: TypeFacedEditText, @LayoutRes vararg errorLayoutResourceIds: Int): LinearLayout {
        // first, we should see if there is already a sibling layout containing a TextView following this EditText
        // that can be reused
        var errorLayout = layoutsByField[editTextField]
        // An existing layout is reused only when no layout resource is passed. Passing one always
        // inflates a new layout, which replaces this field's map entry.
        if (errorLayout != null && errorLayoutResourceIds.isEmpty()) {
            return errorLayout
        }

        // select passed resource layout or default error layout
        val selectLayoutResId =
            errorLayoutResourceIds.takeIf { it.isNotEmpty() }?.first() ?: R.layout.edit_text_error_layout

        // create a layout that can be included beneath the edittext to show the error
        errorLayout = inflate(context, selectLayoutResId, null) as LinearLayout
        // Each call that inflates adds one more view to the hierarchy, so the map entry is what
        // later calls reuse.
        layoutsByField[editTextField] = errorLayout

        // We want to find the closest ancestor that is an instance of LinearLayout
        // If we don't do that we can end up adding the error views in unpredictable locations
        var linearLayoutCandidate = editTextField.parent
        // Record the number of levels between editTextField and linearLayoutCandidate
        var distance = 1
        // Walks up until the first LinearLayout ancestor. distance counts how many levels were
        // climbed, starting at 1 for the direct parent.
        while (linearLayoutCandidate !is LinearLayout) {
            linearLayoutCandidate = linearLayoutCandidate.parent
            distance++
        }
        val parent = linearLayoutCandidate as LinearLayout

        // insert the layout immediately following the EditText
        parent.addView(errorLayout, parent.indexOfChild(editTextField) + distance)

        // hide this error by default
        errorLayout.visibility = GONE
        return errorLayout
    }

    /**
     * Initialize widgets associated with the view and set the relevant password rules.
     */
    private fun initViews(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Inflated without attaching, then added explicitly as this view's single child.
        viewBinding = CreatePasswordViewBinding.inflate(inflater, this, false)
        addView(viewBinding.root)
        errorTextColor = ContextCompat.getColor(context, R.color.password_error)
        inputTextColor = ContextCompat.getColor(context, R.color.input_color)
        linkTextColor = ContextCompat.getColor(context, R.color.link_color)
        labelTextColor = ContextCompat.getColor(context, R.color.label_color)
        val hintTextColor = ContextCompat.getColor(context, R.color.helper_color)
        viewBinding.passwordTV.setTextColor(labelTextColor)
        viewBinding.passwordEditText.setTextColor(inputTextColor)
        viewBinding.passwordEditText.setHintTextColor(hintTextColor)
        viewBinding.confirmPasswordTV.setTextColor(labelTextColor)
        viewBinding.confirmPasswordEditText.setTextColor(inputTextColor)
        viewBinding.confirmPasswordEditText.setHintTextColor(hintTextColor)

        // Set any custom fields passed in from the app
        if (!passwordLabel.isNullOrEmpty()) {
            viewBinding.passwordTV.text = passwordLabel
        }
        if (!confirmPasswordLabel.isNullOrEmpty()) {
            viewBinding.confirmPasswordTV.text = confirmPasswordLabel
        }
        initPasswordRules()
        setUpPasswordListeners()
        setUpConfirmPasswordListeners()
    }

    /**
     * Set the UI for each of the required password rules
     */
    private fun initPasswordRules() {
        // The password field starts with the inactive lock before any input.
        viewBinding.passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock_inactive, 0)

        // Only Basic rules are listed up front. Extended rules appear only once they fail, in
        // updatePasswordRules.
        for (rule in passwordValidator.validationRules) {
            if (rule.ruleType == BaseValidationRule.ValidationRuleType.Basic) {
                // Configure the style of the password rules
                val passwordRuleTextView = TextView(context)
                passwordRuleTextView.text = rule.ruleMessage
                // helperTextSize is still 0 here; it is first loaded in updatePasswordRules, which
                // replaces these views.
                passwordRuleTextView.textSize = helperTextSize.toFloat()
                styleRuleAsInactive(passwordRuleTextView)
                viewBinding.passwordRulesTVLayout.addView(passwordRuleTextView)
            }
        }
    }

    /**
     * Check that the confirm password matches the password, and if not show the error message
     */
    fun validateConfirmPassword() {
        // The match check runs only when the field's Editable is non-null. The result is then
        // shown either way.
        viewBinding.confirmPasswordEditText.text?.run { updateConfirmPasswordMatch(viewBinding.confirmPasswordEditText.text.toString()) }
        if (confirmPasswordValid) {
            applyPasswordFieldState(viewBinding.confirmPasswordEditText, EditTextFieldErrorDisplayState.PASSED)
        } else {
            showFieldErrorMessage(
                viewBinding.confirmPasswordEditText,
                EditTextFieldErrorDisplayState.ERROR,
                R.string.invalid_confirm_password,
            )
        }
    }

    /**
     * Get the current password string within the text field.
     */
    fun getPassword(): String? = if (isValid()) viewBinding.passwordEditText.text.toString() else null

    /** This function handles changes to the confirm password field
     *
     * @param value used to verify changes are made to the confirm password edittext
     */
    fun onConfirmPasswordChanged(value: String?) {
        // A null or blank value falls back to the field's own text, trimmed. A non-blank value is
        // used untrimmed. If both are empty, nothing is updated.
        val validatedValue = if (value == null || value.trim().isEmpty()) {
            viewBinding.confirmPasswordEditText.text.toString().trim()
        } else {
            value
        }
        if (validatedValue.length > 0) {
            updateConfirmPasswordMatch(validatedValue)
            if (confirmPasswordValid) {
                applyPasswordFieldState(viewBinding.confirmPasswordEditText, EditTextFieldErrorDisplayState.PASSED)
            } else {
                applyPasswordFieldState(viewBinding.confirmPasswordEditText, EditTextFieldErrorDisplayState.ERROR)
                showFieldErrorMessage(
                    viewBinding.confirmPasswordEditText,
                    EditTextFieldErrorDisplayState.ERROR,
                    R.string.invalid_confirm_password,
                )
            }
        }
    }

    /**
     * Update the text and style of the password rules
     *
     * @param password The user input to test
     */
    private fun updatePasswordRules(password: String?) {
        // The rule views are recreated on every call, so their styles always reflect the given
        // password.
        if (viewBinding.passwordRulesTVLayout.childCount > 0) {
            viewBinding.passwordRulesTVLayout.removeAllViews()
        }
        // Loaded once and cached; 0 means not yet loaded.
        if (helperTextSize == 0) {
            helperTextSize = resources.getInteger(R.integer.helper_text_size)
        }
        for (rule in passwordValidator.validationRules) {
            if (rule.ruleType == BaseValidationRule.ValidationRuleType.Basic) {
                val passwordRuleTextView = TextView(context)
                passwordRuleTextView.text = rule.ruleMessage
                passwordRuleTextView.textSize = helperTextSize.toFloat()
                // Requires a delegate to be set, because its userId and isEmailUserId feed every
                // rule check.
                if (rule.isValid(
                        PasswordValidator.ValidationContext(
                            password,
                            delegate!!.userId,
                            delegate!!.userId,
                            delegate!!.isEmailUserId,
                        ),
                    )
                ) {
                    styleRuleAsSuccess(passwordRuleTextView)
                } else {
                    // This only ever clears passwordValid, never sets it. The true value comes
                    // from onPasswordTextChanged, and a failing Basic rule can still overrule it.
                    passwordValid = false
                    styleRuleAsInactive(passwordRuleTextView)
                }
                viewBinding.passwordRulesTVLayout.addView(passwordRuleTextView)
            }
        }
        // Extended rules are checked in a second pass so their errors always follow all Basic
        // rules. Passing Extended rules add no view.
        for (rule in passwordValidator.validationRules) {
            if (rule.ruleType == BaseValidationRule.ValidationRuleType.Extended) {
                if (!rule.isValid(
                        PasswordValidator.ValidationContext(
                            password,
                            delegate!!.userId,
                            delegate!!.userId,
                            delegate!!.isEmailUserId,
                        ),
                    )
                ) {
                    passwordValid = false
                    val passwordRuleTextView = TextView(context)
                    passwordRuleTextView.text = rule.ruleMessage
                    passwordRuleTextView.textSize = helperTextSize.toFloat()
                    styleRuleAsError(passwordRuleTextView)
                    viewBinding.passwordRulesTVLayout.addView(passwordRuleTextView)
                }
            }
        }
        // The field icon follows the combined result: a passed lock, or one of the ERROR variants
        // picked by text and focus.
        if (passwordValid) {
            applyPasswordFieldState(viewBinding.passwordEditText, EditTextFieldErrorDisplayState.PASSED)
        } else {
            applyPasswordFieldState(viewBinding.passwordEditText, EditTextFieldErrorDisplayState.ERROR)
        }
    }

    /**
     * @return true if valid, false otherwise
     */
    fun isValid(): Boolean =
        if (confirmPasswordHidden) {
            // With the confirm field hidden, only the password itself has to be valid.
            passwordValid
        } else {
            passwordValid && confirmPasswordValid
        }

    /**
     * Display an error message and style for the given field
     *
     * @param editTextField the edit text field to which the error refers
     * @param state the field state to apply
     * @param errorMessageStringId the string form of the error message
     */
    fun showFieldErrorMessage(
        editTextField: TypeFacedEditText,
        state: EditTextFieldErrorDisplayState,
        @StringRes vararg errorMessageStringId: Int,
    ) {
        // Called with no layout resource, so an existing error layout for the field is reused.
        val errorLayout = getOrCreateErrorLayout(editTextField)
        val messageTextView = errorLayout.findViewById<View>(R.id.edit_text_error_layout_text_view) as TypeFacedTextView
        when (state) {
            EditTextFieldErrorDisplayState.ERROR -> {
                applyPasswordFieldState(editTextField, EditTextFieldErrorDisplayState.ERROR)
                // ERROR and WARNING read the first string id, so callers must pass at least one.
                // PASSED and DEFAULT need none.
                messageTextView.setText(errorMessageStringId[0])
                messageTextView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.edit_text_error_layout_background_color,
                    ),
                )
                // The message is hidden while the field has focus and shown only once focus has
                // moved away.
                if (!editTextField.hasFocus()) {
                    errorLayout.visibility = VISIBLE
                } else {
                    errorLayout.visibility = GONE
                }
            }

            EditTextFieldErrorDisplayState.PASSED -> {
                errorLayout.visibility = GONE
                applyPasswordFieldState(editTextField, EditTextFieldErrorDisplayState.PASSED)
            }

            EditTextFieldErrorDisplayState.WARNING -> {
                applyPasswordFieldState(editTextField, EditTextFieldErrorDisplayState.WARNING)
                messageTextView.setText(errorMessageStringId[0])
                messageTextView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.edit_text_warning_layout_background_color,
                    ),
                )
                if (!editTextField.hasFocus()) {
                    errorLayout.visibility = VISIBLE
                } else {
                    errorLayout.visibility = GONE
                }
            }

            EditTextFieldErrorDisplayState.DEFAULT -> {
                errorLayout.visibility = GONE
                applyPasswordFieldState(editTextField, EditTextFieldErrorDisplayState.DEFAULT)
            }

            else -> {}
        }
    }

    /**
     * Set the given rule to have the error style
     *
     * @param passwordRuleTV the rule item whose style needs to be changed
     */
    fun styleRuleAsError(passwordRuleTV: TextView) {
        val drawableId = R.drawable.x_error
        passwordRuleTV.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
        passwordRuleTV.compoundDrawablePadding = errorRulePadding
        // The tag holds the drawable id so the rule's current style can be read back from the
        // view.
        passwordRuleTV.tag = drawableId
        passwordRuleTV.setTextColor(ContextCompat.getColor(context, R.color.password_error))
    }

    /**
     * Set the given rule to have the inactive style
     *
     * @param passwordRuleTV the rule item whose style needs to be changed
     */
    fun styleRuleAsInactive(passwordRuleTV: TextView) {
        val drawableId = R.drawable.x_inactive
        passwordRuleTV.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
        passwordRuleTV.compoundDrawablePadding = inactiveRulePadding
        passwordRuleTV.tag = drawableId
        passwordRuleTV.setTextColor(ContextCompat.getColor(context, R.color.password_inactive))
    }

    /**
     * Set the given rule to have the success style
     *
     * @param passwordRuleTV the rule item whose style needs to be changed
     */
    fun styleRuleAsSuccess(passwordRuleTV: TextView) {
        val drawableId = R.drawable.check_success
        passwordRuleTV.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
        passwordRuleTV.compoundDrawablePadding = errorRulePadding
        passwordRuleTV.tag = drawableId
        passwordRuleTV.setTextColor(ContextCompat.getColor(context, R.color.password_success))
    }

    /**
     * @param confirmPassword used to show an error checkmark when passwords do not match
     */
    fun updateConfirmPasswordMatch(confirmPassword: String) {
        val password = viewBinding.passwordEditText.text.toString()
        // An empty password never counts as matched, even when the confirm field is also empty.
        if (TextUtils.equals(password, confirmPassword) && password.length > 0) {
            confirmPasswordValid = true
            showFieldErrorMessage(viewBinding.confirmPasswordEditText, EditTextFieldErrorDisplayState.PASSED)
        } else {
            confirmPasswordValid = false
        }
        // Requires a delegate. Every match check reports the overall validity to it.
        delegate!!.onPasswordChanged(isValid())
    }

    /*
    Validators
     */
    /**
     * This function handles changes to the password field
     *
     * @param value used to verify changes are made to the password edittext
     */
    fun onPasswordTextChanged(value: String?) {
        // False for null or empty input, and also when no delegate is set, since the comparison is
        // with true.
        passwordValid = value != null && value.isNotEmpty() && delegate?.let {
            passwordValidator.isValid(
                PasswordValidator.ValidationContext(
                    value,
                    it.userId,
                    it.userId,
                    it.isEmailUserId,
                ),
            )
        } == true
        // The confirm field is revealed only while the password is valid and is hidden again as
        // soon as it is not. Existing confirm text is rechecked against the new password.
        if (!confirmPasswordHidden) {
            if (passwordValid) {
                viewBinding.confirmPasswordLayout.visibility = VISIBLE
                val confirmPassword = viewBinding.confirmPasswordEditText.text.toString()
                if (viewBinding.confirmPasswordEditText.hasText()) {
                    updateConfirmPasswordMatch(confirmPassword)
                }
            } else {
                viewBinding.confirmPasswordLayout.visibility = GONE
            }
            // Passing null makes onConfirmPasswordChanged read the confirm field's own text.
            onConfirmPasswordChanged(null)
        }
        updatePasswordRules(value)
        // The delegate is notified after the rules have had a chance to clear passwordValid, so it
        // sees the final result.
        delegate!!.onPasswordChanged(isValid())
    }

    /**
     * Set delegate object
     *
     * @param delegate the delegate
     */
    fun setCreatePasswordDelegate(delegate: CreatePasswordDelegate) {
        this.delegate = delegate
    }

    /**
     * @param hidden hide or expose the confirm password field
     */
    fun setHiddenConfirmPassword(hidden: Boolean) {
        confirmPasswordHidden = hidden
        // The show/hide toggle is offered only when there is no confirm field to type the password
        // twice.
        viewBinding.passwordEditLayout.endIconMode = if (confirmPasswordHidden)
            TextInputLayout.END_ICON_PASSWORD_TOGGLE
        else
            TextInputLayout.END_ICON_NONE
        if (confirmPasswordHidden) {
            // With no confirm field, GO on the password field submits. The same rules apply as for
            // the confirm field's action.
            viewBinding.passwordEditText.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_GO && isValid()) {
                    delegate?.handleCreatePasswordEditorAction()
                    if (delegate != null) {
                        return@setOnEditorActionListener true
                    }
                }
                false
            }
        }
    }

    /**
     * Set offering id
     *
     * @param offeringId the offering id associate with this view
     */
    fun setOfferingId(offeringId: String) {
        this.offeringId = offeringId
    }

    /**
     * Set screen id
     *
     * @param screenId the screen id associated with this view
     */
    fun setScreenId(screenId: String) {
        this.screenId = screenId
    }

    /**
     * The method to call when we need to trigger the validation flow
     * Errors are displayed for any invalid fields.
     */
    fun validate() {
        // Runs the full flow on the current text: validity, confirm match, rule list and field
        // styling.
        onPasswordTextChanged(viewBinding.passwordEditText.text.toString())
    }
}
