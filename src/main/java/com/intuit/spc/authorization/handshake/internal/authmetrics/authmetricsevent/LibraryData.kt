/*
 * Carries a version string, with a fixed default, that Gson serializes under "version".
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName

internal data class LibraryData(
  @SerializedName("version")
  private val version: String = "6.5.2"
)
