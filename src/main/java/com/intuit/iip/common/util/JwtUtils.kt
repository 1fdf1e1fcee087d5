/*
 * Extracts the "sub" claim from a JWT payload and wraps any failure in JwtParseException.
 */
package com.intuit.iip.common.util

import android.util.Base64
import com.google.gson.Gson

private fun decodeBase64(encoded: String): String {
    return String(Base64.decode(encoded, Base64.URL_SAFE))
}

@Throws(JwtParseException::class)
fun getPseudonymIdFromToken(token: String): String? {
    return try {
        // Takes the second dot-separated segment; a token with no dot throws an index error, which
        // is rethrown as JwtParseException.
        val decoded = decodeBase64(token.split(".")[1])
        val jwtPayload = Gson().fromJson(decoded, JwtPayload::class.java)
        jwtPayload?.sub
    } catch (e: Exception) {
        throw JwtParseException(e)
    }
}
