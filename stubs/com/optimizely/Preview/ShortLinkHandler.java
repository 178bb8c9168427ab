// Stand-in for the Optimizely SDK's short links: a screen opened with a link that carries
// "optimizely_mode=preview" (or "normal") restarts the app in that mode, unless it runs in it already.
package com.optimizely.Preview;

import android.content.Intent;
import android.net.Uri;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.OptimizelyRunningMode;

public class ShortLinkHandler {
    public static void handleStartActivityIntent(Intent intent, Optimizely optimizely, OptimizelyEditorModule editorModule) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque() || editorModule.getPreviewManager() == null || !optimizely.isActive()) return;
        String mode = data.getQueryParameter("optimizely_mode");
        if ("preview".equals(mode) && Optimizely.getRunningMode() != OptimizelyRunningMode.PREVIEW) {
            editorModule.getPreviewManager().restartInPreviewMode();
        } else if ("normal".equals(mode) && Optimizely.getRunningMode() != OptimizelyRunningMode.NORMAL) {
            editorModule.getPreviewManager().restartInNormalMode();
        }
    }
}
