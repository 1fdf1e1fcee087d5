/*
 * Extends the parsed OAuth2 code response with fields read from the same UTF-8 JSON body: an
 * action string, a passwordResetRequired flag and a list of challenge options decoded with Gson.
 * If the JSON cannot be parsed, the error is logged. The fields then keep whatever was set before
 * the failure, starting from a null action, a false flag and an empty list.
 */
package com.intuit.spc.authorization.handshake.internal.transactions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption;
import com.intuit.spc.authorization.handshake.internal.transactions.signinviaaccess.OAuth2CodeResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuth2ClientResponse extends OAuth2CodeResponse {

    public List<ChallengeOption> challengeOptions = new ArrayList<>();

    public String action;
    public boolean passwordResetRequired;

    public OAuth2ClientResponse(byte[] content) {
        super(content);

        passwordResetRequired = false;

        try {
            String  contentString = new String(content, StandardCharsets.UTF_8);
            JSONObject result = new JSONObject(contentString);
            if (result.has("action")) {
                action = result.getString("action");
            }

            // A missing or non-boolean value gives false.
            passwordResetRequired = result.optBoolean("passwordResetRequired");

            JSONArray response = result.optJSONArray("challenge");
            if (response != null) {
                Gson gson = new GsonBuilder().create();
                for (int i = 0; i < response.length(); i++) {
                    // Each array element is turned back into JSON text and decoded on its own. An
                    // element that decodes to null, such as a JSON null, is skipped, so the list
                    // can be shorter than the array.
                    ChallengeOption challengeOption = gson.fromJson(response.get(i).toString(), ChallengeOption.class);
                    if (challengeOption != null) {
                        challengeOptions.add(challengeOption);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.getInstance().logError(this.getClass().getSimpleName() + ": Failed to parse server response! Exception:" + e.toString());
        }
    }

    public String getAction() {
        return action;
    }

    public List<ChallengeOption> getChallengeOptions() {
        return challengeOptions;
    }

    public boolean isUpdatePasswordRequired() {
        return passwordResetRequired;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
