/*
 * Reads the boolean "compliant" flag from a server reply, treating a missing or non-boolean value
 * as false. Unlike the sibling response classes, it logs a body that is not valid JSON and then
 * rethrows the JSONException, so the caller must handle it.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.checkauthcompliance;

import com.intuit.spc.authorization.handshake.internal.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAuthComplianceResponse {
    public boolean compliant;

    public CheckAuthComplianceResponse(byte[] content) throws JSONException
    {
        String contentText = new String(content, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(contentText);
            compliant = jsonObject.optBoolean("compliant", false);
        } catch (JSONException e) {
            Logger.getInstance().logError(getClass().getSimpleName() + ": Failed to parse server response! Exception:"
                    + e.toString());
            throw e;
        }
    }

    public boolean isCompliant() {
        return compliant;
    }
}
