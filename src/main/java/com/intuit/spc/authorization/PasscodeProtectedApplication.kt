/*
 * Ties the process's foreground and background transitions to locking, unlocking and signing out
 * of the default authorization client. On background it stamps the time and, when FIDO is enabled,
 * locks the client and sends a local ACTION_APPLICATION_LOCKED broadcast. On foreground it starts
 * an unlock screen, unlocks, or signs out, depending on the lock state, FIDO settings and the
 * inactivity time measured against the session policy. onCreate picks the event source once:
 * ProcessLifecycleOwner or the legacy activity counter. The inAppProtectionInProgress flag, driven
 * by startFidoUnlock and two local broadcasts, keeps a second unlock screen from being launched
 * while one is running.
 */
package com.intuit.spc.authorization

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.intuit.iip.common.util.NetworkUtil
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.IFidoClient
import com.intuit.iip.fido.android.ActivityCounterProcessLifecycle
import com.intuit.iip.fido.android.FidoApplication
import com.intuit.iip.fido.android.unlock.FidoApplicationUnlockActivity
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.handshake.AuthorizationState
import com.intuit.spc.authorization.handshake.SignOutCompletionHandler
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder

import java.util.Date

import kotlinx.coroutines.runBlocking

abstract class PasscodeProtectedApplication : FidoApplication(), LifecycleObserver, AuthorizationClientIntegration {
    /**
     * Set true by startFidoUnlock and by the EVENT_FIDO_CHALLENGE_START receiver, and cleared only
     * by the EVENT_FIDO_CHALLENGE_COMPLETE receiver; while true, triggerInAppProtection returns
     * without doing anything.
     */
    private var inAppProtectionInProgress = false

    /** The authorization client used for locking and session handling. */
    abstract override val defaultAuthorizationClient: AuthorizationClient?

    override fun getAuthorizationClient(authorizedIdentitySlot: Int): AuthorizationClient? = null

    /** Provides the FIDO client of the default authorization client for the given activity. */
    internal override fun getFidoClient(activity: Activity): IFidoClient {
        // The !! assertion throws NullPointerException when no default client is configured.
        return defaultAuthorizationClient!!.getFidoClientInternal(activity)
    }

    /**
     * If legacy behavior is desired, the legacy activity counter will be used to keep track of application lifecycle
     *
     * @return [Boolean]
     */
    @Deprecated("This exists to support a legacy implementation for Ledgerly")
    open fun useLegacyActivityCounting(): Boolean {
        // onCreate reads this once to choose the lifecycle event source, so a changed result after
        // startup has no effect.
        return false
    }

    /**
     * If the application has locked it's UI due to inactivity
     * If it has then enforce a lock until a successful challenge
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun appEnteredForeground() {
        // Timing starts before any branch, so the reported duration covers the whole foreground
        // handling.
        val timer = TimedMeasurement()
        // Set even when there is no default client; it lives in the companion and is never reset
        // to false here.
        anyActivityStarted = true

        defaultAuthorizationClient?.let { authorizationClient ->

            if (authorizationClient.isApplicationLockedInternal) {
                // A client flagged as locked but not in APPLICATION_LOCKED state falls to the else
                // branch and is unlocked without a challenge.
                if (authorizationClient.authorizationState == AuthorizationState.APPLICATION_LOCKED) {
                    // With FIDO enabled the user is challenged; triggerInAppProtection picks
                    // biometric or screen lock.
                    if (authorizationClient._checkFidoEnabledInternal()) {
                        triggerInAppProtection(authorizationClient)
                    } else {
                        // Pre-FIDO fingerprint locking launches the biometric unlock with
                        // forceRegistration true.
                        if (authorizationClient.isPreFidoFingerprintLockingEnabledInternal) {
                            startFidoUnlock(FidoAuthenticatorType.BIOMETRIC, true)
                        } else {
                            // No usable unlock method remains, so the session is ended and the
                            // cause is reported.
                            signOutClient(authorizationClient)
                            metricsContext.broadcastApiEvent(
                                MetricsEventName.SIGN_OUT,
                                mapOf(
                                    MetricsAttributeName.EVENT_CAUSE to "Application Locked Fido not enabled"
                                )
                            )
                        }
                    }
                } else {
                    authorizationClient.unlockApplication()
                    Logger.getInstance().logInfo("unlocking application due to lock-timer not being expired")
                }
            } else if (isSessionExpired()){
                signOutClient(authorizationClient)
                metricsContext.broadcastApiEvent(
                    MetricsEventName.SIGN_OUT,
                    mapOf(
                        MetricsAttributeName.EVENT_CAUSE to "Session Policy Expired"
                    )
                )
            }

            try {
                // Cleared only after the checks above, because isSessionExpired reads this
                // timestamp and would return false if it were cleared first.
                authorizationClient.sessionBackgroundedTimestampInternal = null
            } catch (e: Exception) {
                Logger.getInstance().log(e)
            }

            // Inside let, so nothing is reported when there is no default client.
            reportTimedEvent(timer, MetricsEventName.APP_ENTERED_FOREGROUND_COMPLETED)
        }
    }

    /**
     * Takes the time since the app was backgrounded and compares it strictly with the policy
     * limit. Example: a 15-minute policy gives 900000 ms, and a return after 16 minutes (960000
     * ms) is expired. A return after exactly 900000 ms is not. Returns false if there is no
     * client, no policy or no backgrounded timestamp, or if reading the timestamp throws.
     */
    fun isSessionExpired(): Boolean {
        val sessionPolicy = defaultAuthorizationClient?.sessionPolicy ?: return false
        val sessionActiveTimestamp = Date()

        try {
            val lastBackgroundedTimestamp = defaultAuthorizationClient?.sessionBackgroundedTimestampInternal
            return lastBackgroundedTimestamp != null && sessionActiveTimestamp.time - lastBackgroundedTimestamp.time > (sessionPolicy.maxInactivityDurationMinutes * 60 * 1000)
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }

        return false
    }

    /**
     * If the application has entered the background and FIDO is enabled, lock the application
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun appEnteredBackground() {
        val timer = TimedMeasurement()
        Logger.getInstance().logInfo("applicationEnteredBackground")
        FlightRecorder.recordLogMessage("INFO" , "applicationEnteredBackground", FlightRecorder.Topic.FIDO)

        defaultAuthorizationClient?.let { client ->
            try {
                // Stamped before the early return below, so even a user-signed-out session carries
                // the time it went to the background.
                client.sessionBackgroundedTimestampInternal = Date()

                FlightRecorder.recordLogMessage("INFO" , "isOauthSignedOut=${client.isOauthSignedOutInternal}", FlightRecorder.Topic.FIDO)
                FlightRecorder.recordLogMessage("INFO" , "wasSignOutUserInitiated=${client.wasSignOutUserInitiatedInternal()}", FlightRecorder.Topic.FIDO)
                // let is inline, so this return leaves appEnteredBackground entirely and skips the
                // timed event report.
                if (client.isOauthSignedOutInternal && client.wasSignOutUserInitiatedInternal()) {
                    return
                }

                FlightRecorder.recordLogMessage("INFO" , "isFidoEnabled=${client._checkFidoEnabledInternal()}", FlightRecorder.Topic.FIDO)
                if (client._checkFidoEnabledInternal()) {

                    // Locks first and then broadcasts; the next foreground event finds
                    // isApplicationLockedInternal set and routes to the challenge.
                    client.lockApplication()
                    LocalBroadcastManager.getInstance(this@PasscodeProtectedApplication).sendBroadcast(Intent("ACTION_APPLICATION_LOCKED"))
                    FlightRecorder.recordLogMessage("INFO" , "Application Locked", FlightRecorder.Topic.FIDO)
                }
            } catch (t: Throwable) {
                Logger.getInstance().log(t)
                // Any failure here, including one from the timestamp setter, ends the session, and
                // the error is reported under the runtime class's package name.
                signOutClient(client)
                metricsContext.broadcastError(
                    MetricsEventName.SIGN_OUT,
                    this::class.java.`package`?.name, t,
                    mapOf(
                        MetricsAttributeName.EVENT_CAUSE to "Fido Lock Error"
                    )
                )
            }

            reportTimedEvent(timer, MetricsEventName.APP_ENTERED_BACKGROUND_COMPLETED)
        }
    }

    /**
     * Called from onCreate only on API 30 and above. Passing pid 0 and a limit of 1 asks for at
     * most the latest exit record of any process of this package, so last() is that single record.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    internal fun logLastProcessExitInfo() {
        //historicalProcessExitReasons Does not work
        // on devices with APIs lower than R
        try {
            val am = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.getHistoricalProcessExitReasons(applicationContext.packageName, 0, 1)
                .takeIf { it.isNotEmpty() }
                ?.let {
                    Logger.getInstance()
                        .logError("${applicationContext.packageName} - LastExitInfo - ${it.last()}")
                }
        } catch (e: Exception) {
            Logger.getInstance().logDebug(" Unable to logApplicationExitInfo on devices running API 30 and above")
        }
    }

    /**
     * Stops the given timer and reports the elapsed value as a string, together with the current
     * network connection type.
     */
    fun reportTimedEvent(timer: TimedMeasurement, eventName: MetricsEventName) {
        val timedInfo = mapOf(
            MetricsAttributeName.NETWORK_TYPE to NetworkUtil.getNetworkConnectionType(applicationContext),
            MetricsAttributeName.TIME_MEASUREMENT to timer.stop().toString()
        )
        metricsContext.broadcastApiEvent(eventName, timedInfo)
    }

    /**
     * On completion the handler logs and sends ACTION_SIGN_OUT_COMPLETED locally. Exceptions
     * thrown when starting the sign-out are logged, not rethrown.
     */
    fun signOutClient(authorizationClient: AuthorizationClient) {
        try {
            authorizationClient._signOutAsyncInternal(object : SignOutCompletionHandler {
                override fun onSignOutCompleted(error: Throwable?) {
                    Logger.getInstance().logDebug("Sign Out success")
                    LocalBroadcastManager.getInstance(this@PasscodeProtectedApplication)
                        .sendBroadcast(Intent("ACTION_SIGN_OUT_COMPLETED"))
                }
            })
        } catch (t: Throwable) {
            Logger.getInstance().log(t)
        }
    }

    internal fun startFidoUnlock(authenticatorType: FidoAuthenticatorType, forceRegistration: Boolean) {
        // The flag is raised before the launch, so a repeated foreground event cannot start a
        // second unlock screen.
        inAppProtectionInProgress = true
        Intent(this, FidoApplicationUnlockActivity::class.java).apply {
            // NEW_TASK is required because the activity is started from the Application context
            // rather than from an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("FidoAuthenticatorType", authenticatorType)
            putExtra("ForceRegistration", forceRegistration)
        }.also {
            startActivity(it)
        }
    }

    /**
     * Does nothing while a challenge is in progress. If biometric locking is on but the device no
     * longer supports biometric auth, it deregisters the biometric authenticator through the
     * tracked activity and signs out. runBlocking blocks the calling thread until that finishes.
     * Exceptions, including the NullPointerException from a missing tracked activity, are logged
     * and swallowed.
     */
    internal fun triggerInAppProtection(authorizationClient: AuthorizationClient) {
        if (inAppProtectionInProgress) {
            return
        }
        try {
            FlightRecorder.recordLogMessage("INFO" , "triggerInAppProtection", FlightRecorder.Topic.FIDO)
            if (authorizationClient.isBiometricLockingEnabledInternal
                && !this.isBiometricAuthSupported
            ) {
                runBlocking {
                    authorizationClient.getFidoClientInternal(activityTracker.activityReference.get()!! as Activity).deregister(FidoAuthenticatorType.BIOMETRIC)
                }
                signOutClient(authorizationClient)
                metricsContext.broadcastApiEvent(
                    MetricsEventName.SIGN_OUT,
                    mapOf(
                        MetricsAttributeName.EVENT_CAUSE to "Biometric Auth enabled but not supported"
                    )
                )
                return
            }
            // Biometric wins when both kinds of locking are enabled; with neither enabled no
            // unlock screen is shown.
            val fidoAuthenticatorType = when {
                authorizationClient.isBiometricLockingEnabledInternal -> {
                    FidoAuthenticatorType.BIOMETRIC
                }
                authorizationClient.isScreenLockingEnabledInternal -> {
                    FidoAuthenticatorType.SCREEN_LOCK
                }
                else -> return
            }
            startFidoUnlock(fidoAuthenticatorType, false)
        } catch (e: Exception) {
            Logger.getInstance().logError(e.message)
            FlightRecorder.recordLogMessage("INFO" , e.message ?: "No error message", FlightRecorder.Topic.FIDO)
        }
    }

    /**
     * The exit reason is logged first, then the library is initialized. activityTracker is
     * registered in both modes because triggerInAppProtection reads its activity reference. In
     * legacy mode the counter's callbacks forward to the same private handlers; otherwise this
     * object observes ProcessLifecycleOwner, whose ON_START and ON_STOP events call the annotated
     * methods.
     */
    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            logLastProcessExitInfo()
        }
        AuthorizationClient.initializeLibrary(applicationContext)
        registerActivityLifecycleCallbacks(activityTracker)
        if (useLegacyActivityCounting()) {
            registerActivityLifecycleCallbacks(ActivityCounterProcessLifecycle(object: ActivityCounterProcessLifecycle.Observer {
                override fun appEnteredBackground() {
                    this@PasscodeProtectedApplication.appEnteredBackground()
                }

                override fun appEnteredForeground() {
                    this@PasscodeProtectedApplication.appEnteredForeground()
                }

            }))
        } else {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }

        // These two receivers keep inAppProtectionInProgress in step with the challenge's start
        // and completion broadcasts.
        LocalBroadcastManager.getInstance(this).apply {
            registerReceiver(object : BroadcastReceiver() {

                override fun onReceive(context: Context, intent: Intent) {
                    inAppProtectionInProgress = true
                }
            }, IntentFilter(EVENT_FIDO_CHALLENGE_START))

            registerReceiver(object : BroadcastReceiver() {

                override fun onReceive(context: Context, intent: Intent) {
                    inAppProtectionInProgress = false
                }
            }, IntentFilter(EVENT_FIDO_CHALLENGE_COMPLETE))
        }
    }

    /**
     * Determines whether or not passcode input is necessary for sign-in after configuration change. By default this value is always false.
     */
    @Deprecated("The behaviour is now to never prompt for FIDO after configuration change")
    open fun applicationShouldPromptForPasscodeAfterConfigurationChange(): Boolean {
        // Nothing in this class calls it.
        return false
    }

    /**
     * Built on first use, so the offeringId comes from whatever default client exists at that
     * moment and is never refreshed.
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(MetricsScreenId.APPLICATION_UNLOCK.value, defaultAuthorizationClient?.offeringId ?: "")
    }

    /**
     * State here is shared across the whole process, not held per instance.
     */
    companion object {
        /**
         * onCreate registers receivers for these two action names to set and clear
         * inAppProtectionInProgress.
         */
        const val EVENT_FIDO_CHALLENGE_START = "EVENT_FIDO_CHALLENGE_START"
        const val EVENT_FIDO_CHALLENGE_COMPLETE = "EVENT_FIDO_CHALLENGE_COMPLETE"

        private var anyActivityStarted = false

        /**
         * This single instance is registered for activity callbacks in onCreate and returned by
         * getActivityTrackerHack.
         */
        private val activityTracker = ActivityTrackerHack()

        @JvmStatic
        fun getActivityTrackerHack(): ActivityTrackerHack {
            return activityTracker
        }

        @JvmStatic
        fun hasAnyActivityStarted(): Boolean {
            return anyActivityStarted
        }
    }
}
