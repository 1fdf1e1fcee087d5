package com.intuit.spc.authorization.handshake.internal.http

/**
 * A new flow id is generated and sent in the intuit_flowid header. Read by [ErrorHandlingCallAdapterFactory].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GenerateFlowIdentifier
