/*
 * Handles the positive button of the sign-out confirmation dialog.
 */
package com.intuit.iip.accountinfo.ui

import android.content.DialogInterface
import com.intuit.iip.accountinfo.listeners.AccountInfoSignOutListener
import com.intuit.spc.authorization.analytics.MetricsContext

internal class SignOutConfirmClickListener(
    title: String?,
    message: String?,
    private val metricsContext: MetricsContext,
    private val listener: AccountInfoSignOutListener
) : DialogInterface.OnClickListener {
    /**
     * Records the tap under the dialog's metrics screen and dismisses the dialog, then hands
     * sign-out to the listener, so the dialog is gone before sign-out runs.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        metricsContext.broadcastTap("Sign Out Confirmation")
        di.dismiss()
        listener.performSignOut()
    }
}
