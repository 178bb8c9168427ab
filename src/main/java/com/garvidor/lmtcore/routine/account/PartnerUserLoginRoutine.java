/*
 * Logs a partner user in by POSTing a partner token and delivers the account details from the
 * response. The constructor wraps the token in PartnerUserLoginBody, and doInBackground serializes
 * it with Gson and queues the request at IMMEDIATE priority. The listeners end the routine with
 * deliverResult or deliveredError.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;

public class PartnerUserLoginRoutine extends Routine<String, AccountDetailsModel>{

    private PartnerUserLoginBody requestBody;

    public PartnerUserLoginRoutine(RoutineManager manager, IRoutineCallbacks callbacks, String partnerToken) {
        // The token goes only into the request body and is not passed to the base constructor.
        super(manager, callbacks);
        requestBody = new PartnerUserLoginBody(partnerToken);
    }

    @Override
    public void doInBackground() {
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "PARTNER_USER_LOGIN");

        String jsonBody = new Gson().toJson(requestBody);

        String requestUrl = LMTCore.getBaseUrl("v1_partner_user_login");

        GsonRequest gsonRequest = new GsonRequest<AccountDetailsRestModel>(Request.Method.POST,
                requestUrl, jsonBody,
                new Response.Listener<Pair<AccountDetailsRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<AccountDetailsRestModel, String> response) {
                        // A response without a parsed body delivers neither a result nor an error.
                        if (response != null && response.first != null) {
                            onLoginSuccess(response.first.getResult());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper helper = new VolleyErrorHelper();
                LMTRestError restError = helper.handleServerError(error);
                // Only the localized message string is delivered as the error, so callers get text
                // rather than an LMTRestError object.
                onLoginError(restError.getSingleLocalizedMessage());
            }
        }
        ) {
            @Override
            public Class getClazz() {
                return AccountDetailsRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        gsonRequest.setTag("PARTNER_USER_LOGIN");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);
    }

    private void onLoginError(Object error) {
        deliveredError(error);
    }

    private void onLoginSuccess(AccountDetailsModel body) {
        deliverResult(body);
    }

    /**
     * Gson serializes the public userToken field by its name, so the body is
     * {"userToken":"<token>"}; with a null token, Gson's default settings omit the field and send
     * {}.
     */
    private static class PartnerUserLoginBody {
        public String userToken;
        public PartnerUserLoginBody(String partnerToken) {
            userToken = partnerToken;
        }
    }
}
