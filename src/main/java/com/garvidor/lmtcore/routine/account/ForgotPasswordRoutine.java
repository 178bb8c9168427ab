/*
 * Requests a password reset. doInBackground sends the login model's email as the JSON body
 * {"email": ...} in a POST to the v1_forgot_password endpoint. A reply whose first action result
 * has the message id "success" delivers that result's localized message as a String. Any other
 * reply, and any server error, is delivered as an error.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Objects;

public class ForgotPasswordRoutine extends Routine<LMTLoginModel, String> {

    /**
     * Read only when doInBackground runs, so calling setData before restart changes the email that
     * is sent.
     */
    public LMTLoginModel loginModel;

    public ForgotPasswordRoutine(RoutineManager manager, IRoutineCallbacks callbacks, LMTLoginModel loginModel) {
        // The super constructor registers this routine with the manager before this field is
        // assigned. Registration still uses 2024 because getId() is overridden and returns a
        // constant.
        super(manager, callbacks, loginModel);
        this.loginModel = loginModel;
    }

    @Override
    public void doInBackground() {

        // Cancels any earlier request with the same tag, so after a restart only the newest
        // request is in flight.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "FORGOT_PASSWORD_LMT");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", loginModel.getEmail());
        String json = jsonObject.toString();
        String url = "" + LMTCore.getBaseUrl("v1_forgot_password");
        GsonRequest req = new GsonRequest(Request.Method.POST, url,
                json, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                Pair response = (Pair) o;
                // A null Pair delivers neither a result nor an error.
                if (response != null) {
                    AccountDetailsRestModel details = (AccountDetailsRestModel) response.first;
                    // Delivers only when the first action result's message id is "success". Any
                    // other body, or a missing one, delivers an error.
                    if (details != null && Objects.listNotNullOrEmpty(details.getActionResult()) && details.getActionResult().get(0).getResultMessage() != null && "success".equals(details.getActionResult().get(0).getResultMessage().getMessageId())) {
                        deliverSuccess(ForgotPasswordRoutine.this, details.getActionResult().get(0).getResultMessage().getLocalizedMessage());
                    } else {
                        deliverFailure(ForgotPasswordRoutine.this, (new VolleyErrorHelper()).createGeneralErrorResponse());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LMTRestError restError = (new VolleyErrorHelper()).handleServerError(error);
                deliverFailure(ForgotPasswordRoutine.this, restError);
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
        };
        // This is the same tag as the cancelAll call above, which is what lets that call cancel
        // this request on the next run.
        req.setTag("FORGOT_PASSWORD_LMT");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), req);
    }

    /**
     * Returning the constant makes each new ForgotPasswordRoutine replace and stop an earlier one
     * in the manager. It also lets cancelRoutine(ID_ROUTINE_FORGOT_PASSWORD) find it. Delivered
     * results still carry the routineId field, which is set by setId.
     */
    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_FORGOT_PASSWORD;
    }

    public void setData(LMTLoginModel loginModel) {
        this.loginModel = loginModel;
    }

    public static void deliverSuccess(ForgotPasswordRoutine routine, String response) {
        routine.deliverResult(response);
    }

    public static void deliverFailure(ForgotPasswordRoutine r, Object error) {
        r.deliveredError(error);
    }
}
