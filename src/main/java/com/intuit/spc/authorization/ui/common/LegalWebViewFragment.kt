package com.intuit.spc.authorization.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.intuit.spc.authorization.databinding.LegalWebviewBinding
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment

/**
 * Shows a legal document, such as the license or the privacy statement, in an in-app web view.
 * The URL comes from the arguments under [DefensiveURLSpan.ARG_URL].
 */
internal class LegalWebViewFragment : BaseAuthorizationClientActivityFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LegalWebviewBinding.inflate(inflater, container, false)
        requireArguments().getString(DefensiveURLSpan.ARG_URL)?.let { binding.legalWebView.loadUrl(it) }
        return binding.root
    }

    /**
     * Back returns to the screen that opened the document.
     */
    override fun backButtonClicked(backBtn: ImageButton?) {
        parentFragmentManager.popBackStack()
    }
}
