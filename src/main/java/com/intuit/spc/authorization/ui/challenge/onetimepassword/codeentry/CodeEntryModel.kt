/*
 * Holds the code-entry screen's state as LiveData and one-shot LiveEvents. It runs two timers in
 * the view model's coroutine scope that switch on the help and skip links after ten and twenty
 * seconds. Each start call cancels that link's previous job first, so restarting a timer resets
 * its countdown rather than stacking jobs.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CodeEntryModel : CoroutineScopeViewModel() {
    val codeEntryStatus = MutableLiveData<CodeEntryStatus>()

    val onCodeEntered = LiveEvent<String>()
    val onSkip = LiveEvent<String>()
    val onEdit = LiveEvent<Unit>()
    val onHelp = LiveEvent<Unit>()

    val codeAutoFillLiveData = MutableLiveData<String>()
    val isHelpLinkEnabled = MutableLiveData<Boolean>()
    var wasHelpLinkTimerStarted = false
    private var helpLinkTimerJob: Job? = null

    val isSkipLinkEnabled = MutableLiveData<Boolean>()
    var wasSkipLinkTimerStarted = false
    private var skipLinkTimerJob: Job? = null

    fun cancelHelpLinkTimer() {
        helpLinkTimerJob?.cancel()
    }

    fun cancelSkipLinkTimer() {
        skipLinkTimerJob?.cancel()
    }

    fun startHelpLinkTimer() {
        // Restarting cancels the pending job, so only the newest countdown can enable the link.
        helpLinkTimerJob?.cancel()

        // Enable the help link once the delay has passed
        helpLinkTimerJob = launch {
            delay(ENABLE_HELP_DELAY)
            isHelpLinkEnabled.postValue(true)
        }
    }

    fun startSkipLinkTimer() {
        cancelSkipLinkTimer()

        // Enable the skip link once the delay has passed
        skipLinkTimerJob = launch {
            delay(ENABLE_SKIP_DELAY)
            isSkipLinkEnabled.postValue(true)
        }
    }

    companion object {
        /**
         * Delays are in milliseconds, as kotlinx delay takes them: 10_000 is ten seconds.
         */
        private const val ENABLE_HELP_DELAY = 10_000L
        private const val ENABLE_SKIP_DELAY = 20_000L
    }
}
