/*
 * Goal event carrying a timestamp and a numeric value, both written as strings over the base event
 * JSON; it returns null exactly when the base does.
 */
package com.optimizely.LogAndEvent.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Optimizely;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelySessionEvent extends OptimizelyEvent {

    //============ Custom Properties ============//

    public final long time;
    public final long value;

    //============ Default Methods ============//

    public OptimizelySessionEvent(@NonNull Optimizely optimizely, @NonNull String goalName, String eventValue, long time, long value) {
        super(optimizely, goalName, eventValue);
        this.time = time;
        this.value = value;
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
            // remove default value
            eventJsonObj.remove("time");
            eventJsonObj.put("time", Long.toString(time));
            // Unlike the revenue event, "v" is written as a string here.
            eventJsonObj.put("v", Long.toString(value));
        } catch (JSONException ignored) {}

        return eventJsonObj;
    }
}
