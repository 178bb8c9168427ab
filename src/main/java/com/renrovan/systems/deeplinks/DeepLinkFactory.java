/*
 * Recognizes and parses the site's deep link URLs, and builds new ones. deepLink routes a view
 * intent's URI by its first or second path segment to the hotel, flight or account parsers. Those
 * parsers return different types, so callers receive an Object and must check its class. The
 * deepLinkSupported checks tell other code whether a URL on LMTCore.getWebsite() has a native
 * handler. The string builders go the other way, composing hotel search, details and checkout URLs
 * under the same site prefix, and the last two helpers decode child age lists and day offsets from
 * query values.
 */
package com.renrovan.systems.deeplinks;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkFactory {

    public static boolean isDeepLink(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_VIEW intents count; a null action returns false.
        if (action == null)
            return false;
        return action.equals(Intent.ACTION_VIEW);
    }

    public static Object deepLink(Intent intent) {
        intent.getAction();
        if (intent.getData()!= null) {

            // The data URI is re-parsed from its string and its scheme lowercased before the path
            // segments are read.
            Uri dataUri = Uri.parse(intent.getData().toString());
            dataUri = dataUri.normalizeScheme();

            List<String> path = dataUri.getPathSegments();
            if (path.isEmpty())
                return null;
            // The first segment is matched first; for a path with a prefix segment, such as
            // /en/hotels/search-results, no case matches here and the second switch handles
            // hotels.
            switch (path.get(0)) {
                case "hotels":
                    return deepLinkHotels(dataUri);
                case "flights":
                    return deepLinkFlights(dataUri);
                case "activities":
                case "cars":
                    // activities and cars have no parser; break leaves the switch, so the second
                    // segment is still checked.
                    break;

                case "reset-password":
                    return AccountDLParser.deepLinkResetPassword(dataUri);
                case "join-the-club":
                    return AccountDLParser.deepLinkJoinClub(dataUri);


            }

            // A single unmatched segment, such as /about, returns null.
            if (path.size() < 2)
                return null;
            switch (path.get(1)) {
                case "hotels":
                    return deepLinkHotels(dataUri);
                case "flights":
                    return deepLinkFlights(dataUri);
                case "activities":
                case "cars":
                    break;

                case "reset-password":
                    return AccountDLParser.deepLinkResetPassword(dataUri);
                case "join-the-club":
                    return AccountDLParser.deepLinkJoinClub(dataUri);
            }
        }
        // Also reached when there is no data URI or the second segment is unmatched.
        return null;
    }

    public static FlightDLHelper deepLinkFlights(Uri dataUri) {
        // Only flight links ending in search-results are parsed; any other last segment yields
        // null.
        String nextSegment = dataUri.getLastPathSegment();
        switch (nextSegment) {
            case "search-results":
                return FlightDLParser.deepLinkFlightSearchResults(dataUri);
        }
        return null;
    }

    public static HotelDLHelper deepLinkHotels(Uri dataUri) {
        // Dispatch is on the last path segment, so /hotels/details and /en/hotels/details both
        // reach deepLinkHotelDetails; other endings return null.
        String nextSegment = dataUri.getLastPathSegment();
        switch (nextSegment) {
            case "search-results":
                return  HotelDLParser.deepLinkHotelSearchResults(dataUri);
            case "details":
                return HotelDLParser.deepLinkHotelDetails(dataUri);
            case "checkout" :
                return HotelDLParser.deepLinkHotelCheckout(dataUri);
        }
        return null;
    }

    public static boolean deepLinkSupportedForHotels(Uri uri) {
        // This is a plain string prefix test against the website; the URI is not normalized here,
        // so the case of the scheme matters.
        if (!uri.toString().startsWith(LMTCore.getWebsite()))
            return false;

        List<String> path = uri.getPathSegments();
        // Hotels must be the first or second path segment, and the last segment must be one of the
        // three that deepLinkHotels parses; e.g. the website plus hotels/details?hotelId=7 passes,
        // while hotels/map does not.
        if (Objects.listNotNullOrEmpty(path) &&
                (path.get(0).equals("hotels") ||
                        (path.size() > 1 && path.get(1).equals("hotels")))) {
            String nextSegment = uri.getLastPathSegment();
            switch (nextSegment) {
                case "search-results":
                case "details":

                case "checkout" :
                    return true;
            }
        }
        return false;
    }

    public static boolean deepLinkSupportedForFlights(Uri uri) {
        if (!uri.toString().startsWith(LMTCore.getWebsite()))
            return false;

        List<String> path = uri.getPathSegments();
        // Same rules as the hotel check, but only a search-results ending passes.
        if (Objects.listNotNullOrEmpty(path) &&
                (path.get(0).equals("flights") ||
                        (path.size() > 1 && path.get(1).equals("flights")))) {
            String nextSegment = uri.getLastPathSegment();
            switch (nextSegment) {
                case "search-results":
                return true;
            }
        }
        return false;
    }

    public static boolean deepLinkSupportedForAlternativeFlows(Uri uri) {
        if (!uri.toString().startsWith(LMTCore.getWebsite()))
            return false;

        List<String> path = uri.getPathSegments();
        // Account links pass when reset-password or join-the-club is the first or second segment,
        // whatever the last segment is.
        if (Objects.listNotNullOrEmpty(path) &&
                (path.get(0).equals("reset-password") || (path.size() > 1 && path.get(1).equals("reset-password")) ||
                        path.get(0).equals("join-the-club") || (path.size() > 1 && path.get(1).equals("join-the-club"))))
         {
                return true;
        }
        return false;
    }

    /**
     * Values are appended without URL encoding, so callers must pass text that is already
     * query-safe. Result: base +
     * "hotels/search-results?startDate=A&endDate=B&<occupancy>&region=R&currency=C", plus
     * "&regionName=N" when a name is given.
     */
    public static String getSearchHotelsDeeplink(@NonNull String checkInDate, @NonNull String checkOutDate,
                                                 @NonNull HotelOccupancyModel occupancy, @NonNull String regionCode,
                                                String regionName, String currencyCode) {
        StringBuilder link = new StringBuilder();
        link.append(LMTCore.getWebsite());
        link.append("hotels/search-results?");
        link.append("startDate=");
        link.append( checkInDate );
        link.append( "&" );

        link.append("endDate=");
        link.append( checkOutDate );
        link.append( "&" );

        // The occupancy model supplies its own parameter text; no separator is added after it
        // because the next append begins with &.
        link.append( occupancy.getOccupancyDeepLink() );

        link.append("&region=");
        link.append( regionCode );

        link.append("&currency=");
        link.append( currencyCode );

        if (!Objects.stringIsNullOrEmpty(regionName)) {
            link.append("&regionName=");
            link.append(regionName);
        }

        return link.toString();
    }

    public static String getHotelCheckoutDeeplink(@NonNull String hotelId, @NonNull String checkInDate,
                                                  @NonNull String checkOutDate, @NonNull String occupancy,
                                                  @NonNull String roomTypeId, String currencyCode) {
        // The occupancy string is inserted as given between & separators, giving website +
        // hotels/checkout?hotelId=H&startDate=S&endDate=E&<occupancy>&roomTypeId=R&currency=C.
        StringBuilder link = new StringBuilder();
        link.append(LMTCore.getWebsite());
        link.append("hotels/checkout?hotelId=").append( hotelId ).append("&");
        link.append( "startDate=" ).append( checkInDate ).append( "&" );
        link.append( "endDate=" ).append( checkOutDate ).append( "&" );
        link.append( occupancy ).append( "&" );
        link.append( "roomTypeId=" ).append( roomTypeId ).append( "&" );
        link.append( "currency=" ).append( currencyCode );
        return link.toString();
    }

    public static String getHotelDetailsDeeplink(String hotelName, String hotelId, HotelSearchParamsModel params, String currency) {
        StringBuilder link = new StringBuilder();
        link.append(LMTCore.getWebsite());
        link.append("hotels/details?hotelId=").append( hotelId ).append( "&" );
        // Start and end dates come from the first and second values of the search time's short
        // date pair.
        link.append("startDate=").append(params.getTime().getFormattedShortDatePair().first).append("&");
        link.append("endDate=").append(params.getTime().getFormattedShortDatePair().second).append("&");
        link.append( params.getOccupancy().getOccupancyDeepLink()).append( "&" );
        link.append( "currency=" ).append( currency );

        return link.toString();
    }

    public static Map<Integer, List<String>> getChildrenMap(String childAges) {
        Map<Integer, List<String>> children = new HashMap<>();
        // Parses comma-separated room_age entries into room number → ages in input order; e.g.
        // "1_5,1_8,2_3" gives {1=[5,8], 2=[3]}. Null, empty or the single value "0" give an empty
        // map.
        if( null != childAges && !childAges.isEmpty() ) {
            String[] childrenParams = childAges.split( "," );
            // A string of only commas, such as ",", splits to an empty array and also yields an
            // empty map.
            if( childrenParams.length != 0) {
                if(childrenParams.length == 1 && childrenParams[0].equals("0")) {
                    return children;
                }else {
                    for (String param : childrenParams) {
                        String[] roomAndAge = param.split("_");
                        // Integer.valueOf runs on the room part before the length check, so a
                        // non-numeric room such as x_5 throws NumberFormatException; an entry
                        // without an underscore, such as 3, is skipped.
                        if (children.containsKey(Integer.valueOf(roomAndAge[0])) && roomAndAge.length > 1) {
                            children.get(Integer.valueOf(roomAndAge[0])).add(roomAndAge[1]);
                        } else {
                            if (roomAndAge.length > 1) {
                                List<String> ages = new ArrayList<>();
                                ages.add(roomAndAge[1]);
                                children.put(Integer.valueOf(roomAndAge[0]), ages);
                            }
                        }
                    }
                }
            }
        }
        return children;
    }

    public static GregorianCalendar getCalendarFromTodayPlusSplit(String datePlusParam) {
        GregorianCalendar calendar = new GregorianCalendar();
        // Adds the parsed day count to the current date and time, keeping the time of day; "3"
        // gives three days from now and "-1" gives yesterday, while non-numeric input throws
        // NumberFormatException.
        calendar.add(Calendar.DATE, Integer.parseInt(datePlusParam));
        return calendar;
    }

}
