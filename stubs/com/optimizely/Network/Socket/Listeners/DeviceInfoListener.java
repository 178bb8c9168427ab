// Stand-in for the Optimizely SDK's editor-socket listener DeviceInfoListener: tells the editor about this device and app.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.Build;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.EditorModule;
import com.optimizely.Optimizely;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoListener implements SocketMessageListener {
    public final Optimizely optimizely;
    public final EditorModule editorModule;

    public DeviceInfoListener(Optimizely optimizely, EditorModule editorModule) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        Map<String, Object> info = new HashMap<>();
        info.put("action", "deviceInfo");
        info.put("device", OptimizelyUtils.deviceModel());
        info.put("androidVersion", OptimizelyUtils.androidVersion());
        info.put("appVersion", OptimizelyUtils.applicationVersion(optimizely));
        info.put("sdkVersion", Build.sdkVersion());
        editorModule.sendMap(info);
    }
}
