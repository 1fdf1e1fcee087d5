/*
 * A clickable link span that either lets the base URLSpan open the link, or builds a
 * LegalWebViewFragment with the URL under ARG_URL and pushes it onto the interaction's fragment
 * stack. useExternalBrowser picks between the two. The link is also drawn without an underline.
 */
package com.intuit.spc.authorization.ui.common

import android.os.Bundle
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction

internal class DefensiveURLSpan(
    private val url: String,
    private val authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
    private val useExternalBrowser: Boolean
) :
    URLSpan(url) {
    companion object {
        internal const val ARG_URL = "ARG_URL"
    }

    override fun onClick(widget: View) {
        if (useExternalBrowser) {
            super.onClick(widget)
        } else {
            val legalWebViewFragment = LegalWebViewFragment()
            val arguments = Bundle()
            arguments.putString(ARG_URL, url)
            legalWebViewFragment.arguments = arguments
            authorizationClientActivityInteraction.pushFragmentOntoStack(legalWebViewFragment, true, false)
        }
    }

    override fun updateDrawState(tp: TextPaint) {
        super.updateDrawState(tp)
        // Runs after the base styling, so the text keeps the link colour but loses the underline
        // the base sets.
        tp.isUnderlineText = false
    }
}
