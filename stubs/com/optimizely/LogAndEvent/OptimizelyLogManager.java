// Stand-in for the Optimizely SDK's log manager: logs meant for the server are kept in OptimizelyDataStore through
// OptlyIoService. Optimizely's log server cannot be had, so a flush writes the kept logs to the device log and
// removes them.
package com.optimizely.LogAndEvent;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.optimizely.Optimizely;
import com.optimizely.OptlyIoService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyLogManager {
    public final Optimizely optimizely;
    public final OptimizelyDataStore dataStore;

    public OptimizelyLogManager(Optimizely optimizely, OptimizelyDataStore dataStore) {
        this.optimizely = optimizely;
        this.dataStore = dataStore;
    }

    /** The intent that stores this log, or null when it is not meant for the server. */
    public Intent log(String tag, String message, boolean sendToServer) {
        if (!sendToServer) return null;
        try {
            JSONObject log = new JSONObject();
            log.put("tag", tag);
            log.put("message", message);
            log.put("time", System.currentTimeMillis());
            return OptlyIoService.getStoreLogIntent(optimizely.getCurrentContext(), log.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void flushLogs() {
        List<Pair<Long, String>> logs = dataStore.pending(OptimizelyDataStore.LOG);
        List<Long> ids = new ArrayList<>();
        for (Pair<Long, String> log : logs) {
            Log.i("Optimizely Logging", log.second);
            ids.add(log.first);
        }
        dataStore.delete(OptimizelyDataStore.LOG, ids);
    }
}
