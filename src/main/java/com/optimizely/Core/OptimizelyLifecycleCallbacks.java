/*
 * Ties activity lifecycle events to session tracking, event dispatch and the optional editor and
 * view modules, both of which are null-checked before use. On resume it marks the app as
 * foreground and records the activity; unless the start state is restarting, it also handles view
 * goals, refreshes the root view, sends the view hierarchy in editor mode and starts a session. On
 * pause it ends and dispatches the session, flushes events, and clears the foreground activity.
 * Shared state lives in static Optimizely flags: start state, running mode and app-in-foreground.
 */
package com.optimizely.Core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyRunningMode;
import com.optimizely.OptlyIoService;
import com.optimizely.ViewModule;

@TargetApi(14)
public class OptimizelyLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @NonNull
    public final Optimizely optimizely;
    @Nullable
    public final EditorModule editorModule;
    @Nullable
    public final ViewModule viewModule;

    public OptimizelyLifecycleCallbacks(@NonNull Optimizely optimizely,
                                        @Nullable EditorModule editorModule,
                                        @Nullable ViewModule viewModule) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.viewModule = viewModule;
    }

    /**
     * Matches by fully qualified class name, so only the exact activity class named by the
     * intent's component counts; a null intent yields false.
     */
    public final boolean isIntentForActivity(@Nullable Intent intent, @NonNull Activity activity) {
        return intent != null && intent.getComponent().getClassName().equals(activity.getClass().getName());
    }

    public final @Nullable Intent getLaunchIntent(@NonNull Activity activity) {
        // The package manager returns null when the package has no launcher activity, which
        // isIntentForActivity then treats as no match.
        return activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
    }

    public final boolean isPreviewActivity(@NonNull Activity activity) {
        // Compares simple names only, so a class with one of these names in any package is treated
        // as a preview screen and skipped by tracking.
        return (activity.getClass().getSimpleName().equals("PreviewExpsActivity")) ||
               (activity.getClass().getSimpleName().equals("PreviewVarsActivity")) ||
               (activity.getClass().getSimpleName().equals("PreviewLogActivity")) ||
               (activity.getClass().getSimpleName().equals("EditInfoActivity"));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Replays preview settings only when the launcher activity itself is created while
        // restarting in preview mode; other activities created in that phase are ignored.
        if (!isPreviewActivity(activity) && editorModule != null && Optimizely.getStartState() == Optimizely.OptimizelyStartState.RESTARTING &&
                Optimizely.getRunningMode() == OptimizelyRunningMode.PREVIEW && isIntentForActivity(getLaunchIntent(activity), activity)) {
            editorModule.replayPreviewSettings();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        clearForegroundActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!isPreviewActivity(activity)) {
            if (Optimizely.getStartState() != Optimizely.OptimizelyStartState.RESTARTING) {
                // Skipped while restarting, so a restart's pause does not close the session; the
                // session event is dispatched only when endSession returns an intent.
                Intent sendSessionIntent = optimizely.getOptimizelyEventsManager().endSession();
                Intent sendDataIntent = OptlyIoService.getFlushEventsIntent(optimizely.getCurrentContext());
                if (sendSessionIntent != null) {
                    optimizely.getOptimizelyEventsManager().dispatchSessionEvent(sendSessionIntent, sendDataIntent);
                }
                optimizely.dispatchEvents();
            }

            if (editorModule != null) {
                editorModule.onActivityPaused(activity);
            }
            if (viewModule != null) {
                viewModule.setForegroundActivity(null);
            }
        }
        // Runs for preview activities too, so any pause marks the app as backgrounded until the
        // next resume sets it back.
        Optimizely.setAppInForeground(false);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Optimizely.setAppInForeground(true);

        if (!isPreviewActivity(activity)) {
            if (viewModule != null) {
                viewModule.setForegroundActivity(activity);
            }

            if (Optimizely.getStartState() != Optimizely.OptimizelyStartState.RESTARTING) {
                if (viewModule != null) {
                    viewModule.handleViewGoal(activity.getClass().getSimpleName());
                }

                if (optimizely.isVisualExperimentsEnabled()) {
                    if (viewModule != null) {
                        viewModule.resetViewChangeHistory();
                        // History is reset before the root view is taken from the new activity, so
                        // tracked changes belong to this screen.
                        viewModule.updateCurrentRootView(activity);
                    }
                    if (optimizely.isEditorEnabled() && editorModule != null) {
                        if (viewModule != null) {
                            viewModule.sendViewHierarchy(viewModule.getCurrentRootView(), optimizely, viewModule, editorModule);
                        }
                    }
                }

                // Paired with endSession in onActivityPaused; both are skipped during a restart.
                optimizely.getOptimizelyEventsManager().startSession();
            }

            if (editorModule != null) {
                editorModule.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    public final void clearForegroundActivity(@NonNull Activity activity) {
        // Clears state only if the destroyed activity is still the recorded foreground one, so
        // destroying an older activity after another has resumed leaves the newer state intact.
        if (viewModule != null && activity.equals(viewModule.getForegroundActivity())) {
            viewModule.updateCurrentRootView(null);
            viewModule.setForegroundActivity(null);
        }
    }
}
