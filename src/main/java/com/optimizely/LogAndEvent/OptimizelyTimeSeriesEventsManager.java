/*
 * Records SDK health metrics and sends them in batches. buildTsEventIntent wraps a metric, and
 * optionally a timer value, into a small JSON string inside an intent from
 * OptlyIoService.getStoreTsEventIntent; flushEvents later reads pending (id, json) pairs from the
 * data store, sendPendingEvents sorts them into counted meters and named timers, batchEvents wraps
 * those with device tags and the user id, and postBatch posts the result and deletes the stored
 * rows only on a 2xx answer.
 */
package com.optimizely.LogAndEvent;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.google.gson.Gson;
import com.optimizely.Build;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.Optimizely;
import com.optimizely.OptlyIoService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyTimeSeriesEventsManager {

    //============ Enums ============//

    public enum OptimizelyTimeSeriesMetric {
        /**
         * Each constant's eventName is the string written into the "metric" field, so changing
         * that string changes what the server receives.
         */
        START_FAILED("StartTimedOut"),
        NO_RUNNING_EXP("NoRunningExp"),
        START_SUCCESS("StartSuccess"),
        VISITOR_EVENT("VisitorEvent"),
        EXPERIMENT_ACTIVATED("ExperimentActivated"),
        WAIT_FOR_DATA_FILE("WaitForDataFile"),
        ERROR_OCCURRED("ErrorOccurred"),
        LOCK_CONFLICT("ExperimentLockConflict");

        @NonNull
        public final String eventName;

        OptimizelyTimeSeriesMetric(@NonNull String eventName) {
            this.eventName = eventName;
        }

        @NonNull
        @Override public String toString() {
            return eventName;
        }
    }

    //============ Custom Properties ============//

    @NonNull public final Optimizely optimizely;
    @NonNull public final String eventsUrl;
    @NonNull public final OptimizelyDataStore dataStore;

    /**
     * One Gson instance shared by all managers, used to turn custom tags and visited experiments
     * into JSON strings.
     */
    @NonNull public final static Gson gson = new Gson();

    //============ Default Methods ============//

    public OptimizelyTimeSeriesEventsManager(@NonNull Optimizely optimizely,
                                             @NonNull OptimizelyDataStore dataStore) {
        this.optimizely = optimizely;
        this.dataStore = dataStore;

        this.eventsUrl = "https://events.mobile.optimizely.com/";
    }

    //============ Event Send Methods ============//

    @Nullable
    public Intent buildTsEventIntent(@NonNull OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric metric) {
        // The payload is just the metric, e.g. {"metric":"StartSuccess"}; having no "timer" key is
        // what later marks it as a counter.
        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("metric", metric.toString());
            return OptlyIoService.getStoreTsEventIntent(optimizely.getCurrentContext(), eventValue.toString());
        } catch (JSONException e) {
            optimizely.errorInComponent(false, OptimizelyTimeSeriesEventsManager.class.getSimpleName(), JSONException.class.getSimpleName(), "Error building ts event json");
        }
        return null;
    }

    @Nullable
    public Intent buildTsEventIntent(@NonNull OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric metric, long timerTime) {
        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("metric", metric.toString());
            // The "timer" key makes sendPendingEvents treat this as a timing sample, e.g.
            // {"metric":"WaitForDataFile","timer":120}.
            eventValue.put("timer", timerTime);
            return OptlyIoService.getStoreTsEventIntent(optimizely.getCurrentContext(), eventValue.toString());
        } catch (JSONException e) {
            optimizely.errorInComponent(false, OptimizelyTimeSeriesEventsManager.class.getSimpleName(), JSONException.class.getSimpleName(), "Error building ts event json");
        }
        return null;
    }

    //============ Batch methods ============//

    public void postBatch(String json, List<Long> batchEventIds) throws IOException {
        OkHttpClient okHttpClient = optimizely.getHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(eventsUrl)
                .post(body)
                .build();
        Response response = okHttpClient.newCall(request).execute();

        // A null response counts as a failed status, so the events stay stored.
        int httpStatus = 400;
        if (response != null) {
            httpStatus = response.code();
            response.close();
        }

        // Only a 2xx status deletes the batch's rows; on any other status the rows remain for the
        // next flush and no exception is thrown, so flushEvents still returns true.
        if (httpStatus >= 200 && httpStatus < 300) {
            dataStore.deleteTimeSeriesEvents(batchEventIds);
        } else {
            optimizely.verboseLog(true, OptimizelyTimeSeriesEventsManager.class.getSimpleName(),
                    "Error sending log to server. Got status code %1$d", httpStatus);
        }
    }

    public boolean flushEvents() {
        // An empty list skips the network call and still returns true.
        List<Pair<Long, String>> timeSeriesEvents = dataStore.getPendingTimeSeriesEvents();
        try {
            if (timeSeriesEvents.size() > 0) {
                sendPendingEvents(timeSeriesEvents);
            }
            return true;
        } catch (JSONException e) {
            optimizely.verboseLog(true, OptimizelyTimeSeriesEventsManager.class.getSimpleName(),
                    "Error converting to JSON", new Object[0]);
            return false;
        } catch (ParseException e) {
            optimizely.verboseLog(true, OptimizelyTimeSeriesEventsManager.class.getSimpleName(),
                    "Error parsing server response; %1$s", new Object[]{e.getLocalizedMessage()});
            return false;
        } catch (IOException e) {
            optimizely.verboseLog(true, OptimizelyTimeSeriesEventsManager.class.getSimpleName(),
                    "Error reading server response; %1$s", new Object[]{e.getLocalizedMessage()});
            return false;
        }
    }

    public final void sendPendingEvents(@NonNull List<Pair<Long, String>> events) throws JSONException, IOException {
        JSONArray increments = new JSONArray();
        JSONObject timers = new JSONObject();

        List<Long> batchEventIndexes = new ArrayList<>();

        // Events are sorted by shape: those with a "timer" go into the timers object keyed by
        // metric, the rest are appended to the meters array. For example {"metric":"StartSuccess"}
        // twice plus {"metric":"WaitForDataFile","timer":120} give meters
        // ["StartSuccess","StartSuccess"] and timers {"WaitForDataFile":120}; a second timer for
        // the same metric overwrites the first.
        for (Pair<Long, String> pair : events) {
            String event = pair.second;
            try {
                JSONObject eventJson = new JSONObject(event);
                if (eventJson.has("timer")) {
                    timers.put(eventJson.getString("metric"), eventJson.getLong("timer"));
                } else {
                    increments.put(eventJson.getString("metric"));
                }
            } catch (JSONException e) {
                optimizely.errorInComponent(false, OptimizelyTimeSeriesEventsManager.class.getSimpleName(),
                        JSONArray.class.getSimpleName(), "Error parsing json for ts event %s", event);
            }

            // The id is recorded even when its JSON failed to parse, so a malformed row is deleted
            // along with the rest once the batch is accepted.
            batchEventIndexes.add(pair.first);
        }

        // postBatch runs even if every event failed to parse, sending empty meters and timers.
        postBatch(batchEvents(increments, timers), batchEventIndexes);
    }

    //============ Generate JSON ============//

    public String batchEvents(@NonNull JSONArray increments, @NonNull JSONObject timers) throws JSONException {
        // The body nests meters, timers, tags and user under a single "param1" key of the root
        // object.
        JSONObject rootJson = new JSONObject();

        JSONObject batchEvent = new JSONObject();
        batchEvent.put("meters", increments);
        batchEvent.put("timers", timers);
        batchEvent.put("tags", buildTags());
        batchEvent.put("user", optimizely.getRandomUserId(optimizely.getCurrentContext()));
        rootJson.put("param1", batchEvent);

        return rootJson.toString();
    }

    @NonNull
    public final JSONObject buildTags() {
        Context context = optimizely.getCurrentContext();
        JSONObject tags = new JSONObject();
        try {
            tags.put("android_version", OptimizelyUtils.androidVersion());
            tags.put("bundle_identifier", OptimizelyUtils.applicationName(context));
            tags.put("code_revision", optimizely.getOptimizelyData().getCodeRevision());
            // Custom tags and visited experiments are stored as JSON-encoded strings inside the
            // tags object, not as nested objects.
            tags.put("custom_tags", gson.toJson(optimizely.getOptimizelyData().getCustomTags()));
            tags.put("device", OptimizelyUtils.deviceModel());
            tags.put("is_appstore", OptimizelyUtils.isAppStoreApp(context));
            tags.put("project_id", optimizely.getProjectId());
            tags.put("sdk_version", Build.sdkVersion());
            tags.put("experiments", gson.toJson(Optimizely.getVisitedExperiments()));
        } catch (JSONException e) {
            // A failure here only prints the stack trace; the tags collected before it are still
            // returned, so the batch goes out with partial tags.
            e.printStackTrace();
        }
        return tags;
    }

    //============ Accessors ============//

    @NonNull public OptimizelyDataStore getDataStore() {
        return dataStore;
    }

}
