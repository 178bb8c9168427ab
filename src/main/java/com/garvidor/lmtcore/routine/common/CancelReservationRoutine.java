/*
 * Posts a SearchReservationModel as JSON to the cancel-reservation endpoint and delivers the
 * cancellation result. The flow matches the other request routines: cancel any queued request with
 * the same tag, build a GsonRequest at IMMEDIATE priority, then enqueue it. On success, the
 * localized message of the first action result is copied into the result model before delivery. An
 * unparsed body yields a blank CancelReservationModel. The class does not override getId.
 */
package com.garvidor.lmtcore.routine.common;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.CancelReservationModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.model.common.rest.CancelReservationRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class CancelReservationRoutine extends Routine<SearchReservationModel, CancelReservationModel> {

    /**
     * Serialised with toJson only when doInBackground runs, so a null model would throw at that
     * point.
     */
    public SearchReservationModel searchModel;

    /**
     * @param model SearchReservationModel
     */
    public CancelReservationRoutine(RoutineManager manager, IRoutineCallbacks<CancelReservationModel> listener, SearchReservationModel model) {
        super(manager, listener, model);
        this.searchModel = model;
    }

    @Override
    public void doInBackground() {

        //cancel any previous request with the request tag
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "CANCEL_RESERVATION");

        //the url to access
        String fullUrl = "" + LMTCore.getBaseUrl("v1_cancel_reservation");

        //Setup the request - POST JSON
        GsonRequest<CancelReservationRestModel> httpRequest = new GsonRequest<CancelReservationRestModel>(Request.Method.POST, fullUrl, searchModel.toJson(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Logger.d("CANCEL_RESERVATION", "Success");
                // The first element of the Pair is the parsed CancelReservationRestModel, or null.
                Pair pair = (Pair) response;

                // An empty model is delivered as a success, so callers cannot tell a missing body
                // from a real result without inspecting the model.
                if (pair.first == null) deliverEmptyCancellation(CancelReservationRoutine.this, new CancelReservationModel());
                else {
                    CancelReservationRestModel restModel = (CancelReservationRestModel) pair.first;
                    //move the message object to the result
                    restModel.getResult().setMessage(restModel.getActionResult().get(0).getResultMessage().getLocalizedMessage());
                    deliverCancellationResult(CancelReservationRoutine.this, restModel.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is mapped to an LMTRestError that is logged and passed to
                // deliveredError.
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d("CANCEL_RESERVATION", "Error ->" + restError.getSingleLocalizedMessage());
                deliverCancellationError(CancelReservationRoutine.this, restError);
            }
        }) {
            @Override
            public Class<CancelReservationRestModel> getClazz() {
                return CancelReservationRestModel.class;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE is Volley's highest priority.
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Request other) {
                // Delegates to Volley's Request.compareTo, which orders requests by priority first
                // and then by sequence number.
                return super.compareTo(other);
            }
        };
        // Matches the tag given to cancelAll, so a repeated cancellation replaces any earlier
        // queued one.
        httpRequest.setTag("CANCEL_RESERVATION");

        //add to the queue
        VolleyRequestQueue.getInstance().addToQueue(getContext(), httpRequest);
    }

    /**
     * Both delivery helpers call deliverResult. The separate names only mark the empty and parsed
     * cases.
     */
    public static void deliverEmptyCancellation(CancelReservationRoutine routineInstance, CancelReservationModel model) {
        routineInstance.deliverResult(model);
    }

    public static void deliverCancellationResult(CancelReservationRoutine routineInstance, CancelReservationModel model) {
        routineInstance.deliverResult(model);
    }

    public static void deliverCancellationError(CancelReservationRoutine routineInstance, Object lmtRestError) {
        routineInstance.deliveredError(lmtRestError);
    }
}
