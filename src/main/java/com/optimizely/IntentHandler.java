/*
 * Acts on background-service intents by their action string. The SCHEDULE action builds three
 * (request code, intent) pairs for flushing events, time-series events and logs, and registers
 * each as a daily inexact repeating alarm. FLUSH actions hand off to the matching manager from
 * optimizelyIo. STORE actions read one string extra and write it to the data store, logging only
 * when the returned id is positive. The context, optimizelyIo and alarm manager are given once in
 * the constructor and shared by all handling.
 */
package com.optimizely;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.optimizely.LogAndEvent.OptimizelyDataStore;
import com.optimizely.LogAndEvent.OptimizelyEventsManager;
import com.optimizely.LogAndEvent.OptimizelyLogManager;
import com.optimizely.LogAndEvent.OptimizelyTimeSeriesEventsManager;

import java.util.ArrayList;
import java.util.List;

public class IntentHandler {
    @NonNull
    public Context context;
    @NonNull
    public OptimizelyIo optimizelyIo;
    @NonNull
    public AlarmManager alarmManager;

    public IntentHandler(@NonNull Context context, @NonNull OptimizelyIo optimizelyIo, @NonNull AlarmManager alarmManager) {
        this.context = context;
        this.optimizelyIo = optimizelyIo;
        this.alarmManager = alarmManager;
    }

    /**
     * Uses its alarmManager and context parameters, not the fields, so callers may schedule
     * through other instances.
     */
    public void scheduleAll(@NonNull List<Pair<Integer, Intent>> intents, @NonNull AlarmManager alarmManager, @NonNull Context context) {
        // 1 day in milliseconds
        long dayMillis = 86400000;
        // In each pair, first is the PendingIntent request code and second is the intent to fire.
        for (Pair<Integer, Intent> pair : intents)
            scheduleRepeatingIntent(context, alarmManager, dayMillis, pair.second, pair.first);
    }

    public void storeLogFromIntent(@NonNull OptimizelyDataStore dataStore, @NonNull String logMessage) {
        long logId = dataStore.storeLog(logMessage);
        // Ids of zero or below are not logged; nothing else is done with them.
        if (logId > 0)
            optimizelyIo.verboseLog(OptlyIoService.class.getSimpleName(), "Stored log with id %d", logId);
    }

    public void storeTimeSeriesFromIntent(@NonNull OptimizelyDataStore dataStore, @NonNull String eventData) {
        long id = dataStore.storeTimeSeriesEvent(eventData);
        if (id > 0)
            optimizelyIo.verboseLog(OptlyIoService.class.getSimpleName(), "Stored ts event with id %d", id);
    }

    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        optimizelyIo.verboseLog(false, "Optimizely Logging", "Handling intent with action: %s", action);
        // A switch on a String throws NullPointerException for a null action, and an unmatched
        // action falls through with no effect beyond the log line above.
        switch (action) {
            case "com.optimizely.io.action.SCHEDULE": {
                List<Pair<Integer, Intent>> intents = new ArrayList<>();
                // Each of the three alarms gets its own request code (1, 2, 3), so their
                // PendingIntents stay distinct. Handling SCHEDULE again replaces each alarm
                // instead of adding another, because AlarmManager cancels any alarm for an equal
                // PendingIntent before setting it.
                intents.add(new Pair<>(1, OptlyIoService.getFlushEventsIntent(context)));
                intents.add(new Pair<>(2, OptlyIoService.getFlushTsEventsIntent(context)));
                intents.add(new Pair<>(3, OptlyIoService.getFlushLogsIntent(context)));
                scheduleAll(intents, alarmManager, context);
                break;
            }
            case "com.optimizely.io.action.FLUSH_EVENTS":
                flushEvents(optimizelyIo.getOptimizelyEventsManager());
                break;
            case "com.optimizely.io.action.FLUSH_TS_EVENTS":
                flushTimeSeriesEvents(optimizelyIo.getOptimizelyTimeSeriesEventManager());
                break;
            case "com.optimizely.io.action.FLUSH_LOGS":
                flushLogs(optimizelyIo.getLogManager());
                break;
            case "com.optimizely.io.action.STORE_EVENT": {
                // getStringExtra returns null when the extra is absent, and that null is passed on
                // to the data store unchanged.
                String eventData = intent.getStringExtra("com.optimizely.io.extra.EVENT");
                storeEventFromIntent(optimizelyIo.getDataStore(), eventData);
                break;
            }
            case "com.optimizely.io.action.STORE_TS_EVENT": {
                String eventData = intent.getStringExtra("com.optimizely.io.extra.TS_EVENT");
                storeTimeSeriesFromIntent(optimizelyIo.getDataStore(), eventData);
                break;
            }
            case "com.optimizely.io.action.STORE_LOG": {
                String logMessage = intent.getStringExtra("com.optimizely.io.extra.LOG");
                storeLogFromIntent(optimizelyIo.getDataStore(), logMessage);
                break;
            }

        }
    }

    public final void scheduleRepeatingIntent(@NonNull Context context, @NonNull AlarmManager alarmManager, long timeInMillis, @NonNull Intent intent, int requestCode) {
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent but replaces its extras with those
        // of this intent.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // timeInMillis is both the first trigger time on the since-boot clock and the repeat
        // interval. For example, on a device up for 30 hours, the 24-hour first trigger is already
        // past, so the alarm fires soon and then about every 24 hours. The WAKEUP type wakes the
        // device for it.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                timeInMillis,
                timeInMillis,
                pendingIntent);
    }

    public void flushEvents(@NonNull OptimizelyEventsManager manager) {
        manager.flushEvents();
    }

    public void flushLogs(@NonNull OptimizelyLogManager manager) {
        manager.flushLogs();
    }

    public void flushTimeSeriesEvents(@NonNull OptimizelyTimeSeriesEventsManager manager) {
        // Time-series events use the same flushEvents method name on their own manager type.
        manager.flushEvents();
    }

    public void storeEventFromIntent(@NonNull OptimizelyDataStore dataStore, @NonNull String eventData) {
        long eventId = dataStore.storeEvent(eventData);
        if (eventId > 0)
            optimizelyIo.verboseLog(OptlyIoService.class.getSimpleName(), "Stored event with id %d", eventId);
    }

    public void shutdownDataStore() {
        optimizelyIo.getDataStore().shutdown();
    }
}
