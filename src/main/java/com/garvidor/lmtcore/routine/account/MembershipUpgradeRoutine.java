/*
 * Posts a membership upgrade built from a MembershipUpgradePostModel and delivers the updated
 * account details that the server returns. The post model is stored at construction and serialized
 * with toJson when doInBackground runs. The response is parsed into AccountDetailsRestModel, and
 * its result goes to deliverResult. Failures are turned into an LMTRestError, logged, and passed
 * to deliveredError.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.post.MembershipUpgradePostModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class MembershipUpgradeRoutine extends Routine<MembershipUpgradePostModel, AccountDetailsModel> {

    /**
     * Kept alongside the model given to the base constructor; this field is what doInBackground
     * serializes into the POST body.
     */
    private MembershipUpgradePostModel upgradePostModel;

    public MembershipUpgradeRoutine(RoutineManager manager, IRoutineCallbacks callbacks,
                                    MembershipUpgradePostModel postModel) {
        super(manager, callbacks, postModel);
        upgradePostModel = postModel;
    }

    @Override
    public void doInBackground() {
        // Cancels any upgrade request still queued under this tag, so a new run replaces it.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "MEMBERSHIP_UPGRADE");

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(LMTCore.getBaseUrl("v1_membershipUpgrade"));

        GsonRequest gsonRequest = new GsonRequest<AccountDetailsRestModel>(Request.Method.POST,
                urlBuilder.toString(), upgradePostModel.toJson(),
                new Response.Listener<Pair<AccountDetailsRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<AccountDetailsRestModel, String> response) {
                        Logger.d("MEMBERSHIP_UPGRADE", "Success");
                        // Only a parsed body yields a result; when it is null, the success path
                        // delivers neither a result nor an error.
                        if (response.first != null) {
                            onUpgradeSuccess(response.first.getResult());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper helper = new VolleyErrorHelper();
                LMTRestError restError = helper.handleServerError(error);
                // The localized message is only logged; the caller receives the whole LMTRestError
                // object.
                Logger.d("MEMBERSHIP_UPGRADE", "Error ->" + restError.getSingleLocalizedMessage());
                onUpgradeError(restError);
            }
        }
        ) {
            @Override
            public Class getClazz() {
                return AccountDetailsRestModel.class;
            }

            // IMMEDIATE puts this POST ahead of lower-priority requests in the Volley queue.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(@NonNull Request other) {
                return super.compareTo(other);
            }
        };
        gsonRequest.setTag("MEMBERSHIP_UPGRADE");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);

    }

    private void onUpgradeError(Object error) {
        deliveredError(error);
    }

    private void onUpgradeSuccess(AccountDetailsModel body) {
        deliverResult(body);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_MEMBERSHIP_UPGRADE;
    }
}
