/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Picks the authenticator kernel (AK) that serves an AAID.
 */
package com.dorrotro.android.client.asm.sdk;

public interface IAKSelector {
    /** null when no kernel serves the AAID. */
    IAuthenticatorKernel getAuthenticatorKernel();
}
