// Stand-in for the Optimizely SDK's editor-socket listener ViewsHierarchyListener: sends the current screen's view tree to the editor.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

public class ViewsHierarchyListener implements SocketMessageListener {
    public final Optimizely optimizely;
    public final ViewModule viewModule;
    public final EditorModule editorModule;

    public ViewsHierarchyListener(Optimizely optimizely, ViewModule viewModule, EditorModule editorModule) {
        this.optimizely = optimizely;
        this.viewModule = viewModule;
        this.editorModule = editorModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (viewModule != null && viewModule.getCurrentRootView() != null) {
            viewModule.sendViewHierarchy(viewModule.getCurrentRootView(), optimizely, viewModule, editorModule);
        }
    }
}
