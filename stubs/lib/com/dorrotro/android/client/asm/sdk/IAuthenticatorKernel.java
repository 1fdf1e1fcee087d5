/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * An authenticator kernel (AK): the part that holds the keys. The ASM talks to it through
 * AKProcessor.
 */
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.uaf.asmcore.AKProcessor;

public interface IAuthenticatorKernel {

    /** Where the authenticator sits, with its UAF ATTACHMENT_HINT_* flag. */
    enum AttachmentHint {
        INTERNAL(0x01L),
        EXTERNAL(0x02L);

        private final long uafValue;

        AttachmentHint(long uafValue) {
            this.uafValue = uafValue;
        }

        public static long getUafValue(AttachmentHint hint) {
            return hint.uafValue;
        }
    }

    AttachmentHint getAttachmentHint();

    /** Whether Deregister needs the key handles as well as the key ID. */
    boolean requiresKeyHandleForDereg();

    /** The AK's GetInfo for the AAID. */
    AKProcessor.AkAuthnrInfo getInfo(String aaid);

    /** Runs one AK command (Register, Sign, Deregister; see AKRequestParams.cmd). */
    AKProcessor.AKResponseParams process(AKProcessor.AKRequestParams request);

    /** Releases what the AK holds after a command that verified the user. */
    void release();
}
