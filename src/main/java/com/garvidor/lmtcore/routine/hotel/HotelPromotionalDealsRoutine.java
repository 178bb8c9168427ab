/*
 * Loads the list of promotional hotel deals with a body-less GET and delivers it as a list.
 * doInBackground cancels any earlier HOTEL_PROMOTIONAL_DEALS request, then enqueues a new one at
 * NORMAL priority. On success it logs the raw response text held in response.second, then delivers
 * either the deals or an empty list. On failure it converts the error only for the log message,
 * and passes the original VolleyError to deliveredError rather than the LMTRestError.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelDealModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelDealsRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HotelPromotionalDealsRoutine extends Routine<Void, List<HotelDealModel>> {


    /**
     * Takes no input, matching the Void input type, so the request carries no query data or body.
     */
    public HotelPromotionalDealsRoutine(RoutineManager manager, IRoutineCallbacks callbacks) {
        super(manager, callbacks);
    }

    @Override
    public void doInBackground() {
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "HOTEL_PROMOTIONAL_DEALS");
        String URL = LMTCore.getBaseUrl("v1_hotel_promotional_deals");
        GsonRequest<HotelDealsRestModel> serverRequest = new GsonRequest<HotelDealsRestModel>(Request.Method.GET, URL + "",
                new Response.Listener<Pair<HotelDealsRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<HotelDealsRestModel, String> response) {
                        Logger.d("HOTEL_PROMOTIONAL_DEALS", "Success");
                        // The second element of the pair holds the raw response text, logged here
                        // next to the parsed model in the first element.
                        Logger.d("HOTEL_PROMOTIONAL_DEALS", "json = " + response.second);
                        // A null body and an empty deals list both deliver a new empty ArrayList,
                        // so callers get a list object in either case.
                        if (response.first == null || response.first.getResult().getDeals().isEmpty()) {
                            deliverResult(new ArrayList<HotelDealModel>());
                        } else {
                            deliverResult(response.first.getResult().getDeals());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The converted LMTRestError feeds only the log line below; the caller's error
                // callback receives the untouched VolleyError.
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                LMTRestError restError = errorHelper.handleServerError(error);
                Logger.d("HOTEL_PROMOTIONAL_DEALS", "Error ->" + restError.getSingleLocalizedMessage());
                deliveredError(error);
            }
        }) {
            @Override
            public Class<HotelDealsRestModel> getClazz() {
                return HotelDealsRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };
        // Same tag as the cancelAll call above, so a later run cancels this request if it is still
        // queued.
        serverRequest.setTag("HOTEL_PROMOTIONAL_DEALS");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), serverRequest);
    }
}
