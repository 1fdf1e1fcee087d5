/*
 * Gson target for a JWT payload that keeps only its "sub" claim.
 */
package com.intuit.iip.common.util

import com.google.gson.annotations.SerializedName

data class JwtPayload(
    @SerializedName("sub") val sub: String,
)
