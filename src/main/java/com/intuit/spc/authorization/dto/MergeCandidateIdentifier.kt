package com.intuit.spc.authorization.dto

import com.google.gson.annotations.SerializedName

/**
 * @property identifier The identifier
 * @property identifierType The type of identifier
 */
class MergeCandidateIdentifier internal constructor(@SerializedName("value") val identifier: String,
                                                    @SerializedName("type") val identifierType: String)
