package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType

/**
 * A subclass of [OneTimePasswordChallengeFragment] for the "minimal" sign-up flow. This type of challenge
 * collects the user's phone number, offering the choice to either proceed with challenge
 * validation or treat the challenge as skipped by the user.
 */
internal class OneTimePasswordChallengeFragmentForSignUpMinimal : OneTimePasswordChallengeFragment() {

    private val viewModel: OneTimePasswordChallengeForSignUpMinimalModel by viewModels()

    /**
     * Built once per instance and returned on every get.
     */
    private val additionalMetricsAttributes = mapOf(
        MetricsAttributeName.MINIMAL to true.toString()
    )

    companion object {

        /**
         * Creates a new instance with the provided [Config].
         *
         * @param config The [Config] which specifies the behavior of the [OneTimePasswordChallengeFragmentForSignUpMinimal].
         * @return The new [OneTimePasswordChallengeFragmentForSignUpMinimal].
         */
        fun newInstance(config: Config): OneTimePasswordChallengeFragmentForSignUpMinimal {
            return OneTimePasswordChallengeFragmentForSignUpMinimal().apply {
                // Set after construction because fragments are recreated through their no-argument
                // constructor.
                this.fragmentConfig = config
            }
        }
    }

    override val additionalMetricsAttributesOnView: Map<MetricsAttributeName, String>
        get() = additionalMetricsAttributes

    override fun addCodeEntryFragment(
        confirmationCodeEntryType: ConfirmationCodeEntryType,
        codeLength: Int,
        shouldDelaySkip: Boolean
    ) {
        // Skipping is always delayed in this flow.
        super.addCodeEntryFragment(
            confirmationCodeEntryType,
            codeLength,
            true
        )

        // Saved so the back-button dialog can pass it on when the user skips. It stays null until
        // a code entry fragment has been added.
        viewModel.phoneNumber = confirmationCodeEntryType.getDisplayValue(requireContext())
    }

    /**
     * Back never navigates directly. It asks whether to switch to email and password; yes reports
     * a skip, and continue only logs a tap.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.want_to_use_email_password_instead)
            .setPositiveButton(R.string.yes) { _, _ ->
                notifyChallengeSkipped(viewModel.phoneNumber)
            }
            .setNegativeButton(R.string.continue_with_phone) { dialog, _ ->
                metricsContext.broadcastTap("Cancel Skip Button")
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Overridden so every skip, including one the base class raises, logs this tap before it is
     * reported.
     */
    override fun notifyChallengeSkipped(data: String?) {
        metricsContext.broadcastTap("Use Email and Password Instead Button")
        super.notifyChallengeSkipped(data)
    }
}
