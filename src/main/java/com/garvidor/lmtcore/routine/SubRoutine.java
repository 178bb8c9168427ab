/*
 * Routine variant that cleans up after itself. Its delivery overrides post the callback to the
 * main looper and then call destroy(). The manager then stops the routine, removes it from the map
 * and clears its callbacks, so a finished subroutine cannot deliver again.
 */
package com.garvidor.lmtcore.routine;

import android.os.Handler;
import android.os.Looper;

public abstract class SubRoutine<T, V> extends Routine<T, V> {

    public SubRoutine(RoutineManager manager, IRoutineCallbacks callbacks) {
        super(manager, callbacks);
    }

    public SubRoutine(RoutineManager manager, IRoutineCallbacks callbacks, T params) {
        super(manager, callbacks, params);
    }

    public static void finishRoutine(SubRoutine r) {

        r.destroy();
    }

    /**
     * Destroy routine.
     */
    public final void destroy() {

        this.manager.destroyRoutine(getId());
    }

    @Override
    public void deliverResult(final Object data) {

        // The stopped check runs on the calling thread before posting. A stopped subroutine
        // neither delivers nor destroys itself, so it stays in the manager's map.
        if (!mStopped) {
            Handler resultHandler = new Handler(Looper.getMainLooper());
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        // Unlike the base class, this reports getId(), so a subclass that
                        // overrides getId() gets its own constant here.
                        callbacks.onDeliveredResult(getId(), data);
                    }

                    // Automatically destroy the Routine once delivered.
                    finishRoutine(SubRoutine.this);
                }
            });
        }
    }

    @Override
    public void deliveredError(final Object data) {


        if (!mStopped) {
            Handler resultHandler = new Handler(Looper.getMainLooper());
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        callbacks.onDeliveredError(data);
                    }

                    // Automatically destroy the Routine once delivered.
                    finishRoutine(SubRoutine.this);
                }
            });
        }
    }
}
