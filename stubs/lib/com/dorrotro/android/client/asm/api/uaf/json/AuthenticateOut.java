/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * ASM Authenticate response data.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class AuthenticateOut {
    public String assertion;
    public String assertionScheme;
}
