/*
 * Carries a user's account details as a mutable, Java-serializable data object; phone, address,
 * full name and challenge answers are held as lists.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

import com.intuit.spc.authorization.handshake.internal.http.data.ius.Email
import com.intuit.spc.authorization.handshake.internal.http.data.ius.FullName
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Phone
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so callers set only the fields a request needs.
 */
data class User(var username: String? = null,
                var password: String? = null,
                var securityLevel: String? = null,
                var email: Email? = null,
                var challengeQuestionAnswer : List<ChallengeQuestionAnswer>? = null,
                var phone : List<Phone>? = null,
                var address : List<Address>? = null,
                var fullName : List<FullName>? = null,
                var userType : String? = null) : Serializable
