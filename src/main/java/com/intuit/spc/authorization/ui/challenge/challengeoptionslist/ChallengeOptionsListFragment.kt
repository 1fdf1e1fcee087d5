/*
 * Shows a list of sign-in challenge options and, when one is chosen, either opens a sub-challenge
 * fragment (one-time code, phone proofing, password or identity proofing), starts account
 * recovery, or opens a help page in a browser. The Config given to newInstance drives the list and
 * every sub-fragment, while the view model keeps isFirstLoad across view recreation. On a fresh
 * creation the primary option may be selected automatically. Results from the sub-challenge come
 * back through the onSubChallenge callbacks: a pass or an additional challenge is forwarded
 * upward, and a failure rebuilds the list with skipping turned off.
 */
package com.intuit.spc.authorization.ui.challenge.challengeoptionslist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeOptionsListBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.mfa.data.AccountRecoveryConfirmationType
import com.intuit.spc.authorization.mfa.data.CareConfirmationType
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.IdentityConfirmationType
import com.intuit.spc.authorization.mfa.data.PasswordInputConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType
import com.intuit.spc.authorization.mfa.data.getSingleConfirmationTypeFromChallengeOption
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.identityproofing.IdentityProofingChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.GoogleAuthenticatorSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.OneTimePasswordSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SignInChallengeCodeSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.OneTimePasswordVerifier
import com.intuit.spc.authorization.ui.challenge.phoneproofing.PhoneProofingChallengeFragment
import com.intuit.spc.authorization.ui.challenge.verifypassword.VerifyPasswordChallengeFragment
import com.intuit.spc.authorization.ui.common.view.challengelist.ChallengeListViewDelegate
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import kotlinx.parcelize.Parcelize

/**
 * Acts as the list view's delegate, so taps in challengeListView arrive at onConfirmationSelected.
 */
internal class ChallengeOptionsListFragment :
    BaseChallengeWithSubChallengesFragment<ChallengeOptionsListFragment.Config>(),
    ChallengeListViewDelegate {
    /**
     * Parcelable so it can travel in the fragment's saved state; selectPrimaryChallenge false
     * leaves the choice to the user, and the enhanced-MFA flag only changes the password branch.
     */
    @Parcelize
    internal data class Config(
        val challengeOptions: List<ChallengeOption>,
        val oneTimePasswordVerifier: OneTimePasswordVerifier,
        val accountIdentifier: AccountIdentifier?,
        val useClientCredentials: Boolean,
        val forgotPasswordGoesToAccountRecovery: Boolean,
        val learnMoreUrl: String?,
        @get:StringRes val legalPrivacyTextResId: Int?,
        val isIdentifierFirstEnhancedMFAChallengeFlow: Boolean = false,
        val selectPrimaryChallenge: Boolean = true
    ) : Parcelable

    companion object {
        /**
         * The config is assigned after construction through fragmentConfig rather than passed to a
         * constructor.
         */
        fun newInstance(config: Config): ChallengeOptionsListFragment {
            return ChallengeOptionsListFragment().apply {
                fragmentConfig = config
            }
        }
    }

    private val layoutResId = R.layout.fragment_challenge_options_list
    override val initialChallengeLayout: Int get() = layoutResId
    private var _binding: FragmentChallengeOptionsListBinding? = null

    /**
     * Scoped to this fragment, so the model and its isFirstLoad flag outlive view recreation on
     * configuration changes.
     */
    private val modelLazy = lazy {
        ViewModelProvider(this)
            .get(ChallengeOptionsListModel::class.java)
    }

    internal val model by modelLazy

    /**
     * Built on first use, so authorizationClient and additionalScreenAttributes are read only then
     * and not at construction.
     */
    private val metricsContextLazy = lazy {
        MetricsContext(
            MetricsScreenId.SECURITY_CHALLENGE.value,
            authorizationClient.offeringId,
            additionalScreenAttributes
        )
    }

    val metricsContext by metricsContextLazy

    // region Challenge sub-fragments
    private fun createOneTimePasswordFragment(sender: OneTimePasswordSender): OneTimePasswordChallengeFragment {
        // Every one-time-password sub-fragment shares the configured verifier and cannot edit its
        // destination; only the sender decides the channel.
        return OneTimePasswordChallengeFragment.newInstance(
            OneTimePasswordChallengeFragment.Config(
                sender,
                fragmentConfig.oneTimePasswordVerifier,
                EditBehaviour.NotEditable
            )
        )
    }

    // endregion Challenge sub-fragments

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must follow the super call, which supplies initialChallengeView from
        // initialChallengeLayout; the force unwrap throws if that view is absent.
        this._binding = FragmentChallengeOptionsListBinding.bind(initialChallengeView!!)

        // The screen-loaded metric fires once per fresh creation, not again when the fragment is
        // restored.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()
        }

        binding.challengeListView.delegate = this
        // Skipping is allowed only until a sub-challenge has failed, because onSubChallengeFailed
        // clears isFirstLoad.
        binding.challengeListView.canSkipChallenges = model.isFirstLoad
        binding.challengeListView.addChallengeOptions(fragmentConfig.challengeOptions)

        // Guarded by savedInstanceState so a restored fragment does not select the primary option
        // a second time.
        if (savedInstanceState == null && fragmentConfig.selectPrimaryChallenge) {
            // The first option flagged primary wins, e.g. options SMS (not primary) and Email
            // (primary) pick Email; with none flagged, onViewCreated simply ends here.
            val primaryChallengeOption = fragmentConfig.challengeOptions.firstOrNull { it.primary } ?: return
            val confirmationType = getSingleConfirmationTypeFromChallengeOption(
                primaryChallengeOption,
                authorizationClient.contextInternal
            )

            // A null result means the option could not be mapped; it is logged and the user keeps
            // the plain list.
            if (confirmationType != null) {
                onConfirmationSelected(confirmationType)
            } else {
                Logger.getInstance().logError("Could not create confirmation type for challenge type \"${primaryChallengeOption.type}\"")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view is not held past its destruction; the binding getter throws after
        // this until the next onViewCreated.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Options are enabled again on each resume, for example after returning from the browser
        // opened for the Care option.
        binding.challengeListView.setOptionsEnabled(true)
    }


    override fun onConfirmationSelected(confirmationType: ConfirmationType) {
        // The tap metric is sent before the branch runs, even for choices that end in a return;
        // types with no label send nothing.
        metricsUiElementId(confirmationType)?.let { metricsContext.broadcastTap(it) }

        val challengeFragment =
            when (confirmationType) {
                is SMSConfirmationType,
                is VoiceConfirmationType,
                is EmailConfirmationType -> {
                    // A when branch with several is-conditions gives no smart cast, so the code
                    // casts explicitly to the code-entry type.
                    createOneTimePasswordFragment(
                        SignInChallengeCodeSender(
                            confirmationType as ConfirmationCodeEntryType,
                            null,
                            fragmentConfig.useClientCredentials
                        )
                    )
                }

                is GoogleAuthenticatorConfirmationType -> {
                    createOneTimePasswordFragment(
                        GoogleAuthenticatorSender(confirmationType)
                    )
                }

                is SmsOowConfirmationType -> {
                    val helpUrl = authorizationClient._getPhoneProofingHelpUrlInternal()
                    PhoneProofingChallengeFragment.newInstance(PhoneProofingChallengeFragment.Config(helpUrl))
                }

                is PasswordInputConfirmationType -> {
                    // Stays null outside the enhanced flow; inside it the first fallback code
                    // option is chosen in the order SMS, Voice, Email, so options Email and Voice
                    // give Voice.
                    var primaryChallengeOption: ChallengeOption? = null

                    if (fragmentConfig.isIdentifierFirstEnhancedMFAChallengeFlow) {
                        primaryChallengeOption =
                            fragmentConfig.challengeOptions.firstOrNull { it.type == AuthChallenge.SMS_OTP }
                        if (primaryChallengeOption == null) {
                            primaryChallengeOption =
                                fragmentConfig.challengeOptions.firstOrNull { it.type == AuthChallenge.VOICE_OTP }
                        }
                        if (primaryChallengeOption == null) {
                            primaryChallengeOption =
                                fragmentConfig.challengeOptions.firstOrNull { it.type == AuthChallenge.EMAIL_OTP }
                        }
                    }

                    VerifyPasswordChallengeFragment.newInstance(
                        VerifyPasswordChallengeFragment.Config(
                            fragmentConfig.accountIdentifier,
                            fragmentConfig.learnMoreUrl,
                            fragmentConfig.legalPrivacyTextResId,
                            fragmentConfig.forgotPasswordGoesToAccountRecovery,
                            fragmentConfig.useClientCredentials,
                            primaryChallengeOption
                        )
                    )
                }

                is IdentityConfirmationType -> {
                    // A missing country is passed on as an empty string.
                    IdentityProofingChallengeFragment.newInstance(
                        IdentityProofingChallengeFragment.Config(
                            confirmationType.country ?: ""
                        )
                    )
                }

                is AccountRecoveryConfirmationType -> {
                    // Recovery starts directly and no sub-fragment is added.
                    startAccountRecovery(null, null, true, true)
                    return
                }

                is CareConfirmationType -> {
                    val configUtil = authorizationClient.configurationUtilInternal
                    // The help page comes from configuration for this offering and opens in
                    // whatever app handles ACTION_VIEW, leaving the list in place.
                    val supportUrl = Uri.parse(configUtil.getSignInHelpUrl(offeringId))
                    val intent = Intent(Intent.ACTION_VIEW, supportUrl)
                    startActivity(intent)
                    return
                }

                else -> {
                    // Unsupported types are logged by class name and nothing else happens.
                    Logger.getInstance().logError("Confirmation type ${confirmationType::class.simpleName} not supported in ${this::class.simpleName}.onConfirmationSelected.")
                    return
                }
            }

        // Reached only by the branches that produced a sub-fragment; every other branch has
        // already returned.
        addSubChallengeFragment(challengeFragment)
    }

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // A passed sub-challenge passes this whole challenge, carrying its type upward.
        notifyChallengePassed(challengeType)
    }

    override fun onSubChallengeFailed() {
        // Once any sub-challenge fails, the model remembers it for the rest of this fragment's
        // life, so skipping stays off.
        model.isFirstLoad = false

        binding.challengeListView.setOptionsEnabled(true)
        binding.challengeListView.canSkipChallenges = model.isFirstLoad

        // The old rows are cleared first, otherwise adding the options again would duplicate every
        // entry.
        binding.challengeListView.removeAllViews()
        binding.challengeListView.addChallengeOptions(fragmentConfig.challengeOptions)
        // The failed sub-fragment is removed last, after the list has been rebuilt.
        removeSubChallengeFragment()
    }

    /**
     * Only the code channels (SMS, voice, email) swap the current sub-fragment for a new
     * one-time-password fragment; a null challenge or any other type changes nothing here.
     */
    override fun onSubChallengeSelected(challenge: ChallengeOption?) {
        super.onSubChallengeSelected(challenge)

        challenge?.let {
            val confirmationType = getSingleConfirmationTypeFromChallengeOption(
                it,
                authorizationClient.contextInternal
            )
            when (confirmationType) {
                is SMSConfirmationType,
                is VoiceConfirmationType,
                is EmailConfirmationType -> {
                    // The current sub-fragment is removed before the new one is added, so only one
                    // stays shown.
                    removeSubChallengeFragment()

                    val challengeFragment =
                        createOneTimePasswordFragment(
                            SignInChallengeCodeSender(
                                confirmationType as ConfirmationCodeEntryType,
                                null,
                                fragmentConfig.useClientCredentials
                            )
                        )

                    addSubChallengeFragment(challengeFragment)
                }

                else -> {
                }
            }
        }
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        // Additional challenges are forwarded unchanged to this fragment's own parent.
        notifyAdditionalChallengeRequired(additionalChallenge)
    }

    //region Other functions
    private fun metricsUiElementId(confirmationType: ConfirmationType): String? {
        // Identity proofing and account recovery map to null, so choosing them sends no tap
        // metric.
        return when (confirmationType) {
            is SMSConfirmationType -> "SMS OTP"
            is VoiceConfirmationType -> "Voice"
            is EmailConfirmationType -> "Email"
            is GoogleAuthenticatorConfirmationType -> "TOTP"
            is SmsOowConfirmationType -> "SMS OOW"
            is PasswordInputConfirmationType -> "Password"
            is CareConfirmationType -> "Contact Support"
            else -> null
        }
    }

    /**
     * Valid only between onViewCreated and onDestroyView; any other access throws a
     * NullPointerException.
     */
    private val binding: FragmentChallengeOptionsListBinding
        get() = _binding!!
    //endregion
}
