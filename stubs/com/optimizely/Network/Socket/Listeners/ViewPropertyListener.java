// Stand-in for the Optimizely SDK's editor-socket listener ViewPropertyListener: changes a property of a view (message fields "type", "optimizelyId", "value").
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPropertyListener implements SocketMessageListener {
    public final Optimizely optimizely;
    public final ViewModule viewModule;

    public ViewPropertyListener(Optimizely optimizely, ViewModule viewModule) {
        this.optimizely = optimizely;
        this.viewModule = viewModule;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (viewModule == null || !message.has("type") || !message.has("optimizelyId")) return;
        try {
            viewModule.setViewProperty(message.get("type").getAsString(), message.get("optimizelyId").getAsString(),
                    new JSONObject(message.toString()));
        } catch (JSONException e) {
            optimizely.verboseLog(true, "ViewPropertyListener", "Bad view property message");
        }
    }
}
