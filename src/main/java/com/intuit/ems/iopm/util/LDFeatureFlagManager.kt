/*
 * Reads LaunchDarkly feature flags and exposes each one as a typed value, falling back to the
 * flag's own default whenever no evaluation is available. initialize runs
 * initializeLaunchDarklyClient on an IO coroutine, which builds the user and config, blocks on the
 * client future, and stores that future in ldClientFuture. isInitialized reads the same field.
 * Every flag getter goes through getBooleanFlagValue or getJsonFlagValue. These ask the global
 * LDClient for an evaluation detail and send an analytics event saying whether a real value or the
 * default came back. Exceptions are reported to analytics and turned into the default value, so
 * flag reads never throw to callers.
 */
package com.intuit.ems.iopm.util

import android.net.Uri

import com.google.gson.JsonElement
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.logger.QBPMintLogger
import com.intuit.ems.iopm.model.ClientVersionModel
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.tracker.DeviceIdUtil
import com.intuit.ems.iopm.tracker.QBPTrackingEvent
import com.launchdarkly.android.EvaluationDetail
import com.launchdarkly.android.LDClient
import com.launchdarkly.android.LDConfig
import com.launchdarkly.android.LDUser
import com.launchdarkly.android.LaunchDarklyException
import com.splunk.mint.MintLogLevel

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

object LDFeatureFlagManager {

    /**
     * Set only by initializeLaunchDarklyClient. Because it is lateinit, isInitialized checks
     * ::ldClientFuture.isInitialized before reading it, so it does not throw
     * UninitializedPropertyAccessException before initialize has run.
     */
    private lateinit var ldClientFuture: Future<LDClient>

    @JvmStatic
    val appVersionInfo: ClientVersionModel?
        get() {
            val appVersionInfoJson = getJsonFlagValue(QBPFeatureFlag.APP_VERSION_INFO)
            // Yields null both when the flag has no JSON value and when
            // ClientVersionModel.isValidJson rejects it, so callers must handle null rather than
            // receive a partly built model.
            return if (appVersionInfoJson == null || !ClientVersionModel.isValidJson(appVersionInfoJson)) null
            else ClientVersionModel(appVersionInfoJson)
        }

    /**
     * Like every flag property here, this is evaluated on each read, so each access queries the
     * client and sends another tracking event.
     */
    @JvmStatic
    val isEnableDeleteUAChecksFeature: Boolean
        get() = getBooleanFlagValue(QBPFeatureFlag.ENABLE_DELETE_UA_CHECKS)

    @JvmStatic
    val isSplunkLoggingEnabled: Boolean
        get() = getBooleanFlagValue(QBPFeatureFlag.ENABLE_SPLUNK_MINT_LOGGING)

    @JvmStatic
    fun shouldAllowLegacyCompanyUseWhenRealmIsBound(): Boolean =
        getBooleanFlagValue(QBPFeatureFlag.ALLOW_LEGACY_COMPANY_USE_WHEN_REALM_IS_BOUND)

    @JvmStatic
    fun shouldFetchAppVersionFromIOPBackend(): Boolean =
        getBooleanFlagValue(QBPFeatureFlag.GET_INFORMATION_FROM_IOP_BACKEND)

    @JvmStatic
    val enableVerifyApp: Boolean
        get() = getBooleanFlagValue(QBPFeatureFlag.ENABLE_VERIFY_APP)

    @JvmStatic
    val trackVerifyApp: Boolean
        get() = getBooleanFlagValue(QBPFeatureFlag.TRACK_VERIFY_APP)

    @JvmStatic
    fun unblockUsersFromUAChecksInPastPPBlockerMessage(): Boolean =
        getBooleanFlagValue(QBPFeatureFlag.UNBLOCK_USERS_FROM_UA_CHECKS_IN_PAST_PP_BLOCKER)

    @JvmStatic
    val isViewPaycheckPDFEnabled: Boolean
        get() = getBooleanFlagValue(QBPFeatureFlag.ENABLE_VIEW_PAYCHECK_PDF)

    @JvmStatic
    val isEnableDeveloperSettings: Boolean
        get() = getBooleanFlagValue(QBPFeatureFlag.SHOW_DEVELOPER_SETTINGS)

    @JvmStatic
    fun isInitialized() = try {
            // The future must be both assigned and finished before LDClient.get is consulted, so
            // this returns false while initialization is still pending.
            if (::ldClientFuture.isInitialized && ldClientFuture.isDone) {
                val ldClient = LDClient.get()
                ldClient != null && ldClient.isInitialized
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, for example from LDClient.get, is tracked and treated as not
            // initialized.
            AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("LD-Client-Is-Init-Failure"))
            false
        }

    /**
     * Asynchronous call to initialize LaunchDarkly Client
     * Once that it complete, this method notifies the activity by calling completionHandler.launchDarklySetupComplete();
     * @param completionHandler ILaunchDarklySetupCompletionHandler
     */
    @JvmStatic
    fun initialize(completionHandler: ILaunchDarklySetupCompletionHandler?) {
        // Runs on the IO dispatcher because initializeLaunchDarklyClient blocks on future.get and
        // identify().get.
        GlobalScope.launch(Dispatchers.IO) {
            // Initialize the LaunchDarkly client. First, get the device identifier
            // from the helper class. Then, create the initial user. Finally,
            // pass the user to the LDClient.init() call.
            val deviceId = DeviceIdUtil().getDeviceId(ContextHolder.getContext())
            initializeLaunchDarklyClient(deviceId)
        }
        .invokeOnCompletion {
            // invokeOnCompletion fires whether the coroutine finished normally or failed, so the
            // handler is told that setup ended, not that it succeeded. A null handler is simply
            // skipped.
            completionHandler?.launchDarklySetupComplete()
        }
    }

    /**
     * Closes the LD Client if it has been initialized
     */
    @JvmStatic
    fun closeLaunchDarklyClient() {
        try {
            val ldClient = LDClient.get()
            // Closes only a client that reports itself initialized. Exceptions are split into
            // LaunchDarklyException and all others, and each kind is sent with its stack trace to
            // both analytics and Mint under its own event name.
            if (ldClient != null && ldClient.isInitialized)
                ldClient.close()
        } catch (e: Exception) {
            val exceptionStackTrace = QBPUtil.getFormattedStackTrace(e)
            if (e is LaunchDarklyException) {
                AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("LD-Close-Client-LaunchDarkly-Exception").decorateEventWithArg("exceptionStackTrace", exceptionStackTrace))
                QBPMintLogger.logEvent("LD-Close-Client-LaunchDarkly-Exception", MintLogLevel.Error, hashMapOf("StackTrace" to exceptionStackTrace))
            }
            else {
                AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("LD-Close-Client-Exception").decorateEventWithArg("exceptionStackTrace", exceptionStackTrace))
                QBPMintLogger.logEvent("LD-Close-Client-Exception", MintLogLevel.Error, hashMapOf("StackTrace" to exceptionStackTrace))
            }
        }
    }

    /**
     * Generic method call which handles the connection with LD and returns value based on the flag
     * and also tracks evaluation
     */
    @JvmStatic
    private fun getBooleanFlagValue(flag: QBPFeatureFlag): Boolean {
        // Example: if the client returns a detail with isDefaultValue false and value true, a
        // success event is tracked and true is returned. If LDClient.get returns null, the default
        // is returned and no tracking event is sent. If an exception is thrown, an exception event
        // is sent and the default is returned.
        var exceptionCaseString = ""
        var result: Boolean

        var boolDetail: EvaluationDetail<Boolean>? = null

        try {
            val ldClient = LDClient.get()

            // This should be called only after the ld client is initialized
            boolDetail = ldClient?.boolVariationDetail(flag.value, flag.defaultValue as Boolean)
            // The elvis branch covers both a null client and a null detail.
            result = boolDetail?.let {
                // Track the evaluation result against the flag
                trackEvaluationResult(it.isDefaultValue, flag)
                it.value
            } ?: run {
                // Boolean flags are expected to carry a Boolean defaultValue.
                flag.defaultValue as Boolean
            }
        } catch (e: Exception) {
            exceptionCaseString += "EXCEPTION CASE -> "
            reportFlagException(e, flag)
            result = flag.defaultValue as Boolean
        }

        // Describe the evaluation result of the feature flag
        boolDetail?.let {
            // A flag result is described only when an evaluation detail exists.
            logFlagResult(exceptionCaseString, flag, it.isDefaultValue, it.value?.toString())
        } ?: run {
            "$exceptionCaseString, using the default value of the flag:${flag.value} which is:${flag.defaultValue} Evaluation Detail is unexpectedly NULL"
        }

        return result
    }


    @JvmStatic
    private fun getJsonFlagValue(flag: QBPFeatureFlag): JSONObject? {
        // Mirrors getBooleanFlagValue. The default is passed to the client as a JsonElement
        // through a safe cast, so a default of any other type is passed as null.
        var exceptionCaseString = ""
        var result: JSONObject?

        var jsonDetail: EvaluationDetail<JsonElement>? = null

        try {
            val ldClient = LDClient.get()

            // This should be called only after the ld client is initialized
            jsonDetail = ldClient?.jsonVariationDetail(flag.value, flag.defaultValue as? JsonElement)
            result = jsonDetail?.let {
                // Track the evaluation result against the flag
                trackEvaluationResult(it.isDefaultValue, flag)
                // Converts the Gson value into the org.json JSONObject that callers such as
                // appVersionInfo consume.
                QBPUtil.qbpJsonAdapter(it.value)
            } ?: run {
                // When there is no detail, the default is cast directly to JSONObject. The
                // exception path below instead adapts it from a JsonElement.
                flag.defaultValue as JSONObject?
            }
        } catch (e: Exception) {
            exceptionCaseString = "EXCEPTION CASE -> "
            reportFlagException(e, flag)
            result = QBPUtil.qbpJsonAdapter(flag.defaultValue as? JsonElement)
        }
        // Describe the evaluation result of the feature flag
        jsonDetail?.let {
            logFlagResult(exceptionCaseString, flag, it.isDefaultValue, it.value?.toString())
        } ?: run {
            "$exceptionCaseString, using the default value of the flag:${flag.value} which is:${flag.defaultValue} Evaluation Detail is unexpectedly NULL"
        }

        return result
    }

    /**
     * Based on the result is default value or otherwise
     * in case result is default value -> it is considered as a failure as we were not able to fetch the right information from LD client
     * or the flag was not found on LD server
     */
    @JvmStatic
    private fun trackEvaluationResult(isDefaultValue: Boolean?, flag: QBPFeatureFlag) {
        // Only an explicit true counts as a failure, so a null isDefaultValue is tracked as a
        // success.
        if (isDefaultValue == true)
            AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent(flag.getFailurePropertyForTracking()))
        else
            AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent(flag.getSuccessPropertyForTracking()))
    }

    /**
     * Blocks the calling thread twice, on init and on identify, so it must run off the main
     * thread, as initialize does. The mobile key is chosen by whether the app is debuggable.
     */
    @JvmStatic
    internal fun initializeLaunchDarklyClient(deviceID: String?) {
        // Launch Darkly's Mobile Key
        val key =
                if (PaydayUtil.getAppDebuggable(ContextHolder.getContext()))
                    "YOUR_NON_PROD_MOBILE_KEY" // Non-Prod
                else
                    "YOUR_PROD_MOBILE_KEY" // Prod
        val versionCode = PaydayUtil.getApplicationVersionCode(ContextHolder.getContext())
        val user = initializeLDUser(deviceID, versionCode)
        try {
            // The future is stored before waiting on it, so isInitialized can see it while it is
            // pending, although isDone is still false at that point.
            ldClientFuture = LDClient.init(ContextHolder.getApp(), initializeLDConfig(key), user)
            ldClientFuture.get()?.run {
                if (isInitialized) {
                    AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("LD-Client-Initialization-Success"))
                    // Re-identifies the same user and waits for that call to finish before
                    // returning.
                    identify(user)?.get()
                } else {
                    AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("LD-Client-Initialization-Failure"))
                }
            }
        } catch (e: Exception) {
            // Future-related failures and all other failures are tracked under separate event
            // names. Nothing is rethrown, so initialize's completion handler still runs.
            if (e is InterruptedException || e is ExecutionException || e is CancellationException)
                AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("LD-Init-Client-Future-Exception"))
            else
                AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("LD-Init-Client-Exception"))
        }
    }

    @JvmStatic
    fun initializeLDConfig(key: String?): LDConfig {
        // Streaming is turned off, so flag values are fetched through the poll URI.
        return LDConfig.Builder()
                .setEventsUri(Uri.parse("https://mobile.featureflags.example/mobile"))
                .setPollUri(Uri.parse("https://app.featureflags.example"))
                .setMobileKey(key)
                .setStream(false)
                .build()
    }

    @JvmStatic
    fun initializeLDUser(deviceID: String?, appVersionCode: String?): LDUser {
        // The version code becomes a numeric custom attribute. A non-numeric string makes toInt
        // throw NumberFormatException, and null gives a null attribute.
        return LDUser.Builder(deviceID)
                .custom("versionCode", appVersionCode?.toInt())
                .build()
    }

    @JvmStatic
    private fun logFlagResult(exceptionCaseString: String?, flag: QBPFeatureFlag, isDefaultValue: Boolean, resultFetched: String?) {
        "${exceptionCaseString}Flag $flag has returned with " +
                if (isDefaultValue) " DEFAULT VALUE ${flag.defaultValue?.toString()}" else " FETCHED VALUE $resultFetched"
    }

    @JvmStatic
    private fun reportFlagException(e: Exception, flag: QBPFeatureFlag) {
        // LaunchDarkly's own exceptions and all other exceptions map to different per-flag
        // tracking properties.
        if (e is LaunchDarklyException) {
            AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent(flag.getLDExceptionPropertyForTracking()))

        } else {
            AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent(flag.getExceptionPropertyForTracking()))
        }
    }

    @JvmStatic
    private fun createTrackingEvent(trackerEventId: String): QBPTrackingEvent {
        // Every event from this manager shares the same category and source, and differs only in
        // its id.
        return QBPTrackingEvent(trackerEventId, "Integrations", "MainApp")
    }
}
