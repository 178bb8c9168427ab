/*
 * Extends the goal event with an integer revenue amount, written as a numeric "v" field onto the
 * JSON the base class builds; the result is null whenever the base event has no qualifying
 * experiment.
 */
package com.optimizely.LogAndEvent.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyRevenueEvent extends OptimizelyEvent {

    //============ Custom Properties ============//

    public final int revenue;

    //============ Default Methods ============//

    public OptimizelyRevenueEvent(@NonNull Optimizely optimizely, @NonNull String goalName, String eventValue, int revenue) {
        super(optimizely, goalName, eventValue);
        this.revenue = revenue;
    }

    //============ Behavior Methods ============//

    @Nullable
    @Override
    public JSONObject getJSONObject() {
        JSONObject eventJsonObj = super.getJSONObject();
        if (eventJsonObj == null) {
            return null;
        }

        try {
            // A failure here is swallowed, so the event is still returned, just without the
            // revenue field.
            eventJsonObj.put("v", revenue);
        } catch (JSONException ignored) {}

        return eventJsonObj;
    }

}
