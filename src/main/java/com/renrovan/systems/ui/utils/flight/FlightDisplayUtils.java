/*
 * Static helpers that turn flight search parameters and trip, segment and leg models into display
 * text and simple checks. A trip is read as a list of segments, each holding a list of legs and a
 * list of layovers. The first, second, last and similar helpers index straight into these lists,
 * so the lists must be long enough. Date helpers parse the "yyyy-MM-dd HH:mm:ss" form and render
 * 12-hour times with localized AM/PM strings. Price helpers build spannable text whose currency
 * prefix gets a fixed pixel size. Every string resource is read through
 * LMTApplication.getContext().
 */
package com.renrovan.systems.ui.utils.flight;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;

import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.enums.FlightClass;
import com.garvidor.lmtcore.model.flight.FlightLayoverModel;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.utils.Display;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FlightDisplayUtils {

    /**
     * Stop counts as plain ints: zero, one and two stops.
     */
    public final static int NONSTOP = 0;
    public final static int ONESTOP = 1;
    public final static int TWOSTOP = 2;

    /**
     * Returns an empty string instead of throwing when FlightLegModel.parseStringDate yields null.
     */
    public static @NonNull String getAmPmHourString(String stringDate) {
        Calendar parsedDate = FlightLegModel.parseStringDate(stringDate);
        if(parsedDate == null) {
            return Objects.emptyString();
        }

        StringBuilder builder = new StringBuilder();
        int hour = parsedDate.get(Calendar.HOUR);
        // Calendar.HOUR runs from 0 to 11, so times in the noon hour get 12: 12:30 in the
        // afternoon becomes "12:30" plus the PM string, while 00:15 stays "00:15" with the AM
        // string.
        if(hour == 0 && parsedDate.get(Calendar.AM_PM) == Calendar.PM) {
            hour = 12;
        }
        // Locale.US keeps the digits ASCII, and both parts are zero-padded, so 9:05 gives "09:05".
        builder.append(String.format(Locale.US, "%02d:%02d", hour, parsedDate.get(Calendar.MINUTE)));
        if(parsedDate.get(Calendar.AM_PM) == Calendar.AM) {
            builder.append(LMTApplication.getContext().getString(R.string.str_AM));
        } else {
            builder.append(LMTApplication.getContext().getString(R.string.str_PM));
        }

        return builder.toString();
    }

    /**
     * Both parsed values pass through Dates.flattenDownCalendar before Dates.daysBetween compares
     * them.
     */
    public static int getDaysBetween(String firstDateString, String secondDateString) {
        Calendar parsedFirstDate = FlightLegModel.parseStringDate(firstDateString);
        Dates.flattenDownCalendar(parsedFirstDate);
        Calendar parsedSecondDate = FlightLegModel.parseStringDate(secondDateString);
        Dates.flattenDownCalendar(parsedSecondDate);

        return new Dates().daysBetween(parsedFirstDate, parsedSecondDate);
    }

    /**
     * Reads index 0 of the leg list, so the segment needs at least one leg. It returns null only
     * when that element itself is null.
     */
    public static @Nullable FlightLegModel getFirstLegOfSegment(FlightSegmentModel segment) {
        return segment.getFlightLegs().get(0);
    }

    /**
     * Chains getFirstSegment and getFirstLegOfSegment to get the departure leg of the trip's first
     * segment.
     */
    public static @Nullable FlightLegModel getFirstLegOfTrip(FlightTripModel flightTrip) {
        FlightSegmentModel firstSegment = getFirstSegment(flightTrip);
        return getFirstLegOfSegment(firstSegment);
    }

    public static @Nullable FlightSegmentModel getFirstSegment(FlightTripModel flightTrip) {
        return flightTrip.getFlightSegments().get(0);
    }

    /**
     * Parses with a US-locale pattern and joins the unpadded day of month, the US short month
     * name, the year and the 12-hour time from getAmPmHourString, separated by spaces. A 14:05
     * time ends in "02:05" plus the PM string. Unparseable input prints the stack trace and yields
     * an empty string.
     */
    public static String getFormattedFlightDateTime(String flightDateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar darvastoDate = Calendar.getInstance();
        try {
            darvastoDate.setTime(format.parse(flightDateTime));
            StringBuilder builder = new StringBuilder();
            builder.append(darvastoDate.get(Calendar.DAY_OF_MONTH)).append(" ")
                    .append(darvastoDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US)).append(" ")
                    .append(darvastoDate.get(Calendar.YEAR)).append(" ")
                    .append(getAmPmHourString(flightDateTime));
            return builder.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses only the first segment, from its first leg's departure city to its last leg's arrival
     * city, so a return trip shows just the outbound direction.
     */
    public static String getFromToDisplayString(FlightTripModel tripModel) {
        return getFirstLegOfSegment(getFirstSegment(tripModel)).getDepartureAirport().getCity() +
                Objects.space() + Objects.dash() + Objects.space() +
                getLastLegOfSegment(getFirstSegment(tripModel)).getArrivalAirport().getCity();
    }

    /**
     * Uses index size minus one. An empty leg list gives index -1, which List.get rejects.
     */
    public static @Nullable FlightLegModel getLastLegOfSegment(FlightSegmentModel segment){
        return segment.getFlightLegs().get(segment.getFlightLegs().size() - 1);
    }

    /**
     * Arrival-side counterpart of getFirstLegOfTrip: the last leg of the last segment.
     */
    public static @Nullable FlightLegModel getLastLegOfTrip(FlightTripModel flightTrip) {
        FlightSegmentModel lastSegment = getLastSegment(flightTrip);
        return getLastLegOfSegment(lastSegment);
    }

    public static @Nullable FlightSegmentModel getLastSegment(FlightTripModel flightTrip) {
        return flightTrip.getFlightSegments().get(flightTrip.getFlightSegments().size() - 1);
    }

    /**
     * Builds "<dates>, <count> <passenger plural>, <class>". The return date is passed only for
     * round trips, so one-way searches show a single date.
     */
    public static String getSearchResultsToolbarSubtitleDisplay(FlightSearchParamsModel searchParams) {
        BaseTimeModel range = searchParams.getTime();

        // Economy is the label for any class value that matches none of the three FlightClass
        // values. getFlightClass must not return null, because equals is called on it.
        String flightClassString =
                LMTApplication.getContext().getResources().getString(R.string.str_class_economy);
        String flightClass = searchParams.getFlightClass();
        if(flightClass.equals(FlightClass.Economy.getValue())) {
            flightClassString = LMTApplication.getContext().getResources().getString(R.string.str_class_economy);
        } else if(flightClass.equals(FlightClass.Business.getValue())) {
            flightClassString = LMTApplication.getContext().getResources().getString(R.string.str_class_business);
        } else if(flightClass.equals(FlightClass.FirstClass.getValue())) {
            flightClassString = LMTApplication.getContext().getResources().getString(R.string.str_class_first);
        }

        Calendar returnDate = searchParams.isRoundTrip() ? range.getToDate() : null;

        // The plural form follows the passenger total: 1 picks the singular wording of
        // plural_passenger and 3 the plural wording.
        return Dates.getDisplaySearchDate(range.getFromDate(), returnDate) +
                ", " + searchParams.getPassengers().getTotal() + Objects.space() +
                LMTApplication.getContext().getResources().getQuantityString(R.plurals.plural_passenger,
                        searchParams.getPassengers().getTotal()) +
                ", " + flightClassString;
    }

    /**
     * Joins the from and to ids with spaceDashSpace and skips a null end. With only a destination
     * set, the title starts with the separator.
     */
    public static String getSearchResultsToolbarTitleDisplay(FlightSearchParamsModel searchParams) {
        StringBuilder builder = new StringBuilder();
        if(searchParams.getFrom() != null) {
            builder.append(searchParams.getFrom().getId());
        }
        if(searchParams.getTo() != null) {
            builder.append(Objects.spaceDashSpace())
                    .append(searchParams.getTo().getId());
        }
        return builder.toString();
    }

    /**
     * Index 1 requires at least two layovers in the list.
     */
    public static @Nullable FlightLayoverModel getSecondLayoverInSegment(FlightSegmentModel segment){
        return segment.getFlightLayovers().get(1);
    }


    /**
     * Index 1 requires at least two legs.
     */
    public static @Nullable FlightLegModel getSecondLegOfSegment(FlightSegmentModel segment){
        return segment.getFlightLegs().get(1);
    }

    /**
     * Index 2 requires at least three legs.
     */
    public static @Nullable FlightLegModel getThirdLegOfSegment(FlightSegmentModel segment){
        return segment.getFlightLegs().get(2);
    }

    /**
     * Builds "<price includes>. <fare rules>" and puts the click span from the includes text
     * length plus 2 up to the end. When the dot and the space are one character each, the 2 skips
     * them, so only the fare rules text is clickable.
     */
    public static SpannableString getTotalPriceAdditionalString(FlightTripModel tripModel, ClickableSpan
            fareRulesClick) {
        SpannableString priceAdditionalSpannable = new SpannableString(
                LMTApplication.getContext().getString(R.string.str_price_includes) +
                        Objects.dot() + Objects.space() +
                        LMTApplication.getContext().getString(R.string.str_fare_rules));
        priceAdditionalSpannable.setSpan(fareRulesClick, LMTApplication.getContext().getString(R.string
                        .str_price_includes).length() + 2, priceAdditionalSpannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceAdditionalSpannable;
    }

    /**
     * The size span covers the currency code and the space after it: characters 0 to 3 for a
     * three-letter code. The amount keeps the view's own size.
     */
    public static SpannableString getTotalPriceString(FlightTripModel tripModel) {
        SpannableString priceSpannable = new SpannableString(tripModel.getCurrencyCode() +
                Objects.space() + Display.getPriceFormattedString(tripModel.getTotalPrice()));
        // AbsoluteSizeSpan with a single int takes pixels, so the subhead dimension is read as a
        // pixel size.
        int padding = LMTApplication.getContext().getResources().getDimensionPixelSize(R.dimen.subhead);
        priceSpannable.setSpan(new AbsoluteSizeSpan(padding), 0, tripModel.getCurrencyCode().length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpannable;
    }

    public static boolean hasLayovers(FlightSegmentModel segment){
        return !segment.getFlightLayovers().isEmpty();
    }

    /**
     * Exactly one segment counts as one-way and exactly two as return, so three or more segments
     * match neither check.
     */
    public static boolean isOneWay(List<FlightSegmentModel> segments) {
        return segments.size() == 1;
    }

    public static boolean isReturn(List<FlightSegmentModel> segments) {
        return segments.size() == 2;
    }

    public static int numOfLayoversInSegment(FlightSegmentModel segment){
        return segment.getFlightLayovers().size();
    }

    /**
     * Uses a default-locale "yyyy-MM-dd HH:mm:ss" pattern. A bad string prints the stack trace and
     * returns null, so callers must check the result.
     */
    public static @Nullable Calendar parseStringDate(String date) {
        SimpleDateFormat origDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar parsedDate = Calendar.getInstance();
        try {
            parsedDate.setTime(origDateFormat.parse(date));
            return parsedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares every leg, the first one included, against the first leg's airline code, so a
     * one-leg segment gives true. The segment needs at least one leg.
     */
    public static boolean segmentHasSingleAirlines(FlightSegmentModel segmentModel) {
        String airline = segmentModel.getFlightLegs().get(0).getAirline().getAirlineCode();
        for(FlightLegModel leg : segmentModel.getFlightLegs()) {
            if(!airline.equals(leg.getAirline().getAirlineCode())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check across all segments of the trip, using the first leg of the first segment as the
     * reference.
     */
    public static boolean tripHasSingleAirline(FlightTrip tripModel) {
        String airline = tripModel.getFlightSegments().get(0)
                .getFlightLegs().get(0).getAirline().getAirlineCode();
        for(FlightSegmentModel segmentModel : tripModel.getFlightSegments()) {
            for(FlightLegModel legModel : segmentModel.getFlightLegs()) {
                if(!legModel.getAirline().getAirlineCode().equals(airline)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Single-segment form of the trip overload: the first leg's departure city to the last leg's
     * arrival city.
     */
    public static String getFromToDisplayString(FlightSegmentModel segmentModel) {
        return getFirstLegOfSegment(segmentModel).getDepartureAirport().getCity() +
                Objects.space() + Objects.dash() + Objects.space() +
                getLastLegOfSegment(segmentModel).getArrivalAirport().getCity();
    }

    /**
     * Get formatted total price with its currency code
     *
     * @param currencyCode the currency of the price
     * @param totalPrice the total price of the trip
     * @return the Spannable text to set to the view
     */
    public static SpannableString getTotalPriceString(String currencyCode, float totalPrice) {
        SpannableString priceSpannable = new SpannableString(currencyCode + Objects.space() +
                Display.getPriceFormattedString(totalPrice));
        int padding = LMTApplication.getContext().getResources().getDimensionPixelSize(R.dimen.subhead);
        // Same sizing rule as the model overload: the span covers the currency code plus one
        // separator character.
        priceSpannable.setSpan(new AbsoluteSizeSpan(padding), 0, currencyCode.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpannable;
    }

}
