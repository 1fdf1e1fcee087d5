package com.intuit.spc.authorization.handshake.internal.http.data.credentials

import com.google.gson.annotations.SerializedName

/**
 * POJO to wrap up the FIDO UAF registration handle, sent as the public key reference
 */
data class FidoUafData(@SerializedName("publicKeyReference") val fidoRegistrationHandle: String)
