/*
 * Shows a progress dialog whose message is held in a field and written to the inflated text view
 * only inside show. createAndShow sets the cancelable flag and message, then shows the dialog. The
 * first show call runs onCreate, which creates the binding, so the text is written after
 * super.show returns.
 */
package com.intuit.ems.iopm.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.intuit.ems.iopm.databinding.QbpProgressDialogBinding

class QBPProgressDialog(context: Context) : AlertDialog(context) {
    private var binding: QbpProgressDialogBinding? = null
    private var message: CharSequence = ""

    companion object {
        fun createAndShow(
            context: Context, message: CharSequence = "", cancelable: Boolean = true
        ): QBPProgressDialog {
            return QBPProgressDialog(context).apply {
                setCancelable(cancelable)
                setMessage(message)
            }.also { qbpProgressDialog ->
                qbpProgressDialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QbpProgressDialogBinding.inflate(LayoutInflater.from(context)).also { qbpProgressDialogBinding ->
            setContentView(qbpProgressDialogBinding.root)
        }
    }

    /**
     * Only stores the text, so changing it while the dialog is visible has no effect until show is
     * called again.
     */
    override fun setMessage(message: CharSequence) {
        this.message = message
    }

    override fun show() {
        // The dialog is not shown while the hosting activity is finishing
        context?.also {
            if (it is Activity && it.isFinishing) return
        } ?: return
        // onCreate runs inside the first super.show, so before this line binding is still null.
        super.show()
        binding?.qbpLoadingDialogText?.run {
            text = message
        }
    }
}
