/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Outcome of an SDK step. Each outcome carries its UAF ASM status code (FIDO UAF ASM API,
 * StatusCode); outcomes that exist only on the client side share the generic error code 0x01.
 */
package com.dorrotro.android.client.utils;

public enum Outcome {
    SUCCESS((short) 0x00),
    FAILURE((short) 0x01),
    ACCESS_DENIED((short) 0x02),
    CANCELED((short) 0x03),
    KEY_DISAPPEARED_PERMANENTLY((short) 0x09),
    USER_LOCKOUT((short) 0x10),
    USER_NOT_ENROLLED((short) 0x11),
    SYSTEM_CANCELED((short) 0x12),
    INVALID_MESSAGE((short) 0x01),
    PROTOCOL_ERROR((short) 0x01),
    APP_NOT_FOUND((short) 0x01);

    private final short uafAsmStatusCode;

    Outcome(short uafAsmStatusCode) {
        this.uafAsmStatusCode = uafAsmStatusCode;
    }

    public short getUafAsmStatusCode() {
        return uafAsmStatusCode;
    }

    /** An unknown code, and the shared error code, read back as FAILURE. */
    public static Outcome fromAsmStatusCode(short code) {
        for (Outcome outcome : values()) {
            if (outcome.uafAsmStatusCode == code) {
                return outcome;
            }
        }
        return FAILURE;
    }
}
