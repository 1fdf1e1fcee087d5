@file:JvmName("FragmentExtensions")

package com.intuit.iip.common.util

import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.handshake.internal.Logger

/**
 * Safely calls FragmentManager.popBackStack() by catching IllegalStateException and ignoring it if it is thrown.
 */
fun Fragment.safePopParentBackStack() {
    // popBackStack throws IllegalStateException once the manager has saved its state. The pop is
    // then skipped and only logged.
    try {
        parentFragmentManager.popBackStack()
    } catch (e: IllegalStateException) {
        Logger.getInstance().logInfo(
            "IllegalStateException popping fragment - it has already been saved - ignoring: ${e.stackTrace}",
        )
    }
}
