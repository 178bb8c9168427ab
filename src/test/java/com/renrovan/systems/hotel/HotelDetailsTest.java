/*
 * Checks the hotel details screen opened from a New York search: rooms and rates, the cancellation
 * policy dialog, the share link opened as a deep link, and new dates sent back to the search. Also
 * checks the on-request suite's standby screen and what that screen does with no room. The older
 * details screen is opened through PresenterFactory, with its gallery and reviews. The openHotel
 * helper opens a hotel by clicking its result row.
 */
package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Hotel details from a search result: rooms and rates, policies, share link, new dates back to the search. */
public class HotelDetailsTest extends HotelTestBase {

    @Test
    public void detailsShowRoomsRatesAndPolicies() {
        BaseHotelSearchActivity search = (BaseHotelSearchActivity) hotelSearch();
        HotelSearchTest.weekdayNight(search);
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        Activity details = openHotel(search, "Hudson Park Hotel");
        shows(details, "Deluxe King Suite");
        List<String> texts = texts(details);
        // The Standard Queen card shows 17% off with USD 229 struck out next to USD 189; the
        // Deluxe King Suite is on request.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Standard Queen", "17% off", "USD 229", "USD 189", "Maximum 4 guests", "On request",
                "TripAdvisor reviews", "Amenities")));

        // room facilities and its cancellation policy: the heading, then the policy's line
        find(details.getWindow().getDecorView(), "Facilities and cancellation policy").performClick();
        idle(300);
        // The policy is read from the latest dialog, which the click above opened.
        List<String> policy = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(policy.toString(), policy.containsAll(java.util.Arrays.asList("Free WiFi", "Cancellation Policy",
                "No free cancellation: 100% of the price is charged on cancellation.")));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(details).clickMenuItem(R.id.action_share);
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual share intent and
        // its text.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Hudson Park Hotel"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("hotels/details"));
        // the shared link opens the hotel as Android routes it
        String link = share.getStringExtra(Intent.EXTRA_TEXT).replaceAll("(?s).*(https://\\S+).*", "$1");
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
        // Asks the package manager which activity handles the link, and launches exactly that one,
        // so the manifest's link routing is tested too.
        view.setComponent(app.getPackageManager().resolveActivity(view, 0).activityInfo.getComponentName());
        Activity linked = launch(view);
        shows(linked, "Deluxe King Suite");
        assertTrue(texts(linked).contains("Hudson Park Hotel"));

        // new dates re-request the rates; back asks the search to apply them
        idle(1500);
        // Pauses first so that work started by the details screen has settled before the calendar
        // is opened.
        View calendar = HotelSearchTest.calendar(details);
        // a Thursday and a Friday night: 189 and 219
        HotelSearchTest.day(calendar, HotelSearchTest.daysTo(java.util.Calendar.THURSDAY)).performClick();
        // Check-in on Thursday and check-out two days later give two nights. Their rates of 189
        // and 219 average (189+219)/2 = 204, which is the USD 204 expected below.
        HotelSearchTest.day(calendar, HotelSearchTest.daysTo(java.util.Calendar.THURSDAY) + 2).performClick();
        calendar.findViewById(R.id.confirm_btn).performClick();
        shows(details, "USD 204");
        // Back sets the details screen's result, which carries the new dates.
        details.onBackPressed();
        // The result is handed to the search by hand, since Robolectric does not deliver it; the
        // OK dialog then applies the new dates.
        search.onActivityResult(8089, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        click(ShadowDialog.getLatestDialog(), "OK");
        // The search now holds the two nights picked in the details screen.
        assertEquals(2, HotelSearchTest.nights(search));
    }

    /** The on-request suite goes to the standby screen with the support phone, Continue to checkout; no room: error. */
    @Test
    public void onRequestRoomStandby() {
        Activity search = hotelSearch();
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        Activity details = openHotel(search, "Hudson Park Hotel");
        shows(details, "Deluxe King Suite");
        HotelCheckoutTest.selectRoom(details, "Deluxe King Suite");
        Activity standby = started(details);
        // The standby screen shows the support phone number somewhere in its text.
        assertTrue(texts(standby).toString(), texts(standby).toString().contains("+1 555 0100"));
        idle(1100);
        standby.findViewById(R.id.standby_continue).performClick();
        shows(started(standby), "Deluxe King Suite");

        // Started with no extras, the standby screen has no room to show, so it shows an error
        // dialog and finishes after OK.
        Activity bare = launch(new Intent(app, com.renrovan.systems.ui.activities.hotel.HotelOnStandByActivity.class));
        click(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(bare.isFinishing());
    }

    /** The older details screen as PresenterFactory.presentHotelDetails opens it, with the same extras as the new one; its gallery and TripAdvisor reviews. */
    @Test
    public void legacyDetails() {
        BaseHotelSearchActivity search = (BaseHotelSearchActivity) hotelSearch();
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        android.os.Bundle extras = new android.os.Bundle();
        // The first search result, its index and the search parameters are the extras the older
        // screen is given, the same as the new one.
        extras.putParcelable("MODEL", (android.os.Parcelable) search.getContentView().getRecyclerView().getAdapter().getDataSet().get(0));
        extras.putInt("INDEX", 0);
        extras.putParcelable("PARAMETERS", search.getSearchParams());
        com.renrovan.systems.ui.PresenterFactory.presentHotelDetails(search, extras, null);
        Activity details = started(search);
        shows(details, "Deluxe King Suite");
        assertTrue(texts(details).containsAll(java.util.Arrays.asList("Hudson Park Hotel", "Standard Queen", "Meal plan: Room only")));


        // The gallery opens on a tap made of touch events, not on performClick.
        HotelGalleryAndMapTest.tap(details.findViewById(R.id.details_gallery_pager));
        Activity gallery = started(details, "HotelDetailsImageGalleryActivity");
        // The gallery is on its first photo of two.
        assertTrue(texts(gallery).toString(), texts(gallery).contains("1/2"));

        details.findViewById(R.id.reviews_layout).performClick();
        Activity reviews = started(details, "HotelTripAdvisorReviewActivity");
        shows(reviews, "Walked everywhere; quiet rooms.");
        assertTrue(texts(reviews).toString(), texts(reviews).containsAll(java.util.Arrays.asList("Friendly staff, small but clean room.",
                "#12 of 480 hotels in New York")));
    }

    /**
     * clickRow finds the row by the hotel's name; started then returns the details activity that
     * the click launched.
     */
    static Activity openHotel(Activity search, String name) {
        clickRow((ViewGroup) search.findViewById(R.id.hotel_search_recycler_view), name);
        return started(search);
    }
}
