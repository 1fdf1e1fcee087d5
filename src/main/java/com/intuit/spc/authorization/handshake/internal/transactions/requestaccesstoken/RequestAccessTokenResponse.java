/*
 * Holds the fields of a token endpoint reply, parsed once from the raw body bytes when the object
 * is built. The body is decoded as UTF-8 and read as a JSON object; the constructor fills each
 * field from its snake_case key, and "x_refresh_token_expires_in" supplies the refresh token
 * lifetime. Getters return the fields, and only the two lifetimes have setters.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken;

import com.intuit.spc.authorization.handshake.internal.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAccessTokenResponse
{
    /* Class Members */
    public String accessToken;
    public String refreshToken;
    public String tokenType;
    public String scope;
    public String idToken;
    public Long expiresIn;
    public Long refreshTokenExpiresIn;

    /* Public Methods */
    public String getAccessToken()
    {
        return accessToken;
    }

    public Long getExpiresIn()
    {
        return expiresIn;
    }

    public String getIdToken()
    {
        return idToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public Long getRefreshTokenExpiresIn()
    {
        return refreshTokenExpiresIn;
    }

    public String getScope()
    {
        return scope;
    }

    public String getTokenType()
    {
        return tokenType;
    }

    public void setExpiresIn(Long expiresIn)
    {
        this.expiresIn = expiresIn;
    }

    public void setRefreshTokenExpiresIn(Long refreshTokenExpiresIn)
    {
        this.refreshTokenExpiresIn = refreshTokenExpiresIn;
    }

    /* Constructor */
    public RequestAccessTokenResponse(byte[] bodyContent)
    {
        final String bodyContentString = new String(bodyContent, StandardCharsets.UTF_8);

        try {
            final JSONObject json = new JSONObject(bodyContentString);

            // optString gives "" and optLong gives 0 for a missing key, so a valid reply that
            // lacks a field leaves "" or 0 rather than null.
            accessToken = json.optString("access_token");
            tokenType = json.optString("token_type");
            expiresIn = json.optLong("expires_in");
            idToken = json.optString("id_token");
            refreshToken = json.optString("refresh_token");
            this.refreshTokenExpiresIn = json.optLong("x_refresh_token_expires_in");
            scope = json.optString("scope");
        }
        catch (JSONException error) {
            // If the body is not a JSON object, the error is only logged and every field stays
            // null; callers must tell null (unparsable) apart from "" or 0 (key missing).
            Logger.getInstance().logError(getClass().getSimpleName() + ": Failed to parse server response! Exception:" + error.toString());
        }
    }
}
