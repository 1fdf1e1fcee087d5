package com.intuit.spc.authorization.ui.async

import android.content.DialogInterface
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.FragmentWithConfig
import com.intuit.spc.authorization.ui.common.ProgressDialogFragment

/**
 * A fragment that provides some functionality for showing dialogs and a progress dialog.
 *
 * The progress dialog is dismissed allowing state loss, and errors while showing or dismissing it
 * are logged instead of thrown.
 *
 * @param C the type of the input parcel for this fragment
 */
abstract class AsyncTaskFragment<C : Parcelable> : FragmentWithConfig<C>() {
    companion object {
        private const val FRAGMENT_TAG = "FidoChallengeFragmentProgressDialogFragment"
    }

    /**
     * Progress dialog currently shown, if any.
     */
    private var progressDialog: ProgressDialogFragment? = null

    /**
     * Dismisses the progress dialog
     *
     * Does nothing if there was never a progress dialog.
     */
    fun dismissProgressDialog() {
        try {
            // Dismissing allowing state loss avoids the exception a plain dismiss raises after the
            // host has saved its state.
            progressDialog?.dismissAllowingStateLoss()
        }
        catch (e: Exception) {
            // Failures are logged, not rethrown, so callers may dismiss from any lifecycle state.
            Logger.getInstance().log(e)
        }
    }

    fun getDialogBuilder(
        title: String?,
        message: String
    ): AlertDialog.Builder? {
        // Returns null when the fragment has no context; callers then show nothing.
        val context = context ?: return null

        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
    }

    /**
     * Shows a modal, cancelable dialog with an OK button.
     *
     * Does nothing if the fragment has no context.
     */
    fun showCancelableDialog(title: String?, message: String?, onDismiss: (() -> Unit)? = null) {
        // A null message falls back to the default error text.
        val dialogBuilder = getDialogBuilder(title, message ?: getString(R.string.default_error)) ?: return

        dialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }

        // Runs on every dismissal, including back press and outside taps, since the dialog is
        // cancelable.
        dialogBuilder.setOnDismissListener {
            if (onDismiss != null) {
                onDismiss.invoke()
            }
        }

        dialogBuilder.create().show()
    }

    /**
     * Shows a modal, non-cancelable, confirmation dialog with a positive and a negative button.
     *
     * Does nothing if the fragment has no context.
     */
    fun showNonCancelableDialogWithTwoButtons(
        title: String,
        message: String?,
        @StringRes positiveButtonLabelResId: Int,
        @StringRes negativeButtonLabelResId: Int,
        onPositiveButtonPressed: ((DialogInterface) -> Unit)? = null,
        onNegativeButtonPressed: ((DialogInterface) -> Unit)? = null
    ) {
        val dialogBuilder = getDialogBuilder(title, (message ?: getString(R.string.default_error))) ?: return

        dialogBuilder.setPositiveButton(positiveButtonLabelResId) { dialog, _ ->
            if (onPositiveButtonPressed != null) {
                onPositiveButtonPressed(dialog)
            }
        }

        dialogBuilder.setNegativeButton(negativeButtonLabelResId) { dialog, _ ->
            if (onNegativeButtonPressed != null) {
                onNegativeButtonPressed(dialog)
            }
        }

        // Overrides the cancelable flag set by getDialogBuilder, so only the two buttons close
        // this dialog.
        dialogBuilder.setCancelable(false)

        dialogBuilder.create()

        dialogBuilder.show()
    }

    /**
     * Shows a progress dialog with the given label
     */
    fun showProgressDialog(@StringRes messageResId: Int = R.string.please_wait) {
        // Dismissing first means a repeated call replaces the previous progress dialog.
        dismissProgressDialog()

        try {
            // only show the dialog while the fragment is attached to an activity
            if (activity != null) {
                progressDialog = ProgressDialogFragment.newInstance(-1, messageResId)
                // Shown through childFragmentManager, so the dialog belongs to this fragment.
                progressDialog?.show(childFragmentManager, FRAGMENT_TAG)
            }
        }
        catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }
}
