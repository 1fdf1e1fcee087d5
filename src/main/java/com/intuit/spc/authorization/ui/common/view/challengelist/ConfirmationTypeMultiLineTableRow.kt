/*
 * A table row that shows a confirmation type's label above its display value, inflated from the
 * multi-line layout into the row itself; ChallengeListView uses it for SMS, email and voice types.
 */
package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TableRow
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ViewConfirmationOptionMultiLineBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationType

internal class ConfirmationTypeMultiLineTableRow(context: Context, confirmationType: ConfirmationType) : TableRow(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = ViewConfirmationOptionMultiLineBinding.bind(
            inflater.inflate(R.layout.view_confirmation_option_multi_line, this)
        )
        view.labelTextView.text = confirmationType.getDisplayLabel(context)

        val valueText = confirmationType.getDisplayValue(context)
        // A null, empty or whitespace-only value hides the value line with GONE, so it takes no
        // space and the row shows just the label.
        if (valueText.isNullOrBlank()) {
            view.valueTextView.visibility = View.GONE
        } else {
            view.valueTextView.text = valueText
        }
    }
}
