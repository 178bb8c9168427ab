/*
 * Resolves a user type for a partner token by POSTing a Gson-serialized ResolveUserTypeBody, then
 * delivers the parsed ResolveUserTypeRestModel.Result. doInBackground builds and queues the
 * request. On success the result goes to deliverResult, and on failure only the localized error
 * message string is delivered.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.rest.ResolveUserTypeRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;

public class ResolveUserTypeRoutine extends Routine<String, ResolveUserTypeRestModel.Result>{

    private ResolveUserTypeBody requestBody;

    /**
     * partnerToken is given to the base class as the routine's input and is also passed to the
     * body object's constructor.
     */
    public ResolveUserTypeRoutine(RoutineManager manager, IRoutineCallbacks callbacks, String partnerToken) {
        super(manager, callbacks, partnerToken);
        requestBody = new ResolveUserTypeBody(partnerToken);
    }

    @Override
    public void doInBackground() {
        // Cancels a still-queued request under the same tag, so only the latest resolve call stays
        // pending.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "RESOLVE_USER_TYPE");

        String jsonBody = new Gson().toJson(requestBody);

        String requestUrl = LMTCore.getBaseUrl("v1_resolve_user_type");

        GsonRequest gsonRequest = new GsonRequest<ResolveUserTypeRestModel>(Request.Method.POST,
                requestUrl, jsonBody,
                new Response.Listener<Pair<ResolveUserTypeRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<ResolveUserTypeRestModel, String> response) {
                        // A response without a parsed body delivers neither a result nor an error.
                        if (response != null && response.first != null) {
                            onResolveSuccess(response.first.getResult());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper helper = new VolleyErrorHelper();
                LMTRestError restError = helper.handleServerError(error);
                // The error reaches the caller as a String message, not as an LMTRestError.
                onResolveError(restError.getSingleLocalizedMessage());
            }
        }
        ) {
            @Override
            public Class getClazz() {
                return ResolveUserTypeRestModel.class;
            }

            // IMMEDIATE ranks this request above lower-priority ones in Volley's dispatch order.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        gsonRequest.setTag("RESOLVE_USER_TYPE");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);
    }

    private void onResolveError(Object error) {
        deliveredError(error);
    }

    private void onResolveSuccess(ResolveUserTypeRestModel.Result body) {
        deliverResult(body);
    }

    private static class ResolveUserTypeBody {

        public ResolveUserTypeBody(String partnerToken) {
        }
    }
}
