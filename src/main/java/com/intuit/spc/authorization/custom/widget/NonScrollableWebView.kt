/*
 * A WebView that refuses generic motion events, such as mouse-wheel scrolls, so they do not scroll
 * its content.
 */
package com.intuit.spc.authorization.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class NonScrollableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): WebView(context, attrs, defStyleAttr) {
    /**
     * It returns false without calling super, which skips WebView's own handling and reports the
     * event as unhandled.
     */
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return false
    }
}
