package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName

/**
 * Represents a consent given by the user.
 *
 * @param consentType The type of the consent.
 * @param region The region that the consent applies to.
 * @param isConsented Whether or not the user has agreed to the consent.
 * @param consentTermRef The reference to the consent terms.
 */
data class UserConsent(
    @SerializedName("consentType")
    val consentType: String,
    @SerializedName("region")
    val region: String,
    @SerializedName("consented")
    val isConsented: Boolean,
    @SerializedName("consentTermRef")
    val consentTermRef: String?
)
