/*
 * Maps JSON givenName and surName to nullable firstName and lastName; Java-serializable.
 */
package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FullName(
    @SerializedName("givenName")
    val firstName: String?,
    @SerializedName("surName")
    val lastName: String?,
) : Serializable
