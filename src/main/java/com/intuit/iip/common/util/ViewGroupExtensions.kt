/*
 * Copies a view group's children into a list first, so the action can change the child list
 * without disturbing the loop.
 */
package com.intuit.iip.common.util

import android.view.View
import android.view.ViewGroup

internal inline fun ViewGroup.forEachChild(action: (View) -> Unit) {
    val views = mutableListOf<View>()
    for (i in 0..childCount) { getChildAt(i)?.let { views.add(it) } }
    views.forEach { action(it) }
}
