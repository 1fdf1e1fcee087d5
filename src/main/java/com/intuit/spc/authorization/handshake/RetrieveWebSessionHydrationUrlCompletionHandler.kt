package com.intuit.spc.authorization.handshake

import java.net.URL

/**
 * A listener which receives callbacks from retrieveWebSessionHydrationUrlAsync method
 */
interface RetrieveWebSessionHydrationUrlCompletionHandler {
    /**
     * @param url the URL that hydrates the web session and then leads to the target URL
     */
    fun retrieveCompleted(url: URL)

    /**
     * @param exception the exception that occurred
     */
    fun retrieveFailed(exception: Exception)
}
