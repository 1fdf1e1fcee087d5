/*
 * Declares the account service's HTTP endpoints as a Retrofit interface, together with the
 * Gson-mapped request and response bodies they exchange. Retrofit builds each call from the
 * method's annotations: path, verb, headers, query and JSON body. Every method returns an
 * ErrorHandlingCall typed with its response class, or Unit when only the status matters. Methods
 * marked AuthorizationRequired take no Authorization parameter, while every unmarked method
 * receives that header from its caller. Several endpoints are linked through their body classes:
 * identity-proofing questions then answers, confirmation code request then verification, and UAF
 * registration init, finish and deregistration.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.intuit.spc.authorization.dto.MergeCandidateIdentifier
import com.intuit.spc.authorization.handshake.internal.http.AcceptedAuthChallenges
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.AuthorizationRequired
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import com.intuit.spc.authorization.handshake.internal.http.FlowIdentifierRequired
import com.intuit.spc.authorization.handshake.internal.http.GenerateFlowIdentifier
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilingRequired
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Address
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeResponse
import com.intuit.spc.authorization.handshake.internal.http.data.ius.User
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserConsent
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserExtInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserPii
import com.intuit.spc.authorization.handshake.internal.http.responses.validate.EmailStatusType
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Applies to the interface and every nested class, so no member here raises an unused-declaration
 * warning.
 */
@Suppress("unused")
interface AccountsService {
    /**
     * Sends the new user with an OAuth2 code request and returns both the created user and the
     * code response. The caller supplies the Authorization header. The offering-info header is
     * nullable, and Retrofit leaves a header out of the request when its value is null. This is
     * the only method marked GenerateFlowIdentifier, while FlowIdentifierRequired appears only on
     * the two confirmation-code methods.
     */
    @GenerateFlowIdentifier
    @POST("v2/oauth2codes/sign_up")
    @RiskProfilingRequired
    @AcceptedAuthChallenges([AuthChallenge.CAPTCHA])
    fun signUp(
        @Body
        request: SignUpRequest,
        @Header(
            "Authorization"
        )
        authorizationHeader: String,
        @Header(
            "intuit_offering_info"
        )
        offeringInfoHeader: String?
    ): ErrorHandlingCall<SignUpResponse>

    /**
     * Posts a single address and receives a list of results, each a status with an optional
     * suggested address; nothing here guarantees the list is non-empty.
     */
    @POST("v1/validation/emails/validate")
    fun validateEmail(
        @Body
        emailRequest: ValidateEmailRequest,
        @Header(
            "Authorization"
        )
        authorizationHeader: String
    ): ErrorHandlingCall<ValidateEmailResponse>

    /**
     * The offering id travels twice, once in a header and once inside BestAccountLookupRequest, as
     * two separate arguments, so a caller that changes one must change the other.
     * selectAccountsWithAuthenticationContext calls the same path, but with GET, no body and an
     * auth-context header instead.
     */
    @RiskProfilingRequired
    @POST("v1/users/me/select_accounts")
    fun bestAccountLookup(
        @Header(
            "Authorization"
        )
        authorizationHeader: String,
        @Header(
            "intuit_offeringid"
        )
        offeringId: String,
        @Body
        bestAccountLookupRequest: BestAccountLookupRequest
    ): ErrorHandlingCall<BestAccountLookupResponse>

    /**
     * Second step of identity proofing: the body carries back the encrypted session id from
     * requestIdentityProofingQuestions along with the answered questions. The idp_flow_type query
     * is part of the fixed path string, so Retrofit sends it on every call. The annotation accepts
     * four challenges, more than any other method here.
     */
    @AuthorizationRequired
    @POST("v2/oauth2codes/grade_oow_challenges?idp_flow_type=SignIn")
    @RiskProfilingRequired
    @AcceptedAuthChallenges(
        [
            AuthChallenge.POST_AUTH_CHALLENGES,
            AuthChallenge.CONSENT_7216_TY18,
            AuthChallenge.PASSWORD_RESET,
            AuthChallenge.USERNAME_RESET
        ]
    )
    fun verifyIdentityProofingAnswers(
        @Body
        request: VerifyIdentityProofingAnswersRequest
    ): ErrorHandlingCall<VerifyIdentityProofingAnswersResponse>

    /**
     * Reads the account selection for an existing authentication context; the response uses the
     * same JSON keys as BestAccountLookupResponse but declares all three properties nullable.
     */
    @GET("v1/users/me/select_accounts")
    fun selectAccountsWithAuthenticationContext(
        @Header(
            "Authorization"
        )
        authorizationHeader: String,
        @Header(
            "intuit_auth_context_id"
        )
        authContextId: String
    ): ErrorHandlingCall<SelectAccountsResponse>

    /**
     * First step of identity proofing; its response supplies the session id and the questions that
     * verifyIdentityProofingAnswers later sends back. The test header defaults to null, so Kotlin
     * callers may omit it, and the header is then not sent.
     */
    @AuthorizationRequired
    @POST("v2/oauth2codes/generate_oow_challenges?idp_flow_type=SignIn")
    @RiskProfilingRequired
    fun requestIdentityProofingQuestions(
        @Body
        request: RequestIdentityProofingQuestionsRequest,
        @Header(
            "intuit_iam_test"
        )
        intuitIamTestHeader: String? = null
    ): ErrorHandlingCall<RequestIdentityProofingQuestionsResponse>

    /**
     * Here the flow string comes from the caller, unlike the request classes below that fix flow
     * to a literal; the accept-challenge header is dropped when null.
     */
    @AuthorizationRequired
    @POST("v2/oauth2codes/reset_password")
    @RiskProfilingRequired
    fun resetPassword(
        @Body
        request: ResetPasswordRequest,
        @Header(
            "intuit_accept_authchallenge"
        )
        acceptAuthChallengeHeader: String?
    ): ErrorHandlingCall<ResetPasswordResponse>

    /**
     * Only the HTTP outcome matters, since the body is read as Unit. The fixed fields=none query
     * stays in the path and Retrofit appends the encoded phone parameter after it, giving
     * v1/users?fields=none&phone= followed by the encoded number.
     */
    @AcceptedAuthChallenges([AuthChallenge.CAPTCHA])
    @GET("v1/users?fields=none")
    @RiskProfilingRequired
    fun checkAccountAvailabilityForPhoneNumber(
        @Header(
            "Authorization"
        )
        authorizationHeader: String,
        @Query(
            "phone"
        )
        phoneNumber: String
    ): ErrorHandlingCall<Unit>

    /**
     * Shares the path v2/users/confirmations with requestConfirmationCode but uses PUT, with a
     * body that names the channel and the confirmation id; like that method it carries
     * FlowIdentifierRequired.
     */
    @AuthorizationRequired
    @FlowIdentifierRequired
    @RiskProfilingRequired
    @PUT("v2/users/confirmations")
    fun verifyConfirmationCode(
        @Body
        request: VerifyConfirmationCodeRequest
    ): ErrorHandlingCall<Unit>

    /**
     * POST on the confirmation path. The response holds a ChallengeOption.TokenFormat constant,
     * and the request body always adds fixed status and confirm-type fields.
     */
    @AuthorizationRequired
    @FlowIdentifierRequired
    @POST("v2/users/confirmations")
    @RiskProfilingRequired
    fun requestConfirmationCode(
        @Body
        request: RequestConfirmationCodeRequest
    ): ErrorHandlingCall<RequestConfirmationCodeResponse>

    /**
     * Posts the consent list. This endpoint has no risk-profiling marker, and a null
     * accept-challenge header is omitted.
     */
    @POST("v1/users/consent")
    @AuthorizationRequired
    fun collectConsent(
        @Body
        request: CollectConsentRequest,
        @Header(
            "intuit_accept_authchallenge"
        )
        acceptAuthChallengeHeader: String?
    ): ErrorHandlingCall<Unit>

    /**
     * Returns Unit, so availability is read from the status alone. Unlike
     * checkAccountAvailabilityForPhoneNumber, which takes the Authorization header from its
     * caller, this method is marked AuthorizationRequired and queries v1/users/me rather than
     * v1/users. The named authChallenges argument is the same annotation parameter the other
     * methods pass positionally.
     */
    @AuthorizationRequired
    @RiskProfilingRequired
    @AcceptedAuthChallenges(authChallenges = [AuthChallenge.CAPTCHA])
    @GET("v1/users/me?fields=none")
    fun checkUsernameAvailability(
        @Query("username")
        username: String
    ): ErrorHandlingCall<Unit>

    /**
     * Takes no parameters; the JSON key authenticators is mapped onto the identifiers list of
     * RetrieveMergeCandidatesResponse.
     */
    @AuthorizationRequired
    @GET("v1/users/me/merge_candidates")
    @RiskProfilingRequired
    @AcceptedAuthChallenges([AuthChallenge.CAPTCHA])
    fun retrieveMergeCandidates(): ErrorHandlingCall<RetrieveMergeCandidatesResponse>

    /**
     * The path starts with a slash, and Retrofit resolves such a path against the host root,
     * dropping any path segments of the base URL. Paths without the slash are appended to the base
     * URL path instead. The same applies to the UAF and preferred sign-in endpoints. A null
     * operation is left out of the query string.
     */
    @AuthorizationRequired
    @PUT("/v1/users/me")
    fun updateUser(
        @Query("operation")
        operation: String?,
        @Body
        request: UpdateUserRequest
    ): ErrorHandlingCall<Unit>

    /**
     * Starts UAF registration. The same UafRegRequest type is sent to uafRegFinish, and only the
     * fixed operation query in the path tells the two calls apart.
     */
    @AuthorizationRequired
    @POST("/v1/uaf/reg?operation=init_reg")
    @RiskProfilingRequired
    fun uafRegInit(@Body request: UafRegRequest): ErrorHandlingCall<UafRegInitResponse>

    /**
     * Completes UAF registration. The response's registrationHandle is read from the
     * authenticatorDetail key, the same key UafDeregRequest writes, so that value can be passed to
     * uafDereg unchanged.
     */
    @AuthorizationRequired
    @POST("/v1/uaf/reg?operation=finish_reg")
    @RiskProfilingRequired
    @AcceptedAuthChallenges([AuthChallenge.CAPTCHA])
    fun uafRegFinish(@Body request: UafRegRequest): ErrorHandlingCall<UafRegFinishResponse>

    /**
     * Deregisters with a UafDeregRequest, whose registration handle is nullable.
     */
    @AuthorizationRequired
    @POST("/v1/uaf/dereg")
    @RiskProfilingRequired
    fun uafDereg(@Body request: UafDeregRequest): ErrorHandlingCall<UafDeregResponse>

    /**
     * Has no AuthorizationRequired marker, so the caller supplies both the Authorization and
     * offering-id headers as non-null arguments.
     */
    @POST("/v1/users/preferred_signin")
    @RiskProfilingRequired
    @AcceptedAuthChallenges([AuthChallenge.CAPTCHA])
    fun preferredSignIn(@Body request: PreferredSignInRequest,
                        @Header("Authorization") clientAuthorization: String,
                        @Header("intuit_offeringid") offeringIdHeader: String): ErrorHandlingCall<PreferredSignInResponse>

    /**
     * The body defaults to a new CheckContactInfoStatusRequest, so Kotlin callers can call this
     * with no arguments and still send flow set to user-sign-in.
     */
    @AuthorizationRequired
    @POST("v1/users/me/check_contact_info_status")
    fun checkContactInfoStatus(@Body request: CheckContactInfoStatusRequest = CheckContactInfoStatusRequest()): ErrorHandlingCall<CheckContactInfoStatusResponse>

    /**
     * Sends the record request and reads no body, only the HTTP outcome.
     */
    @AuthorizationRequired
    @POST("v1/users/me/record_contact_info_status")
    fun recordContactInfoStatus(@Body request: RecordContactInfoStatusRequest): ErrorHandlingCall<Unit>

    /**
     * Uses the fully qualified User from transactions.dataobjects, not the imported ius User that
     * UpdateUserRequest and the contact-info classes use; the two types are distinct.
     * testAttributes is nullable.
     */
    data class SignUpRequest(
        @com.google.gson.annotations.SerializedName("user")
        val user: com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.User,
        @com.google.gson.annotations.SerializedName("oauth2CodeRequest")
        val oAuth2CodeRequest: OAuth2CodeRequest,
        @com.google.gson.annotations.SerializedName("testAttributes")
        val testAttributes: SignUpTestAttributes?
    )

    /**
     * All three properties are nullable vars, so an instance can be built partly and completed
     * before it is placed into SignUpRequest.
     */
    data class SignUpTestAttributes(
        /**
         * Name of the attribute to override. e.g., LastName
         */
        @com.google.gson.annotations.SerializedName("name")
        var name: String?,

        /**
         * Value of the attribute to override
         */
        @com.google.gson.annotations.SerializedName("value")
        var value: String?,

        /**
         * Namespace of the attribute.
         */
        @com.google.gson.annotations.SerializedName("namespace")
        var namespace: String?
    )

    /**
     * Response counterpart of SignUpRequest, using the same transactions User type for the created
     * user.
     */
    data class SignUpResponse(
        @com.google.gson.annotations.SerializedName("user")
        val user: com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.User,
        @com.google.gson.annotations.SerializedName("oauth2CodeResponse")
        val oAuth2CodeResponse: OAuth2CodeResponse
    )

    /**
     * The Kotlin property emailAddress is sent under the JSON key address.
     */
    class ValidateEmailRequest(
        @com.google.gson.annotations.SerializedName("address")
        val emailAddress: String
    )

    class ValidateEmailResponse(
        @com.google.gson.annotations.SerializedName("validationResponse")
        val validateEmailResultList: List<ValidateEmailResult>
    )

    /**
     * Gson sets properties reflectively without Kotlin's null checks, so a missing statusType, or
     * a string that matches no EmailStatusType constant, can still arrive as null.
     */
    class ValidateEmailResult(
        @com.google.gson.annotations.SerializedName("statusType")
        val statusType: EmailStatusType,
        @com.google.gson.annotations.SerializedName("suggested")
        val suggestedEmail: String?
    )

    /**
     * Besides the two constructor values, every serialized request also carries emailEncrypted and
     * a flow literal from the class body.
     */
    class BestAccountLookupRequest(
        @com.google.gson.annotations.SerializedName("username")
        val username: String,
        @com.google.gson.annotations.SerializedName("offeringId")
        val offeringId: String
    ) {
        // The setter is private and nothing in the class changes it, so each request sends false.
        @com.google.gson.annotations.SerializedName("emailEncrypted")
        var emailEncrypted: Boolean = false
            private set

        // A body property rather than a constructor parameter, so callers cannot change it;
        // CheckContactInfoStatusRequest and RecordContactInfoStatusRequest send the same literal.
        @com.google.gson.annotations.SerializedName("flow")
        val flow: String = "user-sign-in"
    }

    /**
     * Uses the same keys as SelectAccountsResponse, but here the indicator and reason code are
     * declared non-null and only the user list is nullable.
     */
    class BestAccountLookupResponse(
        @com.google.gson.annotations.SerializedName("userExtInfo")
        val userExtInfo: List<UserExtInfo>?,
        @com.google.gson.annotations.SerializedName("accountFoundFlowIndicator")
        val accountFoundFlowIndicator: String,
        @com.google.gson.annotations.SerializedName("reasonCode")
        val reasonCode: String
    )

    /**
     * Request object for URI /v2/oauth2codes/generate_oow_challenges
     *
     * @property userPii User personally identifying information to validate the user.
     * @property address User address to validate the user.
     * @property userId User identifier. Usually, set to "me".
     */
    data class RequestIdentityProofingQuestionsRequest(
        @com.google.gson.annotations.SerializedName("userPII")
        val userPii: UserPii,
        @com.google.gson.annotations.SerializedName("address")
        val address: Address
    ) {

        /**
         * Declared in the class body, so it is serialized but excluded from the data class's
         * equals, hashCode, toString and copy, and every instance sends the same value.
         */
        @com.google.gson.annotations.SerializedName("userId")
        val userId: String = "me"
    }

    /**
     * Response object for URI /v2/oauth2codes/generate_oow_challenges
     *
     * @property sessionId Out-Of-Wallet session identifier for subsequent calls.
     * @property questionAndAnswersWrapper Wrapper for [QuestionAndAnswers] from which to select and to
     *                                     answer a subset of questions.
     */
    data class RequestIdentityProofingQuestionsResponse(
        @com.google.gson.annotations.SerializedName("encryptedSessionId")
        val sessionId: String?,
        @com.google.gson.annotations.SerializedName("outOfWalletQuestionAnswers")
        val questionAndAnswersWrapper: QuestionAndAnswersWrapper
    )

    /**
     * Wrapper class for an array of questions and answers where each is uniquely identified by an
     * identifier.
     *
     * @property questionAndAnswers Array of [QuestionAndAnswers] from which to select and to answer
     *                              a subset of questions.
     */
    data class QuestionAndAnswersWrapper(
        @com.google.gson.annotations.SerializedName("outOfWalletQuestionAnswer")
        val questionAndAnswers: List<QuestionAndAnswers>
    )

    /**
     * A question uniquely identified by an identifier to which the user must provide an answer. The
     * answer must be taken from a set of choices.
     *
     * @property questionId Question identifier.
     * @property questionText Question text.
     * @property answer Answer to the question.
     * @property choicesWrapper Wrapper for the set of choices.
     */
    data class QuestionAndAnswers(
        @com.google.gson.annotations.SerializedName("questionId")
        val questionId: String?,
        @com.google.gson.annotations.SerializedName("question")
        val questionText: String?,
        @com.google.gson.annotations.SerializedName("answer")
        val answer: String?,
        @com.google.gson.annotations.SerializedName("choices")
        val choicesWrapper: ChoicesWrapper
    )

    /**
     * Wrapper class for the set of [Choice] for an answer.
     *
     * @property choices Set of choices.
     */
    data class ChoicesWrapper(
        @com.google.gson.annotations.SerializedName("choice")
        val choices: List<Choice>
    )

    /**
     * Object storing the possible value of an answer.
     *
     * @property choiceId Choice identifier.
     * @property choiceText Choice text.
     */
    data class Choice(
        @com.google.gson.annotations.SerializedName("choiceId")
        val choiceId: String?,
        @com.google.gson.annotations.SerializedName("choiceText")
        val choiceText: String?
    )

    /**
     * Request object for URI /v2/oauth2codes/grade_oow_challenges
     *
     * @property encryptedSessionId Session identifier from request challenges response.
     * @property oAuth2CodeRequest OAuth2 code request.
     * @property outOfWalletQuestionAnswers Wrapper for [QuestionAndAnswers] that answered by the user.
     */
    data class VerifyIdentityProofingAnswersRequest(
        @com.google.gson.annotations.SerializedName("encryptedSessionId")
        val encryptedSessionId: String?,
        @com.google.gson.annotations.SerializedName("oauth2CodeRequest")
        val oAuth2CodeRequest: OAuth2CodeRequest,
        @com.google.gson.annotations.SerializedName("outOfWalletQuestionAnswers")
        val outOfWalletQuestionAnswers: QuestionAndAnswersWrapper
    )

    /**
     * Response object for URI /v2/oauth2codes/grade_oow_challenges
     *
     * @property oAuth2CodeResponse OAuth2 code response.
     */
    data class VerifyIdentityProofingAnswersResponse(
        @com.google.gson.annotations.SerializedName("oauth2CodeResponse")
        val oAuth2CodeResponse: OAuth2CodeResponse
    )

    /**
     * Request object for URI /v2/oauth2codes/reset_password
     *
     * @property password User's new password.
     * @property oAuth2CodeRequest Object containing code challenge and login information.
     * @property flow Flow identifier for keeping track of the session.
     * @property challengeToken JSON Web Token containing a set of challenges that must be proved.
     */
    data class ResetPasswordRequest(
        @com.google.gson.annotations.SerializedName("password")
        val password: String,
        @com.google.gson.annotations.SerializedName("oauth2CodeRequest")
        val oAuth2CodeRequest: OAuth2CodeRequest,
        @com.google.gson.annotations.SerializedName("flow")
        val flow: String,
        @com.google.gson.annotations.SerializedName("challengeToken")
        val challengeToken: ChallengeToken?
    )

    /**
     * Response object for URI /v2/oauth2codes/reset_password
     *
     * @property oAuth2CodeResponse Object containing oauth authorization code and corresponding info.
     */
    data class ResetPasswordResponse(
        @com.google.gson.annotations.SerializedName("oauth2CodeResponse")
        val oAuth2CodeResponse: OAuth2CodeResponse
    )

    /**
     * The response's only field is this TokenFormat enum from ChallengeOption.
     */
    class RequestConfirmationCodeResponse(
        @com.google.gson.annotations.SerializedName("tokenFormat")
        val tokenFormat: ChallengeOption.TokenFormat
    )

    /**
     * Only channelType and the optional SMS hash vary; the body properties below add constant
     * fields to every request.
     */
    class RequestConfirmationCodeRequest(
        @com.google.gson.annotations.SerializedName("channelType")
        val channelType: String,
        @com.google.gson.annotations.SerializedName("androidSmsHash")
        val androidSmsHash: String?
    ) {
        @com.google.gson.annotations.SerializedName("channelStatus")
        val channelStatus: String = "CONFIRMED"

        @com.google.gson.annotations.SerializedName("confirmType")
        val confirmType: String = "CODE"
    }

    /**
     * Pairs with RequestConfirmationCodeRequest on the same path. It keeps channelType and the
     * fixed channelStatus literal but sends a confirmationId instead of the SMS hash and confirm
     * type.
     */
    class VerifyConfirmationCodeRequest(
        @com.google.gson.annotations.SerializedName("channelType")
        val channelType: String,
        @com.google.gson.annotations.SerializedName("confirmationId")
        val confirmationId: String
    ) {
        @com.google.gson.annotations.SerializedName("channelStatus")
        val channelStatus: String = "CONFIRMED"
    }

    /**
     * The Kotlin list userConsentList is written under the JSON key consent.
     */
    class CollectConsentRequest(
        @com.google.gson.annotations.SerializedName("consent")
        val userConsentList: List<UserConsent>
    )

    /**
     * Every property is nullable, including the list, so callers check each one before use.
     */
    class SelectAccountsResponse(
        @com.google.gson.annotations.SerializedName("userExtInfo")
        val userExtInfoList: List<UserExtInfo>?,
        @com.google.gson.annotations.SerializedName("accountFoundFlowIndicator")
        val accountFoundFlowIndicator: String?,
        @com.google.gson.annotations.SerializedName("reasonCode")
        val reasonCode: String?
    )

    class RetrieveMergeCandidatesResponse(
        @com.google.gson.annotations.SerializedName("authenticators")
        val identifiers: List<MergeCandidateIdentifier>
    )

    /**
     * Request object for URI /v1/users/me
     *
     * @property user User object containing the properties that are being changed.
     * @property currentPassword Current password, required if changing PII properties.
     */
    class UpdateUserRequest(
        @com.google.gson.annotations.SerializedName("user")
        val user: User,
        @com.google.gson.annotations.SerializedName("currentPassword")
        val currentPassword: String?
    )

    /**
     * Shared by registration init and finish. Policy and message come from the caller, while
     * version and vendor are fixed literals that UafDeregRequest repeats.
     */
    class UafRegRequest(
        @com.google.gson.annotations.SerializedName("policy")
        val policy: String,
        @com.google.gson.annotations.SerializedName("message")
        val message: String
    ) {
        @com.google.gson.annotations.SerializedName("version")
        val version: String = "intuit_uaf_1.0"

        @com.google.gson.annotations.SerializedName("vendor")
        val vendor: String = "nnl"
    }

    class UafRegInitResponse(
        @com.google.gson.annotations.SerializedName("version")
        val version: String,
        @com.google.gson.annotations.SerializedName("message")
        val message: String
    )

    /**
     * Two properties are renamed from their JSON keys: username becomes userIdPseudonym and
     * authenticatorDetail becomes registrationHandle.
     */
    class UafRegFinishResponse(
        @com.google.gson.annotations.SerializedName("username")
        val userIdPseudonym: String,
        @com.google.gson.annotations.SerializedName("authenticatorDetail")
        val registrationHandle: String,
        @com.google.gson.annotations.SerializedName("version")
        val version: String,
        @com.google.gson.annotations.SerializedName("message")
        val message: String
    )

    class UafDeregRequest(
        @com.google.gson.annotations.SerializedName("authenticatorDetail")
        val registrationHandle: String?,
        @com.google.gson.annotations.SerializedName("message")
        val message: String
    ) {
        @com.google.gson.annotations.SerializedName("version")
        val version: String = "intuit_uaf_1.0"

        @com.google.gson.annotations.SerializedName("vendor")
        val vendor: String = "nnl"
    }

    class UafDeregResponse(
        @com.google.gson.annotations.SerializedName("version")
        val version: String,
        @com.google.gson.annotations.SerializedName("message")
        val message: String
    )

    class PreferredSignInRequest(
        @com.google.gson.annotations.SerializedName("username")
        val username: String
    )

    /**
     * Holds one boolean from the response. Gson creates this object without running its
     * constructor, so a missing key leaves the value false.
     */
    class PreferredSignInResponse(
        @com.google.gson.annotations.SerializedName("intuit")
        val isIntuitAccount: Boolean
    )

    /**
     * Unlike the other classes that send this flow literal, here it is a constructor parameter
     * with a default, so a caller may override it.
     */
    class CheckContactInfoStatusRequest(
        @com.google.gson.annotations.SerializedName("flow")
        val flow: String = "user-sign-in"
    )

    /**
     * Each flag marks one part of the contact information that needs action, and user is nullable.
     * Absent booleans read as false, for the same reason as in PreferredSignInResponse.
     */
    class CheckContactInfoStatusResponse(
        @com.google.gson.annotations.SerializedName("emailUpdateRequired")
        val emailUpdateRequired: Boolean,
        @com.google.gson.annotations.SerializedName("emailConfirmationRequired")
        val emailConfirmationRequired: Boolean,
        @com.google.gson.annotations.SerializedName("emailResponseRequired")
        val emailResponseRequired: Boolean,
        @com.google.gson.annotations.SerializedName("phoneUpdateRequired")
        val phoneUpdateRequired: Boolean,
        @com.google.gson.annotations.SerializedName("phoneConfirmationRequired")
        val phoneConfirmationRequired: Boolean,
        @com.google.gson.annotations.SerializedName("fullNameUpdateRequired")
        val fullNameUpdateRequired: Boolean,
        @com.google.gson.annotations.SerializedName("securityContentRequired")
        val securityContentRequired: Boolean,
        @com.google.gson.annotations.SerializedName("user")
        val user: User?
    )

    /**
     * Like userId in RequestIdentityProofingQuestionsRequest, the flow body property is sent on
     * every request but left out of equals and copy. user and currentPassword are nullable, while
     * action and userFields are required.
     */
    data class RecordContactInfoStatusRequest(
        @com.google.gson.annotations.SerializedName("action")
        val action: String,
        @com.google.gson.annotations.SerializedName("user")
        val user: User?,
        @com.google.gson.annotations.SerializedName("userFields")
        val userFields: List<String>,
        @com.google.gson.annotations.SerializedName("currentPassword")
        val currentPassword: String?
    ) {
        @com.google.gson.annotations.SerializedName("flow")
        val flow: String = "user-sign-in"
    }
}
