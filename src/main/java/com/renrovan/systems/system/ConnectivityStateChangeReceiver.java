package com.renrovan.systems.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renrovan.systems.utils.Connectivity;

/**
 * Receives the connectivity broadcasts (CONNECTIVITY_ACTION) and reports to its callback whether
 * the device is online. The first broadcast (the sticky one delivered on registration) is always
 * reported; later ones only when the state differs from the last one reported.
 */
public class ConnectivityStateChangeReceiver extends BroadcastReceiver {

    public interface ConnectivityState {
        void onConnectivityStateChanged(boolean state);
    }

    private ConnectivityState callback;
    private Boolean lastState;

    public void setCallback(ConnectivityState callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean state = new Connectivity().isOnline(context);
        // Reported from the main looper, so a callback set right after registration still gets
        // the broadcast delivered during registration.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && (lastState == null || lastState != state)) {
                    lastState = state;
                    callback.onConnectivityStateChanged(state);
                }
            }
        });
    }
}
