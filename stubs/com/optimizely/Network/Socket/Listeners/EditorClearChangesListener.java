// Stand-in for the Optimizely SDK's editor-socket listener EditorClearChangesListener: undoes the visual changes made from the editor.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

public class EditorClearChangesListener implements SocketMessageListener {
    public final Optimizely optimizely;
    public final EditorModule editorModule;
    public final ViewModule viewModule;

    public EditorClearChangesListener(Optimizely optimizely, EditorModule editorModule, ViewModule viewModule) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.viewModule = viewModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (viewModule != null) viewModule.resetViewChangeHistory();
    }
}
