/*
 * A progress dialog that cannot be cancelled, whose optional title and message string resources
 * travel through the fragment arguments. newInstance stores each id unless it is -1, and
 * onCreateDialog reads them back. The title goes on the dialog builder and the message goes into
 * the inflated layout's message view.
 */
package com.intuit.spc.authorization.ui.common

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import com.intuit.spc.authorization.R

internal class ProgressDialogFragment : androidx.fragment.app.DialogFragment() {

    private fun getResourceIdArgument(key: String): Int? {
        val `val` = if (arguments != null) arguments!!.getInt(key) else null
        // getInt returns 0 for a missing key, so 0 also counts as absent; e.g. newInstance(-1, id)
        // stores no title key, getInt yields 0, and no title is set.
        return if (`val` != null && `val` != 0) `val` else null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = requireActivity().layoutInflater
        val v = layoutInflater.inflate(R.layout.dialog_progress, null)

        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setView(v)
        getResourceIdArgument(TITLE_RES_ID_KEY)?.let { dialogBuilder.setTitle(it) }
        getResourceIdArgument(MESSAGE_RES_ID_KEY)?.let { v.findViewById<TextView>(R.id.message)!!.setText(it) }
        // Together with setCanceledOnTouchOutside(false) below, this keeps back presses and
        // outside taps from dismissing the dialog.
        isCancelable = false

        val rv = dialogBuilder.create()
        rv.setCanceledOnTouchOutside(false)

        return rv
    }

    companion object {
        private const val TITLE_RES_ID_KEY = "TITLE_RES_ID"
        private const val MESSAGE_RES_ID_KEY = "MESSAGE_RES_ID"

        fun newInstance(@StringRes titleResId: Int, @StringRes messageResId: Int): ProgressDialogFragment {
            val dialogFragment = ProgressDialogFragment()
            val arguments = Bundle()
            // -1 means "no resource"
            if (titleResId != -1) {
                arguments.putInt(TITLE_RES_ID_KEY, titleResId)
            }
            if (messageResId != -1) {
                arguments.putInt(MESSAGE_RES_ID_KEY, messageResId)
            }
            dialogFragment.arguments = arguments
            return dialogFragment
        }
    }
}
