package com.intuit.spc.authorization.handshake.internal.http

/**
 * Like [RiskProfilingRequired], and the time spent profiling is reported for the given context.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RiskProfilingRequiredWithTimeMeasurement(val riskProfilerCallingContext: RiskProfilerCallingContext)
