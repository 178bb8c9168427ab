package com.garvidor.lmtcore.routine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvidor.lmtcore.model.account.UserSettingsModel;

/**
 * Wrapper function that will handle the asynchronous call (@see AsyncTask concept)
 * and will support callbacks restart and cancel operations and relations with components
 * lifecycles.
 */
public abstract class Routine<T, V> {

    /**
     * Checked only when a delivery is about to be posted. Setting it never interrupts
     * doInBackground().
     */
    public boolean mStopped = false;
    public RoutineManager manager;
    public IRoutineCallbacks callbacks;
    public int routineId;
    public UserSettingsModel mUserSettings;

    public Routine(RoutineManager manager, IRoutineCallbacks callbacks) {
        this.manager = manager;
        this.callbacks = callbacks;
        // Registers under getId() as it is at this point. A subclass that returns a constant is
        // keyed by that constant; otherwise the key is the field, still 0. The manager's
        // onCreate() must already have run.
        this.manager.addRoutine(this);
    }

    public Routine(RoutineManager manager, IRoutineCallbacks callbacks, T params) {
        this.manager = manager;
        this.callbacks = callbacks;
        this.manager.addRoutine(this);
    }

    public Routine(RoutineManager manager, IRoutineCallbacks callbacks, T params, UserSettingsModel userSettingsModel) {
        this.manager = manager;
        this.callbacks = callbacks;
        this.mUserSettings = userSettingsModel;
        this.manager.addRoutine(this);
    }

    /**
     * Custom tasks to be done when a network change is detected or not.
     *
     * @return boolean to know if routine should auto restart itself.
     */
    public boolean autoRestart() {
        return false;
    }

    /**
     * Custom tasks to done when the routine manager is paused.
     * Use case : cancel Volley requests that are using the network.
     *
     * @return boolean to know if routine should stop itself on pause and restart on resume.
     */
    public boolean stopOnPause() {
        return false;
    }

    // CALL MANAGER = HANDLED ON APP LIFE-CYCLE

    /**
     * Releases access to callbacks to avoid leaking activity/listener structures.
     */
    public void clearCallbacks() {
        this.callbacks = null;
    }

    public void stop() {
        // Only drops later deliveries. Work already running in doInBackground() carries on.
        mStopped = true;
    }

    /**
     * Reloads routine execution.
     */
    public void restart() {
        mStopped = false;
        // Starts a fresh thread even if a previous run is still going.
        this.run();
    }

    public void run() {
        // Each call starts a new thread, and nothing limits how many run at once.
        Thread t = new Thread(new Runnable() {
            public void run() {

                doInBackground();
            }
        });
        t.start();
    }

    /**
     * Actual routine code will go here.
     */
    public abstract void doInBackground();

    /**
     * Delivers the result to the callbacks on the main thread.
     */
    public void deliverResult(final Object data) {
        // Checked before posting. A stop() after this point does not cancel the delivery, but
        // clearing the callbacks does.
        if (!mStopped) {
            Handler resultHandler = new Handler(Looper.getMainLooper());
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        // Reports the id stored with setId(), not getId().
                        callbacks.onDeliveredResult(getRoutineId(Routine.this), data);
                    }
                }
            });
        }
    }

    public void deliveredError(final Object data) {
        if (!mStopped) {
            Handler resultHandler = new Handler(Looper.getMainLooper());
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        callbacks.onDeliveredError(data);
                    }
                }
            });
        }
    }

    /**
     * Context held by the routine manager.
     */
    public Context getContext() {
        // May be null once the Context has been garbage collected, since the manager holds it only
        // weakly.
        return manager.getContext();
    }

    /**
     * Routine ID.
     *
     * @return the routine id.
     */
    public int getId() {
        return routineId;
    }

    public void setId(int id) {
        this.routineId = id;
    }

    /**
     * Reads the field directly and bypasses any getId() override.
     */
    public static int getRoutineId(Routine routine) {
        return routine.routineId;
    }
}
