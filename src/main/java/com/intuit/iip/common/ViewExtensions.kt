package com.intuit.iip.common

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.AttrRes

import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView
import com.intuit.spc.authorization.handshake.internal.Logger

/**
 * Retrieves color attribute by using provided attribute resource ID.
 *
 * Example usage:
 *
 * view.someTextView.setTextColor(view.getColorAttribute(R.attr.theme_tertiary_color))
 * @param attr The attribute ID that you'd like to retrieve the color value of.
 */
fun View.getColorAttribute(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    // If the attribute does not resolve, data keeps TypedValue's default of 0.
    return typedValue.data
}

/**
 * Returns True if the Edit Text has text and False otherwise.
 */
fun EditText.hasText() = text.toString().run { CommonUtil.notNullOrEmpty(this) }

/**
 * Hides the keyboard from the view.
 */
fun View.hideKeyboard() {
    try {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    } catch (e: Exception) {
        Logger.getInstance().log(e)
    }
}

/**
 * Scrolls to given y-position after 200ms.
 * @param scrollToYPosition Lambda function to scroll to target y position
 */
fun View.scrollTo(scrollToYPosition: (Int) -> Unit) {
    // The callback runs on the main thread and reads top and bottom when it fires, not when it is
    // posted.
    Handler(Looper.getMainLooper()).postDelayed({
        // This is the view's vertical centre in its parent. For example, top 100 and bottom 300
        // give 200.
        val centerYFromThisViewInParent = ((this.top + this.bottom) / 2)
        scrollToYPosition(centerYFromThisViewInParent)
    }, 200)
}

/**
 * Sets font for [TypeFacedTextView] class.
 * @param fontName Name of the Typeface
 */
fun TypeFacedTextView.setFont(fontName: String?) {
    try {
        // A null or blank name leaves the typeface unchanged. A missing asset is logged rather
        // than thrown.
        if (fontName.isNullOrBlank()) { return }

        typeface = Typeface.createFromAsset(this.context.assets, fontName)
    } catch (e: Exception) {
        Logger.getInstance().log(e)
    }
}

/**
 * Converts density-independent pixels to pixels.
 * @param context Context of app
 */
fun Int.toDp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        context.resources.displayMetrics).toInt()
