package com.intuit.spc.authorization.handshake.internal.http

/**
 * The auth challenges the caller can handle, sent in the intuit_accept_authchallenge header. Read
 * by [ErrorHandlingCallAdapterFactory].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AcceptedAuthChallenges(val authChallenges: Array<AuthChallenge>)
