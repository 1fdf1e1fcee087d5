/*
 * Builds and shows AlertDialogs for the wrapped context and keeps one tracked progress dialog.
 * getDialogBuilder is the shared starting point: it sets title and message, adds buttons whose
 * listeners run the caller's callback and then dismiss, and attaches a dismiss callback. show,
 * showCancelableDialog and showDialog finish that builder in different ways. The progress dialog
 * lives in a field shared by showProgressDialog, dismissProgressDialog and showProgressWhen, so
 * each newer call replaces or closes what the previous one opened.
 */
package com.intuit.iip.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger

class DialogWrapper(val context: Context) {

    /**
     * Holds the most recently created progress dialog; showProgressDialog dismisses it before
     * assigning a new one.
     */
    private var progressDialog: Dialog? = null

    fun getDialogBuilder(title: String?, message: String?, positiveButton: String? = null, negativeButton: String? = null, onPositive: (() -> Unit)? = null, onNegative: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null): AlertDialog.Builder {
        val dialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)

        // A button is added only when both its text and its callback are given; if either is null,
        // the dialog has no such button.
        if (positiveButton != null && onPositive != null) {
            dialog.setPositiveButton(positiveButton, PositiveButtonListener(positiveButton, onPositive))
        }

        if (negativeButton != null && onNegative != null) {
            dialog.setNegativeButton(negativeButton, NegativeButtonListener(negativeButton, onNegative))
        }

        // Set even when onDismiss is null, so a later setOnDismissListener on the builder, as in
        // show, replaces it. A button click's dismiss also fires this listener, so onPositive or
        // onNegative runs before onDismiss.
        dialog.setOnDismissListener(DialogDismissListener(onDismiss))

        return dialog
    }

    fun show(dialog: AlertDialog.Builder, onDismiss: (() -> Unit)? = null) {
        // Replaces any positive button already on the builder with an OK button that only
        // dismisses, and swaps in a dismiss listener that runs this onDismiss.
        dialog.setPositiveButton(android.R.string.ok, DismissClickListener)
            .setOnDismissListener(ShowDismissListener(onDismiss))
            .create()
            .show()
    }

    /**
     * The builder gets no buttons and a null dismiss callback, so the OK button and onDismiss come
     * entirely from show.
     */
    fun showCancelableDialog(title: String?, message: String?, onDismiss: (() -> Unit)? = null) = show(
        getDialogBuilder(title, message)
            .setCancelable(true),
        onDismiss
    )

    fun showDialog(title: String?, message: String?, positiveButton: String?, negativeButton: String?, onPositive: (() -> Unit)? = null, onNegative: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null) {
            getDialogBuilder(title, message, positiveButton, negativeButton, onPositive, onNegative, onDismiss)
                .setCancelable(false)
                .create()
                .show()
    }

    fun showProgressDialog(@StringRes message: Int = R.string.please_wait) {
        try {
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
            // If the layout lacks this view, the !! throws before the old dialog is touched; the
            // catch logs it, and the previous dialog stays as it was.
            dialogView.findViewById<TextView>(R.id.message)!!
                .setText(message)

            progressDialog?.dismiss()
            progressDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            progressDialog?.show()
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }

    fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }

    fun showProgressWhen(owner: LifecycleOwner, liveData: LiveData<Boolean>) {
        // The observer follows owner's lifecycle; each true value recreates the progress dialog,
        // and each false value dismisses it.
        liveData.observe(owner, Observer<Boolean> {
            if (it)
                showProgressDialog()
            else
                dismissProgressDialog()
        })
    }

    private class ShowDismissListener(private val onDismiss: (() -> Unit)?) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            onDismiss?.invoke()
        }
    }

    private class DialogDismissListener(private val onDismiss: (() -> Unit)?) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            onDismiss?.invoke()
        }
    }

    private class NegativeButtonListener(buttonText: String, private val onNegative: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            onNegative.invoke()
            dialog.dismiss()
        }
    }

    private class PositiveButtonListener(buttonText: String, private val onPositive: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            onPositive.invoke()
            dialog.dismiss()
        }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
