package com.intuit.spc.authorization.handshake.internal.http

/**
 * The request carries the signed-in user's access token in the Authorization header. Read by [ErrorHandlingCallAdapterFactory].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthorizationRequired
