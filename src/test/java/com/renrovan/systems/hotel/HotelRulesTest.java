/*
 * Checks HotelSorter's orders and HotelsSearchFilter's checks against four hotels parsed from JSON
 * with Gson, and the check-out date and night count that HotelDLParser derives from a checkout
 * deep link. Each assertion turns a result list into its names with names(), so an expected order
 * reads as a single string. filter() builds a fresh filter for each case, applies one setting
 * lambda and executes it over HOTELS, so no setting carries over between cases. The clock-change
 * case switches the JVM default time zone and restores it in a finally block.
 */
package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.google.gson.Gson;
import com.renrovan.systems.deeplinks.HotelDLParser;
import com.renrovan.systems.model.hotel.HotelSorter;
import com.renrovan.systems.model.hotel.HotelsSearchFilter;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The local rules behind sorting and filtering the results: the orders of HotelSorter and the checks of HotelsSearchFilter. */
public class HotelRulesTest extends HotelTestBase {

    /**
     * The fields differ so that each sort key gives its own order. Dial Hotel has no roomType and
     * is call-only, and only Alpine Lodge sets bestValue.
     */
    static final List<HotelModel> HOTELS = Arrays.asList(
            hotel("{name:'Alpine Lodge', stars:3, rank:2, distanceFromMe:5, taData:{rating:4.0}, roomType:{avgNightPrice:150}, bestValue:1}"),
            hotel("{name:'Cedar Inn', stars:5, rank:3, distanceFromMe:1, taData:{rating:3.5}, roomType:{avgNightPrice:90}}"),
            hotel("{name:'Birch House', stars:4, rank:1, distanceFromMe:9, taData:{rating:4.5}, roomType:{avgNightPrice:200}}"),
            hotel("{name:'Dial Hotel', stars:2, rank:4, distanceFromMe:3, taData:{rating:2.0}, callOnly:true}"));

    @Test
    public void sortOrders() {
        // Recommended follows rank ascending: Birch 1, Alpine 2, Cedar 3, Dial 4.
        assertEquals("[Birch House, Alpine Lodge, Cedar Inn, Dial Hotel]", names(HotelSorter.sort(HOTELS, HotelSorter.SORT_TYPE_RECOMMENDED)));
        // Dial Hotel is left out because it has no price. The rest sort by avgNightPrice: 90, 150,
        // 200.
        assertEquals("[Cedar Inn, Alpine Lodge, Birch House]", names(HotelSorter.sort(HOTELS.subList(0, 3), HotelSorter.SORT_TYPE_PRICE)));
        assertEquals("[Alpine Lodge, Birch House, Cedar Inn, Dial Hotel]", names(HotelSorter.sort(HOTELS, HotelSorter.SORT_TYPE_NAME_A_TO_Z)));
        assertEquals("[Dial Hotel, Cedar Inn, Birch House, Alpine Lodge]", names(HotelSorter.sort(HOTELS, HotelSorter.SORT_TYPE_NAME_Z_TO_A)));
        // Distance ascending: 1, 3, 5, 9.
        assertEquals("[Cedar Inn, Dial Hotel, Alpine Lodge, Birch House]", names(HotelSorter.sort(HOTELS, HotelSorter.SORT_TYPE_DISTANCE)));
        // Stars descending: 5, 4, 3, 2.
        assertEquals("[Cedar Inn, Birch House, Alpine Lodge, Dial Hotel]", names(HotelSorter.sort(HOTELS, HotelSorter.SORT_TYPE_STARS)));
        // Rating descending: 4.5, 4.0, 3.5, 2.0.
        assertEquals("[Birch House, Alpine Lodge, Cedar Inn, Dial Hotel]", names(HotelSorter.sort(HOTELS, HotelSorter.SORT_TYPE_TRIP_ADVISOR)));
        // After all the sorts above, HOTELS must still start with Alpine Lodge, so a sort must not
        // reorder the list it is given.
        assertEquals("the input keeps its order", "Alpine Lodge", HOTELS.get(0).getName());
    }

    @Test
    public void filterChecks() {
        // A name match ignores case and matches within the name: only "Cedar Inn" contains "inn".
        assertEquals("[Cedar Inn]", names(filter(f -> f.setHotelName("INN"))));
        // call-only hotels have no price: a price range keeps them, the call-only switch drops them
        assertEquals("[Alpine Lodge, Dial Hotel]", names(filter(f -> f.setPriceRange(100, 160))));
        assertEquals("[Alpine Lodge, Cedar Inn, Birch House]", names(filter(f -> f.setFilterCallOnly(true))));
        // The non-zero entries are the accepted star counts, here 4 and 5.
        assertEquals("[Cedar Inn, Birch House]", names(filter(f -> f.setStarRating(new int[] {0, 0, 0, 4, 5}))));
        // TripAdvisor rating by its whole part: 4.0 and 4.5 are 4
        assertEquals("[Alpine Lodge, Birch House]", names(filter(f -> f.setTaRating(new int[] {0, 0, 0, 4, 0}))));
        // Only Alpine Lodge carries bestValue.
        assertEquals("[Alpine Lodge]", names(filter(f -> f.setIsDealsOnly(true))));
        // Settings combine, and each must pass: the name keeps only Cedar Inn, which has 5 stars,
        // and the 3-star setting then drops it.
        assertEquals("[]", names(filter(f -> { f.setHotelName("inn"); f.setStarRating(new int[] {0, 0, 3, 0, 0}); })));
    }

    @Test
    public void checkoutLinkDatesAndNights() {
        // With no dates in the link, the stay is one night with check-out tomorrow, given as
        // midnight UTC.
        HotelCheckoutModel tonight = checkoutLink("");
        assertEquals(LocalDate.now().plusDays(1) + "T00:00:00.000Z", tonight.getCheckOutDate());
        assertEquals(1, tonight.getNightsTotal());
        String day = LocalDate.now().plusDays(10).toString();
        assertEquals("an end on the start date gives one night", 1, checkoutLink("&startDate=" + day + "&endDate=" + day).getNightsTotal());
        // Saturday to Tuesday over New York's spring clock change (second Sunday of March) is three nights
        LocalDate change = LocalDate.now().withMonth(3).with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SUNDAY));
        // If that Sunday is not after tomorrow, the next year's is used, so the Saturday start is
        // never in the past.
        if (!change.isAfter(LocalDate.now().plusDays(1))) change = change.plusYears(1).withDayOfMonth(1).with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SUNDAY));
        TimeZone zone = TimeZone.getDefault();
        // The stay spans a 23-hour day only under New York's rules, and the expected count is
        // still 3, not a figure derived from elapsed hours.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(3, checkoutLink("&startDate=" + change.minusDays(1) + "&endDate=" + change.plusDays(2)).getNightsTotal());
        } finally {
            // Restores the zone so later tests see the JVM's own default.
            TimeZone.setDefault(zone);
        }
    }

    static HotelCheckoutModel checkoutLink(String dates) {
        // The hotel and room ids are fixed, and dates is appended as extra query parameters. An
        // empty string leaves the link without dates.
        return HotelDLParser.deepLinkHotelCheckout(Uri.parse("https://localhost:8443/site/hotels/checkout?hotelId=1001&roomTypeId=101" + dates)).getCheckout();
    }

    /**
     * A single-method interface, so each filter case can be written as a lambda.
     */
    interface Setting { void apply(HotelsSearchFilter f); }

    static List<HotelModel> filter(Setting setting) {
        HotelsSearchFilter f = new HotelsSearchFilter(null);
        setting.apply(f);
        return f.execute(HOTELS, null);
    }

    static HotelModel hotel(String json) {
        return new Gson().fromJson(json, HotelModel.class);
    }

    static String names(List<HotelModel> hotels) {
        List<String> out = new ArrayList<>();
        for (HotelModel h : hotels) out.add(h.getName());
        // List.toString gives the "[a, b]" form the assertions compare against, and "[]" when
        // nothing is left.
        return out.toString();
    }
}
