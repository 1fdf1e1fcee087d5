/*
 * Room row for one stored event: payload bytes with their IV, a random UUID key, and a creation
 * date used for ordering. It also stores the payload length, which defaults to data.size and is
 * summed by the store-size query.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import java.util.UUID

@Entity(tableName = "event")
internal class Event(
  @PrimaryKey
  val id: String = UUID.randomUUID().toString(),
  @ColumnInfo(name = "data")
  val data: ByteArray,
  @ColumnInfo(name = "iv")
  val iv: ByteArray,
  @ColumnInfo(name = "dataSize")
  val dataSize: Int = data.size,
  @ColumnInfo(name = "creationDate")
  val creationDate: Date = Date()
)
