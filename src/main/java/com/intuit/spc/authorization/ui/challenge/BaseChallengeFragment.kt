/*
 * Gives challenge screens one way to report outcomes. Each notify method writes an event into a
 * ChallengeResultModel scoped to this fragment, and a parent holding the fragment's instance
 * observes those events. The back button reports failure, and screen analytics attributes come
 * from the parent when it offers them.
 */
package com.intuit.spc.authorization.ui.challenge

import android.os.Parcelable
import android.widget.ImageButton

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModelProvider

import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.ui.async.AsyncTaskFragment

abstract class BaseChallengeFragment<T> : AsyncTaskFragment<T>() where T : Parcelable {

    /**
     * Created on first use and scoped to this fragment, so observers must reach it through this
     * instance rather than through their own provider.
     */
    val challengeResultModel by lazy {
        ViewModelProvider(this).get(ChallengeResultModel::class.java)
    }

    @MainThread
    fun notifyChallengeFlowAborted() {

        challengeResultModel.challengeFlowAbortedEvent.value = Unit
    }

    @MainThread
    fun notifyChallengePassed(
        challengeType: AuthChallenge? = null
    ) {

        // Set before the passed event because an observer of the passed event reads the completed
        // type inside its callback.
        challengeResultModel.challengeTypeCompleted.value = challengeType
        challengeResultModel.challengePassedEvent.value = Unit
    }

    @MainThread
    fun notifyChallengeSelected(
        challenge: ChallengeOption?
    ) {

        challengeResultModel.challengeSelectedEvent.value = challenge
    }

    @MainThread
    open fun notifyChallengeSkipped(
        data: String?
    ) {
        challengeResultModel.challengeSkippedEvent.value = data
    }

    @MainThread
    fun notifyChallengeFailed() {

        challengeResultModel.challengeFailedEvent.value = Unit
    }

    @MainThread
    fun notifyAdditionalChallengeRequired(
        additionalChallenge: AdditionalChallenge
    ) {

        challengeResultModel.additionalChallengeRequiredEvent.value = additionalChallenge
    }

    override fun backButtonClicked(
        backButton: ImageButton?
    ) {

        notifyChallengeFailed()
    }

    /**
     * Empty when there is no parent fragment or the parent does not implement
     * ChallengeAnalyticsProvider.
     */
    val additionalScreenAttributes: Map<MetricsAttributeName, String>
        get() = ((parentFragment as? ChallengeAnalyticsProvider)?.provideAdditionalScreenAttributes() ?: emptyMap())
}
