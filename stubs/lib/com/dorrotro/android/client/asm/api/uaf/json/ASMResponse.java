/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * An ASM response: status code, response data and extensions.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.dorrotro.android.client.utils.Outcome;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ASMResponse {
    public short statusCode = Outcome.FAILURE.getUafAsmStatusCode();
    public JsonObject responseData;
    public List<Extension> exts = new ArrayList<>();

    public Outcome getOutcome() {
        return Outcome.fromAsmStatusCode(statusCode);
    }

    public void setOutcome(Outcome outcome) {
        statusCode = outcome.getUafAsmStatusCode();
    }
}
