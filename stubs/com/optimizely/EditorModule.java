// Stand-in for the Optimizely SDK's editor-module interface: the calls that Optimizely, the lifecycle callbacks and
// the view module make on the editor side (implemented by OptimizelyEditorModule).
package com.optimizely;

import android.app.Activity;
import android.app.PendingIntent;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.Map;

public interface EditorModule {
    void enableGesture(View view);

    Map<String, String> getPreviewSettings();

    void initialize(boolean showFloatingButton);

    void launchPreviewActivity(PendingIntent previewPendingIntent);

    void onActivityCreated(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void replayPreviewSettings();

    boolean sendMap(Map<String, Object> map);

    boolean sendObjectImmediate(JsonObject jsonObject);

    void sendScreenShotToEditor();

    void setViewModule(ViewModule viewModule);

    void setupEditMode();

    void setupPreviewMode();

    void socketBatchBegin();

    void socketBatchEnd();

    void tearDownEditMode();

    void start();
}
