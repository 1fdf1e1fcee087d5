package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

import com.google.gson.annotations.SerializedName

/**
 * An object containing details of user's additional response for the challenge type
 */
data class ChallengeToken(
        /**
         * Type of challenge
         */
        @SerializedName("type")
        val type: MfaOption,
        /**
         * (Optional) Response for the respective challenge type
         */
        @SerializedName("value")
        val value: String? = null
)
