/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Processes one kind of UAF extension around an ASM operation: start() sees the request's
 * extensions before the AK runs (and may set parameters for it), finish() the response's after.
 */
package com.dorrotro.android.client.extension;

import com.dorrotro.android.uaf.extensions.ExtensionList;

import java.util.Map;

public interface IExtensionProcessor {

    enum ExtProcParamKey {
        /** Set when key attestation is asked for; after the AK ran, holds the attestation. */
        KS_ATTESTATION_KEY
    }

    /** params may be null when the operation takes none. */
    void start(ExtensionList extensions, Map<ExtProcParamKey, String> params);

    void finish(ExtensionList extensions, Map<ExtProcParamKey, String> params);
}
