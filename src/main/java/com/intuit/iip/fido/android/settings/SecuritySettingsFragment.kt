/*
 * Shows switches that turn biometric and screen-lock locking on or off, plus a spinner for the
 * lock duration. Toggling a switch marks a change as in progress in the view model and locks both
 * switches. It then adds a headless FidoRegFragment or FidoDeregFragment child. onAttachFragment
 * subscribes to that child's fidoCompleted event; when it fires, the child is removed, the
 * switches are unlocked and re-synced from authClient, and completion metrics are sent. Each
 * resume, until biometric authentication has succeeded once, a biometric prompt runs: cancelling
 * it leaves the screen, and other errors surface as a dialog through viewModel.errorMessage.
 */
package com.intuit.iip.fido.android.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.android.dereg.FidoDeregFragment
import com.intuit.iip.fido.android.reg.FidoRegFragment
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.BiometricType
import com.intuit.spc.authorization.biometric.defaultBiometricType
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.biometric.supportedBiometricTypes
import com.intuit.spc.authorization.databinding.FragmentSecuritySettingsBinding
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.Logger

class SecuritySettingsFragment : Fragment() {

    /**
     * Scoped to this fragment, so isSettingChangeInProgress and completedBiometric survive
     * configuration changes; a rotation mid-flow neither re-prompts nor overwrites the switches.
     */
    private val viewModel: SecuritySettingsViewModel by viewModels()
    private val authClient by defaultAuthClient()
    private val dialogWrapper by lazy { DialogWrapper(requireContext()) }
    /**
     * Tags every event from this screen with the FIDO attribute set to "true"; first built in
     * onCreate.
     */
    val metricsContext by lazy {
        MetricsContext(
            MetricsScreenId.APPLICATION_LOCK_SETTINGS.value,
            authClient.offeringId,
            mapOf(MetricsAttributeName.FIDO to true.toString())
        )
    }

    private var binding: FragmentSecuritySettingsBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; any use outside that window throws a
     * NullPointerException.
     */
    private val viewBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Only inflates; the binding is attached to this view in onViewCreated.
        return inflater.inflate(R.layout.fragment_security_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSecuritySettingsBinding.bind(view)
        setupLockDurationSpinner()
    }

    private fun setupLockDurationSpinner() {
        val options = resources.getStringArray(R.array.lock_duration_options)
        // The limit is converted from minutes to seconds to match LockDuration.seconds; e.g. a
        // 5-minute maximum keeps only options whose duration is at most 300 seconds.
        val filteredOptions = filterLockDurationOptions(options, authClient.maxLockDurationMinutesInternal * 60)
        val spinnerAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_security_settings,
            R.id.spinnerItemTextView,
            filteredOptions
        )
        viewBinding.lockDurationSpinner.adapter = spinnerAdapter

        viewBinding.lockDurationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                Logger.getInstance().logDebug("viewBinding.lockDurationSpinner::onItemSelected(pos=$pos, id=$id)")
                // The spinner position is used directly as a LockDuration ordinal, the same
                // mapping updateLockDurationVisibility uses in reverse.
                authClient.lockDurationInternal = AuthorizationClientInternal.LockDuration.values()[pos]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                Logger.getInstance().logDebug("viewBinding.lockDurationSpinner::onNothingSelected")
                // With no selection, locking falls back to happening immediately.
                authClient.lockDurationInternal = AuthorizationClientInternal.LockDuration.IMMEDIATE
            }
        }

        //select the second option by default if it is available
        if (spinnerAdapter.count > 1)
            // updateLockDurationVisibility in onResume later replaces this with the saved
            // duration's position whenever the section is shown.
            viewBinding.lockDurationSpinner.setSelection(1)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Each attaching reg or dereg child gets its completion observed, so the parent learns
        // when the flow ends.
        when(childFragment) {
            is FidoRegFragment -> observeFidoResult(childFragment.viewModel.fidoCompleted, childFragment)
            is FidoDeregFragment -> observeFidoResult(childFragment.viewModel.fidoCompleted, childFragment)
        }
    }

    private fun observeFidoResult(op: LiveEvent<FidoResult>, frag: Fragment) {
        // The result value is ignored: success or failure is read back from authClient in
        // onSettingChangeFinished, which reverts the switch if nothing changed.
        op.observe(this, Observer { result ->
            childFragmentManager.beginTransaction()
                .remove(frag)
                .commit()

            onSettingChangeFinished()
            onFidoRegistrationCompleted(frag)
        })
    }

    /**
     * Completion metrics are sent only for registrations and only when authClient now reports that
     * locking type enabled, so a failed registration sends nothing.
     */
    private fun onFidoRegistrationCompleted(frag: Fragment) {
        if (frag !is FidoRegFragment) {
            return
        }
        when (frag.authenticatorType) {
            FidoAuthenticatorType.BIOMETRIC ->
                if (authClient.isBiometricLockingEnabledInternal()) {
                    metricsContext.broadcastApiEvent(MetricsEventName.BIOMETRIC_REGISTRATION_COMPLETED)
                }
            FidoAuthenticatorType.SCREEN_LOCK ->
                if (authClient.isScreenLockingEnabledInternal()) {
                    metricsContext.broadcastApiEvent(MetricsEventName.SCREEN_LOCK_REGISTRATION_COMPLETED)
                }
            else ->{}
        }
    }

    /**
     * Order matters: clear the flag and unlock first, then sync the switches to authClient's real
     * state, then show or hide the duration section accordingly.
     */
    private fun onSettingChangeFinished() {
        viewModel.isSettingChangeInProgress = false
        setSwitchesTouchable(true)
        updateSwitchStates()
        updateLockDurationVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on restore so a rotation does not report the screen as loaded twice.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded(
                mapOf(
                    MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to context.supportedBiometricTypes
                )
            )
        }

        // Null values are ignored; dismissing the dialog clears the error and leaves the screen.
        viewModel.errorMessage.observe(this, Observer { msg ->
            if (msg != null) {
                dialogWrapper.showCancelableDialog(getString(R.string.default_error), msg) {
                    viewModel.errorDismissed()
                    activity?.onBackPressed()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // While a FIDO flow runs, the switch the user just toggled must not be reset to the old
        // state; onSettingChangeFinished syncs it once the result arrives.
        if (!viewModel.isSettingChangeInProgress) {
            updateSwitchStates()
        }

        // Listeners are reattached on every resume; on the first resume they are set after
        // updateSwitchStates, so the initial sync fires no flow.
        setupBiometricSwitch()
        setupScreenLockSwitch()
        updateLockDurationVisibility()

        //Only prompt for biometrics if it hasn't been completed before
        if (!viewModel.completedBiometric)
            // Runs on every resume until one success; the flag lives in the view model, so
            // rotation does not prompt again.
            promptBiometricAuth()
    }

    private fun promptBiometricAuth() {
        // On devices without biometric support, no prompt is shown and the screen is usable
        // directly.
        if (requireContext().isBiometricAuthSupported) {
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.authenticate_to_continue))
                .setNegativeButtonText(getString(android.R.string.cancel))
                .setConfirmationRequired(false)
                .build()

            // Displays the "log in" prompt.
            BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()),
                object : BiometricPrompt.AuthenticationCallback() {
                    // User, system or negative-button cancellation leaves the screen; any other
                    // error goes to errorMessage, which onCreate's observer shows as a dialog.
                    override fun onAuthenticationError(errorCode: Int,
                                                       errString: CharSequence) {
                        //If the prompt was cancelled by the system, the user or the negative button, leave the screen
                        if (errorCode == BiometricPrompt.ERROR_CANCELED ||
                            errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                            errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                        ) {
                            activity?.onBackPressed()
                        } else {
                            viewModel.errorMessage.setValue(errString.toString())
                        }
                    }

                    override fun onAuthenticationSucceeded(
                        result: BiometricPrompt.AuthenticationResult) {
                        viewModel.completedBiometric = true
                    }

                    // A rejected attempt keeps the prompt open for retry, so nothing is needed
                    // here.
                    override fun onAuthenticationFailed() {
                        //do nothing
                    }
                }).authenticate(promptInfo)
        }
    }

    private fun setupBiometricSwitch() {
        if (requireContext().isBiometricAuthSupported) {
            viewBinding.biometricSwitch.visibility = View.VISIBLE

            // Face and fingerprint get specific labels; any other default type gets the generic
            // biometric label.
            viewBinding.biometricSwitch.text = when(requireContext().defaultBiometricType) {
                BiometricType.FACE -> getString(R.string.face_unlock)
                BiometricType.FINGERPRINT -> getString(R.string.fingerprint)
                else -> getString(R.string.biometric_unlock)
            }

            // Programmatic isChecked updates from updateSwitchStates always match authClient, so
            // this check also stops them from starting a flow.
            viewBinding.biometricSwitch.setOnCheckedChangeListener { _, isChecked ->
                if(isChecked == authClient.isBiometricLockingEnabledInternal()) {
                    //no need to disable and enable if it hasn't changed
                    // FYI the initial state is checked and enabled if they had biometrics previously
                    return@setOnCheckedChangeListener
                }

                // Records which direction the user toggled before the FIDO flow starts.
                val switchEvent = if (isChecked) "Biometric Enable Start" else "Biometric Disable Start"
                val tapInfo = mapOf(
                    MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_MODE to switchEvent,
                    MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to context.supportedBiometricTypes
                )
                metricsContext.broadcastTap("Biometric", tapInfo)

                startFidoFlow(FidoAuthenticatorType.BIOMETRIC, isChecked)
            }
        } else {
            // Hidden and listener cleared when the device no longer supports biometrics, e.g.
            // after enrolment was removed.
            viewBinding.biometricSwitch.visibility = View.GONE
            // Clean up the listener in case it was already set before
            viewBinding.biometricSwitch.setOnCheckedChangeListener(null)
        }
    }

    private fun startFidoFlow(authType: FidoAuthenticatorType, isChecked: Boolean) {
        // Locking both switches prevents a second flow from starting before
        // onSettingChangeFinished runs.
        viewModel.isSettingChangeInProgress = true
        setSwitchesTouchable(false)

        // Checked means register the authenticator; unchecked means deregister it.
        val fidoFlow = if(isChecked) {
            FidoRegFragment.newInstance(authType)
        } else {
            FidoDeregFragment.newInstance(authType)
        }
        // Added without a container or tag, as a UI-less child; its completion is picked up
        // through onAttachFragment.
        childFragmentManager.beginTransaction()
            .add(fidoFlow, null)
            .commit()
    }

    private fun setupScreenLockSwitch() {
        // Unlike the biometric switch, this one is always shown.
        viewBinding.screenLockSwitch.visibility = View.VISIBLE
        viewBinding.screenLockSwitch.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked == authClient.isScreenLockingEnabledInternal()) {
                //no need to disable and enable if it hasn't changed
                return@setOnCheckedChangeListener
            }

            val switchEvent = if (isChecked) "ScreenLock Enable Start" else "ScreenLock Disable Start"
            val tapInfo = mapOf(
                MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_MODE to switchEvent
            )
            metricsContext.broadcastTap("ScreenLock", tapInfo)

            startFidoFlow(FidoAuthenticatorType.SCREEN_LOCK, isChecked)
        }
    }

    /**
     * Disables interaction without hiding the switches.
     */
    private fun setSwitchesTouchable(isTouchable: Boolean) {
        viewBinding.biometricSwitch.isEnabled = isTouchable
        viewBinding.screenLockSwitch.isEnabled = isTouchable
    }

    private fun updateSwitchStates() {
        viewBinding.biometricSwitch.isChecked = authClient.isBiometricLockingEnabledInternal()
        viewBinding.screenLockSwitch.isChecked = authClient.isScreenLockingEnabledInternal()
    }

    private fun updateLockDurationVisibility() {
        val atLeastOneIsEnabled = authClient.isBiometricLockingEnabledInternal()
                || authClient.isScreenLockingEnabledInternal()
        // Hidden when the maximum is under 2 minutes or neither locking type is on; e.g. a
        // 1-minute maximum always hides the section.
        if (authClient.maxLockDurationMinutesInternal < 2 || !atLeastOneIsEnabled) {
            viewBinding.lockDurationSettingLayout.visibility = View.GONE
        } else {
            // The saved duration's ordinal becomes the spinner position; if filtering removed that
            // option, e.g. ordinal 3 with only 2 entries, position 0 is used.
            val pos = authClient.lockDurationInternal.ordinal
            //fall back to the first option if the saved one isn't offered
            viewBinding.lockDurationSpinner.setSelection(if(pos >= viewBinding.lockDurationSpinner.count) 0 else pos)
            viewBinding.lockDurationSettingLayout.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * From a list of lock duration options (zipped with real list of [AuthorizationClientInternal.LockDuration] values),
         * filter out options which exceed the given [maxLockDurationSeconds]
         */
        internal fun filterLockDurationOptions(options: Array<String>, maxLockDurationSeconds: Int): List<String> {
            // A negative maximum keeps only the first option; otherwise zip pairs each
            // LockDuration with its label, truncating to the shorter list, and labels whose
            // duration exceeds the limit are dropped.
            return if (maxLockDurationSeconds < 0) listOf(options.first())
            else AuthorizationClientInternal.LockDuration.values().zip(options)
                .asSequence()
                .filter { it.first.seconds <= maxLockDurationSeconds }
                .map { it.second }
                .toList()
        }
    }

}
