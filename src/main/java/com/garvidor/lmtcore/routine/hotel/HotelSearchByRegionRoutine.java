/*
 * Runs a hotel search by region as a routine and delivers the hotel list to its callbacks.
 * doInBackground cancels any queued search that carries the same tag. It then stamps postModel
 * with the user's currency code and distance unit, defaults the image size, and posts the model as
 * JSON through the shared Volley queue. On success, each hotel's image list is trimmed in place by
 * processHotelImages and filterImages before deliverResult; on error, the Volley error is
 * converted to an LMTRestError and passed to deliveredError.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelSearchByRegionRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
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

public class HotelSearchByRegionRoutine extends Routine<HotelSearchByRegionPostModel, List<HotelModel>> {

    /**
     * Request body; it starts as the constructor's input and can be swapped by updateModel before
     * doInBackground runs. doInBackground writes currency, distance unit and image size into this
     * object, so the caller's model changes too.
     */
    @NonNull
    public HotelSearchByRegionPostModel postModel;

    public HotelSearchByRegionRoutine(RoutineManager routineManager,
                                      IRoutineCallbacks callbacks,
                                      HotelSearchByRegionPostModel input,
                                      UserSettingsModel settingsModel) {
        super(routineManager, callbacks, input, settingsModel);
        this.postModel = input;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_SEARCH_BY_REGION;
    }

    @Override
    public void doInBackground() {

        VolleyRequestQueue.getInstance().cancelAll(getContext(), "SEARCH_HOTEL_BY_REGION");

        postModel.setCurrency(mUserSettings.getUserCurrency().getCode());
        postModel.setDistanceUnit(mUserSettings.getDistanceUnit());

        // A size of 0 means unset and becomes 700; any nonzero size the caller set is sent
        // unchanged.
        if (postModel.getImageSize() == 0)
            postModel.setImageSize(700);

        String hotelUrl = "" + LMTCore.getBaseUrl("v1_hotels_search_hotel_by_region");
        GsonRequest request = new GsonRequest(Request.Method.POST, hotelUrl, new Gson().toJson(postModel), new Response.Listener<Pair<HotelSearchByRegionRestModel, String>>() {
            @Override
            public void onResponse(final Pair<HotelSearchByRegionRestModel, String> pair) {
                Logger.d("SEARCH_HOTEL_BY_REGION", "Success");
                // A null parsed body still delivers a result, an empty list, so callbacks are not
                // left without an answer.
                if (pair.first == null) {
                    List<HotelModel> hotelModels = new ArrayList<>();
                    deliverResult(hotelModels);
                } else {
                    // Image lists are trimmed in place before the hotels are delivered, so
                    // consumers receive only the filtered images.
                    List<HotelModel> hotels = pair.first.getResult().getHotels();
                    processHotelImages(hotels);

                    deliverResult(pair.first.getResult().getHotels());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper maps the raw Volley error to the app's error model, which is
                // both logged and handed to deliveredError.
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.e("SEARCH_HOTEL_BY_REGION", "Error -> " + restError.getSingleLocalizedMessage());
                deliveredError(restError);
            }
        }) {

            // getClazz tells GsonRequest which class to parse the response into; compareTo defers
            // to Request's own queue ordering.
            @Override
            public Class getClazz() {
                return HotelSearchByRegionRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }

            @Override
            public int compareTo(Object o) {
                return super.compareTo((Request) o);
            }
        };

        request.setTag("SEARCH_HOTEL_BY_REGION");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), request);
    }

    public void updateModel(HotelSearchByRegionPostModel postModel) {
        this.postModel = postModel;
    }

    /**
     * Hotels with an empty image list are skipped, because filterImages reads index 0 without
     * checking.
     */
    public final void processHotelImages(List<HotelModel> items) {

        for (HotelModel model : items) {
            if (!model.getImages().isEmpty()) {
                filterImages(model.getImages());
            }
        }

    }

    /**
     * Removes the images of a hotel that are not larger than 200 x 200.
     * If none remain, a copy of the first image is kept.
     *
     * @param list of images for a hotel
     */
    public final void filterImages(List<BaseImageModel> list) {
        // The first image is captured before any removal so that a copy of it can be restored if
        // every image is dropped.
        final BaseImageModel firstImageModel = list.get(0);

        //Filter to leave only images > 200 x 200
        if (list.size() > 1) {
            // Walking backwards keeps the indices still to be visited valid as items are removed.
            // With sizes 300x300, 150x400 and 250x250, only 150x400 is removed. A one-image list
            // is never filtered, even if it is small.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getHeight() <= 200 || list.get(i).getWidth() <= 200) {
                    list.remove(i);
                }
            }
        }

        // With 100x500 and 180x180, both fail the size test and the list empties, so a clone of
        // the 100x500 image is added back.
        if (list.isEmpty()) {
            list.add(firstImageModel.cloneEntity());
        }
    }
}
