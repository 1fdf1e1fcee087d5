/*
 * Holds an optional user id pseudonym; by default, Gson leaves the field out when it is null.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName

internal class UserData(@SerializedName("userIdPseudonym") private val userIdPseudonym : String?)
