package com.garvidor.lmtcore.routine;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Routine Manager. Wrapper for the routines.
 */
public class RoutineManager {

    /**
     * Weak so the manager does not keep the Context alive. getContext() returns null after it is
     * collected.
     */
    public WeakReference<Context> contextRef;
    /**
     * Null until onCreate(), and every other method dereferences it.
     */
    public Map<Integer, Routine> routines;

    public RoutineManager(Context pContext) {

        this.contextRef = new WeakReference<>(pContext);
    }

    public void onCreate() {

        // Replaces the map, so routines registered earlier are no longer tracked or stopped.
        routines = new HashMap<>();
    }


    public void onResume() {

        for (Map.Entry<Integer, Routine> r : routines.entrySet()) {
            if (r.getValue().stopOnPause()) {
                // Any routine with stopOnPause() true reruns doInBackground(), whether or not it
                // had already finished.
                r.getValue().restart();
            }
        }
    }

    public void onPause() {

        for (Map.Entry<Integer, Routine> r : routines.entrySet()) {

            //Stop routines that stop on pause.
            if (r.getValue().stopOnPause()) {
                r.getValue().stop();
            }
        }
    }

    public void onDestroy() {

        this.clear();
    }

    /**
     * Destroy all routines.
     */
    public void clear() {

        // Removes through the iterator so the map can shrink while it is walked.
        for (Iterator<Map.Entry<Integer, Routine>> it = routines.entrySet().iterator(); it.hasNext(); ) {

            Map.Entry<Integer, Routine> item = it.next();

            Routine r = routines.get(item.getKey());

            r.stop();
            r.clearCallbacks();
            it.remove();
        }
    }

    /**
     * Add a new routine.
     *
     * @param routine Routine
     */
    public void addRoutine(Routine routine) {

        // If a previous copy of the same routine still exists. Stop its execution.
        if (routines.get(routine.getId()) != null) {
            Routine r = routines.get(routine.getId());
            // The old instance keeps running and keeps its callbacks. Only its deliveries are
            // dropped.
            r.stop();
        }

        // Add the new instance of the Routine to the map.
        routines.put(routine.getId(), routine);
    }


    /**
     * Cancels the execution of a routine.
     *
     * @param routine_id Routine to be killed.
     */
    public void cancelRoutine(int routine_id) {

        // Ids that are not registered are ignored. The routine stays in the map.
        Routine r = routines.get(routine_id);
        if (r != null) {
            r.stop();
        }
    }

    /**
     * Kills a routine and remove it from the Hash Map.
     *
     * @param routine_id Routine to be destroyed.
     */
    public void destroyRoutine(int routine_id) {

        if (routines.get(routine_id) != null) {

            // Kill the routine.
            Routine r = routines.get(routine_id);
            r.stop();

            // Remove from Hash Map
            r = routines.remove(routine_id);

            // Cleared after removal so a delivery already posted to the main thread finds no
            // callbacks.
            r.clearCallbacks();
        }
    }

    /**
     * Handles the network changes on the application.
     * Instructs the Routine if right now there is a network connection
     * or if there is no Network Connection.
     *
     * @param pConnected Whether to cancel/start Routines.
     */
    public void handleNetworkChanges(boolean pConnected) {

        for (Map.Entry<Integer, Routine> r : routines.entrySet()) {

            Routine routine = routines.get(r.getKey());

            if (pConnected) {

                // On reconnect every routine's stop flag is cleared, including ones stopped by a
                // pause or by cancelRoutine().
                if (routine.autoRestart()) {
                    routine.restart();
                }

                // Reset the stop flag on network available
                // on each active Routine.
                routine.mStopped = false;

            } else {
                routine.stop();
            }
        }
    }

    public Context getContext() {
        return contextRef.get();
    }
}
