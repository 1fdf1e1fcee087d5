/*
 * Gives a fragment a lazily resolved FIDO client. On first access the fragment must be attached to
 * an activity whose application is a FidoApplication; otherwise it throws.
 */
package com.intuit.iip.fido.android

import androidx.fragment.app.Fragment
import com.intuit.iip.fido.IFidoClient

fun Fragment.applicationFidoClient(): Lazy<IFidoClient> = lazy {
    val activity = requireActivity()
    val fidoApplication = activity.application as? FidoApplication
        ?: throw IllegalStateException("Application must inherit from FidoApplication")
    fidoApplication.getFidoClient(activity)
}
