/*
 * Fetches the full account details with an empty-body POST to the v1_full_account_details endpoint
 * and hands the parsed AccountDetailsModel to the callbacks. Results and errors are each logged
 * under GET_FULL_ACCOUNT_DETAILS. The same string tags the request, so a new run cancels the
 * previous one.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class GetAccountDetailsRoutine extends Routine<Void, AccountDetailsModel> {

    public GetAccountDetailsRoutine(RoutineManager manager, IRoutineCallbacks callbacks) {
        super(manager, callbacks);
    }

    @Override
    public void doInBackground() {
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "GET_FULL_ACCOUNT_DETAILS");

        String url = "" + LMTCore.getBaseUrl("v1_full_account_details");

        GsonRequest req = new GsonRequest(Request.Method.POST, url,
                "", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                Logger.d("GET_FULL_ACCOUNT_DETAILS", "Success");
                Pair response = (Pair) o;
                // When the parsed body is null, nothing is delivered, so the callbacks get neither
                // a result nor an error.
                if (response.first != null) {
                    deliverSuccess(GetAccountDetailsRoutine.this, ((AccountDetailsRestModel) response.first).getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LMTRestError restError = (new VolleyErrorHelper()).handleServerError(error);
                // Logs only the single localized message of the mapped error, then forwards the
                // full LMTRestError.
                Logger.d("GET_FULL_ACCOUNT_DETAILS", "Error ->" + restError.getSingleLocalizedMessage());
                deliverFailure(GetAccountDetailsRoutine.this, restError);
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public Class getClazz() {
                return AccountDetailsRestModel.class;
            }

            // Defers to Volley's Request.compareTo, which orders queued requests by priority and
            // then by sequence number. This is how the IMMEDIATE priority above decides the
            // request's place in the queue.
            @Override
            public int compareTo(Object o) {
                return super.compareTo((Request) o);
            }
        };
        req.setTag("GET_FULL_ACCOUNT_DETAILS");

        VolleyRequestQueue.getInstance().addToQueue(getContext(), req);
    }

    /**
     * Returning the constant keys this routine as 2021 in the manager, so constructing another one
     * stops the earlier instance.
     */
    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_GET_FULL_ACCOUNT_DETAILS;
    }

    /**
     * Helpers that forward to the inherited delivery methods, which drop the data if the routine
     * has been stopped.
     */
    public static void deliverSuccess(GetAccountDetailsRoutine r, AccountDetailsModel data) {
        r.deliverResult(data);
    }

    public static void deliverFailure(GetAccountDetailsRoutine r, Object error) {
        r.deliveredError(error);
    }
}
