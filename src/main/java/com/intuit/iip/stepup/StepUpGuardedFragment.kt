/*
 * Gates a screen behind a step-up compliance check. On first creation it asks
 * StepUpGuardedViewModel whether the user meets the policies from getStepUpPolicyNames, then
 * reacts to the view model's two events. A compliant result calls stepUpCompleted. A non-compliant
 * one launches the authorization activity for a result, or defers that launch to onStart. A failed
 * check shows a cancelable error dialog that ends in stepUpCanceled. The launched activity's
 * result is mapped back onto the same two callbacks in onActivityResult.
 */
package com.intuit.iip.stepup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.common.util.extensions.buildIntentForAuthorizationClientActivity
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.stepup.StepUpConfiguration

/**
 * ## Important
 * Use this Fragment when a step-up authentication prompt is required.
 *
 * This Class is used to have the Fragment check for authentication compliance.
 * If the user is not compliant then the webview activity will be launched for user to step-up.
 *
 * It can be used by extending the fragment and overriding the abstract methods.
 */
abstract class StepUpGuardedFragment : Fragment() {

    companion object {
        const val STEP_UP_RESULT_KEY = "STEP_UP_RESULT"
        /**
         * Request code passed to startActivityForResult and matched in onActivityResult to
         * recognise the step-up result.
         */
        const val STEP_UP_REQUEST_CODE = 1
    }

    abstract fun stepUpCompleted()

    abstract fun stepUpCanceled()

    abstract fun getStepUpPolicyNames(): List<String>

    private val viewModel by viewModels<StepUpGuardedViewModel>()

    private val authClient by defaultAuthClient()

    private val dialog by lazy { DialogWrapper(requireContext()) }

    /**
     * Set when a non-compliant result arrives before the fragment reaches CREATED, and cleared by
     * onStart once it has launched the deferred step-up.
     */
    private var shouldPerformStepUpOnStart: Boolean = false

    /**
     * Returns null when no license URL has been stored under that key.
     */
    private fun getSavedLicenseUrl(): String? =
        requireContext().getSharedPreferences(
            "AUTH_CLIENT_PREFERENCES",
            Context.MODE_PRIVATE
        ).getString("SAVED_LICENSE_URL", null)

    private fun showStepUpError() {
        dialog.showCancelableDialog(
            getString(R.string.step_up_error_dialog_title_text),
            getString(R.string.step_up_error_message_text),
            { stepUpCanceled() }
        )
    }

    private fun startStepUp() {
        startActivityForResult(
            authClient.buildIntentForAuthorizationClientActivity(
                requireContext(),
                StepUpConfiguration(
                    getStepUpPolicyNames(),
                    this.authClient.authorizationClientConfiguration?.licenseAgreementUrl
                        ?: getSavedLicenseUrl(),
                    this.authClient.authorizationClientConfiguration?.applicationDisplayName,
                )
            ),
            STEP_UP_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 1 for this request is acted on, and any other code calls neither
        // callback. A missing intent or a missing extra counts as canceled.
        if (requestCode == STEP_UP_REQUEST_CODE && resultCode == 1) {
            if (data?.getBooleanExtra(STEP_UP_RESULT_KEY, false) == true) {
                stepUpCompleted()
            } else {
                stepUpCanceled()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped when state is being restored, so recreation does not start a second check, while
        // the observers below are still registered on every creation.
        if (savedInstanceState == null) {
            viewModel.checkAuthCompliance(authClient, getStepUpPolicyNames())
        }

        viewModel.checkAuthComplianceCompleted.observe(this, object : Observer<Boolean> {
            override fun onChanged(isCompliant: Boolean) {
                if (isCompliant) {
                    stepUpCompleted()
                } else {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        startStepUp()
                    } else {
                        shouldPerformStepUpOnStart = true
                    }
                }
            }
        })

        viewModel.checkAuthComplianceFailed.observe(this, object : Observer<Boolean> {
            override fun onChanged(isComplianceCheckFailed: Boolean) {
                if (isComplianceCheckFailed) {
                    showStepUpError()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        if (shouldPerformStepUpOnStart) {
            startStepUp()
            shouldPerformStepUpOnStart = false
        }
    }
}
