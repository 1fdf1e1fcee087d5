/*
 * Records the current locale and time zone once, at construction, for a metrics event. Country and
 * language come from the locale that CommonUtil returns for the context. The zone name and the UTC
 * offset come from the default TimeZone.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.iip.common.util.CommonUtil
import java.util.Date
import java.util.TimeZone

internal class LocaleData(context: Context) {
  @SerializedName("countryCode")
  private val countryCode: String

  @SerializedName("languageCode")
  private val languageCode: String

  @SerializedName("timeZone")
  private val timeZone: String

  @SerializedName("offsetFromUtc")
  private val offsetFromUtc: Int

  init {
    val currentLocale = CommonUtil.getCurrentLocale(context)
    val tz = TimeZone.getDefault()
    countryCode = currentLocale.country
    languageCode = currentLocale.language
    timeZone = tz.getDisplayName(tz.inDaylightTime(Date()), TimeZone.SHORT)
    // getOffset returns milliseconds and includes any daylight saving in effect at that moment, so
    // dividing by 1000 gives seconds; for example, UTC+5:30 gives 19800.
    offsetFromUtc = tz.getOffset(System.currentTimeMillis()) / 1000
  }
}
