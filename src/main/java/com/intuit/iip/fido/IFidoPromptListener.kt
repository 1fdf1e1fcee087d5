package com.intuit.iip.fido

/**
 * Told when the FIDO client shows and dismisses its authentication prompt.
 */
interface IFidoPromptListener {
    fun promptShown()
    fun promptDismissed()
}
