// Stand-in for the Optimizely SDK's data-file goal (read with Gson): id, type (CUSTOM_EVENT, MOBILE_TAP, MOBILE_VIEW,
// REVENUE, MOBILE_SESSION), event description, the element ids or event names it matches and its experiments.
package com.optimizely.JSON;

import java.util.ArrayList;
import java.util.List;

public class OptimizelyGoal {
    public Long id;
    public String type;
    public String event;
    public List<String> elementIds = new ArrayList<>();
    public List<String> experimentIds = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getEvent() {
        return event;
    }

    public List<String> getElementIds() {
        return elementIds;
    }

    public void setElementIds(List<String> elementIds) {
        this.elementIds = elementIds;
    }

    public List<String> getExperimentIds() {
        return experimentIds;
    }
}
