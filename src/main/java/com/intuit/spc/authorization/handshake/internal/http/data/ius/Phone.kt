/*
 * Holds a phone number with a string type and a primary flag, mapped by Gson and
 * Java-serializable.
 */
package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Phone(
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("primary")
    val isPrimary: Boolean = false,
) : Serializable
