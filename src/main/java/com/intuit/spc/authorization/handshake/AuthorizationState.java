package com.intuit.spc.authorization.handshake;

/**
 * The authorization state of a client: whether a user is signed in, and whether the signed-in
 * session is locked behind a FIDO challenge.
 */
public enum AuthorizationState {
    UNKNOWN,
    SIGNED_OUT,
    SIGNED_IN,
    APPLICATION_LOCKED
}
