package com.intuit.spc.authorization;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.intuit.iip.common.UniqueIdentifier;
import com.intuit.iip.common.util.TimedMeasurement;
import com.intuit.iip.common.util.extensions.AuthorizationClientExtensions;
import com.intuit.iip.common.util.extensions.AuthorizationClientInternalExtensions;
import com.intuit.iip.partnerauth.RetrievePartnerSignInUrlCompletionHandler;
import com.intuit.iip.partnerauth.RetrievePartnerSignInUrlKt;
import com.intuit.iip.partnerauth.SignInWithPartnerSignInResponseUrlCompletionHandler;
import com.intuit.iip.partnerauth.SignInWithPartnerSignInResponseUrlKt;
import com.intuit.spc.authorization.analytics.MetricsAttributeName;
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster;
import com.intuit.spc.authorization.analytics.MetricsEventName;
import com.intuit.spc.authorization.biometric.BiometricUtils;
import com.intuit.spc.authorization.dto.IdentityEnvironment;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.CheckAccountMigratedCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckAuthComplianceCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckAuthorizationCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckAuthorizationResult;
import com.intuit.spc.authorization.handshake.CheckUsernameAvailabilityCompletionHandler;
import com.intuit.spc.authorization.handshake.HydrateWebSessionCompletionHandler;
import com.intuit.spc.authorization.handshake.PerformRiskProfilingCompletionHandler;
import com.intuit.spc.authorization.handshake.RefreshAccessTokenCompletionHandler;
import com.intuit.spc.authorization.handshake.RetrieveMergeCandidatesCompletionHandler;
import com.intuit.spc.authorization.handshake.RetrieveWebSessionHydrationUrlCompletionHandler;
import com.intuit.spc.authorization.handshake.SignInCompletionHandler;
import com.intuit.spc.authorization.handshake.SignInViaAccessCompletionHandler;
import com.intuit.spc.authorization.handshake.SignOutCompletionHandler;
import com.intuit.spc.authorization.handshake.SignUpCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.ParamValidator;
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException;
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder;
import com.intuit.spc.authorization.handshake.internal.http.HttpUserAgent;
import com.intuit.spc.authorization.handshake.internal.http.requests.HydrateWebSessionKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.SignInKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.SignUpKt;
import com.intuit.spc.authorization.handshake.internal.http.requests.UpdateUserKt;
import com.intuit.spc.authorization.handshake.internal.security.SecureData;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataHelperKt;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction;
import com.intuit.spc.authorization.handshake.internal.transactions.ApplicationHttpTransaction;
import com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken.RequestAccessTokenAsyncTask;
import com.intuit.spc.authorization.handshake.internal.transactions.sessiontransfer.SessionTransferCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.transactions.updateuser.UpdateUserCompletionHandler;
import com.intuit.spc.authorization.migration.MigrationContext;
import com.intuit.spc.authorization.ui.BaseFlowConfiguration;
import com.intuit.spc.authorization.ui.signin.model.SignInResult;
import com.intuit.spc.authorization.ui.signout.SignOutAsyncBackgroundTaskFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point into the authorization features.
 */
public class AuthorizationClient extends AuthorizationClientInternal {
    /**
     * Bind and unbind results are delivered through refreshAccessTokenCompleted, because both run
     * as an access-token refresh.
     */
    public interface BindToRealmCompletionHandler extends RefreshAccessTokenCompletionHandler {
    }

    /**
     * This field is public, so reading it directly skips the environment check that getSmsAppHash
     * applies.
     */
    public String smsAppHash;

    /**
     * Defaults to true, so secure windows are on unless a caller turns them off.
     */
    public boolean windowManagerFlagSecure = true;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public int mRequestedScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Defaults to true, so the back icon is shown unless a caller turns it off.
     */
    public boolean displayBackIcon = true;

    /**
     * namespaceId is passed on to the superclass but is not logged.
     */
    public AuthorizationClient(Context androidContext, IdentityEnvironment envType, String appToken, SecureData secureData, String namespaceId) throws IntuitAuthorizationException {
        super(androidContext, envType, appToken, secureData, namespaceId);

        Logger.getInstance().logMethod(
                "androidContext", androidContext,
                "envType", envType,
                "appToken", appToken,
                "secureData", secureData
        );
    }

    public AuthorizationClient(Context androidContext, IdentityEnvironment envType, String appToken) throws IntuitAuthorizationException {
        super(androidContext, envType, appToken);

        Logger.getInstance().logMethod(
                "androidContext", androidContext,
                "envType", envType,
                "appToken", appToken
        );
    }

    public AuthorizationClient(Context androidContext, IdentityEnvironment envType, String appToken, int authorizedIdentitySlot) throws IntuitAuthorizationException {
        super(androidContext, envType, appToken, authorizedIdentitySlot);

        Logger.getInstance().logMethod(
                "androidContext", androidContext,
                "envType", envType,
                "appToken", appToken,
                "authorizedIdentitySlot", authorizedIdentitySlot
        );
    }

    public AuthorizationClient(Context androidContext, IdentityEnvironment envType, String appToken, int authorizedIdentitySlot, String offeringId, String offeringInfo) throws IntuitAuthorizationException {
        // No testing configuration is passed on in this overload.
        super(androidContext, envType, appToken, authorizedIdentitySlot, offeringId, offeringInfo, null);

        // offeringInfo is passed on to the superclass but is not logged.
        Logger.getInstance().logMethod(
                "androidContext", androidContext,
                "envType", envType,
                "appToken", appToken,
                "authorizedIdentitySlot", authorizedIdentitySlot,
                "offeringId", offeringId
        );
    }

    /**
     * This overload does no method logging.
     */
    public AuthorizationClient(Context androidContext, IdentityEnvironment envType, String appToken, int authorizedIdentitySlot, String offeringId, String offeringInfo, TestingConfiguration testingConfiguration) throws IntuitAuthorizationException {
        super(androidContext, envType, appToken, authorizedIdentitySlot, offeringId, offeringInfo, testingConfiguration);
    }

    /**
     * Locks the AuthorizationClient engine.
     */
    public void lockApplication() {
        super.lockApplicationInternal();
    }

    /**
     * Unlocks the AuthorizationClient engine.
     */
    public void unlockApplication() {
        super.unlockApplicationInternal();
    }

    /**
     * Bind to a realm (also known as corporation or company).
     * The request is only made while the user is signed in or the application is locked.
     *
     * @param realmId                      the realm ID
     * @param userContextRealmId           the user context realm ID
     * @param bindToRealmCompletionHandler optional completion handler
     */
    public void bindToRealmAsync(String realmId, String userContextRealmId, BindToRealmCompletionHandler bindToRealmCompletionHandler) {

        Logger.getInstance().logMethod("realmId", realmId, "userContextRealmId", userContextRealmId);

        // Clear any cached realm IDs before binding
        SecureDataHelperKt.deleteRealmIds(getSecureDataInternal());
        // Binding is allowed while signed in or while the application is locked. Unbinding
        // requires SIGNED_IN only.
        if (!(getAuthorizationState() == AuthorizationState.SIGNED_IN || getAuthorizationState() == AuthorizationState.APPLICATION_LOCKED)) {
            // The handler is optional. With a null handler a rejected call fails silently.
            if (bindToRealmCompletionHandler != null) {
                bindToRealmCompletionHandler.refreshAccessTokenCompleted(null, new IntuitAuthorizationException("User must be signed-in to bind to realm"));
            }
        } else {
            // Binding is a token refresh that carries realm IDs, which is why results come through
            // refreshAccessTokenCompleted.
            refreshAccessTokenAsyncInternal(
                    this.mScopes,
                    realmId,
                    userContextRealmId, bindToRealmCompletionHandler
            );
        }
    }

    /**
     * Checks if an existing account has been migrated
     *
     * @param username the username of the account
     * @param completionHandler the completion handler
     */
    public void checkAccountMigratedAsync(String username, CheckAccountMigratedCompletionHandler completionHandler) {
        Logger.getInstance().logMethod("username", username);

        checkAccountMigratedAsyncInternal(
                username,
                this,
                completionHandler
        );
    }

    /**
     * Checks if the user complies with an AAL and the list of password policies
     *
     * @param targetAAL the target AAL
     * @param policyNames The names of the password policies to be checked
     * @param completionHandler the completion handler
     */
    public void checkAuthComplianceAsync(@Nullable Integer targetAAL, List<String> policyNames, CheckAuthComplianceCompletionHandler completionHandler) {
        Logger.getInstance().logMethod("targetAAL", targetAAL, "policyNames", policyNames);

        // A null targetAAL is accepted and passed through as is.
        AuthorizationClientInternalExtensions.checkAuthComplianceAsyncInternal(this, targetAAL, policyNames, completionHandler);
    }

    public CheckAuthorizationResult checkAuthorization() {
        Logger.getInstance().logMethod();

        return checkAuthorizationInternal();
    }

    /**
     * Checks the authorization asynchronously.
     *
     * @param completionHandler the completion handler
     */
    public void checkAuthorizationAsync(CheckAuthorizationCompletionHandler completionHandler) {
        Logger.getInstance().logMethod("completionHandler", completionHandler);

        checkAuthorizationAsyncInternal(completionHandler);
    }

    /**
     * Check if the username is available
     *
     * @param username the username
     * @param completionHandler the completion handler
     */
    public void checkUsernameAvailabilityAsync(String username, CheckUsernameAvailabilityCompletionHandler completionHandler) {

        Logger.getInstance().logMethod("username", username);

        checkUsernameAvailabilityInternal(
                username,
                completionHandler
        );
    }

    @Deprecated
    public void deleteLockDuration() {

        Logger.getInstance().logMethod();

        deleteLockDurationInternal();
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void deleteLockDurationInternal() {
        // Clearing is done by writing null for the stored lock duration inside a secure-data
        // transaction.
        getSecureDataInternal().transactionAsync(new Function1<SecureDataTransaction, Unit>() {
            @Override
            public Unit invoke(SecureDataTransaction t) {
                t.setFidoLockDurationSeconds(null);
                return Unit.INSTANCE;
            }
        });
    }

    @Deprecated
    public URL getAccountsServerBaseURL() {
        try {
            return new URL(getConfigurationUtilInternal().getAccountsServerBaseUrl());
        } catch (MalformedURLException e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * Returns a human-readable name of the device-level lock settings for display in the app's UI.
     *
     * @return The display name
     */
    public String getApplicationLockSettingsDisplayName() {
        String displayName;

        // Without biometric support, the generic screen-lock label is used. Biometric types other
        // than fingerprint and face fall back to the generic biometric label.
        if (BiometricUtils.isBiometricAuthSupported(getContextInternal())) {
            switch (BiometricUtils.getDefaultBiometricType(getContextInternal())) {
                case FINGERPRINT:
                    displayName = getContextInternal().getString(R.string.fingerprint_screen_lock);
                    break;
                case FACE:
                    displayName = getContextInternal().getString(R.string.face_screen_lock);
                    break;
                default:
                    displayName = getContextInternal().getString(R.string.biometric_screen_lock);
                    break;
            }
        } else {
            displayName = getContextInternal().getString(R.string.screen_lock_settings);
        }

        Logger.getInstance().logMethod("getApplicationLockSettingsDisplayName", displayName);

        return displayName;
    }

    public AuthorizationClientConfiguration getAuthorizationClientConfiguration() {
        return authorizationClientConfiguration;
    }

    /**
     * Returns the client's current authorization state.
     *
     * @return The authorization state
     */
    public AuthorizationState getAuthorizationState() {
        // The state is read once per call and logged each time. bindToRealmAsync calls this twice.
        AuthorizationState authorizationState = getAuthorizationStateInternal();

        Logger.getInstance().logMethod(
                "AuthorizationState", authorizationState.name()
        );

        return authorizationState;
    }

    @Deprecated
    public LockDuration getLockDuration() {

        Logger.getInstance().logMethod();

        return getLockDurationInternal();
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public LockDuration getLockDurationInternal() {
        return LockDuration.valueOf(getSecureDataInternal().getFidoLockDurationSeconds());
    }


    /**
     * @deprecated get AAL from accessToken or validate it on Portal
     */
    @Deprecated
    public int getMaxLockDurationMinutes() {

        Logger.getInstance().logMethod();

        return getMaxLockDurationMinutesInternal();
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public int getMaxLockDurationMinutesInternal() {

        /* the session policy's inactivity timeout takes precedence */

        if (this.mSessionPolicy != null) {

            return mSessionPolicy.getMaxInactivityDurationMinutes();

        } else {

            // This converts seconds to whole minutes, so any remainder under 60 seconds is
            // dropped.
            return LockDuration.INFREQUENTLY.seconds / 60;
        }
    }

    /**
     * Returns the namespaceId associated with the instance of this class
     *
     * @return The namespace ID or null
     */
    public String getNamespaceId() {

        Logger.getInstance().logMethod("namespaceId", mNamespaceId);

        return mNamespaceId;
    }

    /**
     * Returns the Offering Id associated with the instance of this class
     *
     * @return The Offering Id or null
     */
    public String getOfferingId() {
        Logger.getInstance().logMethod("Offering Id", mOfferingId);
        return mOfferingId;
    }

    /**
     * Returns the requested screen orientation that a UI-based feature will run in
     *
     * @return The requested screen orientation
     * @deprecated
     */
    @Deprecated
    public int getRequestedScreenOrientation() {

        Logger.getInstance().logMethod("RequestedScreenOrientation", mRequestedScreenOrientation);

        return mRequestedScreenOrientation;
    }

    /**
     * Gets the scopes used to retrieve new tokens from the token endpoint
     *
     * @return the scopes used to retrieve new tokens when calling the API
     */
    public Collection<String> getScopes() {

        Logger.getInstance().logMethod("scopes", mScopes);

        return mScopes;
    }

    public SessionPolicy getSessionPolicy() {
        return mSessionPolicy;
    }

    public String getSmsAppHash() {
        IdentityEnvironment id = getConfigurationUtilInternal().getIdentityEnvironment();
        // Only PROD and PRODTAX return the value set through setSmsAppHash. Every other
        // environment returns the pre-production hash, so setting the field has no effect on this
        // getter there.
        if (id == IdentityEnvironment.PROD|| id == IdentityEnvironment.PRODTAX) {
            return this.smsAppHash;
        }
        else {
            return getSmsAppHashPreProd();
        }

    }


    /**
     * Returns the Target Assurance Level that a UI-based feature will run in
     *
     * @return The requested target AAL
     */
    @Nullable
    public Integer getTargetAAL() {
        return mTargetAAL;
    }

    /**
     * Returns the username for the authenticated subject
     * @return The current username that is available in secure data or null if it cannot be read
     */
    @Nullable
    public String getUsername() {

        String username = null;

        // Any exception while reading secure data is logged and swallowed, so callers get null
        // instead of an error.
        try {
            final SecureData secureData = getSecureDataInternal();
            username = secureData.getUsername();
        } catch (Exception e1) {
            Logger.getInstance().log(e1);
        }

        Logger.getInstance().logMethod("username", username);

        return username;
    }

    /** Obtains a collection of authorization headers this client instance uses for web requests.
     * @deprecated
     */
    @Deprecated
    public Map<String, String> getWebRequestAuthorizationHeaders() throws IntuitAuthorizationException {
        Logger.getInstance().logMethod();

        // Every exception, including an IntuitAuthorizationException, is wrapped in a new
        // IntuitAuthorizationException that keeps the original as its cause.
        try {
            return getWebRequestAuthorizationHeadersInternal();
        } catch (Exception e1) {
            Logger.getInstance().log(e1);

            throw new IntuitAuthorizationException(e1.getMessage(), e1);
        }
    }

    /**
     * Handles an authorization failure response.
     *
     * @param httpStatusCode The status code extracted from the HTTP response
     * @param responseHeaders The headers extracted from the HTTP response
     * @return The resulting exception or null if the response was handled without error
     */
    public Exception handleAuthorizationFailureResponse(Integer httpStatusCode, Map<String, List<String>> responseHeaders) {

        Logger.getInstance().logMethod("httpStatusCode", httpStatusCode, "responseHeaders", responseHeaders);

        // A null header map is rejected, but a null status code is passed through unchecked.
        ParamValidator.checkIsNotNull(responseHeaders, "responseHeaders");

        final ApplicationHttpTransaction applicationHttpTransaction = new ApplicationHttpTransaction(this);

        // The error is returned rather than thrown. A null result means handleResponseError
        // accepted the response.
        try {
            applicationHttpTransaction.handleResponseError(httpStatusCode, responseHeaders);

            return null;

        } catch (Exception exception) {

            return exception;
        }
    }

    /**
     * This helper for rehydrating from the intu:// uri scheme
     *
     * @param uri            The URI that deep-linked the application
     * @param parentActivity The parent activity to launch the web session hydration process in
     */
    public void handleCallbackFromUriScheme(Uri uri, FragmentActivity parentActivity) {
        Logger.getInstance().logMethod("uri", uri);

        HashMap<String, String> queryParameters = parseUriForSessionRestore(uri);
        // A URI that cannot be parsed is logged and ignored, and no hydration is started.
        if (queryParameters == null) {
            Logger.getInstance().logError("Could not parse query parameters for intent with intu URI scheme: " + uri.getQuery());
            return;
        }

        rehydrateSessionFromIntuUriScheme(queryParameters, parentActivity, this);
    }

    /**
     * Checks whether there is an authorization failure response.
     *
     * @param httpStatusCode The status code extracted from the HTTP response
     * @param responseHeaders The headers extracted from the HTTP response
     * @return Whether there has been an authorization failure
     */
    public boolean hasAuthorizationFailureResponse(Integer httpStatusCode, Map<String, List<String>> responseHeaders) {

        Logger.getInstance().logMethod("httpStatusCode", httpStatusCode, "responseHeaders", responseHeaders);

        ParamValidator.checkIsNotNull(responseHeaders, "responseHeaders");

        return ApplicationHttpTransaction.hasAuthorizationFailureResponse(httpStatusCode, responseHeaders);
    }

    /**
     * @deprecated use `hydrateWebSessionAsync(URL, String, HydrateWebSessionCompletionHandler)`
     * using the `parentActivity` parameter has no impact in the implementation
     */
    @Deprecated
    public void hydrateWebSessionAsync(URL targetUrl, String realmId, FragmentActivity parentActivity, HydrateWebSessionCompletionHandler completionHandler) {
        // parentActivity is dropped. The call goes to the overload without it.
        hydrateWebSessionAsync(targetUrl, realmId, completionHandler);
    }

    /**
     * Checks whether biometric locking is enabled.
     *
     * @return Whether biometric locking is enabled
     * @deprecated
     */
    @Deprecated
    public boolean isBiometricLockingEnabled() {
        boolean isBiometricLockingEnabled = isBiometricLockingEnabledInternal();

        Logger.getInstance().logMethod(
                "isBiometricLockingEnabled", isBiometricLockingEnabled
        );

        return isBiometricLockingEnabled;
    }

    /**
     * Checks whether screen locking is enabled.
     *
     * @return Whether screen locking is enabled
     * @deprecated
     */
    @Deprecated
    public boolean isScreenLockingEnabled() {
        boolean isScreenLockingEnabled = isScreenLockingEnabledInternal();

        Logger.getInstance().logMethod(
                "isScreenLockingEnabled", isScreenLockingEnabled
        );

        return isScreenLockingEnabled;
    }

    /**
     * @return Returns true if the window manager secure flag is set, otherwise false
     */
    public boolean isWindowManagerFlagSecure() {
        return windowManagerFlagSecure;
    }

    /**
     * Performs risk profiling asynchronously.
     *
     * @param completionHandler the completion handler
     */
    public void performRiskProfilingAsync(PerformRiskProfilingCompletionHandler completionHandler) {

        Logger.getInstance().logMethod();

        performRiskProfilingAsyncInternal(completionHandler);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public Collection<String> refreshAccessToken() throws IntuitAuthorizationException {
        Logger.getInstance().logMethod();

        // Any failure is rethrown as IntuitAuthorizationException with the original as its cause.
        try {
            // This uses the scopes last set through setScopes.
            return refreshAccessTokenInternal(this.mScopes);
        } catch (Exception e1) {
            Logger.getInstance().log(e1);

            throw new IntuitAuthorizationException(e1.getMessage(), e1);
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void refreshAccessTokenAsync(RefreshAccessTokenCompletionHandler completionHandler) {
        Logger.getInstance().logMethod("completionHandler", completionHandler);

        // This uses the scopes last set through setScopes.
        refreshAccessTokenAsyncInternal(
                this.mScopes,
                completionHandler
        );
    }

    /**
     * Determines if the user has one or more merge candidates
     *
     * @param completionHandler the completion handler
     */
    public void retrieveMergeCandidatesAsync(RetrieveMergeCandidatesCompletionHandler completionHandler) {
        Logger.getInstance().logMethod();

        retrieveMergeMergeCandidatesAsyncInternal(completionHandler);
    }

    public void retrievePartnerSignInUrlAsync(@NonNull String partnerName, @NonNull RetrievePartnerSignInUrlCompletionHandler completionHandler) {
        // This passes an empty, mutable map as the query parameters.
        retrievePartnerSignInUrlAsync(partnerName, new HashMap<String, String>(), completionHandler);
    }

    /**
     * Retrieves an external sign in URL for a supported partner.
     *
     * @param partnerName a supported partner
     * @param parameters  query parameters to be appended to the url
     */
    public void retrievePartnerSignInUrlAsync(@NonNull String partnerName, @NonNull Map<String, String> parameters, @NonNull RetrievePartnerSignInUrlCompletionHandler completionHandler) {
        RetrievePartnerSignInUrlKt.retrievePartnerSignInUrlAsyncInternal(this, partnerName, parameters, completionHandler);
    }

    @Deprecated
    public void retrieveWebSessionHydrationUrlAsync(URL targetUrl, String realmId, FragmentActivity parentActivity, RetrieveWebSessionHydrationUrlCompletionHandler completionHandler) {
        Logger.getInstance().logMethod(
                "targetUrl", targetUrl,
                "realmId", realmId,
                "parentActivity", parentActivity
        );

        // This is the only overload that forwards parentActivity to the internal call.
        retrieveWebSessionHydrationUrlAsyncInternal(
                targetUrl,
                realmId,
                parentActivity,
                completionHandler
        );
    }

    public void setAuthorizationClientConfiguration(AuthorizationClientConfiguration config){
        this.authorizationClientConfiguration = config;
    }

    public void setDisplayBackIcon(boolean displayBackIcon) {
        Logger.getInstance().logMethod("displayBackIcon", displayBackIcon);
        this.displayBackIcon = displayBackIcon;
    }


    /**
     * Sets the lock duration for the application after which the user is required to re-authenticate.
     *
     * @param lockDuration The lock duration
     * @deprecated Use sessionPolicy or AAL(in case of portal integrated app) instead.
     */
    @Deprecated
    public void setLockDuration(LockDuration lockDuration) {
        Logger.getInstance().logMethod(
                "LockDuration", lockDuration
        );

        setLockDurationInternal(lockDuration);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void setLockDurationInternal(final LockDuration lockDuration) {
        getSecureDataInternal().transactionAsync(new Function1<SecureDataTransaction, Unit>() {
            @Override
            public Unit invoke(SecureDataTransaction t) {
                // lockDuration must not be null, because a Java switch on a null enum throws
                // NullPointerException.
                switch (lockDuration) {
                    case TWO_MINUTES:
                    case FIFTEEN_MINUTES:
                    case ONE_HOUR: {
                        // These three durations are stored as their own fixed second counts.
                        t.setFidoLockDurationSeconds(lockDuration.seconds);
                        break;
                    }
                    case INFREQUENTLY: {
                        // INFREQUENTLY is stored as the current maximum rather than as its own
                        // constant. That maximum is read when the transaction runs, not when this
                        // method is called. With a session policy allowing 30 minutes, 30 * 60 =
                        // 1800 seconds is stored. Without a policy the value is
                        // INFREQUENTLY.seconds / 60 * 60, and the integer division drops any
                        // leftover seconds.
                        t.setFidoLockDurationSeconds(getMaxLockDurationMinutes() * 60);
                        break;
                    }
                    default:
                        // Any other duration is stored as 0 seconds.
                        t.setFidoLockDurationSeconds(0);
                        break;
                }

                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Associate a caller provided string ie realm/company/corporation ID
     *
     * @param namespaceId the namespace id
     */
    public void setNamespaceId(String namespaceId) {
        Logger.getInstance().logMethod(
                "namespaceId", namespaceId
        );

        this.mNamespaceId = namespaceId;
    }

    /**
     * Associate a caller provided string ie offering profiles/personas/packages ID
     *
     * @param offeringId the offering id
     */
    public void setOfferingId(String offeringId) {
        Logger.getInstance().logMethod(
                "Offering ID", offeringId
        );
        this.mOfferingId = offeringId;
    }

    public void setOfferingInfo(Map<String, String> offeringInfo) {
        Logger.getInstance().logMethod("offeringInfo", offeringInfo);
        this.mOfferingInfo = offeringInfo;
    }

    /**
     * Sets the requested screen orientation that a UI-based feature will run in
     *
     * @param requestedScreenOrientation the requested screen orientation
     *
     * @deprecated
     */
    @Deprecated
    public void setRequestedScreenOrientation(int requestedScreenOrientation) {
        Logger.getInstance().logMethod(
                "RequestedScreenOrientation", requestedScreenOrientation
        );

        this.mRequestedScreenOrientation = requestedScreenOrientation;
    }

    /**
     * Sets the scopes used to retrieve new tokens.
     *
     * @param scopes the scopes to be used when refreshing the access token
     */
    public void setScopes(Collection<String> scopes) {
        Logger.getInstance().logMethod(
                "scopes", scopes
        );

        // These scopes are used by bindToRealmAsync, unbindFromRealmAsync and the refresh methods
        // that take no scopes argument.
        this.mScopes = scopes;
    }

    public void setSessionPolicy(@NonNull SessionPolicy sessionPolicy) {
        Logger.getInstance().logMethod(
                "sessionPolicy", sessionPolicy
        );

        // Once set, this policy's inactivity limit overrides the INFREQUENTLY lock ceiling.
        mSessionPolicy = sessionPolicy;
    }

    public void setSmsAppHash(String smsAppHash) {
        this.smsAppHash = smsAppHash;
    }

    /**
     * Sets the Target Assurance Level that a UI-based feature will run in
     *
     * @param targetAAL the target AAL
     */
    public void setTargetAAL(@Nullable Integer targetAAL) {
        Logger.getInstance().logMethod(
                "targetAAL", targetAAL
        );

        this.mTargetAAL = targetAAL;
    }

    /**
     * Sets whether the window manager secure flag will be set
     *
     * @param windowManagerFlagSecure whether the window manager secure flag will be set
     */
    public void setWindowManagerFlagSecure(boolean windowManagerFlagSecure) {
        Logger.getInstance().logMethod(
                "WindowManagerFlagSecure", windowManagerFlagSecure
        );

        this.windowManagerFlagSecure = windowManagerFlagSecure;
    }

    public boolean shouldDisplayBackIcon() {
        Logger.getInstance().logMethod(
                "shouldDisplayBackIcon", displayBackIcon
        );

        return displayBackIcon;
    }

    /**
     * @deprecated use `signInAsync(final String username, final String password, final MigrationContext migrationContext, SignInViaAccessCompletionHandler)`
     */
    @Deprecated
    public void signInAsync(final String username, final String password, final MigrationContext migrationContext, final String metabiometricCrumb, final SignInCompletionHandler completionHandler) {
        Logger.getInstance().logMethod(
                "username", username,
                "password", Logger.getInstance().isLoggable(Logger.LogLevel.SENSITIVE) ? password : "***",
                "completionHandler", completionHandler
        );

        // completionHandler must be non-null, because every callback dereferences it. The
        // metabiometricCrumb argument is not passed on.
        SignInKt.signInAsync(getHttpClientInternal(), this, username, password, migrationContext, new SignInViaAccessCompletionHandler() {
            @Override
            public void signInChallengeRequired(@NotNull SignInResult.ChallengeRequired result) {
                // This adapts the newer SignInResult callbacks to the older Result object. Only
                // the fields each outcome supplies are filled in.
                RequestAccessTokenAsyncTask.Result response = new RequestAccessTokenAsyncTask.Result();
                response.challengeOptions = result.getChallengeOptions();
                response.scopes = result.getScopes();
                completionHandler.signInChallengeRequired(response);
            }

            @Override
            public void signInCompleted(@NotNull SignInResult.Completed result) {
                RequestAccessTokenAsyncTask.Result response = new RequestAccessTokenAsyncTask.Result();
                response.updatePasswordRequired = result.getUpdatePasswordRequired();
                response.scopes = result.getScopes();
                completionHandler.signInCompleted(response);
            }

            @Override
            public void signInFailed(@NotNull Exception e) {
                // Failures are reported through signInCompleted with only error set. Callers of
                // this overload must check error before reading the other fields.
                RequestAccessTokenAsyncTask.Result response = new RequestAccessTokenAsyncTask.Result();
                response.error = e;
                completionHandler.signInCompleted(response);
            }

            @Override
            public void signInStarted() {
                completionHandler.signInStarted();
            }
        });
    }

    /**
     * Performs a non-blocking sign-in using client credentials
     */
    public void signInWithClientCredentialsAsync(SignInCompletionHandler completionHandler) {
        Logger.getInstance().logMethod("completionHandler", completionHandler);

        signInWithClientCredentialsAsyncInternal(completionHandler);
    }

    /**
     * @param partnerSignInResponseUrl a redirect URL returned from a supported external partner
     * @param completionHandler the completion handler
     */
    public void signInWithPartnerSignInResponseUrlAsync(
            @NonNull String partnerSignInResponseUrl,
            @NonNull SignInWithPartnerSignInResponseUrlCompletionHandler completionHandler
    ) {
        SignInWithPartnerSignInResponseUrlKt
                .signInWithPartnerSignInResponseUrlAsyncInternal(this, partnerSignInResponseUrl, completionHandler);
    }

    /**
     * Signs the user out.
     */
    public void signOut() throws IntuitAuthorizationException {

        Logger.getInstance().logMethod();

        // The event is broadcast before signing out, so it is still sent if the sign-out call
        // throws.
        broadcastSignOutEvent();

        _signOutInternal();
    }

    public void signOutAsync(FragmentActivity parentActivity) {
        Logger.getInstance().logMethod(
                "parentActivity", parentActivity
        );

        // The event is broadcast before signing out, so it is sent even if starting the sign-out
        // fails.
        broadcastSignOutEvent();

        _signOutAsyncInternal(parentActivity);
    }

    /**
     * Registers a new account using the provided information asynchronously.
     *
     * @param emailAddress                   the email address
     * @param username                       the username
     * @param password                       the password
     * @param securityQuestion               the security question
     * @param securityQuestionAnswer         the security question answer
     * @param firstName                      the first name
     * @param lastName                       the last name
     * @param phoneNumber                    the phone number
     * @param completionHandler              the completion handler
     */
    public void signUpAsync(
            final String emailAddress,
            final String username,
            final String password,
            final String securityQuestion,
            final String securityQuestionAnswer,
            final String firstName,
            final String lastName,
            final String phoneNumber,
            final SignUpCompletionHandler completionHandler
    ) {
        Logger.getInstance().logMethod(
                "emailAddress", emailAddress,
                "username", username,
                "password", Logger.getInstance().isLoggable(Logger.LogLevel.SENSITIVE) ? password : "***",
                "securityQuestion", securityQuestion,
                "securityQuestionAnswer", Logger.getInstance().isLoggable(Logger.LogLevel.SENSITIVE) ? securityQuestionAnswer : "***",
                "completionHandler", completionHandler
        );

        // Offering info comes from the constructor or from setOfferingInfo. The test-account flag
        // comes from the testing configuration.
        SignUpKt.signUpAsync(
                getHttpClientInternal(),
                this,
                emailAddress,
                username,
                password,
                securityQuestion,
                securityQuestionAnswer,
                firstName,
                lastName,
                phoneNumber,
                mOfferingInfo,
                getTestingConfiguration().getShouldSignUpAsTestAccount(),
                completionHandler
        );
    }

    /**
     * Starts the authorization client's user-interface activity
     *
     * @param parentContext the parent context
     * @param flowConfig The configurations options for the user-interface flows
     */
    public void startAuthorizationClientActivity(Context parentContext, BaseFlowConfiguration flowConfig) {
        Logger.getInstance().logMethod(
                "flowConfigs", flowConfig
        );

        // The intent is built from this client and the flow configuration, then started from the
        // caller's context.
        parentContext.startActivity(
                AuthorizationClientExtensions.buildIntentForAuthorizationClientActivity(
                        this,
                        parentContext,
                        flowConfig
                )
        );
    }

    /**
     * Transfers the session from another authorization client to this one.
     *
     * @param originatingAuthorizationClient The originating authorization client
     * @param completionHandler The completion handler
     */
    public void transferSessionFrom(
            @NonNull AuthorizationClient originatingAuthorizationClient,
            @NonNull SessionTransferCompletionHandler completionHandler
    ) {
        Logger.getInstance().logMethod();

        // This client is passed as the destination, and the originating client is the session
        // source.
        transferSessionFromInternal(originatingAuthorizationClient, this, completionHandler);
    }

    /**
     * Unbind from a realm (also known as corporation or company)
     * This allows the application to acquire access tokens allowing it to access resources based on the context of the signed-in user
     *
     * @param bindToRealmCompletionHandler optional completion handler
     */
    public void unbindFromRealmAsync(BindToRealmCompletionHandler bindToRealmCompletionHandler) {
        Logger.getInstance().logMethod();
        // This clears realm IDs before the state check, the same as bindToRealmAsync.
        SecureDataHelperKt.deleteRealmIds(getSecureDataInternal());
        // A locked application is rejected here, although bindToRealmAsync accepts it.
        if (getAuthorizationState() != AuthorizationState.SIGNED_IN) {
            if (bindToRealmCompletionHandler != null) {
                bindToRealmCompletionHandler.refreshAccessTokenCompleted(null, new IntuitAuthorizationException("User must be signed-in to bind to realm"));
            }
        } else {
            //userRealmId = null realmId = -1{present user realmId}
            refreshAccessTokenAsyncInternal(
                    this.mScopes,
                    null,
                    "-1",
                    bindToRealmCompletionHandler
            );
        }
    }

    /**
     * Update the user information for the authenticated user
     *
     * @param newEmail the newEmail
     * @param newPassword the newPassword
     * @param completionHandler the completion handler
     */
    public void updateUserAsync(@Nullable final String newEmail, @Nullable final String newPassword, @NonNull UpdateUserCompletionHandler completionHandler) {
        // Only the new email and new password are taken from the caller. The other arguments are
        // always null.
        UpdateUserKt.updateUserAsync(
                getHttpClientInternal(),
                null,
                newEmail,
                newPassword,
                null,
                null,
                null,
                null,
                completionHandler
        );
    }

    public void hydrateWebSessionAsync(final URL targetUrl, String realmId, final HydrateWebSessionCompletionHandler completionHandler) {
        Logger.getInstance().logMethod(
                "targetUrl", targetUrl,
                "realmId", realmId
        );

        // The measurement starts before the request is issued, so the recorded time covers the
        // whole hydration flow up to onFlowCompletion.
        final TimedMeasurement timedMeasurement = new TimedMeasurement();

        // This callback runs when the flow completes and records
        // WEB_SESSION_HYDRATION_ASYNC_COMPLETED with the time elapsed since the measurement
        // started.
        Function0<Unit> onFlowCompletion = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                AuthorizationClient.measureExecutionTimeFor(
                        AuthorizationClient.this, timedMeasurement, MetricsEventName.WEB_SESSION_HYDRATION_ASYNC_COMPLETED);

                return Unit.INSTANCE;
            }
        };

        HydrateWebSessionKt.hydrateWebSessionAsync(getHttpClientInternal(), targetUrl, realmId, completionHandler, onFlowCompletion);
    }

    @Deprecated
    public void refreshAccessTokenAsync(final Collection<String> scopes, final RefreshAccessTokenCompletionHandler completionHandler) {
        Logger.getInstance().logMethod("scopes", scopes, "completionHandler", completionHandler);
        refreshAccessTokenAsyncInternal(
                scopes,
                completionHandler
        );
    }

    /**
     * Retrieves a URL that can be used to hydrate the user's web session.
     *
     * @param targetUrl The target URL destination after the user's web session (browser) is hydrated
     * @param realmId   The realm ID context or null
     * @param completionHandler The completion handler
     */
    public void retrieveWebSessionHydrationUrlAsync(URL targetUrl, String realmId, RetrieveWebSessionHydrationUrlCompletionHandler completionHandler) {
        Logger.getInstance().logMethod(
                "targetUrl", targetUrl,
                "realmId", realmId
        );

        retrieveWebSessionHydrationUrlAsyncInternal(
                targetUrl,
                realmId,
                completionHandler
        );
    }

    /**
     * Signs the user out asynchronously.
     */
    public void signOutAsync(SignOutCompletionHandler completionHandler) {
        Logger.getInstance().logMethod(
                "completionHandler", completionHandler
        );

        // The event is broadcast before signing out, so it is sent even if starting the sign-out
        // fails.
        broadcastSignOutEvent();

        _signOutAsyncInternal(completionHandler);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public Collection<String> refreshAccessToken(final Collection<String> scopes) throws IntuitAuthorizationException {
        Logger.getInstance().logMethod("scopes", scopes);

        // Any failure is rethrown as IntuitAuthorizationException with the original as its cause.
        try {
            return refreshAccessTokenInternal(scopes);
        } catch (Exception e1) {
            Logger.getInstance().log(e1);

            throw new IntuitAuthorizationException(e1.getMessage(), e1);
        }
    }

    /**
     * This static form lets callers holding only a client reference, such as the callback in
     * hydrateWebSessionAsync, record a timing through the instance method.
     */
    public static void measureExecutionTimeFor(AuthorizationClient authClient, TimedMeasurement timedMeasurement, MetricsEventName metricIndentifier) {
        authClient.measureExecutionTime(timedMeasurement, metricIndentifier);
    }

    public static void initializeLibrary(
            @NonNull final Context androidContext
    ) {
        // The singletons below receive the application context, not the context passed in, so an
        // Activity passed here is not the one they are given.
        Context applicationContext = androidContext.getApplicationContext();

        UniqueIdentifier.INSTANCE.initializeUniqueIdentifier(applicationContext);
        FlightRecorder.INSTANCE.init(applicationContext);
        HttpUserAgent.initialize(applicationContext);
    }

    /**
     * Signs the user in asynchronously
     *
     * @param username          the username
     * @param password          the password
     * @param migrationContext  the migration context
     * @param callback          the completion handler
     */
    public void signInAsync(
            final String username,
            final String password,
            final MigrationContext migrationContext,
            final SignInViaAccessCompletionHandler callback
    ) {
        Logger.getInstance().logMethod(
                "username", username,
                "password", Logger.getInstance().isLoggable(Logger.LogLevel.SENSITIVE) ? password : "***"
        );

        SignInKt.signInAsync(getHttpClientInternal(), this, username, password, migrationContext, callback);
    }

    public final void broadcastSignOutEvent() {
        Map<MetricsAttributeName, String> signoutMetaData = new HashMap<MetricsAttributeName, String>();
        signoutMetaData.put(MetricsAttributeName.EVENT_CATEGORY, "api");
        // The cause is always recorded as API_CALL, because every caller shown here is a public
        // sign-out method.
        signoutMetaData.put(MetricsAttributeName.EVENT_CAUSE, SignOutAsyncBackgroundTaskFragment.SignoutCause.API_CALL.toString());

        // Frame 2 is written as the header line and every later frame gets a "\tat " prefix, so
        // the text reads like a printed Java stack trace. Frames 0 and 1 are dropped because they
        // belong to the stack capture and to this method rather than to the code that asked for
        // the sign-out.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder stackTraceBuilder = new StringBuilder();
        stackTraceBuilder.append(stackTrace[2] + "\n");
        for (int i = 3; i < stackTrace.length; i++) {
            stackTraceBuilder.append("\tat " + stackTrace[i] + "\n");
        }
        signoutMetaData.put(MetricsAttributeName.STACK_TRACE, stackTraceBuilder.toString());

        // The offering ID is read when the event is sent, so the event carries whatever
        // setOfferingId last stored.
        MetricsEventBroadcaster.broadcastEvent("sign_out", signoutMetaData, mOfferingId);
    }

}
