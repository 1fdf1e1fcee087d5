/*
 * Shows a privacy settings screen where the user can open the privacy policy in a browser, switch
 * advertising tracking on or off, and reveal the device's advertising ID. onCreate inflates the
 * binding, restores the switch from default shared preferences, and sends clicks on three views
 * through onClick. Flipping the switch saves its checked state under the same key that
 * loadAdvertisingPreference reads, then configures or unconfigures the Kochava Tracker. Tapping
 * the details text five times starts a background device ID fetch, and its result is posted back
 * to the UI thread.
 */
package com.intuit.ems.iopm

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.databinding.LayoutPrivacySettingsInfoBinding
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.tracker.DeviceIdUtil
import com.intuit.ems.iopm.tracker.QBPTrackingEvent
import com.intuit.ems.iopm.util.PaydayUtil
import com.kochava.base.Tracker

class PrivacySettingsActivity : BaseMenuActivity(), View.OnClickListener {

    /**
     * Counts taps on the advertising details view for countAdvertisingDetailsTap; this class never
     * resets it.
     */
    private var clickCount: Int = 0
    /**
     * Assigned in onCreate; every method that touches views relies on this, since reading a
     * lateinit property before assignment throws.
     */
    private lateinit var binding: LayoutPrivacySettingsInfoBinding
    /**
     * Holds the value read from preferences, which is true when the key has never been written.
     */
    private var advertisingEnabled = true

    // Open privacy policy in browser
    fun openPrivacyPolicy() {
        AnalyticsDelegator.getInstance().trackUserEvent(
            "PrivacyPolicySelected",
            "Nav",
            "Help",
            "PrivacySettings"
        )
        val privacyURL = resources.getString(R.string.secureUrl)
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyURL))
        startActivity(webIntent)
        AnalyticsDelegator.getInstance().trackScreenView("PrivacyPolicy", "Support", "Content")
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // A null view gives a null id, which matches no branch, so only the super call runs.
        when (view?.id) {
            R.id.privacySettings -> {
                openPrivacyPolicy()
            }
            R.id.advertisingSwitch -> {
                saveAdvertisingPreference()
            }
            R.id.advertisingDetails -> {
                countAdvertisingDetailsTap()
            }
        }
    }

    fun startDeviceIdFetch() {
        // getDeviceId runs off the main thread, and the view updates go through runOnUiThread
        // because Android views may only be changed on the UI thread.
        val thread = Thread(Runnable {
            val devUtil = DeviceIdUtil()
            val context = ContextHolder.getContext()
            val deviceId = devUtil.getDeviceId(context)
            // Show advertising ID to the screen if available
            runOnUiThread {
                // TextUtils.isEmpty is true for both null and "", so either result logs the
                // not-available event and leaves the layout's visibility unchanged.
                if(!TextUtils.isEmpty(deviceId)) {
                    binding.advertisingIdLayout?.visibility = View.VISIBLE
                    binding.advertisingIdTextViewValue?.text  = deviceId
                    AnalyticsDelegator.getInstance().trackUserEvent(createPrivacyEvent("AdvertisingIDVisible"))
                } else {
                    // Advertising ID is not available.
                    AnalyticsDelegator.getInstance().trackUserEvent(createPrivacyEvent("AdvertisingIDNotAvailable"))
                }
            }
        })
        thread.start()
    }

    fun createPrivacyEvent(eventName: String): QBPTrackingEvent =
        QBPTrackingEvent(
            eventName,
            "Nav",
            "Help",
            "PrivacySettings"
        )

    // Reveals the advertising ID once the details text has been tapped five times.
    fun countAdvertisingDetailsTap() {
        clickCount++
        if(clickCount >= 5 ) {
            revealDeviceId()
            binding.advertisingDetails?.isClickable = false
        }
    }

    fun loadAdvertisingPreference() {
        // With the default of true, a user who has never touched the switch sees it checked.
        advertisingEnabled =
            PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "privacySettingsAdvertisingIdKey", true
            )
        binding.advertisingSwitch.isChecked = advertisingEnabled
    }

    fun revealDeviceId() {
        startDeviceIdFetch()
    }

    fun saveAdvertisingPreference() {
        val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        // The click has already toggled the switch, so this stores the new state under the key
        // that loadAdvertisingPreference reads.
        editor.putBoolean("privacySettingsAdvertisingIdKey", binding.advertisingSwitch.isChecked)
        editor.apply()
        // A debuggable app gets the configuration with LOG_LEVEL_DEBUG, and any other build gets
        // LOG_LEVEL_INFO; both also log an analytics toggle event.
        if (binding.advertisingSwitch.isChecked) {
            // Switch is on. Track it.
            if(PaydayUtil.getAppDebuggable(this)) {
                Tracker.configure(
                    Tracker.Configuration(applicationContext)
                        .setAppGuid("YOUR_KOCHAVA_DEV_APP_GUID")
                        .setLogLevel(Tracker.LOG_LEVEL_DEBUG)
                )
            } else {
                Tracker.configure(
                    Tracker.Configuration(applicationContext)
                        .setAppGuid("YOUR_KOCHAVA_PROD_APP_GUID")
                        .setLogLevel(Tracker.LOG_LEVEL_INFO)
                )
            }
            AnalyticsDelegator.getInstance().trackUserEvent(createPrivacyEvent("AdvertisingIDToggledON"))
        } else {
            // Switch is off. Do not track.
            Tracker.unConfigure(true)
            AnalyticsDelegator.getInstance().trackUserEvent(createPrivacyEvent("AdvertisingIDToggledOff"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutPrivacySettingsInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.privacySettingsText)
        // Must come after inflation because it writes to binding.advertisingSwitch. Setting
        // isChecked in code does not fire the click listeners attached below.
        loadAdvertisingPreference()
        binding.privacySettings.setOnClickListener(this)
        binding.advertisingSwitch.setOnClickListener(this)
        binding.advertisingDetails.setOnClickListener(this)
    }

    companion object
}
