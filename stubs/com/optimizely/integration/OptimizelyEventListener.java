// Stand-in for the Optimizely SDK's listener of its own events (see IntegrationEventsDispatcher).
package com.optimizely.integration;

import com.optimizely.OptimizelyRunningMode;

import java.util.List;

public interface OptimizelyEventListener {
    void onOptimizelyStarted();

    void onOptimizelyFailedToStart(String errorMessage);

    void onOptimizelyEditorEnabled();

    void onOptimizelyRestarting(OptimizelyRunningMode from, OptimizelyRunningMode to);

    void onGoalTriggered(String description, List<OptimizelyExperimentData> affectedExperiments);
}
