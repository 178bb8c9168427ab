/*
 * Posts a SearchReservationModel as JSON to the cancellation-fee endpoint and delivers the parsed
 * fee. doInBackground cancels any queued request with the same tag, builds a POST GsonRequest at
 * IMMEDIATE priority and adds it to the shared Volley queue. On success, the result inside
 * CancellationFeeRestModel is unwrapped. A null parsed body produces a blank CancellationFeeModel
 * delivered as a success, and failures arrive as an LMTRestError through deliveredError.
 */
package com.garvidor.lmtcore.routine.common;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.CancellationFeeModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.model.common.rest.CancellationFeeRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class GetCancellationFeeRoutine extends Routine<SearchReservationModel, CancellationFeeModel> {

    /**
     * Captured at construction and read by doInBackground through toJson, so it must not be null
     * when the routine runs.
     */
    public SearchReservationModel searchModel;

    /**
     * @param model SearchReservationModel
     */
    public GetCancellationFeeRoutine(RoutineManager manager, IRoutineCallbacks<CancellationFeeModel> listener, SearchReservationModel model) {
        super(manager, listener, model);
        this.searchModel = model;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_GET_CANCELLATION_FEE;
    }

    @Override
    public void doInBackground() {

        //cancel any previous request with the request tag
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "GET_CANCELLATION_FEE");

        //the url to access
        String fullUrl = "" + LMTCore.getBaseUrl("v1_get_cancellation_fee");

        //Setup the request - POST JSON
        GsonRequest<CancellationFeeRestModel> httpRequest = new GsonRequest<CancellationFeeRestModel>(Request.Method.POST, fullUrl, searchModel.toJson(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Logger.d("GET_CANCELLATION_FEE", "Success");
                // The Pair's first element is the parsed CancellationFeeRestModel, or null when
                // nothing was parsed.
                Object first = ((Pair) response).first;

                // A missing body gives an empty fee model rather than an error, so a caller should
                // check the model's contents.
                if (first == null) deliverEmptyFee(GetCancellationFeeRoutine.this, new CancellationFeeModel());
                else deliverFeeResult(GetCancellationFeeRoutine.this, ((CancellationFeeRestModel) first).getResult());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handleServerError converts the VolleyError into the LMTRestError used for both
                // the log line and delivery.
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d("GET_CANCELLATION_FEE", "Error ->" + restError.getSingleLocalizedMessage());
                deliverFeeError(GetCancellationFeeRoutine.this, restError);
            }
        }) {
            @Override
            public Class<CancellationFeeRestModel> getClazz() {
                return CancellationFeeRestModel.class;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE is Volley's highest priority, so the base compareTo places this
                // request ahead of NORMAL requests such as the account update.
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Request other) {
                return super.compareTo(other);
            }
        };
        // Kept equal to the cancelAll tag so that only the newest fee lookup stays queued.
        httpRequest.setTag("GET_CANCELLATION_FEE");

        //add to the queue
        VolleyRequestQueue.getInstance().addToQueue(getContext(), httpRequest);
    }

    /**
     * This helper and deliverFeeResult both call deliverResult. They differ only in which response
     * case uses them.
     */
    public static void deliverEmptyFee(GetCancellationFeeRoutine routineInstance, CancellationFeeModel model) {
        routineInstance.deliverResult(model);
    }

    public static void deliverFeeResult(GetCancellationFeeRoutine routineInstance, CancellationFeeModel model) {
        routineInstance.deliverResult(model);
    }

    public static void deliverFeeError(GetCancellationFeeRoutine routineInstance, Object lmtRestError) {
        routineInstance.deliveredError(lmtRestError);
    }
}
