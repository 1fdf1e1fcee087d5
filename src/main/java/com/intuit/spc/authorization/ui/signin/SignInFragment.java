/*
 * Runs the sign-in screen: onCreateView caches the launch arguments through ensureArguments,
 * inflates the layout, looks up and styles the views, then setupViews configures each section from
 * that bundle. Text and focus listeners keep two validity flags, userIdValid and passwordValid,
 * and the sign-in button is enabled only while both are true. Submitting validates the fields,
 * trims and NFC-normalizes the credentials and hands them in a copied bundle to a background task
 * fragment. Losing focus on the user ID starts a best account lookup, whose result is used only
 * while asyncEnabled is set (onResume sets it, onPause clears it). Biometric or screen-lock
 * sign-in, Google sign-in and the exit paths run separately; each exit reports back through a
 * local broadcast.
 */
package com.intuit.spc.authorization.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.iip.common.util.CommonUtil;
import com.intuit.iip.common.util.SignUpSignInInputServices;
import com.intuit.iip.fido.FidoAuthenticatorType;
import com.intuit.iip.fido.FidoResult;
import com.intuit.iip.fido.android.auth.FidoAuthFragment;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.AuthorizationClientActivity;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.TestingConfiguration;
import com.intuit.spc.authorization.analytics.ExtraDataExtensionsKt;
import com.intuit.spc.authorization.analytics.MetricsAttributeName;
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster;
import com.intuit.spc.authorization.analytics.MetricsScreenId;
import com.intuit.spc.authorization.biometric.BiometricType;
import com.intuit.spc.authorization.biometric.BiometricUtils;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.BestAccountLookupCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataProperties;
import com.intuit.spc.authorization.handshake.internal.validators.RegExTextInputValidator;
import com.intuit.spc.authorization.handshake.internal.validators.TextInputValidator;
import com.intuit.spc.authorization.migration.MigrationContext;
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource;
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment;
import com.intuit.spc.authorization.ui.OneIntuitAnimationView;
import com.intuit.spc.authorization.ui.common.OneIntuitAccountLogoItem;
import com.intuit.spc.authorization.ui.common.ShakeDetector;
import com.intuit.spc.authorization.ui.welcomeback.WelcomeBackFragment;
import com.shobhitpuri.custombuttons.GoogleSignInButton;

import java.text.Normalizer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * View/Controller class for capturing sign in credentials.
 */
public class SignInFragment extends BaseAuthorizationClientActivityFragment {

	public static final String ALERT_DIALOG_TYPE = "ALERT_DIALOG_TYPE";
	public static final String ALERT_DEBUG = "ALERT_DEBUG";

	/**
	 * Set only by updateUserIdValidity; the button click and the keyboard Go action both require
	 * this and passwordValid to be true.
	 */
	public boolean userIdValid = false;

	/**
	 * Set only by updatePasswordValidity, which runs on each password edit, on focus loss and
	 * before a keyboard submit.
	 */
	public boolean passwordValid = false;

	/**
	 * Shown only in the one-account experience (setupLogo), and hidden again by the REAUTHENTICATE
	 * flow.
	 */
	public OneIntuitAnimationView animationView;

	/**
	 * Read from an integer resource in onCreateView and reused for the two field labels and the
	 * MTL link text.
	 */
	public int helperTextSize;

	/**
	 * The field labels switch to linkColor while their field has focus and return to this colour
	 * when focus leaves.
	 */
	public int labelColor;

	public int linkColor;

	public TextView bestAccountView;

	public LinearLayout bestAccountLayout;

	public Button cancelButton;

	public LinearLayout cancelButtonLayout;

	/**
	 * Cached lazily by ensureArguments. Many setup methods read it directly with no null check, so
	 * they depend on onCreateView having called ensureArguments first.
	 */
	public Bundle argumentsBundle;

	/**
	 * Assigned in onCreateView only after setupViews has run; validateInputs reads its
	 * userIdValidator when the user submits.
	 */
	public SignUpSignInInputServices inputServices;

	public TypeFacedEditText passwordField;

	public TextView passwordLabel;

	public TypeFacedTextView fidoLinkView;

	/**
	 * Chosen by setupFidoLink: BIOMETRIC wins over SCREEN_LOCK, and it stays null when neither
	 * lock is enabled, in which case launchFidoAuth adds no child fragment.
	 */
	@Nullable
	public FidoAuthenticatorType fidoAuthenticatorType;

	public TypeFacedEditText userIdField;

	public TextView userIdLabel;

	/**
	 * The pattern [\S]+ matches one or more non-whitespace characters; validateInputs checks the
	 * raw, untrimmed password text against this validator.
	 */
	public TextInputValidator passwordValidator = new RegExTextInputValidator(1, 256, "[\\S]+", 0);

	public TextView hiddenDebugButton;

	/**
	 * Gates best account lookups. lookupBestAccount checks it before it starts a lookup and again
	 * when the result arrives, so a result that lands after onPause is dropped.
	 */
	public boolean asyncEnabled;

	public TextView titleView;
	public TextView subtitleView;

	public TextView forgotLinkView;

	public Button signInButton;

	public TextView createAccountLabel;

	public TextView signUpView;

	public TextView legalView;

	public TextView updatedOnView;

	public LinearLayout googleSsoLayout;

	public GoogleSignInButton googleSsoButton;

	/**
	 * Created only when the Google SSO argument is set; onDestroy unbinds its custom tabs service
	 * if it exists.
	 */
	public ExternalIdentitySSOResource ssoResource;

	/**
	 * Built in onCreate and registered as a lifecycle observer; a shake reveals the hidden debug
	 * button.
	 */
	public ShakeDetector shakeDetector;

	/**
	 * The inflated layout; every layout lookup in the setup methods goes through it, so those
	 * methods must run after onCreateView inflates it.
	 */
	public View rootView;

	/**
	 * Shows the best account hint under the user ID field. It formats an HTML message with a
	 * recovery link (skipStart true), swaps in a warning icon and removes the field background;
	 * showLockedUserIdState reverses each of these steps.
	 */
	public final void applyBestAccountHint(@NonNull final String bestAccountUserId) {
		// Returns early when the view references are not set yet, because the lookup callback may
		// call this at any time.
		if (userIdField == null) {
			return;
		}

		// The link comes after a line break; String.format puts it into the placeholder of the
		// resource message.
		final String letLink = "<br><a href=\""+buildAccountRecoveryUrl(bestAccountUserId, true)+"\">"+getResources().getString(R.string.sign_in_best_account_link_text)+"</a>";
		final String message = String.format(getResources().getString(R.string.sign_in_best_account_message), letLink);
		bestAccountView.setText(HtmlCompat.fromHtml(message,HtmlCompat.FROM_HTML_MODE_LEGACY));
		// Without LinkMovementMethod the anchor produced by HtmlCompat would be styled but would
		// not respond to taps.
		bestAccountView.setMovementMethod(LinkMovementMethod.getInstance());

		userIdField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_warning_with_arrow, 0);
		//Fixed negative bottom padding so the warning icon sits above the link below it.
		int leftX = userIdField.getPaddingLeft();
		int topX = userIdField.getPaddingTop();
		int rightX = userIdField.getPaddingRight();
		int bottomX = -30;
		userIdField.setPadding(leftX, topX, rightX, bottomX);
		// Resource id 0 clears the background; showLockedUserIdState later restores
		// edit_text_style.
		userIdField.setBackgroundResource(0);

		bestAccountLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs last in submitCredentials. Clearing the text fires the password TextWatcher, so
	 * updatePasswordValidity("") sets passwordValid to false and disables the button until a new
	 * password is typed.
	 */
	public final void clearPasswordAndFocus() {
		passwordField.setText("");
		userIdField.requestFocus();
		// Puts the cursor after the last character of the user ID, for example at position 5 for
		// "alice".
		userIdField.setSelection(userIdField.getText().length());
	}

	/**
	 * Returns false only when the fragment has no arguments at all. Callers fall back differently:
	 * onCreateView returns no view, getApplicationDisplayName uses the app info name, and
	 * showSupportDebug passes an empty logging authority.
	 */
	public final boolean ensureArguments() {
		if (argumentsBundle == null) {
			argumentsBundle = getArguments();
			if (argumentsBundle == null) {
				Logger.getInstance().logWarn("Required bundle missing for SignIn. " + getString(R.string.bail_out_message));
				return false;
			}
		}
		return true;
	}

	/**
	 * Argument keys read from the bundle that newInstance takes from
	 * SignInConfiguration.getBundle().
	 */
	public static final String ARG_USER_NAME = "ARG_USER_NAME";
	public static final String ARG_DISPLAY_SIGNUP_OPTION = "ARG_DISPLAY_SIGNUP_OPTION";
	public static final String ARG_DISPLAY_CANCEL_OPTION = "ARG_SIGNIN_DISPLAY_CANCEL_OPTION";
	public static final String ARG_MTL_URL = "ARG_MTL_URL";
	public static final String ARG_MTL_EXT_BROWSER = "ARG_MTL_EXT_BROWSER";
	public static final String ARG_PHONEPROOFING_HELP_URL = "ARG_PHONEPROOFING_HELP_URL";
	public static final String ARG_IS_IDENTIFIER_FIRST = "ARG_IS_IDENTIFIER_FIRST";
	public static final String ARG_IS_IDENTIFIER_FIRST_ENHANCED_MFA_CHALLENGE_FLOW = "ARG_IS_IDENTIFIER_FIRST_ENHANCED_MFA_CHALLENGE_FLOW";
	public static final String ARG_SIGNIN_SUBTITLE_OVERRIDE = "ARG_SIGNIN_SUBTITLE_OVERRIDE";
	public static final String ARG_SIGNIN_TITLE_OVERRIDE = "ARG_SIGNIN_TITLE_OVERRIDE";
	public static final String ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE = "ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE";
	public static final String ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE = "ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE";
	public static final String ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE = "ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE";
	public static final String ARG_SIGNIN_FORCE_PHONE_VERIFICATION = "ARG_SIGNIN_FORCE_PHONE_VERIFICATION";
	public static final String ARG_LOGGING_PROVIDER_AUTHORITY = "ARG_LOGGING_PROVIDER_AUTHORITY";
	public static final String ARG_ACCOUNT_IDENTIFIER_GROUP = "ARG_ACCOUNT_IDENTIFIER_GROUP";
	public static final String ARG_MIGRATION_CONTEXT = "ARG_MIGRATION_CONTEXT";
	public static final String ARG_USERNAME_READ_ONLY = "ARG_USERNAME_READ_ONLY";
	public static final String ARG_ACCOUNT_EXCLUSION_FILTER = "ARG_ACCOUNT_EXCLUSION_FILTER";
	public static final String ARG_SIGN_IN_FLOW_TYPE = "ARG_SIGN_IN_FLOW_TYPE";
	public static final String ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED = "ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED";
	public static final String ARG_HIDE_CREATE_ACCOUNT = "ARG_HIDE_CREATE_ACCOUNT";

	/**
	 * Extra key under which the sign-up broadcast carries a copy of the launch arguments.
	 */
	public static final String INTENT_SIGNIN_FRAGMENT_OPTIONS = "INTENT_SIGNIN_FRAGMENT_OPTIONS";

	/**
	 * Action names for the local broadcasts sent by exitSignIn, the sign-up link and
	 * showSignInFailure.
	 */
	private static final String ACTION_ON_SIGN_IN_CANCEL = "ACTION_ON_SIGN_IN_CANCEL";

	private static final String ACTION_ON_SIGN_IN_BACK_BUTTON = "ACTION_ON_SIGN_IN_BACK_BUTTON";

	private static final String ACTION_ON_SIGN_UP_REQUESTED = "ACTION_ON_SIGN_UP_REQUESTED";

	private static final String ACTION_ON_SIGN_IN_FAILURE = "ACTION_ON_SIGN_IN_FAILURE";

	/**
	 * Extra key for the exception attached to the sign-in failure broadcast.
	 */
	private static final String KEY_EXCEPTION = "KEY_EXCEPTION";

	/**
	 * A valid migration recovery URL wins and is returned unchanged. Otherwise it uses the base
	 * recovery URL, with "&skip_arstart=true" appended when skipStart is true (the best account
	 * hint passes true, the forgot link passes false).
	 */
	public final String buildAccountRecoveryUrl(String accountID, boolean skipStart) {
		// Reads the migration context through getArguments() rather than the cached
		// argumentsBundle.
		MigrationContext migrationContext = getArguments().getParcelable(ARG_MIGRATION_CONTEXT);

		String migrationRecoveryUrl = getMigrationRecoveryUrl(migrationContext);
		if (migrationRecoveryUrl != null)
			return migrationRecoveryUrl;
		// Both boolean flags are passed as false for every URL built here.
		String url = getAccountRecoveryUrl(accountID, migrationContext, false, false);
		if (skipStart) {
			url += "&skip_arstart=true";
		}
		return url;
	}

	/**
	 * Returns null when no provider is stored or when reading secure data throws; the exception is
	 * only logged. setupUserIdField uses a non-null result to skip prefilling the stored username.
	 */
	@Nullable
	public final SecureDataProperties.ExternalIdentityProvider getSsoProvider() {
		SecureDataProperties.ExternalIdentityProvider provider = null;
		try {
			provider = getAuthorizationClient().getSecureDataInternal().getExternalIdentityProvider();
		} catch (Exception e) {
			Logger.getInstance().log(e);
		}
		return provider;
	}

	public final SignInConfiguration.SignInFlowType getSignInFlowType() {
		// An absent argument gives null, which falls back to NORMAL.
		SignInConfiguration.SignInFlowType signInFlowType = (SignInConfiguration.SignInFlowType) getArguments().getSerializable(ARG_SIGN_IN_FLOW_TYPE);
		return (signInFlowType != null) ? signInFlowType : SignInConfiguration.SignInFlowType.NORMAL;
	}

	@Nullable
	public final String getMigrationRecoveryUrl(MigrationContext migrationContext) {
		if (migrationContext == null) return null;

		String url = migrationContext.getAccountRecoveryUrl();
		if (url == null) return null;

		if (!URLUtil.isValidUrl(url)) {
			Logger.getInstance().logError("The provided URL \"" + migrationContext.getAccountRecoveryUrl() + "\" is not valid!");
			return null;
		}
		return migrationContext.getAccountRecoveryUrl();
	}

	@Override
	public String getApplicationDisplayName() {
		if (ensureArguments()) {
			return argumentsBundle.getString("ARG_ONE_INTUIT_ACCOUNT_APP_NAME",  getString(R.string.default_product_name));
		} else {
			return getAppNameFromInfo();
		}
	}

	public final void hideAnimation() {
		animationView.setVisibility(View.GONE);
	}

	public final void hideForgotAndSignUp() {
		// Hides the recovery link, the sign-up row, the legal text and, if the layout has one, the
		// MTL link; used by the REAUTHENTICATE flow.
		rootView.findViewById(R.id.forgotUserIdPassword_Layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.signUp_Layout).setVisibility(View.GONE);
		legalView.setVisibility(View.GONE);
		View mtlText = rootView.findViewById(R.id.MTL_link_TV);
		if (mtlText != null) {
			mtlText.setVisibility(View.GONE);
		}
	}

	public final void hideHeader() {
		titleView.setVisibility(View.GONE);
		subtitleView.setVisibility(View.GONE);
	}

	/**
	 * The order matters. setupFlowType runs after the title, link and MTL setup so that its
	 * REAUTHENTICATE hiding overrides the visibility those steps set; setupTitles runs after
	 * setupLogo so that a legacy logo argument can hide the title that setupLogo made visible.
	 */
	public final void setupViews() {
		setupLogo();
		setupTitles();
		setupUserIdField();
		setupListeners();

		setupForgotLink();
		setupSignInButton();
		setupCancelButton();
		setupSignUpLink();
		setupLegalLinks();
		setupSignUpOption();
		setupMtlLink();

		setupFlowType();

		setupGoogleSso();

		setupHiddenDebugButton();
	}

	public final void hideCancelButtonLayout() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cancelButtonLayout.getLayoutParams();
		cancelButtonLayout.setLayoutParams(lp);
		cancelButtonLayout.setVisibility(View.GONE);
	}

	/**
	 * The cancel button shows only outside the one-account experience and only when
	 * ARG_DISPLAY_CANCEL_OPTION is true (it defaults to false). Override text is applied only when
	 * it is non-empty, and a click leaves through exitSignIn(true).
	 */
	public final void setupCancelButton() {
		if(isOneIntuitAccountExperience() || !shouldDisplayCancelOption()){
			hideCancelButtonLayout();
			return;
		}

		String overrideText = getArguments().getString(ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE);
		if (CommonUtil.INSTANCE.notNullOrEmpty(overrideText)) {
			cancelButton.setText(overrideText);
		}

		InstrumentationCallbacks.setOnClickListenerCalled(cancelButton, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cancelButton.setBackgroundResource(R.drawable.secondary_button_without_shadow);
				exitSignIn(true);
			}
		});
	}

	/**
	 * The whole forgot layout, not only its text view, is the click target. The current user ID
	 * text, untrimmed, goes into the recovery URL with skipStart false.
	 */
	public final void setupForgotLink() {
		// Reads argumentsBundle directly, so this must run after ensureArguments has cached it.
		String overrideText = argumentsBundle.getString(ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE);
		if (CommonUtil.INSTANCE.notNullOrEmpty(overrideText)) {
			forgotLinkView.setText(overrideText);
		}

		LinearLayout forgotLinkViewLayout = rootView.findViewById(R.id.forgotUserIdPassword_Layout);

		InstrumentationCallbacks.setOnClickListenerCalled(forgotLinkViewLayout, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				trackClick("click", "Forgot User ID/Password", "dom", null);

				String userID = userIdField != null ? userIdField.getText().toString() : null;

				startAccountRecovery(buildAccountRecoveryUrl(userID, false));
			}
		});
	}

	/**
	 * OneIntuitAccount experience is enabled by default.
	 * To disable it, consumer needs to pass "ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE" value 'false' in launch bundle.
	 * Passing "ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE" value 'true' will have no effect.
	 */
	public final boolean isOneIntuitAccountExperience() {
		// Because it reads the cached field, this returns false, not the documented default, until
		// ensureArguments has cached the bundle.
		return (argumentsBundle != null) && argumentsBundle.getBoolean("ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE", true);
	}

	/**
	 * Password field wiring: on focus it highlights and shows the label and drops the hint; on
	 * focus loss it revalidates the trimmed text; each edit revalidates; and focus-out reports
	 * whether the text was autofilled.
	 */
	public final void setupListeners() {
		InstrumentationCallbacks.setOnFocusChangeListenerCalled(passwordField, new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					passwordLabel.setTextColor(linkColor);
					passwordField.setHint(null);
					passwordLabel.setVisibility(View.VISIBLE);
				} else {
					passwordLabel.setTextColor(labelColor);
					updatePasswordValidity(passwordField.getText().toString().trim());
				}
			}
		});

		passwordField.setOnFocusOutTextChangedListener(new TypeFacedEditText.OnFocusOutTextChangedListener() {
			@Override
			public void onFocusOutTextChanged(@NonNull EditText editView, @Nullable final CharSequence changedText, final boolean autoFilled) {
				// The double-brace HashMap is an anonymous subclass whose initializer adds the
				// single AUTO_FILLED attribute.
				trackMetricsEvent("focusout", "Password", "dom", null, new HashMap<MetricsAttributeName, String>() {

					{
						put(MetricsAttributeName.AUTO_FILLED, Boolean.toString(autoFilled));
					}
				}, null);
			}
		});

		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				updatePasswordValidity(editable.toString());
			}
		});

		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean handled = false;
				// The Go action submits only when both flags are already true; otherwise it
				// returns false, so the system handles the action as usual.
				if (actionId == EditorInfo.IME_ACTION_GO && userIdValid && passwordValid) {
					updatePasswordValidity(passwordField.getText().toString());
					trackClick("click", "Keyboard", "dom", null);
					submitCredentials();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Trimming makes whitespace-only input count as empty: "   " becomes "", so passwordValid is
	 * false and the button is disabled. "abc" sets passwordValid to true but enables the button
	 * only if userIdValid is also true.
	 */
	public final void updatePasswordValidity(String passwordValueString) {
		if (passwordValueString != null) {
			passwordValueString = passwordValueString.trim();
		}
		if (CommonUtil.INSTANCE.notNullOrEmpty(passwordValueString)) {
			passwordValid = true;
			if (userIdValid) {
				enableSignInButton();
			}
		} else {
			passwordValid = false;
			disableSignInButton();
		}
	}

	/**
	 * Runs only when ARG_USE_GOOGLE_SSO is true; a missing key counts as false. If building the
	 * resource or warming the custom tab throws, the visibility calls after it are skipped and the
	 * exception is only logged.
	 */
	public final void setupGoogleSso() {
		if (!argumentsBundle.getBoolean("ARG_USE_GOOGLE_SSO")) {
			return;
		}

		try {
			// ssoClient is an instance field initializer, so it is already set when the fragment
			// is constructed, well before this runs.
			ssoResource = new ExternalIdentitySSOResource(ssoClient, authorizationClientActivityInteraction, requireActivity());
			ssoResource.warmUpChromeTab();
			googleSsoButton.setVisibility(View.VISIBLE);
			googleSsoButton.setText(R.string.sign_in_with_google);
			InstrumentationCallbacks.setOnClickListenerCalled(googleSsoButton, this::onGoogleSignInClick);
			googleSsoLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.getInstance().log(e);
		}
	}

	public final void setupSignUpOption() {
		// A missing key counts as true, so the sign-up layout is hidden only when the argument is
		// explicitly false.
		if (!argumentsBundle.getBoolean(ARG_DISPLAY_SIGNUP_OPTION, true)) {
			rootView.findViewById(R.id.signUp_Layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the lock-based sign-in link: biometric first, with a label that depends on the
	 * device's default biometric type, then screen lock, else hidden. Any Throwable hides the link
	 * and is logged. It runs from onViewCreated, from launchFidoAuth and after a failed FIDO
	 * result.
	 */
	public final void setupFidoLink() {
		try {
			if (getAuthorizationClient().isBiometricLockingEnabled()) {
				fidoAuthenticatorType = FidoAuthenticatorType.BIOMETRIC;

				final BiometricType biometricType = BiometricUtils.getDefaultBiometricType(requireContext());
				// There is no default branch, so any other biometric type leaves the link text
				// unchanged.
				switch (biometricType) {
					case FINGERPRINT:
						fidoLinkView.setText(getString(R.string.sign_in_with_fingerprint));
						break;
					case FACE:
						fidoLinkView.setText(getString(R.string.sign_in_with_face));
						break;
					case UNKNOWN:
						fidoLinkView.setText(getString(R.string.sign_in_with_biometric));
						break;
				}

				fidoLinkView.setVisibility(View.VISIBLE);
			} else if (getAuthorizationClient().isScreenLockingEnabledInternal()) {
				fidoAuthenticatorType = FidoAuthenticatorType.SCREEN_LOCK;
				fidoLinkView.setText(getString(R.string.sign_in_with_screen_lock));
				fidoLinkView.setVisibility(View.VISIBLE);
			} else {
				// Neither biometric nor screen lock is enabled.
				fidoAuthenticatorType = null;
				fidoLinkView.setVisibility(View.GONE);
			}

			// The click listener is attached even when the link is hidden; setupUserIdField's text
			// watcher can make the link visible later.
			InstrumentationCallbacks.setOnClickListenerCalled(fidoLinkView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchFidoAuth();
				}
			});
		} catch (Throwable t) {
			fidoLinkView.setVisibility(View.GONE);

			Logger.getInstance().logError("Error initializing sign in with fido link");
			Logger.getInstance().log(t);
		}
	}

	/**
	 * The listener is always attached, but the button becomes visible here only when the testing
	 * configuration forces it; otherwise a shake reveals it.
	 */
	public final void setupHiddenDebugButton() {
		InstrumentationCallbacks.setOnClickListenerCalled(hiddenDebugButton, this::onHiddenDebugClick);
		if (getAuthorizationClient().getTestingConfiguration().getForceDisplaySecretDebugButton()) {
			showHiddenDebugButton();
		}
	}

	public final void showHiddenDebugButton() {
		hiddenDebugButton.setVisibility(View.VISIBLE);
	}

	public final void hideHiddenDebugButton() {
		hiddenDebugButton.setVisibility(View.GONE);
	}

	/**
	 * Opens the support debug dialog with device info, the logging authority (an empty string when
	 * there are no arguments) and both app names. It then hides the button again unless the
	 * testing configuration forces it to stay.
	 */
	public final void showSupportDebug() {
		SupportDebugDialogKt.showSupportDebugButton(this, FlightRecorder.INSTANCE.getDeviceInfo(),
				ensureArguments() ? argumentsBundle.getString(ARG_LOGGING_PROVIDER_AUTHORITY) : "",
				getAppNameFromInfo(), getApplicationDisplayName());
		if (!getAuthorizationClient().getTestingConfiguration().getForceDisplaySecretDebugButton()) {
			hideHiddenDebugButton();
		}
	}

	/**
	 * The button starts disabled. Any non-null override text, even an empty one, replaces the
	 * label and removes the compound drawables.
	 */
	public final void setupSignInButton() {
		updateSignInButtonStyle();
		disableSignInButton();
		String overrideText = getArguments().getString(ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE);
		if (overrideText != null) {
			signInButton.setText(overrideText);
			signInButton.setCompoundDrawables(null, null, null, null);
		}

		InstrumentationCallbacks.setOnClickListenerCalled(signInButton, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A click is ignored unless both fields are valid. Clearing focus first fires the
				// focused field's focus-loss listener, which revalidates and, for the user ID
				// field, starts a best account lookup, before the credentials are submitted.
				if (userIdValid && passwordValid) {
					if (getActivity().getCurrentFocus() != null) {
						getActivity().getCurrentFocus().clearFocus();
					}

					trackClick("click", "Bottom Button", "dom", null);
					submitCredentials();
				}
			}
		});
	}

	/**
	 * Shorthand for trackMetricsEvent with no extra attributes and no extra data.
	 */
	public final void trackClick(String event, String uiElementId, String category, AuthorizationState authState) {
		trackMetricsEvent(event, uiElementId, category, authState, null, null);
	}

	/**
	 * Builds the attribute map: SCREEN_ID is always "Sign In", the UI element and category are
	 * added only when non-empty, and the auth state is added through toString. Because the
	 * caller's metrics are added last with putAll, a metrics entry for SCREEN_ID would replace
	 * "Sign In".
	 */
	public final void trackMetricsEvent(String event, String uielementId, String category, AuthorizationState authState, Map<MetricsAttributeName, String> metrics, Map<String, String> extraData) {
		Map<MetricsAttributeName, String> attributes = new HashMap<>();

		attributes.put(MetricsAttributeName.SCREEN_ID, "Sign In");
		if (CommonUtil.INSTANCE.notNullOrEmpty(uielementId)) {
			attributes.put(MetricsAttributeName.UI_ELEMENT_ID, uielementId);
		}

		if (CommonUtil.INSTANCE.notNullOrEmpty(category)) {
			attributes.put(MetricsAttributeName.EVENT_CATEGORY, category);
		}

		if (authState != null) {
			attributes.put(MetricsAttributeName.EVENT_AUTH_STATE, authState.toString());
		}

		if (metrics != null) {
			attributes.putAll(metrics);
		}

		MetricsEventBroadcaster.broadcastEvent(event, attributes, getOfferingId(), extraData);
	}

	public final void setupFlowType() {
		// NORMAL makes room for the back button; REAUTHENTICATE hides the header, the links and
		// the animation. Any other flow type changes nothing here.
		switch (getSignInFlowType()) {
			case NORMAL:
				updateMarginForBackButton(rootView.findViewById(R.id.wrapper));
				break;
			case REAUTHENTICATE:
				hideHeader();
				hideForgotAndSignUp();
				hideAnimation();
				break;
		}
	}

	/**
	 * Prefill precedence: ARG_USER_NAME wins; the stored username is used only when no external
	 * identity provider is recorded. The prefilled text is validated at once. A read-only field
	 * gets none of the listeners below, so it never triggers lookups or toggles the
	 * biometric/screen-lock link.
	 */
	public final void setupUserIdField() {
		final String username = authorizationClientActivityInteraction.getAuthorizationClient().getUsername();
		final SecureDataProperties.ExternalIdentityProvider ssoProvider = getSsoProvider();

		if (argumentsBundle.containsKey(ARG_USER_NAME)) {
			userIdField.setText(argumentsBundle.getString(ARG_USER_NAME).trim());
			userIdLabel.setVisibility(View.VISIBLE);
		} else if (username != null && ssoProvider == null) {
			userIdField.setText(username.trim());
			userIdLabel.setVisibility(View.VISIBLE);
		}

		updateUserIdValidity(userIdField.getText().toString());

		if (isUsernameReadOnly(username)) {
			userIdField.setKeyListener(null);
			userIdField.setEnabled(false);
		} else {
			InstrumentationCallbacks.setOnFocusChangeListenerCalled(userIdField, new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						userIdLabel.setTextColor(linkColor);
						userIdField.setHint(null);
						userIdLabel.setVisibility(View.VISIBLE);

						// Gaining focus restores the normal field look and hides any best account
						// hint.
						showLockedUserIdState();
					} else {
						userIdLabel.setTextColor(labelColor);
						String userId = userIdField.getText().toString().trim();
						updateUserIdValidity(userId);
						// An empty string is not filtered here; lookupBestAccount skips only a
						// null user ID.
						lookupBestAccount(userId);
					}
				}
			});

			userIdField.setOnFocusOutTextChangedListener(new TypeFacedEditText.OnFocusOutTextChangedListener() {
				@Override
				public void onFocusOutTextChanged(@NonNull EditText editView, @Nullable CharSequence changedText, final boolean autoFilled) {
					trackMetricsEvent("focusout", "User ID", "dom", null, new HashMap<MetricsAttributeName, String>() {
						{
							put(MetricsAttributeName.AUTO_FILLED, Boolean.toString(autoFilled));
						}
					}, null);
				}
			});

			userIdField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// The biometric/screen-lock link is visible only while the untrimmed text
					// matches the stored username through CommonUtil.equalsIgnoreCase and a lock
					// is enabled; any other text hides it.
					if (CommonUtil.INSTANCE.equalsIgnoreCase(username, editable.toString()) && isBiometricOrScreenLockEnabled()) {
						fidoLinkView.setVisibility(View.VISIBLE);
					} else {
						fidoLinkView.setVisibility(View.GONE);
					}

					updateUserIdValidity(editable.toString());
				}
			});

			userIdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					boolean handled = false;
					// The Next action revalidates the trimmed user ID and moves focus to the
					// password field; returning true consumes the action.
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						updateUserIdValidity(userIdField.getText().toString().trim());
						passwordField.requestFocus();
						handled = true;
					}
					return handled;
				}
			});
		}
	}

	public final boolean isBiometricOrScreenLockEnabled() {
		return getAuthorizationClient().isBiometricLockingEnabled() || getAuthorizationClient().isScreenLockingEnabledInternal();
	}

	/**
	 * Feeds the KNOWN_DEVICE metric in the page view event.
	 */
	public final boolean hasUsername(){
		return getAuthorizationClient().getUsername() != null;
	}

	/**
	 * Requires ARG_USERNAME_READ_ONLY to be true (missing means false) and some username source.
	 * For example, the flag set with no stored username and no ARG_USER_NAME leaves the field
	 * editable.
	 */
	public final boolean isUsernameReadOnly(@Nullable final String username) {
		return argumentsBundle.getBoolean(ARG_USERNAME_READ_ONLY) &&
				(username != null || argumentsBundle.containsKey(ARG_USER_NAME));
	}

	/**
	 * Reverses applyBestAccountHint: shows the lock icon, resets the bottom padding from the
	 * negative value, restores the standard background and hides the hint. It runs when the field
	 * gains focus and when a lookup returns no account.
	 */
	public final void showLockedUserIdState() {
		if (userIdField == null) {
			return;
		}

		userIdField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_in_lock_icon, 0);
		int leftX = userIdField.getPaddingLeft();
		int topX = userIdField.getPaddingTop();
		int rightX = userIdField.getPaddingRight();
		int bottomX = userIdField.getPaddingLeft(); //bottom padding takes the left padding value
		userIdField.setPadding(leftX, topX, rightX, bottomX);
		userIdField.setBackgroundResource(R.drawable.edit_text_style);

		bestAccountLayout.setVisibility(View.GONE);
	}

	public final void setupSignUpLink() {
		// Only the label and the link text are hidden; the surrounding layout still receives the
		// click listener below.
		if (argumentsBundle.getBoolean(ARG_HIDE_CREATE_ACCOUNT)) {
			createAccountLabel.setVisibility(View.GONE);
			signUpView.setVisibility(View.GONE);
		}

		LinearLayout createAccountLink = rootView.findViewById(R.id.signUp_Layout);
		InstrumentationCallbacks.setOnClickListenerCalled(createAccountLink, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A sign-up click stops any pending sign-in task, asks the activity to finish and
				// broadcasts the sign-up request with a copy of the arguments.
				removeAsyncFragment();
				trackClick("click", "Create Account", "dom", null);
				authorizationClientActivityInteraction.activityShouldFinish(SignInFragment.this);
				Intent signUpIntent = new Intent(ACTION_ON_SIGN_UP_REQUESTED);
				// A new Bundle copies the arguments, so the receiver gets its own bundle and not
				// the fragment's arguments object.
				Bundle bundle = new Bundle(argumentsBundle);
				signUpIntent.putExtra(INTENT_SIGNIN_FRAGMENT_OPTIONS, bundle);
				authorizationClientActivityInteraction.sendLocalBroadcast(signUpIntent);
			}
		});
	}

	public final void setupTitles() {
		if (isOneIntuitAccountExperience()) {
			setupLearnMoreLink();
		} else {
			setupHeaderText();
		}
	}

	/**
	 * The legacy logo key hides the title even when a title override is given; the subtitle is
	 * shown only when an override exists.
	 */
	public final void setupHeaderText() {
		String titleOverrideText = argumentsBundle.getString(ARG_SIGNIN_TITLE_OVERRIDE);
		String subtitleOverrideText = argumentsBundle.getString(ARG_SIGNIN_SUBTITLE_OVERRIDE);

		// Handle title
		if (argumentsBundle.containsKey("ARG_LEGACY_LOGO_RESOURCE")) {
			titleView.setVisibility(View.GONE);
		} else if (titleOverrideText != null) {
			titleView.setText(titleOverrideText);
			Logger.getInstance().logInfo("Overrode title: " + titleOverrideText);
		} else {
			titleView.setText(R.string.sign_in_signIn_header);
		}

		// Handle subtitle
		if (subtitleOverrideText != null) {
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(subtitleOverrideText);
			Logger.getInstance().logInfo("Overrode subtitle: " + subtitleOverrideText);
		} else {
			subtitleView.setVisibility(View.GONE);
			Logger.getInstance().logInfo("No subtitle = hiding");
		}
	}

	public final void setupLegalLinks() {
		// Picks the license text variant for the current experience before configuring the legal
		// and updated-on views.
		String licenseStrings = isOneIntuitAccountExperience()
				? getString(R.string.sign_in_license_privacy_one_intuit_account)
				: getString(R.string.sign_in_license_privacy);
		configureLegalLinks(legalView, updatedOnView, licenseStrings);
	}

	public final void setupMtlLink() {
		// The MTL link is built only for a non-empty URL. String.replace wraps every occurrence of
		// the link phrase in the message with an anchor to that URL, and applyDefensiveURLSpan
		// receives the external-browser flag, which defaults to false.
		String mtlUrl = argumentsBundle.getString(ARG_MTL_URL);
		if (CommonUtil.INSTANCE.notNullOrEmpty(mtlUrl)) {
			TextView mtlTextView = rootView.findViewById(R.id.MTL_link_TV);
			mtlTextView.setVisibility(View.VISIBLE);

			mtlTextView.setLinkTextColor(linkColor);
			mtlTextView.setTextSize(helperTextSize);

			String mtlString = getString(R.string.money_transit_license_message);
			mtlString = mtlString.replace(getString(R.string.money_transit_licenses_link), "<a href=\"" + mtlUrl + "\">" + getString(R.string.money_transit_licenses_link) + "</a>");
			mtlTextView.setText(HtmlCompat.fromHtml(mtlString, HtmlCompat.FROM_HTML_MODE_LEGACY));
			mtlTextView.setMovementMethod(LinkMovementMethod.getInstance());

			CommonUtil.INSTANCE.applyDefensiveURLSpan(mtlTextView,
					authorizationClientActivityInteraction,
					argumentsBundle.getBoolean(ARG_MTL_EXT_BROWSER, false));
		}
	}

	/**
	 * In the one-account experience the subtitle shows the generic text plus a learn-more link
	 * from the client configuration, drawn in the link colour.
	 */
	public final void setupLearnMoreLink() {
		String subtitle = getResources().getString(R.string.sign_in_subtitle_generic);

		String learnMoreLink = getAuthorizationClient().getConfigurationUtilInternal().getSignInLearnMoreLink();
		addLearnMoreLink(subtitle, learnMoreLink, subtitleView);

		subtitleView.setLinkTextColor(linkColor);
	}

	/**
	 * Passes the background task fragment's class name to removeOldAsyncFragment; used before
	 * leaving the screen.
	 */
	public final void removeAsyncFragment() {
		removeOldAsyncFragment(SignInAsyncBackgroundTaskFragment.class.getName());
	}

	public final boolean shouldDisplayCancelOption() {
		// Cancel is opt-in: a missing bundle or key means no cancel button.
		return (argumentsBundle != null && argumentsBundle.getBoolean(ARG_DISPLAY_CANCEL_OPTION, false));
	}

	public final void disableSignInButton() {
		// getFraction with base 1 returns the raw resource fraction, which dims the disabled
		// button.
		signInButton.setAlpha(getResources().getFraction(R.fraction.primary_button_passive_alpha, 1, 1));
		signInButton.setEnabled(false);
	}

	public final void enableAsync() {
		Logger.getInstance().logDebug("SignInFragment enabling async activity");
		asyncEnabled = true;
	}

	/**
	 * Clearing the flag before cancelling the lookup job also makes the completion handler drop a
	 * result that is already on its way.
	 */
	public final void cancelAsyncActivity() {

		Logger.getInstance().logDebug("SignInFragment cancelling all async activity");

		asyncEnabled = false;

		// cancel any async activity

		authorizationClientActivityInteraction.getAuthorizationClient().cancelBestAccountLookupJobInternal();
	}

	/**
	 * When the testing configuration sets skip sign-in, submitCredentials starts no task but still
	 * clears the password.
	 */
	public final boolean isSkipSignIn() {
		AuthorizationClient client = authorizationClientActivityInteraction.getAuthorizationClient();
		return client.getTestingConfiguration().getSkipSignIn();
	}

	/**
	 * Skips a null user ID and skips lookups while async work is off. The testing configuration
	 * may replace the offering id. A found account shows the hint, a null result restores the
	 * locked state, and a failure is only logged.
	 */
	public final void lookupBestAccount(String idField) {

		if (idField == null) {
			Logger.getInstance().logWarn("skipping best account check due to missing userId");
			return;
		}

		if (!asyncEnabled) {
			Logger.getInstance().logInfo("skipping best account check due to async activity being cancelled");
			return;
		}

		String offeringId = getAuthorizationClient().getOfferingId();
		// For example, with the client offering "A" and an override carrying "B", the lookup is
		// sent with "B" and the swap is logged.
		TestingConfiguration.BestAccountOffering override = getAuthorizationClient().getTestingConfiguration().getBestAccountOfferingIdOverride();
		if (override != null) {
			Logger.getInstance().logInfo("Overriding offeringId ("+offeringId+") with ("+override+")");
			offeringId = override.getOfferingId();
		}

		getAuthorizationClient().bestAccountLookupInternal(idField, offeringId,
				new BestAccountLookupCompletionHandler() {
					@Override
					public void bestAccountLookupCompleted(String userId) {
						if (!asyncEnabled) {
							// Skip the result once async activity has been cancelled.
							return;
						}

						if (userId != null) {
							applyBestAccountHint(userId);
						} else {
							showLockedUserIdState();
						}
					}

					@Override
					public void bestAccountLookupFailed(@NotNull Exception e) {
						// swallow failure
						Logger.getInstance().log(e);
					}
				}
		);
	}

	/**
	 * Mirrors updatePasswordValidity: trimmed empty text clears the flag and disables the button;
	 * non-empty text enables it only if the password is valid too.
	 */
	public final void updateUserIdValidity(String userIdValueString) {
		if (userIdValueString != null) {
			userIdValueString = userIdValueString.trim();
		}
		if (CommonUtil.INSTANCE.notNullOrEmpty(userIdValueString)) {
			userIdValid = true;
			if (passwordValid) {
				enableSignInButton();
			}
		} else {
			userIdValid = false;
			disableSignInButton();
		}
	}

	public final void enableSignInButton() {
		signInButton.setAlpha(1);
		signInButton.setEnabled(true);
	}

	/**
	 * Steps in order: validate, dismiss the keyboard, store the welcome back and phone proofing
	 * settings on the client, queue clearing of the auth context id, start the task, then clear
	 * the password. Credentials are trimmed, then NFC-normalized, so "e" followed by a combining
	 * acute accent is sent as the single character "é".
	 */
	public final void submitCredentials() {
		// Failed validation leaves the field error visible and sends nothing.
		if (!validateInputs()) {
			return;
		}

		authorizationClientActivityInteraction.dismissKeyboard();

		setWelcomeBackParams();

		setPhoneProofingHelpUrl();

		// The secure data transaction is queued asynchronously; this method does not wait for it.
		getAuthorizationClient().getSecureDataInternal().transactionAsync(transaction -> {
			transaction.setAuthContextId(null);
			return Unit.INSTANCE;
		});

		if (!isSkipSignIn()) {
			startSignInAsyncBackgroundTaskFragment(buildSignInArguments(Normalizer.normalize(userIdField.getText().toString().trim(), Normalizer.Form.NFC), Normalizer.normalize(passwordField.getText().toString().trim(), Normalizer.Form.NFC)), this);
		}

		clearPasswordAndFocus();
	}

	/**
	 * Returns the launch arguments plus ARG_USERNAME and ARG_PASSWORD, or a fresh bundle with only
	 * those values when there are no arguments.
	 */
	@NonNull
	public final Bundle buildSignInArguments(String userId, String password) {
		// When arguments exist, the credentials are written into a copy of that bundle, so they
		// never stay in the fragment's arguments.
		Bundle bundle = getArguments() == null ? null : new Bundle(getArguments());
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("ARG_USERNAME", userId);
		bundle.putString("ARG_PASSWORD", password);
		if (getArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED") != null) {
			bundle.putStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED", getArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"));
		}
		return bundle;
	}

	private void onHiddenDebugClick(View view) {
		showSupportDebug();
	}

	/**
	 * Does the same setup as submitCredentials, then starts external sign-in and records GOOGLE as
	 * the provider. Once recorded, getSsoProvider is non-null, so setupUserIdField stops
	 * prefilling the stored username.
	 */
	private void onGoogleSignInClick(View view) {
		trackClick("click", "Sign in with Google", "dom", null);

		setWelcomeBackParams();
		setPhoneProofingHelpUrl();

		ssoResource.signInWithExternalProvider();

		getAuthorizationClient().getSecureDataInternal().transactionAsync(transaction -> {
			transaction.setExternalIdentityProvider(SecureDataProperties.ExternalIdentityProvider.GOOGLE);
			return Unit.INSTANCE;
		});
	}

	public final void setPhoneProofingHelpUrl() {
		// Passes null to the client when the help URL argument is absent.
		getAuthorizationClient()._setPhoneProofingHelpUrlInternal(getArguments().getString(ARG_PHONEPROOFING_HELP_URL));
	}

	/**
	 * Stores the force-phone-verification flag (default false) on the client under the TAG of a
	 * newly created WelcomeBackFragment.
	 */
	public final void setWelcomeBackParams() {
		Bundle welcomeBackBundle = new Bundle();
		welcomeBackBundle.putBoolean("ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION", getArguments().getBoolean(ARG_SIGNIN_FORCE_PHONE_VERIFICATION, false));
		authorizationClientActivityInteraction.getAuthorizationClient().setFragmentParamsInternal(new WelcomeBackFragment().getTAG(), welcomeBackBundle);

	}

	/**
	 * The metric is tracked whenever a lock is enabled, but the child fragment is added only when
	 * setupFidoLink chose a type. If both locks are now off, re-running setupFidoLink hides the
	 * link.
	 */
	public final void launchFidoAuth() {
		// Tracking for initiating with screen lock or biometric
		if (getAuthorizationClient().isBiometricLockingEnabled() || getAuthorizationClient().isScreenLockingEnabledInternal()) {
			trackFidoEvent();
			if (fidoAuthenticatorType != null) {
				// The FIDO fragment is added with no tag; onAttachFragment picks it up by type and
				// observes its result.
				getChildFragmentManager().beginTransaction().add(FidoAuthFragment.newInstance(fidoAuthenticatorType, MetricsScreenId.SIGN_IN), null).commit();
			}
		} else {
			// Re-initialize the link.
			setupFidoLink();
		}
	}

	/**
	 * The UI element label depends only on whether biometric locking is enabled; this uses the
	 * broadcastEvent overload without extra data.
	 */
	public final void trackFidoEvent() {
		HashMap<MetricsAttributeName, String> fidoMetricsExtraData = new HashMap<>();
		fidoMetricsExtraData.put(MetricsAttributeName.SCREEN_ID, "Sign In");
		fidoMetricsExtraData.put(MetricsAttributeName.EVENT_CATEGORY, "dom");
		fidoMetricsExtraData.put(MetricsAttributeName.FIDO, "true");
		if (getAuthorizationClient().isBiometricLockingEnabled()) {
			fidoMetricsExtraData.put(MetricsAttributeName.UI_ELEMENT_ID, "Sign In with Fingerprint button");
		} else {
			fidoMetricsExtraData.put(MetricsAttributeName.UI_ELEMENT_ID, "Sign In with Screen Lock button");
		}

		MetricsEventBroadcaster.broadcastEvent("click", fidoMetricsExtraData, getOfferingId());
	}

	@Override
	public void onAttachFragment(@NotNull Fragment childFragment) {
		super.onAttachFragment(childFragment);
		if (childFragment instanceof FidoAuthFragment) {
			final FidoAuthFragment fidoAuthFragment = (FidoAuthFragment) childFragment;
			fidoAuthFragment.getViewModel().getFidoCompleted().observe(this, new Observer<FidoResult>() {
				@Override
				public void onChanged(FidoResult fidoResult) {
					if (fidoResult instanceof FidoResult.Success) {
						// Proceed with existing login.
						final String username = authorizationClientActivityInteraction.getAuthorizationClient().getUsername();
						final Collection<String> scopes = authorizationClientActivityInteraction.getAuthorizationClient().getScopes();
						proceedToPostSignInTasks(username, scopes);
					} else if (fidoResult instanceof FidoResult.Failure) {
						try {
							// Refresh the fido link UI
							setupFidoLink();
						} catch (Exception e) {
							Logger.getInstance().log(e);
						}
					}

					try {
						// Remove the dead fragment for cleanup
						getChildFragmentManager().beginTransaction().remove(childFragment).commit();
					} catch (Exception e) {
						Logger.getInstance().log(e);
					}
				}
			});
		}
	}

	/**
	 * Both cancel and back go through here and both log a "Cancel" click; only the broadcast
	 * action differs. The pending task is removed and the activity is asked to finish before the
	 * broadcast is sent.
	 */
	public final void exitSignIn(boolean isCancel) {
		removeAsyncFragment();
		dismissKeyboardAndGoBack();

		trackClick("click", "Cancel", "dom", null);
		authorizationClientActivityInteraction.activityShouldFinish(this);

		if (isCancel) {
			authorizationClientActivityInteraction.sendLocalBroadcast(new Intent(SignInFragment.ACTION_ON_SIGN_IN_CANCEL));
		} else {
			authorizationClientActivityInteraction.sendLocalBroadcast(new Intent(SignInFragment.ACTION_ON_SIGN_IN_BACK_BUTTON));
		}
	}

	/**
	 * In the one-account experience the animation is shown, the title hidden, touches re-enabled
	 * on the window, the back button made fully opaque and the logo items configured. Otherwise it
	 * shows the legacy app logo if one is given, or the default logo.
	 */
	public final void setupLogo() {
		animationView.setVisibility(isOneIntuitAccountExperience() ? View.VISIBLE : View.GONE);

		if (!isOneIntuitAccountExperience()) {
			if (ensureArguments() && argumentsBundle.containsKey("ARG_LEGACY_LOGO_RESOURCE")) {
				configureLegacyLogo(argumentsBundle.getInt("ARG_LEGACY_LOGO_RESOURCE"),
						rootView.findViewById(R.id.wrapper),
						(ImageView) rootView.findViewById(R.id.legacyAppLogo));
			} else {
				ImageView intuitLogo = rootView.findViewById(R.id.legacyIntuitLogo);
				intuitLogo.setVisibility(View.VISIBLE);
			}
		}

		titleView.setVisibility(isOneIntuitAccountExperience() ? View.GONE : View.VISIBLE);

		if (isOneIntuitAccountExperience()) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
			// Casts the host activity to reach its back button view; a null activity skips this
			// step.
			final AuthorizationClientActivity authorizationClientActivity = (AuthorizationClientActivity) getActivity();

			if (authorizationClientActivity != null) {
				View backButtonView = authorizationClientActivity.getBackButtonView();
				if (backButtonView != null) {
					backButtonView.setAlpha(1.0f);
				}
			}
			// The argument holds OneIntuitAccountLogoItem ordinals; when it is absent, three
			// default items are used in a fixed order.
			int[] connectAccountLogoItemsIds = argumentsBundle.getIntArray("ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS");
			if (connectAccountLogoItemsIds == null) {
				connectAccountLogoItemsIds = new int[]{OneIntuitAccountLogoItem.LOGO_ITEM_TURBOTAX.ordinal(),
						OneIntuitAccountLogoItem.LOGO_ITEM_QUICKBOOKS.ordinal(),
						OneIntuitAccountLogoItem.LOGO_ITEM_MINT.ordinal()};
			}

			animationView.configure(connectAccountLogoItemsIds, getApplicationDisplayName(), true);
		} else {
			animationView.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the user ID first and stops at the first failure, so only one field shows an error at
	 * a time; on success it clears both errors. It validates the untrimmed text, while
	 * submitCredentials sends the trimmed text.
	 */
	public final boolean validateInputs() {
		if (!inputServices.userIdValidator.isValid(userIdField.getText().toString())) {
			String description = getString(R.string.invalid_user_id);
			userIdField.setHint(null);
			userIdField.setError(description);
			return false;
		}

		if (!passwordValidator.isValid(passwordField.getText().toString())) {
			String description = getString(R.string.invalid_password);
			passwordField.setHint(null);
			passwordField.setError(description);
			return false;
		}

		userIdField.setError(null);
		passwordField.setError(null);

		return true;
	}

	@Override
	public void backButtonClicked(ImageButton backImageButton) {
		// The back button takes the non-cancel exit, which broadcasts the back button action.
		exitSignIn(false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		setupFidoLink();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The detector needs the activity, so it is built in onCreate; as a lifecycle observer it
		// follows this fragment's lifecycle.
		shakeDetector = new ShakeDetector(requireActivity(), 15.0, 1500, 500);
		shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
			@Override
			public void onShakeEvent() {
				showHiddenDebugButton();
			}
		});

		getLifecycle().addObserver(shakeDetector);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, final Bundle savedInstanceState) {
		// Without arguments no view is created and the screen shows nothing.
		if (!ensureArguments()) {
			Logger.getInstance().logError("Failed to get required bundle in SignInFragment$onCreateView()");
			return null;
		}

		rootView = layoutInflater.inflate(R.layout.sign_in, container, false);

		animationView = rootView.findViewById(R.id.oneIntuitAnimationView);
		titleView = rootView.findViewById(R.id.cardTitle_TV);
		subtitleView = rootView.findViewById(R.id.cardSubtitle_TV);
		userIdLabel = rootView.findViewById(R.id.userId_TV);
		userIdField = rootView.findViewById(R.id.userID_ET);
		passwordLabel = rootView.findViewById(R.id.signin_password_TV);
		passwordField = rootView.findViewById(R.id.password_ET);
		forgotLinkView = rootView.findViewById(R.id.forgetUserIdPassword_TV);
		cancelButton = rootView.findViewById(R.id.cancel_Button);
		signInButton = rootView.findViewById(R.id.signIn_Button);
		createAccountLabel = rootView.findViewById(R.id.doNotHaveAccount_TV);
		signUpView = rootView.findViewById(R.id.signUp_TV);
		legalView = rootView.findViewById(R.id.legal_privacy_tv);
		updatedOnView = rootView.findViewById(R.id.updatedOnTextView);
		cancelButtonLayout = rootView.findViewById(R.id.cancel_ButtonLayout);
		fidoLinkView = rootView.findViewById(R.id.signInWithFido_TV);
		bestAccountLayout = rootView.findViewById(R.id.bestAccount_Layout);
		bestAccountView = bestAccountLayout.findViewById(R.id.bestAccount_TV);
		googleSsoLayout = rootView.findViewById(R.id.google_sso_layout);
		googleSsoButton = rootView.findViewById(R.id.google_sso_button);
		hiddenDebugButton = rootView.findViewById(R.id.hiddenDebugButton_TV);

		// Colours and sizes come from resources so they can be themed; linkColor, labelColor and
		// helperTextSize are kept in fields because later listeners and setup steps reuse them.
		int background_color = ContextCompat.getColor(getContext(), R.color.view_background_color);
		int title_color = ContextCompat.getColor(getContext(), R.color.title_color);
		int subtitle_color = ContextCompat.getColor(getContext(), R.color.subtitle_color);
		int body_color = ContextCompat.getColor(getContext(), R.color.body_color);
		int input_color = ContextCompat.getColor(getContext(), R.color.input_color);
		int primary_button_text_color = ContextCompat.getColor(getContext(), R.color.primary_button_text_color);
		int secondary_button_text_color = ContextCompat.getColor(getContext(), R.color.secondary_button_text_color);
		int helper_color = ContextCompat.getColor(getContext(), R.color.helper_color);
		linkColor = ContextCompat.getColor(getContext(), R.color.link_color);
		labelColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.label_color);
		int title_text_size = getResources().getInteger(R.integer.title_text_size);
		int subtitle_text_size = getResources().getInteger(R.integer.subtitle_text_size);
		helperTextSize = getResources().getInteger(R.integer.helper_text_size);
		int input_text_size = getResources().getInteger(R.integer.input_text_size);
		int link_text_size = getResources().getInteger(R.integer.link_text_size);
		int link_text_size_large = getResources().getInteger(R.integer.link_text_size_large);
		int button_text_size = getResources().getInteger(R.integer.button_text_size);

		rootView.setBackgroundColor(background_color);
		titleView.setTextColor(title_color);
		subtitleView.setTextColor(subtitle_color);
		userIdLabel.setTextColor(labelColor);
		userIdField.setHintTextColor(helper_color);
		userIdField.setTextColor(input_color);
		passwordLabel.setTextColor(labelColor);
		passwordField.setHintTextColor(helper_color);
		passwordField.setTextColor(input_color);
		cancelButton.setTextColor(secondary_button_text_color);
		signInButton.setTextColor(primary_button_text_color);
		createAccountLabel.setTextColor(body_color);
		bestAccountView.setTextColor(ContextCompat.getColor(getContext(), R.color.card_container_color));

		titleView.setTextSize(title_text_size);
		subtitleView.setTextSize(subtitle_text_size);
		userIdLabel.setTextSize(helperTextSize);
		userIdField.setTextSize(input_text_size);
		passwordLabel.setTextSize(helperTextSize);
		passwordField.setTextSize(input_text_size);
		forgotLinkView.setTextSize(link_text_size);
		cancelButton.setTextSize(button_text_size);
		signInButton.setTextSize(button_text_size);
		createAccountLabel.setTextSize(link_text_size);
		signUpView.setTextSize(link_text_size);
		bestAccountView.setTextSize(input_text_size);
		fidoLinkView.setTextSize(link_text_size_large);

		// Apply the link color when the link text style defines no pressed-state color
		ColorStateList link_text_style = ContextCompat.getColorStateList(getContext(), R.color.link_text_style);
		if (link_text_style.getColorForState(new int[]{android.R.attr.state_pressed}, -1) == -1) {
			forgotLinkView.setTextColor(linkColor);
			signUpView.setTextColor(linkColor);
		}

		// setupViews needs every view reference and colour above; for example, setupMtlLink uses
		// linkColor and helperTextSize.
		setupViews();

		AuthorizationClient authorizationClient = authorizationClientActivityInteraction.getAuthorizationClient();
		inputServices = authorizationClient.signUpInputValidatorsInternal();

		// MIGRATION is true when a migration context argument exists, IDENTIFIER_FIRST is always
		// "false", and KNOWN_DEVICE follows hasUsername.
		Map<MetricsAttributeName, String> metrics = new HashMap<MetricsAttributeName, String>() {
			{
				put(MetricsAttributeName.MIGRATION, Boolean.toString(getArguments().getParcelable(ARG_MIGRATION_CONTEXT) != null));
				put(MetricsAttributeName.IDENTIFIER_FIRST, "false");
				put(MetricsAttributeName.KNOWN_DEVICE, Boolean.toString(hasUsername()));
			}
		};

		// The page view event carries the client's authorization state, plus extra data filled by
		// putExtraData.
		trackMetricsEvent("pageView", null, "page", authorizationClientActivityInteraction.getAuthorizationClient().getAuthorizationState(), metrics, new HashMap<String, String>() {
			{
				ExtraDataExtensionsKt.putExtraData(authorizationClient, this);
			}
		});

		return rootView;
	}

	/**
	 * Sends the failure broadcast with the exception, then shows an alert dialog with a fixed
	 * title and message and the exception, under the "UnableToSignInAlertDialog" tag.
	 */
	public final void showSignInFailure(@NonNull Exception exception) {
		Intent signInFailedIntent = new Intent(ACTION_ON_SIGN_IN_FAILURE);
		signInFailedIntent.putExtra(KEY_EXCEPTION, exception);
		authorizationClientActivityInteraction.sendLocalBroadcast(signInFailedIntent);

		Bundle bundle = new Bundle();
		bundle.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.sign_in_failure);
		bundle.putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", getString(R.string.webview_error_message_text));
		bundle.putSerializable("ARG_ALERT_EXCEPTION_OBJECT", exception);
		authorizationClientActivityInteraction.presentAlertDialog(bundle, null, "UnableToSignInAlertDialog");
	}

	/**
	 * Only logs the numeric navigation event codes from the custom tab.
	 */
	public static class SignInCustomTabsCallback extends CustomTabsCallback {
		@Override
		public void onNavigationEvent(int navigationEvent, @Nullable Bundle extras) {
			Logger.getInstance().logDebug("navigationEvent=" + navigationEvent);
		}
	}

	/**
	 * Supplies the Google sign-in URL (null if retrieving it throws) and turns initialization
	 * failures into showSignInFailure.
	 */
	public ExternalIdentitySSOResource.IExternalIdentitySSOClient ssoClient = new ExternalIdentitySSOResource.IExternalIdentitySSOClient() {
		@NonNull
		@Override
		public CustomTabsCallback getCustomTabsCallback() {
			return new SignInCustomTabsCallback();
		}

		@Nullable
		@Override
		public String getExternalIdentitySignInUrl() {
			try {
				return authorizationClientActivityInteraction.getAuthorizationClient().retrieveGoogleSignInUrlInternal();
			} catch (Exception ex) {
				return null;
			}
		}

		@Override
		public void onExternalIdentitySSOInitializationFailure(@NonNull Exception exception) {
			showSignInFailure(exception);
		}
	};

	@Override
	public void onPause() {
		// Stops lookups while the screen is paused; onResume turns them back on.
		super.onPause();

		cancelAsyncActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		enableAsync();
	}

	@Override
	public void onDestroy() {
		// ssoResource exists only if Google SSO was set up, hence the null check.
		if (ssoResource != null) {
			ssoResource.unbindCustomTabsService();
		}
		super.onDestroy();
	}

	public final void updateSignInButtonStyle(){
		// The one-account experience uses the primary button background; the other experience uses
		// the important button background.
		if(isOneIntuitAccountExperience()){
			signInButton.setBackgroundResource(R.drawable.primary_button);
		} else {
			signInButton.setBackgroundResource(R.drawable.important_button);
		}
	}

	/**
	 * The configuration's bundle becomes the fragment arguments that ensureArguments later caches.
	 */
	public static SignInFragment newInstance(SignInConfiguration configuration) {
		SignInFragment fragment = new SignInFragment();
		fragment.setArguments(configuration.getBundle());
		return fragment;
	}
}
