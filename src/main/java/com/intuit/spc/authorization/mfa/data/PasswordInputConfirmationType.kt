/*
 * Password choice whose label depends on the option's primary flag: a primary option reads as
 * trying the password again, and any other reads as entering it. There is never a display value.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption

class PasswordInputConfirmationType(private val challengeOption: ChallengeOption) : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String {
        return if (challengeOption.primary) {
            context.getString(R.string.step_up_try_password_again_choice)
        } else {
            context.getString(R.string.step_up_enter_password_choice)
        }
    }

    override fun getDisplayValue(context: Context?): String? = null
}
