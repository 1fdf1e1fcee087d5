/*
 * Custom Tabs callback that logs each navigation event code at debug level and ignores the extras.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.intuit.spc.authorization.handshake.internal.Logger

internal class GoogleSsoCustomTabsCallback : CustomTabsCallback() {
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        Logger.instance.logDebug("navigationEvent=${navigationEvent}")
    }
}
