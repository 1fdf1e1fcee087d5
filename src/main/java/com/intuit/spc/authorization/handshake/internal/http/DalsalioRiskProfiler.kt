/*
 * Turns a device risk profile into request headers: profile runs the profiling SDK on the IO
 * dispatcher and wraps its session id and any error in a ProfileResult, and getHttpHeaders turns
 * that result into headers. The base RiskProfiler is given a cache provider that keeps the session
 * id and the time it was saved in SecureData.
 */
package com.intuit.spc.authorization.handshake.internal.http

import android.content.Context
import com.dalsalio.TrustDefender.TrustDefender
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Risk profiler backed by the device-risk profiling SDK. Session ids are cached in [SecureData],
 * and each request carries "<adapterId>&<sessionId>" in the intuit_risk_profiling_data header.
 */
internal class DalsalioRiskProfiler(
    private val context: Context,
    private val organizationId: String,
    private val adapterId: String,
    secureData: SecureData,
    onFailure: (message: String) -> Unit,
    onTimedMeasurement: (RiskProfilerCallingContext, TimedMeasurement) -> Unit,
    testingForceFailure: Boolean
) : RiskProfiler(SecureDataCacheProvider(secureData), onFailure, onTimedMeasurement, testingForceFailure) {

    /**
     * The SDK is initialised before every profile request, and an exception from any of these
     * steps is caught and returned inside the result instead of being thrown.
     */
    override suspend fun profile(): ProfileResult = withContext(Dispatchers.IO) {
        try {
            val trustDefender = TrustDefender.getInstance()
            trustDefender.init(context, organizationId)
            val sessionId = trustDefender.doProfileRequest()
            // With the testing flag set, the real session id is still returned but paired with an
            // error, so the failure header path runs.
            if (testingForceFailure) {
                ProfileResult(sessionId, Exception("Risk profiling failure forced by the testing configuration"))
            } else {
                ProfileResult(sessionId, null)
            }
        } catch (e: Exception) {
            ProfileResult("", e)
        }
    }

    /**
     * A failed profile adds "&SERVICE_UNAVAILABLE" and sends the error in intuit_errorcontext.
     */
    override fun getHttpHeaders(profileResult: ProfileResult): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        if (profileResult.error == null) {
            headers["intuit_risk_profiling_data"] = "$adapterId&${profileResult.sessionId}"
        } else {
            // Example: adapter A, session S and an error give A&S&SERVICE_UNAVAILABLE, and the
            // error's message, or its toString when it has no message, goes in
            // intuit_errorcontext.
            headers["intuit_risk_profiling_data"] = "$adapterId&${profileResult.sessionId}&SERVICE_UNAVAILABLE"
            headers["intuit_errorcontext"] = profileResult.error.message ?: profileResult.error.toString()
        }
        return headers
    }

    /**
     * Writes go through a blocking SecureData transaction, while reads take the stored value
     * directly.
     */
    private class SecureDataCacheProvider(private val secureData: SecureData) : CacheProvider {
        override var sessionId: String?
            get() = secureData.sessionId
            set(value) {
                secureData.transactionBlocking { sessionId = value }
            }

        override var sessionIdSavedDateTime: Date?
            get() = secureData.sessionIdSavedDateTime
            set(value) {
                secureData.transactionBlocking { sessionIdSavedDateTime = value }
            }
    }
}
