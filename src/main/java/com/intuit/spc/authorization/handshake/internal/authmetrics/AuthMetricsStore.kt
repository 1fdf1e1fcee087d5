/*
 * A Room database holding a single Event table, which uses DateTypeConverter for its Date columns.
 * Room generates the implementation and supplies the DAO through eventStoreDao(). Each suspend
 * wrapper below forwards to that DAO and catches any Exception, logs it and returns a fallback
 * instead of throwing. Callers therefore learn of failures only through those fallbacks: an empty
 * list, a size of -1, a delete result of 0, or a silent no-op for insert and deleteEvents.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.authmetrics.converter.DateTypeConverter
import com.intuit.spc.authorization.handshake.internal.authmetrics.dao.EventDao
import com.intuit.spc.authorization.handshake.internal.authmetrics.entity.Event

@Database(entities = [Event::class], exportSchema = false, version = 3)
@TypeConverters(DateTypeConverter::class)
internal abstract class AuthMetricsStore : RoomDatabase() {
    /**
     * Room implements this method; each wrapper below calls it again on every use rather than
     * caching the DAO.
     */
    abstract fun eventStoreDao(): EventDao

    suspend fun getAllEvents(): List<Event> {
        return try {
            eventStoreDao().getAllEvents()
        } catch (e: Exception) {
            Logger.instance.logError("EventStore getAllEvents failed")
            Logger.instance.log(e)
            listOf()
        }
    }

    suspend fun insert(event: Event) {
        try {
            eventStoreDao().insert(event)
        } catch (e: Exception) {
            Logger.instance.logError("EventStore insert event failed")
            Logger.instance.log(e)
        }
    }

    /**
     * On failure this returns -1, so callers can tell a failed count apart from an empty table,
     * which gives 0.
     */
    suspend fun getEventStoreSize(): Int {
        return try {
            eventStoreDao().getEventStoreSize()
        } catch (e: Exception) {
            Logger.instance.logError("EventStore getEventStoreSize failed")
            Logger.instance.log(e)
            -1
        }
    }

    /**
     * On failure this returns 0 in place of the DAO's result.
     */
    suspend fun deleteOldestEvent(): Int {
        return try {
            eventStoreDao().deleteOldestEvent()
        } catch (e: Exception) {
            Logger.instance.logError("EventStore deleteOldestEvent failed")
            Logger.instance.log(e)
            0
        }
    }

    /**
     * A failure is only logged, so the caller cannot tell whether the given events were removed.
     */
    suspend fun deleteEvents(events: List<Event>) {
        try {
            eventStoreDao().deleteEvents(events)
        } catch (e: Exception) {
            Logger.instance.logError("EventStore deleteEvents failed")
            Logger.instance.log(e)
        }
    }
}
