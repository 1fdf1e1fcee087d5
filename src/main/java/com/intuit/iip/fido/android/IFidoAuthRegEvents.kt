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
    val promptShown: LiveEvent<Unit>

    /**
     * completed fido prompt
     */
    val fidoCompleted: LiveEvent<FidoResult>
}
