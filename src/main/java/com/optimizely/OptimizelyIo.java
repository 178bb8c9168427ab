/*
 * Builds a second Optimizely object for background I/O, kept in instance2 and created lazily on
 * first getInstance. The constructor wires the shared data store into the time-series events,
 * events and log managers, sets up bucketing data and integration dispatch, and settles an OkHttp
 * client. It then reads the project id and the network-dump and verbose flags from storage. The
 * logging and goal-tracking overrides do no work themselves: they forward to the inherited
 * instance only when it exists and the start state is STARTED, and otherwise drop the call.
 */
package com.optimizely;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Core.OptimizelyBucketing;
import com.optimizely.Core.OptimizelyData;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.LogAndEvent.OptimizelyDataStore;
import com.optimizely.LogAndEvent.OptimizelyEventsManager;
import com.optimizely.LogAndEvent.OptimizelyLogManager;
import com.optimizely.LogAndEvent.OptimizelyTimeSeriesEventsManager;
import com.optimizely.Network.LoggingInterceptor;
import com.optimizely.integration.IntegrationEventsDispatcher;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OptimizelyIo extends Optimizely {
    /**
     * Lazily set singleton; nullable only until the first getInstance call.
     */
    @Nullable
    public static OptimizelyIo instance2;

    /**
     * Not synchronized; the context of the first call is the one kept, and later contexts are
     * ignored.
     */
    public static OptimizelyIo getInstance(@NonNull Context context) {
        if (instance2 == null) {
            instance2 = new OptimizelyIo(context);
        }

        return instance2;
    }

    public OptimizelyIo(@NonNull Context context) {
        currentContext = context;

        runningMode = OptimizelyRunningMode.NORMAL;
        startState = OptimizelyStartState.NOT_STARTED;

        // Built first because every manager below receives it and they must all share one store.
        dataStore = new OptimizelyDataStore(this);
        timeSeriesEventsManager = new OptimizelyTimeSeriesEventsManager(this, dataStore);
        eventsManager = new OptimizelyEventsManager(this, dataStore);

        integrationEventsDispatcher = new IntegrationEventsDispatcher(this);

        optimizelyData = new OptimizelyData(this,  new OptimizelyBucketing(this) );
        logManager = new OptimizelyLogManager(this, dataStore);

        // Keeps any client already on the inherited field; otherwise builds one preferring HTTP/2
        // with HTTP/1.1 as fallback.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                    .build();
        }
        // newBuilder copies the current client's setup, so adding the interceptor keeps the
        // protocol list.
        if (OptimizelyStorageFactory.getStorageInstance(context).getBoolean("com.optimizely.DUMP_NETWORK")) {
            httpClient = httpClient.newBuilder().addInterceptor(new LoggingInterceptor()).build();
        }

        // An absent project id becomes the empty string rather than null.
        projectId = OptimizelyStorageFactory.getStorageInstance(context).getString("com.optimizely.PROJECT_ID", "");
        verboseLogging = OptimizelyStorageFactory.getStorageInstance(context).getBoolean("com.optimizely.VERBOSE_LOGGING");
    }

    /**
     * getInstance runs first, so the constructor may already have built its default client; this
     * then replaces it, and null is accepted.
     */
    public static void setIoHttpClient(@NonNull final Context context, @Nullable final OkHttpClient httpClient) {
        getInstance(context).httpClient = httpClient;
    }

    @Override
    public void verboseLog(@NonNull String tag, @NonNull String message, @NonNull Object... args) {
        // Before start, or with no instance, log lines are dropped rather than queued.
        if ((instance != null) && (getStartState() == OptimizelyStartState.STARTED)) {
            instance.verboseLog(tag, message, args);
        }
    }

    @Override
    public void verboseLog(boolean interceptOnlyIfVerboseOn, @NonNull String tag, @NonNull String message, @NonNull Object... args) {
        if ((instance != null) && (getStartState() == OptimizelyStartState.STARTED)) {
            instance.verboseLog(interceptOnlyIfVerboseOn, tag, message, args);
        }
    }

    @Override
    public void errorInComponent(boolean shouldStoreForDebugging, @NonNull String component, @NonNull String errorType, @NonNull String errorDetail, @NonNull Object... args) {
        if ((instance != null) && (getStartState() == OptimizelyStartState.STARTED)) {
            instance.errorInComponent(shouldStoreForDebugging, component, errorType, errorDetail, args);
        }
    }

    @Override
    public void trackGoal(@NonNull String goal, @NonNull String debugText, @NonNull Object... args) {
        if ((instance != null) && (getStartState() == OptimizelyStartState.STARTED)) {
            instance.trackGoal(goal, debugText, args);
        }
    }

}
