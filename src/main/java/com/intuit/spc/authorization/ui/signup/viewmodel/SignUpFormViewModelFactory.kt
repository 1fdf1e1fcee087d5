/*
 * Lets a ViewModelProvider build SignUpFormViewModel by holding every constructor argument until
 * the provider needs a new instance. create passes the arguments in the constructor's order, with
 * minimalSignUp going to isMinimalSignUp.
 */
package com.intuit.spc.authorization.ui.signup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.dto.SecurityQuestionMetaData

internal class SignUpFormViewModelFactory(
    val usernameShown: Boolean,
    val confirmPasswordShown: Boolean,
    val confirmEmailShown: Boolean,
    val postalCodeShown: Boolean,
    val securityQuestionAnswerShown: Boolean,
    val requirePhoneNumber: Boolean,
    val minimalSignUp: Boolean,
    val countryCodes: List<String>?,
    val securityQuestions: List<SecurityQuestionMetaData>,
    val usernameValidator: (String) -> Boolean,
    val emailAddressValidator: (String) -> Boolean,
    val securityAnswerValidator: (String) -> Boolean
) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SignUpFormViewModel or any of its supertypes, which makes the unchecked cast
        // hold. Any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(SignUpFormViewModel::class.java)) {
            return SignUpFormViewModel(
                usernameShown, confirmPasswordShown, confirmEmailShown, postalCodeShown, securityQuestionAnswerShown,
                requirePhoneNumber, minimalSignUp, countryCodes, securityQuestions,
                usernameValidator, emailAddressValidator, securityAnswerValidator
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
