/*
 * Adapts the ViewModule interface onto helper objects, most methods simply delegating to them. The
 * id manager is created with the module, while views, assets and the fonts manager are created
 * only by initialize, so calls that reach those need a successful initialize first. loadGoals is
 * the one method with logic of its own: it normalizes goal element ids in place and fills a
 * goal-to-experiments map. A shared instance is kept in a static field.
 */
package com.optimizely;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.optimizely.Assets.OptimizelyAssets;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.View.ActiveChangesStack;
import com.optimizely.View.GoalHandler;
import com.optimizely.View.OptimizelyViews;
import com.optimizely.View.ViewUtils;
import com.optimizely.View.idmanager.OptimizelyIdManager;
import com.optimizely.fonts.OptimizelyFontAnalyzer;
import com.optimizely.fonts.OptimizelyFontsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class OptimizelyViewModule implements ViewModule {
    public OptimizelyIdManager idManager;
    public OptimizelyAssets assets;
    public OptimizelyFontsManager fontsManager;
    public OptimizelyViews views;
    @Nullable public EditorModule editorModule;
    public Optimizely optimizely;

    /**
     * Single shared module, set by the first sharedInstance call.
     */
    public static OptimizelyViewModule sharedInstance;
    public Context context;

    /* * * * *
     * Singleton
     * * * * */

    @NonNull
    public static synchronized OptimizelyViewModule sharedInstance(@NonNull Optimizely optimizely) {
        // Synchronized so two threads cannot build two modules. Each call registers the module
        // with the given Optimizely, yet the module's own optimizely field stays the first one
        // unless setOptimizely is called.
        if (null == sharedInstance) {
            sharedInstance = new OptimizelyViewModule(optimizely);
        }
        optimizely.setViewModule(sharedInstance);
        return sharedInstance;
    }

    /**
     * The one-argument constructor leaves context null; only this one sets it.
     */
    public OptimizelyViewModule(@NonNull Context context, @NonNull Optimizely optimizely) {
        this(optimizely);
        this.context = context;
    }

    public OptimizelyViewModule(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
        // Created here, unlike the other helpers, so id lookups work before initialize.
        idManager = new OptimizelyIdManager(optimizely, this);
    }

    /* * * * *
     * Implements ViewModule
     * * * * */

    public void setOptimizely(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void initialize(OkHttpClient client) {
        // Without an application, views, assets and fontsManager all stay null.
        if (this.optimizely.getApplication() == null) {
            return;
        }
        // The editor module is captured now, so setEditorModule must run before initialize for
        // views and assets to see it; the fonts manager instead reads it from optimizely.
        views = new OptimizelyViews(this.optimizely.getApplication(), this.optimizely, this, editorModule, new GoalHandler(optimizely, this, editorModule), new ActiveChangesStack(this));
        assets = new OptimizelyAssets(this.optimizely, this, editorModule, client);
        fontsManager = new OptimizelyFontsManager(optimizely, optimizely.getEditorModule(), new OptimizelyFontAnalyzer(optimizely));
    }

    @Override
    public void prepareAssets(Map assetInfo) {
        assets.prepareAsset(assetInfo);
    }

    @Override
    public void sendToEditor(EditorModule editorModule) {
        assets.sendToEditor(editorModule);
    }

    @Override
    public String getAssetName(View view) {
        return getAssets().getAssetName(view);
    }

    @Override
    public void sendFonts() {
        fontsManager.sendFonts();
    }

    @Override
    public Map<String, Object> getFont(final TextView view) {
        return getFontsManager().getFont(view);
    }

    @Override
    public boolean isAssetCached(Map assetInfo) {
        return assets.isAssetCached(assetInfo);
    }

    @Override
    public String getOptimizelyId(View view) {
        return getIdManager().getOptimizelyId(view);
    }

    @Override
    public void setOptimizelyId(@NonNull String idString, View view) {
        // Only stores the id when an id manager exists.
        if (idManager != null) {
            idManager.setOptimizelyId(idString, view);
        }
    }

    @Override
    public View rootView(Activity activity) {
        return ViewUtils.rootView(activity);
    }

    @Override
    public boolean isViewOnScreen(View view, Optimizely optimizely) {
        return ViewUtils.isViewOnScreen(view, optimizely);
    }

    @Override
    public void sendViewHierarchy(View view, Optimizely optimizely, ViewModule viewModule, EditorModule editorModule) {
        ViewUtils.sendViewHierarchy(view, optimizely, viewModule, editorModule);
    }

    /**
     * For each goal, rewrites its element ids and records which known experiments it belongs to,
     * keyed by goal id. Example: goal 42 with experiment ids ["1","2"], where experiments holds
     * only "1", puts "42" -> {"1"} into experimentsByGoal.
     */
    @Override
    public void loadGoals(List<OptimizelyGoal> goals, Map<String, OptimizelyExperiment> experiments, Map<String, Set<String>> experimentsByGoal) {
        OptimizelyIdManager idManger = getIdManager();
        for (OptimizelyGoal goal : goals) {
            Set<String> expIdsSet = new HashSet<>();
            List<String> goalExpIds = goal.getExperimentIds();
            // Goals missing either id list are skipped entirely and get no map entry.
            if (goalExpIds == null || goal.getElementIds() == null) continue;
            // Tap goals strip the package through the id manager, view goals through
            // OptimizelyUtils.stripPackage; other goal types keep their element ids unchanged.
            if (GoalHandler.Goal.MOBILE_TAP.value().equals(goal.getType())) {
                List<String> strippedElementIds = new ArrayList<>(goal.getElementIds().size());
                for (String elId : goal.getElementIds()) {
                    strippedElementIds.add(idManger.stripPackageNameFromOptimizelyId(elId));
                }
                // Mutates the caller's goal object in place.
                goal.setElementIds(strippedElementIds);
            } else if (GoalHandler.Goal.MOBILE_VIEW.value().equals(goal.getType())) {
                List<String> strippedElementIds = new ArrayList<>(goal.getElementIds().size());
                for (String elId : goal.getElementIds()) {
                    strippedElementIds.add(OptimizelyUtils.stripPackage(elId));
                }
                goal.setElementIds(strippedElementIds);
            }
            for (String expId : goalExpIds) {
                // Experiment ids not present in the experiments map are dropped, so the set may
                // end up empty.
                if (experiments.containsKey(expId))
                    expIdsSet.add(expId);
            }
            Long goalId = goal.getId();
            // A goal with no id still has its element ids rewritten but adds no map entry; a
            // repeated id overwrites the earlier entry.
            if (goalId != null) {
                experimentsByGoal.put(Long.toString(goalId), expIdsSet);
            }
        }
    }

    @Override
    public boolean isNormalModeTouchHandler(View.OnTouchListener onTouchListener) {
        // instanceof is false for null, so a missing listener counts as not a normal-mode handler.
        return (onTouchListener instanceof GoalHandler.NormalModeTouchHandler);
    }

    @Override
    public void trackViewGoal(@Nullable String goalValue) {
        // A null goal value is ignored; otherwise this behaves like handleViewGoal.
        if (goalValue == null) return;
        views.getGoalHandler().handleViewGoal(goalValue);
    }

    @Override
    public Rect getViewBoundsOnScreen(View view, boolean force, Optimizely optimizely) {
        return ViewUtils.getViewBoundsOnScreen(view, force, optimizely);
    }

    @Override
    public void setEditorModule(@Nullable EditorModule editorModule) {
        this.editorModule = editorModule;
    }

    @Override
    public void setForegroundActivity(Activity activity) {
        views.setCurrentActivity(activity);
    }

    @Override
    public View.OnTouchListener getOnTouchListener(View view, Optimizely optimizely) {
        return GoalHandler.getOnTouchListener(view, optimizely);
    }

    @Override
    public void resetViewChangeHistory() {
        views.resetViewChangeHistory();
    }

    @Override
    public View getCurrentRootView() {
        return views.getCurrentRootView();
    }

    @Override
    public void setViewProperty(String type, String string, JSONObject nsObject) {
        views.setViewProperty(type, string, nsObject);
    }

    @Override
    public void stopViewModule() {
    }

    @Override
    public void handleViewGoal(String goalId) {
        views.getGoalHandler().handleViewGoal(goalId);
    }

    @Override
    public void updateCurrentRootView(Activity activity) {
        views.updateCurrentRootView(activity);
    }

    @Override
    public void sendViewToSocket(String viewState, boolean cookieAuthenticated) {
        views.sendViewToSocket(viewState, cookieAuthenticated);
    }

    @Override
    @Nullable
    public Activity getForegroundActivity() {
        // May return null when no activity has been set on views.
        return getViews().getCurrentActivity();
    }

    @NonNull
    public OptimizelyIdManager getIdManager() {
        return idManager;
    }

    @NonNull
    public OptimizelyAssets getAssets() {
        return assets;
    }

    @NonNull
    public OptimizelyFontsManager getFontsManager() {
        return fontsManager;
    }

    @NonNull
    public OptimizelyViews getViews() {
        return views;
    }

}
