/*
 * Lets Room store Date fields as epoch-millisecond longs and rebuild them, so precision is kept to
 * the millisecond.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.converter

import androidx.room.TypeConverter
import java.util.Date

internal class DateTypeConverter {
  @TypeConverter
  fun toDate(dateLong: Long): Date {
    return Date(dateLong)
  }

  @TypeConverter
  fun toLong(date: Date): Long {
    return date.time
  }
}
