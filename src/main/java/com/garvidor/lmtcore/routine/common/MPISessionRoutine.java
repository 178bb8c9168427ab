/*
 * Asks the server for an MPI session token by POSTing the JSON form of an MPISessionModel on the
 * shared Volley queue, and reports the result to the routine's callbacks. doInBackground cancels
 * any pending request under its tag, turns the model into JSON once and queues a GsonRequest whose
 * listeners report through the static deliver helpers. A response without a body delivers an empty
 * MPISessionResultModel; network or server failures arrive as an LMTRestError.
 */
package com.garvidor.lmtcore.routine.common;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.MPISessionModel;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.model.common.rest.MPISessionResultRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

/**
 * Requests an MPI session token.
 */
public class MPISessionRoutine extends Routine<MPISessionModel, MPISessionResultModel> {

    /**
     * Model from the constructor; it must be non-null when doInBackground runs, because toJson is
     * called on it.
     */
    public MPISessionModel sessionModel;

    public MPISessionRoutine(RoutineManager routineManager, IRoutineCallbacks callback, MPISessionModel sessionModel) {
        super(routineManager, callback, sessionModel);
        this.sessionModel = sessionModel;
    }

    @Override
    public void doInBackground() {
        String tag = "GET_MPI_SESSION_URL";
        VolleyRequestQueue.getInstance().cancelAll(getContext(), tag);

        String url = "" + LMTCore.getBaseUrl("v1_get_mpi_session_token");

        // The body string is fixed here, before the request exists, so later changes to
        // sessionModel do not reach this request.
        final String requestJson = sessionModel.toJson();

        final Class clazz = MPISessionResultRestModel.class;

        GsonRequest<Pair<MPISessionResultRestModel, String>> req = new GsonRequest<Pair<MPISessionResultRestModel, String>>(Request.Method.POST, url, requestJson , new Response.Listener<Pair<MPISessionResultRestModel, String>>() {
            @Override
            public void onResponse(Pair<MPISessionResultRestModel, String> response) {
                Logger.d( "GET_MPI_SESSION_URL", "Success");
                // A missing body yields a new empty MPISessionResultModel through the success
                // callback.
                if (response.first == null) {
                    deliverEmptySessionResult(MPISessionRoutine.this, new MPISessionResultModel());
                } else {
                    // Only getResult() of the parsed response is delivered.
                    deliverSessionResult(MPISessionRoutine.this, response.first.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LMTRestError err = new VolleyErrorHelper().handleServerError(error);
                Logger.d( "GET_MPI_SESSION_URL", "Error ->" + err.getSingleLocalizedMessage());
                deliverSessionError(MPISessionRoutine.this, err);
            }
        }) {

            @Override
            public Class getClazz() {
                return clazz;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE priority lets Volley take this request ahead of lower-priority
                // requests waiting in the queue.
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object another) {
                // The argument is cast to Request, so any other type throws ClassCastException.
                return super.compareTo((Request) another);
            }
        };
        req.setTag(tag);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), req);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_MPI_SESSION;
    }

    /**
     * These helpers forward to the routine's deliverResult or deliveredError; empty and filled
     * results take the same path.
     */
    public static void deliverEmptySessionResult(MPISessionRoutine mpiSessionRoutine, Object emptyModel) {
        mpiSessionRoutine.deliverResult(emptyModel);
    }

    public static void deliverSessionResult(MPISessionRoutine mpiSessionRoutine, Object model) {
        mpiSessionRoutine.deliverResult(model);
    }

    public static void deliverSessionError(MPISessionRoutine mpiSessionRoutine, Object err) {
        mpiSessionRoutine.deliveredError(err);
    }
}
