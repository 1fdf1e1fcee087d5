/*
 * Account-recovery choice with a localized label and no display value, since getDisplayValue
 * always returns null.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R

class AccountRecoveryConfirmationType : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String = context.getString(R.string.mfa_other_label)

    override fun getDisplayValue(context: Context?): String? = null
}
