package com.intuit.ems.iopm

import android.preference.PreferenceManager
import android.text.TextUtils
import com.intuit.ems.iopm.constants.IPaydayConstants
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.logger.QBPLogger
import com.intuit.ems.iopm.model.PayrollModel
import com.intuit.ems.iopm.util.LDFeatureFlagManager
import com.intuit.ems.iopm.util.PaydayUtil
import com.intuit.ems.iopm.util.QBPUtil
import com.intuit.ems.iopm.webservice.MobileManagerProxy
import com.intuit.ems.iopm.webservice.WebserviceException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Compares the app and OS versions with the latest version info off the main thread and hands one
 * of LoginSelectionActivity's NOTIFY_* codes to the callback.
 */
class CheckVersionAsyncHelper(private val onVersionChecked: (Int) -> Unit) {

    fun process() {
        GlobalScope.launch(Dispatchers.Default) {
            onVersionChecked(checkVersion())
        }
    }

    /**
     * The version info comes from the feature flag when the flag client is ready, else from the
     * server. Values set on the debug screen replace the latest and last supported app versions.
     */
    fun checkVersion(): Int {
        val versionInfo = try {
            (if (LDFeatureFlagManager.isInitialized()) LDFeatureFlagManager.appVersionInfo else null)
                ?: MobileManagerProxy.instance().latestVersionInfo
        } catch (e: WebserviceException) {
            QBPLogger.e(TAG, "Latest version info not loaded: " + e.message)
            return LoginSelectionActivity.NOTIFY_NO_ACTION_NEEDED
        }

        val model = PayrollModel.instance()
        val latestVersion = if (TextUtils.isEmpty(model.fakeLatestVersionAvailable))
            versionInfo.latestClientVersion else model.fakeLatestVersionAvailable
        val lastSupportedVersion = if (TextUtils.isEmpty(model.fakeLastVersionSupported))
            versionInfo.lastSupportedVersion else model.fakeLastVersionSupported
        val lastSupportedOSVersion = versionInfo.latestClientOSVersion
        val currentVersion = PaydayUtil.getApplicationVersion(ContextHolder.getContext())
        val osVersion = QBPUtil.getDeviceOSVersion()
        if (latestVersion == null || lastSupportedVersion == null || lastSupportedOSVersion == null
            || currentVersion == null || osVersion == null) {
            return LoginSelectionActivity.NOTIFY_NO_ACTION_NEEDED
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext())
        prefs.edit().putString(IPaydayConstants.LAST_SUPPORTED_OS_VERSION, lastSupportedOSVersion).apply()
        // The latest version already announced, so an update is offered once per new version.
        val cachedOrCurrentVersion = prefs.getString(LoginSelectionActivity.LATEST_VERSION_AVAILABLE_CODE, currentVersion)!!

        return QBPUtil.getAppUpdateCodeBasedOnVersions(osVersion, currentVersion, cachedOrCurrentVersion,
            lastSupportedVersion, lastSupportedOSVersion, latestVersion)
    }

    companion object {
        const val TAG = "CheckVersionAsyncHelper"
    }
}
