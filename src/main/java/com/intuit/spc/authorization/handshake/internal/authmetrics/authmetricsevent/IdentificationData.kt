/*
 * Builds the identification part of a metrics event. It holds a new random UUID for each instance
 * and one date recorded two ways: as a UTC timestamp string with milliseconds, and as epoch
 * milliseconds.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

@SuppressLint("SimpleDateFormat")
internal class IdentificationData(date: Date = Date()) {
  @SerializedName("id")
  private val uuid = UUID.randomUUID().toString()

  @SerializedName("creationDate")
  private val creationDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").run {
    // The 'Z' in the pattern is literal, so the formatter has to be set to UTC; for example,
    // Date(0) formats as 1970-01-01T00:00:00.000Z.
    timeZone = TimeZone.getTimeZone("UTC")
    format(date)
  }

  @SerializedName("timestamp")
  private val timestamp = date.time
}
