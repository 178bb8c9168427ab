/*
 * Fetches the client's state-category configuration with a GET request and reports the outcome
 * through the callbacks inherited from SubRoutine. doInBackground first cancels any earlier
 * request tagged CENTRAL_CONFIGURATION on the external queue. It then builds a GsonRequest that
 * parses the body into ConfigurationRestModel and queues it. A parsed model is delivered as the
 * result, and an unparsed body yields a fresh default model. A Volley error is converted to
 * LMTRestError and delivered as a failure.
 */
package com.garvidor.lmtcore.routine.configuration;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.SubRoutine;
import com.garvidor.lmtcore.utils.Logger;

public class ClientConfigurationRoutine extends SubRoutine<Void, ConfigurationRestModel> {

    public ClientConfigurationRoutine(RoutineManager routineManager, IRoutineCallbacks callbacks) {
        super(routineManager, callbacks);
    }

    @Override
    public void doInBackground() {
        // The tag must match the one set on the request below, so that a pending configuration
        // request can be cancelled before this one is queued.
        VolleyRequestQueue.getInstance().cancelAllExternal(getContext(), "CENTRAL_CONFIGURATION");
        // The key selects the endpoint base from LMTCore, and the query string limits the request
        // to the state category.
        String url = LMTCore.getBaseUrl("v1_get_client_configuration") + "?category=state";

        GsonRequest configurationRequest = new GsonRequest(Request.Method.GET, url,
                new Response.Listener<Pair<ConfigurationRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<ConfigurationRestModel, String> response) {
                        Logger.d("CENTRAL_CONFIGURATION", "Success");

                        // A null first element means no model was parsed; delivering an empty
                        // ConfigurationRestModel gives callers a non-null result instead of a
                        // failure.
                        if (response.first == null) {
                            deliverDefaultResult(new ConfigurationRestModel());
                        } else {
                            deliverFetchedResult(response.first);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The helper turns any Volley error into an LMTRestError, so the failure
                        // callback always gets that one type.
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);

                        Logger.d("CENTRAL_CONFIGURATION", "Error ->" + restError.getSingleLocalizedMessage());


                        deliverFailure(restError);
                    }
                }) {
            @Override
            public Class<ConfigurationRestModel> getClazz() {
                // GsonRequest deserializes the response body into this class.
                return ConfigurationRestModel.class;
            }

            @Override
            public Priority getPriority() {
                // Volley dispatches higher priorities first, so this request goes ahead of
                // lower-priority requests waiting in the same queue.
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object another) {
                return super.compareTo((Request) another);
            }
        };
        configurationRequest.setTag("CENTRAL_CONFIGURATION");

        // Goes to the external queue, matching the cancelAllExternal call above, while the flight
        // and deals routines use addToQueue.
        VolleyRequestQueue.getInstance().addToExternalQueue(getContext(), configurationRequest);
    }

    private void deliverDefaultResult(Object result) {
        deliverResult(result);
    }

    private void deliverFetchedResult(Object result) {
        deliverResult(result);
    }

    private void deliverFailure(Object error) {
        deliveredError(error);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_CENTRAL_CONFIGURATION;
    }
}
