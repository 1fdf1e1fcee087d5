/*
 * A table row that inflates the link layout into itself and shows only the confirmation type's
 * label; ChallengeListView uses it for CareConfirmationType. Passing this as the parent attaches
 * the inflated views directly to the row, which bind then reads.
 */
package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.view.LayoutInflater
import android.widget.TableRow
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ViewConfirmationOptionLinkBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationType

internal class ConfirmationTypeLinkTableRow(context: Context, confirmationType: ConfirmationType) : TableRow(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = ViewConfirmationOptionLinkBinding.bind(
            inflater.inflate(R.layout.view_confirmation_option_link, this)
        )

        view.labelTextView.text = confirmationType.getDisplayLabel(context)
    }
}
