/*
 * Keeps a bounded local SQLite queue of JSON-encoded events, each linked to a row in a topic
 * table, plus a table of session properties with one value per key. trackEvent and
 * trackSessionProperty write inside explicit transactions, and trackEvent first evicts the
 * lowest-id event once the count reaches maxEvents. getAllEvents reads the queue back as two maps
 * keyed by topic name, events and their row ids in matching order, so a caller can remove exactly
 * the rows it has dispatched with deleteEventsById.
 */
package com.intuit.analytics.intuitintegration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.intuit.analytics.ConfigurationV2;
import com.intuit.analytics.IAConfiguration;
import com.intuit.analytics.IAConfigurationV2;
import com.intuit.analytics.IAException;
import com.intuit.analytics.IALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IAIntuitIntegrationDatabase extends SQLiteOpenHelper {

    /**
     * Upper bound on stored events, read once from the dispatch configuration; evictOldestEvent
     * compares the current count against it before each insert.
     */
    public int maxEvents;

    /**
     * The configuration is converted to the V2 form only to read maxEvents; any IAException from
     * that lookup propagates to the caller.
     */
    public IAIntuitIntegrationDatabase(Context context, String name, int version, IAConfiguration configuration) throws IAException {
        super(context, name, null, version);
        maxEvents = ConfigurationV2.getInstance().convertToV2(configuration).getDispatchConfiguration().getMaxEvents();
    }

    public IAIntuitIntegrationDatabase(Context context, String name, int version, IAConfigurationV2 configuration) {
        super(context, name, null, version);
        maxEvents = configuration.getDispatchConfiguration().getMaxEvents();
    }

    /**
     * Every statement uses IF NOT EXISTS, so running it on an existing database leaves tables and
     * rows untouched, which lets onUpgrade reuse it. Events refer to topics by id, so each topic
     * name is stored once.
     */
    public final void createTables(SQLiteDatabase database) {
        // Create the 'topic' table, if it doesn't exist.
        database.execSQL("CREATE TABLE IF NOT EXISTS topic (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");

        // Create the 'event' table. Events do not need to be unique.
        database.execSQL("CREATE TABLE IF NOT EXISTS event(id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, topic_id INTEGER, timestamp DATE, FOREIGN KEY (topic_id) REFERENCES topic(id))");

        // Create the 'session_properties' table. Session properties need to be unique so it is created with a 'key' UNIQUE constraint.
        database.execSQL("CREATE TABLE IF NOT EXISTS session_properties (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT, timestamp DATE)");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only adds missing tables; existing tables keep their schema and rows.
        createTables(database);
    }

    /**
     * Deletes at most one row per call, the event with the smallest id, which AUTOINCREMENT makes
     * the oldest insert. Example: with maxEvents 3 and 3 stored events, one is deleted and the
     * following insert brings the count back to 3; with 2 stored, nothing is deleted.
     */
    public synchronized void evictOldestEvent(){
        // getEventCount counts only events joined to an existing topic row.
        long events = getEventCount();
        if (events >= maxEvents) {
            // Evict oldest event
            int deleted = getWritableDatabase().delete("event", "id IN (SELECT id FROM event ORDER BY id ASC LIMIT 1)", null);
            IALogger.logDebug("Deleted " + deleted + " oldest event.");
        }
    }

    public synchronized void trackSessionProperty(String key, String value){
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();

            database.execSQL("BEGIN TRANSACTION");

            long timestamp = System.currentTimeMillis();

            // Create the session property and persist it in the database.
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("timestamp", timestamp);
            // replace acts as INSERT OR REPLACE; with the UNIQUE key constraint, an existing row
            // for the same key is removed and a new one inserted, so each key holds its latest
            // value.
            long id = database.replace("session_properties", null, values);
            IALogger.logDebug("sequenceId: " + id);

            // Commit the transaction.
            database.execSQL("COMMIT TRANSACTION");
        } catch (SQLiteException e) {
            IALogger.logError(e.getMessage());
            // database stays null only if getWritableDatabase itself failed, in which case no
            // transaction was begun and no rollback is sent.
            if (database != null) {
                database.execSQL("ROLLBACK");
            }
        }

    }

    public synchronized void deleteSessionProperty(String key){
        // The key is bound as a parameter; a key that is not stored deletes nothing.
        getWritableDatabase().delete("session_properties", "key = ?", new String[] { key });
        IALogger.logDebug("Deleted session property = " + key);
    }

    public synchronized void deleteAllSessionProperties(){
        int count = getWritableDatabase().delete("session_properties", null, null);
        IALogger.logDebug("Deleted " + count + " session properties");
    }

    public synchronized void trackEvent(String name, String uniqueId, @Nullable Map<String, Object> properties, String topic) {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            // Remove oldest event, if necessary
            evictOldestEvent();

            database = getWritableDatabase();

            database.execSQL("BEGIN TRANSACTION");

            // Look up the topic id, inserting the topic if it is new.
            ContentValues values = new ContentValues();
            // Names are matched exactly; the topic table has no UNIQUE constraint, so this lookup
            // is what keeps one row per name.
            cursor = database.rawQuery("SELECT id, name from topic where name = ?", new String[]{topic});
            long topicId;
            if (cursor.getCount() == 0) {
                values.put("name", topic);
                topicId = database.insert("topic", null, values);
            } else {
                cursor.moveToFirst();
                // Column 0 is the topic id from the SELECT list.
                topicId = cursor.getLong(0);
                cursor.close();
            }

            // Create the event and persist it.
            long timestamp = System.currentTimeMillis();
            // The timestamp is stored both inside the JSON and in its own column; getAllEvents
            // orders by the column.
            String data = new EventJson(name, uniqueId, properties, timestamp).toString();
            IALogger.logDebug("Event JSON: " + data);

            values = new ContentValues();
            values.put("data", data);
            values.put("topic_id", topicId);
            values.put("timestamp", timestamp);
            long event_id = database.insert("event", null, values);
            IALogger.logDebug("sequenceId: " + event_id);

            // Commit transaction
            database.execSQL("COMMIT TRANSACTION");
        } catch (SQLiteException e) {
            IALogger.logError(e.getMessage());
            if (database != null) {
                database.execSQL("ROLLBACK");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null both when the table is empty, because the map is only created on the first row,
     * and on SQLException, so callers must treat null as no properties.
     */
    @Nullable
    public synchronized Map<String, String> getAllSessionProperties() {
        try {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT key, value FROM session_properties", null);
            cursor.moveToFirst();

            Map<String, String> properties = null;
            String key;
            String value;
            while (!cursor.isAfterLast()) {
                if (properties == null) {
                    properties = new HashMap<>();
                }
                key = cursor.getString(0);
                value = cursor.getString(1);
                properties.put(key, value);
                cursor.moveToNext();
            }
            cursor.close();
            return properties;
        } catch (SQLException e) {
            IALogger.logError(e.getMessage());
            return null;
        }

    }

    /**
     * Events are joined to their topic, ordered by timestamp and grouped by topic name; both lists
     * grow in the same step, so index i of each refers to one row. Example: rows (a, e1, 5), (b,
     * e2, 6), (a, e3, 7) give a to [e1, e3] and [5, 7], b to [e2] and [6]. An empty table yields
     * two empty maps; null comes only from SQLException.
     */
    @Nullable
    public IAIntuitIntegrationDatabaseEventResponse getAllEvents() {
        Cursor cursor;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT a.name, b.data, b.id FROM topic a, event b where a.id = b.topic_id ORDER BY b.timestamp ASC", null);
            cursor.moveToFirst();

            // Values are typed as Object, so readers cast them back to List<String> and
            // List<Long>.
            Map<String, Object> eventsByTopicName = new HashMap<>();
            Map<String, Object> eventIdsByTopicName = new HashMap<>();
            List<String> events;
            List<Long> eventIds;
            String topicName;
            String data;
            long id;
            while (!cursor.isAfterLast()) {
                topicName = cursor.getString(0);
                data = cursor.getString(1);
                id = cursor.getLong(2);

                events = (List<String>) eventsByTopicName.get(topicName);
                if (events == null) {
                    events = new ArrayList<>();
                    eventsByTopicName.put(topicName, events);
                }

                eventIds = (List<Long>) eventIdsByTopicName.get(topicName);
                if (eventIds == null) {
                    eventIds = new ArrayList<>();
                    eventIdsByTopicName.put(topicName, eventIds);
                }

                events.add(data);
                eventIds.add(id);
                cursor.moveToNext();
            }

            cursor.close();
            return new IAIntuitIntegrationDatabaseEventResponse(eventsByTopicName, eventIdsByTopicName);
        } catch (SQLException e) {
            IALogger.logError(e.getMessage());
            return null;
        }
    }

    public long getEventCount() {
        // Uses the same join as getAllEvents, so the count equals the number of rows getAllEvents
        // would return.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT a.name, b.data, b.id FROM topic a, event b where a.id = b.topic_id ORDER BY b.timestamp ASC", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Each id is deleted by its own statement outside an explicit transaction; ids no longer
     * present delete nothing.
     */
    public synchronized void deleteEventsById(List<Long> ids) {
        SQLiteDatabase database = getWritableDatabase();
        for (Long id : ids) {
            database.delete("event", "id = ?",  new String[] { id.toString() });
            IALogger.logDebug("Deleted event id = " + id);
        }
    }

    /**
     * JSON event body built at construction; the properties key appears only when the map is
     * non-null. A failed put is logged and the object keeps the keys added before it.
     */
    public class EventJson extends JSONObject {

        public EventJson(String name, String uniqueId, Map<String, Object> properties, long timestamp){
            try {
                put("name", name);
                put("uniqueId", uniqueId);
                put("timestamp", timestamp);
                if (properties != null)  {
                    putOpt("properties", new JSONObject(properties));
                }
            } catch (JSONException e) {
                IALogger.logError(e.getMessage());
            }
        }
    }
}
