// Stand-in for the Optimizely SDK's event store: a SQLite table in the app's databases that keeps events, time-series
// events and logs until OptlyIoService flushes them. shutdown() closes it; the next use opens it again.
package com.optimizely.LogAndEvent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.List;

public class OptimizelyDataStore {
    public static final String EVENT = "event";
    public static final String TS_EVENT = "ts_event";
    public static final String LOG = "log";

    public final Optimizely optimizely;
    public SQLiteOpenHelper helper;

    public OptimizelyDataStore(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public synchronized SQLiteDatabase database() {
        if (helper == null) {
            Context context = optimizely.getCurrentContext();
            helper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    "optimizely_events.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, body TEXT NOT NULL)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public synchronized long store(String kind, String body) {
        if (body == null) return -1;
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("body", body);
        return database().insert("items", null, values);
    }

    public synchronized List<Pair<Long, String>> pending(String kind) {
        List<Pair<Long, String>> items = new ArrayList<>();
        try (Cursor cursor = database().query("items", new String[]{"id", "body"}, "kind = ?", new String[]{kind}, null, null, "id")) {
            while (cursor.moveToNext()) {
                items.add(new Pair<>(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return items;
    }

    public synchronized long delete(String kind, List<Long> ids) {
        long deleted = 0;
        for (Long id : ids) {
            deleted += database().delete("items", "id = ? AND kind = ?", new String[]{String.valueOf(id), kind});
        }
        return deleted;
    }

    public long storeEvent(String json) {
        return store(EVENT, json);
    }

    public long storeTimeSeriesEvent(String json) {
        return store(TS_EVENT, json);
    }

    public long storeLog(String json) {
        return store(LOG, json);
    }

    public List<Pair<Long, String>> getPendingEvents() {
        return pending(EVENT);
    }

    public long deleteEvents(List<Long> ids) {
        return delete(EVENT, ids);
    }

    public List<Pair<Long, String>> getPendingTimeSeriesEvents() {
        return pending(TS_EVENT);
    }

    public long deleteTimeSeriesEvents(List<Long> ids) {
        return delete(TS_EVENT, ids);
    }

    public synchronized void shutdown() {
        if (helper != null) helper.close();
    }
}
