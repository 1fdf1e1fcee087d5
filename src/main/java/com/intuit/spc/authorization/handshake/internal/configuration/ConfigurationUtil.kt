/*
 * Maps one IdentityEnvironment to the server hosts, web pages and fixed identifiers that the
 * sign-in flows use, and builds the query-string URLs for the recovery, partner sign-in and help
 * pages. Each environment-dependent val is a when over identityEnvironment, evaluated once in
 * declaration order while the object is constructed, so an instance stays bound to one
 * environment. The URL builders read those vals, assetId and the device default locale at call
 * time. Recovery and partner URLs go through android.net.Uri builders, which encode each
 * parameter, while the help-link helpers join strings by hand. The companion holds lists of
 * country and locale codes for phone verification that do not depend on the environment.
 */
package com.intuit.spc.authorization.handshake.internal.configuration

import android.content.Context
import android.net.Uri
import com.intuit.iip.common.getFormattedLocale
import com.intuit.spc.authorization.dto.IdentityEnvironment
import com.intuit.spc.authorization.migration.MigrationContext
import java.util.Locale

/**
 * Server URLs and other environment-specific settings for the sign-in flows.
 */
internal class ConfigurationUtil(
    val context: Context,
    val identityEnvironment: IdentityEnvironment,
    val assetId: String?
) {
    /**
     * None of the when expressions in this class has an else branch, so adding a constant to
     * IdentityEnvironment stops compilation here and in every similar property until a branch is
     * chosen. Here QA and E2E resolve to the same host, whereas the access, accounts and
     * credentials tables give QA a host of its own.
     */
    val authorizationServerBaseUrl = when(identityEnvironment) {
        IdentityEnvironment.QA, IdentityEnvironment.E2E -> "https://oauth-e2e.platform.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://oauth-tax-e2e.platform.authvendor.example/"
        IdentityEnvironment.PERF -> "https://oauth-prf.platform.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://oauth-tax-prf.platform.authvendor.example/"
        IdentityEnvironment.PROD -> "https://oauth.platform.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://oauth-tax.platform.authvendor.example/"
    }

    /**
     * Like every other base URL in this class, each value ends with a slash, so a relative path
     * can be joined to it without adding a separator.
     */
    val accessServerBaseUrl = when(identityEnvironment) {
        IdentityEnvironment.QA -> "https://access-qal.platform.authvendor.example/"
        IdentityEnvironment.E2E -> "https://access-e2e.platform.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://access-tax-e2e.platform.authvendor.example/"
        IdentityEnvironment.PERF -> "https://access-prf.platform.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://access-tax-prf.platform.authvendor.example/"
        IdentityEnvironment.PROD -> "https://access.platform.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://access-tax.platform.authvendor.example/"
    }

    val accountsServerBaseUrl = when(identityEnvironment) {
        IdentityEnvironment.QA -> "https://accounts-qal.platform.authvendor.net.example/"
        IdentityEnvironment.E2E -> "https://accounts-e2e.platform.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.platform.authvendor.example/"
        IdentityEnvironment.PERF -> "https://accounts-prf.platform.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.platform.authvendor.example/"
        IdentityEnvironment.PROD -> "https://accounts.platform.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://accounts-tax.platform.authvendor.example/"
    }

    val iuxServerBaseUrl = when(identityEnvironment) {
        IdentityEnvironment.QA -> "https://accounts-qal.authvendor.net.example/"
        IdentityEnvironment.E2E -> "https://accounts-e2e.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.authvendor.example/"
        IdentityEnvironment.PERF -> "https://accounts-prf.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.authvendor.example/"
        IdentityEnvironment.PROD -> "https://accounts.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://accounts-tax.authvendor.example/"
    }

    /**
     * Unlike the base URLs, each value here is a complete page address with a path and no trailing
     * slash, not a host root.
     */
    val accountInfoUrl = when(identityEnvironment) {
        IdentityEnvironment.QA -> "https://accounts-qal.authvendor.example/app/account-manager"
        IdentityEnvironment.E2E -> "https://accounts-e2e.authvendor.example/app/account-manager"
        IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.authvendor.example/app/account-manager"
        IdentityEnvironment.PERF -> "https://accounts-prf.platform.authvendor.example/app/account-manager"
        IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.platform.authvendor.example/app/account-manager"
        IdentityEnvironment.PROD -> "https://accounts.authvendor.example/app/account-manager"
        IdentityEnvironment.PRODTAX -> "https://accounts-tax.authvendor.example/app/account-manager"
    }

    /**
     * Fixed at construction from assetId. getPartnerSignInUrl uses it as its redirect scheme,
     * whereas getAccountRecoveryUrl builds its own scheme from assetId on each call and falls back
     * to https.
     */
    val redirectUrlScheme = "avnd$assetId"

    /**
     * Same host and path that both URL builders put after their own scheme, but this property
     * carries the https scheme itself.
     */
    val redirectUrl = "https://oauth2.authvendor.example/nativeredirect/v1"

    /**
     * This link and the privacy statement below are the same for every environment, unlike the
     * tables around them.
     */
    val signInLearnMoreLink = "https://accounts-help.lc.authvendor.example/questions/1935253"

    val privacyStatementUrl = "https://www.authvendor.example/privacy/statement/"

    val licenseAgreementUrl = when(identityEnvironment) {
        IdentityEnvironment.QA -> "https://accounts-qal.authvendor.example/terms-of-service"
        IdentityEnvironment.E2E -> "https://accounts-e2e.authvendor.example/terms-of-service"
        IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.authvendor.example/terms-of-service"
        IdentityEnvironment.PERF -> "https://accounts-prf.authvendor.example/terms-of-service"
        IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.authvendor.example/terms-of-service"
        IdentityEnvironment.PROD -> "https://accounts.authvendor.example/terms-of-service"
        IdentityEnvironment.PRODTAX -> "https://accounts-tax.authvendor.example/terms-of-service"
    }

    val signInCaptchaUrl = when(identityEnvironment) {
        IdentityEnvironment.QA -> "https://accounts-qal.authvendor.example/recaptcha-native.html"
        IdentityEnvironment.E2E -> "https://accounts-e2e.authvendor.example/recaptcha-native.html"
        IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.authvendor.example/recaptcha-native.html"
        IdentityEnvironment.PERF -> "https://accounts-prf.authvendor.example/recaptcha-native.html"
        IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.authvendor.example/recaptcha-native.html"
        IdentityEnvironment.PROD -> "https://accounts.authvendor.example/recaptcha-native.html"
        IdentityEnvironment.PRODTAX -> "https://accounts-tax.authvendor.example/recaptcha-native.html"
    }

    /**
     * Joins with an ampersand, so url must already carry a query string; appendOfferingAndLocale
     * meets this by adding offering_id first. The locale is read from Locale.getDefault() on each
     * call, so a change to the default locale shows up in the next URL built. Nothing here is
     * percent-encoded.
     */
    fun appendLocale(url: String): String {
        val currentLocale = Locale.getDefault()
        return "$url&locale=${currentLocale.getFormattedLocale()}"
    }

    /**
     * Opens the query with a question mark, so url must not already have one. The offering id is
     * inserted as given, without percent-encoding.
     */
    fun appendOfferingId(url: String, offeringId: String): String {
        return "$url?offering_id=$offeringId"
    }

    /**
     * Order matters: the offering id opens the query and the locale follows it. For example, base
     * page P with offering "abc" and a default locale formatted as L gives
     * P?offering_id=abc&locale=L.
     */
    fun appendOfferingAndLocale(helpLinkUrl: String, offeringId: String): String {
        return appendLocale(appendOfferingId(helpLinkUrl, offeringId))
    }

    /**
     * The result always carries offering_id and locale, and it does not depend on
     * identityEnvironment.
     */
    fun getInactiveAccountHelpLink(offeringId: String): String {
        return appendOfferingAndLocale("https://accounts-help.lc.authvendor.example/questions/1617735-your-account-has-been-deactivated-error", offeringId)
    }

    /**
     * Only null and the empty string count as empty. A string of spaces returns true and would
     * still be sent as a parameter.
     */
    fun hasText(text: String?): Boolean {
        return !text.isNullOrEmpty()
    }

    /**
     * Builds the recovery page URL for the current environment and adds each optional parameter
     * only when its value is present, in the order written. Uri.Builder percent-encodes each key
     * and value. The OAuth group (response_type, client_id, scope, state, redirect_uri and the
     * risk-profiling pair) is added only when clientId has text, so a session id without a client
     * id is dropped. Example: clientId "app1", state "s1", all flags false and every other value
     * null yields ...?offering_id=X&response_type=code&client_id=app1&state=s1&redirect_uri=... .
     */
    fun getAccountRecoveryUrl(
        offeringId: String,
        userId: String?,
        migrationContext: MigrationContext?,
        namespaceId: String?,
        clientId: String?,
        riskProfilingSessionId: String?,
        scope: String?,
        state: String?,
        skipStartScreen: Boolean,
        startWithPii: Boolean,
        identifierFirst: Boolean,
        flowIdentifier: String?
    ): String {
        // Only the scheme, authority and path are copied from the base, so any query or fragment
        // in accountRecoveryUrl would be dropped. This also makes offering_id the first parameter
        // in every result.
        val baseUrl = Uri.parse(accountRecoveryUrl)
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme(baseUrl.scheme)
        uriBuilder.authority(baseUrl.authority)
        uriBuilder.path(baseUrl.path)

        uriBuilder.appendQueryParameter("offering_id", offeringId)

        // An empty flowIdentifier is treated like null, the same rule that hasText applies to the
        // values below.
        if (!flowIdentifier.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("flow_id", flowIdentifier)
        }

        // Each of the three flags adds the literal "true" only when set; a false flag adds nothing
        // rather than "false".
        if (skipStartScreen) {
            uriBuilder.appendQueryParameter("skip_arstart", "true")
        }

        if (startWithPii) {
            uriBuilder.appendQueryParameter("iux_start_with_pii", "true")
        }

        if (identifierFirst) {
            uriBuilder.appendQueryParameter("iux_identifier_first", "true")
        }

        if (hasText(namespaceId)) {
            uriBuilder.appendQueryParameter("namespace_id", namespaceId)
        }

        if (hasText(userId)) {
            uriBuilder.appendQueryParameter("username", userId)
        }

        // The safe calls skip the parameter when migrationContext is null or the field is null or
        // empty.
        if (migrationContext?.acquisitionId?.isNotEmpty() == true) {
            uriBuilder.appendQueryParameter("iux_acquisition_id", migrationContext.acquisitionId)
        }

        if (migrationContext?.acquisitionNamespace?.isNotEmpty() == true) {
            uriBuilder.appendQueryParameter("iux_acquisition_namespace", migrationContext.acquisitionNamespace)
        }

        if (hasText(clientId)) {
            uriBuilder.appendQueryParameter("response_type", "code")
            uriBuilder.appendQueryParameter("client_id", clientId)

            if (hasText(scope)) {
                uriBuilder.appendQueryParameter("scope", scope)
            }

            if (hasText(state)) {
                uriBuilder.appendQueryParameter("state", state)
            }

            // Without an asset id there is no app-specific scheme to redirect to.
            uriBuilder.appendQueryParameter("redirect_uri",
                "${if (assetId.isNullOrEmpty()) "https" else "avnd$assetId"}://oauth2.authvendor.example/nativeredirect/v1")

            // The adapter id comes from riskProfilingAdapterId and is sent only together with a
            // non-empty session id, so the two parameters appear together or not at all.
            if (hasText(riskProfilingSessionId)) {
                uriBuilder.appendQueryParameter("x_rss_adapter_id", riskProfilingAdapterId)
                uriBuilder.appendQueryParameter("x_rss_session_id", riskProfilingSessionId)
            }
        }

        return uriBuilder.build().toString()
    }

    /**
     * Fixes the partner id and passes everything else to getPartnerSignInUrl without extra
     * parameters, so the result has exactly the parameters built there.
     */
    fun getGoogleSignInUrl(
        offeringId: String,
        clientId: String,
        scopes: Collection<String>?,
        stateToken: String
    ): String {
        return getPartnerSignInUrl(
            "google",
            offeringId,
            clientId,
            scopes,
            stateToken
        )
    }

    /**
     * Tax environments use the identity proofing help page; the others fall back to the sign-in help page.
     */
    fun getIDPHelpUrl(offeringId: String): String {
        // For the three tax environments offeringId is ignored and the result has no offering or
        // locale parameters. The other environments get both through getSignInHelpUrl.
        return when(identityEnvironment) {
            IdentityEnvironment.QA -> getSignInHelpUrl(offeringId)
            IdentityEnvironment.E2E -> getSignInHelpUrl(offeringId)
            IdentityEnvironment.PERF -> getSignInHelpUrl(offeringId)
            IdentityEnvironment.E2ETAX -> "https://support.taxapp.authvendor.example/redirect/eidproof"
            IdentityEnvironment.PERFTAX -> "https://support.taxapp.authvendor.example/redirect/eidproof"
            IdentityEnvironment.PROD -> getSignInHelpUrl(offeringId)
            IdentityEnvironment.PRODTAX -> "https://support.taxapp.authvendor.example/redirect/eidproof"
        }
    }

    /**
     * Base URL of the account recovery web page.
     */
    private val accountRecoveryUrl = when (identityEnvironment) {
        // Although declared after methods that read it, this property is initialised during
        // construction, before any method can run, because property initialisers run in
        // declaration order inside the constructor.
        IdentityEnvironment.QA -> "https://accounts-qal.authvendor.example/account-recovery-oauth.html"
        IdentityEnvironment.E2E -> "https://accounts-e2e.authvendor.example/account-recovery-oauth.html"
        IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.authvendor.example/account-recovery-oauth.html"
        IdentityEnvironment.PERF -> "https://accounts-prf.authvendor.example/account-recovery-oauth.html"
        IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.authvendor.example/account-recovery-oauth.html"
        IdentityEnvironment.PROD -> "https://accounts.authvendor.example/account-recovery-oauth.html"
        IdentityEnvironment.PRODTAX -> "https://accounts-tax.authvendor.example/account-recovery-oauth.html"
    }

    /**
     * Same shape as getGoogleSignInUrl, with a different fixed partner id and no extra parameters.
     */
    fun getIntuitWorkforceSignInUrl(
        offeringId: String,
        clientId: String,
        scopes: Collection<String>?,
        stateToken: String
    ): String {
        return getPartnerSignInUrl(
            "eiam_hire",
            offeringId,
            clientId,
            scopes,
            stateToken
        )
    }

    /**
     * Base URL of the partner sign-in web page.
     */
    private val partnerSignInUrlBase = when (identityEnvironment) {
        IdentityEnvironment.QA -> "https://accounts-qal.authvendor.example/plain-oauth-signin.html"
        IdentityEnvironment.E2E -> "https://accounts-e2e.authvendor.example/plain-oauth-signin.html"
        IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.authvendor.example/plain-oauth-signin.html"
        IdentityEnvironment.PERF -> "https://accounts-prf.authvendor.example/plain-oauth-signin.html"
        IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.authvendor.example/plain-oauth-signin.html"
        IdentityEnvironment.PROD -> "https://accounts.authvendor.example/plain-oauth-signin.html"
        IdentityEnvironment.PRODTAX -> "https://accounts-tax.authvendor.example/plain-oauth-signin.html"
    }

    /**
     * @param partnerId the partner to sign in with
     * @param offeringId
     * @return URL for the web view to do partner sign in.
     */
    fun getPartnerSignInUrl(
        partnerId: String,
        offeringId: String,
        clientId: String,
        scopes: Collection<String>?,
        stateToken: String,
        extraParameters: Map<String, String> = emptyMap()
    ): String {
        // buildUpon keeps whatever scheme, host, path and query partnerSignInUrlBase holds and
        // appends each parameter below, percent-encoded, in the order written.
        return Uri.parse(partnerSignInUrlBase).buildUpon().apply {
            appendQueryParameter("response_type", "code")
            appendQueryParameter("partner_uid", partnerId)
            appendQueryParameter("client_id", clientId)

            // A null collection omits scope, but an empty one still sends scope with an empty
            // value. Scopes are joined by single spaces, so ["openid", "email"] becomes "openid
            // email", which the builder encodes as openid%20email.
            if (scopes != null) {
                appendQueryParameter("scope", scopes.joinToString(" "))
            }

            appendQueryParameter("state", stateToken)
            // The scheme comes from redirectUrlScheme as fixed at construction;
            // getAccountRecoveryUrl instead picks its scheme from assetId on each call.
            appendQueryParameter("redirect_uri", "$redirectUrlScheme://oauth2.authvendor.example/nativeredirect/v1")
            appendQueryParameter("offering_id", offeringId)
            // Read on each call, so the URL follows the current default locale rather than the one
            // in effect at construction.
            appendQueryParameter("locale", Locale.getDefault().getFormattedLocale())

            // Extra entries come last and are appended, not merged, so a key that repeats a
            // built-in name such as state adds a second value instead of replacing the first.
            extraParameters.forEach {
                appendQueryParameter(it.key, it.value)
            }
        }.build().toString()
    }

    /**
     * The base page is chosen on every call. offering_id and locale are then added by joining
     * strings, so offeringId is not encoded here, unlike in the URLs built with Uri.
     */
    fun getSignInHelpUrl(offeringId: String): String {
        val signInHelpUrlBase = when (identityEnvironment) {
            IdentityEnvironment.QA -> "https://accounts-qal.authvendor.example/redirect-sign-in-help.html"
            IdentityEnvironment.E2E -> "https://accounts-e2e.authvendor.example/redirect-sign-in-help.html"
            IdentityEnvironment.E2ETAX -> "https://accounts-tax-e2e.authvendor.example/redirect-sign-in-help.html"
            IdentityEnvironment.PERF -> "https://accounts-prf.authvendor.example/redirect-sign-in-help.html"
            IdentityEnvironment.PERFTAX -> "https://accounts-tax-prf.authvendor.example/redirect-sign-in-help.html"
            IdentityEnvironment.PROD -> "https://accounts.authvendor.example/redirect-sign-in-help.html"
            IdentityEnvironment.PRODTAX -> "https://accounts-tax.authvendor.example/redirect-sign-in-help.html"
        }
        return appendOfferingAndLocale(signInHelpUrlBase, offeringId)
    }

    /**
     * Every branch holds the same value; getAccountRecoveryUrl sends it as x_rss_adapter_id.
     */
    val riskProfilingAdapterId = when (identityEnvironment) {
        IdentityEnvironment.QA -> "YOUR_RISK_PROFILING_ADAPTER_ID"
        IdentityEnvironment.E2E -> "YOUR_RISK_PROFILING_ADAPTER_ID"
        IdentityEnvironment.E2ETAX -> "YOUR_RISK_PROFILING_ADAPTER_ID"
        IdentityEnvironment.PERF -> "YOUR_RISK_PROFILING_ADAPTER_ID"
        IdentityEnvironment.PERFTAX -> "YOUR_RISK_PROFILING_ADAPTER_ID"
        IdentityEnvironment.PROD -> "YOUR_RISK_PROFILING_ADAPTER_ID"
        IdentityEnvironment.PRODTAX -> "YOUR_RISK_PROFILING_ADAPTER_ID"
    }

    /**
     * Each tax environment shares the logging host of its non-tax counterpart, so logs from E2E
     * and E2ETAX, for example, reach one server.
     */
    val remoteLoggingServerBaseUrl = when (identityEnvironment) {
        IdentityEnvironment.QA -> "https://logging-qal.api.authvendor.example/"
        IdentityEnvironment.E2E -> "https://logging-e2e.api.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://logging-e2e.api.authvendor.example/"
        IdentityEnvironment.PERF -> "https://logging-prf.api.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://logging-prf.api.authvendor.example/"
        IdentityEnvironment.PROD -> "https://logging.api.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://logging.api.authvendor.example/"
    }

    /**
     * Each constant carries a fixed field number that differs from its position: MESSAGE has
     * ordinal 0 but fieldId 6, and the numbers skip values such as 12, so lookups must use
     * fieldId, never ordinal.
     */
    enum class QuickBaseReportsTableFieldIds(val fieldId: Int) {
        MESSAGE(6),
        USERNAME(7),
        USER_ID_PSEUDONYM(8),
        SYSTEM_VERSION(9),
        LIBRARY_MARKETING_VERSION(10),
        LIBRARY_BUILD_VERSION(11),
        HARDWARE_MODEL_IDENTIFIER(13),
        LATEST_FIDO_LOG(17),
        FIDO_ONE_LOG(18),
        FIDO_TWO_LOG(19),
        FIDO_THREE_LOG(20),
        AUTH_CLIENT_LOG(21),
        APP_MARKETING_VERSION(22),
        APP_BUILD_VERSION(23),
        APP_NAME(24),
        IDENTITY_ENVIRONMENT(25),
        PLATFORM(27)
    }

    /**
     * Only PROD and PRODTAX get the production host; the QA, E2E and PERF variants all read from
     * the e2e configuration host.
     */
    val configurationServerBaseUrl = when (identityEnvironment) {
        IdentityEnvironment.QA -> "https://authclient-e2e.config-cdn.a.authvendor.example/"
        IdentityEnvironment.E2E -> "https://authclient-e2e.config-cdn.a.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://authclient-e2e.config-cdn.a.authvendor.example/"
        IdentityEnvironment.PERF -> "https://authclient-e2e.config-cdn.a.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://authclient-e2e.config-cdn.a.authvendor.example/"
        IdentityEnvironment.PROD -> "https://authclient.config-cdn.a.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://authclient.config-cdn.a.authvendor.example/"
    }

    /**
     * Unlike logging and configuration, every tax environment here has its own credential host.
     */
    val credentialsServerBaseUrl = when (identityEnvironment) {
        IdentityEnvironment.QA -> "https://identity-authn-credential-qal.api.authvendor.example/"
        IdentityEnvironment.E2E -> "https://identity-authn-credential-e2e.api.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://identity-authn-credential-tax-e2e.api.authvendor.example/"
        IdentityEnvironment.PERF -> "https://identity-authn-credential-prf.api.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://identity-authn-credential-tax-prf.api.authvendor.example/"
        IdentityEnvironment.PROD -> "https://identity-authn-credential.api.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://identity-authn-credential-tax.api.authvendor.example/"
    }

    val remoteSignInServerBaseUrl = when (identityEnvironment) {
        IdentityEnvironment.QA -> "https://factors-service-qal.api.authvendor.example/"
        IdentityEnvironment.E2E -> "https://factors-service-e2e.api.authvendor.example/"
        IdentityEnvironment.E2ETAX -> "https://factors-service-tax-e2e.api.authvendor.example/"
        IdentityEnvironment.PERF -> "https://factors-service-prf.api.authvendor.example/"
        IdentityEnvironment.PERFTAX -> "https://factors-service-tax-prf.api.authvendor.example/"
        IdentityEnvironment.PROD -> "https://factors-service.api.authvendor.example/"
        IdentityEnvironment.PRODTAX -> "https://factors-service-tax.api.authvendor.example/"
    }

    /**
     * Only two values exist: PROD and PRODTAX share one, and the five other environments share the
     * other.
     */
    val dalsaLioOrganizationId = when (identityEnvironment) {
        IdentityEnvironment.QA -> "YOUR_DALSALIO_ORG_ID_TEST"
        IdentityEnvironment.E2E -> "YOUR_DALSALIO_ORG_ID_TEST"
        IdentityEnvironment.E2ETAX -> "YOUR_DALSALIO_ORG_ID_TEST"
        IdentityEnvironment.PERF -> "YOUR_DALSALIO_ORG_ID_TEST"
        IdentityEnvironment.PERFTAX -> "YOUR_DALSALIO_ORG_ID_TEST"
        IdentityEnvironment.PROD -> "YOUR_DALSALIO_ORG_ID_PROD"
        IdentityEnvironment.PRODTAX -> "YOUR_DALSALIO_ORG_ID_PROD"
    }

    companion object {
        /**
         * Does not depend on the environment, so it lives in the companion and needs no instance.
         */
        const val QUICK_BASE_REPORTS_TABLE_ID = "YOUR_QUICKBASE_TABLE_ID"

        /**
         * Builds a new read-only list on each call. The entries are two-letter uppercase region
         * codes and are not sorted, so membership checks must match case and cannot rely on sorted
         * order.
         */
        fun getSupportedCountriesForSmsMessaging(): List<String> {
            return listOf(
                "AU",
                "BR",
                "CA",
                "CR",
                "FR",
                "GB",
                "HK",
                "IN",
                "MY",
                "MX",
                "PH",
                "SA",
                "SG",
                "US",
                "AE",
                "ZA",
                "AS",
                "AI",
                "AG",
                "BS",
                "BB",
                "BM",
                "VG",
                "KY",
                "DM",
                "DO",
                "GD",
                "GU",
                "JM",
                "MS",
                "MP",
                "PR",
                "SX",
                "KN",
                "LC",
                "VC",
                "TT",
                "TC",
                "VI"
            )
        }

        /**
         * Every country here also appears in the SMS list, so voice calling covers a subset of the
         * SMS countries.
         */
        fun getSupportedCountriesForVoiceCalling(): List<String> {
            return listOf(
                "AU",
                "BR",
                "CA",
                "FR",
                "GB",
                "HK",
                "IN",
                "SG",
                "US",
                "ZA"
            )
        }

        /**
         * Each tag is a language and a region joined by a hyphen, and every region part is one of
         * the voice-calling countries; fr-CA, for example, pairs with CA.
         */
        fun getSupportedLocalesForVoiceCalling(): List<String> {
            return listOf(
                "en-AU",
                "en-CA",
                "en-GB",
                "en-HK",
                "en-IN",
                "en-SG",
                "en-US",
                "en-ZA",
                "fr-CA",
                "fr-FR",
                "pt-BR"
            )
        }
    }
}
