/*
 * Builds the data for a hotel checkout in two chained POST requests that fill in the checkoutModel
 * taken from the constructor's Pair. doInBackground starts fetchHotelInfo. Its success handler
 * either delivers a blocked-only model or calls applyHotelDetails, which copies hotel details into
 * checkoutModel and then requests room rates for the same dates, hotel and rooms. The rates
 * response is searched for the room type whose id matches roomTypeId, and the filled checkoutModel
 * is delivered only when one matches. Both steps read and write the shared checkoutModel field, so
 * the second request is started only from the first one's success path.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelInfoRestModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelRoomRatesAndAvailabilityRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelInfoPostModel;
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

public class HotelCheckoutDataRoutine extends Routine<Pair<HotelCheckoutModel, String>,
        HotelCheckoutModel> {
    /**
     * Mutated in place by applyHotelDetails and the rates handler, then delivered as the result.
     */
    public HotelCheckoutModel checkoutModel;
    /**
     * Default image size sent with the hotel info request when the post model carries none.
     */
    public int imageSize = 600;
    /**
     * Compared as a string against each room type id in the rates response; for example, a room
     * with id 42 matches only the string "42".
     */
    public String roomTypeId;

    public HotelCheckoutDataRoutine(RoutineManager manager, IRoutineCallbacks callbacks,
                                    Pair<HotelCheckoutModel, String> pair, UserSettingsModel model) {
        // fetchHotelInfo reads the currency code and distance unit from the inherited
        // mUserSettings.
        super(manager, callbacks, pair, model);
        checkoutModel = pair.first;
        roomTypeId = pair.second;
    }

    @Override
    public void doInBackground() {
        // With a null checkout model, no request is made and nothing is delivered.
        if (checkoutModel != null) {
            fetchHotelInfo();
        }
    }

    public final void fetchHotelInfo() {
        HotelInfoPostModel postModel = new HotelInfoPostModel();
        postModel.setHotelId(String.valueOf(checkoutModel.getHotelId()));
        postModel.setCurrency(mUserSettings.getUserCurrency().getCode());
        postModel.setDistanceUnit(mUserSettings.getDistanceUnit());

        // Checking for 0 keeps any size the post model already holds; a freshly built model that
        // reports 0 gets the imageSize field, 600 by default.
        if (postModel.getImageSize() == 0) {
            postModel.setImageSize(imageSize);
        }

        String url = "" + LMTCore.getBaseUrl("v1_hotels_get_hotel_info");
        final String REQ_TAG = "GET_HOTEL_INFO";
        // Only hotel info requests are cancelled here; a pending rates request is cancelled only
        // when applyHotelDetails runs again.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), REQ_TAG);

        GsonRequest gsonRequest =
                new GsonRequest(Request.Method.POST, url, postModel.toJson(),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                Logger.d(REQ_TAG, "Success");
                                HotelInfoRestModel restModel = (HotelInfoRestModel) ((Pair) response).first;
                                if (restModel == null || restModel.getHotel() == null) {
                                    // An empty parsed body or a missing hotel ends the chain with
                                    // a null error payload.
                                    deliveredError(null);
                                } else {
                                    // A blocked hotel ends the chain early: the result is a new
                                    // model with only the blocked flag set, and the room rates
                                    // request is never made.
                                    if (restModel.getHotel() != null
                                            && restModel.getHotel().isBlocked()) {
                                        // This local shadows the field, so the shared
                                        // checkoutModel is left unfilled in this branch.
                                        HotelCheckoutModel checkoutModel = new HotelCheckoutModel();
                                        checkoutModel.setIsBlocked(true);
                                        deliverResult(checkoutModel);
                                    } else {
                                        // Hands control to the second request; its outcome, not
                                        // this one, decides what is delivered.
                                        applyHotelDetails(restModel.getHotel());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                        Logger.d(REQ_TAG, "Error ->" + restError.getSingleLocalizedMessage());
                        deliveredError(restError);
                    }
                }) {
                    @Override
                    public Class getClazz() {
                        return HotelInfoRestModel.class;
                    }

                    @Override
                    public Priority getPriority() {
                        // This first request uses HIGH, one step below the IMMEDIATE priority of
                        // the rates request.
                        return Priority.HIGH;
                    }

                    @Override
                    public int compareTo(Object o) {
                        return super.compareTo((Request) o);
                    }
                };
        gsonRequest.setTag(REQ_TAG);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);
    }

    public final void applyHotelDetails(HotelModel hotel) {
        checkoutModel.setHotelName(hotel.getName());
        // The rating image and main image are set only when present, so otherwise any earlier
        // values are kept; the first image in the list is taken as the main one.
        if (hotel.getTripAdvisorData() != null) {
            checkoutModel.setTAUrl(hotel.getTripAdvisorData().getRatingImageUrl());
        }
        if (!hotel.getImages().isEmpty()) {
            checkoutModel.setImageUrl(hotel.getImages().get(0).getImageUrl());
        }
        checkoutModel.setStars(hotel.getStars());
        checkoutModel.setHotelAddress(hotel.getGeo().getCompleteAddress());
        // When called from fetchHotelInfo, this copies false, since blocked hotels never reach
        // this method.
        checkoutModel.setIsBlocked(hotel.isBlocked());

        HotelRoomRatesAndAvailabilityPostModel postModel = new HotelRoomRatesAndAvailabilityPostModel();
        postModel.setCheckInDate(checkoutModel.getCheckInDate());
        postModel.setCheckOutDate(checkoutModel.getCheckOutDate());
        postModel.setHotelId(String.valueOf(checkoutModel.getHotelId()));
        postModel.setRooms(checkoutModel.getRooms());

        // The rates request is tagged with this same name below, so this cancels any earlier one
        // still pending before the new one is added.
        VolleyRequestQueue.getInstance().cancelAll(getContext(),
                "GET_ROOM_RATES_AND_AVAILABILITY");

        String url = "" + LMTCore.getBaseUrl("v1_hotels_room_rates_and_availability");

        GsonRequest gsonRequest =
                new GsonRequest(Request.Method.POST, url,
                        postModel.toJson(), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Logger.d("GET_ROOM_RATES_AND_AVAILABILITY", "Success");
                        HotelRoomRatesAndAvailabilityRestModel restModel =
                                (HotelRoomRatesAndAvailabilityRestModel) ((Pair) response).first;
                        if (restModel != null) {
                            HotelRoomTypeModel foundRoomType = null;
                            // For room ids 7 and 42 and a roomTypeId of "42", the loop skips 7,
                            // stores the room with id 42 on checkoutModel and stops.
                            for (HotelRoomTypeModel roomType : restModel.getResult().getRooms()) {
                                if (String.valueOf(roomType.getId()).equals(roomTypeId)) {
                                    foundRoomType = roomType;
                                    checkoutModel.setRoomType(roomType);
                                    break;
                                }
                            }

                            // Only a room type found in these rates counts as found.
                            if (foundRoomType == null) {
                                deliveredError(null);
                            } else {
                                deliverResult(checkoutModel);
                            }

                        } else {
                            // Same null error payload as an unmatched room type, so callers cannot
                            // tell the two cases apart from the payload.
                            deliveredError(null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                        Logger.d("GET_ROOM_RATES_AND_AVAILABILITY", "Error ->" + restError.getSingleLocalizedMessage());
                        // Unlike the hotel info step, this error path passes the localized message
                        // string rather than the LMTRestError object.
                        deliveredError(restError.getSingleLocalizedMessage());
                    }
                }) {
                    @Override
                    public Class getClazz() {
                        return HotelRoomRatesAndAvailabilityRestModel.class;
                    }

                    @Override
                    public Priority getPriority() {
                        return Priority.IMMEDIATE;
                    }

                    @Override
                    public int compareTo(Object o) {
                        return super.compareTo((Request) o);
                    }
                };

        gsonRequest.setTag("GET_ROOM_RATES_AND_AVAILABILITY");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_CHECKOUT_DATA;
    }
}
