/*
 * Shows one remote sign-in request and lets the user approve or deny it. The request's details
 * come from intent extras, and the JSON consent extra is parsed with Gson into ConsentDisplay,
 * whose template parameters fill the account, location, time and hidden technical fields. Approve
 * and deny clicks go to the view model, which reaches the server through the anonymous
 * RemoteSignInApprovalApi; that API uses the auth client's HTTP client and the polling reference.
 * The activity then observes the view model's LiveData for progress, errors, the deny-reason
 * prompt, completion and expiry, and responds by toggling views, showing dialogs or finishing the
 * task. Dialog callbacks are small named classes that pass the user's choice back into the view
 * model.
 */
package com.intuit.iip.remotesignin

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.gson.Gson
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.common.requireStringExtra
import com.intuit.iip.remotesignin.RemoteSignInApprovalViewModel.ProgressState
import com.intuit.iip.remotesignin.service.approveRemoteSignIn
import com.intuit.iip.remotesignin.service.denyRemoteSignIn
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.databinding.AuthclientActivityRemoteSignInApprovalBinding
import com.intuit.spc.authorization.ui.common.ShakeDetector
import java.text.SimpleDateFormat
import java.util.Calendar

internal class RemoteSignInApprovalActivity : AppCompatActivity() {

    /**
     * Keys for the intent extras this screen reads; requiredFields gathers all eight in
     * declaration order.
     */
    companion object {
        const val KEY_SOURCE_APP = "sourceApp"
        const val KEY_POLLING_REFERENCE = "pollingReference"
        const val KEY_DEVICE_TOKEN = "deviceToken"
        const val KEY_INTUIT_TRANSACTION_ID = "intuitTid"
        const val KEY_EXPIRE_TIME = "expireTime"
        const val KEY_CONTEXT = "context"
        const val KEY_CLAIMS = "claims"
        const val KEY_CONSENT_DISPLAY = "consentDisplay"

        val requiredFields = listOf(
            KEY_SOURCE_APP,
            KEY_POLLING_REFERENCE,
            KEY_DEVICE_TOKEN,
            KEY_INTUIT_TRANSACTION_ID,
            KEY_EXPIRE_TIME,
            KEY_CONTEXT,
            KEY_CLAIMS,
            KEY_CONSENT_DISPLAY
        )
    }

    /**
     * Each string below is the intent extra under the matching key, obtained through
     * requireStringExtra.
     */
    private val authClient: AuthorizationClient by defaultAuthClient()
    private val sourceApp: String by requireStringExtra(KEY_SOURCE_APP)
    private val pollingReference: String by requireStringExtra(KEY_POLLING_REFERENCE)
    private val deviceToken: String by requireStringExtra(KEY_DEVICE_TOKEN)
    private val intuitTid: String by requireStringExtra(KEY_INTUIT_TRANSACTION_ID)
    private val expireTime: String by requireStringExtra(KEY_EXPIRE_TIME)
    private val context: String by requireStringExtra(KEY_CONTEXT)
    private val claims: String by requireStringExtra(KEY_CLAIMS)

    // The consent display extra is passed as a JSON string
    private val consentDisplay: ConsentDisplay by lazy {
        // A missing extra and a JSON parse failure both raise IllegalStateException via error().
        // The Gson exception itself is dropped, and only the target type goes into the message.
        // Because this is lazy, the throw happens on first use, which is in onCreate.
        val json = intent.extras?.getString(KEY_CONSENT_DISPLAY)
            ?: error("Missing extra with key \"$KEY_CONSENT_DISPLAY\"")
        try {
            Gson().fromJson(json, ConsentDisplay::class.java)
        } catch (e: Exception) {
            error("Unable to parse extra into type ${ConsentDisplay::class.java}")
        }
    }
    /**
     * Created lazily by viewModels, so the factory first runs when onCreate subscribes to
     * progressState. The factory gets the API, the metrics context, the expiry as epoch
     * milliseconds and the polling reference. expireTime must match the pattern, milliseconds
     * included, or parse throws; the 0L fallback applies only when parse returns null.
     */
    private val viewModel: RemoteSignInApprovalViewModel by viewModels {
        RemoteSignInApprovalViewModelFactory(object :
            RemoteSignInApprovalApi {

            // Approve and deny differ only in which service function they call, and both identify
            // the request solely by pollingReference.
            override suspend fun approve() {
                authClient.httpClientInternal.approveRemoteSignIn(
                    pollingReference = pollingReference
                )
            }

            override suspend fun deny() {
                authClient.httpClientInternal.denyRemoteSignIn(
                    pollingReference = pollingReference
                )
            }
        }, metricsContext, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(expireTime)?.time ?: 0L, pollingReference)
    }

    /**
     * Tags metrics with "push_authorization" and the client's offering id; it is handed to the
     * view model factory above.
     */
    private val metricsContext by lazy {
        MetricsContext(
            "push_authorization",
            offeringId = authClient.offeringId
        )
    }

    private val dialogWrapper by lazy {
        DialogWrapper(this)
    }

    /**
     * _binding stays null until onCreate inflates the layout. The binding getter throws if it is
     * read earlier, so every listener and observer below depends on onCreate having run first.
     */
    private var _binding: AuthclientActivityRemoteSignInApprovalBinding? = null
    private val binding get() = _binding!!

    /**
     * Lazy, so it is built with this activity only when onCreate first touches it; the numeric
     * arguments are passed through unchanged.
     */
    private val shakeDetector: ShakeDetector by lazy {
        ShakeDetector(this, 15.0, 1500, 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView when the client requests it; FLAG_SECURE blocks screenshots
        // and hides the window content in the recent-apps preview.
        if (authClient.isWindowManagerFlagSecure) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        _binding = AuthclientActivityRemoteSignInApprovalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Shaking the device reveals the technical details of the sign-in request
        shakeDetector.shakeListener = object : ShakeDetector.ShakeListener {
            // Only makes the six detail views visible; nothing here hides them again, so they stay
            // shown for the rest of this activity instance.
            override fun onShakeEvent() {
                binding.authclientRemoteSignInIpAddressLabel.visibility = View.VISIBLE
                binding.authclientRemoteSignInUserAgentLabel.visibility = View.VISIBLE
                binding.authclientRemoteSignInIpAddressTextview.visibility = View.VISIBLE
                binding.authclientRemoteSignInUserAgentTextview.visibility = View.VISIBLE
                binding.authclientRemoteSignInDeviceNameLabel.visibility = View.VISIBLE
                binding.authclientRemoteSignInDeviceNameTextview.visibility = View.VISIBLE
            }
        }
        // Registering with the lifecycle lets the detector follow this activity's lifecycle
        // events.
        lifecycle.addObserver(shakeDetector)
        binding.authclientRemoteSignInApprovalSubtitleTextview.text = getString(
            R.string.authclient_remote_sign_in_approval_subtitle,
            sourceApp,
        )
        // A null, empty or whitespace-only username shows the "unknown" string; for example, "  "
        // displays as unknown.
        binding.authclientRemoteSignInApprovalAccountTextview.text =
            if (consentDisplay.templateParameters.username.isNullOrBlank()) {
                getString(R.string.authclient_remote_sign_in_unknown)
            } else {
                consentDisplay.templateParameters.username
            }
        // Needs both city and region to be non-null; if either is missing the whole location reads
        // "unknown". Empty strings still pass this check.
        binding.authclientRemoteSignInApprovalLocationTextview.text =
            if (consentDisplay.templateParameters.region != null && consentDisplay.templateParameters.city != null) {
                getString(
                    R.string.authclient_remote_sign_in_location,
                    consentDisplay.templateParameters.city,
                    consentDisplay.templateParameters.region,
                )
            } else {
                getString(R.string.authclient_remote_sign_in_unknown)
            }
        // Without initTime the current time is used, so the relative span reads as just now. An
        // initTime five minutes old would read as "5 minutes ago".
        val timestamp =
            consentDisplay.templateParameters.initTime?.time ?: Calendar.getInstance().time.time
        binding.authclientRemoteSignInApprovalDateTextview.text =
            DateUtils.getRelativeTimeSpanString(timestamp)

        // The listener is attached through the AppDynamics instrumentation helper and only
        // forwards the click to the view model.
        InstrumentationCallbacks.setOnClickListenerCalled(
            binding.authclientRemoteSignInApprovalApproveLayout,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    viewModel.approve()
                }

            })
        InstrumentationCallbacks.setOnClickListenerCalled(
            binding.authclientRemoteSignInApprovalDenyLayout,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    viewModel.deny()
                }

            })
        // These fields are filled even while still hidden. A null value falls back to "unknown",
        // but unlike the username check, an empty string is shown as is.
        binding.authclientRemoteSignInIpAddressTextview.text =
            consentDisplay.templateParameters.ipAddress
                ?: getString(R.string.authclient_remote_sign_in_unknown)
        binding.authclientRemoteSignInUserAgentTextview.text =
            consentDisplay.templateParameters.userAgent
                ?: getString(R.string.authclient_remote_sign_in_unknown)
        binding.authclientRemoteSignInDeviceNameTextview.text =
            consentDisplay.templateParameters.deviceName
                ?: getString(R.string.authclient_remote_sign_in_unknown)
        // Both buttons are enabled only in None; null also disables them, although its visuals
        // match None. For example, Approving disables both buttons, swaps the approve icon for its
        // spinner and leaves the deny icon showing.
        viewModel.progressState.observe(this, object : Observer<ProgressState?> {
            override fun onChanged(newProgressState: ProgressState?) {
                binding.authclientRemoteSignInApprovalApproveLayout.isEnabled =
                    newProgressState == ProgressState.None
                binding.authclientRemoteSignInApprovalDenyLayout.isEnabled =
                    newProgressState == ProgressState.None
                when (newProgressState) {
                    ProgressState.Approving -> {
                        binding.authclientRemoteSignInApprovalApproveProgressbar.visibility =
                            View.VISIBLE
                        binding.authclientRemoteSignInApprovalDenyProgressbar.visibility =
                            View.GONE
                        binding.authclientRemoteSignInApprovalApproveImageview.visibility =
                            View.GONE
                        binding.authclientRemoteSignInApprovalDenyImageview.visibility =
                            View.VISIBLE
                    }

                    ProgressState.Denying -> {
                        binding.authclientRemoteSignInApprovalApproveProgressbar.visibility =
                            View.GONE
                        binding.authclientRemoteSignInApprovalDenyProgressbar.visibility =
                            View.VISIBLE
                        binding.authclientRemoteSignInApprovalApproveImageview.visibility =
                            View.VISIBLE
                        binding.authclientRemoteSignInApprovalDenyImageview.visibility =
                            View.GONE
                    }

                    ProgressState.None -> {
                        binding.authclientRemoteSignInApprovalApproveProgressbar.visibility =
                            View.GONE
                        binding.authclientRemoteSignInApprovalDenyProgressbar.visibility =
                            View.GONE
                        binding.authclientRemoteSignInApprovalApproveImageview.visibility =
                            View.VISIBLE
                        binding.authclientRemoteSignInApprovalDenyImageview.visibility =
                            View.VISIBLE
                    }

                    null -> {
                        binding.authclientRemoteSignInApprovalApproveProgressbar.visibility =
                            View.GONE
                        binding.authclientRemoteSignInApprovalDenyProgressbar.visibility =
                            View.GONE
                        binding.authclientRemoteSignInApprovalApproveImageview.visibility =
                            View.VISIBLE
                        binding.authclientRemoteSignInApprovalDenyImageview.visibility =
                            View.VISIBLE
                    }
                }
            }
        })
        // Only a non-null error opens a dialog, showing its localized message. When that dialog is
        // dismissed, errorDismissed is called on the view model.
        viewModel.error.observe(
            this,
            object : Observer<Exception?> {
                override fun onChanged(newError: Exception?) {
                    if (newError != null) {
                        dialogWrapper.showCancelableDialog(
                            title = getString(R.string.authclient_remote_sign_in_approval_error_title),
                            message = newError.localizedMessage,
                            onDismiss = ErrorDismissFunction(viewModel)
                        )
                    }
                }
            }
        )
        // The observer opens the deny-reason dialog, whose answer goes back to the view model
        // through denyReason.
        viewModel.isShowingDenyReason.observe(
            this,
            ShowDenyReasonObserver(this)
        )
        // Any emission, null included, finishes this activity and removes its task.
        viewModel.approvalCompleted.observe(
            this,
            object : Observer<Unit?> {
                override fun onChanged(unit: Unit?) {
                    finishAndRemoveTask()
                }
            }
        )
        // An expiry emission shows a cancelable dialog, and the activity finishes only after that
        // dialog is dismissed.
        viewModel.expire.observe(this, ExpireObserver(this))
    }

    /**
     * Dismissal callback for the error dialog, passed as a function object; it holds only the view
     * model.
     */
    private class ErrorDismissFunction(
        private val model: RemoteSignInApprovalViewModel
    ) : () -> Unit {
        override fun invoke() {
            model.errorDismissed()
        }
    }

    /**
     * Only true opens the dialog; false and null do nothing. "This wasn't me" reports
     * denyReason(true), while the Dismiss button and any other dismissal report denyReason(false).
     */
    private class ShowDenyReasonObserver(
        private val activity: RemoteSignInApprovalActivity
    ) : Observer<Boolean?> {
        override fun onChanged(newIsShowingDenyReason: Boolean?) {
            if (newIsShowingDenyReason == true) {
                activity.dialogWrapper.showDialog(
                    title = activity.getString(R.string.authclient_remote_sign_in_approval_deny_reason_title),
                    message = activity.getString(R.string.authclient_remote_sign_in_approval_deny_reason_message),
                    negativeButton = "Dismiss",
                    positiveButton = "This wasn't me",
                    onNegative = DismissDenyReasonAction(activity),
                    onPositive = ConfirmDenyReasonAction(activity),
                    onDismiss = CancelDenyReasonAction(activity)
                )
            }
        }

        /**
         * Negative button: reports that no deny reason was confirmed.
         */
        private class DismissDenyReasonAction(private val activity: RemoteSignInApprovalActivity) :
            () -> Unit {
            override fun invoke() {
                activity.viewModel.denyReason(false)
            }
        }

        /**
         * Positive button: the only path that passes true to denyReason.
         */
        private class ConfirmDenyReasonAction(private val activity: RemoteSignInApprovalActivity) :
            () -> Unit {
            override fun invoke() {
                activity.viewModel.denyReason(true)
            }
        }

        /**
         * Any dismissal other than the two buttons also reports false, so closing the dialog
         * counts the same as Dismiss.
         */
        private class CancelDenyReasonAction(private val activity: RemoteSignInApprovalActivity) :
            () -> Unit {
            override fun invoke() {
                activity.viewModel.denyReason(false)
            }
        }
    }

    /**
     * Shows the expiry dialog on every emission, whatever its value; the activity stays open until
     * the dialog is dismissed.
     */
    private class ExpireObserver(
        private val activity: RemoteSignInApprovalActivity
    ) : Observer<Unit?> {

        override fun onChanged(t: Unit?) {
            activity.dialogWrapper.showCancelableDialog(
                title = activity.getString(R.string.authclient_remote_sign_in_expire_title),
                message = activity.getString(R.string.auth_client_remote_sign_in_expire_message),
                onDismiss = FinishOnExpireAction(activity)
            )
        }

        /**
         * finishAndRemoveTask ends the activity and also removes its task from the recent-apps
         * list.
         */
        private class FinishOnExpireAction(private val activity: RemoteSignInApprovalActivity) :
            () -> Unit {

            override fun invoke() {
                activity.finishAndRemoveTask()
            }
        }
    }
}
