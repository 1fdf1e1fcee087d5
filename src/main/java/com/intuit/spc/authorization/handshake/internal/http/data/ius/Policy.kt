/*
 * Describes a named policy with an optional list of key-value attributes, parcelable through
 * Parcelize for Android Bundles.
 */
package com.intuit.spc.authorization.handshake.internal.http.data.ius

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Policy(
    @SerializedName("name")
    val name: String,
    @SerializedName("attributes")
    val attributes: List<Attribute>?,
) : Parcelable {
    /**
     * Each attribute needs a key, but its value may be null.
     */
    @Parcelize
    data class Attribute(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: String?,
    ) : Parcelable
}
