/*
 * Identity-proofing choice with a localized label whose display value is the masked destination as
 * given, which may be null.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R

class IdentityConfirmationType : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String = context.getString(R.string.mfa_id_label)

    override fun getDisplayValue(context: Context?): String? {
        return maskedDestination
    }
}
