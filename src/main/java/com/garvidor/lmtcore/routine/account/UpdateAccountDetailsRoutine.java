/*
 * Sends a caller-supplied request body as a POST to the account-update endpoint and returns the
 * parsed account details, or an error, through the Routine base class. doInBackground first
 * cancels any queued request with the same tag. It then builds a GsonRequest whose success
 * listener unwraps the first element of a Pair response, and adds the request to the shared Volley
 * queue. The body is read from the requestBody field when doInBackground runs, so updateData
 * changes what the next run sends but does not send anything itself.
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
import com.garvidor.lmtcore.utils.Objects;

public class UpdateAccountDetailsRoutine extends Routine<String, AccountDetailsModel> {

    /**
     * doInBackground reads this field rather than the value handed to super, which is why
     * updateData can change the payload between runs.
     */
    public String requestBody = Objects.emptyString();

    public UpdateAccountDetailsRoutine(RoutineManager manager, IRoutineCallbacks<AccountDetailsModel> listener, String requestBody) {
        super(manager, listener, requestBody);
        this.requestBody = requestBody;
    }

    public void updateData(String requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public void doInBackground() {
        // Cancelling by tag before enqueuing leaves only the newest update in flight. This works
        // only while the tag string matches the one set on the request below.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "UPDATE_ACCOUNT_DETAILS");
        String fullUrl = "" + LMTCore.getBaseUrl("v1_update_account");
        GsonRequest<AccountDetailsRestModel> httpRequest = new GsonRequest<AccountDetailsRestModel>(Request.Method.POST, fullUrl, requestBody, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Logger.d("GET_FULL_ACCOUNT_DETAILS", "Success");
                // The listener is untyped, so the response is cast to Pair. Its first element
                // holds the parsed AccountDetailsRestModel, or null when nothing was parsed.
                Object first = ((Pair) response).first;
                // A missing payload is reported as a general error here. The other routines in
                // this package deliver an empty model in that case.
                if (first != null) deliverAccountDetails(UpdateAccountDetailsRoutine.this, ((AccountDetailsRestModel) first).getResult());
                else deliverAccountDetailsError(UpdateAccountDetailsRoutine.this, new VolleyErrorHelper().createGeneralErrorResponse());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is converted into an LMTRestError, whose localized message is
                // logged and which is then passed on as the error.
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d("GET_FULL_ACCOUNT_DETAILS", "Error ->" + restError.getSingleLocalizedMessage());
                deliverAccountDetailsError(UpdateAccountDetailsRoutine.this, restError);
            }
        }) {
            @Override
            public Class<AccountDetailsRestModel> getClazz() {
                return AccountDetailsRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }

            @Override
            public int compareTo(Request other) {
                return super.compareTo(other);
            }
        };
        httpRequest.setTag("UPDATE_ACCOUNT_DETAILS");

        VolleyRequestQueue.getInstance().addToQueue(getContext(), httpRequest);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_ACCOUNT_UPDATE;
    }

    /**
     * The delivery helpers are static and take the routine explicitly, so the anonymous listeners
     * call them with the qualified outer this.
     */
    public static void deliverAccountDetails(UpdateAccountDetailsRoutine routineInstance, AccountDetailsModel accountDetails) {
        routineInstance.deliverResult(accountDetails);
    }

    public static void deliverAccountDetailsError(UpdateAccountDetailsRoutine routineInstance, Object lmtRestError) {
        routineInstance.deliveredError(lmtRestError);
    }
}
