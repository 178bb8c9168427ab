/*
 * Restarts the host app so that a newly set running mode takes effect. restart posts one task to a
 * Handler. If the editor module's preview manager has a pending intent, the task stops Optimizely,
 * schedules that intent and kills the process. Otherwise it starts the package's launch activity
 * in a fresh task. If the AlarmManager is missing, the task logs and gives up.
 */
package com.optimizely.Preview;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;

public class AppRestarter {
    public final OptimizelyEditorModule editorModule;
    public final Optimizely optimizely;

    public final String logTag;

    public AppRestarter(@NonNull final Optimizely optimizely, @NonNull final OptimizelyEditorModule editorModule, final String logTag) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.logTag = logTag;
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public void restart() {
        // Handler() binds to the calling thread's Looper, so restart must be called from a thread
        // that has one; the work runs after the current message finishes.
        final Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {

                final PendingIntent pendingIntent = editorModule.getPreviewManager().getPreviewPendingIntent();
                if (pendingIntent != null) {
                    final AlarmManager alarmManager = (AlarmManager)optimizely.getCurrentContext().getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager == null) {
                        optimizely.verboseLog(true,
                                logTag,
                                "AlarmManager is null, couldn't schedule app restart");
                        return;
                    }

                    // Optimizely is stopped before the kill, and the RTC alarm fires the pending
                    // intent 200 ms later to bring the app back after the process is gone.
                    optimizely.stopOptimizely();
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                final Intent launchIntent = optimizely.getCurrentContext().getPackageManager().getLaunchIntentForPackage(optimizely.getCurrentContext().getPackageName());
                if (launchIntent != null) {
                    // FLAG_ACTIVITY_CLEAR_TASK only works with NEW_TASK; together they drop the
                    // existing task so the launch activity starts fresh, even from a non-activity
                    // context.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    optimizely.getCurrentContext().startActivity(launchIntent);
                }
            }
        });
    }
}
