/*
 * Registers a new account with the accounts service. When the server returns an authorization
 * code, it turns that code into stored user tokens and records the sign-in. signUp builds the User
 * payload from the optional inputs, gets a client-credentials token, posts the request, then
 * exchanges the returned code for user tokens. signUpAsync runs signUp on the networking launcher
 * and reports the result or exception to the completion handler on the main dispatcher. Both read
 * scopes, clientId and token storage from authProvider.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.google.gson.Gson
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.PasscodeProtectedApplication
import com.intuit.spc.authorization.handshake.SignUpCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Email
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Phone
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.security.addUserSignInInfoAsync
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.Address
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeQuestionAnswer
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.User
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

@Suppress("LongParameterList")
suspend fun HttpClient.signUp(
    authClient: AuthorizationClient,
    emailAddress: String?,
    username: String?,
    password: String?,
    securityQuestion: String?,
    securityQuestionAnswer: String?,
    phoneNumber: String?,
    postal: String?,
    country: String?,
    offeringInfo: Map<String, String>?,
    isTestAccount: Boolean
): SignUpResponse {
    val service = accountsService
    // HIGH is used only when both question and answer are given. If either one is missing, the
    // level is LOW and no question list is built below.
    val assuranceLevel = if (securityQuestion != null && securityQuestionAnswer != null) "HIGH" else "LOW"
    // A null email leaves emailObject null, so the User carries no email.
    val emailObject = emailAddress?.let { Email(emailAddress, true) }
    val questionAnswerList = if (securityQuestion != null && securityQuestionAnswer != null) { listOf(
        ChallengeQuestionAnswer(
            securityQuestion,
            securityQuestionAnswer
        )
    ) } else null
    // A phone number, if given, becomes a single RECOVERY phone entry.
    val phoneList = phoneNumber?.let { listOf(Phone(phoneNumber, "RECOVERY", true)) }
    // Create an Address object with HomePostal and Country codes set if either are non-null
    val addressList = if (postal != null || country != null) listOf(Address(postalCode = postal, country = country, type = "main")) else null
    // If this is a test account, set the TestTag in the User object
    val testTag = if (isTestAccount) "IAMTest" else null
    // Null inputs pass straight through as null members of the User.
    val user = User(username, password, assuranceLevel, emailObject, questionAnswerList, phoneList, addressList, userType = testTag)
    val scopes = authProvider.scopes
    // The client-credentials token authorizes only the sign-up call itself; user tokens come later
    // from the returned authorization code. Getting it activates the client first if needed.
    val tokenResponse = requestAccessTokenWithClientCredentials()
    // The `!!` throws if authProvider has no client id. In signUpAsync that exception reaches
    // signUpFailed.
    val oAuth2Request = OAuth2CodeRequest(authProvider.clientId!!, scopes)
    // Create a test attribute if this is a test account
    val testAttribute = if (isTestAccount) AccountsService.SignUpTestAttributes("OTP", "000000", "Intuit.cto.iam.test") else null
    val signUpRequest = AccountsService.SignUpRequest(user, oAuth2Request, testAttribute)
    val authorizationHeaderValue = HttpClient.getAuthorizationHeaderValue(tokenResponse.accessToken)
    // Gson serializes a null map as the text "null", so takeIf drops it and no offering parameter
    // is sent.
    val offeringParam = Gson().toJson(offeringInfo).takeIf { offeringInfo != null }
    // Awaits the sign-up call, telling the helper that any captcha belongs to the SIGN_UP flow.
    val response = service.signUp(signUpRequest, authorizationHeaderValue, offeringParam).awaitWithPossibleCaptcha(CaptchaCallingContext.SIGN_UP)
    // The server's username is used from here on, since it may differ from the one passed in, for
    // example when the caller passed null.
    val finalUsername = response.user.username
    // Token storage and sign-in bookkeeping run only when an authorization code comes back.
    // Without one, the function still returns the username and pseudonym.
    response.oAuth2CodeResponse.authorizationCode?.let {
        val accessAndRefreshTokenResponse = requestAccessTokenWithAuthorizationCode(it)
        authProvider.storeAccessAndRefreshTokens(accessAndRefreshTokenResponse, false)
        // Runs after the new tokens are stored and before sign-in info is added, using the current
        // activity reference.
        authClient.deleteDataIfNewUser(finalUsername, response.oAuth2CodeResponse.userIdPseudonym, PasscodeProtectedApplication.getActivityTrackerHack().activityReference.get())
        // The phone number is stored in plain text
    authClient.secureDataInternal.addUserSignInInfoAsync(
            finalUsername,
            response.oAuth2CodeResponse.userIdPseudonym,
            phoneNumber,
            username == null && username != finalUsername,
            null
    )
    }
    // Returned whether or not an authorization code was present.
    return SignUpResponse(finalUsername, response.oAuth2CodeResponse.userIdPseudonym)
}

fun HttpClient.signUpAsync(
    authClient: AuthorizationClient,
    emailAddress: String?,
    username: String?,
    password: String?,
    securityQuestion: String?,
    securityQuestionAnswer: String?,
    phoneNumber: String?,
    postal: String?,
    countryIso: String?,
    offeringInfo: Map<String, String>?,
    isTestAccount: Boolean,
    signUpCompletionHandler: SignUpCompletionHandler?
): Job = HttpClient.launchNetworking {
    // Any Exception from signUp, including token, network or captcha failures, is caught here.
    // With a null handler, both success and failure are silently dropped.
    try {
        val response = signUp(authClient, emailAddress, username, password, securityQuestion, securityQuestionAnswer, phoneNumber, postal, countryIso, offeringInfo, isTestAccount)
        // Completion callbacks are switched to the main dispatcher, while the network work stays
        // on the launcher's context.
        withContext(Dispatchers.Main) {
            // Scopes are read from authProvider at callback time, not captured from the request.
            signUpCompletionHandler?.signUpCompleted(response.username, response.userIdPseudonym, authProvider.scopes)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            signUpCompletionHandler?.signUpFailed(exception)
        }
    }
}
