/*
 * Extension functions on AuthorizationClientInternal that run identity network calls and
 * secure-storage work off the calling thread and report results through callbacks. Compliance
 * checks and token revocation run inside HttpClient.launchNetworking, while risk profiling starts
 * its own IO coroutine. Fetched contact info is compared with the values in secureDataInternal and
 * is saved and broadcast only when it differs. getUserInfoInternal builds a display AccountInfo
 * from those stored values. Revocation reads the stored token, deletes the token data and only
 * then asks the server to revoke it.
 */
@file:JvmName("AuthorizationClientInternalExtensions")

package com.intuit.iip.common.util.extensions

import android.content.Intent
import com.intuit.iip.accountinfo.model.AccountInfo
import com.intuit.iip.common.sendLocalBroadcast
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.CheckAuthComplianceCompletionHandler
import com.intuit.spc.authorization.handshake.CheckContactInfoStatusCompletionHandler
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler
import com.intuit.spc.authorization.handshake.internal.http.requests.checkAuthCompliance
import com.intuit.spc.authorization.handshake.internal.http.requests.checkContactInfoStatusAsync
import com.intuit.spc.authorization.handshake.internal.http.requests.revokeToken
import com.intuit.spc.authorization.handshake.internal.security.deleteTokenDataAsync
import com.intuit.spc.authorization.handshake.internal.security.saveUserInfoAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both the result and any Exception from the request are handed to the handler inside
 * withContext(Dispatchers.Main), so the handler's methods run on the main thread.
 */
fun AuthorizationClientInternal.checkAuthComplianceAsyncInternal(
        targetAal: Int?,
        policyNames: List<String>,
        completionHandler: CheckAuthComplianceCompletionHandler
) = HttpClient.launchNetworking {
    try {
        val isCompliant = httpClientInternal.checkAuthCompliance(
                targetAal = targetAal,
                policyNames = policyNames
        )
        withContext(Dispatchers.Main) {
            completionHandler.checkAuthComplianceCompleted(isCompliant)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            completionHandler.checkAuthComplianceFailed(e)
        }
    }
}

fun AuthorizationClientInternal.doRiskProfiling(
    riskProfiler: RiskProfiler,
    completionHandler: (String?, String?) -> Unit
) {
    // A fresh CoroutineScope is created on each call, and the completion handler is invoked on the
    // IO dispatcher, not on Main.
    CoroutineScope(Dispatchers.IO).launch {
        val riskProfilerResponse = riskProfiler.getCachedOrDoProfile()
        // The session id and the error message may each be null, for example the session id when
        // profiling produced an error.
        completionHandler(riskProfilerResponse.sessionId, riskProfilerResponse.error?.message)
    }
}

fun AuthorizationClientInternal.fetchUserInfoAsyncInternal(onComplete: () -> Unit) {
    try {
        httpClientInternal.checkContactInfoStatusAsync(
            onComplete = object : CheckContactInfoStatusCompletionHandler {
                override fun onCheckContactInfoStatusCompleted(
                    emailUpdateRequired: Boolean,
                    phoneUpdateRequired: Boolean,
                    phoneVerificationRequired: Boolean,
                    fullNameUpdateRequired: Boolean,
                    email: String?,
                    username: String?,
                    firstName: String?,
                    lastName: String?,
                    recoveryPhoneNumber: String?
                ) {

                    var shouldBroadcastEvent = false
                    // Only save user info that has changed.
                    val isUserDataChanged = secureDataInternal.primaryEmailAddress != email ||
                            secureDataInternal.firstName != firstName ||
                            secureDataInternal.lastName != lastName ||
                            secureDataInternal.recoveryPhoneNumber != recoveryPhoneNumber ||
                            secureDataInternal.username != username
                    // Only the five identity fields are compared; the update and verification
                    // flags are ignored here. If the stored last name is "Lee" and the server
                    // returns "Li", all five returned values are saved and the event is broadcast.
                    if(isUserDataChanged) {
                        shouldBroadcastEvent = true
                        secureDataInternal.saveUserInfoAsync(
                            userEmailAddress = email,
                            userFirstName = firstName,
                            userLastName = lastName,
                            userRecoveryPhoneNumber = recoveryPhoneNumber,
                            username = username
                        )
                    }

                    if (shouldBroadcastEvent) {
                        // Listeners for this local broadcast learn that the stored user info
                        // changed, so nothing is sent when the data is identical.
                        val updateDataIntent = Intent("EVENT_USER_INFO_FETCH_COMPLETE")
                        contextInternal.sendLocalBroadcast(updateDataIntent)
                    }

                    // onComplete is called on the success path, in the failure callback and when
                    // starting the request throws, so callers waiting on it are released in each
                    // case.
                    onComplete.invoke()

                }

                override fun onCheckContactInfoStatusFailed(exception: Exception) {
                    Logger.getInstance().log(exception)
                    onComplete.invoke()
                }
            })

    } catch (e: Exception) {
        // This catches exceptions thrown synchronously while starting the request, as opposed to
        // failures reported through the callback.
        Logger.getInstance().log(e)
        onComplete.invoke()
    }
}

fun AuthorizationClientInternal.getUserInfoInternal(): AccountInfo {
    Logger.getInstance().logMethod()

    // The email address when the username was auto-generated, otherwise the username (falling back to the email).
    val userIdentifier =
        if (secureDataInternal.isUsernameAutogenerated == true) secureDataInternal.primaryEmailAddress else secureDataInternal.username
            ?: secureDataInternal.primaryEmailAddress
    Logger.getInstance().logSensitive("userIdentifier -- $userIdentifier")

    // Combine the first and last name.
    var name: String? = if (secureDataInternal.firstName.isNullOrBlank()) null else secureDataInternal.firstName
    // With first "Ana" and last "Ruiz" the name becomes "Ana Ruiz". A blank first name leaves
    // "Ruiz", and two blanks leave null, which then gives the default title.
    if (!secureDataInternal.lastName.isNullOrBlank()) {
        name = if (name.isNullOrBlank()) {
            secureDataInternal.lastName
        } else {
            "$name ${secureDataInternal.lastName}"
        }
    }

    // Without a name, show the default title.
    val displayName = if (name.isNullOrBlank()) contextInternal.getString(R.string.authclient_account_info_default_title) else name

    // Initials for the account, taken from the name or else the user identifier.
    val initials: String? = name?.firstOrNull()?.toString() ?: userIdentifier?.firstOrNull()?.toString()

    return AccountInfo(initials, displayName, userIdentifier)
}

/**
 * JvmOverloads lets Java callers omit the handler, which defaults to doing nothing.
 */
@JvmOverloads
fun AuthorizationClientInternal.revokeTokenAsync(completionHandler: (Throwable?) -> Unit = {}): Job = HttpClient.launchNetworking {
    // The refresh token is preferred over the access token.
    val tokenToRevoke = secureDataInternal.transactionBlocking { refreshToken ?: accessToken }

    /**
     * Clear the access/refresh tokens first.  If caller tries to call for new access token, they will not get the cached token.
     */
    secureDataInternal.deleteTokenDataAsync()

    /**
     * it is safe to bail if there are no tokens to revoke.
     */
    if (tokenToRevoke.isNullOrEmpty()) {
        // This path and the success path call the handler in the networking coroutine's context,
        // while the failure path switches to Main.
        completionHandler(null)
        return@launchNetworking
    }
    try {
        httpClientInternal.revokeToken(tokenToRevoke)
        completionHandler(null)
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            completionHandler(e)
        }
    }
}
