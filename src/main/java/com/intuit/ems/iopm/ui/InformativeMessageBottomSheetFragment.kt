package com.intuit.ems.iopm.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.intuit.ems.iopm.R

class InformativeMessageBottomSheetFragment() : BottomSheetDialogFragment() {
    // Kept in the arguments, so a fragment that the framework recreates (rotation, process
    // restore) through the no-argument constructor shows the same texts.
    constructor(title : String, message : String) : this() {
        arguments = Bundle().apply { putString("title", title); putString("message", message) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Passing false lets the dialog fragment attach the returned view itself rather than the
        // container.
        val view: View = inflater.inflate(R.layout.informative_message_bottom_sheet_fragment, container, false)
        val titleView = view.findViewById<TextView>(R.id.qbp_bottom_sheet_title)
        // Title and message come from the fragment's arguments and are applied on each view
        // creation.
        titleView!!.text = requireArguments().getString("title")

        val messageView = view.findViewById<TextView>(R.id.informative_message)
        messageView!!.text = requireArguments().getString("message")
        return view
    }

    companion object {
        const val TAG = "InformativeMessageBottomSheet"
    }
}
