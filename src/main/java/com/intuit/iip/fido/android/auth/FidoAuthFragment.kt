package com.intuit.iip.fido.android.auth

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.booleanArg
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.IFidoClient
import com.intuit.iip.fido.android.applicationFidoClient
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId

/**
 * Helper fragment to run a FIDO authentication flow in a fire-and-forget manner.
 *
 * To create an instance of the fragment, use the public factory method [newInstance].
 * To observe completion of the flow, use [FidoAuthViewModel.fidoCompleted] in the consuming fragment.
 * To check for an error, check for [FidoResult.Failure.throwable] of [FidoAuthViewModel.fidoCompleted].
 *
 * You must attach the fragment to the container Activity using FragmentTransaction, like so:
 * ```
 * supportFragmentManager.beginTransaction()
 *     .add(fidoAuthFragment, tag)
 *     .commit()
 * ```
 *
 * The authentication flow is dispatched through [FidoAuthViewModel.startAuthentication]
 * when the fragment is first created.
 */
class FidoAuthFragment : Fragment() {

    /**
     * The factory reads metricsContext, which needs the arguments set by newInstance and
     * authClient, so the view model must not be touched before the fragment has its arguments.
     */
    val viewModel: FidoAuthViewModel by viewModels {
        FidoAuthViewModelFactory(metricsContext)
    }

    private val fidoClient: IFidoClient by applicationFidoClient()
    private val authClient: AuthorizationClient by defaultAuthClient()

    private val authenticatorType by lazy {
        // A missing argument makes this cast throw; newInstance always sets it.
        requireArguments().getSerializable(FIDO_AUTHENTICATOR_TYPE) as FidoAuthenticatorType
    }

    private val metricsScreenId by lazy {
        requireArguments().getSerializable(METRICS_SCREEN_ID) as MetricsScreenId
    }

    private val isHideProgressDialog by booleanArg(HIDE_PROGRESS_DIALOG, false)
    private val isHideErrorDialog by booleanArg(HIDE_ERROR_DIALOG, false)

    private val metricsContext by lazy {
        MetricsContext(
            metricsScreenId.value,
            authClient.offeringId,
            mapOf(MetricsAttributeName.FIDO to "true"),
        )
    }

    private val dialogWrapper by lazy { DialogWrapper(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Authentication starts only on first creation. After a configuration change the view
        // model, and any flow already running in it, survives, so starting again would run a
        // second authentication.
        if (savedInstanceState == null) {
            // Used as an expression, this when must cover every authenticator type, so a new type
            // fails to compile until it is mapped here.
            val type = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> FidoAuthViewModel.AuthenticationType.FIDO_BIOMETRIC
                FidoAuthenticatorType.SCREEN_LOCK -> FidoAuthViewModel.AuthenticationType.FIDO_SCREEN_LOCK
            }
            viewModel.startAuthentication(type) {
                // The trailing lambda runs when the signature falls back, and only records a
                // metrics event for the active authenticator type.
                fidoClient.authenticate(authenticatorType, viewModel) {
                    // Fallback method
                    val event = when (authenticatorType) {
                        FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.BIOMETRIC_SIGN_IN_SIGNATURE_FALLBACK
                        FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_SIGN_IN_SIGNATURE_FALLBACK
                    }
                    metricsContext.broadcastAppSessionEvent(event)
                }
            }
        }

        // Unlike starting the flow, observers are registered on every creation so a recreated
        // fragment rebinds to the surviving view model.
        if (!isHideProgressDialog) {
            dialogWrapper.showProgressWhen(this, viewModel.isInProgress)
        }

        viewModel.failure.observe(this) { failure ->
            failure?.let {
                // With the error dialog hidden, the failure goes straight to fidoCompleted so the
                // consumer can inspect it.
                if (isHideErrorDialog) {
                    viewModel.fidoCompleted.value = it
                } else {
                    showFidoError(it)
                }
            }
        }
    }

    /**
     * Dismissing the dialog calls errorDismissed on the view model.
     */
    private fun showFidoError(result: FidoResult.Failure) {
        dialogWrapper.showFidoErrorDialog(
            result.throwable,
            authClient.testingConfiguration,
        ) { viewModel.errorDismissed() }
    }

    companion object {

        internal const val FIDO_AUTHENTICATOR_TYPE = "FidoAuthenticatorType"
        private const val METRICS_SCREEN_ID = "MetricsScreenId"
        private const val HIDE_PROGRESS_DIALOG = "HideProgressDialog"
        private const val HIDE_ERROR_DIALOG = "HideErrorDialog"

        /**
         * Create an instance of [FidoAuthFragment].
         *
         * @param authenticatorType determine whether to use [BIOMETRIC] or [SCREEN_LOCK]
         * @param metricsScreenId screen identifer for metrics tracking
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            authenticatorType: FidoAuthenticatorType,
            metricsScreenId: MetricsScreenId,
            hideProgressDialog: Boolean = false,
            hideErrorDialog: Boolean = false,
        ) = FidoAuthFragment().apply {
            arguments = Bundle().apply {
                putSerializable(FIDO_AUTHENTICATOR_TYPE, authenticatorType)
                putSerializable(METRICS_SCREEN_ID, metricsScreenId)
                putBoolean(HIDE_PROGRESS_DIALOG, hideProgressDialog)
                putBoolean(HIDE_ERROR_DIALOG, hideErrorDialog)
            }
        }
    }
}
