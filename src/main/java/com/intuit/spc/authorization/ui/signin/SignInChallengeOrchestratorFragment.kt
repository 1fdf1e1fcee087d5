/*
 * Runs the sign-in challenges as a parent fragment that hosts one sub-challenge fragment at a
 * time. On first creation it picks a starting sub-challenge from the configured options. It then
 * reacts to sub-challenge callbacks. A request for post-auth challenges swaps in an evaluate-auth
 * sub-challenge. A failure reports it and pops the parent back stack. A pass starts the
 * contact-info status check. A flag in the view model makes sure the starting sub-challenge is
 * added only once.
 */
package com.intuit.spc.authorization.ui.signin

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import com.intuit.iip.common.util.safePopParentBackStack
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.challengeoptionslist.ChallengeOptionsListFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.SignInChallengeCodeVerifier
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment
import kotlinx.parcelize.Parcelize

internal class SignInChallengeOrchestratorFragment :
    BaseChallengeWithSubChallengesFragment<SignInChallengeOrchestratorFragment.Config>() {
    /**
     * Options that choose the first sub-challenge, plus scopes and default phone country codes
     * that are forwarded to the contact-info check after a pass.
     */
    @Parcelize
    data class Config(
        val initialChallengeOptions: List<ChallengeOption>,
        val scopes: List<String>?,
        val defaultPhoneNumberCountryCodes: List<String>?,
    ) : Parcelable

    companion object {
        fun newInstance(config: Config) = SignInChallengeOrchestratorFragment().apply {
            fragmentConfig = config
        }
    }

    override val initialChallengeLayout = 0

    /**
     * ViewModelProvider scopes the model to this fragment, so it survives configuration-change
     * recreation and keeps the start flag.
     */
    private val model by lazy {
        ViewModelProvider(this).get(SignInChallengeOrchestratorModel::class.java)
    }

    /**
     * Null becomes an empty ArrayList and a non-null list is copied: null gives [] and listOf("a")
     * gives ["a"].
     */
    private fun <T> List<T>?.toArrayList() =
        this?.let { ArrayList(it) } ?: arrayListOf()

    /**
     * Sign in flow:
     * 1. Get additional challenges to evaluate from Auth response
     * 2. After challenges are evaluated, get contact info status to determine if contact info needs to be updated
     * 3. Finish
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the fragment is recreated, onCreate runs again, but the view model still holds the
        // flag, so a second starting sub-challenge is not added.
        if (!model.didStartInitialChallenge) {
            model.didStartInitialChallenge = true

            Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Starting initial challenge")
            authorizationClientActivityInteraction.dismissKeyboard()

            // Checked in priority order, so options [PASSWORD_RESET, POST_AUTH_CHALLENGES] start
            // evaluate-auth; with neither type, the user picks from the full option list.
            val initialChallengeFragment = if (fragmentConfig.initialChallengeOptions.any { it.type == AuthChallenge.POST_AUTH_CHALLENGES }) {
                EvaluateAuthChallengeFragment.newInstance(
                    EvaluateAuthChallengeFragment.Config(
                        authorizationClient.targetAAL,
                        null,
                        UpdatePasswordFlow.SIGN_IN,
                        EvaluateAuthContext.SIGN_IN,
                        null,
                        null,
                        null,
                        null,
                    )
                )
            } else if (fragmentConfig.initialChallengeOptions.any { it.type == AuthChallenge.PASSWORD_RESET }) {
                UpdatePasswordChallengeFragment.newInstance(
                    UpdatePasswordChallengeFragment.Config(
                        UpdatePasswordFlow.SIGN_IN,
                        null,
                        null,
                        false,
                        null,
                        null,
                    )
                )
            } else {
                ChallengeOptionsListFragment.newInstance(
                    ChallengeOptionsListFragment.Config(
                        fragmentConfig.initialChallengeOptions,
                        SignInChallengeCodeVerifier(false),
                        null,
                        false,
                        true,
                        null,
                        null,
                    )
                )
            }

            addSubChallengeFragment(initialChallengeFragment)
        }
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Additional challenge required by sub challenge")
        // The current sub-challenge is removed before any replacement is added.
        removeSubChallengeFragment()

        // Only PostAuthChallenges adds a new sub-challenge, using the same evaluate-auth config as
        // the starting path; any other kind adds nothing here.
        when (additionalChallenge) {
            is AdditionalChallenge.PostAuthChallenges -> addSubChallengeFragment(
                EvaluateAuthChallengeFragment.newInstance(
                    EvaluateAuthChallengeFragment.Config(
                        authorizationClient.targetAAL,
                        null,
                        UpdatePasswordFlow.SIGN_IN,
                        EvaluateAuthContext.SIGN_IN,
                        null,
                        null,
                        null,
                        null,
                    )
                )
            )
        }
    }

    override fun onSubChallengeFailed() {
        Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Sub challenge failed")
        // The failure is reported before the pop, and no fallback sub-challenge is added.
        notifyChallengeFailed()
        safePopParentBackStack()
    }

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Sub challenge passed")
        // The challengeType argument is ignored, so every pass leads to the contact-info status
        // check.
        startCheckContactInfoStatusAsyncBackgroundTaskFragment(
            fragmentConfig.scopes.toArrayList(),
            fragmentConfig.defaultPhoneNumberCountryCodes.toArrayList(),
        )
    }
}
