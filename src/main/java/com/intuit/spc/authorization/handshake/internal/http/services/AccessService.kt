/*
 * Declares the Retrofit interface for the OAuth2-code sign-in endpoints, together with the
 * Gson-mapped request and response bodies that each one posts and reads. Every method is a POST
 * whose body is one of the nested request classes, and whose result comes back wrapped in
 * ErrorHandlingCall. The marker annotations on each method list the challenges it accepts and its
 * flow-identifier, authorization and risk-profiling needs; code elsewhere reads these markers.
 * Most bodies share OAuth2CodeRequest and OAuth2CodeResponse. evaluateAuth and
 * verifySignInChallengeCode return an authContextId, and several methods accept an auth context id
 * header.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.AcceptedAuthChallenges
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.AuthorizationRequired
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import com.intuit.spc.authorization.handshake.internal.http.FlowIdentifierRequired
import com.intuit.spc.authorization.handshake.internal.http.GenerateFlowIdentifier
import com.intuit.spc.authorization.handshake.internal.http.GenerateFlowIdentifierIfRequired
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilingRequired
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilingRequiredWithTimeMeasurement
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeResponse
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import java.net.URL
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * A service interface representing the access API endpoints.
 *
 * Each endpoint uses Retrofit annotations and validates types.
 */
interface AccessService {
    /**
     * Get hydration url
     */
    @AcceptedAuthChallenges(
        authChallenges = [
            AuthChallenge.CAPTCHA
        ]
    )
    /**
     * CAPTCHA is the only accepted challenge here. This is also the only method that uses the
     * time-measuring variant of risk profiling, tagged with the HYDRATION_URL calling context.
     */
    @AuthorizationRequired
    @RiskProfilingRequiredWithTimeMeasurement(
        riskProfilerCallingContext = RiskProfilerCallingContext.HYDRATION_URL
    )
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path on
     * the base URL. Paths written without a slash, such as evaluate_auth, are appended to the base
     * URL's path instead.
     */
    @POST("/v2/oauth2codes/hydration_url")
    fun getHydrationUrl(
        @Body
        request: GetHydrationUrlRequest
    ): ErrorHandlingCall<GetHydrationUrlResponse>

    /**
     * targetUrl is a java.net.URL, and Gson's built-in URL adapter writes it as its string form.
     */
    class GetHydrationUrlRequest(
        @SerializedName("targetUrl")
        val targetUrl: URL,
        @SerializedName("realmId")
        val realmId: String
    )

    /**
     * The url key is read through Gson's URL adapter, so the value must parse as a URL or reading
     * the response fails.
     */
    class GetHydrationUrlResponse(
        @SerializedName("url")
        val url: URL
    )

    /**
     * Evaluate auth.
     */
    @AcceptedAuthChallenges(
        authChallenges = [
            AuthChallenge.SMS_OTP,
            AuthChallenge.VOICE_OTP,
            AuthChallenge.EMAIL_OTP,
            AuthChallenge.TIME_BASED_OTP,
            AuthChallenge.PASSWORD,
            AuthChallenge.PASSWORD_RESET,
            AuthChallenge.COLLECT_PASSWORD,
            AuthChallenge.COLLECT_RECOVERY_EMAIL,
            AuthChallenge.COLLECT_RECOVERY_PHONE,
            AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE,
            AuthChallenge.COLLECT_RECOVERY_EMAIL_OR_PHONE,
            AuthChallenge.POST_AUTH_CHALLENGES,
            AuthChallenge.CONSENT_7216_TY18,
            AuthChallenge.USERNAME_RESET,
            AuthChallenge.SELECT_ACCOUNT,
            AuthChallenge.AR_OOW_KBA,
            AuthChallenge.CAPTCHA,
            AuthChallenge.CARE
        ]
    )
    /**
     * Unlike getHydrationUrl, this method takes the Authorization header as an explicit argument.
     * authContextId defaults to null, and Retrofit skips a header whose value is null, so a first
     * call can leave it out.
     */
    @GenerateFlowIdentifierIfRequired
    @RiskProfilingRequired
    @POST("v2/oauth2codes/evaluate_auth")
    fun evaluateAuth(
        @Body
        request: EvaluateAuthRequest,
        @Header("Authorization")
        authorizationHeader: String,
        @Header("intuit_auth_context_id")
        authContextId: String? = null
    ): ErrorHandlingCall<EvaluateAuthResponse>

    /**
     * targetAal is sent as a String here, while CheckAuthComplianceRequest sends the same
     * targetAAL key as an Int. policies may be null here but not there.
     */
    class EvaluateAuthRequest(
        @SerializedName("targetAAL")
        val targetAal: String?,
        @SerializedName("policies")
        val policies: List<Policy>?,
        @SerializedName("oauth2CodeRequest")
        val oAuth2CodeRequest: OAuth2CodeRequest
    )

    /**
     * challenges is read from the singular JSON key challenge. The type makes only action
     * non-null; the code response, challenges, context id and attributes may each be absent.
     */
    class EvaluateAuthResponse(
        @SerializedName("action")
        val action: String,
        @SerializedName("authContextId")
        val authContextId: String?,
        @SerializedName("oauth2CodeResponse")
        val oAuth2CodeResponse: OAuth2CodeResponse?,
        @SerializedName("challenge")
        val challenges: List<ChallengeOption>?,
        @SerializedName("attributes")
        val attributes: List<EvaluateAuthAttribute>?
    )

    /**
     * Attributes arrive as separate key/value objects rather than as one JSON map, so finding a
     * given key means scanning the attributes list.
     */
    class EvaluateAuthAttribute(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: String
    )

    /** UAF Auth - Init */
    @RiskProfilingRequired
    @POST("/v2/oauth2codes/uaf_auth?operation=init_auth")
    fun uafAuthInit(
        @Body
        request: UafAuthRequest,
        @Header("Authorization")
        authorizationHeader: String
    ): ErrorHandlingCall<UafAuthInitResponse>

    /** UAF Auth - Finish */
    @AcceptedAuthChallenges(
        authChallenges = [
            AuthChallenge.CAPTCHA
        ]
    )
    /**
     * Init and finish post the same UafAuthRequest to one endpoint, and differ only in the
     * operation query value written into the path literal. Only finish lists CAPTCHA as an
     * accepted challenge.
     */
    @RiskProfilingRequired
    @POST("/v2/oauth2codes/uaf_auth?operation=finish_auth")
    fun uafAuthFinish(
        @Body
        request: UafAuthRequest,
        @Header("Authorization")
        authorizationHeader: String
    ): ErrorHandlingCall<UafAuthFinishResponse>

    /**
     * The userIdPseudonym property goes out under the JSON key username. The same class serves
     * both the init and finish calls.
     */
    class UafAuthRequest(
        @SerializedName("username")
        val userIdPseudonym: String,
        @SerializedName("oauth2CodeRequest")
        val oAuth2CodeRequest: OAuth2CodeRequest,
        @SerializedName("policy")
        val policy: String,
        @SerializedName("message")
        val message: String
    ){
        // version and vendor are declared in the class body rather than the constructor. Every
        // instance therefore carries these fixed values, Gson writes them next to the constructor
        // properties, and callers cannot override them.
        @SerializedName("version")
        val version = "intuit_uaf_1.0"

        @SerializedName("vendor")
        val vendor = "nnl"
    }

    /**
     * Only version and message are mapped from the init reply. Gson ignores any other keys the
     * server sends.
     */
    class UafAuthInitResponse(
        @SerializedName("version")
        val version: String,
        @SerializedName("message")
        val message: String
    )

    /**
     * Beyond the sign-in style fields (code response, action, challenges), the finish reply also
     * carries version, message and an optional user.
     */
    class UafAuthFinishResponse(
        @SerializedName("oauth2CodeResponse")
        val oAuth2CodeResponse: OAuth2CodeResponse?,
        @SerializedName("action")
        val action: String,
        @SerializedName("challenge")
        val challenges: List<ChallengeOption>?,
        @SerializedName("version")
        val version: String,
        @SerializedName("message")
        val message: String,
        @SerializedName("user")
        val user: User?
    ){
        /**
         * Both fields are nullable. The JSON key usernameAutogenerated maps to
         * isUsernameAutogenerated.
         */
        class User(
            @SerializedName("username")
            val username: String?,
            @SerializedName("usernameAutogenerated")
            val isUsernameAutogenerated: Boolean?
        )
    }

    /** Sign in. */
    @AcceptedAuthChallenges(
        authChallenges = [
            AuthChallenge.SMS_OTP,
            AuthChallenge.VOICE_OTP,
            AuthChallenge.EMAIL_OTP,
            AuthChallenge.IDENTITY_PROOFING,
            AuthChallenge.TIME_BASED_OTP,
            AuthChallenge.SMS_OOW,
            AuthChallenge.PASSWORD_RESET,
            AuthChallenge.USERNAME_RESET,
            AuthChallenge.POST_AUTH_CHALLENGES,
            AuthChallenge.CONSENT_7216_TY18,
            AuthChallenge.CAPTCHA,
            AuthChallenge.CARE
        ]
    )
    /**
     * This method carries GenerateFlowIdentifier, whereas evaluateAuth carries
     * GenerateFlowIdentifierIfRequired. offeringInfoHeader has no default, so callers must pass
     * it, and passing null omits the header.
     */
    @GenerateFlowIdentifier
    @RiskProfilingRequired
    @POST("v2/oauth2codes/sign_in")
    fun signIn(
        @Body
        request: SignInRequest,
        @Header("Authorization")
        authorizationHeader: String,
        @Header("intuit_offering_info")
        offeringInfoHeader: String?
    ): ErrorHandlingCall<SignInResponse>

    /**
     * The same body is sent by signIn and migratedUserSignIn. namespaceId may be null.
     */
    data class SignInRequest(
        @SerializedName("username")
        val username: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("namespaceId")
        val namespaceId: String?,
        @SerializedName("oauth2CodeRequest")
        val oAuth2CodeRequest: OAuth2CodeRequest
    )

    /**
     * This is the return type of both sign-in methods. Unlike UafAuthFinishResponse, it adds
     * riskLevel and passwordResetRequired.
     */
    data class SignInResponse(
        @SerializedName("oauth2CodeResponse")
        val oAuth2CodeResponse: OAuth2CodeResponse?,
        @SerializedName("action")
        val action: String,
        @SerializedName("riskLevel")
        val riskLevel: String,
        @SerializedName("challenge")
        val challenges: List<ChallengeOption>?,
        @SerializedName("passwordResetRequired")
        val passwordResetRequired: Boolean
    )

    /** Migrated user sign in */
    @AcceptedAuthChallenges(
        authChallenges = [
            AuthChallenge.SMS_OTP,
            AuthChallenge.VOICE_OTP,
            AuthChallenge.EMAIL_OTP,
            AuthChallenge.IDENTITY_PROOFING,
            AuthChallenge.TIME_BASED_OTP,
            AuthChallenge.SMS_OOW,
            AuthChallenge.PASSWORD_RESET,
            AuthChallenge.USERNAME_RESET,
            AuthChallenge.POST_AUTH_CHALLENGES,
            AuthChallenge.CONSENT_7216_TY18,
            AuthChallenge.CAPTCHA,
            AuthChallenge.CARE
        ]
    )
    /**
     * The accepted challenges and request body match signIn. acquisitionId and
     * acquisitionNamespace fill the two path segments, and Retrofit URL-encodes them by default
     * because encoded is not set.
     */
    @GenerateFlowIdentifier
    @RiskProfilingRequired
    @POST("v2/oauth2codes/migrated_user/sign_in/{acquisitionId}/{acquisitionNamespace}")
    fun migratedUserSignIn(
        @Body
        request: SignInRequest,
        @Path("acquisitionId")
        acquisitionId: String,
        @Path("acquisitionNamespace")
        acquisitionNamespace: String,
        @Header("Authorization")
        authorizationHeader: String,
        @Header("intuit_offering_info")
        offeringInfoHeader: String?
    ): ErrorHandlingCall<SignInResponse>

    /** Request sign in challenge code */
    @AuthorizationRequired
    @FlowIdentifierRequired
    @RiskProfilingRequired
    @POST("v2/oauth2codes/send_sign_in_confirmation")
    fun requestSignInChallengeCode(
        @Body
        request: RequestSignInChallengeCodeRequest,
        @Header("intuit_auth_context_id")
        authContextId: String? = null
    ): ErrorHandlingCall<RequestSignInChallengeCodeResponse>

    /**
     * The token list is written under the singular key challengeToken, the same key the verify
     * request uses. smsHash may be null.
     */
    data class RequestSignInChallengeCodeRequest(
        @SerializedName("challengeToken")
        val challengeTokens: List<ChallengeToken>,
        @SerializedName("androidSmsHash")
        val smsHash: String?
    )

    /**
     * Only the size of the code that was sent comes back, read from the codeSize key.
     */
    data class RequestSignInChallengeCodeResponse(
        @SerializedName("codeSize")
        val codeLength: Int
    )

    /** Verify sign in challenge code */
    @AcceptedAuthChallenges(
        authChallenges = [
            AuthChallenge.POST_AUTH_CHALLENGES,
            AuthChallenge.CONSENT_7216_TY18,
            AuthChallenge.PASSWORD_RESET,
            AuthChallenge.USERNAME_RESET
        ]
    )
    /**
     * Like requestSignInChallengeCode, this method takes no explicit Authorization argument and is
     * marked AuthorizationRequired and FlowIdentifierRequired. Only this step of the pair lists
     * accepted challenges.
     */
    @AuthorizationRequired
    @FlowIdentifierRequired
    @RiskProfilingRequired
    @POST("v2/oauth2codes/verify_sign_in_confirmation")
    fun verifySignInChallengeCode(
        @Body
        request: VerifySignInChallengeCodeRequest,
        @Header("intuit_auth_context_id")
        authContextId: String? = null
    ): ErrorHandlingCall<VerifySignInChallengeCodeResponse>

    /**
     * The request repeats the challengeToken list from the send step and adds the
     * OAuth2CodeRequest that the code response is issued against.
     */
    data class VerifySignInChallengeCodeRequest(
        @SerializedName("challengeToken")
        val challengeTokens: List<ChallengeToken>,
        @SerializedName("oauth2CodeRequest")
        val oAuth2CodeRequest: OAuth2CodeRequest
    )

    /**
     * Both fields may be absent. authContextId is the value the context-header parameters of other
     * methods accept.
     */
    data class VerifySignInChallengeCodeResponse(
        @SerializedName("oauth2CodeResponse")
        val oAuth2CodeResponse: OAuth2CodeResponse?,
        @SerializedName("authContextId")
        val authContextId: String?
    )

    /** check auth compliance **/
    @AuthorizationRequired
    @RiskProfilingRequired
    @POST("v1/policies/verify_auth")
    fun checkAuthCompliance(
        @Body
        request: CheckAuthComplianceRequest
    ): ErrorHandlingCall<CheckAuthComplianceResponse>

    /**
     * targetAAL is an Int here, unlike the String in EvaluateAuthRequest. policies must be
     * non-null.
     */
    class CheckAuthComplianceRequest(
        @SerializedName("targetAAL")
        val targetAal: Int?,
        @SerializedName("policies")
        val policies: List<Policy>
    )

    /**
     * The reply maps the single compliant key to isCompliant.
     */
    class CheckAuthComplianceResponse(
        @SerializedName("compliant")
        val isCompliant: Boolean
    )
}
