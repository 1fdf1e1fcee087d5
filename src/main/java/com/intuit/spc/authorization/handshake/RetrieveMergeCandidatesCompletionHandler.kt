package com.intuit.spc.authorization.handshake

import com.intuit.spc.authorization.dto.AccountIdentifierGroup

/**
 * A listener which receives callbacks from retrieveMergeCandidatesAsync method
 *
 */
interface RetrieveMergeCandidatesCompletionHandler {
    /**
     * Callback handler for successful get of merge candidate identifiers
     *
     * @param identifiers list of identifiers
     *
     */
    fun retrieveMergeCandidatesCompleted(identifiers: AccountIdentifierGroup)

    /**
     * Callback handler for failed attempt at retrieving merge candidates
     *
     * @param exception the exception that occurred
     *
     */
    fun retrieveMergeCandidatesFailed(exception: Exception)
}
