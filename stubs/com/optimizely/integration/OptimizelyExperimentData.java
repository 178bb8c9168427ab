// Stand-in for the Optimizely SDK's experiment state as listeners and time-series tags see it.
package com.optimizely.integration;

public class OptimizelyExperimentData {
    public static final String STATE_RUNNING = "optimizelyExperimentDataStateRunning";
    public static final String STATE_NOT_RUNNING = "optimizelyExperimentDataStateNotRunning";
    public static final String STATE_DISABLED = "optimizelyExperimentDataStateDisabled";

    public String experimentId;
    public String experimentName;
    public String variationId;
    public String variationName;
    public int visitedCount;
    public boolean visitedEver;
    public String state;
}
