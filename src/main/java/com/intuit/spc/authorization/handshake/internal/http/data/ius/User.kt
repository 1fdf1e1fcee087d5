package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName

/**
 * Represents a user object that is used in the `ius` framework. It should be used with an instance of [UserExtInfo].
 *
 * @param username The username associated with the user.
 * @param userId The user ID for the user.
 * @param fullNameList A list of objects that represent the full names that the user might be associated to.
 * @param email An [Email] object which represents the email the user is associated with.
 * @param phoneList A list of [Phone] objects that represent the phone numbers the user might be associated to.
 * @param password The password associated with the user.
 */
data class User(
    @SerializedName("username")
    val username: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("fullName")
    val fullNameList: List<FullName>?,
    @SerializedName("email")
    val email: Email?,
    @SerializedName("phone")
    val phoneList: List<Phone>?,
    @SerializedName("password")
    val password: String? = null // omitted with null if not set
)
