// Stand-in for the Optimizely SDK's editor-socket listener StartPreviewListener: restarts the app in preview mode.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;

public class StartPreviewListener implements SocketMessageListener {
    public final Optimizely optimizely;
    public final OptimizelyEditorModule editorModule;

    public StartPreviewListener(Optimizely optimizely, OptimizelyEditorModule editorModule) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        editorModule.getPreviewManager().restartInPreviewMode();
    }
}
