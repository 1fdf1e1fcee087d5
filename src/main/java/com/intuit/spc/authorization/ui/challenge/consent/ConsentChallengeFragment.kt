/*
 * Shows a consent prompt whose title, body and button texts all come from the Config given to
 * newInstance, and passes agree and decline taps to ConsentChallengeViewModel. The view model's
 * consented and declined events are observed in onCreate and end the challenge as passed or
 * failed. Progress, interaction and error state are observed in onViewCreated against the view
 * lifecycle. metricsContext and viewModel are lazy and both read fragmentConfig, and the first
 * access to viewModel also builds metricsContext for its factory.
 */
package com.intuit.spc.authorization.ui.challenge.consent

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeConsentBinding
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import kotlinx.parcelize.Parcelize

internal class ConsentChallengeFragment : BaseChallengeFragment<ConsentChallengeFragment.Config>() {

    @Parcelize
    data class Config(
        val consentType: ConsentType,
        val consentId: String,
        @StringRes val titleResId: Int,
        @StringRes val messageResId: Int,
        @StringRes val agreeResId: Int,
        @StringRes val declineResId: Int,
        val sendPostAuthChallengesHeader: Boolean
    ) : Parcelable

    override val fragmentLayout: Int = R.layout.fragment_challenge_consent

    /**
     * Tags screen events with the consent screen id, the offering id and the base screen
     * attributes plus the consent id; because the map on the right of + wins, CONSENT_ID replaces
     * any entry with the same key from additionalScreenAttributes.
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.COLLECT_CONSENT.value,
            authorizationClient.offeringId,
            additionalScreenAttributes + mapOf(
                MetricsAttributeName.CONSENT_ID to fragmentConfig.consentId
            )
        )
    }

    /**
     * The provider is scoped to this fragment, so the factory runs only when no view model exists
     * yet for it and an existing one is reused, for example after a configuration change.
     */
    val viewModel: ConsentChallengeViewModel by lazy {
        ViewModelProvider(
            this,
            ConsentChallengeViewModelFactory(
                authorizationClient.httpClientInternal,
                fragmentConfig.consentType,
                fragmentConfig.sendPostAuthChallengesHeader,
                metricsContext
            )
        ).get(
            ConsentChallengeViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with the fragment itself as owner rather than viewLifecycleOwner, so these
        // outcome observers are added once per fragment and not again each time the view is
        // recreated.
        viewModel.consented.observe(this, Observer { notifyChallengePassed() })
        viewModel.declined.observe(this, Observer { notifyChallengeFailed() })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentChallengeConsentBinding.bind(view)

        binding.titleTextView.text =
            getString(fragmentConfig.titleResId)
        binding.bodyTextView.text =
            getString(fragmentConfig.messageResId)
        binding.agreeButton.text = getString(fragmentConfig.agreeResId)
        binding.declineTextView.text = getString(fragmentConfig.declineResId)

        binding.agreeButton.setOnClickListener {
            metricsContext.broadcastTap("Agree Button")
            viewModel.agree()
        }
        binding.declineTextView.setOnClickListener {
            metricsContext.broadcastTap("Decline Button")
            viewModel.decline()
        }

        // These observers use viewLifecycleOwner so they are dropped when the view is destroyed
        // and never touch a binding whose view is gone.
        viewModel.isInProgress.observe(viewLifecycleOwner, InProgressObserver(binding))
        viewModel.isInteractionEnabled.observe(
            viewLifecycleOwner,
            InteractionObserver(binding)
        )

        // Null errors are ignored; dismissing the dialog calls errorDismissed on the view model.
        viewModel.error.observe(viewLifecycleOwner, Observer {
            it?.let { t ->
                showCancelableDialog(getString(R.string.default_error), t.localizedMessage, viewModel::errorDismissed)
            }
        })
    }

    /**
     * While a request is running, the agree button is removed from the layout and the progress bar
     * is shown instead; the decline text stays visible.
     */
    private class InProgressObserver(
        private val binding: FragmentChallengeConsentBinding
    ) : Observer<Boolean> {
        override fun onChanged(isInProgress: Boolean) {
            binding.progressBar.isVisible = isInProgress
            binding.agreeButton.isGone = isInProgress
        }
    }

    /**
     * Enables or disables both choices together; the view model sets this to false on agree or
     * decline, which blocks a second tap.
     */
    private class InteractionObserver(
        private val binding: FragmentChallengeConsentBinding
    ) : Observer<Boolean> {
        override fun onChanged(canInteract: Boolean) {
            binding.agreeButton.isEnabled = canInteract
            binding.declineTextView.isEnabled = canInteract
        }
    }

    companion object {
        /**
         * fragmentConfig is set on the new instance before it is shown, which the lazy properties
         * and onViewCreated rely on.
         */
        fun newInstance(config: Config): ConsentChallengeFragment {
            return ConsentChallengeFragment().also {
                it.fragmentConfig = config
            }
        }
    }
}
