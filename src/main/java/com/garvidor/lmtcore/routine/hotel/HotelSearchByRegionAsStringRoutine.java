/*
 * Searches hotels in a region by posting searchModel to the region-search endpoint and delivers
 * the hotels as a list. Before sending, searchModel is filled with the user's currency and
 * distance unit. Unlike the other hotel routines, it builds a HotelsRequest rather than a
 * GsonRequest, serialises the model with a new Gson instance, and receives an untyped response
 * object. doInBackground writes into searchModel itself, so the values it sets remain on the model
 * for later runs. updateModel swaps in a different model for the next run.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.HotelsRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

import java.util.List;

public class HotelSearchByRegionAsStringRoutine extends Routine<HotelSearchByRegionPostModel, List<HotelModel>> {

    @NonNull
    public HotelSearchByRegionPostModel searchModel;

    public HotelSearchByRegionAsStringRoutine(RoutineManager routineManager, IRoutineCallbacks routineCallbacks, HotelSearchByRegionPostModel model, UserSettingsModel userSettingsModel) {
        super(routineManager, routineCallbacks, model, userSettingsModel);
        searchModel = model;
    }

    @Override
    public void doInBackground() {
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "SEARCH_HOTEL_BY_REGION");

        // These setters overwrite any currency or distance unit the caller put on the model with
        // the user's current settings.
        searchModel.setCurrency(mUserSettings.getUserCurrency().getCode());
        searchModel.setDistanceUnit(mUserSettings.getDistanceUnit());

        // A caller's non-zero image size is kept; only 0 is replaced with 700.
        if (searchModel.getImageSize() == 0) {
            searchModel.setImageSize(700);
        }

        String URL = LMTCore.getBaseUrl("v1_hotels_search_hotel_by_region");

        HotelsRequest serverRequest = new HotelsRequest(Request.Method.POST, URL + "",
                new Gson().toJson(searchModel), new Response.Listener() {
            @Override
            public void onResponse(Object hotels) {
                Logger.d("SEARCH_HOTEL_BY_REGION", "Success");
                // Only a List response is delivered, through an unchecked cast to List of
                // HotelModel; any other object reaches neither deliverResult nor deliveredError.
                if (hotels instanceof List<?>) {
                    deliverResult((List<HotelModel>) hotels);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                LMTRestError restError = errorHelper.handleServerError(error);

                // Logged at error level, while the other hotel routines log their failures at
                // debug level.
                Logger.e("SEARCH_HOTEL_BY_REGION", "Error -> " + restError.getSingleLocalizedMessage());

                deliveredError(restError);
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };

        serverRequest.setTag("SEARCH_HOTEL_BY_REGION");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), serverRequest);
    }

    /**
     * Replaces the model read by the next doInBackground; the currency, distance unit and image
     * size are filled in again on that run.
     */
    public void updateModel(HotelSearchByRegionPostModel model) {
        this.searchModel = model;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_SEARCH_BY_REGION;
    }

}
