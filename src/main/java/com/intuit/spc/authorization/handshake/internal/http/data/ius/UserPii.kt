package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName

/**
 * Represents a user pii object that is used in the `ius` framework.
 *
 * @param firstName The first name associated with the user.
 * @param lastName The last name associated with the user.
 * @param socialSecurityNumber The ssn num associated with the user.
 * @param birthDate The birthdate associated with the user.
 * @param zipCode The zipcode associated with the user.
 */
data class UserPii(
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("ssn")
    val socialSecurityNumber: String,
    @SerializedName("birthDate")
    val birthDate: String,
    @SerializedName("zipCode")
    val zipCode: String
)
