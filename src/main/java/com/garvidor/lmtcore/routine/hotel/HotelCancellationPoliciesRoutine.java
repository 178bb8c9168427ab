/*
 * Fetches cancellation policies for hotel rooms with one POST request built from the postModel
 * field. The listener unpacks the parsed HotelCancellationPoliciesRestModel and delivers its
 * policy list, or an empty list when the body is null. Server and network errors become an
 * LMTRestError through VolleyErrorHelper and are handed to deliveredError.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelCancellationPoliciesRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HotelCancellationPoliciesRoutine extends Routine<HotelCancellationPoliciesPostModel, List<HotelRoomCancellationPolicyModel>> {
    public HotelCancellationPoliciesPostModel postModel;

    public HotelCancellationPoliciesRoutine(RoutineManager manager, IRoutineCallbacks callbacks,
                                            HotelCancellationPoliciesPostModel postModel) {
        super(manager, callbacks, postModel);
        this.postModel = postModel;
    }

    @Override
    public void doInBackground() {
        final String REQUEST_TAG = "GET_CANCELLATION_POLICIES";
        // Clearing requests under this tag before adding the new one lets a repeated lookup cancel
        // one that is still pending, because setTag below tags the new request the same way.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), REQUEST_TAG);

        String url = "" + LMTCore.getBaseUrl("v1_get_cancellation_policies");

        // Unlike the search and booking routines, this call passes no trailing number to
        // GsonRequest and so uses its shorter constructor.
        GsonRequest request = new GsonRequest(Request.Method.POST, url, postModel.toJson(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Logger.d(REQUEST_TAG, "Success");
                        // Only a Pair response is unpacked; any other response object leads to
                        // neither a result nor an error being delivered.
                        if (response instanceof Pair) {
                            HotelCancellationPoliciesRestModel restModel =
                                    (HotelCancellationPoliciesRestModel) ((Pair) response).first;
                            // A null parsed body yields an empty list, so callers receive an empty
                            // result rather than null.
                            if (restModel == null) {
                                deliverResult(new ArrayList<HotelRoomCancellationPolicyModel>());
                            } else {
                                deliverResult(restModel.getPolicies());
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d(REQUEST_TAG, "Error ->" + restError.getSingleLocalizedMessage());
                // The whole LMTRestError is delivered, not just the localized message that is
                // logged above.
                deliveredError(restError);
            }
        }) {
            @Override
            public Class getClazz() {
                return HotelCancellationPoliciesRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object o) {
                // The cast reaches Volley's own ordering, which compares priority first and then
                // order of addition.
                return super.compareTo((Request) o);
            }
        };

        request.setTag(REQUEST_TAG);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), request);
    }

    /**
     * Only replaces the field. A request already queued keeps the JSON taken from the previous
     * model when doInBackground built it.
     */
    public void updatePostModel(HotelCancellationPoliciesPostModel postModel) {
        this.postModel = postModel;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_CANCELLATION_POLICIES;
    }
}
