/*
 * Turns a named goal conversion into the JSON payload sent for it, but only when at least one
 * running experiment qualifies. getGoalExperiments filters the running experiments, getJSONObject
 * passes the survivors to EventJsonWriter and then lets the attributes manager add audience
 * attributes, and getJSON and getEventsJson stringify that result. Subclasses override
 * getJSONObject to patch extra fields onto the object the base builds, so an event with no
 * qualifying experiment yields null at every level.
 */
package com.optimizely.LogAndEvent.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Audiences.OptimizelyAttributesManager;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.integration.IntegrationEventsDispatcher;
import com.optimizely.integration.OptimizelyExperimentData;

import shared.event.json.util.EventJsonWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link OptimizelyEvent} represents a goal event for a given experiment.
 */
public class OptimizelyEvent {

    //============ Custom Properties ============//

    @Nullable public final String goalName;
    @Nullable public final String eventValue;
    @NonNull public final Optimizely optimizely;
    @NonNull public final OptimizelyAttributesManager attributesManager;

    //============ Static Methods ============//

    public static ArrayList<String> getEventsJson(List<OptimizelyEvent> events) {
        // Every event adds an entry, so the output is index-aligned with the input; an event with
        // no qualifying experiment adds null rather than being skipped.
        ArrayList<String> eventJsonList = new ArrayList<>(events.size());
        for (OptimizelyEvent event : events) {
            eventJsonList.add(event.getJSON());
        }
        return eventJsonList;
    }

    //============ Default Methods ============//

    public OptimizelyEvent(@NonNull Optimizely optimizely, @Nullable String goalName, @Nullable String eventValue) {
        this.optimizely = optimizely;
        this.goalName = goalName;
        // A null value is stored as an empty string, so the JSON writer never receives null for
        // it.
        this.eventValue = eventValue == null ? "" : eventValue;
        // Resolved once from the current context at construction and used by every later
        // getJSONObject call.
        this.attributesManager = optimizely.getOptimizelyAttributesManager(optimizely.getCurrentContext());
    }

    //============ Accessors ============//

    /**
     * In order to be sent to the server, an event must be bound to at least one
     * {@link OptimizelyExperiment} that has had at least one visitor sighting.
     */
    @NonNull
    public final List<OptimizelyExperiment> getGoalExperiments() {
        List<OptimizelyExperiment> experiments = new ArrayList<>();
        Map<String, OptimizelyExperiment> allPossibleExperiments =
                optimizely.getOptimizelyData().getRunningExperimentsById();
        for (Map.Entry<String, OptimizelyExperiment> entry : allPossibleExperiments.entrySet()) {
            OptimizelyExperiment experiment = entry.getValue();
            if (experiment != null) {
                // An experiment qualifies only if it has an id, an active variation and a visited
                // count above zero, and is listed for this goal; the id check comes first, so
                // goalContainsExperiment is never called with a null id.
                if (experiment.getExperimentId() != null
                        && experiment.getActiveVariation() != null
                        && experiment.getVisitedCount() > 0
                        && optimizely.getOptimizelyData().goalContainsExperiment(goalName, experiment.getExperimentId())) {
                    experiments.add(experiment);
                }
            }
        }
        return experiments;
    }

    @NonNull
    public List<OptimizelyExperimentData> getAffectedExperimentData() {
        List<OptimizelyExperiment> experiments = getGoalExperiments();
        List<OptimizelyExperimentData> data = new ArrayList<>(experiments.size());
        for (OptimizelyExperiment experiment : experiments) {
            // Each qualifying experiment becomes its integration state object, in the order
            // getGoalExperiments returned them.
            data.add(IntegrationEventsDispatcher.getStateForExperiment(optimizely.getOptimizelyData(), experiment));
        }
        return data;
    }

    //============ Behavior Methods ============//

    /**
     * Returns null when no goal experiment matches or the event cannot be serialized.
     */
    @Nullable
    public JSONObject getJSONObject() {
        List<OptimizelyExperiment> experiments = getGoalExperiments();
        if (experiments.isEmpty()) {
            return null;
        }

        JSONObject eventJsonObj = new JSONObject();
        try {
            // Attributes are added after the writer fills the object, so they land in the same
            // payload; a JSONException from either step discards the whole event.
            EventJsonWriter.writeGoalEvent(optimizely, goalName, eventValue, experiments, eventJsonObj);
            attributesManager.addAttributeInformationToEventDict(eventJsonObj);
        } catch (JSONException e) {
            return null;
        }

        return eventJsonObj;
    }

    @Nullable
    public String getJSON() {
        JSONObject eventJsonObj = getJSONObject();
        return eventJsonObj != null ? eventJsonObj.toString() : null;
    }
}
