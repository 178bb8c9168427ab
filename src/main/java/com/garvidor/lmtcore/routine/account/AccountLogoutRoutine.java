/*
 * Logs out with a POST to the v1_logout endpoint, running on the background thread that
 * Routine.run starts. The parsed result goes to the callbacks through deliverResult, and any
 * failure goes through deliveredError. Both are dropped if the routine was stopped first.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.v4.util.Pair;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.rest.ResolveUserTypeRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;

/**
 * getId() is not overridden, so the manager keys this routine by the routineId field, which is
 * still 0 when the constructor registers it.
 */
public class AccountLogoutRoutine extends Routine<Void, ResolveUserTypeRestModel.Result> {

    public AccountLogoutRoutine(RoutineManager manager, IRoutineCallbacks callbacks) {
        super(manager, callbacks);
    }

    @Override
    public void doInBackground() {

        // Cancel all Volley requests for this task.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "LOGOUT");

        String url = LMTCore.getBaseUrl("v1_logout");

        GsonRequest req = new GsonRequest(Request.Method.POST, url,
                "", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                Pair response = (Pair) o;
                // A missing response or body is reported to the callbacks as a general error.
                if (response == null || response.first == null) {
                    deliverFailure(AccountLogoutRoutine.this, new VolleyErrorHelper().createGeneralErrorResponse());
                    return;
                }
                deliverSuccess(AccountLogoutRoutine.this, ((ResolveUserTypeRestModel) response.first).getResult());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper maps server failures into an LMTRestError, which is passed to
                // the callbacks as the error object.
                LMTRestError restError = (new VolleyErrorHelper()).handleServerError(error);
                deliverFailure(AccountLogoutRoutine.this, restError);
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public Class getClazz() {
                return ResolveUserTypeRestModel.class;
            }
        };
        // The tag matches the one given to cancelAll above, so each run or restart cancels a
        // logout request still queued from an earlier run. The retry policy sets a 30000 ms
        // timeout and one retry. With a backoff multiplier of 1.0, the retry timeout becomes 30000
        // + 30000 × 1.0 = 60000 ms, so an error can take about 90 s to arrive.
        req.setTag("LOGOUT");

        //No generar ninguna excepción hasta no tener respuesta del servidor.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        VolleyRequestQueue.getInstance().addToQueue(getContext(), req);
    }

    /**
     * Static helpers let the anonymous listeners forward to this routine's inherited delivery
     * methods.
     */
    public static void deliverSuccess(AccountLogoutRoutine routine, ResolveUserTypeRestModel.Result response) {
        routine.deliverResult(response);
    }

    public static void deliverFailure(AccountLogoutRoutine r, Object error) {
        r.deliveredError(error);
    }
}
