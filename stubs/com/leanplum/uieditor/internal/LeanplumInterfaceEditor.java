// Stand-in for the Leanplum UI editor's link to the dashboard: updates of the screen are gathered (one per delay)
// and, as the dashboard cannot be had, written to the Leanplum log. Updates wait while rules are being applied.
package com.leanplum.uieditor.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.leanplum.LeanplumActivityHelper;
import com.leanplum.uieditor.internal.util.Log;

public class LeanplumInterfaceEditor {
    public static Handler handler;
    public static final Runnable sendUpdate = new Runnable() {
        @Override
        public void run() {
            if (LeanplumViewManager.isUpdateInProgress) {
                handler.postDelayed(this, 100);
                return;
            }
            Activity activity = LeanplumActivityHelper.getCurrentActivity();
            Log.d("UI editor update for " + (activity == null ? "no screen" : activity.getClass().getName()));
        }
    };

    public static synchronized void sendUpdateDelayed(int delayMillis) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(sendUpdate);
        handler.postDelayed(sendUpdate, delayMillis);
    }
}
