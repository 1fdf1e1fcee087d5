package com.intuit.spc.authorization.handshake.internal.http

/**
 * A flow id is generated when none exists and sent in the intuit_flowid header. Read by [ErrorHandlingCallAdapterFactory].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GenerateFlowIdentifierIfRequired
