package com.garvidor.lmtcore.routine;

/**
 * Callbacks for the Routine Manager.
 * Avoid Memory Leaks.
 */
public interface IRoutineCallbacks<T> {

    /**
     * Both methods run on the main thread. routineId is whatever the delivering routine reports.
     */
    void onDeliveredResult(int routineId, T data);

    void onDeliveredError(Object data);

}
