// Stand-in for the Optimizely SDK's data-file experiment (read with Gson). "active" says the experiment runs in the
// project; "manual" ones wait for Optimizely.activateManualExperiment; "codeBlock" names the code block it drives;
// "audiences" limits it to users in one of those audiences; "traffic" is the percentage of users taking part.
// The active variation, state and visit count are worked out on the device.
package com.optimizely.JSON;

import java.util.ArrayList;
import java.util.List;

public class OptimizelyExperiment {
    public static final String STATE_PENDING = "ExperimentStatePending";
    public static final String STATE_RUNNING = "ExperimentStateRunning";
    public static final String STATE_EXCLUDED = "ExperimentStateExcluded";

    public String id;
    public String description;
    public boolean active;
    public boolean manual;
    public String codeBlock;
    public int traffic = 100;
    public List<String> audiences = new ArrayList<>();
    public List<OptimizelyVariation> variations = new ArrayList<>();

    public transient String state = STATE_PENDING;
    /** the first variation (the original) until bucketing picks one */
    public transient OptimizelyVariation activeVariation;
    public transient int visitedCount;
    public transient boolean visitedThisSession;

    public String getExperimentId() {
        return id;
    }

    public OptimizelyVariation getActiveVariation() {
        return activeVariation;
    }

    public boolean isManual() {
        return manual;
    }

    public boolean isActive() {
        return active;
    }

    public String getState() {
        return state;
    }

    public List<OptimizelyVariation> getVariations() {
        return variations;
    }

    public String getDescription() {
        return description;
    }

    public int getVisitedCount() {
        return visitedCount;
    }
}
