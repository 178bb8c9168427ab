// Stand-in for the Optimizely SDK's editor socket (EDIT mode only). The editor lives on Optimizely's servers, which
// cannot be had, so the socket never connects and no host is set: it keeps the listeners by action, and while
// started it takes outgoing messages (grouped between batchBegin and batchEnd) and writes them to the verbose log
// instead of the wire. Sending on a stopped socket throws IllegalStateException, which the editor module handles as
// a closed socket.
package com.optimizely.Network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.optimizely.Network.Socket.Listeners.SocketMessageListener;
import com.optimizely.Optimizely;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptimizelySocket {
    public static String SOCKET_HOSTNAME;

    public static final String TAG = "OptimizelySocket";
    public final String apiToken;
    public final String clientId;
    public final Optimizely optimizely;
    public final Map<String, List<SocketMessageListener>> listeners = new HashMap<>();
    public boolean open;
    public List<String> batch;

    public OptimizelySocket(String apiToken, String clientId, Optimizely optimizely) {
        this.apiToken = apiToken;
        this.clientId = clientId;
        this.optimizely = optimizely;
    }

    public synchronized void addListener(String action, SocketMessageListener listener) {
        if (!listeners.containsKey(action)) listeners.put(action, new ArrayList<SocketMessageListener>());
        listeners.get(action).add(listener);
    }

    public synchronized void startSocket() {
        open = true;
        optimizely.verboseLog(true, TAG, "No editor server can be reached (host %s); edit mode runs without an editor.", String.valueOf(SOCKET_HOSTNAME));
    }

    public synchronized void stopSocket() {
        open = false;
        listeners.clear();
    }

    public synchronized void sendMap(Map<String, Object> map) {
        String message = new Gson().toJson(map);
        if (batch != null) batch.add(message); else write(message);
    }

    public synchronized void sendObjectImmediate(JsonObject jsonObject) {
        write(jsonObject.toString());
    }

    public synchronized void batchBegin() {
        if (batch == null) batch = new ArrayList<>();
    }

    public synchronized void batchEnd() throws IOException {
        List<String> messages = batch;
        batch = null;
        if (messages != null && !messages.isEmpty()) write(messages.toString());
    }

    public void write(String message) {
        if (!open) throw new IllegalStateException("The editor socket is closed");
        optimizely.verboseLog(false, TAG, "To editor: %s", message);
    }
}
