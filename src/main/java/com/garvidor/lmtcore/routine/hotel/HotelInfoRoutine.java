/*
 * Fetches one hotel's details by posting either a hotel id or a tHotelId to the hotel-info
 * endpoint through the shared Volley queue, along with the user's currency, distance unit and an
 * image size. The constructor decides which id field is filled. doInBackground builds a fresh post
 * body from those fields and imageSize, cancels any earlier GET_HOTEL_INFO request, then enqueues
 * a HIGH priority request. On success the hotel's image list is trimmed in place by filterImages
 * before the hotel is delivered. On failure the VolleyError becomes an LMTRestError passed to
 * deliveredError.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelInfoRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelInfoPostModel;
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

public class HotelInfoRoutine extends Routine<String, HotelModel> {

    /**
     * Pixel size put in the post body when the new model reports 0 for image size; starts at 600
     * and can be changed through updateImageSize before doInBackground runs.
     */
    public int imageSize = 600;
    /**
     * Set by the constructor when isTHotelId is true; doInBackground reads it to choose which id
     * goes into the post body.
     */
    public boolean hasTHotelId = false;
    public String tHotelId, hotelId;

    public HotelInfoRoutine(RoutineManager routineManager, IRoutineCallbacks routineCallbacks, String id, UserSettingsModel userSettingsModel, boolean isTHotelId) {
        super(routineManager, routineCallbacks, id, userSettingsModel);

        // The single id argument is stored in exactly one of the two id fields, and the other
        // stays null.
        if (isTHotelId) {
            tHotelId = id;
            hasTHotelId = true;
        } else {
            hotelId = id;
        }
    }

    @Override
    public void doInBackground() {
        final HotelInfoPostModel model = new HotelInfoPostModel();
        // The id that is not in use is set to an empty string in the body rather than left unset.
        if (hasTHotelId) {
            model.setTHotelId(tHotelId);
            model.setHotelId("");
        } else {
            model.setHotelId(hotelId);
            model.setTHotelId("");
        }
        model.setCurrency(mUserSettings.getUserCurrency().getCode());
        model.setDistanceUnit(mUserSettings.getDistanceUnit());

        // The model was just created, so imageSize applies whenever that new model reports 0 here.
        if (model.getImageSize() == 0) {
            model.setImageSize(imageSize);
        }

        String URL = LMTCore.getBaseUrl("v1_hotels_get_hotel_info");

        // Cancelling by the tag set further down drops an earlier hotel-info request, so a newer
        // call supersedes one that has not finished.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "GET_HOTEL_INFO");

        GsonRequest<HotelInfoRestModel> serverRequest = new GsonRequest<HotelInfoRestModel>(Request.Method.POST, URL + "",
                model.toJson(), new Response.Listener<Pair<HotelInfoRestModel, String>>() {
            @Override
            public void onResponse(Pair<HotelInfoRestModel, String> response) {
                Logger.d("GET_HOTEL_INFO", "Success");

                // A null parsed body or hotel still counts as success and delivers an empty
                // HotelModel, not an error.
                if (response.first == null || response.first.getHotel() == null) {
                    deliverResult(new HotelModel());
                } else {
                    // filterImages reads images.get(0), so it is only called on a non-empty list;
                    // it edits the hotel's own list, and the delivered hotel carries the trimmed
                    // images.
                    if (!response.first.getHotel().getImages().isEmpty()) {
                        filterImages(response.first.getHotel().getImages());
                    }

                    deliverResult(response.first.getHotel());
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The helper turns the raw Volley failure into the LMTRestError type that
                        // deliveredError receives and whose message is logged.
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                        Logger.d("GET_HOTEL_INFO", "Error ->" + restError.getSingleLocalizedMessage());
                        deliveredError(restError);
                    }
                }
        ) {
            @Override
            public Class<HotelInfoRestModel> getClazz() {
                return HotelInfoRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };

        // This tag must equal the one given to cancelAll above, or the next run could not cancel
        // this request.
        serverRequest.setTag("GET_HOTEL_INFO");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), serverRequest);
    }

    /**
     * Takes effect on the next doInBackground, because imageSize is only read while the post model
     * is built.
     */
    public void updateImageSize(int imgSize) {
        imageSize = imgSize;
    }

    // Drops images of 200px or less on a side; if none remain, a copy of the first image is kept.
    public final void filterImages(List<BaseImageModel> images) {
        // The first image is captured before any removal so a copy of it can be put back if every
        // image is filtered out.
        final BaseImageModel hotelImage = images.get(0);

        // A single image is never filtered, even if small. Walking from the end keeps indices
        // valid while removing. Example: sizes 800x600, 150x900, 300x300 lose only index 1; sizes
        // 100x100 and 150x150 both go, and a clone of the 100x100 image is added back.
        if (images.size() > 1) {
            for (int i = images.size() - 1; i >= 0; i--) {
                // Both sides must exceed 200, so an image exactly 200 pixels on either side is
                // removed.
                if (images.get(i).getHeight() > 200 && images.get(i).getWidth() > 200) {

                } else {
                    images.remove(i);
                }
            }
        }

        if (images.isEmpty()) {
            images.add(hotelImage.cloneEntity());
        }
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_INFO;
    }

}
