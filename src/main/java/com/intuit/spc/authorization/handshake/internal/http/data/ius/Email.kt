/*
 * Holds an email address and primary flag, mapped by Gson and Java-serializable.
 */
package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Email(
    @SerializedName("address")
    val address: String,
    @SerializedName("primary")
    val isPrimary: Boolean = false,
) : Serializable
