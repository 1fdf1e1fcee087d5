package com.intuit.spc.authorization.mfa.data

import java.io.Serializable

class IdentityProofingQuestionAnswerSet(
    /**
     * The encrypted session ID.
     */
    var encryptedSessionId: String?,
) : Serializable {
    /**
     * The list of questions with their associated answer, choices, and metadata.
     */
    val questions = ArrayList<IdentityProofingQuestionAnswer?>()

    /**
     * Null entries are accepted and kept in insertion order. This always returns true.
     */
    fun addQuestion(question: IdentityProofingQuestionAnswer?): Boolean = questions.add(question)

    class IdentityProofingQuestionAnswer(var questionText: String?) : Serializable {
        /**
         * The question's id.
         */
        var questionId: String? = null

        /**
         * The answer to the question.
         */
        var answer: String? = null

        // Choices keep insertion order, and unlike questions they cannot hold nulls.
        val choices = ArrayList<IdentityProofingChoice>()

        fun addChoice(choice: IdentityProofingChoice): Boolean = choices.add(choice)
    }

    class IdentityProofingChoice(
        var id: String?,
        var text: String?,
    ) : Serializable
}
