/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * A UAF extension as the ASM API carries it: id, base64url data, fail_if_unknown.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class Extension {
    public String id;
    public String data;
    public boolean fail_if_unknown;

    /** UAF limits extension ids to 32 characters. */
    public boolean isValid() {
        return id != null && !id.isEmpty() && id.length() <= 32 && data != null;
    }
}
