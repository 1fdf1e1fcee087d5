/*
 * Guards FIDO deregistration behind a step-up check under the "FIDO_REGISTRATION" policy, then
 * deregisters the authenticator type given to newInstance. When stepUpCompleted is called, it
 * hands the FIDO client and that type to the view model. When stepUpCanceled is called, it lets
 * the view model report a cancel. A progress dialog follows the view model's isInProgress flag and
 * is dismissed in onDestroy. Dependencies are held in Lazy values behind getters, so each is built
 * on first use rather than at construction.
 */
package com.intuit.iip.fido.android.dereg

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.android.applicationFidoClient
import com.intuit.iip.stepup.StepUpGuardedFragment
import kotlin.jvm.JvmStatic

class FidoDeregFragment : StepUpGuardedFragment() {

    private val fidoClientLazy = applicationFidoClient()
    private val authClientLazy = defaultAuthClient()
    /**
     * The factory receives the authClient getter's value only when the view model is first created
     * for this fragment.
     */
    private val viewModelLazy =
        viewModels<FidoDeregViewModel> { FidoDeregViewModelFactory(authClient) }

    /**
     * requireArguments throws if no bundle was set, and the cast fails if the key is missing, so
     * create the fragment through newInstance.
     */
    private val authenticatorTypeLazy = lazy {
        requireArguments().getSerializable(ARG_AUTHENTICATOR_TYPE) as FidoAuthenticatorType
    }

    /**
     * requireContext throws before the fragment is attached, so the dialog must not be built at
     * construction.
     */
    private val dialogWrapperLazy = lazy {
        DialogWrapper(requireContext())
    }

    override fun getStepUpPolicyNames(): List<String> = listOf("FIDO_REGISTRATION")

    val fidoClient get() = fidoClientLazy.value
    private val authClient get() = authClientLazy.value
    val viewModel get() = viewModelLazy.value

    val authenticatorType get() = authenticatorTypeLazy.value
    private val dialogWrapper get() = dialogWrapperLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // isInProgress starts true, so the dialog shows from creation until the view model reports
        // a result or a cancel.
        dialogWrapper.showProgressWhen(this, viewModel.isInProgress)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismisses the dialog here so it does not outlive the fragment that showed it.
        dialogWrapper.dismissProgressDialog()
    }

    override fun stepUpCanceled() {
        viewModel.stepUpCanceled()
    }

    override fun stepUpCompleted() {
        viewModel.startDeregistration(fidoClient, authenticatorType)
    }

    companion object {
        private const val ARG_AUTHENTICATOR_TYPE = "FidoAuthenticatorType"

        @JvmStatic
        fun newInstance(authenticatorType: FidoAuthenticatorType): FidoDeregFragment =
            FidoDeregFragment().apply {
                // Stores the type under the same key that authenticatorTypeLazy reads back.
                arguments = Bundle().apply {
                    putSerializable(ARG_AUTHENTICATOR_TYPE, authenticatorType)
                }
            }
    }
}
