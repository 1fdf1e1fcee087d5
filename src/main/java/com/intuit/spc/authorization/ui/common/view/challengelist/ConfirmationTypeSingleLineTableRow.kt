/*
 * A table row with only the confirmation type's label, inflated from the single-line layout into
 * the row itself. ChallengeListView uses it for identity, authenticator, password and SmsOow
 * types, and as the fallback for any unlisted type.
 */
package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.view.LayoutInflater
import android.widget.TableRow
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ViewConfirmationOptionSingleLineBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationType

internal class ConfirmationTypeSingleLineTableRow(context: Context, confirmationType: ConfirmationType) : TableRow(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = ViewConfirmationOptionSingleLineBinding.bind(
            inflater.inflate(R.layout.view_confirmation_option_single_line, this)
        )
        view.labelTextView.text = confirmationType.getDisplayLabel(context)
    }
}
