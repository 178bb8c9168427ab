// Stand-in for the Optimizely SDK's experiment data: the data file kept in the app's files
// (files/optimizely_data_file.json, JSON read with Gson into DataFile), the experiments it sets up for this user
// through OptimizelyBucketing, the running ones, goals, segments, custom dimensions, audiences and custom tags.
// Optimizely's data-file servers cannot be had: a remote fetch makes no request and reports NO_DATA_FILE_SERVER, so
// without a local data file there are no experiments and every code block runs its default branch.
package com.optimizely.Core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.optimizely.JSON.OptimizelyCustomDimension;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.JSON.OptimizelySegment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.LogAndEvent.OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric;
import com.optimizely.LogAndEvent.Result;
import com.optimizely.Network.OptimizelyNetworkResult;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyRunningMode;
import com.optimizely.ViewModule;
import com.optimizely.utils.OptimizelyThreadPoolExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OptimizelyData {
    public static final String TAG = "OptimizelyData";
    public static final String DATA_FILE_NAME = "optimizely_data_file.json";
    public static final String VISITS_KEY = "com.optimizely.VISITS_";
    /** error code of a remote fetch: there is no data-file server to ask */
    public static final int NO_DATA_FILE_SERVER = 1;

    /** the data file's shape */
    public static class DataFile {
        public String codeRevision;
        public List<OptimizelyExperiment> experiments = new ArrayList<>();
        public List<OptimizelyGoal> goals = new ArrayList<>();
        public List<OptimizelySegment> segments = new ArrayList<>();
        public List<OptimizelyCustomDimension> dimensions = new ArrayList<>();
        /** audience id to {"name": .., "conditions": ["or", {"id": attributeId, "value": ..}, ..]} */
        public Map<String, Map<String, Object>> audiences = new HashMap<>();
        /** plugin id to its configuration */
        public Map<String, Map<String, Object>> plugins = new HashMap<>();
    }

    public final Optimizely optimizely;
    public final OptimizelyBucketing bucketing;
    public ViewModule viewModule;
    public boolean shouldLoadData = true;
    public final Map<String, String> customTags = new ConcurrentHashMap<>();
    public volatile DataFile dataFile = new DataFile();
    public volatile Map<String, OptimizelyExperiment> experimentsById = new LinkedHashMap<>();
    public volatile Map<String, OptimizelyExperiment> runningExperimentsById = new ConcurrentHashMap<>();
    public volatile Map<String, Set<String>> experimentsByGoal = new HashMap<>();
    /** loads and fetches that do not block run here one after another */
    public ExecutorService worker;

    public OptimizelyData(Optimizely optimizely, OptimizelyBucketing bucketing) {
        this.optimizely = optimizely;
        this.bucketing = bucketing;
    }

    public void setCustomTag(String tag, String value) {
        if (value == null) customTags.remove(tag); else customTags.put(tag, value);
    }

    public Map<String, String> getCustomTags() {
        return customTags;
    }

    public String getCodeRevision() {
        return dataFile.codeRevision;
    }

    public static File dataFile(Context context) {
        return new File(context.getFilesDir(), DATA_FILE_NAME);
    }

    public void removeDataFile() {
        dataFile(optimizely.getCurrentContext()).delete();
    }

    public Map<String, OptimizelyExperiment> getExperimentsById() {
        return experimentsById;
    }

    public Map<String, OptimizelyExperiment> getRunningExperimentsById() {
        return runningExperimentsById;
    }

    public Map<String, Map<String, Object>> getAudiences() {
        return dataFile.audiences;
    }

    public List<OptimizelySegment> getSegments() {
        return dataFile.segments;
    }

    public List<OptimizelyCustomDimension> getCustomDimensions() {
        return dataFile.dimensions;
    }

    public List<OptimizelyGoal> getGoals() {
        return dataFile.goals;
    }

    public void forceVariationForExperiment(String experimentId, String variationId) {
        bucketing.forcedVariations.put(experimentId, variationId);
    }

    public void clearForceBucketingSettings() {
        bucketing.forcedVariations.clear();
    }

    public boolean isImplementorAttemptingToForceBucket() {
        return !bucketing.forcedVariations.isEmpty();
    }

    public void setViewModule(ViewModule viewModule) {
        this.viewModule = viewModule;
    }

    public void setShouldLoadData(boolean shouldLoadData) {
        this.shouldLoadData = shouldLoadData;
    }

    public boolean hasRunnableExperimentsOrPlugins() {
        for (OptimizelyExperiment experiment : experimentsById.values()) {
            if (experiment.isActive()) return true;
        }
        return !optimizely.getPluginRegistry().pluginsById.isEmpty();
    }

    public boolean goalContainsExperiment(String goalId, String experimentId) {
        Set<String> experimentIds = experimentsByGoal.get(goalId);
        return experimentIds != null && experimentIds.contains(experimentId);
    }

    /** Reads the local data file again and sets its experiments up anew (a new session for visits). */
    public void reloadData() {
        loadLocalDataFile();
    }

    public void loadLocalDataFile(final Result<Void> result, boolean shouldBlock) {
        run(new Runnable() {
            @Override
            public void run() {
                boolean loaded = loadLocalDataFile();
                if (result != null) result.resolve(loaded, null);
            }
        }, shouldBlock);
    }

    public boolean loadLocalDataFile() {
        Context context = optimizely.getCurrentContext();
        if (context == null || !dataFile(context).exists()) {
            optimizely.verboseLog(false, TAG, "There is no local data file.");
            return false;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile(context)), "UTF-8")) {
            DataFile file = new Gson().fromJson(reader, DataFile.class);
            if (file == null) return false;
            apply(file);
            return true;
        } catch (IOException | JsonParseException e) {
            optimizely.verboseLog(true, TAG, "Unable to read the local data file: %s", String.valueOf(e.getMessage()));
            return false;
        }
    }

    public void fetchRemoteDataFile(OptimizelyNetworkResult<String> callback, boolean shouldBlock) {
        fetchRemoteDataFile(null, callback, shouldBlock);
    }

    public void fetchRemoteDataFile(final Result<Void> result, final OptimizelyNetworkResult<String> callback, final boolean shouldBlock) {
        run(new Runnable() {
            @Override
            public void run() {
                // No download is tried, unlike the Optimizely SDK, which requests the project's
                // data file from its servers; the result resolves false before the callback hears
                // the error.
                optimizely.verboseLog(false, TAG, "No data file server can be reached; only the local data file is used.");
                if (result != null) result.resolve(false, null);
                if (callback == null) return;
                Runnable error = new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadError(NO_DATA_FILE_SERVER);
                    }
                };
                if (shouldBlock) error.run(); else new Handler(Looper.getMainLooper()).post(error);
            }
        }, shouldBlock);
    }

    public synchronized void run(Runnable task, boolean shouldBlock) {
        if (shouldBlock) {
            task.run();
            return;
        }
        if (worker == null) worker = Executors.newSingleThreadExecutor(OptimizelyThreadPoolExecutor.threadFactory);
        worker.execute(task);
    }

    public synchronized void apply(DataFile file) {
        if (file.experiments == null) file.experiments = new ArrayList<>();
        if (file.goals == null) file.goals = new ArrayList<>();
        if (file.segments == null) file.segments = new ArrayList<>();
        if (file.dimensions == null) file.dimensions = new ArrayList<>();
        if (file.audiences == null) file.audiences = new HashMap<>();
        if (file.plugins == null) file.plugins = new HashMap<>();
        Context context = optimizely.getCurrentContext();
        OptimizelyStorage storage = OptimizelyStorageFactory.getStorageInstance(context);
        Map<String, OptimizelyExperiment> byId = new LinkedHashMap<>();
        for (OptimizelyExperiment experiment : file.experiments) {
            if (experiment.getExperimentId() == null || experiment.getVariations() == null || experiment.getVariations().isEmpty()) continue;
            experiment.activeVariation = experiment.getVariations().get(0);
            experiment.visitedCount = Integer.parseInt(storage.getString(VISITS_KEY + experiment.getExperimentId(), "0"));
            byId.put(experiment.getExperimentId(), experiment);
        }
        Map<String, Set<String>> byGoal = new HashMap<>();
        if (viewModule != null) {
            viewModule.loadGoals(file.goals, byId, byGoal);
        } else {
            for (OptimizelyGoal goal : file.goals) {
                if (goal.getId() != null && goal.getExperimentIds() != null) byGoal.put(Long.toString(goal.getId()), new HashSet<>(goal.getExperimentIds()));
            }
        }
        dataFile = file;
        experimentsById = byId;
        experimentsByGoal = byGoal;
        runningExperimentsById = new ConcurrentHashMap<>();
        optimizely.getOptimizelyAttributesManager(context).reloadAttributes();
        for (OptimizelyExperiment experiment : byId.values()) {
            if (experiment.isActive() && !experiment.isManual() && setupExperiment(experiment)) {
                addExperimentToRunningExperiments(experiment);
            }
        }
    }

    /** Picks this user's variation: true when the user is in an audience of the experiment and bucketed. */
    public boolean setupExperiment(OptimizelyExperiment experiment) {
        OptimizelyVariation variation = isInAudience(experiment)
                ? bucketing.bucketUser(experiment, optimizely.instanceGetUserId(optimizely.getCurrentContext())) : null;
        if (variation == null) {
            experiment.state = OptimizelyExperiment.STATE_EXCLUDED;
            return false;
        }
        experiment.activeVariation = variation;
        experiment.state = OptimizelyExperiment.STATE_RUNNING;
        return true;
    }

    public boolean isInAudience(OptimizelyExperiment experiment) {
        if (experiment.audiences == null || experiment.audiences.isEmpty()) return true;
        if (optimizely.getAudiencesManager() == null) return false;
        for (String audienceId : experiment.audiences) {
            if (optimizely.getAudiencesManager().checkUserForAudience(audienceId, getAudiences())) return true;
        }
        return false;
    }

    public void addExperimentToRunningExperiments(OptimizelyExperiment experiment) {
        runningExperimentsById.put(experiment.getExperimentId(), experiment);
    }

    /** Counts one visit per session and stores a visitor event for it. */
    public static void markExperimentAsViewedIfNecessary(OptimizelyExperiment experiment, Optimizely optimizely) {
        synchronized (experiment) {
            if (experiment.visitedThisSession) return;
            experiment.visitedThisSession = true;
            experiment.visitedCount++;
        }
        Context context = optimizely.getCurrentContext();
        OptimizelyStorageFactory.getStorageInstance(context)
                .putString(VISITS_KEY + experiment.getExperimentId(), Integer.toString(experiment.visitedCount));
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.NORMAL && optimizely.getOptimizelyEventsManager() != null) {
            Intent visitorEvent = optimizely.getOptimizelyEventsManager().getVisitorEventIntent(experiment);
            if (visitorEvent != null) context.startService(visitorEvent);
            Intent tsEvent = optimizely.getOptimizelyTimeSeriesEventManager().buildTsEventIntent(OptimizelyTimeSeriesMetric.VISITOR_EVENT);
            if (tsEvent != null) context.startService(tsEvent);
        }
    }
}
