/*
 * Decides whether an HTTP status and header map describe an authorization failure, and turns such
 * failures into exceptions. Where the server's bearer challenge calls for it, it also clears the
 * stored access token. The static checks look only at the status code and the first
 * WWW-Authenticate value, so a caller can test a response before passing its status and headers to
 * handleResponseError. That method parses the header, maps its error code and throws whenever the
 * first header value is non-empty.
 */
package com.intuit.spc.authorization.handshake.internal.transactions;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.BearerChallenge;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.WwwAuthenticateHeaderData;
import com.intuit.spc.authorization.handshake.internal.WwwAuthenticateHeaderParser;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException;
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataHelperKt;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class ApplicationHttpTransaction
    extends HttpTransaction {

    /*=============================================================================================
     C O N S T R U C T O R S
    =============================================================================================*/
    public ApplicationHttpTransaction(AuthorizationClient authClient)
    { super(authClient); }

    /*=============================================================================================
     S T A T I C   M E T H O D S
    =============================================================================================*/
    public static boolean isBearerChallengeHeaderPresent(Map<String,List<String>> headers) {
        // A null header map counts as no challenge rather than as an error.
        if( headers == null ) {
            return false;
        }

        List<String> rawAuthenticateHeaders = headers.get("WWW-Authenticate");
        if( rawAuthenticateHeaders == null || rawAuthenticateHeaders.size() == 0 ) {
            return false;
        }

        // Only the first WWW-Authenticate value is examined; later values are ignored even if one
        // of them is a bearer challenge.
        String rawAuthenticateHeader = rawAuthenticateHeaders.get(0);
        if( rawAuthenticateHeader == null || rawAuthenticateHeader.length() == 0 ) {
            return false;
        }

        return WwwAuthenticateHeaderParser.isHeaderLikelyToBeBearerTokenWwwAuthenticateFormatted(rawAuthenticateHeader);
    }

    public static boolean isAuthorizationFailureStatus(Integer responseCode) {
        // The Integer is unboxed for each comparison, so a null code throws NullPointerException.
        // For example, 401 yields true and 404 yields false.
        return responseCode == HttpURLConnection.HTTP_BAD_REQUEST ||
               responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
               responseCode == HttpURLConnection.HTTP_FORBIDDEN;
    }

    public static boolean hasAuthorizationFailureResponse(Integer responseCode, Map<String,List<String>> headers) {
        // The status is checked first, so the header map is only inspected for 400, 401 or 403.
        if( !isAuthorizationFailureStatus(responseCode) ) {
            return false;
        }

        return isBearerChallengeHeaderPresent(headers);
    }

    /*=============================================================================================
     I N S T A N C E   M E T H O D S
    =============================================================================================*/
    @Override
    public void handleResponse(HttpClient.Response response)
    { throw new UnsupportedOperationException(); }

    /**
     * Returns without throwing when the map has no WWW-Authenticate entry or its first value is
     * empty. A null map fails on get and is reported as a wrapped server authorization error.
     */
    public void handleResponseError(Integer responseCode, Map<String,List<String>> headers) {
        try {
            try {
                //Extract the WWW-Authenticate header
                List<String> wwwAuthenticateHeaders = headers.get("WWW-Authenticate");
                if (wwwAuthenticateHeaders != null && wwwAuthenticateHeaders.size() != 0) {
                    String wwwAuthenticateHeaderValue = wwwAuthenticateHeaders.get(0);
                    if (wwwAuthenticateHeaderValue != null && wwwAuthenticateHeaderValue.length() != 0) {
                        WwwAuthenticateHeaderData wwwAuthenticateHeaderData = WwwAuthenticateHeaderParser.parse(wwwAuthenticateHeaderValue);
                        // The exact class is compared, so a subclass of BearerChallenge takes the
                        // unexpected-header branch. An empty challenge list fails on get(0) and is
                        // wrapped by the generic catch below.
                        if (wwwAuthenticateHeaderData.getChallenges().get(0).getClass() == BearerChallenge.class) {
                            AuthorizationServerError authServerError = AuthorizationServerError.parse(((BearerChallenge) wwwAuthenticateHeaderData.getChallenges().get(0)).getError());
                            // Deletion needs the status and error code to agree: 401 with
                            // INVALID_TOKEN or 403 with INSUFFICIENT_SCOPE drops the stored access
                            // token. Any other pairing, such as 401 with INSUFFICIENT_SCOPE,
                            // deletes nothing, and every pairing still throws below.
                            if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST && authServerError == AuthorizationServerError.INVALID_REQUEST) {
                                // Nothing to delete for an invalid request
                            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && authServerError == AuthorizationServerError.INVALID_TOKEN) {
                                SecureDataHelperKt.deleteAccessTokenAsync(getSecureDataInternal());
                            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN && authServerError == AuthorizationServerError.INSUFFICIENT_SCOPE) {
                                SecureDataHelperKt.deleteAccessTokenAsync(getSecureDataInternal());
                            }
                            throw AuthorizationServerException.createAuthorizationServerException(getAndroidContext(), null, authServerError);
                        } else {
                            throw new IntuitAuthorizationException("Unexpected WWW-Authenticate header value.");
                        }
                    }
                }
            }
            catch( IntuitAuthorizationException e ) {
                // Exceptions already of this type pass through unchanged, so the generic catch
                // below does not wrap them a second time.
                throw e;
            }
            catch( Exception e ) {
                // Any other failure, such as a parse error or a null map, is logged and wrapped
                // with the original as its cause.
                Logger.getInstance().log(e);
                throw new IntuitAuthorizationException("Server authorization error", e);
            }
        }
        catch( Throwable throwable ) {
            // Whatever was thrown above leaves unchanged through sneakyThrow, so checked
            // exceptions escape although none are declared.
            throw ApplicationHttpTransaction.<RuntimeException>sneakyThrow(throwable);
        }
    }

    // Rethrows the given throwable without having to declare checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Type erasure means this cast is not checked at run time, so the original throwable is
        // thrown as is. The RuntimeException return type only lets callers write throw in front of
        // the call.
        throw (T) throwable;
    }
}
