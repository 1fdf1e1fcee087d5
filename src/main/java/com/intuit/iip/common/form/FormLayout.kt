package com.intuit.iip.common.form

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout

import com.intuit.iip.common.form.fields.combobox.ComboBoxLayout
import com.intuit.iip.common.form.fields.combobox.ComboBoxViewModel
import com.intuit.iip.common.form.fields.text.BaseTextFieldViewModel
import com.intuit.iip.common.form.fields.text.basic.TextFieldLayout
import com.intuit.iip.common.form.fields.text.password.CreatePasswordFieldLayout
import com.intuit.iip.common.form.fields.text.password.CreatePasswordFieldViewModel
import com.intuit.iip.common.form.fields.text.phone.PhoneFieldLayout
import com.intuit.iip.common.form.fields.text.phone.PhoneFieldViewModel
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.scrollTo
import com.intuit.spc.authorization.ui.common.view.LifecycleAwareLinearLayout

/**
 * UI class for displaying input fields for the [FormViewModel]
 *
 * @param context Context of this class
 * @param formViewModel ViewModel to display in this UI
 * @param scrollToYPosition Callback that scrolls to the given y position when a field gains focus
 */
@SuppressLint("ViewConstructor")
class FormLayout(
    context: Context,
    formViewModel: FormViewModel,
    private val scrollToYPosition: (Int) -> Unit
) : LifecycleAwareLinearLayout(context) {

    /**
     * Initialization block.
     *
     * Builds the form layout base on content that is inside formViewModel
     */
    init {
        orientation = VERTICAL

        // Children are added in list order. A model type with no branch below throws, so each new
        // field type needs its own layout here.
        formViewModel.fieldViewModels.forEach { fieldViewModel ->
            val view = when (fieldViewModel) {
                is ComboBoxViewModel -> ComboBoxLayout(fieldViewModel, context)
                is PhoneFieldViewModel -> PhoneFieldLayout(fieldViewModel, context)
                is CreatePasswordFieldViewModel -> CreatePasswordFieldLayout(fieldViewModel, context)
                is BaseTextFieldViewModel -> TextFieldLayout(fieldViewModel, context)
                else -> throw Exception("Unknown field view model $fieldViewModel")
            }

            // The observer is tied to this layout's lifecycle. Only a true value scrolls, and the
            // scroll to the field's centre happens 200ms later.
            fieldViewModel.hasFocus.observe(this) {
                if (it) {
                    view.scrollTo(scrollToYPosition)
                }
            }

            // Fields fill the width and wrap their height.
            addView(view, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Every field, including the last, gets a 15dp bottom gap converted to pixels.
                bottomMargin = CommonUtil.dp2px(context, 15F)
            })
        }
    }
}
