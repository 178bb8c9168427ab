// Stand-in for the Optimizely SDK's editor-socket listener NoOpListener: takes a message and does nothing with it.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;

public class NoOpListener implements SocketMessageListener {
    @Override
    public void onMessage(JsonObject message) {
    }
}
