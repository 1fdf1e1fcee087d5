package com.intuit.spc.authorization.handshake.internal

import java.net.URLEncoder

/**
 * Builds application/x-www-form-urlencoded bodies.
 */
object URLEncodedUtils {
    /**
     * Joins the pairs as name=value with '&', each part encoded as UTF-8. A null value gives the
     * bare name.
     */
    fun format(parameters: List<BasicNameValuePair>): String =
        parameters.joinToString("&") { pair ->
            val name = URLEncoder.encode(pair.name, "UTF-8")
            pair.value?.let { "$name=${URLEncoder.encode(it, "UTF-8")}" } ?: name
        }
}
