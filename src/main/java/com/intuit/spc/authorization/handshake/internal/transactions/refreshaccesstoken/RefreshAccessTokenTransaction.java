/*
 * Builds the HTTP request for the refresh-token grant and checks its reply, reusing the
 * access-token transaction's scope, realm, credential and parsing logic. The request is a
 * form-encoded POST to the bearer-token endpoint under the server base URL, authenticated with the
 * client's basic authorization header. handleResponse screens out errors and non-200 statuses
 * before the parent class parses the body.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.refreshaccesstoken;

import com.intuit.iip.common.util.CommonUtil;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal;
import com.intuit.spc.authorization.handshake.internal.BasicNameValuePair;
import com.intuit.spc.authorization.handshake.internal.URLEncodedUtils;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken.RequestAccessTokenTransaction;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefreshAccessTokenTransaction extends RequestAccessTokenTransaction {
    public RefreshAccessTokenTransaction(AuthorizationClient authorizationClient) {
        super(authorizationClient);
    }

    public static RefreshAccessTokenTransaction newInstance(AuthorizationClientInternal authorizationClientInternal) {
        // The argument is checked before the cast, so a client of the wrong type is stopped here
        // and not by a ClassCastException.
        CommonUtil.INSTANCE.validateAuthorizationClientType(authorizationClientInternal, RefreshAccessTokenTransaction.class.getSimpleName());
        return new RefreshAccessTokenTransaction((AuthorizationClient) authorizationClientInternal);
    }

    @Override
    public HttpClient.Request generateRequest(URL serverBaseUrl) throws MalformedURLException {
        // The path is appended as plain text, so the base URL must end with '/'; a base ending in
        // "/api/" yields "/api/oauth2/v1/tokens/bearer".
        final URL serverUrl = new URL(serverBaseUrl.toString() + "oauth2/v1/tokens/bearer");

        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", getClientBasicAuthorizationHeader());
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("grant_type", "refresh_token"));
        // The body holds the saved refresh token, giving a body like
        // grant_type=refresh_token&refresh_token=... before any scope and realm pairs.
        nameValuePairs.add(new BasicNameValuePair("refresh_token", this.getSecureDataInternal().getRefreshToken()));
        addScopeContent(nameValuePairs);
        addRealmContent(nameValuePairs);

        final String bodyContent = URLEncodedUtils.INSTANCE.format(nameValuePairs);
        // Encoded as UTF-8 to match the charset declared in the Content-Type header.
        final byte[] body = bodyContent.getBytes(StandardCharsets.UTF_8);

        return new HttpClient.Request("RefreshAccessToken", serverUrl, HttpClient.Request.Method.POST, headers, body);
    }

    @Override
    public void handleResponse(HttpClient.Response response) throws NetworkCommunicationException {
        if (response.getError() != null || response.getStatusCode() != 200) {
            // A transport error or any status other than 200 goes to handleResponseError first;
            // the parent parse below still runs unless that call throws.
            handleResponseError(response);
        }

        super.handleResponse(response);
    }
}
