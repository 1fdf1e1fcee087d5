/*
 * Room access to stored events. It can insert an event, list all events oldest first by
 * creationDate, delete given rows or only the oldest one, and sum the byte sizes of all payloads.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.intuit.spc.authorization.handshake.internal.authmetrics.entity.Event

@Dao
internal interface EventDao {
    @Insert
    suspend fun insert(event: Event)

    @Delete
    suspend fun deleteEvents(events: List<Event>)

    @Query("SELECT * FROM event ORDER BY creationDate")
    suspend fun getAllEvents(): List<Event>

    /**
     * Removes at most one row and returns the count, which is 0 when the table is empty.
     */
    @Query("DELETE FROM event WHERE id IN (SELECT id FROM event ORDER BY creationDate LIMIT 1)")
    suspend fun deleteOldestEvent(): Int

    /**
     * SQLite's TOTAL returns 0.0 rather than NULL for an empty table, so an empty store reports 0.
     */
    @Query("SELECT TOTAL(dataSize) FROM event")
    suspend fun getEventStoreSize(): Int
}
