// Stand-in for the Optimizely SDK's editor-socket listener type: what a listener does with a message for its action.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;

public interface SocketMessageListener {
    void onMessage(JsonObject message);
}
