/*
 * Holds a postal address whose four required strings Gson maps to and from the same-named JSON
 * keys.
 */
package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("address1")
    val address1: String,
    @SerializedName("cityOrLocality")
    val cityOrLocality: String,
    @SerializedName("stateOrProvince")
    val stateOrProvince: String,
    @SerializedName("postalCode")
    val postalCode: String,
)
