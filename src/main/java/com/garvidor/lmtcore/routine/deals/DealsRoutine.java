/*
 * Requests the deal list by POSTing a freshly built DealsRestModel and delivers its deals as a
 * list of BaseDealModel. Any earlier GET_DEALS request is cancelled first. When the response
 * carries no parsed model, or the request fails, the routine reports no error. Instead it delivers
 * the deals from the MockFactory response registered for GET_DEALS, so both listeners end by
 * delivering a list.
 */
package com.garvidor.lmtcore.routine.deals;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.model.deals.BaseDealModel;
import com.garvidor.lmtcore.model.deals.rest.DealsRestModel;
import com.garvidor.lmtcore.rest.MockFactory;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.SubRoutine;
import com.garvidor.lmtcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DealsRoutine extends SubRoutine<DealsRestModel, List<BaseDealModel>> {

    /**
     * Starts as the model passed to the constructor, but doInBackground replaces it with a new
     * DealsRestModel before building the request body.
     */
    public DealsRestModel restModel;

    public DealsRoutine(RoutineManager routineManager, IRoutineCallbacks callbacks, DealsRestModel restModel) {
        super(routineManager, callbacks, restModel);
        this.restModel = restModel;
    }

    @Override
    public void doInBackground() {
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "GET_DEALS");


        restModel = new DealsRestModel();
        // The body is the JSON of the model created just above, not of the model given to the
        // constructor.
        GsonRequest dealsRequest = new GsonRequest(Request.Method.POST, "",
                restModel.toJson(),
                new Response.Listener<Pair<DealsRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<DealsRestModel, String> response) {
                        Logger.d("GET_DEALS", "Success");

                        // With no parsed model, the canned deal list is delivered instead of null.
                        if (response.first == null) {
                            fallBackToMock();
                        } else {
                            deliverDealsResult(response.first.getDeals());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                        Logger.d("GET_DEALS", "Error ->" + restError.getSingleLocalizedMessage());
                        // The error is only logged; the caller still receives the canned deals, so
                        // this routine never triggers the failure callback.
                        fallBackToMock();
                    }
                }) {
            @Override
            public Class<DealsRestModel> getClazz() {
                return DealsRestModel.class;
            }

            @Override
            public Priority getPriority() {
                // HIGH ranks below IMMEDIATE in Volley's ordering, so IMMEDIATE requests in the
                // same queue are dispatched before this one.
                return Priority.HIGH;
            }

            @Override
            public int compareTo(Object another) {
                return super.compareTo((Request) another);
            }
        };
        // This tag is the one cancelAll looks for at the start of doInBackground.
        dealsRequest.setTag("GET_DEALS");

        VolleyRequestQueue.getInstance().addToQueue(getContext(), dealsRequest);

    }

    private void fallBackToMock() {
        deliverMockDeals();
    }

    public final void deliverMockDeals() {
        // Casts the factory's answer to Pair and its first element to DealsRestModel; any other
        // type returned for this key throws ClassCastException here.
        deliverDealList(((DealsRestModel) ((Pair) new MockFactory().getMockResponseFor("GET_DEALS")).first).getDeals());
    }

    private void deliverDealsResult(Object result) {
        deliverResult(result);
    }

    private void deliverDealList(Object results) {
        deliverResult(results);
    }

    @Override
    public int getId() {
        // Identifies this routine to the RoutineManager by its deals constant.
        return RoutineIds.ID_ROUTINE_DEALS;
    }
}
