package com.intuit.spc.authorization.handshake;

import java.util.Collection;

/**
 * Defines the signature of the completion handler of an access token refresh
 */
@Deprecated
public interface RefreshAccessTokenCompletionHandler
{
    /**
     * <p>Called when an access token refresh has completed.
     *
     * @param realms The realms of the refresh
     * @param e An exception with additional error information, if any
     */
    void refreshAccessTokenCompleted(Collection<String> realms, Exception e);
}
