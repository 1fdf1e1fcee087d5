package com.intuit.ems.iopm.util

/**
 * Interface used by library consumer to handle the callback response on launch darkly set up completion
 */
interface ILaunchDarklySetupCompletionHandler {

    /**
     * Callback method on launch darkly set up completion
     */
    fun launchDarklySetupComplete()
}
