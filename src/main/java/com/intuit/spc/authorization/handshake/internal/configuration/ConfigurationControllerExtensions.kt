package com.intuit.spc.authorization.handshake.internal.configuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extension function to retrieve the configuration asynchronously with a callback on the main thread.
 *
 * @param completionHandler An optional [RetrieveConfigurationCompletionHandler]. The [ResolvedAuthClientConfiguration]
 * will be returned with the method [RetrieveConfigurationCompletionHandler.onConfigurationUpdated].
 */
internal fun ConfigurationController.retrieveConfigurationAsync(
  completionHandler: RetrieveConfigurationCompletionHandler? = null
) {
  // Launched in the controller's coroutine scope, so this returns before the configuration is
  // fetched.
  launch {
    val config = retrieveConfiguration()
    // The handler always runs on Main; with no handler the result is fetched and dropped.
    withContext(Dispatchers.Main) {
      completionHandler?.onConfigurationUpdated(config)
    }
  }
}
