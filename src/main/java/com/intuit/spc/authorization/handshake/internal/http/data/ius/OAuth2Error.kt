package com.intuit.spc.authorization.handshake.internal.http.data.ius

/**
 * Result code of an OAuth2 code response. Gson leaves codes not listed here as null.
 */
enum class OAuth2Error {
    SUCCESS
}
