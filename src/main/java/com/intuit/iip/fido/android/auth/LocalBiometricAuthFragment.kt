/*
 * Runs a local biometric check for FidoAuthViewModel without showing any views of its own. On
 * first creation it tells the view model that the prompt is shown. It then starts a
 * LOCAL_BIOMETRIC authentication whose step suspends until the BiometricPrompt callback resumes it
 * with Success, Cancel or Failure. The view model's metrics context is built lazily from the
 * screen id in the arguments and the auth client's offering id. Failures that the view model
 * publishes are shown in an error dialog, and dismissing that dialog is reported back to the view
 * model.
 */
package com.intuit.iip.fido.android.auth

import android.os.Bundle
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R as AuthR
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A headless Fragment with no Views that shows a biometric prompt and hands its result to [FidoAuthViewModel].
 *
 * Construct it with [newInstance].
 */
internal class LocalBiometricAuthFragment : Fragment() {
    /**
     * The factory reads metricsContext, so the first access to viewModel also reads the arguments;
     * the arguments must be set, as newInstance does, or requireArguments throws.
     */
    private val viewModelLazy = viewModels<FidoAuthViewModel> { FidoAuthViewModelFactory(metricsContext) }
    private val authClientLazy = defaultAuthClient()
    private val metricsScreenIdLazy =
        lazy { requireArguments().getSerializable("MetricsScreenId") as MetricsScreenId }
    private val metricsContextLazy = lazy {
        MetricsContext(
            metricsScreenId.value,
            authClient.offeringId,
            mapOf(
                MetricsAttributeName.FIDO to "true"
            ),
        )
    }
    private val dialogWrapperLazy = lazy {
        // Needs an attached context, so touch dialogWrapper only while the fragment is attached.
        DialogWrapper(requireContext())
    }

    val viewModel: FidoAuthViewModel by viewModelLazy
    val authClient: AuthorizationClient by authClientLazy
    val dialogWrapper: DialogWrapper by dialogWrapperLazy

    val metricsScreenId: MetricsScreenId by metricsScreenIdLazy
    val metricsContext: MetricsContext by metricsContextLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts authentication only on a fresh creation, so recreating the fragment with saved
        // state does not open a second prompt for the same request.
        if (savedInstanceState == null) {
            viewModel.promptShown()
            viewModel.startAuthentication(FidoAuthViewModel.AuthenticationType.LOCAL_BIOMETRIC) {
                // Suspends until the biometric prompt reports success, cancellation or an error
                return@startAuthentication suspendCancellableCoroutine { continuation ->
                    val biometricPrompt = BiometricPrompt(
                        this,
                        ContextCompat.getMainExecutor(requireContext()),
                        object : BiometricPrompt.AuthenticationCallback() {
                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                                // These three codes mean the user or system dismissed the prompt,
                                // including the Cancel button, so they map to Cancel; any other
                                // code becomes a Failure carrying errString as its message.
                                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                                    errorCode == BiometricPrompt.ERROR_CANCELED ||
                                    errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                                ) {
                                    // The isActive checks keep a continuation that was already
                                    // resumed or cancelled from being resumed again.
                                    if (continuation.isActive) {
                                        continuation.resume(FidoResult.Cancel)
                                    }
                                } else {
                                    if (continuation.isActive) {
                                        continuation.resume(FidoResult.Failure(Exception(errString.toString())))
                                    }
                                }
                            }

                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                if (continuation.isActive) {
                                    continuation.resume(FidoResult.Success)
                                }
                            }

                            // A biometric that is read but not recognised leaves the prompt open
                            // for another try, so the coroutine keeps waiting here.
                            override fun onAuthenticationFailed() {
                            }
                        },
                    )
                    val promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(AuthR.string.authenticate))
                        .setDescription(getString(AuthR.string.nnl_asm_auth_default_prompt))
                        .setNegativeButtonText(getString(android.R.string.cancel))
                        .setConfirmationRequired(false)
                        .build()
                    biometricPrompt.authenticate(promptInfo)
                }
            }
        }

        // Registered on every creation, including recreation, so a failure the view model already
        // holds is shown again in a new dialog.
        viewModel.failure.observe(this, FailureObserver(this))
    }

    private class FailureObserver(val fragment: LocalBiometricAuthFragment) : Observer<FidoResult.Failure?> {
        override fun onChanged(failure: FidoResult.Failure?) {
            // A null failure means there is nothing to show, so it is ignored.
            failure?.let {
                fragment.dialogWrapper.showFidoErrorDialog(failure.throwable, fragment.authClient.getTestingConfiguration()) {
                    fragment.viewModel.errorDismissed()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(metricsScreenId: MetricsScreenId) = LocalBiometricAuthFragment().apply {
            arguments = Bundle().apply {
                putSerializable("MetricsScreenId", metricsScreenId)
            }
        }
    }
}
