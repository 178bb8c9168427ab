/*
 * Requests room types with their rates and availability by posting postModel's JSON, then delivers
 * the rooms list from the response's result. postModel starts as the constructor input and can be
 * replaced with updatePostModel. doInBackground reads it when building the request, so a
 * replacement must come before the routine runs to change what is sent. Each run cancels any
 * pending GET_ROOM_RATES_AND_AVAILABILITY request, then enqueues the new one at NORMAL priority.
 * Errors reach deliveredError as an LMTRestError.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelRoomRatesAndAvailabilityRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomRatesAndAvailabilityPostModel;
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

public class HotelRoomRatesAndAvailabilityRoutine extends Routine<HotelRoomRatesAndAvailabilityPostModel, List<HotelRoomTypeModel>> {

    /**
     * Body for the next request; kept separately from the superclass input so updatePostModel can
     * replace it between runs.
     */
    public HotelRoomRatesAndAvailabilityPostModel postModel;

    public HotelRoomRatesAndAvailabilityRoutine(RoutineManager routineManager, IRoutineCallbacks routineCallbacks, HotelRoomRatesAndAvailabilityPostModel model) {
        super(routineManager, routineCallbacks, model);
        postModel = model;
    }

    @Override
    public void doInBackground() {
        // Cancels a still-pending rates request before the new body is sent, so only the latest
        // search's rooms are delivered.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "GET_ROOM_RATES_AND_AVAILABILITY");

        String URL = LMTCore.getBaseUrl("v1_hotels_room_rates_and_availability");
        GsonRequest<HotelRoomRatesAndAvailabilityRestModel> serverRequest = new GsonRequest<HotelRoomRatesAndAvailabilityRestModel>(Request.Method.POST, URL + "",
                postModel.toJson(), new Response.Listener<Pair<HotelRoomRatesAndAvailabilityRestModel, String>>() {
            @Override
            public void onResponse(Pair<HotelRoomRatesAndAvailabilityRestModel, String> response) {
                Logger.d("GET_ROOM_RATES_AND_AVAILABILITY", "Success");
                // Only a null body yields an empty list. Otherwise the result's rooms list is
                // delivered as returned, with no filtering or empty check.
                if (response.first == null) {
                    deliverResult(new ArrayList<HotelRoomTypeModel>());
                } else {
                    deliverResult(response.first.getResult().getRooms());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                LMTRestError restError = errorHelper.handleServerError(error);
                Logger.d("GET_ROOM_RATES_AND_AVAILABILITY", "Error ->" + restError.getSingleLocalizedMessage());
                deliveredError(restError);
            }
        }) {
            @Override
            public Class<HotelRoomRatesAndAvailabilityRestModel> getClazz() {
                return HotelRoomRatesAndAvailabilityRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };
        serverRequest.setTag("GET_ROOM_RATES_AND_AVAILABILITY");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), serverRequest);
    }

    /**
     * Replaces the body used by later doInBackground runs; the input passed to the superclass
     * constructor is not touched here.
     */
    public void updatePostModel(HotelRoomRatesAndAvailabilityPostModel createModel) {
        postModel = createModel;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_AVAILABILITY;
    }
}
