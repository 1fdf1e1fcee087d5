package com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken;

/**
 * Defines the signature of the completion handler of an access token request
 */
public interface RequestAccessTokenCompletionHandler
{
    /**
     * <p>Called when an access token request has completed.
     *
     * @param requestAccessTokenResponse The parsed token response, if it was kept rather than stored
     * @param e An exception with additional error information, if any
     */
    void requestAccessTokenCompleted(RequestAccessTokenResponse requestAccessTokenResponse, Exception e);
}
