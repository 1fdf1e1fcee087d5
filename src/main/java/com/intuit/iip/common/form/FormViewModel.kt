package com.intuit.iip.common.form

import com.intuit.iip.common.form.fields.IFieldViewModel
import com.intuit.iip.common.form.fields.text.EditorAction
import com.intuit.iip.common.form.fields.text.ITextFieldViewModel

/**
 * Represents a form ViewModel that controls the inputs of a form
 */
class FormViewModel(
    val fieldViewModels: List<IFieldViewModel<*>>
) {

    /**
     * Initialization block.
     *
     * Observes the data and visibility of every field.
     */
    init {
        fieldViewModels.forEach {
            // These observeForever registrations are never removed here. A change to any field's
            // data revalidates every field, not just the one that changed.
            it.data.observeForever {
                revalidateAll()
            }

            it.visible.observeForever {
                updateEditorActions()
            }
        }
    }

    /**
     * Returns true if and only if all input fields are valid.
     *
     * @return Boolean value denoting if all input fields are valid
     */
    fun validateAll(): Boolean {
        fieldViewModels.forEach {
            // Hidden fields are skipped and never block submission.
            if (it.visible.value != true) {
                return@forEach
            }

            it.validate()
            // Checking stops at the first invalid visible field, so only that field shows its
            // error and takes focus.
            if (it.valid.value != true) {
                it.showValidationError()
                it.focusIn()
                return false
            }
        }

        return true
    }

    /**
     * Sets the editor action of the last visible text field to Done and of the other visible text fields to
     * FocusNextField.
     */
    private fun updateEditorActions() {
        var foundVisibleField = false

        // The list is walked from the end, so the first visible field met is the last one, and
        // only that field gets Done.
        fieldViewModels.reversed().forEach {
            if (it.visible.value != true) {
                return@forEach
            }

            if (it is ITextFieldViewModel) {
                it.editorAction.value = if (foundVisibleField) {
                    EditorAction.FocusNextField
                } else {
                    EditorAction.Done
                }
            }

            // Visible non-text fields also count here. A text field before a trailing visible
            // combo box therefore gets FocusNextField.
            foundVisibleField = true
        }
    }

    /**
     * Forces the ViewModel to recheck all validations.
     */
    private fun revalidateAll() {
        fieldViewModels.forEach {
            it.validate()
        }
    }

    /**
     * Attempt to submit the form.
     *
     * @return Boolean representing if the form was successfully submitted. If returns false, error indicators should
     * now be displayed to the UI layer.
     */
    fun submit(): Boolean {
        return validateAll()
    }
}
