package com.intuit.iip.common.form.fields.combobox

import android.content.Context
import android.widget.SpinnerAdapter
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.form.fields.IFieldViewModel

/**
 * Selection state for a fixed list of values. The position and the value always change together.
 */
class ComboBoxViewModel<T>(
    @StringRes override val label: Int,
    private val adapterBuilder: (Context, List<T>) -> SpinnerAdapter,
    val values: List<T>
): IFieldViewModel<T> {
    private val mutablePosition = MutableLiveData(0)
    val position: LiveData<Int> = mutablePosition

    /**
     * No value while values is empty (a field that is built but not shown, e.g. no countries).
     */
    private val mutableValue = if (values.isEmpty()) MutableLiveData<T>() else MutableLiveData(values.first())
    override val data: LiveData<T> = mutableValue

    override val error: LiveData<Int?> = MutableLiveData<Int?>(null)
    override val valid: LiveData<Boolean> = MutableLiveData(true)

    private val mutableVisible = MutableLiveData(true)
    override val visible: LiveData<Boolean> = mutableVisible
    override val hasFocus: LiveData<Boolean> = MutableLiveData(false)

    fun buildAdapter(context: Context) = adapterBuilder(context, values)

    fun positionChanged(newPosition: Int) {
        // Repeating the current position leaves both LiveData untouched, so observers are not
        // notified again.
        if (mutablePosition.value != newPosition) {
            mutablePosition.value = newPosition
            mutableValue.value = values[newPosition]
        }
    }

    override fun valueChanged(newValue: T) {
        // indexOf matches by equals and, with duplicates, picks the first match. A value that is
        // not offered (e.g. the device's country outside the list) changes nothing.
        val position = values.indexOf(newValue)
        if (position >= 0) positionChanged(position)
    }

    override fun focusIn() {}

    override fun focusOut() {}

    override fun validate() {}

    override fun showValidationError() {}
}
