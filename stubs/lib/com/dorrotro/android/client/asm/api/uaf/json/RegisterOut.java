/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * ASM Register response data.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class RegisterOut {
    public String assertion;
    public String assertionScheme;
}
