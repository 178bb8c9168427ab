// Stand-in for the Optimizely SDK's editor-socket listener EditorDisconnectedListener: restarts the app in normal mode when the editor goes away.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.OptimizelyEditorModule;

public class EditorDisconnectedListener implements SocketMessageListener {
    public final OptimizelyEditorModule editorModule;

    public EditorDisconnectedListener(OptimizelyEditorModule editorModule) {
        this.editorModule = editorModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        editorModule.getPreviewManager().restartInNormalMode();
    }
}
