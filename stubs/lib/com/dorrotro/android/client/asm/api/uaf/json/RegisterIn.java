/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * ASM Register request.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class RegisterIn {
    public String appID;
    public String username;
    public String finalChallenge;
    public short attestationType;

    /** UAF limits the username to 128 characters. */
    public boolean isValid() {
        return appID != null && !appID.isEmpty() && appID.length() <= 512 && username != null && !username.isEmpty()
                && username.length() <= 128 && finalChallenge != null && !finalChallenge.isEmpty();
    }
}
