/*
 * Runs the unlock challenge when the application is unlocked. onCreate picks one of three
 * fragments (forced registration, a local biometric check when the last sign-in is recent, or full
 * FIDO authentication) and adds it without a container. onAttachFragment hands each attached
 * fragment's view model to observeAuthEvents, so results come back through LiveData tied to this
 * activity's lifecycle. Success sends pass broadcasts, unlocks the client and finishes. Cancel
 * signs out. Failure either retries with the local biometric fragment on network errors or shows
 * an error dialog whose callback signs out.
 */
package com.intuit.iip.fido.android.unlock

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.booleanExtra
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.common.sendLocalBroadcast
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.android.IFidoAuthRegEvents
import com.intuit.iip.fido.android.auth.FidoAuthFragment
import com.intuit.iip.fido.android.auth.LocalBiometricAuthFragment
import com.intuit.iip.fido.android.reg.FidoRegFragment
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.TestingConfiguration
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.supportedBiometricTypes
import com.intuit.spc.authorization.handshake.SignOutCompletionHandler
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.Offerings
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import java.util.Date
import kotlin.math.abs

/**
 * Activity used to display the FIDO Authentication or Registration Fragment when
 * the application is unlocked.
 */
class FidoApplicationUnlockActivity : AppCompatActivity() {
    companion object {
        /**
         * One hour (3,600,000 ms) is the default window after the last sign-in during which a
         * biometric unlock may use the local check instead of FIDO authentication.
         */
        const val LOCAL_FINGERPRINT_TIME_LIMIT_MILLIS: Long = 60 * 60 * 1000
        /**
         * One week (604,800,000 ms, still within Int range before widening to Long) is the window
         * handleFailure uses to fall back to local biometric after a network or server error.
         */
        const val LOCAL_FINGERPRINT_ON_NETWORK_ERROR_TIME_LIMIT_MILLIS: Long = 24 * 7 * 60 * 60 * 1000
        /**
         * The short window chosen by the WITHIN_TWENTY_SECONDS testing configuration.
         */
        const val TWENTY_SECONDS_MILLIS = 20_000L
    }

    private val authClient: AuthorizationClient by defaultAuthClient()
    /**
     * It is lazy so that authClient and its offeringId are read only on first metrics use, and
     * every event from this screen carries the FIDO=true attribute.
     */
    private val metricsContext by lazy {
        MetricsContext(MetricsScreenId.APPLICATION_UNLOCK.value, authClient.offeringId, mapOf(MetricsAttributeName.FIDO to "true"))
    }
    private val dialogWrapper by lazy { DialogWrapper(this) }
    /**
     * The value is read lazily from the launching intent. The !! and the cast throw if the extra
     * is absent or of another type, so the caller must always supply it.
     */
    private val authenticatorType by lazy { intent.extras!!.getSerializable("FidoAuthenticatorType") as FidoAuthenticatorType }
    /**
     * When true, onCreate skips both authentication paths and goes straight to registration.
     */
    private val forceRegistration: Boolean by booleanExtra("ForceRegistration", false)
    /**
     * It is captured at construction and is the reference point for the prompt-presented timing.
     */
    private val startTime = Date()

    /**
     * Function to broadcast when Fragment is viewed by user.
     */
    private fun broadcastPromptPresented() {
        // Milliseconds are converted to seconds, so a prompt shown 1500 ms after construction
        // reports "1.5". abs keeps the value non-negative.
        val elapsedTime = abs(startTime.time - Date().time).toFloat() / 1000
        metricsContext.broadcastAppSessionEvent(MetricsEventName.APPLICATION_UNLOCK_PROMPT_PRESENTED, mapOf(MetricsAttributeName.TIME_MEASUREMENT to elapsedTime.toString()))
    }

    /**
     * Function to verify if Local Biometric check is being allowed by the Client
     */
    private fun isLocalBiometricAllowed(): Boolean {
        // Only biometric unlocks may use the local check, so screen lock always goes to FIDO
        // authentication.
        if (authenticatorType != FidoAuthenticatorType.BIOMETRIC) return false
        val now = Date().time
        // With no recorded sign-in there is no recency to rely on, so the local check is refused.
        val lastSignInDate = (authClient.lastSignInDateTimeInternal ?: return false)
        val elapsedTime = now - lastSignInDate.time
        // Worked case with DEFAULT: a sign-in 59 minutes ago gives 3,540,000 ms, which is within
        // the 3,600,000 ms limit, so the result is true. At 61 minutes it is false.
        val timeLimit = when (authClient.testingConfiguration.localBiometricTimeLimit) {
            TestingConfiguration.LocalBiometricTimeLimit.NEVER -> return false
            TestingConfiguration.LocalBiometricTimeLimit.WITHIN_TWENTY_SECONDS -> TWENTY_SECONDS_MILLIS
            TestingConfiguration.LocalBiometricTimeLimit.DEFAULT -> LOCAL_FINGERPRINT_TIME_LIMIT_MILLIS
        }
        return elapsedTime <= timeLimit
    }

    /**
     * Function to sign user out of the application.
     */
    private fun signOut() {
        // This sends the same challenge-complete event as completeUnlock, followed by a
        // type-specific sign-out action instead of a pass action.
        sendLocalBroadcast(Intent("EVENT_FIDO_CHALLENGE_COMPLETE"))
        when (authenticatorType) {
            FidoAuthenticatorType.BIOMETRIC -> sendLocalBroadcast(Intent("ACTION_FINGERPRINT_FAILURE_SIGN_OUT"))
            FidoAuthenticatorType.SCREEN_LOCK -> sendLocalBroadcast(Intent("ACTION_SCREEN_LOCK_FAILURE_SIGN_OUT"))
        }
        // Sign-out runs asynchronously, and ACTION_SIGN_OUT_COMPLETED is broadcast only when the
        // handler is called.
        authClient._signOutAsyncInternal(object : SignOutCompletionHandler {
            override fun onSignOutCompleted(error: Throwable?) {
                Logger.getInstance().logDebug("Sign Out success")
                sendLocalBroadcast(Intent("ACTION_SIGN_OUT_COMPLETED"))
            }
        })

        // The activity finishes right away, without waiting for the sign-out callback.
        finish()
    }

    /**
     * Function to inialize the created Fragment through FidoApplicationUnlockActivity and their associated ViewModel
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        // This runs for fragments added in onCreate or handleFailure and for fragments restored
        // after recreation, so observers are reattached each time. Any other fragment type is
        // ignored.
        when (fragment) {
            is FidoAuthFragment -> {
                observeAuthEvents(fragment.viewModel)
            }
            is LocalBiometricAuthFragment -> {
                observeAuthEvents(fragment.viewModel)
            }
            is FidoRegFragment -> {
                observeAuthEvents(fragment.viewModel)
            }
        }
    }

    /**
     * Default override function for onCreate. Used to launch the Local Authentication and Registration Fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (authClient.isWindowManagerFlagSecure) {
            // Prevent this activity from appearing as thumbnail in recent apps and block screen capture
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        // sets the window background color
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.view_background_color))

        // This runs only on first creation. After recreation the fragment manager restores the
        // earlier fragment, so the screen-loaded metric and the fragment are not duplicated.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded(mapOf(MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to this.supportedBiometricTypes))

            // launches the Registration, Authentication, or Local Authentication fragment depending on parameters input.
            var fragment: Fragment
            // The order matters: forced registration wins over the local biometric check, which
            // wins over full FIDO authentication.
            if (forceRegistration) {
                metricsContext.broadcastApiEvent(MetricsEventName.BIOMETRIC_REGISTRATION_INITIATION)
                fragment = FidoRegFragment.newInstance(authenticatorType)
            } else if (isLocalBiometricAllowed()) {
                fragment = LocalBiometricAuthFragment.newInstance(MetricsScreenId.APPLICATION_UNLOCK)
            } else {
                // hideErrorDialog is passed as true, and errors reaching this activity are shown
                // by handleFailure's own dialog.
                fragment = FidoAuthFragment.newInstance(authenticatorType, metricsScreenId = MetricsScreenId.APPLICATION_UNLOCK, hideErrorDialog = true)
            }
            // The fragment is added without a container view, and onAttachFragment wires its
            // results back here.
            supportFragmentManager
                .beginTransaction()
                .add(fragment, null)
                .commit()
        }
    }

    /**
     * Function to observe any changes to FIDO Authentication or Registration events, that are complete, canceled or have failed, make local broadcasts for the client app to listen to.
     * Function also launches prompt presented event
     */
    private fun observeAuthEvents(authRegEvents: IFidoAuthRegEvents) {
        // The observers are bound to this activity's lifecycle, so results are delivered only
        // while it is at least started.
        authRegEvents.fidoCompleted.observe(this) { result ->
            when (result) {
                is FidoResult.Success -> {
                    completeUnlock()
                }
                is FidoResult.Cancel -> {
                    // signOut calls finish before the metric is sent, but the metrics call still
                    // runs in this same callback.
                    signOut()
                    // listOfNotNull drops the biometric-types pair for screen lock, so that
                    // attribute appears only for biometric unlocks.
                    val metadata = listOfNotNull(
                        MetricsAttributeName.EVENT_CAUSE to "Fido Unlock Canceled",
                        MetricsAttributeName.FIDO_TYPE to authenticatorType.name,
                        if (authenticatorType == FidoAuthenticatorType.BIOMETRIC)
                            MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to this.supportedBiometricTypes
                        else null
                    ).toMap()
                    metricsContext.broadcastApiEvent(MetricsEventName.SIGN_OUT, metadata)
                }
                is FidoResult.Failure -> handleFailure(result)
            }
        }
        // This fires each time the fragment reports that its prompt was shown, and it sends the
        // elapsed time since construction.
        authRegEvents.promptShown.observe(this) {
            broadcastPromptPresented()
        }
    }

    // On successful complete unlock
    private fun completeUnlock() {

        sendLocalBroadcast(Intent("EVENT_FIDO_CHALLENGE_COMPLETE"))
        when (authenticatorType) {
            FidoAuthenticatorType.BIOMETRIC -> sendLocalBroadcast(Intent("ACTION_FINGERPRINT_CHALLENGE_PASSED"))
            FidoAuthenticatorType.SCREEN_LOCK -> sendLocalBroadcast(Intent("ACTION_SCREEN_LOCK_CHALLENGE_PASSED"))
        }
        // The client is unlocked after the pass broadcasts and before the activity finishes.
        authClient.unlockApplicationInternal()
        this.finish()
    }

    private fun handleFailure(result: FidoResult.Failure) {
        // local authentication on network failure logic
        val elapsedTimeSinceLastSignedIn = Date().time - (authClient.lastSignInDateTimeInternal?.time ?: 0)
        val isNetworkFailure = result.throwable is NetworkCommunicationException || result.throwable is AuthorizationServerException
        // All four conditions must hold: a network or server error, a sign-in under a week ago,
        // the biometric type, and an offering that permits it.
        val isForceLocalBiometricOnNetworkFailure = isNetworkFailure && elapsedTimeSinceLastSignedIn < LOCAL_FINGERPRINT_ON_NETWORK_ERROR_TIME_LIMIT_MILLIS && authenticatorType == FidoAuthenticatorType.BIOMETRIC && Offerings.canUseLocalAuthenticationOnNetworkFailure(authClient.offeringId)

        // The testing flag bypasses the time, type and offering checks but still requires a
        // network failure.
        if (isForceLocalBiometricOnNetworkFailure || (isNetworkFailure && authClient.testingConfiguration.forceLocalBiometricOnNetworkFailure)) {
            metricsContext.broadcastAppSessionEvent(MetricsEventName.RETRY_BIOMETRIC_CLASSIC_ON_NETWORK_FAILURE_INITIATED)
            // The fragment is tagged with its class name. onAttachFragment hooks its view model
            // into observeAuthEvents, so its result re-enters this same flow.
            supportFragmentManager.beginTransaction().add(LocalBiometricAuthFragment.newInstance(MetricsScreenId.APPLICATION_UNLOCK), LocalBiometricAuthFragment::class.java.name).commit()
        } else {
            // Sign-out and the error metric sit in the dialog's callback rather than running
            // immediately.
            dialogWrapper.showFidoErrorDialog(result.throwable, authClient.testingConfiguration) {
                signOut()
                // The package may be null, so its name is passed as a nullable value.
                metricsContext.broadcastError(MetricsEventName.SIGN_OUT, javaClass.`package`?.name, result.throwable, listOfNotNull(
                    MetricsAttributeName.EVENT_CAUSE to "Fido Unlock Failure",
                    MetricsAttributeName.FIDO_TYPE to authenticatorType.name,
                    if (authenticatorType == FidoAuthenticatorType.BIOMETRIC)
                        MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to this.supportedBiometricTypes
                    else null
                ).toMap())
            }
        }
    }
}
