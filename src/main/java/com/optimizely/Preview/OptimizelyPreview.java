/*
 * Keeps preview-mode state for Optimizely. It saves experiment-to-variation choices as one JSON
 * string under PREVIEW_SETTINGS in OptimizelyStorage, and reloads that string on each read. It
 * opens the edit-info and preview screens from the foreground activity. Each restart method
 * follows one order: mark the start state RESTARTING, send a restarting event with the old and new
 * running modes, set the new mode, then hand off to AppRestarter.
 */
package com.optimizely.Preview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.EditInfoActivity;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.OptimizelyRunningMode;
import com.optimizely.PreviewExpsActivity;
import com.optimizely.ViewModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyPreview {

    /**
     * Storage key for the settings JSON; savePreviewSettings overwrites the whole entry rather
     * than merging.
     */
    public final static String PREVIEW_SETTINGS = "com.optimizely.PREVIEW_SETTINGS";

    @NonNull
    public final Optimizely optimizely;

    @NonNull
    public final OptimizelyEditorModule editorModule;

    /**
     * Mutable and nullable; both start*Activity methods silently do nothing when it is null or
     * reports no foreground activity.
     */
    @Nullable
    public ViewModule viewModule;

    @NonNull
    public final OptimizelyStorage storage;

    /**
     * Stays null until setPreviewPendingIntent is called.
     */
    @Nullable
    public PendingIntent previewPendingIntent;

    public final AppRestarter appRestarter;

    public final boolean floatingPreviewButton;

    public OptimizelyPreview(@NonNull final Optimizely optimizely, @NonNull final OptimizelyEditorModule editorModule, @Nullable final ViewModule viewModule, boolean floatingPreviewButton) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.viewModule = viewModule;

        // Storage is resolved once, from the context current at construction time.
        storage = OptimizelyStorageFactory.getStorageInstance(this.optimizely.getCurrentContext());

        appRestarter = new AppRestarter(optimizely, editorModule, "OptimizelyPreview");
        this.floatingPreviewButton = floatingPreviewButton;
    }

    public void startEditActivity() {
        final Activity activity = viewModule != null ? viewModule.getForegroundActivity() : null;
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(activity, EditInfoActivity.class);

        activity.startActivity(intent);

    }

    public void startPreviewActivity() {

        final Activity activity = viewModule != null ? viewModule.getForegroundActivity() : null;
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(activity, PreviewExpsActivity.class);

        activity.startActivity(intent);

    }

    public void restartInEditMode() {
        // return if not running or already in edit mode
        if (!optimizely.isActive() || optimizely.isEditorEnabled()) {
            return;
        }

        // getRunningMode() is read for the event before setRunningMode runs, so listeners receive
        // the old mode and the new one; the mode must be set before restart so the relaunched app
        // starts in it.
        optimizely.setStartState(Optimizely.OptimizelyStartState.RESTARTING);
        optimizely.getIntegrationEventsDispatcher().sendOptimizelyRestarting(Optimizely.getRunningMode(), OptimizelyRunningMode.EDIT);
        optimizely.setRunningMode(OptimizelyRunningMode.EDIT);
        appRestarter.restart();
    }

    /**
     * Unlike restartInEditMode, there is no isActive check, so this restarts even when Optimizely
     * is not running.
     */
    public void restartInNormalMode() {
        // if we were editing before, let's turn off edit mode first
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            editorModule.tearDownEditMode();
        }

        optimizely.setStartState(Optimizely.OptimizelyStartState.RESTARTING);
        optimizely.getIntegrationEventsDispatcher().sendOptimizelyRestarting(Optimizely.getRunningMode(), OptimizelyRunningMode.NORMAL);
        optimizely.setRunningMode(OptimizelyRunningMode.NORMAL);

        appRestarter.restart();
    }

    public void restartInPreviewMode() {
        // if we were editing before, let's turn off edit mode first
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            editorModule.tearDownEditMode();
        }

        optimizely.setStartState(Optimizely.OptimizelyStartState.RESTARTING);
        optimizely.getIntegrationEventsDispatcher().sendOptimizelyRestarting(Optimizely.getRunningMode(), OptimizelyRunningMode.PREVIEW);
        optimizely.setRunningMode(OptimizelyRunningMode.PREVIEW);

        appRestarter.restart();
    }

    /**
     * Always returns true; after removal loadPreviewSettings falls back to "{}" and yields an
     * empty map.
     */
    public boolean clearPreviewSettings() {
        storage.remove(PREVIEW_SETTINGS);

        return true;
    }

    /**
     * If any put throws, the method logs the failing pair and returns false before writing, so the
     * previously stored settings stay intact; e.g. {exp1=varA} is stored as the string
     * {"exp1":"varA"}.
     */
    public boolean savePreviewSettings(final Map<String, String> settings) {
        final JSONObject settingsObject = new JSONObject();
        for (final Map.Entry<String, String> experiment : settings.entrySet()) {
            try {
                settingsObject.put(experiment.getKey(), experiment.getValue());
            } catch (final JSONException je) {
                optimizely.verboseLog(PreviewExpsActivity.class.getSimpleName(), "Unable to preview exp: %s var: %s", experiment.getKey(), experiment.getValue());
                return false;
            }
        }

        storage.putString(PREVIEW_SETTINGS, settingsObject.toString());

        return true;
    }

    @NonNull
    public Map<String, String> loadPreviewSettings() {
        // A missing entry defaults to "{}", which parses to an empty map.
        final String previewSettingsJson = storage.getString(PREVIEW_SETTINGS, "{}");
        return marshallPreviewSettings(previewSettingsJson);
    }

    @NonNull
    public Map<String, String> marshallPreviewSettings(final String previewSettingsJson) {
        try {
            final JSONObject previewSettings = new JSONObject(previewSettingsJson);
            final Iterator<String> keys = previewSettings.keys();
            final Map<String, String> experimentVariationMap = new HashMap<>(previewSettings.length());
            while (keys.hasNext()) {
                final String experimentId = keys.next();
                experimentVariationMap.put(experimentId, previewSettings.getString(experimentId));
            }
            return experimentVariationMap;
        } catch (final JSONException je) {
            return new HashMap<>();
        }
    }

    @Nullable
    public String getVariationForExperiment(final String experimentId) {
        // Storage is re-read and re-parsed on every call, so the result reflects the latest save;
        // it is null when the experiment has no preview variation.
        final Map<String, String> settings = loadPreviewSettings();
        return settings.get(experimentId);
    }


    @Nullable
    public PendingIntent getPreviewPendingIntent() {
        return previewPendingIntent;
    }

    public void setPreviewPendingIntent(@Nullable final PendingIntent pendingIntent) {
        this.previewPendingIntent = pendingIntent;
    }

    public boolean shouldShowFloatingPreviewButton() {
        // Fixed at construction; nothing in this class changes it.
        return floatingPreviewButton;
    }
}
