/*
 * Runs the identifier-first sign-in screen: the user either picks the previously signed-in account
 * (the known-device page) or enters a phone number or an email/username, and the fragment then
 * starts an evaluate-auth request or a FIDO check. A sign-in tap goes through signIn, which either
 * adds a FidoAuthFragment or calls evaluateAuth. evaluateAuth stores the identifier in the screen
 * ViewModel and starts the request, and its result comes back through onEvaluateAuthComplete. A
 * success adds an EvaluateAuthChallengeFragment as a sub-challenge, and the base class's
 * onSubChallengePassed/Failed/Aborted callbacks finish the flow. The view binding is only valid
 * from onViewCreated to onDestroyView, and the ViewModel's page LiveData decides which of the two
 * layouts is visible.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import androidx.browser.customtabs.CustomTabsCallback
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.tabs.TabLayout
import com.intuit.iip.common.IdentityNamespace
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.android.auth.FidoAuthFragment
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.BiometricType
import com.intuit.spc.authorization.biometric.defaultBiometricType
import com.intuit.spc.authorization.databinding.FragmentSignInIdentifierFirstBinding
import com.intuit.spc.authorization.dto.AccountFilter
import com.intuit.spc.authorization.dto.AccountIdentifierGroup
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.requests.EvaluateAuthResult
import com.intuit.spc.authorization.handshake.internal.security.deleteTokenDataAsync
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeModel
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment
import com.intuit.spc.authorization.ui.common.OneIntuitAccountLogoItem
import com.intuit.spc.authorization.ui.common.ShakeDetector
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate
import com.intuit.spc.authorization.ui.signin.showSupportDebugButton
import kotlinx.parcelize.Parcelize
import java.io.UnsupportedEncodingException
import java.util.ArrayList

class IdentifierFirstSignInFragment : BaseChallengeWithSubChallengesFragment<IdentifierFirstSignInFragment.Config>() {
    companion object {
        // Phone number used once to prefill the phone input, then cleared
        var phoneNumberPrefill: String? = null

        /**
         * Namespace sent in the policy when the caller passes no namespace id, for example when
         * authorizationClient.namespaceId is null.
         */
        private val defaultNamespaceId = IdentityNamespace.INTUIT_CUSTOMER.namespaceId

        /**
         * Builds a list with a single IDENTIFIER_FIRST policy holding three attributes: the raw
         * identifier, the namespace, and the identifier types the server should try. For example,
         * a USERNAME_OR_EMAIL identifier with a null namespace gives the default namespace id and
         * "username,email". The when is an expression with no else, so the compiler forces a new
         * IdentifierType to be mapped here.
         */
        fun getIdentifierFirstPolicyList(
            accountIdentifier: AccountIdentifier,
            namespaceId: String? = null,
        ): List<Policy> {
            return listOf(
                Policy(
                    "IDENTIFIER_FIRST",
                    listOf(
                        Policy.Attribute("identifier", accountIdentifier.identifier),
                        Policy.Attribute("namespaceId", namespaceId ?: defaultNamespaceId),
                        Policy.Attribute(
                            "identifierTypes",
                            when (accountIdentifier.type) {
                                IdentifierType.USERNAME_OR_EMAIL -> "username,email"
                                IdentifierType.USERNAME -> "username"
                                IdentifierType.PHONE -> "phone"
                            },
                        ),
                    ),
                ),
            )
        }

        /**
         * Stores the config through the base class's fragmentConfig property, which the setup
         * methods read once the view exists, so instances should come from this factory and not
         * from the bare constructor.
         */
        fun newInstance(
            config: Config,
        ): IdentifierFirstSignInFragment {
            val fragment = IdentifierFirstSignInFragment()
            fragment.fragmentConfig = config
            return fragment
        }
    }

    /**
     * Parcelable so it can be kept with the fragment. Several fields seed the UI: usernameOverride
     * and accountIdentifierGroup prefill the inputs, and the two show flags toggle the Google and
     * sign-up sections. defaultPhoneNumberCountryCodes is passed on after a sub-challenge passes.
     */
    @Parcelize
    data class Config(
        val appDisplayName: String,
        val productLogos: List<OneIntuitAccountLogoItem>,
        val showSignInWithGoogle: Boolean,
        val showSignUpOption: Boolean,
        val usernameOverride: String?,
        val accountIdentifierGroup: AccountIdentifierGroup?,
        val accountExclusionFilter: AccountFilter?,
        val defaultPhoneNumberCountryCodes: List<String>?,
        val loggingAuthorityProvider: String?,
        val isEnhancedMFAChallengeFlow: Boolean,
    ) : Parcelable

    /**
     * Set in onViewCreated and cleared in onDestroyView. viewBinding throws a NullPointerException
     * if it is read outside that window, for example from a delayed callback that runs after the
     * view is gone.
     */
    private var binding: FragmentSignInIdentifierFirstBinding? = null

    private val viewBinding
        get() = binding!!

    @LayoutRes
    override val initialChallengeLayout = R.layout.fragment_sign_in_identifier_first

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the page, the pending
     * accountIdentifier, isPhoneValid and passwordChallengeCompleted survive configuration changes
     * while the view is rebuilt.
     */
    private val identifierFirstViewModel: IdentifierFirstSignInViewModel by lazy {
        ViewModelProvider(this)[IdentifierFirstSignInViewModel::class.java]
    }

    /**
     * Runs the evaluate-auth request. Its evaluateAuthEvent is observed at the end of
     * onViewCreated and feeds onEvaluateAuthComplete.
     */
    private val evaluateAuthViewModel: EvaluateAuthChallengeModel by lazy {
        ViewModelProvider(this)[EvaluateAuthChallengeModel::class.java]
    }

    /**
     * Built on first use from the sign-in screen id and the client's offering id. It is shared by
     * every tap and screen-load metric on this screen.
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.SIGN_IN.value,
            authorizationClient.offeringId,
        )
    }

    /**
     * Created lazily with requireActivity(), so its first access must happen while the fragment is
     * attached. onCreate is that first access. The numeric arguments are passed to ShakeDetector
     * unchanged.
     */
    private val shakeDetector: ShakeDetector by lazy {
        ShakeDetector(
            requireActivity(),
            15.0,
            1500,
            500,
        )
    }

    /**
     * Created lazily on first access. setupGoogleSignIn uses it when the Google button is shown,
     * and onDestroy uses it to unbind the custom tabs service. It reads the sign-in URL and
     * failure handling from the anonymous client below.
     */
    private val googleSsoResource: ExternalIdentitySSOResource by lazy {
        ExternalIdentitySSOResource(
            object : ExternalIdentitySSOResource.IExternalIdentitySSOClient {
                // The getter builds a new GoogleSsoCustomTabsCallback on every read, not one
                // shared instance.
                override val customTabsCallback: CustomTabsCallback
                    get() = GoogleSsoCustomTabsCallback()

                // Returns null instead of propagating when building the Google sign-in URL throws
                // UnsupportedEncodingException.
                override val externalIdentitySignInUrl: String? get() {
                    return try {
                        authorizationClientActivityInteraction.authorizationClient
                            .retrieveGoogleSignInUrlInternal()
                    } catch (e: UnsupportedEncodingException) {
                        null
                    }
                }

                // Reports the failure twice: a local sign-in-failure broadcast carrying the
                // exception for listeners outside this screen, then an alert dialog tagged
                // "UnableToSignInAlertDialog" for the user.
                override fun onExternalIdentitySSOInitializationFailure(exception: Exception) {
                    authorizationClientActivityInteraction.sendLocalBroadcast(
                        Intent("ACTION_ON_SIGN_IN_FAILURE").putExtra("KEY_EXCEPTION", exception),
                    )
                    authorizationClientActivityInteraction.presentAlertDialog(
                        bundleOf(
                            "ARG_ALERT_DIALOG_TITLE_RES_ID" to R.string.sign_in_failure,
                            "ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE" to getString(R.string.webview_error_message_text),
                            "ARG_ALERT_EXCEPTION_OBJECT" to exception,
                        ),
                        null,
                        "UnableToSignInAlertDialog",
                    )
                }
            },
            authorizationClientActivityInteraction,
            requireActivity(),
        )
    }

    /**
     * Needs evaluateAuth to have stored accountIdentifier in the ViewModel before the request
     * started. The !! throws if an event arrives without it. The ViewModel copy is used because
     * the result can arrive after a configuration change.
     */
    private fun onEvaluateAuthComplete(asyncResult: AsyncResult<EvaluateAuthResult>) {
        val accountIdentifier = identifierFirstViewModel.accountIdentifier!!
        when (asyncResult) {
            is AsyncResult.Success -> {
                // On success, loading stays on and the flow continues in an
                // EvaluateAuthChallengeFragment. It gets the same policy list the request used,
                // rebuilt from the stored identifier, plus the server result, the exclusion filter
                // and the enhanced-MFA flag.
                addSubChallengeFragment(
                    EvaluateAuthChallengeFragment.newInstance(
                        EvaluateAuthChallengeFragment.Config(
                            authorizationClient.targetAAL,
                            getIdentifierFirstPolicyList(
                                accountIdentifier,
                                authorizationClient.namespaceId,
                            ),
                            UpdatePasswordFlow.SIGN_IN,
                            EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                            asyncResult.result,
                            when (accountIdentifier.type) {
                                // Phone identifiers are shown to the child fragment as a masked
                                // number formatted for the device locale's country. The
                                // isUserInput flag is kept, and the raw number still goes into the
                                // policy list above.
                                IdentifierType.PHONE -> {
                                    val phoneNumber = PhoneInputUtil.formatMaskedPhoneNumberForCountry(
                                        accountIdentifier.identifier,
                                        CommonUtil.getCurrentLocale(requireContext()).country,
                                    )
                                    AccountIdentifier(phoneNumber, accountIdentifier.type, accountIdentifier.isUserInput)
                                }

                                IdentifierType.USERNAME_OR_EMAIL, IdentifierType.USERNAME -> {
                                    accountIdentifier
                                }
                            },
                            fragmentConfig.accountExclusionFilter,
                            null,
                            fragmentConfig.isEnhancedMFAChallengeFlow,
                        ),
                    ),
                )
            }

            is AsyncResult.Error -> {
                // Loading is cleared before any feedback so the inputs can be used again, and the
                // failure is broadcast whatever its cause.
                hideLoading()

                authorizationClientActivityInteraction.sendLocalBroadcast(
                    Intent("ACTION_ON_SIGN_IN_FAILURE").putExtra("KEY_EXCEPTION", asyncResult.exception),
                )

                // Only an IUSServiceException whose errorType is USER_NOT_FOUND counts. Any other
                // exception, including other server error types, takes the generic branch below.
                val isUserNotFoundException = asyncResult.exception is IUSServiceException &&
                    asyncResult.exception.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND

                // On the identifier-entry page an unknown user gets targeted feedback: a dialog
                // for phone numbers, or an inline error on the email/username field that
                // afterTextChanged clears on the next edit. On the known-device page the stored
                // account is unknown, so a dialog explains that instead.
                if (identifierFirstViewModel.page.value is IdentifierFirstSignInViewModel.Page.IdentifierFirst && isUserNotFoundException) {
                    when (accountIdentifier.type) {
                        IdentifierType.PHONE ->
                            showCancelableDialog(
                                getString(R.string.sign_in_failure),
                                getString(R.string.identifier_first_user_not_found_phone),
                            )

                        IdentifierType.USERNAME_OR_EMAIL, IdentifierType.USERNAME ->
                            viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.error =
                                getString(R.string.identifier_first_user_not_found_email_or_username)
                    }
                } else {
                    // The generic dialog shows the known-user text for USER_NOT_FOUND off the
                    // identifier page, and otherwise the exception's localizedMessage, which may
                    // be null.
                    val message = if (isUserNotFoundException) {
                        getString(R.string.identifier_first_known_user_not_found)
                    } else {
                        asyncResult.exception.localizedMessage
                    }

                    showCancelableDialog(
                        getString(R.string.sign_in_failure),
                        message,
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Puts the cursor at the end of the prefilled text, then selects tab 1 so the setupTabs
     * listener shows the email/username field. TabLayout only calls onTabSelected when the
     * selection actually changes.
     */
    private fun setEmailOrUsername(emailOrUsername: String?) {
        viewBinding.identifierFirstLayout.emailOrUsernameEditText.run {
            setText(emailOrUsername)
            setSelection(text?.length ?: 0)
        }

        viewBinding.identifierFirstLayout.identifierTabLayout.selectTab(1)
    }

    /**
     * Wraps the index lookup so callers can select a tab by position.
     */
    private fun TabLayout.selectTab(index: Int) {
        selectTab(getTabAt(index))
    }

    /**
     * A disabled button is dimmed to the primary_button_passive_alpha fraction, read with base 1
     * and parent base 1, and an enabled one is fully opaque.
     */
    private fun setSignInButtonEnabled(enabled: Boolean) {
        viewBinding.identifierFirstLayout.signInButton.run {
            alpha =
                if (enabled) 1f else resources.getFraction(R.fraction.primary_button_passive_alpha, 1, 1)
            isEnabled = enabled
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    private fun setDebugButtonVisible(boolean: Boolean) {
        viewBinding.hiddenDebugButtonTV.setVisibility(if (boolean) View.VISIBLE else View.GONE)
    }

    /**
     * Shows loading before branching, so each path must later call hideLoading or move to another
     * screen. Only the known-device row passes allowBiometricAuth = true. When allowed, biometric
     * locking wins over screen locking, and with neither enabled the request goes straight to
     * evaluateAuth.
     */
    private fun signIn(
        accountIdentifier: AccountIdentifier,
        allowBiometricAuth: Boolean,
    ) {
        showLoading()

        if (allowBiometricAuth) {
            when {
                authorizationClient.isBiometricLockingEnabledInternal() -> showFidoAuth(FidoAuthenticatorType.BIOMETRIC)
                authorizationClient.isScreenLockingEnabledInternal() -> showFidoAuth(FidoAuthenticatorType.SCREEN_LOCK)
                else -> evaluateAuth(accountIdentifier)
            }
        } else {
            evaluateAuth(accountIdentifier)
        }
    }

    /**
     * Clears stored token data asynchronously before a new attempt, then records the identifier
     * that onEvaluateAuthComplete will read. Storing it must come before evaluateAuthAsync, or a
     * fast result would find no identifier.
     */
    private fun evaluateAuth(accountIdentifier: AccountIdentifier) {
        authorizationClient.secureDataInternal.deleteTokenDataAsync()

        identifierFirstViewModel.accountIdentifier = accountIdentifier

        evaluateAuthViewModel.evaluateAuthAsync(
            authorizationClient,
            authorizationClient.targetAAL,
            getIdentifierFirstPolicyList(
                accountIdentifier,
                authorizationClient.namespaceId,
            ),
            authorizationClient.configurationUtilInternal.redirectUrl,
            true,
            true,
        )
    }

    /**
     * Adds the FIDO fragment without a container or tag, so it has no view slot here. Its result
     * is picked up by the observer that onAttachFragment registers when it attaches.
     */
    private fun showFidoAuth(fidoAuthenticatorType: FidoAuthenticatorType) {
        childFragmentManager.beginTransaction()
            .add(
                FidoAuthFragment.newInstance(
                    fidoAuthenticatorType,
                    MetricsScreenId.SIGN_IN,
                    true,
                ),
                null,
            )
            .commit()
    }

    /**
     * On the phone tab the state comes from isPhoneValid, which phoneNumberChanged keeps current.
     * On the email/username tab any non-blank text enables the button, so "  " leaves it disabled.
     */
    private fun updateSignInButtonState() {
        if (viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible) {
            setSignInButtonEnabled(identifierFirstViewModel.isPhoneValid)
        } else {
            setSignInButtonEnabled(!viewBinding.identifierFirstLayout.emailOrUsernameEditText.text?.toString().isNullOrBlank())
        }
    }

    /**
     * The order of checks matters. A pending sub-challenge on the child back stack is popped by
     * the base class first. Next, on the identifier page with a stored username, the running
     * evaluate-auth is cancelled and the known-device page is restored. Otherwise the tap is
     * logged, the activity is asked to finish, and a back-button broadcast goes out.
     */
    override fun backButtonClicked(v: ImageButton?) {
        val username = authorizationClient.username

        if (childFragmentManager.backStackEntryCount > 0) {
            super.backButtonClicked(v)
        } else if (identifierFirstViewModel.page.value is IdentifierFirstSignInViewModel.Page.IdentifierFirst && username != null) {
            evaluateAuthViewModel.cancelEvaluateAuth()
            identifierFirstViewModel.page.value = createKnownDevicePage(username)
            hideLoading()
        } else {
            metricsContext.broadcastTap("Cancel")
            authorizationClientActivityInteraction.activityShouldFinish(this)
            authorizationClientActivityInteraction.sendLocalBroadcast(Intent("ACTION_ON_SIGN_IN_BACK_BUTTON"))
        }
    }

    /**
     * The debug button starts hidden unless the testing configuration forces it. A shake can
     * reveal it (see onCreate), and after one use it hides itself again unless forced.
     */
    private fun setupDebugButton() {
        if (authorizationClient.testingConfiguration.forceDisplaySecretDebugButton) {
            setDebugButtonVisible(true)
        } else {
            setDebugButtonVisible(false)
        }

        InstrumentationCallbacks.setOnClickListenerCalled(
            viewBinding.hiddenDebugButtonTV,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A null loggingAuthorityProvider is passed as an empty string.
                    showSupportDebugButton(
                        FlightRecorder.getDeviceInfo(),
                        fragmentConfig.loggingAuthorityProvider.orEmpty(),
                        appNameFromInfo,
                        getApplicationDisplayName(),
                    )
                    if (!authorizationClient.testingConfiguration.forceDisplaySecretDebugButton) {
                        setDebugButtonVisible(false)
                    }
                }
            },
        )
    }

    /**
     * The field starts hidden because the phone tab is shown first. selecting tab 1 is what
     * reveals it.
     */
    private fun setupEmailOrUsernameField() {
        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isVisible = false

        viewBinding.identifierFirstLayout.emailOrUsernameEditText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // The keyboard Go action signs in with the trimmed text as USERNAME_OR_EMAIL and
                // no biometric option. Returning true consumes the action, and any other action
                // falls through to default handling.
                EditorInfo.IME_ACTION_GO -> {
                    signIn(
                        AccountIdentifier(
                            viewBinding.identifierFirstLayout.emailOrUsernameEditText.text
                                .toString()
                                .trim(),
                            IdentifierType.USERNAME_OR_EMAIL,
                            true,
                        ),
                        allowBiometricAuth = false,
                    )
                    true
                }

                else -> false
            }
        }

        viewBinding.identifierFirstLayout.emailOrUsernameEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Any edit clears an earlier user-not-found error and re-evaluates whether the
                // sign-in button can be used.
                override fun afterTextChanged(s: Editable?) {
                    viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.error = null
                    updateSignInButtonState()
                }
            },
        )

        // Focus and click both scroll the form, because tapping a field that already has focus
        // does not fire a focus change. The focus listener is removed again in onDestroyView.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(
            viewBinding.identifierFirstLayout.emailOrUsernameEditText,
            object : View.OnFocusChangeListener {
                override fun onFocusChange(
                    v: View?,
                    hasFocus: Boolean,
                ) {
                    if (hasFocus) {
                        scrollToFormBottom()
                    }
                }
            },
        )

        InstrumentationCallbacks.setOnClickListenerCalled(
            viewBinding.identifierFirstLayout.emailOrUsernameEditText,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    scrollToFormBottom()
                }
            },
        )
    }

    /**
     * Tabs are wired before the inputs so that tab-driven visibility is in place, and the button
     * state is computed last so it reflects any prefilled phone number.
     */
    private fun setupViews() {
        setupTabs()
        setupPhoneInput()
        setupEmailOrUsernameField()

        setupSignInButton()

        setupDebugButton()

        updateSignInButtonState()
    }

    /**
     * Posts to the main looper with a 200 ms delay, so the formContainer bottom is read when the
     * callback runs rather than at the time of the call.
     */
    private fun scrollToFormBottom() {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                authorizationClientActivityInteraction.scrollToYPosition(
                    viewBinding.identifierFirstLayout.formContainer.bottom,
                    true,
                )
            },
            200,
        )
    }

    /**
     * Runs each time the page observer delivers a KnownDevice page, replacing the earlier click
     * listeners. The listeners read the page object captured here, so the latest page's identifier
     * is the one signed in.
     */
    private fun setupKnownDevice(knownDevice: IdentifierFirstSignInViewModel.Page.KnownDevice) {
        viewBinding.knownDeviceLayout.lastSignedInUsernameTextView.text = knownDevice.displayName

        updateLastSignedInIcon()

        InstrumentationCallbacks.setOnClickListenerCalled(
            viewBinding.knownDeviceLayout.lastSignedInUserLayout,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    metricsContext.broadcastTap("Sign In as Previously Signed-in User")
                    // The only caller that allows biometric or screen-lock auth, since a known
                    // account is being resumed.
                    signIn(knownDevice.accountIdentifier, allowBiometricAuth = true)
                }
            },
        )

        InstrumentationCallbacks.setOnClickListenerCalled(
            viewBinding.knownDeviceLayout.useAnotherAccountLayout,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    metricsContext.broadcastTap("Use another account")
                    // Setting the page lets the onViewCreated observer swap the layouts. From
                    // there, back returns to this page while a username is stored.
                    identifierFirstViewModel.page.value = IdentifierFirstSignInViewModel.Page.IdentifierFirst
                }
            },
        )
    }

    /**
     * The icon hints at the unlock method signIn will use: a biometric-specific icon when
     * biometric locking is on (falling back to the default icon for unlisted types), a screen-lock
     * icon when only screen locking is on, and the default icon otherwise. It is refreshed after a
     * FIDO failure.
     */
    private fun updateLastSignedInIcon() {
        when {
            authorizationClient.isBiometricLockingEnabledInternal() -> viewBinding.knownDeviceLayout.lastSignedInUserIconImageView.setImageResource(
                when (requireContext().defaultBiometricType) {
                    BiometricType.FINGERPRINT -> R.drawable.auth3_profile_fingerprint
                    BiometricType.FACE -> R.drawable.auth3_profile_face
                    BiometricType.SCREEN_LOCK -> R.drawable.auth3_profile_screen_lock
                    else -> R.drawable.auth3_profile_default
                },
            )

            authorizationClient.isScreenLockingEnabledInternal() -> viewBinding.knownDeviceLayout.lastSignedInUserIconImageView.setImageResource(
                R.drawable.auth3_profile_screen_lock,
            )

            else -> viewBinding.knownDeviceLayout.lastSignedInUserIconImageView.setImageResource(
                R.drawable.auth3_profile_default,
            )
        }
    }

    private fun setupLegalText() {
        configureLegalLinks(
            viewBinding.legalText.legalPrivacyTv,
            viewBinding.legalText.updatedOnTextView,
            getString(R.string.sign_in_license_privacy),
        )
    }

    /**
     * The animation view receives the logos as their enum ordinals, so reordering
     * OneIntuitAccountLogoItem changes which logos appear.
     */
    private fun setupProductLogos() {
        viewBinding.oneIntuitAnimationView.configure(
            fragmentConfig.productLogos.map { it.ordinal }.toIntArray(),
            fragmentConfig.appDisplayName,
            true,
        )
    }

    /**
     * A one-time prefill from the companion takes precedence over the config's phone, and it is
     * cleared right after use so that later view recreations fall back to the config. The value
     * may be null and is passed through as is.
     */
    private fun setupPhoneInput() {
        with(phoneNumberPrefill ?: fragmentConfig.accountIdentifierGroup?.phone) {
            viewBinding.identifierFirstLayout.identifierPhoneInputView.setPhoneNumber(this)
        }
        phoneNumberPrefill = null

        viewBinding.identifierFirstLayout.identifierPhoneInputView.setVerificationAllowed(false)
        viewBinding.identifierFirstLayout.identifierPhoneInputView.labelShown = false
        viewBinding.identifierFirstLayout.identifierPhoneInputView.setEditTextHint(R.string.sign_up_phone)
        viewBinding.identifierFirstLayout.identifierPhoneInputView.customErrorMessageResId = R.string.invalid_phone_required
        viewBinding.identifierFirstLayout.identifierPhoneInputView.delegate =
            object : PhoneInputDelegate {

                // Returns true in both branches, so the editor action is consumed. A valid number
                // signs in. Otherwise clearing and then requesting focus puts the cursor back in
                // the field so the user can correct it.
                override fun handlePhoneEditorAction(actionId: BaseAuthorizationClientActivityFragment.EditFieldType): Boolean {
                    if (identifierFirstViewModel.isPhoneValid && viewBinding.identifierFirstLayout.identifierPhoneInputView.getUnformattedNumber() != null) {
                        signIn(
                            accountIdentifier = AccountIdentifier(
                                viewBinding.identifierFirstLayout.identifierPhoneInputView.getUnformattedNumber()!!,
                                IdentifierType.PHONE,
                                isUserInput = true,
                            ),
                            allowBiometricAuth = false,
                        )
                    } else {
                        viewBinding.identifierFirstLayout.identifierPhoneInputView.clearEditTextFocus()
                        viewBinding.identifierFirstLayout.identifierPhoneInputView.requestEditTextFocus()
                    }
                    return true
                }

                override fun onPhoneFocusOut(
                    phone: CharSequence,
                    wasAutoFilled: Boolean,
                ) {
                }

                override fun phoneNumberChanged(
                    isValid: Boolean,
                    selectedCountry: Country,
                    unformattedNumber: String,
                ) {
                    // An empty number never counts as valid, even if the input reports it as
                    // valid.
                    identifierFirstViewModel.isPhoneValid = isValid && unformattedNumber.isNotEmpty()

                    updateSignInButtonState()
                }
            }
    }

    /**
     * The phone number is used when the phone input is visible and yields a number. Otherwise the
     * trimmed email/username text is sent as USERNAME_OR_EMAIL. Button sign-ins never allow
     * biometric auth.
     */
    private fun setupSignInButton() {
        InstrumentationCallbacks.setOnClickListenerCalled(
            viewBinding.identifierFirstLayout.signInButton,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    metricsContext.broadcastTap("Bottom Button")
                    signIn(
                        if (viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible && viewBinding.identifierFirstLayout.identifierPhoneInputView.getUnformattedNumber() != null) {
                            AccountIdentifier(
                                viewBinding.identifierFirstLayout.identifierPhoneInputView.getUnformattedNumber()!!,
                                IdentifierType.PHONE,
                                isUserInput = true,
                            )
                        } else {
                            AccountIdentifier(
                                viewBinding.identifierFirstLayout.emailOrUsernameEditText.text.toString().trim(),
                                IdentifierType.USERNAME_OR_EMAIL,
                                isUserInput = true,
                            )
                        },
                        allowBiometricAuth = false,
                    )
                }
            },
        )
    }

    private fun setupSignUp() {
        // When sign-up is disabled the layout is hidden and no listener is set. When enabled, a
        // tap finishes this activity and broadcasts the sign-up request for the host to handle.
        if (!fragmentConfig.showSignUpOption) {
            viewBinding.signUpLayout.isVisible = false
        } else {
            InstrumentationCallbacks.setOnClickListenerCalled(
                viewBinding.signUpLayout,
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        metricsContext.broadcastTap("Create Account")
                        authorizationClientActivityInteraction.activityShouldFinish(this@IdentifierFirstSignInFragment)
                        authorizationClientActivityInteraction.sendLocalBroadcast(
                            Intent("ACTION_ON_SIGN_UP_REQUESTED"),
                        )
                    }
                },
            )
        }
    }

    /**
     * Results from child fragments arrive through observers registered as each one attaches. Both
     * observers use this fragment, not its view, as the lifecycle owner.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        when (childFragment) {
            is FidoAuthFragment -> {
                childFragment.viewModel.fidoCompleted.observe(
                    this,
                    Observer<FidoResult> { fidoAuthResult ->
                        if (fidoAuthResult is FidoResult.Success) {
                            // A successful FIDO check skips evaluate-auth and goes straight to
                            // post-sign-in tasks with no extra data.
                            proceedToPostSignInTasks(null, emptyList())
                        } else if (fidoAuthResult is FidoResult.Cancel) {
                            hideLoading()
                        } else if (fidoAuthResult is FidoResult.Failure) {
                            // After a failure the lock settings may have changed, so the
                            // known-device icon is refreshed.
                            hideLoading()
                            updateLastSignedInIcon()
                        }
                        // The FIDO fragment is removed after any result. Exceptions from the
                        // transaction, for example when state is already saved, are logged instead
                        // of crashing.
                        try {
                            childFragmentManager.beginTransaction().remove(childFragment)
                                .commit()
                        } catch (e: Exception) {
                            Logger.getInstance().log(e)
                        }
                    },
                )
            }

            is EvaluateAuthChallengeFragment -> {
                childFragment.observeUserIdentifierInfo(
                    this,
                    Observer { userIdentifierInfo ->
                        try {
                            // When the identifier info arrives, data left over from a different
                            // user is deleted first. The sign-in details are then written inside a
                            // blocking secure-data transaction. Any exception is only logged, so
                            // sign-in continues.
                            authorizationClient.deleteDataIfNewUser(
                                userIdentifierInfo.username,
                                userIdentifierInfo.userIdPseudonym,
                                activity,
                            )
                            authorizationClient.secureDataInternal.transactionBlocking(
                                SignInTransactionUpdater(userIdentifierInfo),
                            )
                        } catch (e: Exception) {
                            Logger.getInstance().log(e)
                        }
                    },
                )

                childFragment.observePasswordChallengeCompleted(
                    this,
                    Observer {
                        // Only a true value is recorded, so the flag is never reset by a later
                        // false. onSubChallengePassed reads it.
                        if (it) {
                            identifierFirstViewModel.passwordChallengeCompleted = true
                        }
                    },
                )
            }
        }
    }

    /**
     * Matches onSubChallengeFailed: the token data from the partial attempt is dropped, loading is
     * cleared and the sub-challenge is removed, which returns the user to this screen.
     */
    override fun onChallengeFlowAborted() {
        authorizationClient.secureDataInternal.deleteTokenDataAsync()
        hideLoading()
        removeSubChallengeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A shake reveals the hidden debug button. Registering the detector as a lifecycle
        // observer lets it follow this fragment's lifecycle.
        shakeDetector.shakeListener =
            object : ShakeDetector.ShakeListener {
                override fun onShakeEvent() {
                    setDebugButtonVisible(true)
                }
            }

        lifecycle.addObserver(shakeDetector)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unbinds in onDestroy, not onDestroyView, because the SSO resource lives as long as the
        // fragment rather than its view.
        googleSsoResource.unbindCustomTabsService()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The listener is cleared through viewBinding before binding is nulled. Reversing these
        // two steps would throw.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(
            viewBinding.identifierFirstLayout.emailOrUsernameEditText,
            null,
        )

        binding = null
    }

    override fun onSubChallengeFailed() {
        authorizationClient.secureDataInternal.deleteTokenDataAsync()
        hideLoading()
        removeSubChallengeFragment()
    }

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // With enhanced MFA on, an extra update-password challenge (IDF_SIGN_IN flow) follows,
        // unless a password challenge already completed or the step just passed was a password
        // reset. Otherwise the contact-info check starts, with the default country codes copied
        // into an ArrayList and a null list becoming empty.
        if (fragmentConfig.isEnhancedMFAChallengeFlow && !identifierFirstViewModel.passwordChallengeCompleted && challengeType != AuthChallenge.PASSWORD_RESET) {
            addSubChallengeFragment(
                UpdatePasswordChallengeFragment.newInstance(
                    UpdatePasswordChallengeFragment.Config(
                        UpdatePasswordFlow.IDF_SIGN_IN,
                        null,
                        null,
                        false,
                        null,
                        null,
                    ),
                ),
            )
        } else {
            startCheckContactInfoStatusAsyncBackgroundTaskFragment(
                null,
                ArrayList(fragmentConfig.defaultPhoneNumberCountryCodes ?: emptyList()),
            )
        }
    }

    /**
     * Additional challenges are ignored on this screen.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view the base class exposes as initialChallengeView. The !! assumes it
        // exists once super.onViewCreated returns.
        binding = FragmentSignInIdentifierFirstBinding.bind(initialChallengeView!!)

        setupProductLogos()
        setupSubtitle()
        setupLegalText()
        setupGoogleSignIn()
        setupSignUp()
        setupViews()

        // The observer swaps the two layouts. A null page is treated like the identifier-entry
        // page, so that layout shows before any page is set.
        identifierFirstViewModel.page.observe(
            viewLifecycleOwner,
            Observer { page ->
                when (page) {
                    is IdentifierFirstSignInViewModel.Page.KnownDevice -> {
                        setupKnownDevice(page)

                        viewBinding.knownDeviceLayout.rootLayout.isVisible = true
                        viewBinding.identifierFirstLayout.rootLayout.isVisible = false
                    }

                    is IdentifierFirstSignInViewModel.Page.IdentifierFirst, null -> {
                        viewBinding.knownDeviceLayout.rootLayout.isVisible = false
                        viewBinding.identifierFirstLayout.rootLayout.isVisible = true
                    }
                }
            },
        )

        // Only a fresh creation sets the starting page, prefills and logs the screen load. After a
        // restore the ViewModel already holds the page and the widgets keep their own state.
        if (savedInstanceState == null) {
            val username = authorizationClient.username

            identifierFirstViewModel.page.value = if (username == null) {
                IdentifierFirstSignInViewModel.Page.IdentifierFirst
            } else {
                createKnownDevicePage(username)
            }

            when {
                // Prefill precedence: usernameOverride first. A configured phone needs no action
                // here because setupPhoneInput already placed it and the phone tab stays selected.
                // Otherwise a configured email is filled in.
                fragmentConfig.usernameOverride != null -> setEmailOrUsername(fragmentConfig.usernameOverride)
                fragmentConfig.accountIdentifierGroup?.phone != null -> {}

                fragmentConfig.accountIdentifierGroup?.email != null -> setEmailOrUsername(
                    fragmentConfig.accountIdentifierGroup?.email,
                )
            }

            // Reports identifier-first as "true" and whether the known-device page was chosen.
            // Extra client data is converted to strings, and none becomes an empty map.
            metricsContext.broadcastScreenLoaded(
                mapOf(
                    MetricsAttributeName.IDENTIFIER_FIRST to true.toString(),
                    MetricsAttributeName.KNOWN_DEVICE to (identifierFirstViewModel.page.value is IdentifierFirstSignInViewModel.Page.KnownDevice).toString(),
                ),
                authorizationClient.extraData?.mapValues { (_, value) -> value.toString() }
                    ?: emptyMap(),
            )
        }

        // Registered last, after the binding and page exist, because onEvaluateAuthComplete
        // touches the views.
        evaluateAuthViewModel.evaluateAuthEvent.observe(
            viewLifecycleOwner,
            Observer(::onEvaluateAuthComplete),
        )
    }

    private fun setupSubtitle() {
        val learnMoreLink = authorizationClient
            .configurationUtilInternal
            .signInLearnMoreLink
        val learnMore = getString(R.string.learn_more)

        // The learn-more link is built as an HTML anchor, inserted into the subtitle format
        // string, and parsed in compact mode. LinkMovementMethod makes the anchor tappable, and
        // the link spans are then passed to CommonUtil.applyDefensiveURLSpan along with the
        // activity interaction.
        viewBinding.subtitleTextView.text =
            HtmlCompat.fromHtml(
                String.format(getString(R.string.identifier_first_sign_in_subtitle), "<a href=\"$learnMoreLink\">$learnMore</a>"),
                HtmlCompat.FROM_HTML_MODE_COMPACT,
            )
        viewBinding.subtitleTextView.movementMethod = LinkMovementMethod.getInstance()
        CommonUtil.applyDefensiveURLSpan(
            viewBinding.subtitleTextView,
            authorizationClientActivityInteraction,
            false,
        )
    }

    /**
     * Tab 0 shows the phone input and tab 1 the email/username field. Each branch hides the other
     * input, focuses the visible one and recomputes the button state, since the validity rules
     * differ between the two.
     */
    private fun setupTabs() {
        viewBinding.identifierFirstLayout.identifierTabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (tab?.position) {
                        0 -> {
                            viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible = true
                            viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isVisible = false

                            viewBinding.identifierFirstLayout.identifierPhoneInputView.requestEditTextFocus()

                            updateSignInButtonState()
                        }

                        1 -> {
                            viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isVisible = true
                            viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible = false

                            viewBinding.identifierFirstLayout.emailOrUsernameEditText.requestFocus()

                            updateSignInButtonState()
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            },
        )
    }

    /**
     * When Google sign-in is off, the whole third-party section is hidden. Otherwise the custom
     * tab is warmed up in advance, and a tap starts the external flow and asynchronously records
     * Google as the identity provider in secure data.
     */
    private fun setupGoogleSignIn() {
        if (!fragmentConfig.showSignInWithGoogle) {
            viewBinding.thirdPartySignInLayout.isVisible = false
        } else {
            googleSsoResource.warmUpChromeTab()

            viewBinding.googleSignInButton.isVisible = true

            InstrumentationCallbacks.setOnClickListenerCalled(
                viewBinding.googleSignInButton,
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        googleSsoResource.signInWithExternalProvider()
                        authorizationClient.secureDataInternal.transactionAsync(GoogleIdentityProviderSetter)
                    }
                },
            )
        }
    }

    /**
     * Disables both layouts together so that no second sign-in can start, whichever page is
     * visible, while a request or FIDO check is running.
     */
    private fun showLoading() {
        viewBinding.knownDeviceLayout.lastSignedInUserProgressBar.visibility = View.VISIBLE
        viewBinding.knownDeviceLayout.lastSignedInUserLayout.isEnabled = false
        viewBinding.knownDeviceLayout.useAnotherAccountLayout.isEnabled = false

        viewBinding.identifierFirstLayout.signInButton.isVisible = false
        viewBinding.identifierFirstLayout.signInProgressBar.isVisible = true
        viewBinding.identifierFirstLayout.identifierTabLayout.isEnabled = false
        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isEnabled = false
        viewBinding.identifierFirstLayout.identifierPhoneInputView.isEnabled = false
    }

    private fun hideLoading() {
        // INVISIBLE keeps the progress bar's space in the known-device row so that it does not
        // shift, whereas the sign-in button and its spinner swap with isVisible.
        viewBinding.knownDeviceLayout.lastSignedInUserProgressBar.visibility = View.INVISIBLE
        viewBinding.knownDeviceLayout.lastSignedInUserLayout.isEnabled = true
        viewBinding.knownDeviceLayout.useAnotherAccountLayout.isEnabled = true

        viewBinding.identifierFirstLayout.signInButton.isVisible = true
        viewBinding.identifierFirstLayout.signInProgressBar.isVisible = false
        viewBinding.identifierFirstLayout.identifierTabLayout.isEnabled = true
        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isEnabled = true
        viewBinding.identifierFirstLayout.identifierPhoneInputView.isEnabled = true
    }

    private fun createKnownDevicePage(username: String): IdentifierFirstSignInViewModel.Page.KnownDevice {
        // Check if the username of this user was auto-generated and if so, use the recovery
        // phone number stored in local secure storage instead of the fake username
        val isUsernameAutogenerated = authorizationClient.secureDataInternal.isUsernameAutogenerated == true
        val recoveryPhoneNumber = authorizationClient.secureDataInternal.recoveryPhoneNumber
        return IdentifierFirstSignInViewModel.Page.KnownDevice(
            accountIdentifier = AccountIdentifier(username, IdentifierType.USERNAME, false),
            displayName =
                if (isUsernameAutogenerated && recoveryPhoneNumber != null) {
                    PhoneInputUtil.formatMaskedPhoneNumberForCountry(
                        recoveryPhoneNumber,
                        CommonUtil.getCurrentLocale(requireContext()).country,
                    )
                } else {
                    // Fall back on using the username as the display name
                    username
                },
        )
    }
}
