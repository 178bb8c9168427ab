/*
 * Serializes one visitor sighting of one experiment: EventJsonWriter fills in the experiment
 * fields, the attributes manager adds audience attributes, and the result is returned as a string.
 * Unlike goal events there is no experiment filter, so only a JSON failure produces null.
 */
package com.optimizely.LogAndEvent.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Audiences.OptimizelyAttributesManager;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import shared.event.json.util.EventJsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyVisitorEvent {

    //============ Custom Properties ============//

    public final OptimizelyExperiment experiment;
    public final Optimizely optimizely;
    public final OptimizelyAttributesManager attributesManager;

    //============ Default Methods ============//

    public OptimizelyVisitorEvent(@NonNull Optimizely optimizely, @NonNull OptimizelyExperiment experiment) {
        this.optimizely = optimizely;
        this.experiment = experiment;
        // Resolved once from the current context when the event is created.
        this.attributesManager = optimizely.getOptimizelyAttributesManager(optimizely.getCurrentContext());
    }

    @Nullable
    public String getJSON() {
        JSONObject eventJsonObj = new JSONObject();
        try {
            EventJsonWriter.writeVisitorEvent(optimizely, experiment, eventJsonObj);
            attributesManager.addAttributeInformationToEventDict(eventJsonObj);
        } catch (JSONException e) {
            // The failure is reported through the SDK error hook and the caller gets null instead
            // of a half-built payload.
            optimizely.errorInComponent(false, OptimizelyVisitorEvent.class.getSimpleName(), JSONException.class.getSimpleName(), "Error serializing visitor event to json");
            return null;
        }

        return eventJsonObj.toString();
    }
}
