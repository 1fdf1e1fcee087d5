/*
 * Shows AccountInfoSheetFragment as a dialog over an otherwise empty activity. The window is kept
 * from screen capture when the auth client requires it. The fragment is tracked under a fixed tag,
 * so it survives recreation.
 */
package com.intuit.iip.accountinfo.ui

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.intuit.iip.common.defaultAuthClient
import com.intuit.spc.authorization.AuthorizationClient

class AccountInfoSheetActivity : FragmentActivity() {

    private val authClientLazy: Lazy<AuthorizationClient> = defaultAuthClient()
    private val authClient by authClientLazy

    private var sheetFragment: AccountInfoSheetFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (authClient.isWindowManagerFlagSecure) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        // On recreation the fragment manager restores the shown sheet itself. Looking it up by the
        // same tag avoids showing a second copy.
        if (savedInstanceState == null) {
            sheetFragment = AccountInfoSheetFragment.newInstance()
            sheetFragment?.show(supportFragmentManager, "javaClass")
        } else {
            sheetFragment = supportFragmentManager.findFragmentByTag("javaClass") as? AccountInfoSheetFragment
        }
    }
}
