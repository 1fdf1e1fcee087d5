package com.intuit.spc.authorization.handshake.internal.http

/**
 * The current flow id, if any, is sent in the intuit_flowid header. Read by [ErrorHandlingCallAdapterFactory].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class FlowIdentifierRequired
