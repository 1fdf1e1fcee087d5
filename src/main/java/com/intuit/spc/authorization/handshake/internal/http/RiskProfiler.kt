package com.intuit.spc.authorization.handshake.internal.http

import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.handshake.internal.Logger
import java.util.Date

/**
 * Internal.

 * The RiskProfiler class obtains risk profiling session ids and turns them into HTTP headers
 * for requests. Implementations provide a [CacheProvider] through the constructor, which is
 * used to cache the latest session id together with the time it was saved.
 */
abstract class RiskProfiler(
    val cacheProvider: CacheProvider,
    val onFailure: (message: String) -> Unit,
    private val onTimedMeasurement: (RiskProfilerCallingContext, TimedMeasurement) -> Unit,
    val testingForceFailure: Boolean
) {
    /**
     * Stays false until the first profileForHttpHeaders call.
     */
    var isLastProfileSuccessful: Boolean = false

    // region Caching

    /**
     * Returns the cached session id if it was saved less than an hour ago, otherwise null.
     */
    fun getCachedProfileResult(): ProfileResult? {
        // Any cache read failure counts as a miss, so the caller profiles again.
        return try {
            val sessionId = cacheProvider.sessionId
            // The saved time is read only when a session id exists.
            val sessionDateTime = sessionId?.let { cacheProvider.sessionIdSavedDateTime }
            if (sessionId != null && sessionDateTime != null) {
                // The absolute value lets a saved time ahead of the clock also count as fresh,
                // e.g. 59 minutes ahead is still within the hour.
                val msSinceCache = Math.abs(Date().time - sessionDateTime.time)
                // cached session ids are valid for one hour
                if (msSinceCache < 3600000) {
                    Logger.instance.logInfo("Using cached profile result")
                    ProfileResult(sessionId, null)
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.instance.logWarn("Exception while accessing SecureData for Session ID: $e")
            null
        }
    }

    suspend fun profileAndCacheSessionId(): ProfileResult {
        Logger.instance.logInfo(
            "Starting risk profiling from profileAndCacheSessionId"
        )

        // Only a successful result is cached; a failed one leaves the previous cache entry
        // untouched.
        return profile().also { profileResult ->
            if (profileResult.error == null) {
                // A storage failure is reported but the fresh result is still returned.
                try {
                    cacheProvider.sessionId = profileResult.sessionId
                    cacheProvider.sessionIdSavedDateTime = Date()
                } catch (e: Exception) {
                    Logger.instance.logError("Error storing sessionId: ${e.message ?: e}")
                    onFailure(e.message ?: e.toString())
                }
            } else {
                Logger.instance.logError("Risk Profile error: ${profileResult.error.message ?: profileResult.error}")
                onFailure(profileResult.error.message ?: profileResult.error.toString())
            }
        }
    }

    /**
     * Forcing failure skips the cache so that profile runs on every call.
     */
    suspend fun getCachedOrDoProfile() = when (testingForceFailure) {
        true -> profileAndCacheSessionId()
        else -> getCachedProfileResult() ?: profileAndCacheSessionId()
    }

// endregion

    // region Profiling

    /**
     * Simple class holder to represent possible result from profile operation.
     */
    data class ProfileResult(
        val sessionId: String,
        val error: Throwable?
    )

    /**
     * Performs a risk profiling operation.
     *
     * @return The profile result
     */
    abstract suspend fun profile(): ProfileResult

// endregion

    // region Apply profiling to request

    /**
     * Get HTTP headers to populate request with
     * @param profileResult Profile result
     */
    abstract fun getHttpHeaders(profileResult: ProfileResult): Map<String, String>

    suspend fun profileForHttpHeaders(riskProfilerCallingContext: RiskProfilerCallingContext?): Map<String, String> {
        Logger.instance.logInfo("Requesting risk profiling session ID")

        // The timer starts before the lookup, so the measurement covers the cache check, any
        // profiling and header building.
        val timer: TimedMeasurement? = riskProfilerCallingContext?.let { TimedMeasurement() }
        val result = getCachedOrDoProfile()
        // Set even on failure; headers are still built from the failed result.
        isLastProfileSuccessful = result.error == null
        val headers = getHttpHeaders(result)
        if (riskProfilerCallingContext != null && timer != null) {
            onTimedMeasurement(riskProfilerCallingContext, timer)
        }
        return headers
    }
// endregion

    // region Nested classes

    /**
     * User must implement this to cache the sessionId and the datetime of profile creation
     */
    interface CacheProvider {
        var sessionId: String?
        var sessionIdSavedDateTime: Date?
    }

// endregion
}
