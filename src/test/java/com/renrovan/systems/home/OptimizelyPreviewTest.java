package com.renrovan.systems.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.PreviewExpsActivity;
import com.renrovan.systems.ui.activities.HomeActivity;

import org.junit.Test;

/**
 * The Optimizely preview: Home starts the SDK, which holds no data file here (no local one, no server), so it stops;
 * the preview then opens nothing, and the experiments screen closes as it does for an inactive SDK.
 */
public class OptimizelyPreviewTest extends HomeTestBase {

    @Test
    public void previewShowsWhatTheSdkHolds() {
        HomeActivity home = launch(new Intent(app, HomeActivity.class));
        idle(500);
        shadowOf(home).getNextStartedActivity(); // the location permission request
        Optimizely optimizely = Optimizely.getInstance();
        assertFalse(optimizely.isActive());
        assertTrue(optimizely.getOptimizelyData().getExperimentsById().isEmpty());
        OptimizelyEditorModule.sharedInstance(optimizely).getPreviewManager().startPreviewActivity();
        assertNull(shadowOf(home).getNextStartedActivity());
        PreviewExpsActivity preview = launch(new Intent(home, PreviewExpsActivity.class));
        assertTrue(preview.isFinishing());
        assertTrue(preview.expList.getAdapter().isEmpty());
    }
}
