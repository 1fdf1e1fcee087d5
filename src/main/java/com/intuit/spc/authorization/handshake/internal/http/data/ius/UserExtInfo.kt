package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName

/**
 * Represents an extended information object that represents the user. This includes the [user] info and [authOfferingUsage].
 *
 * @param user The [User] object that represents the information of the user information.
 * @param authOfferingUsage The [AuthOfferingUsage] object that represents the information of the user's authentication usage associated to the [user].
 */
data class UserExtInfo(
    @SerializedName("user")
    val user: User?,
    @SerializedName("authOfferingUsage")
    val authOfferingUsage: AuthOfferingUsage?
)
