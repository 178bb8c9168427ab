// Stand-in for the Optimizely SDK's editor-socket listener FontsListener: sends the app's fonts to the editor.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.ViewModule;

public class FontsListener implements SocketMessageListener {
    public final ViewModule viewModule;

    public FontsListener(ViewModule viewModule) {
        this.viewModule = viewModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (viewModule != null) viewModule.sendFonts();
    }
}
