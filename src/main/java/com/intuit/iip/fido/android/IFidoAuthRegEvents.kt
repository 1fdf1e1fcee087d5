package com.intuit.iip.fido.android

import com.intuit.iip.common.LiveEvent
import com.intuit.iip.fido.FidoResult

/**
 *
 * FIDO auth or reg
 *
 */
interface IFidoAuthRegEvents {
    /**
     * FIDO prompt is shown
     */
    fun getPromptShown(): LiveEvent<Unit>

    /**
     * completed fido prompt
     */
    fun getFidoCompleted(): LiveEvent<FidoResult>
}
