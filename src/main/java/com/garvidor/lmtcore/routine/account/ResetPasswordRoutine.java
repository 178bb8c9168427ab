/*
 * Requests a password reset by POSTing the ResetPasswordModel as Gson JSON, and delivers the
 * server's localized success message as a String. The response is parsed into
 * AccountDetailsRestModel, and only its first action result is examined. A message id of "success"
 * yields a result, while transport or server errors become an LMTRestError passed to
 * deliveredError. setData swaps the model so that a later run sends different data.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.ResetPasswordModel;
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

public class ResetPasswordRoutine extends Routine<ResetPasswordModel, String> {

    private ResetPasswordModel resetPasswordModel;

    public ResetPasswordRoutine(RoutineManager manager, IRoutineCallbacks callbacks,
                                ResetPasswordModel model) {
        super(manager, callbacks, model);
        resetPasswordModel = model;
    }

    @Override
    public void doInBackground() {
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "RESET_PASSWORD_LMT");
        // Serialized at run time rather than in the constructor, so a model set through setData
        // before doInBackground is the one sent.
        String jsonBody = new Gson().toJson(resetPasswordModel);

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(LMTCore.getBaseUrl("v1_reset_password"));
        GsonRequest gsonRequest = new GsonRequest<AccountDetailsRestModel>(Request.Method.POST,
                urlBuilder.toString(), jsonBody,
                new Response.Listener<Pair<AccountDetailsRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<AccountDetailsRestModel, String> response) {
                        if (response != null) {
                            // Checks in order that the action result list is non-empty, that its
                            // first entry has a result message, and that the id equals "success".
                            // For example, a first entry with id "success" delivers its localized
                            // message, while any other id delivers nothing.
                            if (Objects.listNotNullOrEmpty(response.first.getActionResult())
                                    && response.first.getActionResult().get(0).getResultMessage() != null
                                    && response.first.getActionResult().get(0).getResultMessage().getMessageId().equals("success")) {
                                onResetSuccess(response.first.getActionResult().get(0).getResultMessage().getLocalizedMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper helper = new VolleyErrorHelper();
                LMTRestError restError = helper.handleServerError(error);
                onResetError(restError);
            }
        }) {
            @Override
            public Class getClazz() {
                return AccountDetailsRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        gsonRequest.setTag("RESET_PASSWORD_LMT");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);
    }

    private void onResetError(Object error) {
        deliveredError(error);
    }

    private void onResetSuccess(Object result) {
        deliverResult(result);
    }

    /**
     * Replaces the model serialized by the next doInBackground; the new model is not passed to the
     * base class.
     */
    public void setData(ResetPasswordModel residentInfoModel) {
        resetPasswordModel = residentInfoModel;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_RESET_PASSWORD;
    }
}
