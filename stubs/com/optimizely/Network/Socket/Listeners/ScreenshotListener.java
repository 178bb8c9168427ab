// Stand-in for the Optimizely SDK's editor-socket listener ScreenshotListener: sends a screenshot to the editor.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.Network.OptimizelyScreenshot;

public class ScreenshotListener implements SocketMessageListener {
    public final OptimizelyScreenshot screenshot;

    public ScreenshotListener(OptimizelyScreenshot screenshot) {
        this.screenshot = screenshot;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (screenshot != null) screenshot.sendScreenShotToEditor();
    }
}
