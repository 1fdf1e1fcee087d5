/*
 * Base for requests to the authorization server. It holds the AuthorizationClient, from which it
 * gets the Android context and secure storage, and supplies shared steps that subclasses combine.
 * These steps add authorization headers, build the client's Basic credential and check that a
 * response declares UTF-8 JSON with a body matching its Content-Length. They also spot expired
 * certificates in an error's cause chain, and turn failed responses into exceptions while clearing
 * the stored secrets the server's OAuth error marks as invalid. Subclasses supply handleResponse.
 */
package com.intuit.spc.authorization.handshake.internal.transactions;

import android.content.Context;
import android.util.Base64;

import com.intuit.iip.common.util.CommonUtil;
import com.intuit.iip.common.util.NetworkUtil;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.CheckAuthorizationResult;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.WebHeaderCollection;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.security.SecureData;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataHelperKt;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public abstract class HttpTransaction {

    /**
     * getAndroidContext and getSecureDataInternal dereference this without a null check, so they
     * need a non-null client; addWebRequestAuthorizationHeaders tolerates null.
     */
    public AuthorizationClient authorizationClient;

    /*=============================================================================================
     C O N S T A N T S | I N S T A N C E   M E M B E R S & P R O P E R T I E S
    =============================================================================================*/
    public static String CONTENT_LENGTH_HEADER = "Content-Length";
    public static String CONTENT_TYPE_HEADER = "Content-Type";
    public static String AUTHORIZATION_HEADER = "Authorization";
    public static String ACCEPT_HEADER = "Accept";

    /**
     * Upper-casing under Locale.US keeps the result independent of the device locale. The value
     * must start with application/json, and a charset is optional, but if present the string must
     * contain UTF-8. So application/json and application/json; charset=utf-8 pass, while
     * application/json; charset=ISO-8859-1 and text/json fail.
     */
    public static boolean isContentTypeJsonUtf8(String contentTypeValue) {
        if( !CommonUtil.INSTANCE.notNullOrEmpty(contentTypeValue) )
        { return false; }

        contentTypeValue = contentTypeValue.toUpperCase(Locale.US);
        if( !contentTypeValue.startsWith("APPLICATION/JSON")) {
            return false;
        }
        return !contentTypeValue.contains("CHARSET") || contentTypeValue.contains("UTF-8");
    }

    /*=============================================================================================
     I N S T A N C E   M E T H O D S
    =============================================================================================*/
    public HttpTransaction(AuthorizationClient authClient) {
        authorizationClient = authClient;
    }

    public void checkForCertificateExpiration(final Exception e)
            throws NetworkCommunicationException {
        Throwable cause = e;
        // Walks the cause chain starting at e itself and matches by simple class name, ignoring
        // case and package. If no cause matches, the method returns normally.
        do {
            if ("CertificateExpiredException".equalsIgnoreCase(cause.getClass().getSimpleName())) {
                Logger.getInstance().logError("CertificateExpiredException:" + cause.toString());
                // The message comes from the outer exception e, not from the matching cause.
                String causeMessage = e.getLocalizedMessage();
                causeMessage = (causeMessage == null) ? "" : causeMessage;
                // Appends '. ' unless the message is empty or already ends with a period:
                // 'Handshake failed' becomes 'Handshake failed. ', while 'Failed.' is kept as is.
                causeMessage += (causeMessage.isEmpty() || causeMessage.endsWith(".")) ? "" : ". ";
                throw NetworkCommunicationException.createCertificateExpiredException(causeMessage, e, getAndroidContext());
            } else {
                cause = cause.getCause();
            }
        } while (cause != null);
    }

    /**
     * Adds WebRequestAuthorizationHeaders to the given map if they exist
     *
     * @param headersMap
     */
    public void addWebRequestAuthorizationHeaders(Map<String,String> headersMap) {
        // Any failure, including one from checkAuthorization, is logged and swallowed, so the
        // request goes out without these headers. putAll replaces entries already in the map under
        // the same names.
        try {

            CheckAuthorizationResult authResult;
            if (getAuthorizationClient() == null) {
                authResult = null;
            } else {
                authResult = getAuthorizationClient().checkAuthorization();
            }

            Map<String,String> requestHeaders;
            if (authResult != null && (requestHeaders = authResult.getWebRequestAuthorizationHeaders()) != null && !requestHeaders.isEmpty()) {
                headersMap.putAll(requestHeaders);
            }
        } catch (Exception e) {
            Logger.getInstance().logError("Error adding WebRequestAuthorizationHeaders: " + e.getMessage());
        }
    }

    public HttpClient.Request generateRequest(URL url)
            throws MalformedURLException {
        throw new UnsupportedOperationException();
    }

    public Context getAndroidContext()
    { return authorizationClient.getContextInternal(); }

    public AuthorizationClient getAuthorizationClient()
    { return authorizationClient; }

    public String getClientBasicAuthorizationHeader() {

        // Client ID and secret are read together inside one secure-data transaction and joined as
        // id:secret. A null value becomes the text null through string concatenation.
        String clientId = getSecureDataInternal().transactionBlocking(new Function1<SecureDataTransaction, String>() {
            @Override
            public String invoke(SecureDataTransaction transaction) {
                String clientId = transaction.getClientId();
                String clientSecret = transaction.getClientSecret();
                return clientId + ":" + clientSecret;
            }
        });

        // NO_WRAP keeps the encoding on one line, and URL_SAFE uses '-' and '_' in place of '+'
        // and '/'. getBytes uses the platform default charset.
        return "Basic " + Base64.encodeToString(clientId.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public abstract void handleResponse(HttpClient.Response response)
            throws NetworkCommunicationException;

    /**
     * Always throws, trying causes in this order: no network (checked only when a context is
     * available), then a transport error on the response, then an OAuth error in a UTF-8 JSON
     * body, and finally a generic HTTP exception with the status message.
     */
    public void handleResponseError(HttpClient.Response response) throws NetworkCommunicationException {
        final Context context = getAndroidContext();
        if (context != null && !NetworkUtil.INSTANCE.isNetworkAvailable(context)) {
            Logger.getInstance().logInfo(response.getContentText());
            Logger.getInstance().log(response.getError());
            throw NetworkCommunicationException.createNoInternetConnectionException(getAndroidContext(), response.getError());
        }
        if (response.getError() != null) {
            throw NetworkCommunicationException.createHttpException(response.getStatusCode(), response.getError().getLocalizedMessage(), response.getError(), getAndroidContext());
        }

        // Decode the Content if it is in JSON UTF-8 format.
        if (isContentTypeJsonUtf8(response.getHeaders().getHeaderValue(CONTENT_TYPE_HEADER))) {
            ServerErrorResponse serverErrorResponse = new ServerErrorResponse(response.getContent());

            AuthorizationServerError authServerError = AuthorizationServerError.parse(serverErrorResponse.getError());
            // Storage cleanup is started before the exception is thrown. Client errors clear
            // everything, grant errors clear token data, and every other error leaves storage
            // untouched.
            switch (authServerError) {
                case INVALID_CLIENT:
                case UNAUTHORIZED_CLIENT:
                    // Delete all the information from secure storage.
                    getSecureDataInternal().deleteAllDataAsync();
                    break;
                case INVALID_GRANT:
                    // Delete the token data unless the user is not in the realm.
                    if (!"user_not_in_realm".equalsIgnoreCase(serverErrorResponse.getErrorReason())) {
                        SecureDataHelperKt.deleteTokenDataAsync(getSecureDataInternal());
                    }
                    break;
                default:
                    break;
            }
            throw AuthorizationServerException.createAuthorizationServerException(getAndroidContext(), serverErrorResponse, authServerError);
        }
        throw NetworkCommunicationException.createHttpException(response.getStatusCode(), response.getResponseMessage(), getAndroidContext());
    }

    public SecureData getSecureDataInternal()
    { return authorizationClient.getSecureDataInternal(); }

    public void validateResponseContent(final WebHeaderCollection headers, final byte[] data)
            throws NetworkCommunicationException {
        /*
         * Extract the Content-Length header. It is parsed if it exists and left at -1 if it does not.
         */
        final String responseContentLengthHeaderValue = headers.getHeaderValue(CONTENT_LENGTH_HEADER);
        final int responseContentLengthHeader;
        try {
            // A missing or empty header yields -1, which turns off the length comparison below. A
            // non-numeric value such as 12a fails with a parsing exception before the body is
            // examined.
            responseContentLengthHeader = (CommonUtil.INSTANCE.notNullOrEmpty(responseContentLengthHeaderValue)) ? Integer.parseInt(responseContentLengthHeaderValue) : -1;
        }
        catch( Exception exception )
        { throw NetworkCommunicationException.createContentLengthParsingException(exception); }

        // A body is required, so null and zero-length content are both rejected whatever the
        // declared length.
        if( data == null ) {
            Logger.getInstance().logError("response content is null");
            throw NetworkCommunicationException.createUnexpectedContentException(getAndroidContext());
        }
        else if( data.length == 0 ) {
            Logger.getInstance().logError("response Content-Length is zero");
            throw NetworkCommunicationException.createUnexpectedContentException(getAndroidContext());
        }
        else if (responseContentLengthHeader >= 0 && responseContentLengthHeader != data.length) {
            Logger.getInstance().logError(String.format(Locale.US, "Response data length (%s) did not match declared 'Content-Length' (%d)", responseContentLengthHeaderValue, data.length));
            throw NetworkCommunicationException.createContentLengthMismatchException(responseContentLengthHeaderValue, data.length);
        }
    }

    public void validateResponseContentTypeIsJsonUtf8(final WebHeaderCollection headers)
            throws NetworkCommunicationException {
        final String responseContentTypeHeaderValue = headers.getHeaderValue(CONTENT_TYPE_HEADER);
        // Only null counts as missing here; any other value that is not UTF-8 JSON, such as
        // text/html, is logged and rejected as unexpected.
        if (responseContentTypeHeaderValue == null)
        { throw NetworkCommunicationException.createMissingContentTypeException(); }
        else if (!isContentTypeJsonUtf8(responseContentTypeHeaderValue)) {
            Logger.getInstance().logError(String.format("Expected 'Content-Type' of '%s', but received '%s'.","application/json;charset=UTF-8",responseContentTypeHeaderValue));
            throw NetworkCommunicationException.createUnexpectedContentTypeException();
        }
    }
}
