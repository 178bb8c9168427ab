// Stand-in for the Optimizely SDK's dispatcher of its events to the app's OptimizelyEventListeners, and of the
// state of an experiment.
package com.optimizely.integration;

import com.optimizely.Core.OptimizelyData;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyRunningMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IntegrationEventsDispatcher {
    public final Optimizely optimizely;
    public final List<OptimizelyEventListener> listeners = new CopyOnWriteArrayList<>();

    public IntegrationEventsDispatcher(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void addListener(OptimizelyEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(OptimizelyEventListener listener) {
        listeners.remove(listener);
    }

    public static OptimizelyExperimentData getStateForExperiment(OptimizelyData data, OptimizelyExperiment experiment) {
        OptimizelyExperimentData state = new OptimizelyExperimentData();
        state.experimentId = experiment.getExperimentId();
        state.experimentName = experiment.getDescription();
        if (experiment.getActiveVariation() != null) {
            state.variationId = experiment.getActiveVariation().getVariationId();
            state.variationName = experiment.getActiveVariation().getDescription();
        }
        state.visitedCount = experiment.getVisitedCount();
        state.visitedEver = experiment.getVisitedCount() > 0;
        state.state = !experiment.isActive() ? OptimizelyExperimentData.STATE_DISABLED
                : data.getRunningExperimentsById().containsKey(experiment.getExperimentId())
                ? OptimizelyExperimentData.STATE_RUNNING : OptimizelyExperimentData.STATE_NOT_RUNNING;
        return state;
    }

    public void sendOptimizelyStarted() {
        for (OptimizelyEventListener listener : listeners) listener.onOptimizelyStarted();
    }

    public void sendOptimizelyFailedToStart(String errorMessage) {
        for (OptimizelyEventListener listener : listeners) listener.onOptimizelyFailedToStart(errorMessage);
    }

    public void sendOptimizelyEditorEnabled() {
        for (OptimizelyEventListener listener : listeners) listener.onOptimizelyEditorEnabled();
    }

    public void sendOptimizelyRestarting(OptimizelyRunningMode from, OptimizelyRunningMode to) {
        for (OptimizelyEventListener listener : listeners) listener.onOptimizelyRestarting(from, to);
    }

    public void sendGoalTriggeredEvent(String description, List<OptimizelyExperimentData> affectedExperiments) {
        for (OptimizelyEventListener listener : listeners) listener.onGoalTriggered(description, affectedExperiments);
    }
}
