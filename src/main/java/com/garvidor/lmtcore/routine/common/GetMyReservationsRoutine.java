/*
 * Fetches the reservations list with a GET request that has no body, since the routine takes Void
 * input, and delivers the parsed MyReservationsModel. Unlike the POST routines, the parsed
 * response itself is the result, with no getResult unwrapping. The flow is the same: cancel any
 * queued request with the same tag, build the GsonRequest at IMMEDIATE priority, then enqueue it.
 * A null parsed body yields an empty MyReservationsModel, and that result type matches
 * BookingSortRoutine's input.
 */
package com.garvidor.lmtcore.routine.common;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.MyReservationsModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class GetMyReservationsRoutine extends Routine<Void, MyReservationsModel> {

    /**
     * No input model is passed to super, because the request needs no parameters.
     */
    public GetMyReservationsRoutine(RoutineManager manager, IRoutineCallbacks<MyReservationsModel> listener) {
        super(manager, listener);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_MY_RESERVATIONS;
    }

    @Override
    public void doInBackground() {

        //cancel any previous request with the request tag
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "MY_RESERVATIONS");

        //the url to access
        String fullUrl = "" + LMTCore.getBaseUrl("v1_my_reservations");

        //Setup the request - GET JSON
        GsonRequest<MyReservationsModel> httpRequest = new GsonRequest<MyReservationsModel>(Request.Method.GET, fullUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Logger.d("MY_RESERVATIONS", "Success");
                // The Pair's first element is already a MyReservationsModel, since getClazz below
                // names that class for parsing.
                Object first = ((Pair) response).first;
                // An empty model is delivered as a success. Before sorting, callers should check
                // that its reservations list is present.
                if (first == null) deliverEmptyReservations(GetMyReservationsRoutine.this, new MyReservationsModel());
                else deliverReservations(GetMyReservationsRoutine.this, (MyReservationsModel) first);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError becomes an LMTRestError, which is logged and forwarded
                // unchanged.
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d("MY_RESERVATIONS", "Error ->" + restError.getSingleLocalizedMessage());
                deliverReservationsError(GetMyReservationsRoutine.this, restError);
            }
        }) {
            @Override
            public Class<MyReservationsModel> getClazz() {
                return MyReservationsModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Request other) {
                return super.compareTo(other);
            }
        };
        // Must match the cancelAll tag so that repeated fetches leave only the newest request
        // queued.
        httpRequest.setTag("MY_RESERVATIONS");

        //add to the queue
        VolleyRequestQueue.getInstance().addToQueue(getContext(), httpRequest);
    }

    /**
     * Both success helpers call deliverResult. The error helper forwards any Object to
     * deliveredError.
     */
    public static void deliverEmptyReservations(GetMyReservationsRoutine routineInstance, MyReservationsModel model) {
        routineInstance.deliverResult(model);
    }

    public static void deliverReservations(GetMyReservationsRoutine routineInstance, MyReservationsModel model) {
        routineInstance.deliverResult(model);
    }

    public static void deliverReservationsError(GetMyReservationsRoutine routineInstance, Object lmtRestError) {
        routineInstance.deliveredError(lmtRestError);
    }
}
