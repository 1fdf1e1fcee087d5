/*
 * Helpers for comparing dotted version strings, checking the Verify Apps setting through
 * SafetyNet, reading device fields and a few small conversions. compareVersions does the numeric
 * comparison, and isFirstVersionLess and areVersionsEqual wrap it: they catch
 * NumberFormatException, send an analytics event and return false, so bad input counts as neither
 * less nor equal. getAppUpdateCodeBasedOnVersions chains those wrappers to choose an update code.
 * Both SafetyNet entry points send their task result through handleVerifyAppsResult to an
 * IVerifyAppCallBack, and they return before the result arrives.
 */
package com.intuit.ems.iopm.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.Task
import com.google.gson.JsonElement
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.tracker.QBPTrackingEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class QBPUtil {

    companion object {

        /**
         * Turns the task outcome into one callback call. A successful task calls onSuccess with
         * the enabled flag, and any unsuccessful task calls onFailure. The non-null assertion
         * assumes that a successful task always carries a result.
         */
        private fun handleVerifyAppsResult(callBack: IVerifyAppCallBack, enableTask : Task<SafetyNetApi.VerifyAppsUserResponse>) {
            if (enableTask.isSuccessful) {
                val result = enableTask.result!!
                if (result.isVerifyAppsEnabled) {
                    callBack.onSuccess(true)
                } else {
                    callBack.onSuccess(false)
                }
            } else {
                callBack.onFailure()
            }
        }

        /**
         * True only when compareVersions returns 0, so "1.2" and "1.2.0" are not equal, because
         * the longer one ranks higher. A non-numeric part is reported and gives false.
         */
        fun areVersionsEqual(
            versionCodeOfClient: String,
            lastSupportedVersionCode: String
        ): Boolean {
            return try {
                compareVersions(versionCodeOfClient, lastSupportedVersionCode) == 0
            } catch (ne: NumberFormatException) {
                ne.printStackTrace()
                reportVersionCompareError(versionCodeOfClient, lastSupportedVersionCode)
                false
            }
        }

        @JvmStatic
        fun askToEnableVerifyApp(context: Context, callBack: IVerifyAppCallBack) {
            // The listener runs when the task completes, so the callback fires after this method
            // has already returned.
            val enableTask = SafetyNet.getClient(context).enableVerifyApps()
            enableTask.addOnCompleteListener {result -> handleVerifyAppsResult(callBack,result) }
        }

        /**
         * The method compares the two input integer versions passed
         *
         * @param version1
         * @param version2
         * @return : Returns the following :
         *  <ul>
         *  <li>-1 if version1 < version2 <p>
         *  <li>0 if version1 == version2<p>
         *  <li>1 if version1 > version2
         *  </ul>
         */
        @JvmStatic
        internal fun compareVersions(version1: String, version2: String): Int {
            // Kotlin's split(String) treats "." literally, not as a regex. An empty or non-numeric
            // part, such as the one from "", makes Integer.valueOf throw NumberFormatException,
            // which this method lets propagate.
            val strArr1 = version1.split(".").toTypedArray()
            val strArr2 = version2.split(".").toTypedArray()
            // Only the shared leading parts are compared number by number, so "1.10" against "1.9"
            // gives 1, since 10 > 9.
            val itemtoCompare = Math.min(strArr1.size, strArr2.size)
            var ret: Int

            // items to compare
            for (i in 0 until itemtoCompare) {

                // if version1 < version 2
                ret = if (Integer.valueOf(strArr1[i])< Integer.valueOf(strArr2[i])) {
                    -1
                } else if (Integer.valueOf(strArr2[i])<Integer.valueOf(strArr1[i])) {
                    // version1 > version2
                    1
                } else {
                    // version1 == version2
                    continue
                }
                return ret
            }


            // When the shared parts all match, the longer version ranks higher. For "1.2" against
            // "1.2.1", itemtoCompare is 2, which equals strArr1.size, so the result is -1.
            return if (strArr1.size == strArr2.size) {
                // equal lengths
                0
            } else if (itemtoCompare == strArr1.size) {
                // version1 < version2
                -1
            } else {
                // version1 > version2
                1
            }
        }

        /**
         * Tracks a version pair that could not be compared.
         */
        fun reportVersionCompareError(version1: String, version2: String) {
            // The event name and its fields are fixed; only the two version strings vary, and they
            // go into args.
            val tracked = QBPTrackingEvent(
                "VersionCompareError", "updateMessage", "MainApp",
                "Login"
            )
            tracked.args["CurrentVersion"] = version1
            tracked.args["SupportedVersion"] = version2
            AnalyticsDelegator.getInstance().trackAppEvent(tracked)
        }


        /**
         * The checks run in order and the first match wins. For example, an app at "2.0" with
         * "2.1" supported returns 1000 whatever the OS version is. Parse errors make each check
         * false, so input that cannot be parsed falls through to -1.
         */
        @Suppress("UNUSED")
        fun getAppUpdateCodeBasedOnVersions(currentOSVersion:String,
                                            currentApplicationVersion :String,
                                            cachedOrCurrentApplicationVersion:String,
                                            lastSupportedVersionCode: String,
                                            lastSupportedClientOSVersion:String,
                                            latestAvailableClientVersionCode: String):Int{
            // user has not upgraded to the last supported version
            return if (isFirstVersionLess(currentApplicationVersion,lastSupportedVersionCode))  1000
            // user has not upgraded to the last supported OS version
            else if (isFirstVersionLess(currentOSVersion,lastSupportedClientOSVersion)) 1002
            // user has not upgraded to last available version
            else if (isFirstVersionLess(cachedOrCurrentApplicationVersion,latestAvailableClientVersionCode)) {
                // The latest available code is saved to default preferences only in the 1001
                // branch. The safe-call chain skips the write if no preferences are returned.
                val prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext())
                prefs?.edit()?.putString("latest_version_available_code", latestAvailableClientVersionCode)?.apply()
                1001
            }
            // OS version equals the last supported OS version
            else if (areVersionsEqual(currentOSVersion,lastSupportedClientOSVersion)) 1003
            else -1

        }

        fun getArrayElementsWithSuffix(array: Array<String>, suffix: String): Array<String> {
            // Appends the suffix to every element in order; an empty array gives an empty array.
            return array.map { it + suffix }.toTypedArray()
        }

        fun getDeviceModel(): String? {
            return Build.MODEL
        }

        fun getDeviceManufacturer(): String? {
            return Build.MANUFACTURER
        }

        fun getDeviceOSVersion(): String? {
            return Build.VERSION.RELEASE
        }

        fun getFormattedStackTrace(ex: Exception) : String {
            // Only the stack frames are joined, each followed by a newline. The exception message
            // and its cause are left out, and an empty trace gives "".
            var msgFormattedStackTrace = ""
            for (element in ex.stackTrace) {
                msgFormattedStackTrace += "$element\n"
            }

            return msgFormattedStackTrace
        }

        fun getMinutesFromMilliseconds(milliseconds: Long): Long {
            // Negative input throws; otherwise the result rounds down, so 119999 ms gives 1
            // minute.
            if (milliseconds < 0) throw IllegalArgumentException("Incorrect value passed for milliseconds. Please pass a positive value between [0,Long.MAX_VALUE]")
            return TimeUnit.MILLISECONDS.toMinutes(milliseconds)
        }

        fun getOpacityIntegerValue(percentOpaque: Int): Int {
            if (percentOpaque < 0 || percentOpaque > 100) throw IllegalArgumentException("Incorrect value passed for percentOpacity. Value should be in [0,100]")
            // Integer division truncates, so 50 percent gives 12750 / 100 = 127, and 100 percent
            // gives 255.
            return 255 * percentOpaque / 100
        }

        @JvmStatic
        fun getVerifyAppTrackingEvent(event : String, view: String): QBPTrackingEvent {
            return QBPTrackingEvent(event, "Various", "MainApp", view)
        }

        fun isFirstVersionLess(
            versionCodeOfClient: String,
            lastSupportedVersionCode: String
        ): Boolean {
            // True only when compareVersions returns -1; "1.2" against "1.2.1" is true. A parse
            // failure is reported and gives false.
            return try {
                compareVersions(versionCodeOfClient, lastSupportedVersionCode) == -1
            } catch (ne: NumberFormatException) {
                ne.printStackTrace()
                reportVersionCompareError(versionCodeOfClient, lastSupportedVersionCode)
                false
            }
        }

        /**
         * Returns null for null input. Any exception also gives null, for example one from
         * asJsonObject when the element is not a JSON object, or from JSONObject parsing. The Gson
         * object is converted to org.json by way of its string form.
         */
        fun qbpJsonAdapter(jsonElement: JsonElement?): JSONObject? {
            var qbpJSON: JSONObject? = null
            try {
                if (jsonElement != null) {
                    val gsonJSON = jsonElement.asJsonObject
                    if (gsonJSON != null) {
                        val jsonAsString = gsonJSON.toString()
                        if (jsonAsString != null) {
                            qbpJSON = JSONObject(jsonAsString)
                        }
                    }
                }
            } catch (ex: Exception) {
            }

            return qbpJSON
        }

        @JvmStatic
        fun trackSafetyNet(activity: Activity,callBack: IVerifyAppCallBack) {
            // The timer starts before the coroutine launches and stops in the completion listener,
            // so it also counts the wait for the SafetyNet task. The method itself returns at
            // once.
            PerformanceTracker.startTimer("verify app")
            GlobalScope.launch(Dispatchers.Default) {
            activity.let {
                val verifyAppsEnabled = SafetyNet.getClient(it).isVerifyAppsEnabled
                verifyAppsEnabled.addOnCompleteListener { result ->
                    handleVerifyAppsResult(callBack,result)
                    PerformanceTracker.stopTimer("verify app")
                }
            }
            }
        }

        /**
         * onSuccess receives whether Verify Apps is enabled, and onFailure signals that the
         * SafetyNet task did not succeed.
         */
        interface IVerifyAppCallBack {
            fun onSuccess(isEnabled: Boolean)
            fun onFailure()
        }
    }
}
