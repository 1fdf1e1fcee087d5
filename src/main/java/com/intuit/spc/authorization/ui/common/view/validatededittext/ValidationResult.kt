package com.intuit.spc.authorization.ui.common.view.validatededittext

/**
 * A class that represents the potential results of the validation of field/value input.
 */
sealed class ValidationResult {

    /**
     * Validation of the field's value was successful.
     */
    object Passed: ValidationResult()

    /**
     * Validation of the field's value failed. A [message] will be provided for why it failed.
     */
    class Failed(val message: String): ValidationResult()
}
