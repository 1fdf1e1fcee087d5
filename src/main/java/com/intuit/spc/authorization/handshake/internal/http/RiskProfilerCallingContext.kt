package com.intuit.spc.authorization.handshake.internal.http

/**
 * The call for which risk profiling time is measured.
 */
enum class RiskProfilerCallingContext {
    HYDRATION_URL
}
