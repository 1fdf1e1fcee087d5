/*
 * Loads the accounts for the select-account challenge and drops those whose userId the exclusion
 * filter matches. With no accounts left it raises bailout. With one it verifies that account
 * directly, and with several it publishes the list for the user to choose. A chosen account is
 * sent as a SELECT_ACCOUNT challenge token through the authorization client's internal HTTP
 * client. On success accountSelected fires. Work runs inside the base class's apiCall, and
 * LiveData is set on the main dispatcher.
 */
package com.intuit.spc.authorization.ui.challenge.selectaccount

import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.dto.AccountFilter
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.selectAccounts
import com.intuit.spc.authorization.handshake.internal.http.requests.verifySignInChallengeCode
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.MfaOption
import com.intuit.spc.authorization.ui.challenge.BaseChallengeViewModel
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectAccountChallengeViewModel(
    private val authClient: AuthorizationClient,
    private val httpClient: HttpClient,
    private val accountExclusionFilter: AccountFilter?,
    metricsContext: MetricsContext
) : BaseChallengeViewModel(metricsContext) {
    /**
     * Stays null until a list is shown; errorDismissed reads null as "nothing to choose from".
     */
    val accounts = MutableLiveData<List<Account>?>(null)
    val accountSelected = LiveEvent<Unit>()
    val bailout = LiveEvent<Unit>()

    init {
        // Loading starts as soon as the view model is created, so callers need not call
        // loadAccounts first.
        loadAccounts()
    }

    fun loadAccounts() {
        apiCall {
            val userIdList = httpClient.selectAccounts()
                .run { if(accountExclusionFilter == null) this else filter { !accountExclusionFilter.matches(it.user?.userId) } }
                .map {
                    val user = it.user!!
                    val offeringUsages = it.authOfferingUsage
                    // lastAccessTimestamp goes through Date(long), so it is taken as epoch
                    // milliseconds; a missing value leaves lastLogin null.
                    val lastLogin: Date? = offeringUsages?.lastAccessTimestamp?.run { Date(this) }
                    Account(user.userId!!,
                        user.username ?: "Unknown", lastLogin)
                }
            // LiveData values must be set on the main thread, so results move there from the
            // request's context.
            withContext(Dispatchers.Main) {
                if(userIdList.isEmpty()) bailout.value = Unit
                else if(userIdList.size == 1) {
                    // A single account is selected automatically; on failure the list is shown instead
                    verifySelection(userIdList.first()) {
                        // If verifying the only account fails, that one-entry list is shown
                        // instead, and true is returned to the error handler.
                        showAccounts(userIdList)
                        true
                    }
                } else showAccounts(userIdList)
            }
        }
    }

    override fun errorDismissed() {
        super.errorDismissed()
        // An error dismissed before any list appeared leaves nothing to pick, so the challenge
        // bails out.
        if(accounts.value == null) bailout.value = Unit
    }

    fun showAccounts(accountList: List<Account>) {
        accounts.value = accountList
        // Showing the list ends the progress state started by loading.
        isInProgress.value = false
    }

    fun verifySelection(account: Account, handleError: ((Throwable)->Boolean)? = null) {
        apiCall({ authClient.httpClientInternal.verifySignInChallengeCode(
            ChallengeToken(MfaOption.SELECT_ACCOUNT, account.userId), true)
            withContext(Dispatchers.Main) { accountSelected.value = Unit }
        }, handleError) }

    fun selectAccount(account: Account) {
        // Further taps are blocked while the chosen account is being verified.
        isInteractionEnabled.value = false
        verifySelection(account)
    }
}
