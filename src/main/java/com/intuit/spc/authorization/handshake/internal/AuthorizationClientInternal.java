package com.intuit.spc.authorization.handshake.internal;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.intuit.iip.common.util.AppSignatureHelper;
import com.intuit.iip.common.util.FidoUtil;
import com.intuit.iip.common.util.NetworkUtil;
import com.intuit.iip.common.util.SignUpSignInInputServices;
import com.intuit.iip.common.util.TimedMeasurement;
import com.intuit.iip.common.util.extensions.AuthorizationClientInternalExtensions;
import com.intuit.iip.fido.FidoAuthenticatorType;
import com.intuit.iip.fido.IFidoClient;
import com.intuit.iip.fido.nnl.NnlAdapter;
import com.intuit.iip.fido.nnl.NnlFidoClient;
import com.intuit.iip.fido.nnl.transaction.INnlDeregTransaction;
import com.intuit.iip.fido.nnl.transaction.INnlInitFinishTransaction;
import com.intuit.iip.fido.nnl.transaction.INnlLocalDeregTransaction;
import com.intuit.iip.fido.nnl.transaction.INnlTransactionFactory;
import com.intuit.iip.fido.nnl.transaction.IntuitNnlAuthTransaction;
import com.intuit.iip.fido.nnl.transaction.IntuitNnlDeregTransaction;
import com.intuit.iip.fido.nnl.transaction.IntuitNnlLocalDeregTransaction;
import com.intuit.iip.fido.nnl.transaction.IntuitNnlRegTransaction;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.AuthorizationClientConfiguration;
import com.intuit.spc.authorization.BiometricAuthMethod;
import com.intuit.spc.authorization.BiometricAuthSuggestionContext;
import com.intuit.spc.authorization.BiometricAuthSuggestionDelegate;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.SessionPolicy;
import com.intuit.spc.authorization.TestingConfiguration;
import com.intuit.spc.authorization.analytics.MetricsAttributeName;
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster;
import com.intuit.spc.authorization.analytics.MetricsEventName;
import com.intuit.spc.authorization.dto.IdentityEnvironment;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.BestAccountLookupCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckAccountMigratedCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckAuthorizationCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckAuthorizationResult;
import com.intuit.spc.authorization.handshake.CheckUsernameAvailabilityCompletionHandler;
import com.intuit.spc.authorization.handshake.PerformRiskProfilingCompletionHandler;
import com.intuit.spc.authorization.handshake.RefreshAccessTokenCompletionHandler;
import com.intuit.spc.authorization.handshake.RetrieveMergeCandidatesCompletionHandler;
import com.intuit.spc.authorization.handshake.RetrieveWebSessionHydrationUrlCompletionHandler;
import com.intuit.spc.authorization.handshake.RiskProfilingData;
import com.intuit.spc.authorization.handshake.SignInCompletionHandler;
import com.intuit.spc.authorization.handshake.SignOutCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.authmetrics.AuthMetricsApiManager;
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationController;
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException;
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException;
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider;
import com.intuit.spc.authorization.handshake.internal.http.DalsalioRiskProfiler;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.http.HttpUserAgent;
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler;
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext;
import com.intuit.spc.authorization.handshake.internal.http.requests.BestAccountLookupKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.CheckAccountMigratedKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.CheckUsernameAvailabilityKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.RetrieveMergeCandidatesKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.RetrieveWebSessionHydrationUrlKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.RevokeTokenKt;
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService;
import com.intuit.spc.authorization.handshake.internal.security.SecureData;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataHelperKt;
import com.intuit.spc.authorization.handshake.internal.transactions.AuthorizationTask;
import com.intuit.spc.authorization.handshake.internal.transactions.AuthorizationWorker;
import com.intuit.spc.authorization.handshake.internal.transactions.refreshaccesstoken.RefreshAccessTokenAsyncTask;
import com.intuit.spc.authorization.handshake.internal.transactions.refreshaccesstoken.RefreshAccessTokenTransaction;
import com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken.RequestAccessTokenAsyncTask;
import com.intuit.spc.authorization.handshake.internal.transactions.sessiontransfer.SessionTransferCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.transactions.sessiontransfer.SessionTransferKt;
import com.intuit.spc.authorization.ui.signup.SignUpConfiguration;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

/**
 * Builds and holds the parts of an authorization client: the environment's URLs, the encrypted
 * secure data, the HTTP client with its auth provider, risk profiler and captcha provider, and the
 * FIDO client. Token state lives in the secure data, so every instance for the same identity slot
 * sees the same session.
 */
public class AuthorizationClientInternal {

    /**
     * How long the application may stay in the background before it is locked behind a FIDO
     * challenge. The declaration order is the order of the lock duration options shown to the
     * user.
     */
    public enum LockDuration {
        IMMEDIATE(0),
        TWO_MINUTES(2 * 60),
        FIFTEEN_MINUTES(15 * 60),
        ONE_HOUR(60 * 60),
        INFREQUENTLY(8 * 60 * 60);

        public final int seconds;

        LockDuration(int seconds) {
            this.seconds = seconds;
        }

        /**
         * The duration stored as the given seconds. Nothing stored means IMMEDIATE; a value that
         * matches no fixed duration was stored for INFREQUENTLY.
         */
        public static LockDuration valueOf(@Nullable Integer seconds) {
            if (seconds == null) {
                return IMMEDIATE;
            }
            for (LockDuration lockDuration : values()) {
                if (lockDuration != INFREQUENTLY && lockDuration.seconds == seconds) {
                    return lockDuration;
                }
            }
            return INFREQUENTLY;
        }
    }

    /**
     * A prompt to register biometrics is shown at most this many times.
     */
    private static final int MAX_BIOMETRIC_AUTH_SUGGESTION_COUNT = 3;

    private static final Object sSynchronization = new Object();

    public static Object getSynchronizationInternal() {
        return sSynchronization;
    }

    protected Collection<String> mScopes;
    protected SessionPolicy mSessionPolicy;
    protected String mNamespaceId;
    protected String mOfferingId;
    protected Map<String, String> mOfferingInfo;
    protected Integer mTargetAAL;
    protected AuthorizationClientConfiguration authorizationClientConfiguration;

    /**
     * When set, the application decides whether biometric sign-in is suggested.
     */
    public BiometricAuthSuggestionDelegate biometricAuthSuggestionDelegate;

    private Context mContext;
    private String mAppToken;
    private int mAuthorizedIdentitySlot;
    private TestingConfiguration mTestingConfiguration;
    private ConfigurationUtil mConfigurationUtil;
    private SecureData mSecureData;
    private AuthProvider mAuthProvider;
    private RiskProfiler mRiskProfiler;
    private HttpClient mHttpClient;

    private String mFlowId;
    private String mLastSignInStateToken;
    private Map<String, Object> mExtraData;
    private final Map<String, Bundle> mFragmentParams = new HashMap<>();
    private int mSignInFailureCount = 0;
    private String mPhoneProofingHelpUrl;
    private Job mBestAccountLookupJob;
    private boolean mSignOutUserInitiated = false;

    public AuthorizationClientInternal(Context androidContext, IdentityEnvironment envType, String appToken, SecureData secureData, String namespaceId) throws IntuitAuthorizationException {
        initialize(androidContext, envType, appToken, 0, null, null, null, secureData);
        mNamespaceId = namespaceId;
    }

    public AuthorizationClientInternal(Context androidContext, IdentityEnvironment envType, String appToken) throws IntuitAuthorizationException {
        this(androidContext, envType, appToken, 0);
    }

    public AuthorizationClientInternal(Context androidContext, IdentityEnvironment envType, String appToken, int authorizedIdentitySlot) throws IntuitAuthorizationException {
        this(androidContext, envType, appToken, authorizedIdentitySlot, null, null, null);
    }

    /**
     * offeringInfo is a JSON object of offering attributes, sent with sign-in and sign-up requests.
     */
    public AuthorizationClientInternal(Context androidContext, IdentityEnvironment envType, String appToken, int authorizedIdentitySlot, String offeringId, String offeringInfo, TestingConfiguration testingConfiguration) throws IntuitAuthorizationException {
        initialize(androidContext, envType, appToken, authorizedIdentitySlot, offeringId, offeringInfo, testingConfiguration, null);
    }

    private void initialize(Context androidContext, IdentityEnvironment envType, String appToken, int authorizedIdentitySlot,
                            String offeringId, String offeringInfo, TestingConfiguration testingConfiguration,
                            SecureData secureData) throws IntuitAuthorizationException {
        ParamValidator.checkIsNotNull(androidContext, "androidContext");
        ParamValidator.checkIsNotNull(envType, "envType");
        ParamValidator.checkIsNotNull(appToken, "appToken");

        mContext = androidContext.getApplicationContext() != null ? androidContext.getApplicationContext() : androidContext;
        HttpUserAgent.initialize(mContext);
        mAppToken = appToken;
        mAuthorizedIdentitySlot = authorizedIdentitySlot;
        mOfferingId = offeringId != null ? offeringId : "";
        mOfferingInfo = parseOfferingInfo(offeringInfo);
        mTestingConfiguration = testingConfiguration != null ? testingConfiguration : new TestingConfiguration();

        mConfigurationUtil = new ConfigurationUtil(mContext, envType, null);

        mSecureData = secureData != null ? secureData : new SecureData(mContext, new DataProtection(
                new AndroidDeviceIdProvider(mContext),
                new AndroidKeyStoreProvider(mContext),
                new AndroidProblemReporter(mContext, envType),
                "AuthorizationData" + authorizedIdentitySlot,
                mOfferingId));

        mAuthProvider = new AuthorizationClientAuthProvider((AuthorizationClient) this, appToken, envType);

        mRiskProfiler = new DalsalioRiskProfiler(
                mContext,
                mConfigurationUtil.getDalsaLioOrganizationId(),
                mConfigurationUtil.getRiskProfilingAdapterId(),
                mSecureData,
                message -> {
                    Logger.getInstance().logError("Risk profiling failed: " + message);
                    return Unit.INSTANCE;
                },
                (callingContext, timedMeasurement) -> {
                    if (callingContext == RiskProfilerCallingContext.HYDRATION_URL) {
                        measureExecutionTime(timedMeasurement, MetricsEventName.HYDRATION_RETRIEVE_SESSION_ID_ASYNC_COMPLETED);
                    }
                    return Unit.INSTANCE;
                },
                mTestingConfiguration.getForceRiskProfilingFailure());

        IntuitCaptchaProvider captchaProvider = new IntuitCaptchaProvider(
                mContext,
                mOfferingId,
                mConfigurationUtil.getSignInCaptchaUrl(),
                mConfigurationUtil.getRedirectUrl(),
                () -> ((AuthorizationClient) this).isWindowManagerFlagSecure());

        mHttpClient = new HttpClient(
                mContext,
                mConfigurationUtil.getAccessServerBaseUrl(),
                mConfigurationUtil.getAccountsServerBaseUrl(),
                mConfigurationUtil.getIuxServerBaseUrl(),
                mConfigurationUtil.getAuthorizationServerBaseUrl(),
                mConfigurationUtil.getRemoteLoggingServerBaseUrl(),
                mConfigurationUtil.getConfigurationServerBaseUrl(),
                mConfigurationUtil.getRemoteSignInServerBaseUrl(),
                mConfigurationUtil.getCredentialsServerBaseUrl(),
                mAuthProvider,
                mRiskProfiler,
                captchaProvider,
                mOfferingId);

        // The remote configuration and the auth metrics are process-wide and follow the primary
        // client.
        if (authorizedIdentitySlot == 0) {
            ConfigurationController.init((AuthorizationClient) this);
            MetricsEventBroadcaster.setAuthMetricsApiManager(new AuthMetricsApiManager((AuthorizationClient) this));
        }
    }

    private static Map<String, String> parseOfferingInfo(String offeringInfo) {
        if (offeringInfo == null) {
            return null;
        }
        try {
            return new Gson().fromJson(offeringInfo, new TypeToken<Map<String, String>>() {}.getType());
        } catch (Exception e) {
            Logger.getInstance().logError("offeringInfo is not a JSON object and is not sent: " + e.getMessage());
            return null;
        }
    }

    /*=============================================================================================
     P A R T S
    =============================================================================================*/
    public Context getContextInternal() {
        return mContext;
    }

    public SecureData getSecureDataInternal() {
        return mSecureData;
    }

    public HttpClient getHttpClientInternal() {
        return mHttpClient;
    }

    public ConfigurationUtil getConfigurationUtilInternal() {
        return mConfigurationUtil;
    }

    public TestingConfiguration getTestingConfiguration() {
        return mTestingConfiguration;
    }

    public String getAppToken() {
        return mAppToken;
    }

    public int getAuthorizedIdentitySlot() {
        return mAuthorizedIdentitySlot;
    }

    public Map<String, String> getOfferingInfo() {
        return mOfferingInfo;
    }

    /**
     * Extra values added to the sign-in metrics.
     */
    @Nullable
    public Map<String, Object> getExtraData() {
        return mExtraData;
    }

    public void setExtraData(@Nullable Map<String, Object> extraData) {
        mExtraData = extraData;
    }

    public boolean getAlwaysSendClientContextInternal() {
        return mTestingConfiguration.getAlwaysSendClientContext();
    }

    public String getSmsAppHashPreProd() {
        List<String> appSignatures = new AppSignatureHelper(mContext).getAppSignatures();
        return appSignatures.isEmpty() ? null : appSignatures.get(0);
    }

    public SignUpSignInInputServices signUpInputValidatorsInternal() {
        return new SignUpSignInInputServices(
                mContext.getString(R.string.email_regex),
                mContext.getString(R.string.phone_regex),
                "[^\\s]+",
                ".+");
    }

    public IFidoClient getFidoClientInternal(Activity activity) {
        final AuthorizationClient authorizationClient = (AuthorizationClient) this;
        INnlTransactionFactory transactionFactory = new INnlTransactionFactory() {
            @NonNull
            @Override
            public INnlInitFinishTransaction createAuthTransaction(@NonNull FidoAuthenticatorType authenticatorType) {
                return new IntuitNnlAuthTransaction(
                        authorizationClient,
                        mHttpClient.getAccessService(),
                        mHttpClient.getAuthorizationService(),
                        HttpClient.Companion.getClientBasicAuthorizationHeaderValue(mAuthProvider.getClientId(), mAuthProvider.getClientSecret()),
                        mAuthProvider.getClientId(),
                        mSecureData.getRealmId(),
                        mSecureData.getUserContextRealmId(),
                        authenticatorType,
                        mSecureData.getUserIdPseudonym());
            }

            @NonNull
            @Override
            public INnlDeregTransaction createDeregTransaction(@Nullable FidoAuthenticatorType authenticatorType) {
                return new IntuitNnlDeregTransaction(authorizationClient, mHttpClient.getAccountsService(), authenticatorType);
            }

            @NonNull
            @Override
            public INnlInitFinishTransaction createRegTransaction(@NonNull FidoAuthenticatorType authenticatorType) {
                return new IntuitNnlRegTransaction(mAuthProvider, mHttpClient.getAccountsService(), authenticatorType);
            }

            @NonNull
            @Override
            public INnlLocalDeregTransaction createLocalDeregTransaction() {
                return new IntuitNnlLocalDeregTransaction(authorizationClient);
            }
        };
        return new NnlFidoClient(
                activity,
                transactionFactory,
                new NnlAdapter(activity),
                throwable -> {
                    Logger.getInstance().log(throwable);
                    return Unit.INSTANCE;
                },
                null);
    }

    /*=============================================================================================
     S T A T E
    =============================================================================================*/
    private boolean hasValidAccessToken() {
        Date validEnd = mSecureData.getAccessTokenValidEndDateTime();
        return mSecureData.getAccessToken() != null && validEnd != null && validEnd.after(new Date());
    }

    private boolean hasValidRefreshToken() {
        Date validEnd = mSecureData.getRefreshTokenValidEndDateTime();
        return mSecureData.getRefreshToken() != null && (validEnd == null || validEnd.after(new Date()));
    }

    /**
     * SIGNED_OUT without a usable token; APPLICATION_LOCKED when the application was locked longer
     * ago than the lock duration; otherwise SIGNED_IN. UNKNOWN if the secure data cannot be read.
     */
    public AuthorizationState getAuthorizationStateInternal() {
        try {
            if (!hasValidRefreshToken() && !hasValidAccessToken()) {
                return AuthorizationState.SIGNED_OUT;
            }
            Date lockedDateTime = mSecureData.getFidoLockedDateTime();
            if (lockedDateTime != null) {
                Integer lockDurationSeconds = mSecureData.getFidoLockDurationSeconds();
                long lockDurationMillis = (lockDurationSeconds != null ? lockDurationSeconds : 0) * 1000L;
                if (new Date().getTime() - lockedDateTime.getTime() >= lockDurationMillis) {
                    return AuthorizationState.APPLICATION_LOCKED;
                }
            }
            return AuthorizationState.SIGNED_IN;
        } catch (Exception e) {
            Logger.getInstance().log(e);
            return AuthorizationState.UNKNOWN;
        }
    }

    /**
     * Refreshes an expired access token when the refresh token is still valid, then reports the
     * state and, while signed in, the Authorization header for web requests.
     */
    public CheckAuthorizationResult checkAuthorizationInternal() {
        synchronized (getSynchronizationInternal()) {
            AuthorizationState authorizationState = getAuthorizationStateInternal();
            Map<String, String> headers = null;
            if (authorizationState == AuthorizationState.SIGNED_IN || authorizationState == AuthorizationState.APPLICATION_LOCKED) {
                if (!hasValidAccessToken()) {
                    try {
                        refreshAccessTokenInternal(mScopes);
                    } catch (Exception e) {
                        Logger.getInstance().log(e);
                    }
                    authorizationState = getAuthorizationStateInternal();
                }
                if (hasValidAccessToken()) {
                    headers = new HashMap<>();
                    headers.put(HttpClient.AUTHORIZATION_HEADER_NAME, HttpClient.Companion.getAuthorizationHeaderValue(mSecureData.getAccessToken()));
                }
            }
            return new CheckAuthorizationResult(authorizationState, headers);
        }
    }

    public void checkAuthorizationAsyncInternal(final CheckAuthorizationCompletionHandler completionHandler) {
        AuthorizationTask.getExecutor().execute(() -> {
            CheckAuthorizationResult result = null;
            Exception error = null;
            try {
                result = checkAuthorizationInternal();
            } catch (Exception e) {
                error = e;
            }
            final CheckAuthorizationResult finalResult = result;
            final Exception finalError = error;
            runOnMainThread(() -> completionHandler.checkAuthorizationCompleted(finalResult, finalError));
        });
    }

    public Map<String, String> getWebRequestAuthorizationHeadersInternal() throws IntuitAuthorizationException {
        CheckAuthorizationResult result = checkAuthorizationInternal();
        if (result.webRequestAuthorizationHeaders == null) {
            throw new IntuitAuthorizationException("User is not signed in (" + result.authorizationState + ")");
        }
        return result.webRequestAuthorizationHeaders;
    }

    /*=============================================================================================
     T O K E N S
    =============================================================================================*/
    public boolean isActivationRequiredInternal() {
        return mAuthProvider.isActivationRequired();
    }

    public boolean isProxyActivationRequiredInternal() {
        return mAuthProvider.isProxyActivationRequired();
    }

    public void storeAccessAndRefreshTokensInternal(AuthorizationService.AccessAndRefreshTokenResponse accessAndRefreshTokenResponse, boolean isAccessTokenRestricted) {
        mAuthProvider.storeAccessAndRefreshTokens(accessAndRefreshTokenResponse, isAccessTokenRestricted);
    }

    private URL getAuthorizationServerBaseUrl() {
        try {
            return new URL(mConfigurationUtil.getAuthorizationServerBaseUrl());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Refreshes the access token on the calling thread, with the realm IDs bound to the session.
     *
     * @return the scopes granted
     */
    public Collection<String> refreshAccessTokenInternal(Collection<String> scopes) throws Exception {
        synchronized (getSynchronizationInternal()) {
            RefreshAccessTokenTransaction transaction = RefreshAccessTokenTransaction.newInstance(this);
            transaction.setRealmId(mSecureData.getRealmId());
            transaction.setUserContextRealmId(mSecureData.getUserContextRealmId());
            transaction.setScopes(scopes);
            transaction.setAccessTokenExpirationOverride(mTestingConfiguration.getAccessTokenExpirationOverride());
            transaction.setRefreshTokenExpirationOverride(mTestingConfiguration.getRefreshTokenExpirationOverride());
            try {
                HttpClient.Request request = transaction.generateRequest(getAuthorizationServerBaseUrl());
                transaction.handleResponse(mHttpClient.sendHttpRequest(request));
            } catch (AuthorizationServerException e) {
                // A refresh token the server no longer accepts ends the session.
                if (e.getServerError() == AuthorizationServerError.INVALID_GRANT) {
                    SecureDataHelperKt.deleteTokenDataAsync(mSecureData);
                }
                throw e;
            }
            return transaction.getScopes();
        }
    }

    public void refreshAccessTokenAsyncInternal(Collection<String> scopes, RefreshAccessTokenCompletionHandler completionHandler) {
        startRefreshAccessTokenTask(scopes, mSecureData.getRealmId(), mSecureData.getUserContextRealmId(), completionHandler);
    }

    /**
     * Refreshes the access token for the given realm; on success the realm IDs are kept for later
     * refreshes.
     */
    public void refreshAccessTokenAsyncInternal(Collection<String> scopes, final String realmId, final String userContextRealmId, final RefreshAccessTokenCompletionHandler completionHandler) {
        startRefreshAccessTokenTask(scopes, realmId, userContextRealmId, (realms, e) -> {
            if (e == null) {
                mSecureData.transactionAsync(t -> {
                    t.setRealmId(realmId);
                    t.setUserContextRealmId(userContextRealmId);
                    return Unit.INSTANCE;
                });
            }
            if (completionHandler != null) {
                completionHandler.refreshAccessTokenCompleted(realms, e);
            }
        });
    }

    private void startRefreshAccessTokenTask(Collection<String> scopes, String realmId, String userContextRealmId, RefreshAccessTokenCompletionHandler completionHandler) {
        RequestAccessTokenAsyncTask.TaskArgs taskArgs = new RequestAccessTokenAsyncTask.TaskArgs();
        taskArgs.authorizationClient = this;
        taskArgs.authorizationServerBaseUrl = getAuthorizationServerBaseUrl();
        taskArgs.scopes = scopes;
        taskArgs.realmId = realmId;
        taskArgs.userContextRealmId = userContextRealmId;
        taskArgs.accessTokenExpirationOverride = mTestingConfiguration.getAccessTokenExpirationOverride();
        taskArgs.refreshTokenExpirationOverride = mTestingConfiguration.getRefreshTokenExpirationOverride();

        RefreshAccessTokenAsyncTask task = new RefreshAccessTokenAsyncTask();
        task.setRefreshAccessTokenCompletionHandler(completionHandler);
        task.executeTask(taskArgs);
    }

    /**
     * Signs in the client itself with the client_credentials grant.
     */
    public void signInWithClientCredentialsAsyncInternal(SignInCompletionHandler completionHandler) {
        completionHandler.signInStarted();

        RequestAccessTokenAsyncTask.TaskArgs taskArgs = new RequestAccessTokenAsyncTask.TaskArgs();
        taskArgs.authorizationClient = this;
        taskArgs.authorizationServerBaseUrl = getAuthorizationServerBaseUrl();
        taskArgs.scopes = mScopes;
        taskArgs.namespaceId = mNamespaceId;
        taskArgs.accessTokenExpirationOverride = mTestingConfiguration.getAccessTokenExpirationOverride();
        taskArgs.refreshTokenExpirationOverride = mTestingConfiguration.getRefreshTokenExpirationOverride();

        RequestAccessTokenAsyncTask task = new RequestAccessTokenAsyncTask();
        task.setSignInCompletionHandler(new WeakReference<>(completionHandler));
        task.executeTask(taskArgs);
    }

    /*=============================================================================================
     S I G N   O U T
    =============================================================================================*/
    public boolean isOauthSignedOutInternal() {
        return !hasValidRefreshToken() && !hasValidAccessToken();
    }

    public boolean wasSignOutUserInitiatedInternal() {
        return mSignOutUserInitiated;
    }

    public void setSignOutUserInitiatedInternal(boolean signOutUserInitiated) {
        mSignOutUserInitiated = signOutUserInitiated;
    }

    /**
     * Deletes the tokens and revokes them at the server, on the calling thread.
     */
    public void _signOutInternal() throws IntuitAuthorizationException {
        mSignOutUserInitiated = true;
        String refreshToken = mSecureData.getRefreshToken();
        final String tokenToRevoke = refreshToken != null ? refreshToken : mSecureData.getAccessToken();
        mSecureData.transactionBlocking(t -> {
            t.setAccessToken(null);
            t.setAccessTokenValidStartDateTime(null);
            t.setAccessTokenValidEndDateTime(null);
            t.setRefreshToken(null);
            t.setRefreshTokenValidStartDateTime(null);
            t.setRefreshTokenValidEndDateTime(null);
            t.setAuthContextId(null);
            t.setFidoLockedDateTime(null);
            return Unit.INSTANCE;
        });
        if (tokenToRevoke == null || tokenToRevoke.isEmpty()) {
            return;
        }
        try {
            BuildersKt.<Object>runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> RevokeTokenKt.revokeToken(mHttpClient, tokenToRevoke, continuation));
        } catch (Exception e) {
            throw new IntuitAuthorizationException(e.getMessage(), e);
        }
    }

    /**
     * Signs out in a retained fragment of the given activity, which reports ACTION_SIGN_OUT_COMPLETED
     * when done.
     */
    public void _signOutAsyncInternal(FragmentActivity parentActivity) {
        parentActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(new com.intuit.spc.authorization.ui.signout.SignOutAsyncBackgroundTaskFragment(), "SignOutAsyncBackgroundTaskFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Deletes the tokens and revokes them at the server; the handler is called on the main thread.
     */
    public void _signOutAsyncInternal(final SignOutCompletionHandler completionHandler) {
        mSignOutUserInitiated = true;
        mSecureData.transactionAsync(t -> {
            t.setFidoLockedDateTime(null);
            return Unit.INSTANCE;
        });
        AuthorizationClientInternalExtensions.revokeTokenAsync(this, error -> {
            if (completionHandler != null) {
                runOnMainThread(() -> completionHandler.onSignOutCompleted(error));
            }
            return Unit.INSTANCE;
        });
    }

    /*=============================================================================================
     A P P L I C A T I O N   L O C K
    =============================================================================================*/
    public void lockApplicationInternal() {
        mSecureData.transactionBlocking(t -> {
            t.setFidoLockedDateTime(new Date());
            return Unit.INSTANCE;
        });
    }

    public void unlockApplicationInternal() {
        mSecureData.transactionBlocking(t -> {
            t.setFidoLockedDateTime(null);
            return Unit.INSTANCE;
        });
    }

    public boolean isApplicationLockedInternal() {
        return mSecureData.getFidoLockedDateTime() != null;
    }

    public boolean isBiometricLockingEnabledInternal() {
        return mSecureData.isFidoBiometricEnabled();
    }

    public boolean isScreenLockingEnabledInternal() {
        return mSecureData.isFidoScreenLockEnabled();
    }

    public boolean _checkFidoEnabledInternal() {
        return isBiometricLockingEnabledInternal() || isScreenLockingEnabledInternal();
    }

    public boolean isPreFidoFingerprintLockingEnabledInternal() {
        return Boolean.TRUE.equals(mSecureData.isLegacyFingerprintEnabled());
    }

    public void disableBiometricLockingInternal() {
        mSecureData.transactionBlocking(t -> {
            t.setFidoBiometricEnabled(false);
            t.setFidoBiometricRegistrationHandle(null);
            return Unit.INSTANCE;
        });
    }

    public void disableScreenLockingInternal() {
        mSecureData.transactionBlocking(t -> {
            t.setFidoScreenLockEnabled(false);
            t.setFidoScreenLockRegistrationHandle(null);
            return Unit.INSTANCE;
        });
    }

    @Nullable
    public Date getSessionBackgroundedTimestampInternal() {
        return mSecureData.getSessionBackgroundedDateTime();
    }

    public void setSessionBackgroundedTimestampInternal(@Nullable final Date timestamp) {
        mSecureData.transactionAsync(t -> {
            t.setSessionBackgroundedDateTime(timestamp);
            return Unit.INSTANCE;
        });
    }

    @Nullable
    public Date getLastSignInDateTimeInternal() {
        return mSecureData.getLastSignInDateTime();
    }

    /*=============================================================================================
     B I O M E T R I C   S U G G E S T I O N
    =============================================================================================*/
    public void broadcastBiometricAuthSuggestionEvaluationMetricInternal(boolean result, FidoUtil.BiometricAuthSuggestionEvaluationReason reason) {
        Map<MetricsAttributeName, String> attributes = new HashMap<>();
        attributes.put(MetricsAttributeName.EVENT_CATEGORY, "api");
        attributes.put(MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_RESULT, String.valueOf(result));
        attributes.put(MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_REASON, reason.toString());
        attributes.put(MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_MODE, mTestingConfiguration.getBiometricAuthSuggestionFrequency().toString());
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        attributes.put(MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_DEVICE_PASSCODE_ENABLED, String.valueOf(keyguardManager != null && keyguardManager.isDeviceSecure()));
        MetricsEventBroadcaster.broadcastEvent(MetricsEventName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION.getValue(), attributes, mOfferingId);
    }

    /**
     * Decides, once the device and testing checks have passed, whether biometric sign-in is
     * suggested: always in the minimal sign-up flow, as the application's delegate says when it
     * has one, and otherwise when it was never suggested, or suggested fewer than the maximum
     * times and not within the prompt frequency.
     */
    public boolean shouldSuggestBiometricAuthInternal(@Nullable SignUpConfiguration.SignUpFlowType signUpFlowType) {
        if (signUpFlowType == SignUpConfiguration.SignUpFlowType.MINIMAL) {
            broadcastBiometricAuthSuggestionEvaluationMetricInternal(true, FidoUtil.BiometricAuthSuggestionEvaluationReason.MINIMAL_SIGN_UP_FLOW);
            return true;
        }

        List<Date> promptHistory = mSecureData.getFidoBiometricPromptedDateTimeList();
        if (biometricAuthSuggestionDelegate != null) {
            boolean shouldSuggest = biometricAuthSuggestionDelegate.shouldSuggestBiometricAuth(
                    new BiometricAuthSuggestionContext(BiometricAuthMethod.FIDO_BIOMETRIC, promptHistory, mSecureData.getSignInDateTimeList()));
            broadcastBiometricAuthSuggestionEvaluationMetricInternal(shouldSuggest, shouldSuggest
                    ? FidoUtil.BiometricAuthSuggestionEvaluationReason.APP_ACCEPTED_PROMPT_DISPLAY
                    : FidoUtil.BiometricAuthSuggestionEvaluationReason.APP_DENIED_PROMPT_DISPLAY);
            return shouldSuggest;
        }

        if (promptHistory.isEmpty()) {
            broadcastBiometricAuthSuggestionEvaluationMetricInternal(true, FidoUtil.BiometricAuthSuggestionEvaluationReason.NOT_PROMPTED_PREVIOUSLY);
            return true;
        }
        if (promptHistory.size() >= MAX_BIOMETRIC_AUTH_SUGGESTION_COUNT) {
            broadcastBiometricAuthSuggestionEvaluationMetricInternal(false, FidoUtil.BiometricAuthSuggestionEvaluationReason.MAX_PROMPT_COUNT_LIMIT_REACHED);
            return false;
        }
        long minutesSinceLastPrompt = (new Date().getTime() - promptHistory.get(promptHistory.size() - 1).getTime()) / 60000L;
        if (minutesSinceLastPrompt >= mTestingConfiguration.getBiometricRegistrationPromptFrequencyInMinutes()) {
            broadcastBiometricAuthSuggestionEvaluationMetricInternal(true, FidoUtil.BiometricAuthSuggestionEvaluationReason.SUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT);
            return true;
        }
        broadcastBiometricAuthSuggestionEvaluationMetricInternal(false, FidoUtil.BiometricAuthSuggestionEvaluationReason.INSUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT);
        return false;
    }

    /*=============================================================================================
     F L O W S
    =============================================================================================*/
    public String getFlowId() {
        return mFlowId;
    }

    public void setFlowId(String flowId) {
        mFlowId = flowId;
    }

    public void resetFlowId() {
        mFlowId = null;
    }

    public String getLastSignInStateToken() {
        return mLastSignInStateToken;
    }

    public void setLastSignInStateToken(String lastSignInStateToken) {
        mLastSignInStateToken = lastSignInStateToken;
    }

    public void incrementSignInFailureCountInternal() {
        mSignInFailureCount++;
    }

    public int getSignInFailureCountInternal() {
        return mSignInFailureCount;
    }

    public void resetSignInFailureCountInternal() {
        mSignInFailureCount = 0;
    }

    public void setFragmentParamsInternal(String fragmentTag, Bundle params) {
        mFragmentParams.put(fragmentTag, params);
    }

    @Nullable
    public Bundle getFragmentParamsInternal(String fragmentTag) {
        return mFragmentParams.get(fragmentTag);
    }

    public String _getPhoneProofingHelpUrlInternal() {
        return mPhoneProofingHelpUrl;
    }

    public void _setPhoneProofingHelpUrlInternal(String phoneProofingHelpUrl) {
        mPhoneProofingHelpUrl = phoneProofingHelpUrl;
    }

    /**
     * The Google sign-in page URL, carrying a new state token that the response must return.
     */
    public String retrieveGoogleSignInUrlInternal() {
        String stateToken = UUID.randomUUID().toString();
        mLastSignInStateToken = stateToken;
        return mConfigurationUtil.getGoogleSignInUrl(mOfferingId, mAuthProvider.getClientId(), mScopes, stateToken);
    }

    /**
     * The Intuit workforce sign-in page URL, carrying a new state token that the response must return.
     */
    public String retrieveIntuitWorkforceSignInUrl() {
        String stateToken = UUID.randomUUID().toString();
        mLastSignInStateToken = stateToken;
        return mConfigurationUtil.getIntuitWorkforceSignInUrl(mOfferingId, mAuthProvider.getClientId(), mScopes, stateToken);
    }

    public String getAssetId() {
        return mConfigurationUtil.getAssetId();
    }

    public void bestAccountLookupInternal(String username, String offeringId, BestAccountLookupCompletionHandler completionHandler) {
        cancelBestAccountLookupJobInternal();
        mBestAccountLookupJob = BestAccountLookupKt.bestAccountLookupAsync(mHttpClient, username, offeringId, completionHandler);
    }

    public void cancelBestAccountLookupJobInternal() {
        if (mBestAccountLookupJob != null) {
            mBestAccountLookupJob.cancel((CancellationException) null);
            mBestAccountLookupJob = null;
        }
    }

    public void checkAccountMigratedAsyncInternal(String username, AuthorizationClient authorizationClient, CheckAccountMigratedCompletionHandler completionHandler) {
        CheckAccountMigratedKt.checkAccountMigratedAsync(authorizationClient.getHttpClientInternal(), username, completionHandler);
    }

    public void checkUsernameAvailabilityInternal(String username, CheckUsernameAvailabilityCompletionHandler completionHandler) {
        CheckUsernameAvailabilityKt.checkUsernameAvailabilityAsync(mHttpClient, username, completionHandler);
    }

    public void retrieveMergeMergeCandidatesAsyncInternal(RetrieveMergeCandidatesCompletionHandler completionHandler) {
        RetrieveMergeCandidatesKt.retrieveMergeCandidatesAsync(mHttpClient, completionHandler);
    }

    public void retrieveWebSessionHydrationUrlAsyncInternal(URL targetUrl, String realmId, RetrieveWebSessionHydrationUrlCompletionHandler completionHandler) {
        final TimedMeasurement timedMeasurement = new TimedMeasurement();
        RetrieveWebSessionHydrationUrlKt.retrieveWebSessionHydrationUrlAsync(mHttpClient, targetUrl, realmId != null ? realmId : "", completionHandler, () -> {
            measureExecutionTime(timedMeasurement, MetricsEventName.RETRIEVE_WEB_SESSION_HYDRATION_URL_ASYNC_COMPLETED);
            return Unit.INSTANCE;
        });
    }

    public void retrieveWebSessionHydrationUrlAsyncInternal(URL targetUrl, String realmId, FragmentActivity parentActivity, RetrieveWebSessionHydrationUrlCompletionHandler completionHandler) {
        retrieveWebSessionHydrationUrlAsyncInternal(targetUrl, realmId, completionHandler);
    }

    /**
     * The query parameters of a deep link, or null when it has none.
     */
    @Nullable
    public HashMap<String, String> parseUriForSessionRestore(Uri uri) {
        if (uri == null || uri.getQuery() == null) {
            return null;
        }
        HashMap<String, String> queryParameters = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            queryParameters.put(name, uri.getQueryParameter(name));
        }
        return queryParameters;
    }

    /**
     * Opens the deep link's targetUrl in the browser with the user's web session hydrated, for the
     * realm given as realmId if any.
     */
    public void rehydrateSessionFromIntuUriScheme(HashMap<String, String> queryParameters, final FragmentActivity parentActivity, AuthorizationClient authorizationClient) {
        URL targetUrl;
        try {
            targetUrl = new URL(queryParameters.get("targetUrl"));
        } catch (MalformedURLException e) {
            Logger.getInstance().logError("No valid targetUrl to rehydrate the session for: " + queryParameters.get("targetUrl"));
            return;
        }
        authorizationClient.retrieveWebSessionHydrationUrlAsyncInternal(targetUrl, queryParameters.get("realmId"), parentActivity, new RetrieveWebSessionHydrationUrlCompletionHandler() {
            @Override
            public void retrieveCompleted(@NonNull URL url) {
                parentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
            }

            @Override
            public void retrieveFailed(@NonNull Exception exception) {
                Logger.getInstance().log(exception);
            }
        });
    }

    public void transferSessionFromInternal(AuthorizationClient originatingAuthorizationClient, AuthorizationClient destinationAuthorizationClient, SessionTransferCompletionHandler completionHandler) {
        SessionTransferKt.sessionTransferAsync(AuthorizationWorker.INSTANCE, originatingAuthorizationClient, destinationAuthorizationClient, completionHandler);
    }

    public void performRiskProfilingAsyncInternal(final PerformRiskProfilingCompletionHandler completionHandler) {
        final String adapterId = mConfigurationUtil.getRiskProfilingAdapterId();
        AuthorizationClientInternalExtensions.doRiskProfiling(this, mRiskProfiler, (sessionId, errorInfo) -> {
            runOnMainThread(() -> completionHandler.riskProfilingCompleted(new RiskProfilingData(sessionId, adapterId, errorInfo)));
            return Unit.INSTANCE;
        });
    }

    /**
     * Reports the time since the measurement started, with the network type, as an api event.
     */
    public void measureExecutionTime(TimedMeasurement timedMeasurement, MetricsEventName eventName) {
        Map<MetricsAttributeName, String> attributes = new HashMap<>();
        attributes.put(MetricsAttributeName.EVENT_CATEGORY, "api");
        attributes.put(MetricsAttributeName.NETWORK_TYPE, NetworkUtil.INSTANCE.getNetworkConnectionType(mContext));
        attributes.put(MetricsAttributeName.TIME_MEASUREMENT, String.valueOf(timedMeasurement.stop()));
        MetricsEventBroadcaster.broadcastEvent(eventName.getValue(), attributes, mOfferingId);
    }

    private static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
