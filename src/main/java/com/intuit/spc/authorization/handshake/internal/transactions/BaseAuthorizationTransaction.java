/*
 * Checks responses from the authorization server and turns each kind of failure into a specific
 * exception, in a fixed order. A null response or a status of -1 becomes a connectivity exception,
 * and 5xx responses become server exceptions carrying a message from getServerErrorMessage. A 401
 * or 403 with a WWW-Authenticate header is matched against bearer token errors. Responses that get
 * past these checks have their content type and length validated unless their status needs no
 * body, and a transport error recorded on the response still fails at the end.
 */
package com.intuit.spc.authorization.handshake.internal.transactions;

import com.intuit.iip.common.util.NetworkUtil;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.BearerChallenge;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.WwwAuthenticateHeaderParser;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.json.JSONObject;

public abstract class BaseAuthorizationTransaction
    extends HttpTransaction {

    /*============================================================================================
     C O N S T R U C T O R S
    =============================================================================================*/
    public BaseAuthorizationTransaction(AuthorizationClient authorizationClient)
    { super(authorizationClient); }

    /*=============================================================================================
     I N S T A N C E   M E T H O D S
    =============================================================================================*/
    public final String getServerErrorMessage( HttpClient.Response response ) {
        // Uses the JSON field responseMessage when the body is declared as UTF-8 JSON, and
        // otherwise the HTTP status message or a fixed fallback. Any failure on the way, such as
        // malformed JSON, a missing field or a null response, yields an empty string rather than
        // an exception.
        String serverErrorMessage;

        try {
            // Decode the Content if it is in JSON UTF-8 format.
            if( isContentTypeJsonUtf8( response.getHeaders().getHeaderValue( CONTENT_TYPE_HEADER ) ) ) {
                String contentString  = new String( response.getContent(), StandardCharsets.UTF_8 );
                JSONObject responseObject = new JSONObject( contentString );
                serverErrorMessage = responseObject.getString("responseMessage");
            } else {
                serverErrorMessage = response.getResponseMessage() == null ? "Unknown Server Error" : response.getResponseMessage();
            }
        } catch( Exception exception ) {
            Logger.getInstance().logError( "Unable to get detailed error message from server error" );
            serverErrorMessage = "";
        }
        return serverErrorMessage;
    }

    public void validateResponse(HttpClient.Response response)
        throws NetworkCommunicationException {

        if( response == null ) {
            Logger.getInstance().logError("no response from server");
            throw NetworkCommunicationException.createNoResponseException(getAndroidContext());
        }
        else if (response.getStatusCode() == -1) {
            // Network availability is checked first, so an offline device is reported as offline
            // even when the response also carries an error.
            if( !NetworkUtil.INSTANCE.isNetworkAvailable(getAndroidContext()) ) {
                Logger.getInstance().logInfo(response.getContentText());
                Logger.getInstance().log(response.getError());
                throw NetworkCommunicationException.createNoInternetConnectionException(getAndroidContext(), response.getError());
            }
            else if (response.getError() != null) {
                Logger.getInstance().logError(response.getError().toString());
                // An expired certificate anywhere in the error's cause chain gets its own
                // exception before the generic HTTP exception is built.
                checkForCertificateExpiration(response.getError());
                throw NetworkCommunicationException.createHttpException(response.getStatusCode(), response.getError().getLocalizedMessage(), response.getError(), getAndroidContext());
            }
            else {
                Logger.getInstance().logError("no error details");
                throw NetworkCommunicationException.createNoErrorDetailException(getAndroidContext());
            }
        }
        else if (response.getStatusCode() >= 500 && response.getStatusCode() <= 599) {
            Logger.getInstance().logError("Server returns: '" + response.getStatusCode() + "' Error: '" + response.getResponseMessage() + "' Content: '" + response.getContentText() + "'");
            String serverErrorMessage = getServerErrorMessage(response);
            throw AuthorizationServerException.createAuthorizationServerException(response.getStatusCode(),
                    getAndroidContext(), serverErrorMessage, response.getResponseMessage());
        }
        else if (response.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN || response.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
            // A 401 or 403 without this header skips the challenge checks and goes on to the
            // content checks below.
            final String rawHeader = response.getHeaders().getHeaderValue("WWW-Authenticate");

            if (rawHeader != null) {
                try {
                    // If the first challenge is not a BearerChallenge, the cast fails and the
                    // catch below reports it as an HTTP exception with that failure as its cause.
                    final BearerChallenge headerBearerChallenge = (BearerChallenge)WwwAuthenticateHeaderParser.parse(rawHeader).getChallenges().get(0);
                    final String challengeError = headerBearerChallenge.getError();
                    String errorDescription = headerBearerChallenge.getErrorDescription();
                    // The error code stands in for a missing description, so the expired-token
                    // prefix test can also match the code. If both are null, toLowerCase fails and
                    // the catch below reports it.
                    errorDescription = (errorDescription != null) ? errorDescription : challengeError;

                    // The header must pass the bearer check and show one token signal. Either an
                    // error of invalid_token in any case, or a description starting with 'token
                    // expired' (for example 'Token expired'), maps to INVALID_TOKEN.
                    if (WwwAuthenticateHeaderParser.isHeaderLikelyToBeBearerTokenWwwAuthenticateFormatted(rawHeader) &&
                            ("invalid_token".equalsIgnoreCase(challengeError) || errorDescription.toLowerCase().startsWith("token expired"))) {
                        // We can come here with response code 401 or 403.
                        throw AuthorizationServerException.createAuthorizationServerException(getAndroidContext(), null, AuthorizationServerError.INVALID_TOKEN);
                    } else if( response.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN ) {
                            throw NetworkCommunicationException.createNetworkCommunicationException(response.getStatusCode(), getAndroidContext(), errorDescription);
                    }
                } catch(final Exception e) {
                    // Exceptions raised on purpose in the try block are rethrown as they are
                    // instead of being rewrapped as generic HTTP exceptions.
                    if (e instanceof AuthorizationServerException) { throw (AuthorizationServerException) e; }
                    if (e instanceof NetworkCommunicationException) { throw (NetworkCommunicationException) e; }
                    // The parser may throw ParseException without declaring it
                    if (e instanceof ParseException) {
                        throw NetworkCommunicationException.createHttpException(response.getStatusCode(), e.getLocalizedMessage(), response.getError(), getAndroidContext() );
                    }
                    throw NetworkCommunicationException.createHttpException(response.getStatusCode(), e.getLocalizedMessage(), e, getAndroidContext() );
                }
            }
        }

        // Every status not thrown above reaches this point, including 2xx, 3xx and a 403 without
        // WWW-Authenticate. For example, a 200 with Content-Type application/json, a 10-byte body
        // and Content-Length 10 passes every check.
        if (response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST || response.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
            // No content validation for HTTP 400 and 401.
        }
        else if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND)
        { throw NetworkCommunicationException.createResourceNotFoundException(response.getUrl(), getAndroidContext()); }
        else if (response.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            // Do nothing when there is no content
        }
        else {
            final String responseContentTypeHeaderValue = response.getHeaders().getHeaderValue(CONTENT_TYPE_HEADER);
            // A value that is blank after trimming counts as missing here, because the JSON check
            // below treats only null as missing.
            if( responseContentTypeHeaderValue == null || "".equals(responseContentTypeHeaderValue.trim()) )
                { throw NetworkCommunicationException.createMissingContentTypeException(); }

            validateResponseContentTypeIsJsonUtf8(response.getHeaders());
            validateResponseContent(response.getHeaders(), response.getContent());
        }

        // A response whose status and content passed can still fail here if the client recorded an
        // error for it.
        if( response.getError() != null )
            { throw NetworkCommunicationException.createHttpException(response.getStatusCode(), response.getError().getLocalizedMessage(), response.getError(), getAndroidContext() ); }
    }
}
