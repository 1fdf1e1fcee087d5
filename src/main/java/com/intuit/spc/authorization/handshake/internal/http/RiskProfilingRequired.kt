package com.intuit.spc.authorization.handshake.internal.http

/**
 * The request carries the risk profiling headers. Read by [ErrorHandlingCallAdapterFactory].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RiskProfilingRequired
