package com.intuit.iip.fido.nnl.transaction

import com.intuit.iip.fido.FidoAuthenticatorType

/**
 * NNL policy name for this authenticator type.
 */
internal val FidoAuthenticatorType.nnlPolicy: String
    get() = when (this) {
        // This when has no else, so a new FidoAuthenticatorType will not compile until it gets a
        // policy name.
        FidoAuthenticatorType.BIOMETRIC -> "AndroidFingerprint"
        FidoAuthenticatorType.SCREEN_LOCK -> "AndroidLockScreen"
    }
