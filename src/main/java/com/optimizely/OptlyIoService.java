/*
 * IntentService that carries storage and flush work for events, time-series events and logs.
 * Static factories build explicit intents naming this service, with an action and, for the store
 * actions, a string extra; each returns null when the context or payload is null, so callers must
 * check before starting the service. onCreate builds an IntentHandler from the OptimizelyIo
 * singleton and the AlarmManager. Each intent then runs on the IntentService worker thread and is
 * handed to that handler. onDestroy shuts down the handler's data store.
 */
package com.optimizely;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.CountDownLatch;

public class OptlyIoService extends IntentService {
    /**
     * The flush actions are written as literals in their factory methods rather than as constants
     * here.
     */
    public static final String ACTION_SCHEDULE = "com.optimizely.io.action.SCHEDULE";
    public static final String ACTION_STORE_EVENT = "com.optimizely.io.action.STORE_EVENT";
    public static final String ACTION_STORE_TS_EVENT = "com.optimizely.io.action.STORE_TS_EVENT";
    public static final String ACTION_STORE_LOG = "com.optimizely.io.action.STORE_LOG";

    /**
     * One distinct integer per flush kind: events, time-series events and logs.
     */
    public static final int FLUSH_EVENTS_REQUEST_CODE = 1;
    public static final int FLUSH_TS_EVENTS_REQUEST_CODE = 2;
    public static final int FLUSH_LOGS_REQUEST_CODE = 3;

    @Nullable
    public static CountDownLatch intentLatch;
    @Nullable
    public IntentHandler intentHandler;

    @Nullable
    public static Intent getScheduleIntent(@Nullable final Context context) {
        if (context == null) {
            return null;
        }

        final Intent intent = new Intent(context, OptlyIoService.class);
        intent.setAction(ACTION_SCHEDULE);

        return intent;
    }

    @Nullable
    public static Intent getStoreEventIntent(@Nullable Context context, @Nullable final String event) {
        if (context == null) {
            return null;
        }

        // A null payload yields no intent, so nothing empty is ever queued for storage.
        if (event == null) {
            return null;
        }

        Intent intent = new Intent(context, OptlyIoService.class);
        intent.setAction(ACTION_STORE_EVENT);
        intent.putExtra("com.optimizely.io.extra.EVENT", event);

        return intent;
    }

    @Nullable
    public static Intent getStoreTsEventIntent(@Nullable Context context, @Nullable final String tsEvent) {
        if (context == null) {
            return null;
        }

        if (tsEvent == null) {
            return null;
        }

        Intent intent = new Intent(context, OptlyIoService.class);
        intent.setAction(ACTION_STORE_TS_EVENT);
        intent.putExtra("com.optimizely.io.extra.TS_EVENT", tsEvent);

        return intent;
    }

    @Nullable
    public static Intent getFlushEventsIntent(@Nullable Context context) {
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, OptlyIoService.class);
        intent.setAction("com.optimizely.io.action.FLUSH_EVENTS");

        return intent;
    }

    @Nullable
    public static Intent getFlushTsEventsIntent(@Nullable Context context) {
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, OptlyIoService.class);
        intent.setAction("com.optimizely.io.action.FLUSH_TS_EVENTS");

        return intent;
    }

    @Nullable
    public static Intent getStoreLogIntent(@Nullable Context context, @Nullable final String log) {
        if (context == null) {
            return null;
        }

        if (log == null) {
            return null;
        }

        Intent intent = new Intent(context, OptlyIoService.class);
        intent.setAction(ACTION_STORE_LOG);
        intent.putExtra("com.optimizely.io.extra.LOG", log);

        return intent;
    }

    @Nullable
    public static Intent getFlushLogsIntent(@Nullable Context context) {
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, OptlyIoService.class);
        intent.setAction("com.optimizely.io.action.FLUSH_LOGS");

        return intent;
    }

    public OptlyIoService() {
        // IntentService uses this name for its worker thread.
        super(OptlyIoService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final Context context = this;
        // Creates the OptimizelyIo singleton if no earlier caller has.
        final OptimizelyIo optly = OptimizelyIo.getInstance(context);
        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        intentHandler = new IntentHandler(context, optly, alarmManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guards against onDestroy arriving without a successful onCreate.
        if (intentHandler != null) {
            intentHandler.shutdownDataStore();
        }
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Intents arriving before the handler exists are skipped.
        if (intent != null && intentHandler != null) {
            intentHandler.handleIntent(intent);
        }

        // Counted down even when the intent was null or skipped, so one count always matches one
        // delivered call.
        if (intentLatch != null) {
            intentLatch.countDown();
        }
    }

    public void verboseLog(@NonNull String tag, @NonNull String message, @NonNull Object... args) {
        // Passes false, so the call is not limited to verbose mode.
        verboseLog(false, tag, message, args);
    }

    public void verboseLog(boolean interceptOnlyIfVerboseOn, @NonNull String tag, @NonNull String message, @NonNull Object... args) {
        // Logging through the main Optimizely instance happens only once it has started; earlier
        // messages are discarded.
        if (Optimizely.getStartState().equals(Optimizely.OptimizelyStartState.STARTED)) {
            Optimizely.getInstance().verboseLog(interceptOnlyIfVerboseOn, tag, message, args);
        }
    }
}
