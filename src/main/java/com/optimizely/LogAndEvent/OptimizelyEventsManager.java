/*
 * Builds Android service intents that carry experiment analytics events (custom, revenue, tap,
 * view, session and visitor) and uploads stored events to the project's log server. The goal-based
 * builders look up a goal with goalsData, which in turn requires an active experiment via
 * hasActiveExperiment, then wrap the event JSON in a store intent from OptlyIoService. Session
 * timing is kept by a shared stopwatch: startSession starts or restarts it and cancels any pending
 * session-end task, while dispatchSessionEvent posts that task on a dedicated handler thread to
 * run after sessionTimeout. flushEvents reads pending (key, JSON) pairs from the data store, and
 * sendEvents sends each one as a query-string request, deleting those the server accepts.
 */
package com.optimizely.LogAndEvent;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.LogAndEvent.Data.OptimizelyEvent;
import com.optimizely.LogAndEvent.Data.OptimizelyRevenueEvent;
import com.optimizely.LogAndEvent.Data.OptimizelyVisitorEvent;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyRunningMode;
import com.optimizely.OptlyIoService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyEventsManager {
    @NonNull
    public final Optimizely optimizely;
    @NonNull public final OptimizelyDataStore dataStore;
    /**
     * Runs delayed session-end tasks posted through handler, so those tasks start services off the
     * caller's thread.
     */
    @NonNull public final HandlerThread dispatchThread = new HandlerThread("Events Dispatch");
    @NonNull public final Handler handler;
    /**
     * Holds the most recent task posted by dispatchSessionEvent so that startSession can remove it
     * from handler.
     */
    @Nullable public Runnable sessionEndTask;
    
    // MARK - Initialization
    public OptimizelyEventsManager(@NonNull Optimizely optimizely, @NonNull OptimizelyDataStore dataStore) {
        this.optimizely = optimizely;
        this.dataStore = dataStore;
        // The thread must be started before getLooper is called, since getLooper only returns a
        // looper for a live thread.
        this.dispatchThread.start();
        this.handler = new Handler(this.dispatchThread.getLooper());
        // Assigns the stopwatch field declared further down the class; getStopwatch and the
        // session methods rely on it being set here.
        this.stopwatch = new AndroidStopwatch(this.optimizely);
    }

    // MARK - Build Event Intents
    @Nullable
    public Intent buildCustomEventIntent(@Nullable String customEventDescription, @Nullable OptimizelyGoal goal) {
        // A null description or goal returns null without logging anything.
        if (customEventDescription == null) {
            return null;
        }

        if (goal == null) {
            return null;
        }

        // In edit mode the conversion is only reported through trackGoal, and control falls
        // through to return null.
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            optimizely.trackGoal("OptimizelyEventsManager", "Custom event triggered with description %1$s", customEventDescription);
        } else {
            if (goal.getId() != null) {
                OptimizelyEvent eventJSON = new OptimizelyEvent(optimizely, Long.toString(goal.getId()), customEventDescription);
                optimizely.trackGoal("OptimizelyEventsManager", "Custom event conversion with description %1$s", customEventDescription);
                optimizely.getIntegrationEventsDispatcher().sendGoalTriggeredEvent(String.format("Custom Event: %s", customEventDescription), eventJSON.getAffectedExperimentData());
                
                // No network call happens here; the returned intent carries the event JSON for
                // OptlyIoService to store.
                return OptlyIoService.getStoreEventIntent(optimizely.getCurrentContext(), eventJSON.getJSON());

            } else {
                optimizely.verboseLog("OptimizelyEventsManager", "Warning: a custom event has been fired (%1$s) but is not attached to any experiments. " +
                        "In order to track this event, make sure that there is an experiment that will track it as a goal.", customEventDescription);
            }
        }
        return null;
    }

    @Nullable
    public Intent buildRevenueEventIntent(int revenue, String customEventName) {
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            optimizely.trackGoal("OptimizelyEventsManager", "Revenue goal triggered with revenue $%d", revenue);
        } else {
            // With a null element id, goalsData decides on the first REVENUE goal in the list:
            // that goal is returned if it has an active experiment, and null otherwise, even when
            // a later revenue goal is active.
            OptimizelyGoal goal = goalsData(null, OptimizelyEventType.REVENUE);

            if (goal != null && goal.getId() != null) {
                // A null or empty name falls back to the enum's string, "REVENUE".
                if (customEventName == null || customEventName.equals("")) {
                    customEventName = OptimizelyEventType.REVENUE.toString();
                }

                OptimizelyEvent eventJSON = new OptimizelyRevenueEvent(optimizely, Long.toString(goal.getId()), customEventName, revenue);
                optimizely.trackGoal("OptimizelyEventsManager", "Revenue goal conversion with revenue %d", revenue);
                optimizely.getIntegrationEventsDispatcher().sendGoalTriggeredEvent(String.format("Revenue: %d", revenue), eventJSON.getAffectedExperimentData());
                
                return OptlyIoService.getStoreEventIntent(optimizely.getCurrentContext(), eventJSON.getJSON());
            } else {
                optimizely.verboseLog(true, "OptimizelyEventsManager", "Warning: a revenue goal has been fired but no revenue goal was specified for this project. " +
                        "In order to track this event, make sure that there is an experiment that will track it as a goal.");
            }
        }
        return null;
    }

    @Nullable
    public Intent buildTapEventIntent(OptimizelyGoal goal) {
        // Unlike the custom and revenue builders, edit mode returns null here without calling
        // trackGoal.
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            return null;
        }

        // The tap goal comes from the caller and is not checked against goalsData or for an active
        // experiment.
        if (goal != null && goal.getId() != null) {
            OptimizelyEvent event = new OptimizelyEvent(optimizely, Long.toString(goal.getId()), goal.getEvent());
            optimizely.trackGoal("OptimizelyEventsManager", "Touch event conversion with description: %1$s", goal.getEvent());
            optimizely.getIntegrationEventsDispatcher().sendGoalTriggeredEvent(String.format("Touch Event: %s", goal.getEvent()), event.getAffectedExperimentData());
            return OptlyIoService.getStoreEventIntent(optimizely.getCurrentContext(), event.getJSON());
        }
        return null;
    }   

    @Nullable
    public Intent buildViewEventIntent(@NonNull final String viewDescription) {
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            return null;
        }

        // Only the first MOBILE_VIEW goal whose element ids contain the description is considered;
        // if none of its experiments is active, null is returned.
        OptimizelyGoal goal = goalsData(viewDescription, OptimizelyEventType.MOBILE_VIEW);

        if (goal != null && goal.getId() != null) {
            OptimizelyEvent event = new OptimizelyEvent(optimizely, Long.toString(goal.getId()), goal.getEvent());
            optimizely.trackGoal("OptimizelyEventsManager", "View event conversion with description: %1$s", goal.getEvent());
            optimizely.getIntegrationEventsDispatcher().sendGoalTriggeredEvent(String.format("View Event: %s", goal.getEvent()), event.getAffectedExperimentData());
            return OptlyIoService.getStoreEventIntent(optimizely.getCurrentContext(), event.getJSON());
        }
        return null;
    }

    /**
     * If startSession runs before sessionTimeout elapses, it removes this task and the given
     * intents are never started.
     */
    public void dispatchSessionEvent(final Intent... events) {
        sessionEndTask = new Runnable() {
            @Override
            public void run() {
                optimizely.verboseLog("OptimizelyEventsManager", "Session ended event");
                for (Intent event : events) {
                    optimizely.getCurrentContext().startService(event);
                }
            }
        };
        // The delay is read when the task is posted, so changing sessionTimeout later does not
        // affect a task already queued.
        handler.postDelayed(sessionEndTask, sessionTimeout);
        
    }

    /**
     * In milliseconds (30 × 1000 = 30,000 ms); startSession uses the same value to decide whether
     * a gap starts a new session.
     */
    public long sessionTimeout = 30 * 1000;

    public Intent endSession() {
        // Returns null in any running mode other than NORMAL, before the stopwatch is touched.
        if (Optimizely.getRunningMode() != OptimizelyRunningMode.NORMAL) {
            return null;
        }

        // Stopping first closes the current split, so the session event built from the stopwatch
        // covers time up to this call.
        stopwatch.stop();
        OptimizelyGoal goal = goalsData(null, OptimizelyEventType.MOBILE_SESSION);
        if (goal != null) {
            try {
                // newSessionEvent throws when the stopwatch has no valid split or start timestamp;
                // each case is logged and null is returned.
                OptimizelyEvent event = stopwatch.newSessionEvent(goal.getId());
                return OptlyIoService.getStoreEventIntent(optimizely.getCurrentContext(), event.getJSON());
            } catch (Stopwatch.InvalidSplitException e) {
                optimizely.verboseLog(true, "OptimizelyEventsManager", "Stopwatch didn't have a valid session when getting snapshot");
            } catch (Stopwatch.InvalidStartTimestampException e) {
                optimizely.verboseLog(true, "OptimizelyEventsManager", "Stopwatch didn't have a valid session start timestamp when getting snapshot");
            }
        }
        return null;
    }

    public boolean flushEvents() {
        // Each pair holds the store key used for deletion and the event's JSON text.
        List<Pair<Long, String>> events = dataStore.getPendingEvents();

        try {
            // An empty list skips the network entirely and still counts as success.
            if (events.size() > 0) {
                sendEvents(events);
            }
            // Also true when some events got non-2xx responses, because sendEvents only logs
            // those; false is returned only when an IOException or ParseException escapes.
            return true;
        } catch (IOException ioException) {
            optimizely.verboseLog(true, "OptimizelyEventsManager", "Error receiving server response while sending event. Please check your network connection: " + ioException.getLocalizedMessage());
        } catch (ParseException parseException) {
            optimizely.verboseLog(true, "OptimizelyEventsManager", "Error parsing server response while sending event: " + parseException.getLocalizedMessage());
        }
        return false;
    }
    
    @NonNull public AndroidStopwatch stopwatch;
    // MARK - Activity Stopwatch
    @Nullable
    public Stopwatch getStopwatch() {
        return stopwatch;
    }
    
    @Nullable
    public Intent getVisitorEventIntent(@NonNull OptimizelyExperiment experiment) {
        // Unlike the goal-based builders, this one does not check the running mode.
        OptimizelyVisitorEvent event = new OptimizelyVisitorEvent(optimizely, experiment);
        return OptlyIoService.getStoreEventIntent(optimizely.getCurrentContext(), event.getJSON());
    }

    // MARK: Session events
    public void startSession() {
        if (Optimizely.getRunningMode() != OptimizelyRunningMode.NORMAL) {
            return;
        }

        // Restarts the stopwatch when it was never started or when the gap since the last split
        // ended exceeds sessionTimeout. Example: split ended at 100,000 ms, now 140,000 ms, gap
        // 40,000 > 30,000, so a new session begins; at 120,000 ms the gap is 20,000 and the
        // existing session continues.
        if (!stopwatch.isStarted()) {
            stopwatch.start();
        } else if (stopwatch.getRelativeTime() - stopwatch.getSplitEndRelativeTime() > sessionTimeout) { // new session
            stopwatch.start();
        }

        // Cancels a pending session-end task on every call, so resuming within the timeout keeps
        // the session open.
        handler.removeCallbacks(sessionEndTask);
    }

    /**
     * Each value's string is compared against OptimizelyGoal.getType() in goalsData, so the
     * strings must match the goal types in the project data.
     */
    public enum OptimizelyEventType {
        CUSTOM_EVENT("CUSTOM_EVENT"),
        MOBILE_TAP("MOBILE_TAP"),
        MOBILE_VIEW("MOBILE_VIEW"),
        REVENUE("REVENUE"),
        MOBILE_SESSION("MOBILE_SESSION");

        @NonNull public final String value;

        OptimizelyEventType(@NonNull final String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }
    }
    
    @Nullable
    public OptimizelyGoal goalsData(@Nullable final String elementIdOrEvent, @NonNull final OptimizelyEventType goalType) {
        // Goals are scanned in list order and the first goal that matches the type, and the
        // element id where one is needed, decides the result.
        final List<OptimizelyGoal> goals = optimizely.getOptimizelyData().getGoals();

        if (goals.isEmpty()) {
            return null;
        }

        final String goalString = goalType.toString();
        OptimizelyGoal returnGoal = null;

        findingGoal:
        for (OptimizelyGoal goal : goals) {
            // Skip goals of another type, and goals without element ids when a specific one is requested
            if (!goalString.equals(goal.getType()) || (elementIdOrEvent != null && goal.getElementIds().isEmpty())) {
                continue;
            }

            // returnGoal can only be set in the CUSTOM_EVENT branch, which ends the loop, so it is
            // still null wherever the other branches return it.
            switch (goalType) {
                case MOBILE_SESSION:
                case REVENUE:
                    // Session and revenue lookups pass a null element id, so goals with empty
                    // element ids are not skipped, and the first goal of the type settles the
                    // answer.
                    return hasActiveExperiment(goal, elementIdOrEvent) ? goal : returnGoal;
                case CUSTOM_EVENT:
                    // Only the first element id is compared; a match ends the search through the
                    // break below, yielding the goal if its experiment is active and null
                    // otherwise.
                    if (goal.getElementIds().get(0).equals(elementIdOrEvent)) {
                        if (hasActiveExperiment(goal, elementIdOrEvent)) {
                            returnGoal = goal;
                        }

                    } else {
                        continue findingGoal;
                    }
                    break findingGoal;
                case MOBILE_VIEW:
                case MOBILE_TAP:
                    // View and tap goals match if any of their element ids equals the requested
                    // one.
                    if (goal.getElementIds().contains(elementIdOrEvent)) {
                        return hasActiveExperiment(goal, elementIdOrEvent) ? goal : returnGoal;
                    } else {
                        continue findingGoal;
                    }
                default:
                    optimizely.verboseLog(true, "OptimizelyEventsManager",
                            "Tried to retrieve goals data for invalid type %s", goalString);
                    continue findingGoal;
            }
        }
        // Reached when no goal of the type matched, or after a custom-event match broke out of the
        // loop.
        return returnGoal;
    }

    /**
     * Returns true at the first referenced experiment that exists and is active; an empty
     * experiment id list yields false. Ids missing from the experiment map are logged as errors,
     * and inactive ones are logged verbosely; elementIdOrEvent is only used in that message.
     */
    public final boolean hasActiveExperiment(@NonNull final OptimizelyGoal goal, @Nullable final String elementIdOrEvent) {
        final Map<String, OptimizelyExperiment> experimentsById = optimizely.getOptimizelyData().getExperimentsById();
        boolean activeExperiment = false;
        for (String experimentId : goal.getExperimentIds()) {
            final OptimizelyExperiment experiment = experimentsById.get(experimentId);
            if (experiment != null && experiment.isActive()) {
                activeExperiment = true;
                break;
            } else if (experiment == null) {
                optimizely.verboseLog(true, "OptimizelyEventsManager",
                        "Received goal with non-existent experiment id %1$s", experimentId);
            } else {
                optimizely.verboseLog("OptimizelyEventsManager",
                        "Got %1$s goal for elementIdOrEvent %2$s and experiment %3$s but the experiment is not active.",
                        goal.getType(), elementIdOrEvent, experiment.getExperimentId());
            }
        }
        return activeExperiment;
    }

    public final void appendJsonParams(String json, @NonNull Uri.Builder builder) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // put replaces any existing tsent key; the value is whole seconds, e.g.
            // 1,700,000,000,123 ms becomes "1700000000".
            jsonObject.put("tsent", Long.toString(System.currentTimeMillis() / 1000));
            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every top-level key becomes one query parameter; if parsing or reading
                    // fails, parameters appended before the failure stay on the builder.
                    builder.appendQueryParameter(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            optimizely.errorInComponent(false, "OptimizelyEventsManager", "JSONException", "Error building query from json %s", json);
        }
    }

    public final void sendEvents(List<Pair<Long, String>> events) throws IOException, ParseException {
        String projectId = optimizely.getProjectId();

        // With an empty project id nothing is sent or deleted, so the events remain pending for a
        // later flush.
        if (projectId.equals("")) {
            return;
        }

        final OkHttpClient httpClient = optimizely.getHttpClient();
        List<Long> deletionKeys = new ArrayList<>();
        for (Pair<Long, String> event : events) {
            Uri.Builder builder = new Uri.Builder();
            // The host is built from the project id, and the event's JSON fields become the query
            // string of a path ending in "event".
            builder.scheme("https")
                    .authority(projectId + ".log.optimizely.com")
                    .appendPath("event");

            appendJsonParams(event.second, builder);

            String url = builder.build().toString();
            // OkHttp's Request.Builder defaults to GET when no method is set.
            Request request = new Request.Builder().url(url).build();
            // If execute throws, the events already accepted in this batch are removed from the
            // store before the exception is passed on.
            final Response response;
            try {
                // execute is synchronous and blocks the calling thread until the response arrives
                // or fails.
                response = httpClient.newCall(request).execute();
            } catch (IOException ioException) {
                dataStore.deleteEvents(deletionKeys);
                throw ioException;
            }
            final ResponseBody responseBody = response.body();

            final int statusCode = response.code();
            // Only 2xx responses mark an event for deletion; other statuses leave it stored so a
            // later flush will send it again.
            if (statusCode >= 200 && statusCode < 300) {
                deletionKeys.add(event.first);
            } else {
                optimizely.verboseLog(true, "OptimizelyEventsManager",
                        "Error sending log to server. Got status code %1$d", statusCode);
            }
            // The body is closed on both success and error statuses to release the underlying
            // connection.
            if (responseBody != null) {
                responseBody.close();
            }
        }
        
        // deleteEvents returns how many rows it removed; a count different from the number of
        // accepted keys is logged as an error.
        long numberOfEventsCleared = dataStore.deleteEvents(deletionKeys);
        
        if (numberOfEventsCleared != deletionKeys.size()) {
            optimizely.verboseLog(true, "OptimizelyEventsManager", "Error clearing events that were sent to the server");
        }

        // The count reported is the number of accepted events, not the number of requests
        // attempted.
        optimizely.verboseLog("OptimizelyEventsManager", "Sent %d events.", deletionKeys.size());
    }
}
