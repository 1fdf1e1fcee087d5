/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Built-in extension processor for key attestation: a request carrying the extension
 * "dorrotro.keyAttestation" asks for the key's attestation; the extension is kept from the AK
 * and the attestation the AK returns goes back in the same extension (base64url).
 */
package com.dorrotro.android.client.asm.extensions;

import android.content.Context;
import android.util.Base64;

import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.uaf.extensions.ExtensionList;

import java.util.Map;

public class KeyAttestation implements IExtensionProcessor {

    public static final String EXTENSION_ID = "dorrotro.keyAttestation";

    public final Context context;

    public KeyAttestation(Context context) {
        this.context = context;
    }

    @Override
    public void start(ExtensionList extensions, Map<ExtProcParamKey, String> params) {
        if (extensions.getExtension(EXTENSION_ID) != null) {
            if (params != null) {
                params.put(ExtProcParamKey.KS_ATTESTATION_KEY, "");
            }
            extensions.removeExtension(EXTENSION_ID);
        }
    }

    @Override
    public void finish(ExtensionList extensions, Map<ExtProcParamKey, String> params) {
        String attestation = params != null ? params.get(ExtProcParamKey.KS_ATTESTATION_KEY) : null;
        if (attestation != null && !attestation.isEmpty()) {
            extensions.addExtension(EXTENSION_ID,
                    Base64.encodeToString(attestation.getBytes(Charsets.utf8Charset), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE),
                    false);
        }
    }
}
