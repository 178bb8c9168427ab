// Stand-in for the Optimizely SDK's editor-socket listener ViewListener: sends the state of the current screen to the editor (message field "viewState").
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

public class ViewListener implements SocketMessageListener {
    public final Optimizely optimizely;
    public final ViewModule viewModule;
    public final EditorModule editorModule;

    public ViewListener(Optimizely optimizely, ViewModule viewModule, EditorModule editorModule) {
        this.optimizely = optimizely;
        this.viewModule = viewModule;
        this.editorModule = editorModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (viewModule != null) {
            viewModule.sendViewToSocket(message.has("viewState") ? message.get("viewState").getAsString() : null, true);
        }
    }
}
