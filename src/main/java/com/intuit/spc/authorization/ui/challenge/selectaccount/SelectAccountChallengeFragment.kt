/*
 * Runs a select-account challenge: a view model loads accounts, and the fragment inflates one
 * tappable card per account, showing its display name and, when present, how long ago it was last
 * accessed. Tapping a card records a tap metric and calls selectAccount. The view model's
 * accountSelected and bailout signals become notifyChallengePassed and notifyChallengeFailed.
 * Errors open a cancelable dialog whose dismissal calls errorDismissed, and the in-progress flag
 * shows or dismisses a progress dialog. The interaction-enabled flag sets the enabled state of
 * every card already in the list.
 */
package com.intuit.spc.authorization.ui.challenge.selectaccount

import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.intuit.iip.common.util.forEachChild
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeSelectAccountBinding
import com.intuit.spc.authorization.databinding.FragmentChallengeSelectAccountItemBinding
import com.intuit.spc.authorization.dto.AccountFilter
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import java.util.Date
import kotlinx.parcelize.Parcelize

class SelectAccountChallengeFragment : BaseChallengeFragment<SelectAccountChallengeFragment.Config>() {

    // Only set for tests; otherwise a default factory is built lazily
    var viewModelFactory: ViewModelProvider.Factory? = null

    override val fragmentLayout: Int = R.layout.fragment_challenge_select_account

    /**
     * Stays null until viewModel is first accessed, which is why callers use a safe call on it.
     */
    private var metricsContext: MetricsContext? = null

    /**
     * The metrics context is created inside the factory producer, so it exists only once something
     * reads viewModel, which onCreate does first.
     */
    private val viewModel by viewModels<SelectAccountChallengeViewModel> {
        metricsContext = MetricsContext(
            MetricsScreenId.SELECT_ACCOUNT.value,
            authorizationClient.offeringId,
            additionalScreenAttributes,
        )
        // The non-null assertion holds because metricsContext was assigned just above in the same
        // block; the exclusion filter comes from the Config supplied at construction.
        viewModelFactory ?: SelectAccountChallengeViewModelFactory(
            authorizationClient,
            authorizationClient.httpClientInternal,
            fragmentConfig.accountExclusionFilter,
            metricsContext!!,
        )
    }

    // region Private functions
    private fun renderAccounts(viewBinding: FragmentChallengeSelectAccountBinding, accounts: List<Account>) {
        // The current time is captured once, so every card in this pass is measured against the
        // same instant.
        val now = Date()
        // Cards are appended for each entry; this loop does not remove children already in
        // accountsLayout.
        for (entry in accounts) {
            // Inflate a new card, add it to the accounts layout
            val container =
                layoutInflater.inflate(
                    R.layout.fragment_challenge_select_account_item,
                    viewBinding.accountsLayout,
                    false
                )
            // The card is inflated with attachToRoot false so it can be bound and wired up before
            // addView attaches it.
            val connectionViewBinding =
                FragmentChallengeSelectAccountItemBinding.bind(container)

            // Bind the account to the card and all appropriate elements
            connectionViewBinding.displayNameTextView.text = entry.displayName

            // If this account has a last used date, set the last used text. Otherwise hide the last used text view
            if (entry.lastAccessedDate != null) {
                // Gives a span relative to now with one-second resolution; a date three hours
                // before now yields text such as "3 hours ago".
                val relativeDateString = DateUtils.getRelativeTimeSpanString(
                    entry.lastAccessedDate.time,
                    now.time,
                    DateUtils.SECOND_IN_MILLIS
                )
                connectionViewBinding.lastAccessedTextView.text =
                    getString(R.string.identifier_first_select_account_last_accessed, relativeDateString)
            } else {
                // Each card is freshly inflated, so only the null case needs handling here.
                connectionViewBinding.lastAccessedTextView.isVisible = false
            }

            // This sets the starting state from the flag's current value, and a null value
            // disables the card; later changes reach the card through InteractionObserver.
            container.isEnabled = viewModel.isInteractionEnabled.value == true

            container.setOnClickListener {
                // Track Tap
                metricsContext?.broadcastTap("Account")

                // Trigger account selected for this entry
                viewModel.selectAccount(entry)
            }

            // Add it to the accounts container
            viewBinding.accountsLayout.addView(container)
        }
    }
    // endregion

    // region Lifecycle functions

    override fun onCreate(savedInstanceState: Bundle?) {
        // These observers use the fragment itself as owner, so they outlive view recreation; they
        // only show dialogs or send notifications and never touch the view binding.
        super.onCreate(savedInstanceState)

        // Account selected
        viewModel.accountSelected.observe(this, Observer<Unit> {
            // Propagate notification
            notifyChallengePassed()
        })

        // Error
        viewModel.error.observe(this, Observer<Throwable?> { error ->
            if (error != null) {
                // Passing errorDismissed lets the view model clear its error once the dialog is
                // dismissed.
                showCancelableDialog(
                    getString(R.string.default_error),
                    error.localizedMessage,
                    viewModel::errorDismissed
                )
            }
        })

        // In progress
        viewModel.isInProgress.observe(this, Observer<Boolean> { enabled ->
            if (enabled) showProgressDialog() else dismissProgressDialog()
        })

        // Cancelled
        viewModel.bailout.observe(this, Observer<Unit> {
            // Propagate notification
            notifyChallengeFailed()
        })
    }

    /**
     * The observers here use viewLifecycleOwner because they hold this view's binding and must
     * stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get the view binding
        val viewBinding = FragmentChallengeSelectAccountBinding.bind(view)

        // Accounts
        viewModel.accounts.observe(viewLifecycleOwner, Observer<List<Account>?> { accounts: List<Account>? ->
            if (accounts != null) {
                // Populate list and make it visible
                renderAccounts(viewBinding, accounts)
                // A null list makes the root INVISIBLE, so it keeps its layout space while hidden.
                viewBinding.challengeRootLayout.isVisible = true

                // Track Screen Load
                metricsContext?.broadcastScreenLoaded(
                    mapOf(MetricsAttributeName.SELECT_ACCOUNT_NUMBER_OF_ACCOUNTS to accounts.size.toString())
                )
            } else {
                // Hide the accounts container
                viewBinding.challengeRootLayout.isInvisible = true
            }
        })

        // Interaction Enabled
        viewModel.isInteractionEnabled.observe(viewLifecycleOwner, InteractionObserver(viewBinding))
    }

    // endregion

    // region Classes
    @Parcelize
    class Config(val accountExclusionFilter: AccountFilter?) : Parcelable

    /**
     * Applies each new flag value to every child currently in accountsLayout, covering cards added
     * before the change.
     */
    private class InteractionObserver(private val binding: FragmentChallengeSelectAccountBinding) :
        Observer<Boolean> {

        override fun onChanged(newValue: Boolean) {
            binding.accountsLayout.forEachChild { it.isEnabled = newValue }
        }
    }
    // endregion

    // region Initializers
    companion object {
        // Static Functions
        fun newInstance(
            accountExclusionFilter: AccountFilter?,
        ) = SelectAccountChallengeFragment().apply {
            // Config is Parcelable and holds only the exclusion filter, which the view model
            // factory reads later.
            fragmentConfig = Config(accountExclusionFilter)
        }

        fun newInstanceForTest(
            authorizationClient: AuthorizationClient,
            accountExclusionFilter: AccountFilter?,
            viewModelFactory: ViewModelProvider.Factory,
        ): SelectAccountChallengeFragment = SelectAccountChallengeFragment().apply {
            fragmentConfig = Config(accountExclusionFilter)
            // This context is set without additional screen attributes; the viewModels producer
            // assigns a new one when viewModel is first accessed.
            metricsContext = MetricsContext(
                MetricsScreenId.SELECT_ACCOUNT.value,
                authorizationClient.offeringId
            )
            // A non-null factory here is chosen over the default factory built in the viewModels
            // producer.
            this.viewModelFactory = viewModelFactory
        }
    }
    // endregion
}
