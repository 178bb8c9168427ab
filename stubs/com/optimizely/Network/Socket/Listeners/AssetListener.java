// Stand-in for the Optimizely SDK's editor-socket listener AssetListener: sends the known image assets to the editor.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.EditorModule;
import com.optimizely.ViewModule;

public class AssetListener implements SocketMessageListener {
    public final EditorModule editorModule;
    public final ViewModule viewModule;

    public AssetListener(EditorModule editorModule, ViewModule viewModule) {
        this.editorModule = editorModule;
        this.viewModule = viewModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (viewModule != null) viewModule.sendToEditor(editorModule);
    }
}
