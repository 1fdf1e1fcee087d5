/*
 * Runs a FIDO registration behind a step-up guard: once step-up completes, the fragment has its
 * view model register the authenticator type read from its arguments, and if step-up is canceled
 * it reports a cancel instead. In onCreate it observes the view model's prompt-shown, completion,
 * progress and failure streams and turns them into local broadcasts, log lines and a progress
 * dialog. Failures take their own path through FailureObserver: it files a flight recorder report,
 * broadcasts a fail intent with details of the exception, and shows an error dialog. Dismissing
 * that dialog makes the view model emit the failure as its completion result.
 */
package com.intuit.iip.fido.android.reg

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.common.sendLocalBroadcast
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult.Cancel
import com.intuit.iip.fido.FidoResult.Failure
import com.intuit.iip.fido.FidoResult.Success
import com.intuit.iip.fido.IFidoClient
import com.intuit.iip.fido.android.applicationFidoClient
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.iip.fido.nnl.exception.NnlResultException
import com.intuit.iip.stepup.StepUpGuardedFragment
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder

internal class FidoRegFragment : StepUpGuardedFragment() {

    /**
     * Each dependency is held as a Lazy and unwrapped by the getters below, so nothing is resolved
     * until first use.
     */
    private val fidoClientLazy = applicationFidoClient()
    private val authClientLazy = defaultAuthClient()
    /**
     * The factory reads authClient, so the auth client is resolved at the first access of
     * viewModel, which happens in onCreate.
     */
    private val viewModelLazy =
        viewModels<FidoRegViewModel> { FidoRegViewModelFactory(authClient) }

    /**
     * Read on first access; requireArguments throws if no arguments were set, and the cast throws
     * if the key is absent, so instances should come from newInstance.
     */
    private val authenticatorTypeLazy = lazy<FidoAuthenticatorType> {
        @Suppress("DEPRECATION")
        requireArguments().getSerializable(KEY_AUTHENTICATOR_TYPE) as FidoAuthenticatorType
    }
    /**
     * DialogWrapper needs a context, so it is created lazily; it is first touched in onCreate,
     * when the fragment is already attached.
     */
    private val dialogWrapperLazy = lazy { DialogWrapper(requireContext()) }

    /**
     * The one policy name handed to the step-up guard through getStepUpPolicyNames.
     */
    private val policyNames = listOf("FIDO_REGISTRATION")

    private val authClient: AuthorizationClient
        get() = authClientLazy.value

    private val dialogWrapper: DialogWrapper
        get() = dialogWrapperLazy.value

    val authenticatorType: FidoAuthenticatorType
        get() = authenticatorTypeLazy.value

    val viewModel: FidoRegViewModel
        get() = viewModelLazy.value

    private val fidoClient: IFidoClient
        get() = fidoClientLazy.value

    companion object {
        private const val KEY_AUTHENTICATOR_TYPE = "FidoAuthenticatorType"

        /**
         * Stores the authenticator type under KEY_AUTHENTICATOR_TYPE, the key that
         * authenticatorTypeLazy reads back.
         */
        @JvmStatic
        fun newInstance(authenticatorType: FidoAuthenticatorType): FidoRegFragment {
            val fragment = FidoRegFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_AUTHENTICATOR_TYPE, authenticatorType)
            }
            return fragment
        }
    }

    override fun getStepUpPolicyNames(): List<String> {
        return policyNames
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The saved state is null only on a first creation, so a recreated fragment does not
        // broadcast the start event again.
        if (savedInstanceState == null) {
            sendLocalBroadcast(Intent("EVENT_FIDO_CHALLENGE_START"))
        }

        // Listen for when the FIDO prompt is shown
        viewModel.promptShown.observe(this) {
            sendLocalBroadcast(Intent("ACTION_ON_REGISTRATION_PROMPTED"))
        }

        // The completion broadcast goes out for every result before the branch. A Failure arrives
        // here only after errorDismissed forwards it from the failure state.
        viewModel.fidoCompleted.observe(this) { fidoResult ->
            sendLocalBroadcast(Intent("EVENT_FIDO_CHALLENGE_COMPLETE"))
            when (fidoResult) {
                is Success -> {
                    Logger.getInstance().logInfo("FIDO registration success")
                    sendLocalBroadcast(Intent("ACTION_ON_REGISTRATION_SUCCESS"))
                }
                is Failure -> {
                    // Handled separately in the observer below
                }
                is Cancel -> {
                    Logger.getInstance().logInfo("FIDO registration canceled")
                }
            }
        }

        // For showing progress indicators
        dialogWrapper.showProgressWhen(this, viewModel.isInProgress)

        // Show the error dialog upon failure
        viewModel.failure.observe(this, FailureObserver())
    }

    override fun onDestroy() {
        // The progress dialog is dismissed here so it is not left showing after the fragment is
        // gone.
        super.onDestroy()
        dialogWrapper.dismissProgressDialog()
    }

    /**
     * Step-up outcome callbacks from the base class: a cancel is reported as a Cancel result, and
     * a completed step-up starts the actual registration.
     */
    override fun stepUpCanceled() {
        viewModel.stepUpCanceled()
    }

    override fun stepUpCompleted() {
        viewModel.startRegistration(fidoClient, authenticatorType)
    }

    private inner class FailureObserver : Observer<Failure?> {
        /**
         * A null value is skipped because errorDismissed clears the failure state after the dialog
         * closes, which notifies this observer again.
         */
        override fun onChanged(failure: Failure?) {
            if (failure != null) {
                Logger.getInstance().logInfo("FIDO registration failed")

                // Send problem report to flight recorder

                FlightRecorder.sendProblemReportAsync(
                    context,
                    failure.throwable.message ?: "No message",
                    authClient.secureDataInternal.username,
                    authClient.secureDataInternal.userIdPseudonym,
                    authClient.configurationUtilInternal.identityEnvironment,
                    FlightRecorder.Topic.FIDO
                )

                // KEY_EXCEPTION is always set; the when below adds typed details only for the two
                // known exception types and adds nothing for any other throwable.
                val failureIntent = Intent("ACTION_ON_REGISTRATION_FAIL").apply {
                    putExtra("KEY_EXCEPTION", failure.throwable.message)
                    when (failure.throwable) {
                        is IdentityServerException -> {
                            putExtra(
                                "KEY_IDENTITY_SERVER_ERROR_TYPE",
                                (failure.throwable as IdentityServerException).identityServerErrorType.name
                            )
                            putExtra(
                                "KEY_IDENTITY_SERVER_ERROR_MESSAGE",
                                failure.throwable.message
                            )
                        }
                        is NnlResultException -> {
                            putExtra(
                                "KEY_NNL_RESULT_TYPE",
                                (failure.throwable as NnlResultException).resultType.name
                            )
                            putExtra(
                                "KEY_NNL_RESULT_MESSAGE",
                                (failure.throwable as NnlResultException).resultType.getMessage(
                                    activity
                                )
                            )
                        }
                    }
                }
                sendLocalBroadcast(failureIntent)

                // Closing the dialog calls errorDismissed, which turns this failure into a
                // fidoCompleted emission and clears the failure.
                dialogWrapper.showFidoErrorDialog(failure.throwable, authClient.testingConfiguration) {
                    viewModel.errorDismissed()
                }
            }
        }
    }
}
