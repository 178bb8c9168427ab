/*
 * Sorts hotel lists by one of seven int-coded orders and maps each order to a tracking tag. sort()
 * builds a new list of cloneEntity() results, picks a Comparator by sort type and sorts that list,
 * so the caller's list keeps its order. Each nested Comparator delegates to one static compare
 * method, which callers can also use directly. Only the price comparator adds a rule of its own,
 * placing call-only hotels last.
 */
package com.renrovan.systems.model.hotel;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A Utility class allowing to sort a List of HotelModel by one of the SORT_TYPE_ orders.
 */
public class HotelSorter {

    /**
     * HotelDataHolder keeps the sort type as a plain int, and its nullify() sets it to
     * SORT_TYPE_RECOMMENDED.
     */
    public static final int SORT_TYPE_RECOMMENDED = 0;
    /**
     * Values 1 to 6 are matched in sort() and getTrackingTag(). sort() treats any value outside 0
     * to 6 as recommended, while getTrackingTag() returns an empty string for it.
     */
    public static final int SORT_TYPE_PRICE = 1;
    public static final int SORT_TYPE_NAME_A_TO_Z = 2;
    public static final int SORT_TYPE_NAME_Z_TO_A = 3;
    public static final int SORT_TYPE_DISTANCE = 4;
    public static final int SORT_TYPE_STARS = 5;
    public static final int SORT_TYPE_TRIP_ADVISOR = 6;

    public static int comparePrices(final HotelModel hotel1, final HotelModel hotel2) {
        return compareByAvgNightPrice(hotel1, hotel2);
    }

    /**
     * Orders by average nightly price, cheapest first. Both hotels need a non-null room type,
     * because getRoomType() is read directly.
     */
    public static int compareByAvgNightPrice(final HotelModel hotel1, final HotelModel hotel2) {
        if (hotel1.getRoomType().getAvgNightPrice() > hotel2.getRoomType().getAvgNightPrice()) {
            return 1;
        } else if (hotel1.getRoomType().getAvgNightPrice() < hotel2.getRoomType().getAvgNightPrice()) {
            return -1;
        }
        return 0;
    }

    /**
     * Orders by the value getDistanceFromMe() already holds, nearest first; no distance is
     * computed here.
     */
    public static int compareByDistance(final HotelModel hotel1, final HotelModel hotel2) {
        if (hotel1.getDistanceFromMe() > hotel2.getDistanceFromMe()) {
            return 1;
        } else if (hotel1.getDistanceFromMe() < hotel2.getDistanceFromMe()) {
            return -1;
        }
        return 0;
    }

    /**
     * Removes every character in the bracket class (quotes, *, !, @, #, $, %, &, parentheses, _,
     * =, braces, |, :, ;, ?, angle brackets, / , + and -) from both names, then applies
     * String.compareTo. That comparison is case-sensitive, so uppercase ASCII letters sort before
     * lowercase ones. Spaces, dots and commas are kept. Example: "(Alpha) Inn" becomes "Alpha Inn"
     * and sorts before "Beta".
     */
    public static int compareByNameAtoZ(final HotelModel hotel1, final HotelModel hotel2) {
        return hotel1.getName().replaceAll("[\"*!@#$%&()_={}|':;?></+-]", "").compareTo(hotel2.getName().replaceAll("[\"*!@#$%&()_={}|':;?></+-]", ""));
    }

    /**
     * Same stripping as compareByNameAtoZ with the operands swapped, which gives the reverse
     * order.
     */
    public static int compareByNameZtoA(final HotelModel hotel1, final HotelModel hotel2) {
        return hotel2.getName().replaceAll("[\"*!@#$%&()_={}|':;?></+-]", "").compareTo(hotel1.getName().replaceAll("[\"*!@#$%&()_={}|':;?></+-]", ""));
    }

    /**
     * Returns 1 when hotel1 has fewer stars, so hotels with more stars sort first.
     */
    public static int compareByStars(final HotelModel hotel1, final HotelModel hotel2) {
        if (hotel1.getStars() < hotel2.getStars()) {
            return 1;
        } else if (hotel1.getStars() > hotel2.getStars()) {
            return -1;
        }
        return 0;
    }

    /**
     * Lower rank values sort first.
     */
    public static int compareRecommended(final HotelModel hotel1, final HotelModel hotel2) {
        if (hotel1.getRank() > hotel2.getRank()) {
            return 1;
        } else if (hotel1.getRank() < hotel2.getRank()) {
            return -1;
        }
        return 0;
    }

    /**
     * Higher rating sorts first; both hotels need non-null TripAdvisor data.
     */
    public static int compareTripAdvisor(final HotelModel hotel1, final HotelModel hotel2) {
        if (hotel1.getTripAdvisorData().getRating() < hotel2.getTripAdvisorData().getRating()) {
            return 1;
        } else if (hotel1.getTripAdvisorData().getRating() > hotel2.getTripAdvisorData().getRating()) {
            return -1;
        }
        return 0;
    }

    /**
     * Both name orders share the tag hotelName, and an unknown sort type drops out of the switch
     * to an empty string.
     */
    public static String getTrackingTag(int sortType) {
        switch (sortType) {
            case SORT_TYPE_RECOMMENDED:
                return "recommended";
            case SORT_TYPE_PRICE:
                return "price";
            case SORT_TYPE_NAME_A_TO_Z:
            case SORT_TYPE_NAME_Z_TO_A:
                return "hotelName";
            case SORT_TYPE_STARS:
                return "starRating";
            case SORT_TYPE_DISTANCE:
                return "distance";
            case SORT_TYPE_TRIP_ADVISOR:
                return "reviews";
        }
        return Objects.emptyString();
    }


    /**
     * @param hotelModelList List of hotels to be sorted
     * @param sortType The type of sorting to be performed, one of the SORT_TYPE_ constants
     * @return A sorted list based on the sortType indicated
     */
    public static List<HotelModel> sort(final List<HotelModel> hotelModelList, final int sortType) {
        // operate on a clone of the list and return a new one each time
        ArrayList<HotelModel> cloned = cloneList(hotelModelList);
        Comparator<HotelModel> comparator;
        switch (sortType) {
            case HotelSorter.SORT_TYPE_PRICE:
                comparator = new HotelPriceComparator();
                break;
            case HotelSorter.SORT_TYPE_NAME_A_TO_Z:
                comparator = new HotelAtoZComparator();
                break;
            case HotelSorter.SORT_TYPE_NAME_Z_TO_A:
                comparator = new HotelZtoAComparator();
                break;
            case HotelSorter.SORT_TYPE_DISTANCE:
                comparator = new HotelDistanceComparator();
                break;
            case HotelSorter.SORT_TYPE_STARS:
                comparator = new HotelStarsComparator();
                break;
            case HotelSorter.SORT_TYPE_TRIP_ADVISOR:
                comparator = new HotelTripAdvisorComparator();
                break;
            case HotelSorter.SORT_TYPE_RECOMMENDED:
            default:
                comparator = new HotelRecommendedComparator();
                break;
        }
        // Collections.sort is stable, so hotels that compare equal keep the order they had in the
        // input list.
        Collections.sort(cloned, comparator);
        return cloned;
    }

    /**
     * Copies in input order, so sort() reorders only this new list.
     */
    public static ArrayList<HotelModel> cloneList(final List<HotelModel> hotels) {
        ArrayList<HotelModel> result = new ArrayList<>();
        for (HotelModel hotel : hotels) {
            result.add(hotel.cloneEntity());
        }
        return result;
    }

    public static class HotelPriceComparator implements Comparator<HotelModel> {

        /**
         * Call-only hotels compare equal to each other and greater than any other hotel, so they
         * keep their input order at the end. comparePrices runs only when neither hotel is
         * call-only, so call-only hotels need no room type.
         */
        @Override
        public int compare(final HotelModel o1, final HotelModel o2) {
            // this line and the next one allows for hotels that require phone
            // call to remain always at the end
            if (o1.isCallOnly() && o2.isCallOnly()) {
                return 0;
            } else if (o1.isCallOnly()) {
                return 1;
            } else if (o2.isCallOnly()) {
                return -1;
            } else {
                return comparePrices(o1, o2);
            }
        }
    }

    public static class HotelAtoZComparator implements Comparator<HotelModel> {
        @Override
        public int compare(final HotelModel o1, final HotelModel o2) {
            return compareByNameAtoZ(o1, o2);
        }
    }

    public static class HotelZtoAComparator implements Comparator<HotelModel> {
        @Override
        public int compare(final HotelModel o1, final HotelModel o2) {
            return compareByNameZtoA(o1, o2);
        }
    }

    public static class HotelRecommendedComparator implements Comparator<HotelModel> {
        @Override
        public int compare(HotelModel o1, HotelModel o2) {
            return compareRecommended(o1, o2);
        }
    }

    public static class HotelDistanceComparator implements Comparator<HotelModel> {
        @Override
        public int compare(HotelModel o1, HotelModel o2) {
            return compareByDistance(o1, o2);
        }
    }

    public static class HotelStarsComparator implements Comparator<HotelModel> {
        @Override
        public int compare(HotelModel o1, HotelModel o2) {
            return compareByStars(o1, o2);
        }
    }

    public static class HotelTripAdvisorComparator implements Comparator<HotelModel> {
        @Override
        public int compare(HotelModel o1, HotelModel o2) {
            return compareTripAdvisor(o1, o2);
        }
    }
}
