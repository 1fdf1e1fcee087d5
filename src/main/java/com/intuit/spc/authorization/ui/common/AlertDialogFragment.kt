/*
 * Builds an AlertDialog entirely from the fragment's arguments Bundle, read through the keys in
 * the companion object. onCreateDialog applies title, message, positive button, negative button
 * and an optional three-button layout in that order, then creates the dialog. For title, message
 * and button labels, an int key with a value above 0 is required before anything is applied, and
 * for title and message a resource ID wins over a plain string. Clicks are forwarded to the target
 * fragment, through OnClickListener for the standard buttons and View.OnClickListener for the
 * stacked ones.
 */
package com.intuit.spc.authorization.ui.common

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.AlertThreeVerticallyLayedOutButtonsBinding
import com.intuit.spc.authorization.handshake.internal.Logger

class AlertDialogFragment : DialogFragment() {

    /**
     * Implemented by the target fragment to receive positive and negative clicks;
     * whichButtonClicked is the DialogInterface value passed by AlertDialog, such as
     * BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2).
     */
    interface OnClickListener {

        fun onClick(
            dialogFragment: AlertDialogFragment,
            dialogArguments: Bundle,
            whichButtonClicked: Int
        )
    }

    /**
     * An absent key reads as 0, so no custom view is added; for any positive ID the three-button
     * binding is inflated and set as the view, but buttons are wired only when the ID is the
     * three-button layout.
     */
    private fun applyAdditionalLayout(builder: AlertDialog.Builder) {
        val layoutResId: Int =
            requireArguments().getInt(ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID)

        if (layoutResId > 0) {
            val requireActivity = requireActivity()
            val layoutInflater = requireActivity.layoutInflater
            val dialogBinding = AlertThreeVerticallyLayedOutButtonsBinding.inflate(layoutInflater)
            when (layoutResId) {
                R.layout.alert_three_vertically_layed_out_buttons -> {
                    // When the target is not attached, the three buttons get neither labels nor
                    // listeners.
                    if (isTargetFragmentNotNullAndAttached()) {

                        // A target that does not implement View.OnClickListener makes dialog
                        // creation throw.
                        if (targetFragment !is View.OnClickListener) {
                            throw ClassCastException(
                                targetFragment!!.javaClass.name + " must implement the " +
                                        View.OnClickListener::class.java.name + " interface."
                            )
                        }

                        val targetFragmentOnClickListener: View.OnClickListener =
                            targetFragment as View.OnClickListener

                        // Apply click listeners
                        val stackedButton0: Button = dialogBinding.stackedButton0
                        // Label keys for buttons 0 and 1 are expected to be set, because an absent
                        // key reads as 0 and is passed straight to setText.
                        stackedButton0.setText(requireArguments().getInt(ARG_ALERT_STACKED_BUTTON0_LABEL_ID))

                        // Each stacked button forwards the clicked view to the target, which tells
                        // the buttons apart by view, and then dismisses the dialog.
                        stackedButton0.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                targetFragmentOnClickListener.onClick(view)
                                this@AlertDialogFragment.dismiss()
                            }
                        })

                        val stackedButton1: Button = dialogBinding.stackedButton1
                        stackedButton1.setText(requireArguments().getInt(ARG_ALERT_STACKED_BUTTON1_LABEL_ID))

                        stackedButton1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                targetFragmentOnClickListener.onClick(view)
                                this@AlertDialogFragment.dismiss()
                            }
                        })

                        val stackedButton2: Button = dialogBinding.stackedButton2
                        // Optional button - toggle visibility based on whether string res ID is non-zero
                        val labelResId = requireArguments().getInt(ARG_ALERT_STACKED_BUTTON2_LABEL_ID)
                        if (labelResId != 0) {
                            stackedButton2.setText(labelResId)
                            stackedButton2.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    targetFragmentOnClickListener.onClick(view)
                                    this@AlertDialogFragment.dismiss()
                                }
                            })
                        } else {
                            // GONE rather than INVISIBLE, so the missing third button takes no
                            // space in the stack.
                            stackedButton2.visibility = View.GONE
                        }
                    }
                }
            }

            builder.setView(dialogBinding.root)
        }
    }

    /**
     * A resource ID above 0 is used first; otherwise the plain string is used only if hasMessage
     * is true, and with neither the dialog has no message.
     */
    private fun applyMessage(builder: AlertDialog.Builder) {
        val messageStringResId: Int =
            requireArguments().getInt(ARG_ALERT_DIALOG_MESSAGE_RES_ID)

        if (messageStringResId > 0) {
            builder.setMessage(messageStringResId)
        } else {
            if (hasMessage()) {
                builder.setMessage(
                    requireArguments().getString(ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE)
                )
            }
        }
    }

    private fun applyNegativeButton(builder: AlertDialog.Builder) {
        val labelResId: Int =
            requireArguments().getInt(ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID)

        // Without a label above 0 there is no negative button; a click is forwarded only while the
        // target is attached, and the cast throws ClassCastException if that target does not
        // implement OnClickListener.
        if (labelResId > 0) {
            builder.setNegativeButton(
                labelResId
            ) { _, which ->
                if (isTargetFragmentNotNullAndAttached()) {
                    invokeOnClickListener(
                        targetFragment as OnClickListener?,
                        which
                    )
                }
            }
        }
    }

    /**
     * Same rules as applyNegativeButton, using the positive label key.
     */
    private fun applyPositiveButton(builder: AlertDialog.Builder) {
        val labelResId: Int =
            requireArguments().getInt(ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID)

        if (labelResId > 0) {
            builder.setPositiveButton(
                labelResId
            ) { _, which ->
                if (isTargetFragmentNotNullAndAttached()) {
                    invokeOnClickListener(
                        targetFragment as OnClickListener?,
                        which
                    )
                }
            }
        }
    }

    /**
     * Mirrors applyMessage: a title resource ID above 0 wins, then a non-empty title string,
     * otherwise no title.
     */
    private fun applyTitle(builder: AlertDialog.Builder) {
        val titleStringResId: Int =
            requireArguments().getInt(ARG_ALERT_DIALOG_TITLE_RES_ID)

        if (titleStringResId > 0) {
            builder.setTitle(titleStringResId)
        } else {
            if (hasTitle()) {
                builder.setTitle(requireArguments().getString(ARG_ALERT_DIALOG_TITLE_STRING_VALUE))
            }
        }
    }

    /**
     * True only for a non-null, non-empty string; a whitespace-only message such as " " still
     * counts.
     */
    private fun hasMessage(): Boolean {
        return requireArguments().getString(ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE) != null &&
                requireArguments().getString(ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE)!!.isNotEmpty()
    }

    private fun hasTitle(): Boolean {
        return requireArguments().getString(ARG_ALERT_DIALOG_TITLE_STRING_VALUE) != null &&
                requireArguments().getString(ARG_ALERT_DIALOG_TITLE_STRING_VALUE)!!.isNotEmpty()
    }

    /**
     * Passes the dialog and its own arguments Bundle, so the listener receives the same keys the
     * dialog was built from; a null listener is logged, not thrown.
     */
    private fun invokeOnClickListener(
        onClickListener: OnClickListener?,
        whichButton: Int
    ) {
        if (onClickListener != null) {
            onClickListener.onClick(
                this,
                requireArguments(),
                whichButton
            )
        } else {
            Logger.getInstance().logError("AlertDialogFragment - onClickListener is null")
        }
    }

    fun isTargetFragmentNotNullAndAttached(): Boolean {
        return CommonUtil.isFragmentNotNullAndAttached(
            targetFragment
        )
    }

    /**
     * The builder calls run in a fixed order, and the custom view from applyAdditionalLayout is
     * added last, after both standard buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        // Title
        applyTitle(builder)

        // Message
        applyMessage(builder)

        // Buttons
        // Positive
        applyPositiveButton(builder)

        // Negative
        applyNegativeButton(builder)

        // Additional layout
        applyAdditionalLayout(builder)

        val dialog: Dialog = builder.create()
        // Defaults to true when the key is absent, so an outside tap closes the dialog unless the
        // caller stored false.
        dialog.setCanceledOnTouchOutside(
            requireArguments().getBoolean(ARG_ALERT_IS_CANCELABLE_ON_TOUCH_OUTSIDE, true)
        )

        return dialog
    }

    override fun onSaveInstanceState(
        outState: Bundle
    ) {
        super.onSaveInstanceState(outState)
        // Drop the reference to a target fragment that is no longer attached
        if (!isTargetFragmentNotNullAndAttached()) {
            // Passing null with request code -1 leaves no target, so later checks through
            // isTargetFragmentNotNullAndAttached see none.
            setTargetFragment(null, -1)
        }
    }

    /**
     * Keys for the arguments Bundle, each equal to its own name; resource-ID keys are read with
     * getInt, so a missing key reads as 0 and is treated as unset.
     */
    companion object {

        const val ARG_ALERT_EXCEPTION_OBJECT: String =
            "ARG_ALERT_EXCEPTION_OBJECT"

        const val ARG_ALERT_DIALOG_TITLE_RES_ID: String =
            "ARG_ALERT_DIALOG_TITLE_RES_ID"
        const val ARG_ALERT_DIALOG_TITLE_STRING_VALUE: String =
            "ARG_ALERT_DIALOG_TITLE_STRING_VALUE"

        const val ARG_ALERT_DIALOG_MESSAGE_RES_ID: String =
            "ARG_ALERT_DIALOG_MESSAGE_RES_ID"
        const val ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE: String =
            "ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE"

        const val ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID: String =
            "ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID"
        const val ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID: String =
            "ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID"

        const val ARG_ALERT_STACKED_BUTTON0_LABEL_ID: String =
            "ARG_ALERT_STACKED_BUTTON0_LABEL_ID"
        const val ARG_ALERT_STACKED_BUTTON1_LABEL_ID: String =
            "ARG_ALERT_STACKED_BUTTON1_LABEL_ID"
        const val ARG_ALERT_STACKED_BUTTON2_LABEL_ID: String =
            "ARG_ALERT_STACKED_BUTTON2_LABEL_ID"

        const val ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID: String =
            "ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID"

        const val ARG_ALERT_IS_CANCELABLE_ON_TOUCH_OUTSIDE: String =
            "ARG_ALERT_IS_CANCELABLE_ON_TOUCH_OUTSIDE"

    }

}
