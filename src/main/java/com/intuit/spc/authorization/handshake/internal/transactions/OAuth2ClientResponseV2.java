/*
 * Parses a JSON server reply into sign-in outcome fields: an action, a password-reset flag, a risk
 * level, a nested code response and a list of challenge options. These sit on top of what the
 * superclass constructor reads from the same bytes. The constructor does all the work once, and
 * the getters only return the stored fields. A malformed document is logged rather than thrown, so
 * callers get an object whose unset fields keep their defaults of null, false or an empty list.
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

public class OAuth2ClientResponseV2 extends OAuth2CodeResponse {
    public boolean updatePasswordRequired;
    public String action;
    /**
     * Initialized here so the getter returns an empty list, not null, when the reply has no
     * "challenge" array or parsing stops early.
     */
    public List<ChallengeOption> challengeOptions = new ArrayList<>();
    public OAuth2CodeResponse oAuth2CodeResponse;
    public String riskLevel;

    public OAuth2ClientResponseV2(byte[] content)
    {
        super(content);
        // Fields are filled in order, so a JSONException part way through leaves the earlier
        // fields set and the later ones at their defaults.
        try
        {
            String contentText = new String(content, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(contentText);

            if(jsonObject.has("action"))
            {
                action = jsonObject.getString("action");
            }
            if(jsonObject.has("passwordResetRequired"))
            {
                // optBoolean gives false when the value cannot be read as a boolean.
                updatePasswordRequired = jsonObject.optBoolean("passwordResetRequired");
            }
            if(jsonObject.has("riskLevel"))
            {
                riskLevel = jsonObject.getString("riskLevel");
            }
            if(jsonObject.has("oauth2CodeResponse"))
            {
                // The nested object goes to the JSONObject constructor of OAuth2CodeResponse,
                // which is separate from the superclass state read from the whole body.
                oAuth2CodeResponse = new OAuth2CodeResponse(jsonObject.getJSONObject("oauth2CodeResponse"));
            }

            JSONArray challengeOptionArray = jsonObject.optJSONArray("challenge");
            if (challengeOptionArray != null)
            {
                // Each array element is turned back into JSON text and mapped by Gson onto
                // ChallengeOption. A JSON null element becomes the text "null", which Gson maps to
                // null, so the check below skips it.
                Gson gson = new GsonBuilder().create();
                for (int i = 0; i < challengeOptionArray.length(); i++)
                {
                    ChallengeOption challengeOptionNew = gson.fromJson(challengeOptionArray.get(i).toString(), ChallengeOption.class);
                    if (challengeOptionNew != null)
                    {
                        challengeOptions.add(challengeOptionNew);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.getInstance().logError(getClass().getSimpleName() + ": Failed to parse server response! Exception:"
                    + e.toString());
        }
    }

    /**
     * @return Returns "action" key value.
     */
    public String getAction() {
        return action;
    }

    /**
     * @return Returns "challenge" key's list of options as ChallengeOption objects.
     */
    public List<ChallengeOption> getChallengeOptions() {
        return challengeOptions;
    }

    /**
     * @return Returns "riskLevel" key value.
     */
    public String getRiskLevel() {
        return riskLevel;
    }

    /**
     * @return Returns "oauth2CodeResponse" key value.
     */
    public OAuth2CodeResponse getoAuth2CodeResponse() {
        return oAuth2CodeResponse;
    }

    /**
     * @return Returns "passwordResetRequired" key value.
     */
    public boolean isUpdatePasswordRequired() {
        return updatePasswordRequired;
    }
}
