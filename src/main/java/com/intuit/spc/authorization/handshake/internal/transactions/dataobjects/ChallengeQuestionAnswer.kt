package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An object containing details of question and answer. This is a security question for  user secrets.
 */
data class ChallengeQuestionAnswer(
        /**
         * A predefined set of questions to be used.
         */
        @SerializedName("question")
        val question: String,
        /**
         * A predefined set of answers for question provided defined by user.
         */
        @SerializedName("answer")
        val answer: String
) : Serializable
