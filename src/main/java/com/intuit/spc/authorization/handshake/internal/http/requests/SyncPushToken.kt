/*
 * Reports the device's stored push token to the credentials service, along with a description of
 * the device and application, and optionally a FIDO UAF registration handle. The suspend function
 * builds the request and awaits the service call, so any failure reaches its caller. The async
 * variant runs it through HttpClient.launchNetworking with the auth provider's handle and logs any
 * Exception instead of throwing it.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import android.content.Context
import android.os.Build
import com.intuit.iip.common.UniqueIdentifier
import com.intuit.spc.authorization.DeviceInfo
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.EngagedSubjectContext
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.FidoUafData
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.PushData
import com.intuit.spc.authorization.handshake.internal.http.services.CredentialsService
import kotlinx.coroutines.Job

/**
 * With the default null handle, the request carries no fidoUafData and the context reports
 * userVerification as false.
 */
internal suspend fun HttpClient.syncPushToken(
    fidoRegistrationHandle: String? = null
) {
    val sharedPreferences =
        context.getSharedPreferences("AUTH_CLIENT_PREFERENCES", Context.MODE_PRIVATE)
    // Returns null when nothing is stored under this key in private app preferences; the request
    // then sends an empty token through orEmpty below.
    val pushToken = sharedPreferences.getString("pushToken", null)
    // The same UniqueIdentifier.uniqueIdentifier value fills both androidData application ids,
    // instanceId and the request's applicationInstanceId, so all of them name one installation.
    val engagedSubjectContext = EngagedSubjectContext(
        device = EngagedSubjectContext.DeviceData(
            intuitDeviceId = DeviceInfo.getDeviceId(context),
            type = "Android",
            platformVersion = Build.VERSION.RELEASE,
            model = Build.MODEL,
            manufacturer = Build.MANUFACTURER,
            platform = "Android",
            androidData = EngagedSubjectContext.AndroidData(
                applicationId = UniqueIdentifier.uniqueIdentifier
            ),
            displayName = Build.DISPLAY,
            fidoUaf = EngagedSubjectContext.FidoUaf(
                capable = context.isBiometricAuthSupported,
                userVerification = fidoRegistrationHandle != null
            )
        ),
        application = EngagedSubjectContext.ApplicationData(
            facetId = "",
            offeringId = authProvider.offeringId,
            type = "Android",
            androidData = EngagedSubjectContext.AndroidData(
                applicationId = UniqueIdentifier.uniqueIdentifier
            ),
            assetAlias = "",
            instanceId = UniqueIdentifier.uniqueIdentifier,
            identityLibVersion = "6.5.2",
            authnLibVersion = "6.5.2",
            verifierLibVersion = "6.5.2",
            clientId = authProvider.clientId.orEmpty()
        ),
        intent = listOf("")
    )
    // await suspends until the service responds, so this function returns only after the sync
    // finishes or throws. A given handle is sent as a one-element FidoUafData list.
    credentialsService.syncPushToken(
        CredentialsService.SyncPushTokenRequest(
            applicationInstanceId = UniqueIdentifier.uniqueIdentifier,
            pushData = PushData(
                pushToken = pushToken.orEmpty()
            ),
            fidoUafData = fidoRegistrationHandle?.let { listOf(FidoUafData(it)) },
            engagedSubjectContext = engagedSubjectContext
        )
    ).await()
}

/**
 * The returned Job lets callers join or cancel the sync.
 */
internal fun HttpClient.syncPushTokenAsync(): Job = HttpClient.launchNetworking {
    try {
        syncPushToken(authProvider.fidoRegistrationHandle)
    } catch (e: Exception) {
        Logger.getInstance().log(e)
    }
}
