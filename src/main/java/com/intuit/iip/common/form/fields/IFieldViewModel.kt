/*
 * Defines what every form field view model exposes: a label resource, an observable value,
 * visibility, focus, error and validity state, and callbacks for input and focus.
 */
package com.intuit.iip.common.form.fields

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData

interface IFieldViewModel<T> {
    @get:StringRes
    val label: Int
    val data: LiveData<T>
    val visible: LiveData<Boolean>
    val hasFocus: LiveData<Boolean>
    val error: LiveData<Int?>
    val valid: LiveData<Boolean>

    fun valueChanged(newValue: T)
    fun focusIn()
    fun focusOut()
    fun validate()
    fun showValidationError()
}
