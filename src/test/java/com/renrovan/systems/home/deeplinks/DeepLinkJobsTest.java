/*
 * Sends site links through the package manager as Android would, launches the activity it resolves
 * to and reads the fields that screen parsed from the link. Other tests check that links with
 * missing or malformed parameters finish their screen during onCreate, and that DeepLinkFactory
 * turns URIs into helpers, models or maps and decides which links the app takes.
 */
package com.renrovan.systems.home.deeplinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garvidor.lmtcore.model.account.ResetPasswordModel;
import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.FlightDLHelper;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.account.JoinClubIntroActivity;
import com.renrovan.systems.ui.activities.account.ResetPasswordActivity;
import com.renrovan.systems.ui.activities.flight.FlightResultsActivity;
import com.renrovan.systems.ui.activities.hotel.HotelCheckoutActivity;
import com.renrovan.systems.ui.activities.hotel.HotelSearchActivity;
import com.renrovan.systems.ui.activities.hotel.NewHotelDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** D1-D6: each site link, with or without middle segments, resolves through the manifest's filters to its screen, which reads the link. */
public class DeepLinkJobsTest extends AppTestBase {

    /**
     * link() builds on this base; view() uses the host root without "site/", and both forms are
     * accepted.
     */
    static final String SITE = "https://localhost:8443/site/";

    /**
     * AccountManager's singleton outlives a test, so each one starts logged out.
     */
    @Before
    public void loggedOut() {
        AccountManager.voidInstance();
    }

    /** The link as Android delivers it: ACTION_VIEW resolved by the package manager to one activity. */
    Intent link(String path, Class<? extends Activity> screen) {
        // The BROWSABLE category matches what a browser sends. The path is the assertion message,
        // so a wrong match names the link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + path)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(path, screen.getName(), info.activityInfo.name);
        // An explicit component makes launch start exactly the resolved activity.
        return view.setComponent(new ComponentName(app, info.activityInfo.name));
    }

    @Test
    public void hotelLinksOpenTheirScreensWithTheLinksParameters() {
        // children=1_5 puts one child under room 1, which is why the occupancy has one room; the
        // dates are relative to today.
        HotelSearchActivity search = launch(link("hotels/paris/search-results?region=200&regionName=Paris&startDate=today-plus-10&endDate=today-plus-12&adults=2&children=1_5", HotelSearchActivity.class));
        assertEquals("200", search.mParams.getLocation().getRegionId());
        assertEquals(1, search.mParams.getOccupancy().getRooms().size());
        assertFalse(search.isFinishing());

        // The middle segments fr/paris are skipped; hotelId and currency are read.
        NewHotelDetailsActivity details = launch(link("hotels/fr/paris/details?hotelId=1001&currency=EUR", NewHotelDetailsActivity.class));
        assertEquals("1001", details.mViewModel.getHotelModel().getId());
        assertEquals("EUR", details.mViewModel.getSearchParamsModel().getHotelSearchByRegionPostModel().getCurrency());
        assertFalse(details.isFinishing());

        // hotelId arrives as the number 1001, pc becomes the promo code and roomTypeId is kept as
        // text.
        HotelCheckoutActivity checkout = launch(link("hotels/checkout?hotelId=1001&roomTypeId=STD&pc=SPRING10&adults=2", HotelCheckoutActivity.class));
        assertEquals(1001, checkout.checkout.getHotelId());
        assertEquals("STD", checkout.roomTypeId);
        assertEquals("SPRING10", checkout.promoCode);
        // A checkout path with an extra segment under the host root still resolves to the checkout
        // screen.
        assertEquals(HotelCheckoutActivity.class.getName(), app.getPackageManager().resolveActivity(view("hotels/paris/checkout"), 0).activityInfo.name);
    }

    @Test
    public void flightAndAccountLinksOpenTheirScreens() {
        // Segments are separated by commas and their fields by underscores; the first segment's
        // departure is JFK.
        FlightResultsActivity flights = launch(link("flights/deals/search-results?segments=1_JFK_CDG_today-plus-20,2_CDG_JFK_today-plus-27&adults=1&classFilter=1", FlightResultsActivity.class));
        assertFalse(flights.isFinishing());
        assertEquals("JFK", flights.mParams.toPostModel().getSegments().get(0).getDepartureAirportCode());

        ResetPasswordActivity reset = launch(link("reset-password?hash=abc123", ResetPasswordActivity.class));
        assertEquals("abc123", reset.resetModel.getHash());

        JoinClubIntroActivity club = launch(link("join-the-club/spring?promocode=WELCOME20", JoinClubIntroActivity.class));
        assertEquals("WELCOME20", club.promoCode);
    }

    /** Links with bad parameters are refused: the screen finishes in onCreate (Android then never resumes it). */
    @Test
    public void badLinksAreRefused() {
        // Each refused link lacks what the valid links above carry: a numeric region, a hotelId, a
        // roomTypeId, or a leading segment number with its date.
        assertTrue(refused("hotels/search-results?region=paris", HotelSearchActivity.class));
        assertTrue(refused("hotels/details?currency=EUR", NewHotelDetailsActivity.class));
        assertTrue(refused("hotels/checkout?hotelId=1001", HotelCheckoutActivity.class));
        assertTrue(refused("flights/search-results?segments=JFK_CDG&adults=1", FlightResultsActivity.class));
        // a reset link without its hash: the error alert, whose button closes the screen
        ResetPasswordActivity reset = launch(link("reset-password?hash=", ResetPasswordActivity.class));
        // The reset screen does not finish by itself; it shows the latest dialog, whose message is
        // error_unknown and whose positive button closes the screen.
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains(reset.getString(com.renrovan.systems.lmtdeal.R.string.error_unknown)));
        alert.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(reset.isFinishing());
    }

    /**
     * Only create() runs; idle(50) lets posted work finish before isFinishing is read.
     */
    boolean refused(String path, Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen, link(path, screen)).create().get();
        idle(50);
        return activity.isFinishing();
    }

    /** DeepLinkFactory and the parsers: prefixes, validity, and links the app does not take. */
    @Test
    public void factoryRules() {
        // The "en/" and "x" segments and the "#login" fragment are ignored. stars=3,5 sets the
        // array slot at stars minus one, so index 2 holds 3 and index 4 holds 5.
        HotelDLHelper search = (HotelDLHelper) DeepLinkFactory.deepLink(view("en/hotels/x/search-results?region=100&stars=3,5#login"));
        assertTrue(search.isValid());
        assertEquals("100", search.getParams().getLocation().getRegionId());
        assertEquals(3, search.getStarsRating()[2]);
        assertEquals(5, search.getStarsRating()[4]);
        // tHotelId alone is enough for a valid details link.
        assertTrue(((HotelDLHelper) DeepLinkFactory.deepLink(view("hotels/details?tHotelId=t1001"))).isValid());
        // A search link without a region still yields a helper, but an invalid one, while an
        // unsupported path like hotels/map yields null.
        assertFalse(((HotelDLHelper) DeepLinkFactory.deepLink(view("hotels/search-results"))).isValid());
        assertNull(DeepLinkFactory.deepLink(view("hotels/map")));
        // Without its date and without adults, the flight link is invalid.
        assertFalse(((FlightDLHelper) DeepLinkFactory.deepLink(view("flights/search-results?segments=1_JFK_CDG"))).isValid());
        // A reset link without a hash gives a model with an empty hash rather than null.
        assertEquals("", ((ResetPasswordModel) DeepLinkFactory.deepLink(view("reset-password"))).getHash());
        assertEquals(Map.of("offercode", "X1"), DeepLinkFactory.deepLink(view("join-the-club?offercode=X1")));
        // Each entry splits at the underscore: the number before it is the key, and the texts
        // after it are listed in order, so "1_5,1_8,2_3" gives 1 to [5, 8] and 2 to [3].
        assertEquals(Map.of(1, java.util.List.of("5", "8"), 2, java.util.List.of("3")), DeepLinkFactory.getChildrenMap("1_5,1_8,2_3"));

        // The supported checks need the site's host: the same path on another host is refused, and
        // flights/details is not taken at all.
        assertTrue(DeepLinkFactory.deepLinkSupportedForHotels(Uri.parse(SITE + "hotels/checkout")));
        assertFalse(DeepLinkFactory.deepLinkSupportedForHotels(Uri.parse("https://example.org/hotels/checkout")));
        assertTrue(DeepLinkFactory.deepLinkSupportedForAlternativeFlows(Uri.parse(SITE + "join-the-club?promocode=A")));
        assertFalse(DeepLinkFactory.deepLinkSupportedForFlights(Uri.parse(SITE + "flights/details")));
        assertFalse(DeepLinkFactory.isDeepLink(new Intent()));
    }

    static Intent view(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:8443/" + path));
    }
}
