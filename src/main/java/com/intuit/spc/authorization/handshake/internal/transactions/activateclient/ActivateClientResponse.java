/*
 * Extracts the newly issued client_id and client_secret from an activation reply. optString yields
 * an empty string for a missing key, so callers check for emptiness rather than null. A body that
 * fails to parse is logged and leaves both fields null.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.activateclient;

import com.intuit.spc.authorization.handshake.internal.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateClientResponse {
    public String clientId;
    public String clientSecret;

    public ActivateClientResponse(byte[] content)
    {
        try {
            String contentText = new String(content, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(contentText);

            clientId = jsonObject.optString("client_id");
            clientSecret = jsonObject.optString("client_secret");

        } catch (JSONException e) {
            Logger.getInstance().logError(getClass().getSimpleName() + ": Failed to parse server response! Exception:" + e.toString());
        }
    }

    public String getClientId()
    {
        return this.clientId;
    }
    public String getClientSecret() { return this.clientSecret; }

}
