/*
 * Callback interface that receives a ResolvedAuthClientConfiguration through
 * onConfigurationUpdated.
 */
package com.intuit.spc.authorization.handshake.internal.configuration

internal interface RetrieveConfigurationCompletionHandler {
    fun onConfigurationUpdated(config: ResolvedAuthClientConfiguration)
}
