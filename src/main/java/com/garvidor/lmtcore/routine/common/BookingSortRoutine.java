/*
 * Flattens the hotel and flight bookings in a MyReservationsModel into one list, sorts it by date
 * with the latest first, and delivers the sorted list. This runs locally and makes no network
 * request. collectBookings walks each reservation item and stamps every hotel and flight entry
 * with that item's rg id as its record locator, which modifies the input models. Within each item,
 * hotels are appended before flights. doInBackground then picks a comparator from sortType, sorts
 * the list in place and delivers it.
 */
package com.garvidor.lmtcore.routine.common;

import com.garvidor.lmtcore.model.common.MyReservationsItemModel;
import com.garvidor.lmtcore.model.common.MyReservationsModel;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightReservationInfoModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationInfoModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class BookingSortRoutine extends Routine<MyReservationsModel, ArrayList<Object>> {

    /**
     * This is the only sort type defined, and the switch's default branch selects the same
     * comparator for any other value.
     */
    public final static int SORT_TYPE_CHECK_IN_DATE = 0;

    public static final String KEY_SORT_TYPE = "KEY_SORT_TYPE";

    /**
     * Must be set before the routine runs to affect ordering.
     */
    public int sortType = SORT_TYPE_CHECK_IN_DATE;

    public MyReservationsModel reservations;

    public BookingSortRoutine(RoutineManager manager, IRoutineCallbacks<ArrayList<Object>> listener, MyReservationsModel model) {
        super(manager, listener, model);
        this.reservations = model;
    }

    @Override
    public void doInBackground() {
        ArrayList<Object> bookings = collectBookings();
        //prepare a sort object
        Comparator sorter = null;

        // An unknown sortType falls through to default, so check-in ordering is used for any
        // value.
        switch(sortType) {
            case SORT_TYPE_CHECK_IN_DATE:
            default:
                sorter = new BookingSortRoutine.CheckInComparator();
                break;
        }
        //sort the list
        Collections.sort(bookings, sorter);

        //return result
        deliverResult(bookings);
    }


    /**
     * Throws if getReservations returns null or an item's rg info is null. Items with null or
     * empty hotel or flight lists are skipped by listNotNullOrEmpty.
     */
    public final ArrayList<Object> collectBookings() {
        ArrayList<Object> bookings = new ArrayList<>();
        for(MyReservationsItemModel model: reservations.getReservations()) {
            //collect any hotels
            if(Objects.listNotNullOrEmpty(model.getHotelReservations())) {
                for (HotelReservationInfoModel hotels : model.getHotelReservations()) {
                    // Overwrites whatever record locator the hotel entry already had with the
                    // owning item's rg id.
                    hotels.setRecordLocator(model.getRgInfo().getRgId());
                    bookings.add(hotels);
                }
            }
            //collect any flights
            if(Objects.listNotNullOrEmpty(model.getFlightReservations())) {
                for (FlightReservationInfoModel flights : model.getFlightReservations()) {
                    flights.setRecordLocator(model.getRgInfo().getRgId());
                    bookings.add(flights);
                }
            }
        }

        return bookings;
    }

    /**
     * Orders bookings by a date string: a hotel's check-in date, or a flight's arrival time on the
     * last leg of its last segment. Later dates come first.
     */
    public class CheckInComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            // Extract the dates to compare
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();

            // An object that is neither a hotel nor a flight keeps the empty string, which fails
            // to parse and so sorts last.
            String dt1 = "";
            if(o1 instanceof HotelReservationInfoModel) {
                dt1 = ((HotelReservationInfoModel) o1).getCheckInDate();
            } else if(o1 instanceof FlightReservationInfoModel) {
                // Takes the final segment and its final leg. An empty segment or leg list makes
                // get(size - 1) throw IndexOutOfBoundsException.
                FlightSegmentModel segment = ((FlightReservationInfoModel) o1).getFlightSegments().get(((FlightReservationInfoModel) o1).getFlightSegments().size() - 1);
                dt1 = segment.getFlightLegs().get(segment.getFlightLegs().size() - 1).getArrivalTime();
            }

            String dt2 = "";
            if(o2 instanceof HotelReservationInfoModel) {
                dt2 = ((HotelReservationInfoModel) o2).getCheckInDate();
            } else if(o2 instanceof FlightReservationInfoModel) {
                FlightSegmentModel segment = ((FlightReservationInfoModel) o2).getFlightSegments().get(((FlightReservationInfoModel) o2).getFlightSegments().size() - 1);
                dt2 = segment.getFlightLegs().get(segment.getFlightLegs().size() - 1).getArrivalTime();
            }

            // Keeps only the ten-character yyyy-MM-dd prefix. For example, a nineteen-character
            // value with a time part is cut to its first ten characters, so bookings on the same
            // day compare equal.
            if(dt1.length() > 10) {
                dt1 = dt1.substring(0, 10);
            }
            if(dt2.length() > 10) {
                dt2 = dt2.substring(0, 10);
            }

            // Try parsing the dates
            Date dateObj1 = parseDate(sdf, dt1);
            Date dateObj2 = parseDate(sdf, dt2);
            // An unparsable date sorts after every dated booking, so the ordering stays consistent.
            if(dateObj1 == null || dateObj2 == null) {
                // Traced: dt1 unparsable and dt2 valid gives 1, placing o1 later. Both unparsable
                // gives 0, and because Collections.sort is stable, such entries keep their
                // collected order.
                return dateObj1 == null ? (dateObj2 == null ? 0 : 1) : -1;
            }
            cal1.setTime(dateObj1);
            cal2.setTime(dateObj2);

            // Returning 1 when o1 is earlier puts earlier dates after later ones, which gives
            // descending order.
            if(cal1.before(cal2))
                return 1;
            else if(cal1.after(cal2))
                return -1;
            else
                return 0;
        }

        /**
         * Catches any exception from parsing, logs it and returns null, which compare treats as an
         * unparsable date.
         */
        private Date parseDate(SimpleDateFormat sdf, String dt) {
            try {
                return sdf.parse(dt);
            } catch (Exception e) {
                Logger.d("LMTLogger", "check-in date parse exception: " + e.getLocalizedMessage());
                return null;
            }
        }
    }
}
