package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import kotlinx.parcelize.Parcelize

/**
 * An object containing information about what authentication methods are challenged when scope mfa required.
 */
@Parcelize
data class ChallengeOption(
        /**
         * The type of authentication required
         */
        @SerializedName("type")
        val type: AuthChallenge? = null,
        /**
         * Whether this is the primary challenge option
         */
        @SerializedName("primary")
        val primary: Boolean = false,
        /**
         * The additional response information of the challenge option returned
         */
        @SerializedName("value")
        val value: String? = null,
        /**
         * The registered country codes of the type challenged
         */
        @SerializedName("country")
        val country: String? = null,
        /**
         * token format details
         */
        @SerializedName("tokenFormat")
        val tokenFormat: TokenFormat? = null,
        /**
         * token grace period details
         */
        @SerializedName("gracePeriodMillis")
        val gracePeriodMillis: Long = 0,
        /**
         * accompanied challenges details
         */
        @SerializedName("accompaniedChallenges")
        val accompaniedChallenges: ArrayList<ChallengeOption>? = null) : Parcelable {
    @Parcelize
    data class TokenFormat(
            @SerializedName("type")
            val type: String? = null,
            @SerializedName("minLength")
            val minLength: Int = 0,
            @SerializedName("maxLength")
            val maxLength: Int = 0
    ) : Parcelable
}
