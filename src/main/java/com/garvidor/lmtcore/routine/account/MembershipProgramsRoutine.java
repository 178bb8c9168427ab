/*
 * Fetches the membership program offers with a single GET and delivers the parsed offer list, or
 * an LMTRestError when the request fails. doInBackground builds and queues the request. The
 * success listener passes the list to deliverResult, and the error listener logs the localized
 * message before passing the error to deliveredError.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.rest.MembershipProgramRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

import java.util.List;

public class MembershipProgramsRoutine extends Routine<Void, List<MembershipProgramModel>> {

    public MembershipProgramsRoutine(RoutineManager manager, IRoutineCallbacks callbacks) {
        super(manager, callbacks);
    }

    @Override
    public void doInBackground() {
        // Cancels any queued offers request under this tag; LoginRoutine uses the same tag, so
        // running either routine cancels the other's queued offers fetch.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "MEMBERSHIP_PROGRAM_OFFERS");

        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(LMTCore.getBaseUrl("v1_get_membership_program_offers"));

        // Unlike the fetch in the login chain, this GET adds no session headers of its own and
        // keeps the default priority, since getPriority is not overridden.
        GsonRequest request = new GsonRequest<MembershipProgramRestModel>(Request.Method.GET,
                urlBuilder.toString(),
                new Response.Listener<Pair<MembershipProgramRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<MembershipProgramRestModel, String> response) {
                        // The list is delivered as parsed, so an empty list reaches the caller as
                        // an empty list rather than as null.
                        onProgramsLoaded(response.first.getMembershipPrograms());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper helper = new VolleyErrorHelper();
                LMTRestError restError = helper.handleServerError(error);
                Logger.d("GET_FULL_ACCOUNT_DETAILS", "Error ->" + restError.getSingleLocalizedMessage());
                onProgramsError(restError);
            }
        }
        ) {
            @Override
            public Class getClazz() {
                return MembershipProgramRestModel.class;
            }

            @Override
            public int compareTo(@NonNull Request other) {
                return super.compareTo(other);
            }
        };

        request.setTag("MEMBERSHIP_PROGRAM_OFFERS");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), request);
    }

    private void onProgramsError(Object error) {
        deliveredError(error);
    }

    private void onProgramsLoaded(List<MembershipProgramModel> programsList) {
        deliverResult(programsList);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_GET_MEMBERSHIP_PROGRAM_OFFERS;
    }

}
