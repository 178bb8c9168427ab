// Stand-in for the Optimizely SDK's view-module interface: the calls made on the view side (implemented by
// OptimizelyViewModule).
package com.optimizely;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;

import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public interface ViewModule {
    void initialize(OkHttpClient client);

    void prepareAssets(Map assetInfo);

    void sendToEditor(EditorModule editorModule);

    String getAssetName(View view);

    void sendFonts();

    Map<String, Object> getFont(TextView view);

    boolean isAssetCached(Map assetInfo);

    String getOptimizelyId(View view);

    void setOptimizelyId(String idString, View view);

    View rootView(Activity activity);

    boolean isViewOnScreen(View view, Optimizely optimizely);

    void sendViewHierarchy(View view, Optimizely optimizely, ViewModule viewModule, EditorModule editorModule);

    void loadGoals(List<OptimizelyGoal> goals, Map<String, OptimizelyExperiment> experiments, Map<String, Set<String>> experimentsByGoal);

    boolean isNormalModeTouchHandler(View.OnTouchListener onTouchListener);

    void trackViewGoal(String goalValue);

    Rect getViewBoundsOnScreen(View view, boolean force, Optimizely optimizely);

    void setEditorModule(EditorModule editorModule);

    void setForegroundActivity(Activity activity);

    View.OnTouchListener getOnTouchListener(View view, Optimizely optimizely);

    void resetViewChangeHistory();

    View getCurrentRootView();

    void setViewProperty(String type, String string, JSONObject nsObject);

    void stopViewModule();

    void handleViewGoal(String goalId);

    void updateCurrentRootView(Activity activity);

    void sendViewToSocket(String viewState, boolean cookieAuthenticated);

    Activity getForegroundActivity();
}
