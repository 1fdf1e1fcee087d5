/*
 * Binds a ComboBoxViewModel to a spinner. The label and adapter come from the view model, the
 * user's selections go to positionChanged, and position updates from the view model move the
 * spinner back.
 */
package com.intuit.iip.common.form.fields.combobox

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FormComboBoxBinding
import com.intuit.spc.authorization.ui.common.view.LifecycleAwareLinearLayout

@SuppressLint("ViewConstructor")
class ComboBoxLayout<T>(val viewModel: ComboBoxViewModel<T>, context: Context): LifecycleAwareLinearLayout(context) {
    private val binding = FormComboBoxBinding.bind(
        inflate(context, R.layout.form_combo_box, this)
    )

    init {
        binding.labelTextView.text = context.getString(viewModel.label)
        binding.spinner.adapter = viewModel.buildAdapter(context)
        // If position has no value, the first item is selected.
        binding.spinner.setSelection(viewModel.position.value ?: 0)
        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.positionChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
        binding.spinner.onItemSelectedListener = listener
        // The listener is removed while the spinner follows the view model, so this programmatic
        // selection is not sent back through positionChanged.
        viewModel.position.observe(this, Observer { position ->
            binding.spinner.onItemSelectedListener = null
            binding.spinner.setSelection(position)
            binding.spinner.onItemSelectedListener = listener
        })
    }
}
