/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * How an authenticator verifies its user, with the UAF USER_VERIFY_* flag of each method.
 */
package com.dorrotro.android.client.asm.api;

public enum UserVerification {
    PRESENCE(0x01L),
    FINGERPRINT(0x02L),
    PASSCODE(0x04L);

    private final long uafValue;

    UserVerification(long uafValue) {
        this.uafValue = uafValue;
    }

    public static long getUafValue(UserVerification userVerification) {
        return userVerification.uafValue;
    }
}
