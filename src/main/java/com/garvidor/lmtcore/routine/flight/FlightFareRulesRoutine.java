/*
 * Fetches the fare rules for one flight trip and delivers them as a list of strings.
 * doInBackground cancels any pending GET_FARE_RULES request. It then copies the trip's fare-rules
 * data and flight segments into a FareRulesPostModel whose provider comes from
 * Objects.emptyString(), and POSTs that model as JSON. A parsed FlightFareRulesRestModel yields
 * its rule list, and a missing model yields an empty list. A Volley error is logged at error level
 * and delivered as an LMTRestError failure.
 */
package com.garvidor.lmtcore.routine.flight;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.flight.rest.FlightFareRulesRestModel;
import com.garvidor.lmtcore.model.flight.rest.post.FareRulesPostModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class FlightFareRulesRoutine extends Routine<FlightTripModel,List<String>> {

    /**
     * Read only when doInBackground builds the post body, so changes made to this trip before then
     * are reflected in the request.
     */
    public FlightTripModel tripModel;

    public FlightFareRulesRoutine(RoutineManager routineManager, IRoutineCallbacks callbacks, FlightTripModel model) {
        super(routineManager, callbacks, model);

        tripModel = model;
    }

    @Override
    public void doInBackground() {
        /* cancel previous request if any */
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "GET_FARE_RULES");

        // Prefixing an empty string turns a null base URL into the text "null" rather than a null
        // reference.
        String url = "" + LMTCore.getBaseUrl("v1/flights/fareRules");

        FareRulesPostModel postModel = new FareRulesPostModel();
        // The provider comes from Objects.emptyString() and is never taken from the trip.
        postModel.setProvider(Objects.emptyString());
        // A null tripModel throws NullPointerException here, before any request is queued.
        postModel.setFareRulesData(tripModel.getFareRulesData());
        postModel.setFlightSegments(tripModel.getFlightSegments());


        GsonRequest fareRulesRequest = new GsonRequest(Request.Method.POST, url, postModel.toJson(),
                new Response.Listener<Pair<FlightFareRulesRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<FlightFareRulesRestModel, String> response) {
                        Logger.d("GET_FARE_RULES", "Success");

                        if (response.first == null) {
                            // Callers get an empty list instead of null when nothing was parsed,
                            // so this branch needs no null check downstream.
                            deliverEmptyFareRules(new ArrayList<String>());
                        } else {
                            // Whatever getFareRules returns is passed on unchanged; only a missing
                            // model, not a missing list, is replaced by an empty list.
                            deliverFareRulesResult(response.first.getFareRules());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);

                        // Logged at error level, unlike the other routines in this document, which
                        // use debug level for failures.
                        Logger.e("GET_FARE_RULES", "Error -> " + restError.getSingleLocalizedMessage());

                        deliverFareRulesFailure(restError);
                    }
                }) {
            @Override
            public Class<FlightFareRulesRestModel> getClazz() {
                return FlightFareRulesRestModel.class;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE is the highest Volley priority, so this request is dispatched ahead of
                // lower-priority requests waiting in the same queue.
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object another) {
                return super.compareTo((Request) another);
            }
        };
        // Matches the tag cancelled at the start of doInBackground, so a newer fare-rules request
        // can cancel this one.
        fareRulesRequest.setTag("GET_FARE_RULES");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), fareRulesRequest);

    }

    private void deliverEmptyFareRules(List<String> fareRules) {
        deliverResult(fareRules);
    }

    private void deliverFareRulesResult(List<String> result) {
        deliverResult(result);
    }

    private void deliverFareRulesFailure(LMTRestError result) {
        deliveredError(result);
    }

    @Override
    public int getId() {
        // Identifies this routine to the RoutineManager by its fare-rules constant.
        return RoutineIds.ID_ROUTINE_GET_FARE_RULES;
    }
}
