/*
 * Hosts the authorization screens in one activity: onCreate reads the flow type and options from
 * the launching intent, builds the matching first fragment and places it in a single container,
 * and later screens replace it through pushFragmentOntoStack. Fragments derived from
 * BaseAuthorizationClientActivityFragment are wired back to this activity on attach. They call it
 * to show dialogs, scroll, hide the keyboard, send broadcasts, restart sign-in and finish. The
 * resumed flag and the pending alert fields let alert requests made while paused be replayed in
 * onResume. License and privacy URLs are resolved from the intent or the client configuration,
 * saved to shared preferences and instance state, and read back on restore; the client itself
 * comes from the application, chosen by an identity slot from the intent.
 */
package com.intuit.spc.authorization

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.credentials.Credential
import com.intuit.iip.common.util.extensions.reEnableRotation
import com.intuit.iip.fido.android.FidoSuggestBiometricFragment
import com.intuit.spc.authorization.databinding.AuthorizationClientActivityBinding
import com.intuit.spc.authorization.handshake.SmartLockAccountSelectionHandler
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.BaseFlowConfiguration
import com.intuit.spc.authorization.ui.captcha.CaptchaConfiguration
import com.intuit.spc.authorization.ui.captcha.CaptchaFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.common.OneIntuitAccountLogoItem
import com.intuit.spc.authorization.ui.signin.SignInConfiguration
import com.intuit.spc.authorization.ui.signin.SignInFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import com.intuit.spc.authorization.ui.signin.intuitworkforce.IntuitWorkforceSignInFragment
import com.intuit.spc.authorization.ui.signup.SignUpConfiguration
import com.intuit.spc.authorization.ui.signup.SignUpFragment
import com.intuit.spc.authorization.ui.stepup.StepUpChallengeOrchestratorFragment
import com.intuit.spc.authorization.ui.welcomeback.WelcomeBackFragment

open class AuthorizationClientActivity : AppCompatActivity(), View.OnClickListener, AuthorizationClientActivityInteraction {

    /**
     * Set only on a fresh launch by resolveApplicationDisplayName, so it stays null after a
     * restore from saved state; the identifier-first sign-in branch dereferences it with !!.
     */
    private var applicationDisplayName: String? = null
    /**
     * Zero selects the application's default client in authorizationClient; any other value is
     * passed as the slot to getAuthorizationClient.
     */
    private var authorizedIdentitySlot: Int = 0

    /**
     * Inflated in onCreate, or earlier in onAttachFragment if a fragment attaches first; the !!
     * uses elsewhere assume one of these has run.
     */
    private var binding: AuthorizationClientActivityBinding? = null
    /**
     * Holds one handler at a time; fragments set and clear it through setKeyHandler and
     * clearKeyHandler.
     */
    private var keyHandler: HardwareKeyboardHandler? = null
    private var licenseUrlValue: String? = null
    /**
     * Set together with pendingAlertFragment and pendingAlertTag when presentAlertDialog is called
     * while paused; a later paused call overwrites them, so only the last alert is replayed in
     * onResume.
     */
    private var pendingAlertArguments: Bundle? = null
    private var pendingAlertFragment: Fragment? = null
    private var pendingAlertTag: String? = null
    private var privacyUrlValue: String? = null
    /**
     * True between onResume and onPause; presentAlertDialog defers while it is false.
     */
    private var resumed: Boolean = false
    /**
     * Receives the account picker result in onActivityResult; results are dropped while it is
     * null.
     */
    private var smartLockHandler: SmartLockAccountSelectionHandler? = null

    interface HardwareKeyboardHandler {
        /**
         * If the given key can be handled by me, handle it. Return true if you
         * handled the key, or false otherwise.
         * @param keyCode Key code for the key that was pressed.
         * @return True if you handled the keypress, false otherwise.
         */
        fun onKey(keyCode: Int): Boolean
    }

    /**
     * Gives each base-type fragment this activity as its interaction callback, and resets the
     * scroll position to the top for every newly attached fragment.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        if (fragment is BaseAuthorizationClientActivityFragment) {
            fragment.authorizationClientActivityInteraction = this
        }

        // Fragments restored during super.onCreate can attach before onCreate assigns binding, so
        // a binding is inflated here to keep the scroll call below from failing on null.
        if (binding == null) {
            binding = AuthorizationClientActivityBinding.inflate(layoutInflater)
        }

        // Clean up when navigating between Fragments
        binding!!.authorizationClientActivityScrollView.scrollTo(0,0)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // The flow type picks the first fragment; without it there is nothing to show, so the
        // activity finishes through bailout before any view is set.
        val intentFlowType = intent.getSerializableExtra("INTENT_AUTHORIZATION_FLOW_TYPE") as BaseFlowConfiguration.FlowType?
        if (intentFlowType == null) {
            Logger.getInstance().logError("flowType is null")
            bailout()
            return
        }

        binding = AuthorizationClientActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Order matters: the slot must be read before loadUrlsFromIntent, which reaches
        // authorizationClient for fallback URLs, and the binding must exist before
        // setupBackIconButton touches the back button.
        readAuthorizedIdentitySlot()
        loadUrlsFromIntent()
        applySecureWindowFlag()
        applyScreenOrientationOverride()
        setupBackIconButton()
        hideActionBar()

        // With saved state the fragment manager restores the previous fragments, so a first
        // fragment is built only on a fresh launch.
        if (state == null) {
            // The intent must carry this bundle on a fresh launch; a missing bundle throws here.
            val intentFragmentArguments = intent.getBundleExtra("INTENT_FRAGMENT_ARGUMENTS")!!
            intentFragmentArguments.putBoolean("ARG_NOT_FROM_APPKILL_RESTORE", true)

            // Must run before createFragmentForFlow, because the identifier-first sign-in config
            // reads applicationDisplayName with !!.
            resolveApplicationDisplayName(intentFragmentArguments)

            val fragment = createFragmentForFlow(intentFlowType, intentFragmentArguments)!!
            // The first screen is not added to the back stack, so there is no entry below it to
            // pop back to.
            pushFragmentOntoStack(fragment, shouldAddToBackStack = false, allowStateLoss = false)

            resetFlowIdForFlow(intentFlowType)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Runs after onCreate, so values saved by onSaveInstanceState replace those
        // loadUrlsFromIntent resolved from the intent; missing keys fall back to the client
        // configuration.
        this.privacyUrlValue = savedInstanceState.getString(SAVED_PRIVACY_URL, authorizationClient.configurationUtilInternal.privacyStatementUrl)
        this.licenseUrlValue = savedInstanceState.getString(SAVED_LICENSE_URL, authorizationClient.configurationUtilInternal.licenseAgreementUrl)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Replays an alert deferred while paused. The fragment argument is null on purpose:
        // presentAlertDialog then targets pendingAlertFragment, which is why the pending fields
        // are cleared only after the call.
        val provider = pendingAlertArguments

        if (provider != null) {
            presentAlertDialog(provider, null, pendingAlertTag)
            pendingAlertArguments = null
            pendingAlertFragment = null
            pendingAlertTag = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so they are part of the bundle that onRestoreInstanceState later
        // reads.
        outState.putString(SAVED_PRIVACY_URL, this.privacyUrlValue)
        outState.putString(SAVED_LICENSE_URL, this.licenseUrlValue)

        super.onSaveInstanceState(outState)
    }

    fun clearKeyHandler() {
        keyHandler = null
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The elvis binds tighter than ||, so the default handling in super runs only when no
        // handler is set or the handler returns false.
        return keyHandler?.onKey(keyCode) ?: false || super.onKeyUp(keyCode, event)
    }

    /**
     * Back presses and the back icon both go to the current fragment; super is not called, so back
     * never finishes the activity by itself.
     */
    override fun onBackPressed() {
        handleBackNavigation()
    }

    override fun onClick(view: View) {
        handleBackNavigation()
    }

    /**
     * Fires when Google SmartLock returns.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val smartLockAccountSelectionHandler = smartLockHandler

        // Only results for SignUpFragment.RC_HINT are handled, and only while a handler is
        // registered; other results reach super alone.
        if (requestCode == SignUpFragment.RC_HINT && smartLockAccountSelectionHandler != null) {
            reEnableRotation()
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the data must carry a Credential under Credential.EXTRA_KEY, and
                // either being absent throws; any other result code goes to
                // onAccountPickerDismiss.
                val credentials = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!
                smartLockAccountSelectionHandler.autofillAccountInfo(credentials)
            } else {
                smartLockAccountSelectionHandler.onAccountPickerDismiss(resultCode)
            }
        }
    }

    /**
     * The calling fragment is ignored; the whole activity finishes.
     */
    override fun activityShouldFinish(callingFragment: Fragment?) {
        finish()
    }

    override fun <T> presentAlertDialog(alertDialogFragmentArguments: Bundle, fragmentPresentingAlertDialog: T?, alertDialogFragmentTag: String?) where T : Fragment?, T : AlertDialogFragment.OnClickListener? {
        // Showing a dialog commits a fragment transaction, so while paused the request is stored
        // and replayed from onResume instead.
        if (!resumed) {
            pendingAlertArguments = alertDialogFragmentArguments
            pendingAlertFragment = fragmentPresentingAlertDialog
            pendingAlertTag = alertDialogFragmentTag
            return
        }
        val alertDialogFragment = AlertDialogFragment()
        alertDialogFragment.arguments = alertDialogFragmentArguments
        // When replayed from onResume the caller passes null, so the fragment stored with the
        // deferred request becomes the target; a non-null caller always takes precedence.
        val toCheck = pendingAlertFragment
        if (fragmentPresentingAlertDialog == null && toCheck != null) {
            alertDialogFragment.setTargetFragment(toCheck, 0)
        } else {
            alertDialogFragment.setTargetFragment(fragmentPresentingAlertDialog, 0)
        }

        alertDialogFragment.isCancelable = true
        // If show throws, the failure is logged and the whole activity is finished.
        try {
            alertDialogFragment.show(supportFragmentManager, alertDialogFragmentTag)
        } catch (ex: Exception) {
            Logger.getInstance().log(ex)
            this.bailout()
        }
    }

    /**
     * Finishes before logging; the exception built from bail_out_message is only logged, not
     * thrown.
     */
    override fun bailout() {
        finish()
        Logger.getInstance().log(IntuitAuthorizationException(getString(R.string.bail_out_message)))
    }

    /**
     * dismiss returns Unit, so the also block, and with it onDismiss, runs only when a dialog with
     * this tag was found.
     */
    override fun dismissAlertDialog(alertDialogFragmentTag: String?, onDismiss: () -> Unit) {
        val alertDialogFragment = supportFragmentManager.findFragmentByTag(alertDialogFragmentTag) as? AlertDialogFragment
        alertDialogFragment?.dismiss()?.also {
            onDismiss()
        }
    }

    override fun dismissKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        currentFocus?.let {
            val inputMethodService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodService.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Evaluated on every access, not cached. Throws ClassCastException if the application does not
     * implement AuthorizationClientIntegration, and the !! throws if no client exists for the slot
     * or no default is set.
     */
    override val authorizationClient: AuthorizationClient get() {
        if (application !is AuthorizationClientIntegration) {
            throw ClassCastException("${application::class.java.name} must implement ${AuthorizationClientIntegration::class.java.name} in order to use this built-in Activity.")
        }

        val authorizationClientIntegration = application as AuthorizationClientIntegration
        return if (authorizedIdentitySlot != 0)
            authorizationClientIntegration.getAuthorizationClient(authorizedIdentitySlot)!!
        else
            authorizationClientIntegration.defaultAuthorizationClient!!
    }

    override val backButtonView: View get() {
        return binding!!.backIconButton
    }

    /**
     * Prefers the value resolved at creation or restored from state, else the current client
     * configuration.
     */
    override val licenseUrl: String get() {
        return licenseUrlValue ?: authorizationClient.configurationUtilInternal.licenseAgreementUrl
    }

    override val privacyUrl: String get() {
        return privacyUrlValue ?: authorizationClient.configurationUtilInternal.privacyStatementUrl
    }

    /**
     * A null fragment is ignored. The keyboard is hidden before the swap so it does not stay over
     * the new screen. Any failure, including an IllegalStateException rethrown below, ends in
     * logging and bailout.
     */
    override fun pushFragmentOntoStack(fragment: Fragment?, shouldAddToBackStack: Boolean, allowStateLoss: Boolean) {
        if (fragment == null) return
        try {
            dismissKeyboard()

            val fragmentManager = supportFragmentManager
            val fragmentTransaction = createFragmentTransaction(fragmentManager, fragment, shouldAddToBackStack)

            try {
                if (allowStateLoss) {
                    fragmentTransaction.commitAllowingStateLoss()
                } else {
                    fragmentTransaction.commit()
                }
            } catch (e: IllegalStateException) {
                if (e.message.equals("Can not perform this action after onSaveInstanceState", ignoreCase = true)
                    || fragment is CaptchaFragment || fragment is WelcomeBackFragment) {
                    Logger.getInstance().logWarn("fragmentTransaction.commit() failed for ${fragment.javaClass.name}; attempting to use commitAllowingStateLoss()")
                    createFragmentTransaction(supportFragmentManager, fragment, shouldAddToBackStack).commitAllowingStateLoss()
                } else throw e
            }
        } catch (ex: Throwable) {
            Logger.getInstance().log(ex)
            this.bailout()
        }
    }

    override fun scrollToBottom(isAnimated: Boolean) {
        // scrollView.bottom is the view's bottom edge in its parent, not the content height;
        // ScrollView clamps the target to its scroll range.
        val scrollView = binding!!.authorizationClientActivityScrollView
        if (isAnimated) {
            scrollView.smoothScrollTo(0, scrollView.bottom)
        } else {
            scrollView.scrollTo(0, scrollView.bottom)
        }
    }

    override fun scrollToTop(isAnimated: Boolean) {
        if (isAnimated) {
            binding!!.authorizationClientActivityScrollView.smoothScrollTo(0, 0)
        } else {
            binding!!.authorizationClientActivityScrollView.scrollTo(0, 0)
        }
    }

    /**
     * y is a vertical offset into the scroll view's content; the horizontal offset is kept at 0,
     * as in the other scroll methods.
     */
    override fun scrollToYPosition(y: Int, isAnimated: Boolean) {
        if (isAnimated) {
            binding!!.authorizationClientActivityScrollView.smoothScrollTo(0, y)
        } else {
            binding!!.authorizationClientActivityScrollView.scrollTo(0, y)
        }
    }

    override fun sendLocalBroadcast(intent: Intent) {
        // Delivered only inside this app's process through LocalBroadcastManager.
        val localBroadcast = LocalBroadcastManager.getInstance(this)
        localBroadcast.sendBroadcast(intent)
    }

    fun setKeyHandler(handler: HardwareKeyboardHandler?) {
        this.keyHandler = handler
    }

    /**
     * Internal, so only code in this module can register the picker result handler.
     */
    internal fun setSmartLockAccountSelectionHandler(smartLockAccountSelectionHandler: SmartLockAccountSelectionHandler?) {
        smartLockHandler = smartLockAccountSelectionHandler
    }

    override fun signInAgain(message: String, isError: Boolean) {
        // Keeps the stored username when restarting sign-in.
        signInAgain(message, isError, false)
    }

    /**
     * Reuses the launch bundle, switching it to account-update sign-up with the normal sign-up
     * flow type, and replaces the current screen without a back-stack entry. runOnUiThread lets
     * callers on other threads use it; if the intent has no fragment bundle nothing happens.
     */
    override fun signUpInUpdateMode(skipFidoSuggestionPrompt: Boolean?) {
        val intentFragmentArguments = intent.getBundleExtra("INTENT_FRAGMENT_ARGUMENTS")
        intentFragmentArguments?.let {
            it.putSerializable("ARG_SIGN_UP_MODE", SignUpConfiguration.SignUpMode.ACCOUNT_UPDATE)
            it.putSerializable("ARG_SIGN_UP_FLOW_TYPE", SignUpConfiguration.SignUpFlowType.NORMAL)
            it.putSerializable("ARG_SKIP_FIDO_SUGGESTION_PROMPT", skipFidoSuggestionPrompt)
            runOnUiThread {
                pushFragmentOntoStack(SignUpFragment.newInstance(SignUpConfiguration(it)), false, false)
            }
        }
    }

    /**
     * Logs the message at error or warning level, finishes this activity and starts a fresh one in
     * sign-in mode from the original launch bundle. Because finish comes first, a missing bundle
     * or failed restart is only logged and no screen from this activity remains.
     */
    override fun signInAgain(message: String, isError: Boolean, shouldClearUsername: Boolean) {
        if (isError) {
            Logger.getInstance().logError(message)
        } else {
            Logger.getInstance().logWarn(message)
        }

        try {
            finish()

            val intentFragmentArguments = intent.getBundleExtra("INTENT_FRAGMENT_ARGUMENTS") ?: throw IntuitAuthorizationException(getString(R.string.bail_out_message))
            if (shouldClearUsername) {
                // The username is cleared in an asynchronous transaction that is not awaited
                // before the new activity starts.
                authorizationClient.secureDataInternal.transactionAsync { username = null }
            }
            authorizationClient.startAuthorizationClientActivity(applicationContext, SignInConfiguration(intentFragmentArguments))
        } catch (ex: Exception) {
            Logger.getInstance().logError(ex.message)
        }
    }

    /**
     * SIGN_UP, STEP_UP and SIGN_IN start with a new flow id; other flow types such as RECAPTCHA
     * keep the current one.
     */
    private fun resetFlowIdForFlow(flowType: BaseFlowConfiguration.FlowType) {
        when(flowType) {
            BaseFlowConfiguration.FlowType.SIGN_UP -> {
                authorizationClient.resetFlowId()
            }
            BaseFlowConfiguration.FlowType.STEP_UP -> authorizationClient.resetFlowId()
            BaseFlowConfiguration.FlowType.SIGN_IN -> authorizationClient.resetFlowId()
            else -> {}
        }
    }

    /**
     * Also sets the window title for sign-in flows. Within sign-in, the workforce flow type takes
     * precedence; otherwise ARG_IS_IDENTIFIER_FIRST chooses between the identifier-first and the
     * classic sign-in fragment.
     */
    private fun createFragmentForFlow(flowType: BaseFlowConfiguration.FlowType, fragmentArgs: Bundle): BaseAuthorizationClientActivityFragment? {
        return when (flowType) {
            BaseFlowConfiguration.FlowType.SIGN_IN -> {
                setTitle(R.string.sign_in_signIn_header)
                when (fragmentArgs.getSerializable("ARG_SIGN_IN_FLOW_TYPE")) {
                    SignInConfiguration.SignInFlowType.INTUIT_WORKFORCE -> {
                        val isIntuitWorkForceStickySessionEnabled = fragmentArgs.getBoolean("ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED", false)
                        IntuitWorkforceSignInFragment.newInstance(isIntuitWorkForceStickySessionEnabled)
                    }
                    else -> {
                        val isIdentifierFirst = fragmentArgs.getBoolean("ARG_IS_IDENTIFIER_FIRST", false)
                        if (isIdentifierFirst) {
                            return IdentifierFirstSignInFragment.newInstance(IdentifierFirstSignInFragment.Config(
                                    appDisplayName =  this.applicationDisplayName!!,
                                    productLogos = mapLogoItemIndices(fragmentArgs.getIntArray("ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS")),
                                    showSignInWithGoogle = fragmentArgs.getBoolean("ARG_USE_GOOGLE_SSO", false),
                                    showSignUpOption = fragmentArgs.getBoolean("ARG_DISPLAY_SIGNUP_OPTION", true),
                                    usernameOverride = fragmentArgs.getString("ARG_USER_NAME"),
                                    accountIdentifierGroup = fragmentArgs.getParcelable("ARG_ACCOUNT_IDENTIFIER_GROUP"),
                                    accountExclusionFilter = fragmentArgs.getParcelable("ARG_ACCOUNT_EXCLUSION_FILTER"),
                                    defaultPhoneNumberCountryCodes = fragmentArgs.getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"),
                                    loggingAuthorityProvider = fragmentArgs.getString("ARG_LOGGING_PROVIDER_AUTHORITY"),
                                    isEnhancedMFAChallengeFlow = fragmentArgs.getBoolean("ARG_IS_IDENTIFIER_FIRST_ENHANCED_MFA_CHALLENGE_FLOW", false)
                            ))
                        } else {
                            SignInFragment.newInstance(SignInConfiguration(fragmentArgs))
                        }
                    }
                }
            }

            BaseFlowConfiguration.FlowType.SIGN_UP -> SignUpFragment.newInstance(SignUpConfiguration(fragmentArgs))
            BaseFlowConfiguration.FlowType.RECAPTCHA -> CaptchaFragment.newInstance(CaptchaConfiguration(fragmentArgs))
            BaseFlowConfiguration.FlowType.STEP_UP -> {
                // getInt returns 0 for a missing key, so containsKey is checked first to pass null
                // rather than 0 when no target level was given.
                val targetAAL = if (fragmentArgs.containsKey("ARG_TARGET_AAL"))
                    fragmentArgs.getInt("ARG_TARGET_AAL")
                else
                    null

                StepUpChallengeOrchestratorFragment.newInstance(StepUpChallengeOrchestratorFragment.Config(
                        targetAal = targetAAL,
                        policyNames = fragmentArgs.getStringArrayList("ARG_POLICY_NAMES")
                ))
            }

            BaseFlowConfiguration.FlowType.BIOMETRIC_REGISTRATION -> FidoSuggestBiometricFragment.newInstance()
        }
    }

    private fun readAuthorizedIdentitySlot() {
        // Defaults to 0, the default-client slot.
        authorizedIdentitySlot = intent.getIntExtra("INTENT_AUTHORIZED_IDENTITY_SLOT", 0)
    }

    private fun isStepUpFlow(): Boolean {
        // Reads the flow type from the intent again instead of keeping the value from onCreate;
        // setupBackIconButton uses it.
        return intent.getSerializableExtra("INTENT_AUTHORIZATION_FLOW_TYPE") == BaseFlowConfiguration.FlowType.STEP_UP
    }

    private fun loadUrlsFromIntent() {
        // Each URL from the intent is kept only if URLUtil.isValidUrl accepts it; a missing or
        // invalid one falls back to the client configuration. Example: an intent value of "not a
        // url" fails the check, so the configured license URL is stored instead.
        licenseUrlValue = intent.getStringExtra("INTENT_LICENSE_URL")?.takeIf { URLUtil.isValidUrl(it) }
                ?: authorizationClient.configurationUtilInternal.licenseAgreementUrl
        privacyUrlValue = intent.getStringExtra("INTENT_PRIVACY_URL")?.takeIf { URLUtil.isValidUrl(it) }
                ?: authorizationClient.configurationUtilInternal.privacyStatementUrl

        // Persist the resolved URLs
        val preferences = getSharedPreferences(AUTH_CLIENT_PREFERENCES, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(SAVED_LICENSE_URL, licenseUrlValue)
        editor.putString(SAVED_PRIVACY_URL, privacyUrlValue)
        // commit writes synchronously on the calling thread, here the main thread during onCreate.
        editor.commit()
    }

    private fun applySecureWindowFlag() {
        // Defaults to true, so screenshots and screen recording of these screens are blocked
        // unless the intent turns the flag off.
        if (intent.getBooleanExtra("INTENT_WINDOW_MANAGER_FLAG_SECURE", true)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            Logger.getInstance().logWarn("FLAG_SECURE is set to false! Screen capture on sensitive data is enabled!")
        }
    }

    private fun applyScreenOrientationOverride() {
        val orientation = intent.getIntExtra("INTENT_SCREEN_ORIENTATION_OVERRIDE", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

        // Only a value other than SCREEN_ORIENTATION_UNSPECIFIED overrides the manifest
        // orientation; for example SCREEN_ORIENTATION_PORTRAIT locks the screen to portrait.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            requestedOrientation = orientation
        }
    }

    private fun setupBackIconButton() {
        // The back icon is hidden for step-up flows or when the intent asks for it
        val shouldDisplayBackIcon = intent.getBooleanExtra("INTENT_SHOULD_DISPLAY_BACK_ICON", true) && !isStepUpFlow()

        val button = binding!!.backIconButton
        button.isVisible = shouldDisplayBackIcon

        // A failure here is logged and the screen continues; if setting the image throws, the
        // click listener is not set either.
        try {
            button.setImageResource(R.drawable.authclient_back_icon_image)
            button.setOnClickListener(this)
        } catch (ex: Exception) {
            Logger.getInstance().log(ex)
        }
    }

    private fun hideActionBar() {
        // The activity shows its own back icon instead of an action bar.
        supportActionBar?.hide()
    }

    /**
     * Returns the label from the package manager, or the default_product_name string if loading it
     * throws.
     */
    private fun loadApplicationLabel(): String {
        return try {
            applicationInfo.loadLabel(packageManager).toString()
        } catch (ex: Exception) {
            ex.toString().also {
                Logger.getInstance().logError("Exception trying to get the app name from the ApplicationInfo: $it")
            }
            getString(R.string.default_product_name)
        }
    }

    private fun handleBackNavigation() {
        dismissKeyboard()
        // Only the fragment currently in the container gets the back event; a fragment not of the
        // base type gets nothing and the press is dropped.
        var fragment = supportFragmentManager.findFragmentById(R.id.authorization_client_activity_fragment_container)

        if (fragment is BaseAuthorizationClientActivityFragment) {
            fragment.backButtonClicked(binding!!.backIconButton)
        }
    }

    private fun createFragmentTransaction(fragmentManager: FragmentManager, fragment: Fragment, shouldAddToBackStack: Boolean): FragmentTransaction {
        // The fragment's class name is used both as the tag and as the back-stack entry name, so
        // findFragmentByTag with a class name finds the current instance of that screen.
        val transaction = fragmentManager.beginTransaction().replace(R.id.authorization_client_activity_fragment_container, fragment, fragment.javaClass.name)
        return if (shouldAddToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        } else {
            transaction
        }
    }

    /**
     * Each value is an ordinal into OneIntuitAccountLogoItem.values(), and an out-of-range index
     * throws. Null or empty input yields three fixed default items. Example: [1, 0] maps to the
     * second and then the first enum constant.
     */
    private fun mapLogoItemIndices(logoItemIndices: IntArray?): List<OneIntuitAccountLogoItem> {
        return mutableListOf<OneIntuitAccountLogoItem>().also {
            if (logoItemIndices == null || logoItemIndices.isEmpty()) {
                it.add(OneIntuitAccountLogoItem.LOGO_ITEM_TURBOTAX)
                it.add(OneIntuitAccountLogoItem.LOGO_ITEM_QUICKBOOKS)
                it.add(OneIntuitAccountLogoItem.LOGO_ITEM_MINT)
            } else {
                logoItemIndices.forEach { index ->
                    it.add(OneIntuitAccountLogoItem.values()[index])
                }
            }
        }
    }

    private fun resolveApplicationDisplayName(intentFragmentArguments: Bundle) {
        // loadApplicationLabel runs even when the bundle carries a name, because the default
        // argument is evaluated before getString; the default is used when the key is absent or
        // its value is null.
        this.applicationDisplayName = intentFragmentArguments.getString("ARG_ONE_INTUIT_ACCOUNT_APP_NAME", loadApplicationLabel())
    }

    /**
     * Always false here; subclasses may override it.
     */
    @Suppress("FunctionName")
    @Deprecated(message = "", replaceWith = ReplaceWith("false"))
    open fun _hack_shouldNotFinishAfterSignInSignUpForMint() = false

    /**
     * Null until onCreate resolves it on a fresh launch.
     */
    fun getApplicationDisplayName(): String? {
        return this.applicationDisplayName
    }

    /**
     * AUTH_CLIENT_PREFERENCES names the private preferences file; the two URL keys are shared by
     * those preferences and the saved instance state.
     */
    companion object {
        const val AUTH_CLIENT_PREFERENCES = "AUTH_CLIENT_PREFERENCES"
        const val SAVED_LICENSE_URL = "SAVED_LICENSE_URL"
        const val SAVED_PRIVACY_URL = "SAVED_PRIVACY_URL"
    }

}
