/*
 * Fetches the account's reservation headers from the account API, splits and orders them for
 * display, and announces the outcome on an Otto bus. Callers set the web module and request body
 * with withConsumables and the bus with andEventBus before calling run, since run reads all three.
 * The request runs on the IO scheduler and its callbacks on the Android main thread. A 200 body
 * with headers passes through arrangeHeaders, which also writes the first-past index into the same
 * restModel field the callback has just set. CheckInComparator and findFirstPastReservation read
 * the same date key: a hotel's check-in date, or a flight's arrival date for its shown segment.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersPostModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersRestModel;
import com.garvidor.lmtcore.model.flight.FlightReservationHeaderModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationHeaderModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class ReservationHeadersStream {

    private AccountWebModule webModule;
    private ReservationHeadersPostModel postModel;
    private Bus eventBus;
    /**
     * Holds the body of the latest successful response; arrangeHeaders writes into it, so it must
     * be assigned before arrangeHeaders runs.
     */
    private ReservationHeadersRestModel restModel;

    /**
     * Stores the API module and request body that run sends, and returns this for chaining with
     * andEventBus.
     */
    public ReservationHeadersStream withConsumables(AccountWebModule webModule,
                                                    ReservationHeadersPostModel postModel) {
        this.webModule = webModule;
        this.postModel = postModel;
        return this;
    }

    /**
     * Sets the bus that receives every outcome of run; it must be set before run, because the
     * callbacks post to it.
     */
    public ReservationHeadersStream andEventBus(Bus eventBus) {
        this.eventBus = eventBus;
        return this;
    }

    /**
     * Each call issues a new request but reuses the same fields, so a later run replaces restModel
     * when its response arrives.
     */
    public void run() {
        webModule.getApi().
                getReservationHeaders(postModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<Response<ReservationHeadersRestModel>>() {

                    @Override
                    public void onSuccess(retrofit2.Response<ReservationHeadersRestModel> response) {
                        restModel = response.body();
                        // Only 200 and 204 lead to a post; any other code reaching onSuccess posts
                        // nothing, so listeners get no event.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            // The list is rearranged only when there is at least one header.
                            // With zero headers, firstPastReservationPosition is left unset.
                            if (restModel != null && Objects.listNotNullOrEmpty(restModel.getReservationHeaders())) {
                                restModel.setReservationHeaders(arrangeHeaders(restModel.getReservationHeaders()));
                            }
                            eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_RESERVATION_HEADERS", restModel));
                        } else if(response.code() == HttpURLConnection.HTTP_NO_CONTENT){
                            // A 204 has no body to use, so a freshly built empty model is posted
                            // under the same tag.
                            eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_RESERVATION_HEADERS", new ReservationHeadersRestModel()));
                        }
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> errorPair) {
                        // Only the error half of the pair is posted; the string is dropped.
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, "GET_RESERVATION_HEADERS", errorPair.first));
                    }
                });
    }

    /**
     * Flattens headers into one wrapper per hotel and one per usable flight segment, sorts them
     * latest first, and records where past entries begin. It then reorders them so that current
     * entries run earliest first, followed by past entries latest first. Example: wrappers sorted
     * as D5, D4, D3 (today), D2, D1, with D2 the first past entry, give index 3 and the result D3,
     * D4, D5, D2, D1, where index 3 still marks the first past entry.
     */
    private List<ReservationHeadersModel> arrangeHeaders(List<ReservationHeadersModel> headersModels) {

        List<ReservationHeadersModel> tempModels = new ArrayList<>();
        // separate each header's itineraries (flights and hotels) in their own wrappers
        for (ReservationHeadersModel headersModel : headersModels) {
            if (Objects.listNotNullOrEmpty(headersModel.getHotels())) {
                for (HotelReservationHeaderModel hotelReservationHeaderModel : headersModel.getHotels()) {
                    // Each wrapper is a clone of the parent header with both lists cleared, so it
                    // carries the header's other fields but exactly one itinerary.
                    ReservationHeadersModel newHeadersModel = headersModel.cloneEntity();
                    newHeadersModel.setHotels(null);
                    newHeadersModel.setFlights(null);
                    List<HotelReservationHeaderModel> hotelsList = new ArrayList<>();

                    // Images are trimmed on the source hotel before the hotel entry is cloned, so
                    // the wrapper's entry is taken from the trimmed state.
                    trimHotelImages(hotelReservationHeaderModel.getHotel());

                    hotelsList.add(hotelReservationHeaderModel.cloneEntity());
                    newHeadersModel.setHotels(hotelsList);
                    tempModels.add(newHeadersModel);
                }
            }
            if (Objects.listNotNullOrEmpty(headersModel.getFlights())) {
                for (FlightReservationHeaderModel flightReservationHeaderModel : headersModel.getFlights()) {

                    // One wrapper per segment: a flight with three segments yields up to three
                    // wrappers, each pointing at its own segment through displaySegment.
                    for (int i = 0; i < flightReservationHeaderModel.getSegments().size(); i++) {
                        ReservationHeadersModel newHeaderModel = headersModel.cloneEntity();
                        newHeaderModel.setHotels(null);
                        newHeaderModel.setFlights(null);
                        List<FlightReservationHeaderModel> flightList = new ArrayList<>();

                        FlightReservationHeaderModel tempHeader = flightReservationHeaderModel.cloneEntity();
                        tempHeader.setDisplaySegment(i);

                        // A segment lacking either date is dropped; the arrival date it keeps is
                        // what the comparator and findFirstPastReservation later parse.
                        if (!Objects.stringIsNullOrEmpty(tempHeader.getSegments().get(i).getDepartureDate())
                                && !Objects.stringIsNullOrEmpty(tempHeader.getSegments().get(i).getArrivalDate())) {
                            flightList.add(tempHeader);
                            newHeaderModel.setFlights(flightList);
                            tempModels.add(newHeaderModel);
                        }
                    }
                }
            }
        }
        // sort by check in date, latest first
        Collections.sort(tempModels, new CheckInComparator());

        // find first past reservation (the first one before current date - today's reservations do not count as past)
        int lastPresent = findFirstPastReservation((ArrayList<ReservationHeadersModel>) tempModels);
        // Stored before reordering; the reorder below keeps the first past entry at this same
        // index, or the value is -1 when no entry is past.
        restModel.setFirstPastReservationPosition(lastPresent);

        // upcoming reservations in ascending order, followed by past ones
        ArrayList<ReservationHeadersModel> tempList;
        // Once lastPresent is non-negative, it is always less than the size, so this branch covers
        // a first past entry at index 1 or later, with at least one current entry before it.
        if (Objects.listNotNullOrEmpty(tempModels)
                && lastPresent < tempModels.size()
                && lastPresent > 0) {

            // The head slice holds the entries not yet past, latest first; reversing it puts the
            // nearest one first.
            ArrayList<ReservationHeadersModel> pastReservations = new ArrayList<>(tempModels.subList(0, lastPresent));
            ArrayList<ReservationHeadersModel> futureReservations = new ArrayList<>(tempModels.subList(lastPresent, tempModels.size()));

            Collections.reverse(pastReservations);

            tempList = new ArrayList<>();
            tempList.addAll(pastReservations);
            tempList.addAll(futureReservations);

        } else if (Objects.listNotNullOrEmpty(tempModels) && lastPresent == -1) {
            // No entry is past, so the whole latest-first list is reversed into ascending order.
            tempList = new ArrayList<>();
            tempList.addAll(tempModels);
            Collections.reverse(tempList);
        } else if (Objects.listNotNullOrEmpty(tempModels)) {
            // Reached when index 0 is already past: every entry is past, and the latest-first
            // order is kept.
            tempList = new ArrayList<>();
            tempList.addAll(tempModels);
        } else {
            // An empty flattened list, for example when every flight segment lacked a date, yields
            // an empty result.
            tempList = new ArrayList<>();
        }

        return tempList;

    }

    /**
     * Reduces a hotel's images to the first one that is wider than 200 and wider than it is tall,
     * changing the model in place. Example: 150x100, 640x480, 800x600 keeps only 640x480. If no
     * image qualifies, or the list is null or empty, the images are left as they were.
     */
    private void trimHotelImages(HotelModel hotelModel) {
        if (hotelModel == null || !Objects.listNotNullOrEmpty(hotelModel.getImages())) {
            return;
        }
        List<BaseImageModel> trimmedList = new ArrayList<>();
        for (BaseImageModel baseImageModel : hotelModel.getImages()) {
            if(baseImageModel.getWidth() > 200 && baseImageModel.getWidth() > baseImageModel.getHeight()) {
                trimmedList.add(baseImageModel);
                break;
            }
        }
        if(trimmedList.size() > 0) {
            hotelModel.setImages(trimmedList);
        }
    }

    /**
     * Walks the latest-first list and returns the index of the first entry dated before the
     * current day, or -1 if no entry is or the list is empty. Dates are parsed from their first
     * ten characters as yyyy-MM-dd, which gives midnight, so an entry for today is also before now
     * and needs the isToday check to be skipped.
     */
    private int findFirstPastReservation(ArrayList<ReservationHeadersModel> reservationHeadersModels) {
        if (Objects.listNotNullOrEmpty(reservationHeadersModels)) {
            Calendar currentDate = Calendar.getInstance();
            Calendar departureDate = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (int i = 0; i < reservationHeadersModels.size(); i++) {
                try {
                    // An entry with neither hotels nor flights keeps this empty string, whose
                    // parse throws and is skipped by the catch.
                    String dateSource = "";
                    if (Objects.listNotNullOrEmpty(reservationHeadersModels.get(i).getHotels())) {
                        dateSource = reservationHeadersModels.get(i).getHotels().get(0).getCheckInDate();
                    } else if (Objects.listNotNullOrEmpty(reservationHeadersModels.get(i).getFlights())) {
                        FlightReservationHeaderModel wrapperModel = reservationHeadersModels.get(i).getFlights().get(0);
                        dateSource = wrapperModel.getSegments().get(wrapperModel.getDisplaySegment()).getArrivalDate();
                    }
                    if(dateSource.length() > 10) {
                        dateSource = dateSource.substring(0, 10);
                    }
                    departureDate.setTime(sdf.parse(dateSource));
                    if (departureDate.before(currentDate)) {
                        Dates dates = new Dates();
                        if (!dates.isToday(departureDate, currentDate)) {
                            return i;
                        }
                    }
                } catch (Exception e) {
                    // An unparseable entry is skipped, so it can never be reported as the first
                    // past one.
                    continue;
                }
            }
        }
        return -1;
    }

    /**
     * Orders wrappers by date, latest first: compare returns 1 when the first date is earlier, so
     * later dates sort ahead. Entries with equal dates, or where either date fails to parse,
     * compare as 0; Collections.sort is stable, so these keep their flattening order, with a
     * header's hotels before its flights.
     */
    public class CheckInComparator implements Comparator<ReservationHeadersModel> {

        @Override
        public int compare(ReservationHeadersModel headersModel, ReservationHeadersModel otherHeadersModel) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar firstDate = Calendar.getInstance();
            Calendar secondDate = Calendar.getInstance();

            String dateSource1 = "";
            String dateSource2 = "";
            if (Objects.listNotNullOrEmpty(headersModel.getHotels())) {
                dateSource1 = headersModel.getHotels().get(0).getCheckInDate();
            } else if (Objects.listNotNullOrEmpty(headersModel.getFlights())) {
                FlightReservationHeaderModel wrapperModel = headersModel.getFlights().get(0);
                dateSource1 = wrapperModel.getSegments().get(wrapperModel.getDisplaySegment()).getArrivalDate();
            }
            if (Objects.listNotNullOrEmpty(otherHeadersModel.getHotels())) {
                dateSource2 = otherHeadersModel.getHotels().get(0).getCheckInDate();
            } else if (Objects.listNotNullOrEmpty(otherHeadersModel.getFlights())) {
                FlightReservationHeaderModel wrapperModel = otherHeadersModel.getFlights().get(0);
                dateSource2 = wrapperModel.getSegments().get(wrapperModel.getDisplaySegment()).getArrivalDate();
            }
            // Timestamps longer than ten characters are cut to their date prefix, so the
            // yyyy-MM-dd pattern applies and comparison works by day.
            if(dateSource1.length() > 10) {
                dateSource1 = dateSource1.substring(0, 10);
            }
            if(dateSource2.length() > 10) {
                dateSource2 = dateSource2.substring(0, 10);
            }

            try {
                firstDate.setTime(sdf.parse(dateSource1));
                secondDate.setTime(sdf.parse(dateSource2));
                if(firstDate.before(secondDate)) {
                    return 1;
                } else if(secondDate.before(firstDate)) {
                    return -1;
                }
            } catch (Exception e) {
                Logger.d("LMTLogger", "check-in date parse exception: " + e.getLocalizedMessage());
                return 0;
            }
            return 0;
        }
    }
}
