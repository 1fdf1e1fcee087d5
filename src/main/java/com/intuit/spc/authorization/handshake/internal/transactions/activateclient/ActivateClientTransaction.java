/*
 * Builds the client-activation request and processes its reply. generateRequest posts a
 * form-encoded body with the app token and a client context, generating and saving that context
 * first if needed. handleResponse sends failures to the shared error handling and checks that a
 * success reply is UTF-8 JSON. It then requires both a client id and a secret before storing them
 * in one asynchronous secure-data transaction. ActivateClientAsyncTask calls the two methods in
 * that order around a single HTTP send.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.activateclient;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientContext;
import com.intuit.spc.authorization.handshake.internal.BasicNameValuePair;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.URLEncodedUtils;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction;
import com.intuit.spc.authorization.handshake.internal.transactions.BaseAuthorizationTransaction;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActivateClientTransaction extends BaseAuthorizationTransaction {

    public ActivateClientTransaction(AuthorizationClient authorizationClient) {
        super(authorizationClient);
    }

    /**
     * True only for a non-null string with at least one character, so null and "" both count as
     * empty.
     */
    public final boolean isNonEmpty(String text)
    {
        return (text != null) && (text.length() > 0);
    }

    @Override
    public HttpClient.Request generateRequest(URL authorizationServerBaseUrl) throws MalformedURLException
    {
        URL requestUrl = new URL(authorizationServerBaseUrl.toString() + "oauth2/v1/clients");

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        ArrayList<BasicNameValuePair> formData = new ArrayList<>();
        formData.add(new BasicNameValuePair("x_app_token", getAuthorizationClient().getAppToken()));

        // Generate and save the client context (if needed) and add it to the form data
        AuthorizationClientContext.GenerateAndSaveResponse generateAndSaveResponse = AuthorizationClientContext.generateAndSaveIfNeeded(getAndroidContext());
        formData.add(new BasicNameValuePair("x_client_context", generateAndSaveResponse.clientContextText));

        // The pairs are joined into a query-style string and encoded as UTF-8, matching the
        // charset declared in the Content-Type header.
        byte[] formDataEncoded = URLEncodedUtils.INSTANCE.format(formData).getBytes(StandardCharsets.UTF_8);

        return new HttpClient.Request("ActivateClient", requestUrl, HttpClient.Request.Method.POST, headers, formDataEncoded);
    }

    @Override
    public void handleResponse(HttpClient.Response response) throws NetworkCommunicationException
    {
        // A transport error, or any status other than 200 (including other 2xx codes), goes to the
        // shared error handling instead of being parsed.
        if (response.getError() != null || response.getStatusCode() != 200)
        {
            super.handleResponseError(response);
        }
        else
        {
            // Validate that the response conforms to expectations
            validateResponseContentTypeIsJsonUtf8(response.getHeaders());
            validateResponseContent(response.getHeaders(), response.getContent());

            ActivateClientResponse activateResponse = new ActivateClientResponse(response.getContent());
            // If both values are empty, the body carried none of the expected content, so the
            // whole text is logged and a generic unexpected-content error is raised. If only one
            // is missing, the error names that key; for example, a body with client_id but an
            // empty client_secret reaches the third branch.
            if (!isNonEmpty(activateResponse.getClientId()) && !isNonEmpty(activateResponse.getClientSecret())) {
                Logger.getInstance().logError(String.format("Unexpected response content received: '%s'.", response.getContentText()));
                throw NetworkCommunicationException.createUnexpectedContentException(getAndroidContext());
            } else if (!isNonEmpty(activateResponse.getClientId())) {
                throw NetworkCommunicationException.createMissingResponseValueException("client_id");
            } else if (!isNonEmpty(activateResponse.getClientSecret())) {
                throw NetworkCommunicationException.createMissingResponseValueException("client_secret");
            }

            // Client activation request has succeeded
            // Persist the client id and secret that comprise the new client for future use
            getSecureDataInternal().transactionAsync(new Function1<SecureDataTransaction, Unit>()
            {
                @Override
                public Unit invoke(SecureDataTransaction secureDataTransaction)
                {
                    secureDataTransaction.setClientId(activateResponse.getClientId());
                    secureDataTransaction.setClientSecret(activateResponse.getClientSecret());
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
