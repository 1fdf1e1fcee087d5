/*
 * Supplies the fragment for the security settings screen, creating a new instance on each call.
 */
package com.intuit.spc.authorization.ui.settings

import androidx.fragment.app.Fragment
import com.intuit.iip.fido.android.settings.SecuritySettingsFragment

class SecuritySettingsFragmentFactory {

    fun create(): Fragment {

        return SecuritySettingsFragment()
    }
}
