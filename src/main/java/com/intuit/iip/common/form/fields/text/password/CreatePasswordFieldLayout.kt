/*
 * Builds the on-screen password field for a create-password view model: it inflates the input
 * layout, adds one hidden label per validation rule beneath it, and restyles those labels whenever
 * the view model publishes new rule states. The init block runs once and builds the rule-to-label
 * map before subscribing, so the ruleStates observer can look every label up, then observes
 * ruleStates and showRules with this view as lifecycle owner. Labels are never removed; each
 * update only changes their visibility, top margin and success, error or inactive styling.
 */
package com.intuit.iip.common.form.fields.text.password

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.intuit.iip.common.form.fields.text.BaseTextFieldLayout
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.validators.password.MaxLengthRule
import com.intuit.iip.common.validators.password.MinLengthRule
import com.intuit.iip.common.validators.password.NoSpaceRule
import com.intuit.iip.common.validators.password.NumberRule
import com.intuit.iip.common.validators.password.PasswordInUserIdRule
import com.intuit.iip.common.validators.password.SpecialCharRule
import com.intuit.iip.common.validators.password.UpperAndLowerCaseRule
import com.intuit.iip.common.validators.password.UserIdInPasswordRule
import com.intuit.iip.common.validators.password.ValidCharactersRule
import com.intuit.iip.common.validators.password.ValidationRule
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FormCreatePasswordInputBinding

/**
 * Lint's ViewConstructor check is suppressed because the only constructor needs a view model,
 * which XML inflation cannot supply.
 */
@SuppressLint("ViewConstructor")
class CreatePasswordFieldLayout(
    fieldViewModel: CreatePasswordFieldViewModel,
    context: Context
) : BaseTextFieldLayout(fieldViewModel, context) {

    /**
     * Inflating with this view as parent attaches the layout's children here; as a property
     * initializer it runs before init, so binding is ready when init uses it.
     */
    val binding: FormCreatePasswordInputBinding =
        FormCreatePasswordInputBinding.bind(
            View.inflate(
                context,
                R.layout.form_create_password_input,
                this
            )
        )

    init {
        FormCreatePasswordInputBinding.bind(this)
        configureBaseView()

        // The show/hide password icon is added only when the view model allows it; otherwise the
        // end icon mode set by the layout stays.
        if (fieldViewModel.passwordToggleEnabled) {
            binding.passwordTextInputLayout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        }

        // One label per rule is created and appended in allRules order, so on-screen order matches
        // the rule list; every label starts hidden until a state arrives for it.
        val ruleToLabelMap = fieldViewModel.allRules.map { rule ->
            val label = TextView(context)
            label.text = getRuleMessage(rule, fieldViewModel.isEmailUsedForUsername)
            // getDimension already returns pixels, so the size is set in raw pixel units.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.field_helper_text_size)
            )
            label.visibility = View.GONE
            binding.passwordRulesListLayout.addView(label)
            rule to label
        }.toMap()

        // Each emission redraws every label: rules absent from the map are hidden, present ones
        // are shown and styled, and a null map hides all of them.
        fieldViewModel.ruleStates.observe(this) { ruleStates ->
            val effectiveRuleStates = ruleStates ?: emptyMap()

            // Only the first visible label gets a zero top margin, whatever its position; e.g. if
            // only the third and fifth rules have states, the third gets 0 and the fifth gets 5dp.
            var showFirstRow = true

            fieldViewModel.allRules.forEach { rule ->
                val label = ruleToLabelMap.getValue(rule)
                val ruleState = effectiveRuleStates[rule]
                if (ruleState != null) {
                    label.visibility = View.VISIBLE
                    // Fresh params on each pass keep a margin from an earlier emission from
                    // carrying over to a label that is now first.
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    if (showFirstRow) {
                        params.topMargin = 0
                        showFirstRow = false
                    } else {
                        params.topMargin = CommonUtil.dp2px(context, 5f)
                    }
                    label.layoutParams = params
                    when (ruleState) {
                        CreatePasswordFieldViewModel.RuleState.Inactive -> applyInactiveStyle(label)
                        CreatePasswordFieldViewModel.RuleState.Success -> applySuccessStyle(label)
                        CreatePasswordFieldViewModel.RuleState.Error -> applyErrorStyle(label)
                    }
                } else {
                    label.visibility = View.GONE
                }

            }
        }

        // This hides or shows the whole rules block, on top of each label's own visibility.
        fieldViewModel.showRules.observe(this) { showRules ->
            binding.passwordRulesLayout.visibility = if (showRules) View.VISIBLE else View.GONE
        }
    }

    override val editText: EditText get() = binding.passwordEditText

    override val labelTextView: TextView get() = binding.labelTextView

    /**
     * Both error getters return null, so this field has no separate error widget; failing rules
     * appear only as error-styled labels.
     */
    override val errorTextView: TextView? get() = null

    override val errorView: View? get() = null

    /**
     * Length rules fill their message's placeholder with their limit, e.g. a MinLengthRule with
     * minLength 8 formats its string with 8. The when has no else branch, so it must cover every
     * subtype of ValidationRule, and a new rule type needs a branch here.
     */
    fun getRuleMessage(rule: ValidationRule, emailAddressIsUserId: Boolean): String {
        return when (rule) {
            is MaxLengthRule -> context.getString(R.string.sign_up_passcode_max_length).format(rule.maxLength)
            is MinLengthRule -> context.getString(R.string.sign_up_passcode_min_length).format(rule.minLength)
            is NoSpaceRule -> context.getString(R.string.sign_up_passcode_no_space)
            is NumberRule -> context.getString(R.string.sign_up_passcode_number)
            is SpecialCharRule -> context.getString(R.string.sign_up_passcode_char)
            is UpperAndLowerCaseRule -> context.getString(R.string.sign_up_passcode_upper_lower)
            is ValidCharactersRule -> context.getString(R.string.sign_up_passcode_latin)
            is PasswordInUserIdRule -> {
                // Both user-id rules use email wording when the username is an email address and
                // id wording otherwise.
                if (emailAddressIsUserId) {
                    context.getString(R.string.sign_up_email_contains_passcode)
                } else {
                    context.getString(R.string.sign_up_id_contains_passcode)
                }
            }
            is UserIdInPasswordRule -> {
                if (emailAddressIsUserId) {
                    context.getString(R.string.sign_up_passcode_contains_email)
                } else {
                    context.getString(R.string.sign_up_passcode_contains_id)
                }
            }
        }
    }

    /**
     * Each style sets icon, padding, tag and color together; the tag stores the drawable id so the
     * label's current state can be read back from the view.
     */
    fun applySuccessStyle(v: TextView) {
        v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_success, 0, 0, 0)
        v.compoundDrawablePadding = 25
        v.tag = R.drawable.check_success
        v.setTextColor(ContextCompat.getColor(v.context, R.color.password_success))
    }

    fun applyErrorStyle(v: TextView) {
        v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.x_error, 0, 0, 0)
        v.compoundDrawablePadding = 42
        v.tag = R.drawable.x_error
        v.setTextColor(ContextCompat.getColor(v.context, R.color.password_error))
    }

    fun applyInactiveStyle(v: TextView) {
        v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.x_inactive, 0, 0, 0)
        v.compoundDrawablePadding = 42
        v.tag = R.drawable.x_inactive
        v.setTextColor(ContextCompat.getColor(v.context, R.color.password_inactive))
    }

    companion object
}
