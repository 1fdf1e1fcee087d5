/*
 * Runs a server-driven sign-in or step-up flow: it asks the view model to evaluate which challenge
 * comes next, shows a sub-challenge fragment for the returned options, and after each
 * sub-challenge passes, evaluates again until the result is Passed. Results arrive either from
 * Config.initialEvaluateAuthResult, which lets onCreate skip the first network call, or from the
 * view model's evaluateAuthEvent. Both paths meet in onEvaluateAuthResult, which swaps the shown
 * sub-challenge or reports success or failure to the parent. State that must outlive fragment
 * recreation lives in the view model: whether the first evaluation ran, the last identifier info,
 * and whether a primary password option was shown.
 */
package com.intuit.spc.authorization.ui.challenge.evaluateauth

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.dto.AccountFilter
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.CaptchaCanceledException
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.handshake.internal.http.requests.EvaluateAuthResult
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.getSingleConfirmationTypeFromChallengeOption
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.ChallengeAnalyticsProvider
import com.intuit.spc.authorization.ui.challenge.challengeoptionslist.ChallengeOptionsListFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.CollectContactInfoChallengeFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.ContactInfoField
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.PasswordRequirementType
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.VerificationType
import com.intuit.spc.authorization.ui.challenge.consent.ConsentChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.GoogleAuthenticatorSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.OneTimePasswordSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SignInChallengeCodeSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.SignInChallengeCodeVerifier
import com.intuit.spc.authorization.ui.challenge.phoneproofing.PhoneProofingChallengeFragment
import com.intuit.spc.authorization.ui.challenge.selectaccount.SelectAccountChallengeFragment
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.verifypassword.VerifyPasswordChallengeFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import kotlinx.parcelize.Parcelize

/**
 * Provides a Challenge which orchestrates the most relevant challenge for a given user.
 *
 * This Challenge should be entered when sign-in/step-up processes are not determined to start with
 * a specific initial challenge and instead require EvaluateAuth call determine the initial
 * challenge.
 */
internal class EvaluateAuthChallengeFragment : BaseChallengeWithSubChallengesFragment<EvaluateAuthChallengeFragment.Config>(), ChallengeAnalyticsProvider {

    /**
     * Parcelable arguments read through fragmentConfig. When initialEvaluateAuthResult is set it
     * is handled as the first result instead of calling evaluate auth.
     * isIdentifierFirstEnhancedMFAChallengeFlow controls whether the primary password option is
     * preselected only once.
     */
    @Parcelize
    data class Config(
        val targetAal: Int?,
        val policies: List<Policy>?,
        val updatePasswordFlow: UpdatePasswordFlow,
        val evaluateAuthContext: EvaluateAuthContext,
        val initialEvaluateAuthResult: EvaluateAuthResult?,
        val accountIdentifier: AccountIdentifier?,
        val accountExclusionFilter: AccountFilter?,
        @StringRes val legalPrivacyTextResId: Int?,
        val isIdentifierFirstEnhancedMFAChallengeFlow: Boolean = false
    ) : Parcelable

    companion object {
        /**
         * Sets fragmentConfig before the fragment is used, so every lazy property below that reads
         * fragmentConfig sees the caller's config on first access.
         */
        fun newInstance(config: Config) =
            EvaluateAuthChallengeFragment().apply {
                fragmentConfig = config
            }
    }

    /**
     * Only ever holds 0 in this class, so initialChallengeLayout below returns 0.
     */
    private var layoutResId: Int = 0

    /**
     * Scoped to this fragment by ViewModelProvider(this), so its flags and LiveData survive
     * configuration changes while the fragment instance is recreated.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(EvaluateAuthChallengeModel::class.java) }

    /**
     * True for both SIGN_IN and IDENTIFIER_FIRST_SIGN_IN; enhancedMfaFlow is this same value,
     * passed to evaluate auth and to the update-password configs.
     */
    private val signInContext by lazy { (fragmentConfig.evaluateAuthContext == EvaluateAuthContext.SIGN_IN || fragmentConfig.evaluateAuthContext == EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN) }
    private val identifierFirstContext by lazy { (fragmentConfig.evaluateAuthContext == EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN) }
    private val enhancedMfaFlow by lazy { signInContext }

    override val initialChallengeLayout: Int get() {
        return layoutResId
    }

    /**
     * Only STEP_UP gets a help link; every other context passes null on to the sub-challenge
     * configs.
     */
    private val helpUrl by lazy {
        when (fragmentConfig.evaluateAuthContext) {
            EvaluateAuthContext.STEP_UP -> "https://accounts-help.example/questions/1726572-why-am-i-being-asked-to-update-or-enter-a-phone-number-or-password?jump_to=similar-questions"
            else -> null
        }
    }

    /**
     * Reads the host app's label from its ApplicationInfo. It falls back to "This app" when the
     * fragment has no context or when loading throws; in the throwing case the exception is
     * logged. Used only for the USERNAME_RESET message.
     */
    private val applicationName: String
        get() {
            return try {
                val context = context
                if (context != null) {
                    context.applicationInfo.loadLabel(context.packageManager).toString()
                } else {
                    "This app"
                }
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                "This app"
            }
        }

    /**
     * Maps the latest evaluate auth options to one sub-challenge fragment. More than one option,
     * or an empty list (singleOrNull returns null for both), yields the options list. Exactly one
     * option yields a fragment chosen by its type. The username from the last ChallengeRequired
     * result wins over the configured identifier, while isUserInput is still taken from the config
     * (false when none).
     */
    @Suppress("DEPRECATION")
    private fun createSubChallengeFragment(challengeOptions: List<ChallengeOption>): BaseChallengeFragment<*> {

        // Prefer the username returned by the last evaluate auth call
        val accountIdentifier = viewModel.temporaryUserIdentifierInfo
            ?.username
            ?.let { username ->
                AccountIdentifier(
                    username,
                    IdentifierType.USERNAME,
                    (fragmentConfig.accountIdentifier?.isUserInput) ?: false
                )
            } ?: fragmentConfig.accountIdentifier

        // Computed before the flag is updated, so it reflects options from earlier calls. Outside
        // the identifier-first enhanced flow it is always true. Example inside that flow: the
        // first options [PASSWORD primary, SMS_OTP] give pending true and the list preselects; the
        // flag becomes true, so the same options on a later evaluation give pending false.
        val primaryVerifyPasswordChallengePending = !fragmentConfig.isIdentifierFirstEnhancedMFAChallengeFlow || !viewModel.primaryVerifyPasswordChallengePresented

        // False when the options contain no PASSWORD entry or its primary is null.
        viewModel.primaryVerifyPasswordChallengePresented =
            challengeOptions.firstOrNull { it.type == AuthChallenge.PASSWORD }?.primary ?: false

        // Several options: let the user pick one of them
        val singleChallengeOptionOrNull = challengeOptions.singleOrNull()
            ?: return ChallengeOptionsListFragment.newInstance(
                ChallengeOptionsListFragment.Config(
                    challengeOptions,
                    SignInChallengeCodeVerifier(useClientCredentials = needsSecureDataRefresh()),
                    accountIdentifier,
                    needsSecureDataRefresh(),
                    forgotPasswordGoesToAccountRecovery = fragmentConfig.evaluateAuthContext != EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                    helpUrl,
                    fragmentConfig.legalPrivacyTextResId,
                    isIdentifierFirstEnhancedMFAChallengeFlow = fragmentConfig.isIdentifierFirstEnhancedMFAChallengeFlow,
                    selectPrimaryChallenge = primaryVerifyPasswordChallengePending
                )
            )

        // A null type throws. The when has no else branch, so every AuthChallenge value needs a
        // branch here, and adding one to the type requires updating this mapping.
        return when (singleChallengeOptionOrNull.type ?: throw Exception("Invalid challenge type")) {
            AuthChallenge.CONSENT_7216_TY18 -> {
                // Consent uses a fixed consent id and string resources; signInContext tells the
                // consent screen whether it runs during sign-in.
                ConsentChallengeFragment.newInstance(
                    ConsentChallengeFragment.Config(
                        ConsentType.INTUIT_BRANDING,
                        consentId = "CONSENT_7216_TY18",
                        R.string.irs_consent_7216_title,
                        R.string.irs_consent_7216_body,
                        R.string.consent_challenge_agree,
                        R.string.consent_challenge_decline,
                        signInContext
                    )
                )
            }
            // In identifier-first sign-in, forgotPasswordGoesToAccountRecovery is false; in every
            // other context it is true. The options-list configs below apply the same rule inline.
            AuthChallenge.PASSWORD -> {
                var forgotPasswordEnabled = true
                if (fragmentConfig.evaluateAuthContext == EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN) {
                    forgotPasswordEnabled = false
                }
                VerifyPasswordChallengeFragment.newInstance(
                    VerifyPasswordChallengeFragment.Config(
                        accountIdentifier,
                        helpUrl,
                        fragmentConfig.legalPrivacyTextResId,
                        useClientCredentials = needsSecureDataRefresh(),
                        forgotPasswordGoesToAccountRecovery = forgotPasswordEnabled
                    )
                )
            }
            // Uses the flow from the config, unlike COLLECT_PASSWORD below, which forces
            // UpdatePasswordFlow.COLLECT and passes helpUrl as well.
            AuthChallenge.PASSWORD_RESET -> {
                UpdatePasswordChallengeFragment.newInstance(
                    UpdatePasswordChallengeFragment.Config(
                        fragmentConfig.updatePasswordFlow,
                        singleChallengeOptionOrNull.accompaniedChallenges,
                        null,
                        enhancedMfaFlow,
                        null,
                        fragmentConfig.legalPrivacyTextResId
                    )
                )
            }
            // The single option is converted to a confirmation type; anything that is not a
            // ConfirmationCodeEntryType throws. GoogleAuthenticatorConfirmationType gets its own
            // sender, and every other code type gets SignInChallengeCodeSender with client
            // credentials when needsSecureDataRefresh() is true.
            AuthChallenge.SMS_OTP, AuthChallenge.EMAIL_OTP, AuthChallenge.VOICE_OTP, AuthChallenge.TIME_BASED_OTP -> {
                val confirmationType: ConfirmationType? = getSingleConfirmationTypeFromChallengeOption(
                    singleChallengeOptionOrNull, context
                )
                val confirmationTypeEntryType = confirmationType as? ConfirmationCodeEntryType
                    ?: throw Exception("")
                val sender: OneTimePasswordSender = when (confirmationTypeEntryType) {
                    is GoogleAuthenticatorConfirmationType -> GoogleAuthenticatorSender(
                        confirmationTypeEntryType
                    )
                    else -> SignInChallengeCodeSender(
                        confirmationTypeEntryType,
                        null,
                        useClientCredentials = needsSecureDataRefresh()
                    )
                }

                OneTimePasswordChallengeFragment.newInstance(
                    OneTimePasswordChallengeFragment.Config(
                        sender,
                        SignInChallengeCodeVerifier(useClientCredentials = needsSecureDataRefresh()),
                        editBehaviour = EditBehaviour.NotEditable
                    )
                )
            }
            // Phone proofing takes its help URL from the authorization client rather than from
            // helpUrl.
            AuthChallenge.SMS_OOW -> {
                PhoneProofingChallengeFragment.newInstance(
                    PhoneProofingChallengeFragment.Config(
                        authorizationClient._getPhoneProofingHelpUrlInternal()
                    )
                )
            }
            AuthChallenge.COLLECT_PASSWORD -> {
                UpdatePasswordChallengeFragment.newInstance(
                    UpdatePasswordChallengeFragment.Config(
                        UpdatePasswordFlow.COLLECT,
                        singleChallengeOptionOrNull.accompaniedChallenges,
                        null,
                        enhancedMfaFlow,
                        helpUrl,
                        fragmentConfig.legalPrivacyTextResId
                    )
                )
            }
            // Both types collect a required phone field. Only COLLECT_CONFIRM_RECOVERY_PHONE asks
            // for REQUIRED verification; COLLECT_RECOVERY_PHONE gets DEFAULT.
            AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE, AuthChallenge.COLLECT_RECOVERY_PHONE -> {
                fun verificationType(): VerificationType {
                    return when (singleChallengeOptionOrNull.type) {
                        AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE -> VerificationType.REQUIRED
                        else -> VerificationType.DEFAULT
                    }
                }
                createContactInfoFragment(
                    singleChallengeOptionOrNull.accompaniedChallenges,
                    getString(R.string.step_up_add_phone_title),
                    getString(R.string.step_up_add_phone_message),
                    MetricsScreenId.ADD_PHONE,
                    setOf<ContactInfoField>(ContactInfoField.Phone(true, verificationType())),
                    helpUrl,
                    singleChallengeOptionOrNull.type
                )
            }
            AuthChallenge.COLLECT_RECOVERY_EMAIL -> {
                createContactInfoFragment(
                    singleChallengeOptionOrNull.accompaniedChallenges,
                    getString(R.string.step_up_add_email_title),
                    getString(R.string.step_up_add_email_message),
                    MetricsScreenId.ADD_EMAIL,
                    setOf<ContactInfoField>(
                        ContactInfoField.Email(
                            true,
                            true
                        )
                    ),
                    helpUrl,
                    singleChallengeOptionOrNull.type
                )
            }
            // Offers email and phone together, both built with false as the first argument, and
            // the phone with VerificationType.NONE.
            AuthChallenge.COLLECT_RECOVERY_EMAIL_OR_PHONE -> {
                createContactInfoFragment(
                    singleChallengeOptionOrNull.accompaniedChallenges,
                    getString(R.string.step_up_update_info_title),
                    getString(R.string.step_up_update_info_message),
                    MetricsScreenId.ADD_EMAIL_OR_PHONE,
                    setOf<ContactInfoField>(
                        ContactInfoField.Email(
                            false,
                            true
                        ),
                        ContactInfoField.Phone(false, VerificationType.NONE)
                    ),
                    helpUrl,
                    singleChallengeOptionOrNull.type
                )
            }
            // The message is formatted with the host app's label, and a fixed learn-more link
            // replaces helpUrl.
            AuthChallenge.USERNAME_RESET -> {
                createContactInfoFragment(
                    singleChallengeOptionOrNull.accompaniedChallenges,
                    getString(R.string.step_up_update_username_title),
                    getString(
                        R.string.step_up_update_username_message,
                        applicationName
                    ),
                    MetricsScreenId.UPDATE_USER_ID,
                    setOf<ContactInfoField>(ContactInfoField.Username(true)),
                    "https://accounts-help.example/questions/1878089",
                    singleChallengeOptionOrNull.type
                )
            }
            // CARE shows the full options list even for a single option; the preselection
            // arguments take their defaults.
            AuthChallenge.CARE -> {
                ChallengeOptionsListFragment.newInstance(
                    ChallengeOptionsListFragment.Config(
                        challengeOptions,
                        SignInChallengeCodeVerifier(useClientCredentials = needsSecureDataRefresh()),
                        accountIdentifier,
                        needsSecureDataRefresh(),
                        forgotPasswordGoesToAccountRecovery = fragmentConfig.evaluateAuthContext != EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                        helpUrl,
                        fragmentConfig.legalPrivacyTextResId
                    )
                )
            }
            AuthChallenge.SELECT_ACCOUNT -> {
                SelectAccountChallengeFragment.newInstance(accountExclusionFilter = fragmentConfig.accountExclusionFilter)
            }
            // POST_AUTH_CHALLENGES, VOICE_OOW, IDENTITY_PROOFING and CAPTCHA all throw here. The
            // exception leaves onEvaluateAuthResult before addSubChallengeFragment runs, after the
            // old sub-challenge has already been removed.
            AuthChallenge.POST_AUTH_CHALLENGES -> {
                // not supported
                throw Exception("Invalid challenge type")
            }
            // Shows the full options list, the same as CARE.
            AuthChallenge.AR_OOW_KBA -> {
                // use ChallengeOptionsListFragment to display the KBA options
                ChallengeOptionsListFragment.newInstance(
                    ChallengeOptionsListFragment.Config(
                        challengeOptions,
                        SignInChallengeCodeVerifier(useClientCredentials = needsSecureDataRefresh()),
                        accountIdentifier,
                        needsSecureDataRefresh(),
                        forgotPasswordGoesToAccountRecovery = fragmentConfig.evaluateAuthContext != EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                        helpUrl,
                        fragmentConfig.legalPrivacyTextResId
                    )
                )
            }
            AuthChallenge.VOICE_OOW -> {
                // not supported
                throw Exception("Invalid challenge type")
            }
            AuthChallenge.IDENTITY_PROOFING -> {
                // not supported
                throw Exception("Invalid challenge type")
            }
            AuthChallenge.CAPTCHA -> {
                // not supported
                throw Exception("Invalid challenge type")
            }
        }
    }

    /**
     * Builds a contact-info collection screen and derives whether, and when, a password must also
     * be set from the PASSWORD option that accompanies the challenge.
     */
    private fun createContactInfoFragment(
        accompaniedChallenges: List<ChallengeOption>?,
        title: String,
        message: String,
        metricsScreenId: MetricsScreenId,
        fields: Set<ContactInfoField>,
        learnMoreUrl: String?,
        authChallenge: AuthChallenge?
    ): CollectContactInfoChallengeFragment {

        // Null when there are no accompanied challenges, no PASSWORD entry among them, or no grace
        // period on it.
        val gracePeriodMillis = accompaniedChallenges
            ?.find { it.type == AuthChallenge.PASSWORD }
            ?.gracePeriodMillis
        // Examples: null gives None; 30000 gives AfterMillis(30000); 0 or any negative value gives
        // Immediately.
        val passwordRequirementType = when {
            gracePeriodMillis == null -> {
                PasswordRequirementType.None
            }
            gracePeriodMillis > 0L -> {
                PasswordRequirementType.AfterMillis(gracePeriodMillis)
            }
            else -> {
                PasswordRequirementType.Immediately
            }
        }

        // Every caller passes singleChallengeOptionOrNull.type, which has already been checked for
        // null, so the !! below holds for these call sites.
        return CollectContactInfoChallengeFragment.newInstance(
            CollectContactInfoChallengeFragment.Config(
                title = title,
                message = message,
                metricsScreenId = metricsScreenId,
                fields = fields,
                passwordRequirementType = passwordRequirementType,
                learnMoreUrl = learnMoreUrl,
                legalPrivacyTextResId = fragmentConfig.legalPrivacyTextResId,
                authChallenge = authChallenge!!
            )
        )
    }

    /**
     * Starts the asynchronous call; its result comes back through viewModel.evaluateAuthEvent,
     * which onCreate observes. It passes the redirect URL from the client configuration and
     * enhancedMfaFlow.
     */
    private fun performEvaluateAuth(useClientCredentials: Boolean) {
        viewModel.evaluateAuthAsync(
            authorizationClient,
            fragmentConfig.targetAal,
            fragmentConfig.policies,
            authorizationClient.configurationUtilInternal.redirectUrl,
            enhancedMfaFlow,
            useClientCredentials
        )
    }
    /**
     * True only in identifier-first sign-in while secure data holds no access token, read inside
     * transactionBlocking. Each caller evaluates it afresh because a passed sub-challenge may have
     * stored a token since the previous call.
     */
    private fun needsSecureDataRefresh(): Boolean {
        return identifierFirstContext && authorizationClient.secureDataInternal.transactionBlocking {
            accessToken
        } == null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in every onCreate with the fragment as lifecycle owner, so a recreated
        // fragment receives results of calls started before the recreation.
        viewModel.evaluateAuthEvent.observe(this) { result ->
            onEvaluateAuthResult(result)
        }

        // The view-model flag keeps recreation from repeating the first evaluation. An initial
        // result from the config is handled at once without a progress dialog. The elvis branch
        // runs only when that result is null, because let returns Unit otherwise, and then shows
        // progress before the network call.
        if (!viewModel.didPerformInitialEvaluateAuth) {
            viewModel.didPerformInitialEvaluateAuth = true

            fragmentConfig.initialEvaluateAuthResult
                ?.let { result ->
                    onEvaluateAuthResult(AsyncResult.Success(result))
                } ?: showProgressDialog().also {
                performEvaluateAuth(needsSecureDataRefresh())
            }
        }
    }

    /**
     * The current sub-challenge is always removed. Only PostAuthChallenges starts another
     * evaluation; any other kind leaves no sub-challenge on screen.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {

        removeSubChallengeFragment()

        when (additionalChallenge) {
            // Post auth challenges trigger another evaluate auth call
            is AdditionalChallenge.PostAuthChallenges -> performEvaluateAuth(needsSecureDataRefresh())
        }
    }

    override fun onSubChallengeFailed() {
        notifyChallengeFailed()
    }

    /**
     * Password-type passes publish true to passwordChallengeCompleted for observers. Every pass,
     * whatever its type, triggers another evaluation to find the next step.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        when (challengeType) {
            AuthChallenge.PASSWORD, AuthChallenge.PASSWORD_RESET, AuthChallenge.COLLECT_PASSWORD -> {
                viewModel.passwordChallengeCompleted.value = true
            }
            else -> {}
        }
        performEvaluateAuth(needsSecureDataRefresh())
    }

    /**
     * Single handler for both the config result and view-model results. ChallengeRequired stores
     * the identifier info that createSubChallengeFragment reads next, then replaces the
     * sub-challenge. Passed publishes the identifier info and leaves the progress dialog up for
     * the parent. Errors dismiss progress first.
     */
    private fun onEvaluateAuthResult(asyncResult: AsyncResult<EvaluateAuthResult>) {
        when(asyncResult) {
            is AsyncResult.Success -> {
                when (val result = asyncResult.result) {
                    is EvaluateAuthResult.ChallengeRequired -> {
                        viewModel.temporaryUserIdentifierInfo = result.userIdentifierInfo
                        dismissProgressDialog()

                        removeSubChallengeFragment()

                        addSubChallengeFragment(createSubChallengeFragment(result.challengeOptions))
                    }
                    is EvaluateAuthResult.Passed -> {
                        viewModel.userIdentifierInfo.value = result.userIdentifierInfo
                        // Keep progress showing
                        notifyChallengePassed()
                    }
                }
            }
            is AsyncResult.Error -> {
                dismissProgressDialog()
                // A canceled captcha fails without a dialog. Any other error shows its localized
                // message, and the challenge fails only when that dialog's callback runs.
                when (asyncResult.exception) {
                    is CaptchaCanceledException -> {
                        // If we're responding to a user canceling the captcha, silently propagate the event
                        notifyChallengeFailed()
                    }
                    else -> {
                        val message = asyncResult.exception.localizedMessage
                        showCancelableDialog(
                            getString(R.string.default_error), message
                        ) {
                            notifyChallengeFailed()
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets a parent follow the final identifier info, which is set only on Passed. Observer<in
     * UserIdentifierInfo> also accepts observers of a supertype.
     */
    fun observeUserIdentifierInfo(lifecycleOwner: LifecycleOwner, observer: Observer<in UserIdentifierInfo>) =
        viewModel.userIdentifierInfo.observe(lifecycleOwner, observer)

    /**
     * Emits true after a PASSWORD, PASSWORD_RESET or COLLECT_PASSWORD sub-challenge passes.
     */
    fun observePasswordChallengeCompleted(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) =
        viewModel.passwordChallengeCompleted.observe(lifecycleOwner, observer)

    /**
     * Adds analytics attributes only when they have values. Policies are sorted by name and joined
     * with the default ", " separator: policies named B and A give "A, B". An empty or null list
     * is omitted, and a target AAL of 2 becomes "2". Returns a read-only copy.
     */
    override fun provideAdditionalScreenAttributes(): Map<MetricsAttributeName, String> {
        val additionalScreenAttributes = mutableMapOf<MetricsAttributeName, String>()

        fragmentConfig.policies
            ?.let { policies ->
                if (policies.isNotEmpty()) {
                    additionalScreenAttributes[MetricsAttributeName.POLICIES] = policies.sortedBy { it.name }.joinToString { it.name }
                }
            }
        fragmentConfig.targetAal
            ?.let {
                additionalScreenAttributes[MetricsAttributeName.TARGET_AAL] = "$it"
            }

        return additionalScreenAttributes.toMap()
    }
}
