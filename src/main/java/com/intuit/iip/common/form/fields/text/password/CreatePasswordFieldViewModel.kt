/*
 * Holds the state behind the create-password field: it runs every PasswordValidator rule against
 * the entered text and a username, publishes a per-rule state map, and decides when the rules list
 * shows and which lock icon appears. Changes to error, text or focus call refreshState, while
 * changes to a username field rerun validate, so the password is rechecked when the username it is
 * compared with changes. The username may come from another field, a fixed string, or be absent.
 */
package com.intuit.iip.common.form.fields.text.password

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.intuit.iip.common.form.fields.IFieldViewModel
import com.intuit.iip.common.form.fields.text.AutofillHint
import com.intuit.iip.common.form.fields.text.BaseTextFieldViewModel
import com.intuit.iip.common.form.fields.text.ContentType
import com.intuit.iip.common.validators.password.PasswordValidator
import com.intuit.iip.common.validators.password.ValidationRule
import com.intuit.spc.authorization.R

/**
 * Single field password input form that validates against the rules of [PasswordValidator]
 * and reports the state of each rule.
 */
open class CreatePasswordFieldViewModel(
    @StringRes label: Int,
    @StringRes hint: Int?,
    isRequired: Boolean,
    val passwordToggleEnabled : Boolean,
    private val usernameSource: UsernameSource?
) : BaseTextFieldViewModel(
    label,
    hint,
    0,
    ContentType.Password,
    AutofillHint.Password,
    isRequired
) {

    /**
     * allRules is the validator's own list, so the layout's labels and performValidation walk the
     * same rules.
     */
    private val passwordValidator = PasswordValidator()
    val allRules: List<ValidationRule> = passwordValidator.validationRules

    private val mutableRuleStates = MutableLiveData<Map<ValidationRule, RuleState>>()
    val ruleStates: LiveData<Map<ValidationRule, RuleState>> = mutableRuleStates

    /**
     * Starts false, so the rules stay hidden until focus or an error shows them.
     */
    private val mutableShowRules = MutableLiveData(false)
    val showRules: LiveData<Boolean> = mutableShowRules

    /**
     * True only for a username taken from a field flagged as email; a Constant source or no source
     * gives false.
     */
    val isEmailUsedForUsername: Boolean =
        usernameSource is UsernameSource.Field && usernameSource.isEmailUsedForUsername

    override val visible: MutableLiveData<Boolean> = _visible

    /**
     * These observeForever registrations have no lifecycle owner and are not removed anywhere in
     * this class.
     */
    init {
        _error.observeForever {
            refreshState()
        }
        _text.observeForever {
            refreshState()
        }
        _hasFocus.observeForever {
            refreshState()
        }
        if (usernameSource is UsernameSource.Field) {
            usernameSource.field.data.observeForever {
                validate()
            }
        }
    }

    fun isTextEmpty(): Boolean = _text.value.isNullOrEmpty()

    fun refreshState() {
        // After focus leaves, the rules stay visible only with an error and non-empty text; e.g.
        // unfocused with text "abc" and an error shows them, unfocused with empty text hides them.
        val valueIsNotNull = (_error.value != null) && !_text.value.isNullOrEmpty()
        mutableShowRules.value = hasFocus.value == true || valueIsNotNull
        _icon.value = endIcon()
    }

    override fun endIcon(): Int {
        val isValid = valid.value == true
        val isTextNotEmpty = !_text.value.isNullOrEmpty()

        // Order matters: valid non-empty text gives success, empty text gives inactive even while
        // focused, focus gives progress, and anything else gives error.
        return when {
            isValid && isTextNotEmpty -> R.drawable.lock_success
            isTextEmpty() -> R.drawable.lock_inactive
            _hasFocus.value == true -> R.drawable.lock_progress
            else -> R.drawable.lock_error
        }
    }

    override fun performValidation(): Boolean {
        // A missing username becomes an empty string, so the user-id rules still get a value.
        val target = when (usernameSource) {
            is UsernameSource.Field -> usernameSource.field.data.value ?: ""
            is UsernameSource.Constant -> usernameSource.username
            null -> ""
        }

        val validationContext = PasswordValidator.ValidationContext(
            data.value ?: "",
            target,
            target
        )

        val updatedRuleStateMap = mutableMapOf<ValidationRule, RuleState>()
        var isValid = true

        // Every rule is checked even after one fails, so each basic rule gets a state; isValid
        // ends true only if all rules pass, including extended ones.
        passwordValidator.validationRules.forEach { rule ->
            val ruleIsValid = rule.isValid(validationContext)
            isValid = isValid && ruleIsValid

            when (rule.ruleType) {
                ValidationRule.ValidationRuleType.Basic ->{
                    // With empty text a failing rule shows Inactive rather than Error, while a
                    // rule that passes on empty text still shows Success.
                    val ruleState = when {
                         ruleIsValid->{
                            RuleState.Success
                        }
                        isTextEmpty() ->{
                            RuleState.Inactive
                        }
                        else -> {
                            RuleState.Error
                        }
                    }
                    updatedRuleStateMap[rule] = ruleState
                }
                // Passing extended rules are left out of the map, so the layout hides their labels
                // and they appear only when broken.
                ValidationRule.ValidationRuleType.Extended -> {
                    if (!ruleIsValid) {
                        updatedRuleStateMap[rule] = RuleState.Error
                    }
                }
            }

        }

        // The map is replaced as a whole, which the layout relies on to hide rules missing from
        // it.
        mutableRuleStates.value = updatedRuleStateMap
        return isValid
    }

    /**
     * Being sealed, together with the null case, lets performValidation's when cover every
     * username source without an else branch.
     */
    sealed class UsernameSource {
        class Field(
            val field: IFieldViewModel<String>,
            val isEmailUsedForUsername: Boolean
        ) : UsernameSource()

        class Constant(val username: String) : UsernameSource()
    }

    enum class RuleState {
        Inactive,
        Success,
        Error
    }
}
