package com.intuit.ems.iopm

import android.os.Bundle
import com.intuit.ems.iopm.databinding.LayoutSignInSettingsMainBinding
import com.intuit.spc.authorization.ui.settings.SecuritySettingsFragmentFactory

/**
 * Screen with the sign-in library's security settings: biometric or screen lock and the lock
 * duration.
 */
class AppSignInSettingsActivity : BaseMenuActivity() {

    private lateinit var binding: LayoutSignInSettingsMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutSignInSettingsMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the activity is recreated, the fragment manager restores the settings fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.sign_in_settings_content_view, SecuritySettingsFragmentFactory().create())
                .commit()
        }
    }
}
