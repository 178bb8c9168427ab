/*
 * Runs a flight search as one POST request. doInBackground cancels any pending request under the
 * same tag, serializes the postModel field to JSON and enqueues a request. The request's listener
 * turns the parsed FlightSearchRestModel into a list of trips for deliverResult. Failures reach
 * deliveredError, either as a new NoConnectionError or as an LMTRestError built by
 * VolleyErrorHelper. updateParams swaps the body model, which only affects requests built by later
 * doInBackground calls, because toJson is read when the request is built.
 */
package com.garvidor.lmtcore.routine.flight;

import android.support.v4.util.Pair;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.flight.rest.FlightSearchRestModel;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSearchPostModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FlightSearchRoutine extends Routine<FlightSearchPostModel, List<FlightTripModel>> {

    public FlightSearchPostModel postModel;

    public FlightSearchRoutine(RoutineManager manager, IRoutineCallbacks callbacks, FlightSearchPostModel postModel) {
        super(manager, callbacks, postModel);
        this.postModel = postModel;
    }

    @Override
    public void doInBackground() {
        final String REQUEST_TAG = "SEARCH_FLIGHTS";

        // Requests under this tag are cancelled before the new one is added, and setTag below
        // gives the new request the same tag, so a repeated search can drop one that is still
        // pending.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), REQUEST_TAG);

        String url = "" + LMTCore.getBaseUrl("v1_search_flights");

        GsonRequest request = new GsonRequest(Request.Method.POST, url, postModel.toJson(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Logger.d(REQUEST_TAG, "Success");
                // The response arrives as a Pair whose first element is the body parsed into the
                // class returned by getClazz; this cast relies on the two naming the same class.
                FlightSearchRestModel flightSearchRestModel = (FlightSearchRestModel) ((Pair) response).first;

                // A null parsed body becomes an empty list, so callers get an empty result instead
                // of null.
                if (flightSearchRestModel == null) {
                    deliverResult(new ArrayList<FlightTripModel>());
                } else {
                    deliverResult(flightSearchRestModel.getFlightTrips());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection failures skip VolleyErrorHelper and the error log and are passed on
                // as a new NoConnectionError, so callers can tell them apart from server errors by
                // type.
                if (error instanceof NoConnectionError) {
                    deliveredError(new NoConnectionError());
                } else {
                    LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                    Logger.e(REQUEST_TAG, "Error -> " + restError.getSingleLocalizedMessage());
                    deliveredError(restError);
                }
            }
        }, 120000) {
            @Override
            public Class getClazz() {
                return FlightSearchRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object o) {
                // Delegates to Volley's Request ordering, which compares priority first and then
                // order of addition, so IMMEDIATE requests are taken ahead of lower priorities.
                return super.compareTo((Request) o);
            }
        };

        request.setTag(REQUEST_TAG);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), request);
    }

    public void updateParams(FlightSearchPostModel model) {
        this.postModel = model;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_SEARCH_FLIGHTS;
    }
}
