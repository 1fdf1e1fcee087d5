package com.intuit.spc.authorization.dto

    /**
     * a meta data class from security question service to be used in UI presentation
     * @param keyText the key text for the security question
     * @param shortText the short text for the security question
     */
    data class SecurityQuestionMetaData internal constructor (val keyText: String, val shortText: String)
