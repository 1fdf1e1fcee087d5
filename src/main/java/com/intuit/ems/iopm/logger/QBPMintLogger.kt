package com.intuit.ems.iopm.logger

import android.app.Application
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.tracker.QBPTrackingEvent
import com.intuit.ems.iopm.util.PaydayUtil
import com.splunk.mint.Mint
import com.splunk.mint.MintLog
import com.splunk.mint.MintLogLevel
import kotlin.jvm.JvmStatic

class QBPMintLogger {

    companion object {

        /**
         * Gates every logging call except setGlobalData and getGlobalData. It is set in
         * splunkLoggingInit and again in splunkMintInitHelper.
         */
        private var isLoggingEnabled = false

        @JvmStatic
        fun buildIntegrationEvent(eventName: String) =
            QBPTrackingEvent(
                eventName,
                "Integrations",
                "MainApp"
            )

        /*
            Initializes Splunk Mint, tracking an app event if initialization fails.
        */
        private fun initSplunkMint() {
            // Only IllegalArgumentException, which is thrown for a null Application, becomes an
            // SM-INIT-EXCEPTION app event. Any other exception leaves the background thread
            // uncaught.
            try {
                splunkMintInitHelper(ContextHolder.getApp(), isLoggingEnabled)
            } catch (e: IllegalArgumentException) {
                AnalyticsDelegator.getInstance().trackAppEvent(
                    buildIntegrationEvent(
                        "SM-INIT-EXCEPTION"
                    )
                )
            }
        }

        /**
         * Closes any existing session before configuring and starting a new Splunk Mint session.
         */
        internal fun splunkMintInitHelper(app: Application?, isFeatureEnabled: Boolean) {
            if (app == null) {
                throw IllegalArgumentException("Application cannot be null")
            }
            isLoggingEnabled = isFeatureEnabled
            // Closes any earlier session first, so calling init again does not leave a second
            // session open.
            Mint.closeSession(app)
            Mint.setApplicationEnvironment("Release")
            Mint.disableNetworkMonitoring()
            Mint.disableMemoryPressureMonitoring()
            // With false, buffered data may be flushed over any network, not only Wi-Fi.
            Mint.setFlushOnlyOverWiFi(false)
            if (PaydayUtil.getAppDebuggable(app)) {
                Mint.enableDebugLog()
            }
            Mint.initAndStartSessionHEC(
                ContextHolder.getApp(),
                "https://hec.logging.example/services/collector/mint",
                "YOUR_MINT_API_KEY"
            )
        }

        internal fun setAuthIdHelper(authId: String?) {
            MintLog.d(
                "Mint",
                "session " + Mint.getSessionId() + " UUID " + Mint.getMintUUID()
            )
            // A null authId is sent as an empty string, both as the identifier and as the USER_ID
            // extra data.
            Mint.setUserIdentifier(authId ?: "")
            Mint.addExtraData("USER_ID", authId ?: "")
        }

        internal fun setRealmIdHelper(realmId: Long) {
            MintLog.d(
                "Mint",
                "session " + Mint.getSessionId() + " UUID " + Mint.getMintUUID()
            )
            MintLog.d("Mint", "Set Realm Id - $realmId")
            Mint.addExtraData("REALM_ID", realmId.toString())
        }

        /*
            Method to add data to the global level
        */

        fun decorateGlobalData(key: String, value: String): HashMap<String, Any> {
            // When logging is disabled, this returns a new empty map rather than Mint's extra
            // data.
            var extraData = HashMap<String, Any>()
            if (isLoggingEnabled) {
                Mint.addExtraData(key, value)
                extraData = Mint.getExtraData()
            }
            return extraData
        }

        /*
            Method to set a group of global data
         */

        fun setGlobalData(value: HashMap<String, Any>) {
            // This is not gated by isLoggingEnabled, unlike the other setters.
            getGlobalData().putAll(value)
        }

        /*
            Method to get all global data
         */

        fun getGlobalData(): HashMap<String, Any> {
            return Mint.getExtraData()
        }

        /*
            Method to clear all global data
         */

        fun clearGlobalData() {
            if (isLoggingEnabled) {
                Mint.clearExtraData()
            }
        }

        /*
            Method to set UserId within Mint
        */

        fun setAuthId(authId: String?) {
            if (isLoggingEnabled) {
                setAuthIdHelper(authId)
            }
        }

        /*
            Method to set RealmId within Mint
        */

        fun setRealmId(realmId: Long) {
            if (isLoggingEnabled) {
                setRealmIdHelper(realmId)
            }
        }

        /*
            Method to log an event with a Mint Log level
        */

        fun logEvent(event: String, logLevel: MintLogLevel) {
            if (isLoggingEnabled) {
                Mint.logEvent(event, logLevel, Mint.getExtraData())
                // Flushes after every event.
                Mint.flush()
            }
        }

        /**
         * Used for logging events with data at the given MintLogLevel
         */
        fun logEvent(
            event: String,
            logLevel: MintLogLevel ,
            eventData: HashMap<String, Any>? = HashMap()
        ) {
            if (isLoggingEnabled) {
                // A null eventData falls back to Mint's global extra data. The default is an empty
                // map, so the event is sent with no data.
                Mint.logEvent(event, logLevel, eventData ?: Mint.getExtraData())
                Mint.flush()
            }
        }

        /**
         * Used for logging events with a key and value to handle an eventData HashMap
         */
        fun logEvent(
            event: String,
            logLevel: MintLogLevel,
            eventDataKey: String,
            eventDataValue: Any
        ) {
            // Wraps the single pair in a one-entry map, e.g. ("StackTrace", trace) becomes
            // {StackTrace=trace}.
            logEvent(event, logLevel, hashMapOf(Pair(eventDataKey, eventDataValue)))
        }

        /*
          Initializes the Mint logger on a background thread when the feature is enabled.
         */
        fun splunkLoggingInit(isFeatureEnabled: Boolean) {
            // The flag is set on the calling thread. Gated calls therefore pass as soon as this
            // returns, even before the background thread has started the session.
            isLoggingEnabled = isFeatureEnabled
            if (isLoggingEnabled) {
                val thread = Thread(Runnable {
                    initSplunkMint()
                })
                thread.start()

            }
        }
    }
}
