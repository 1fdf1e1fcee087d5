/*
 * Handles the negative button of the sign-out confirmation dialog: it records a Cancel tap,
 * dismisses the dialog and reopens AccountInfoSheetActivity, without calling the sign-out
 * listener.
 */
package com.intuit.iip.accountinfo.ui

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.intuit.iip.accountinfo.listeners.AccountInfoSignOutListener
import com.intuit.spc.authorization.analytics.MetricsContext

internal class SignOutCancelClickListener(
    private val builder: AlertDialog.Builder,
    title: String?,
    message: String?,
    private val metricsContext: MetricsContext,
    listener: AccountInfoSignOutListener
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        metricsContext.broadcastTap("Cancel")
        di.dismiss()
        // Uses the builder's context, the one the dialog was built with, to start the sheet again.
        builder.context.startActivity(
            Intent(
                builder.context,
                AccountInfoSheetActivity::class.java
            )
        )
    }
}
