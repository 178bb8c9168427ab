/*
 * Books a hotel room as a guest, from search to the confirmation, then finds the booking again by
 * its reservation number. Also holds static helpers that the other hotel tests share: selectRoom,
 * type, promo, promoDialog, payload and payPage. No WebView engine runs, so the test plays the DPS
 * payment page itself. It reads the JSON the app posts into the page from the last evaluated
 * script, makes the booking call over HttpURLConnection, and hands the answer back through the
 * page's WebViewClient as a json: URL. The backend declines until acceptPayments(true), so payPage
 * runs twice with the same setup.
 */
package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.renrovan.systems.ui.views.hotel.DpsHotelPaymentInfoView;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.shadows.ShadowDialog;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.fragments.hotel.PromoCodeDialogFragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/** Guest details, promo code, the DPS payment page's result, the booking confirmation. */
public class HotelCheckoutTest extends HotelTestBase {

    @Test
    public void checkoutPayAndBook() throws Exception {
        Activity search = hotelSearch();
        HotelSearchTest.weekdayNight(search);
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        Activity details = HotelDetailsTest.openHotel(search, "Hudson Park Hotel");
        shows(details, "Standard Queen");
        selectRoom(details, "Standard Queen");
        Activity checkout = started(details);
        shows(checkout, "USD 215.46");

        // promo code: an unknown code is refused in the dialog, a valid one lowers the total
        checkout.findViewById(R.id.promo_code_tv).performClick();
        // Gives the promo code dialog time to show before promoDialog looks for its fragment.
        idle(300);
        promo(checkout, "NOPE");
        // A refused code leaves the dialog open, so its error text can be read from the dialog's
        // view.
        assertTrue(texts(promoDialog(checkout)).contains("The code NOPE does not exist."));
        promo(checkout, "SPRING10");
        // SPRING10 takes 10% off: 215.46 minus 21.55 gives 193.91.
        assertTrue(texts(checkout).containsAll(Arrays.asList("-USD 21.55", "USD 193.91")));

        // guest details: empty fields are refused inline, then the filled form goes on to payment
        checkout.findViewById(R.id.continue_to_payment_button).performClick();
        idle(300);
        // The first empty field is reported on its TextInputLayout, and the form does not go on to
        // payment.
        assertEquals("Please enter your first name.", ((TextInputLayout) checkout.findViewById(R.id.first_name_input_view)).getError().toString());
        type(checkout, R.id.first_name_input_view, "Dana");
        type(checkout, R.id.last_name_input_view, "Guest");
        type(checkout, R.id.email_input_view, "demo@example.com");
        type(checkout, R.id.phone_input_view, "5550123456");
        // Lets pending work settle before the continue button is pressed again.
        idle(1000);
        checkout.findViewById(R.id.continue_to_payment_button).performClick();
        // an account has this email: sign-in is offered; going on as a guest leads to payment
        Activity login = started(checkout);
        shows(login, checkout.getString(R.string.str_great_news));
        // The first "Continue as guest" is on the offer screen; the second, two lines down, is in
        // the dialog it opens.
        find(login.getWindow().getDecorView(), "Continue as guest").performClick();
        idle(200);
        click(ShadowDialog.getLatestDialog(), "Continue as guest");
        ((com.renrovan.systems.ui.activities.hotel.HotelCheckoutActivity) checkout).onActivityResult(9001, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // With the guest choice returned, the checkout opens the DPS payment screen.
        Activity pay = started(checkout, "DpsHotelPaymentActivity");
        shows(pay, "Book now");

        // the payment page (no WebView engine here): the test plays its part, the stand-in declines first
        WebView web = pay.findViewById(R.id.webview);
        // Polls until the payment view has its iFramePostModel, the point at which the page can be
        // set up.
        await(() -> ((DpsHotelPaymentInfoView) pay.findViewById(R.id.payment_info_view)).iFramePostModel);
        // Reporting the page as finished makes the app run its setup script in the page; that
        // script's PAYLOAD carries the baseUrl and headers that payPage uses.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The setup is read once and used for both booking attempts.
        JsonObject setup = payload(shadowOf(web).getLastEvaluatedJavascript());
        payPage(pay, web, setup);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The card was declined."));
        ShadowDialog.getLatestDialog().dismiss();
        // From now on the backend accepts the card, so the second payPage with the same setup
        // books the room.
        backend.Backend.acceptPayments(true);
        payPage(pay, web, setup);
        Activity thanks = started(pay);
        shows(thanks, "Thank you!");
        assertTrue(texts(thanks).toString(), texts(thanks).containsAll(Arrays.asList("Hudson Park Hotel", "Total: USD 215.46", "Paid with Visa ************1111", "Billing name: Dana Guest")));

        // the guest finds the booking by the number it got (the drawer's search, as a guest)
        String number = texts(thanks).stream().filter(t -> t.startsWith("Reservation number: ")).findFirst().get();
        // Done leads back to the Home screen, whose drawer opens the reservation search.
        thanks.findViewById(R.id.done_btn).performClick();
        com.renrovan.systems.ui.activities.HomeActivity home = started(thanks, "HomeActivity");
        home.onNavigationItemSelected(home.mNavigationView.getMenu().findItem(R.id.nav_my_reservations));
        Activity find = started(home, "SearchReservationsActivity");
        // substring(20) drops the 20-character "Reservation number: " prefix, leaving only the
        // number to type.
        type(find, R.id.reservation_input_view, number.substring(20));
        type(find, R.id.email_input_view, "demo@example.com");
        find.findViewById(R.id.search_button).performClick();
        // The search result shows the same reservation line that the thank-you screen showed.
        shows(started(find), number);
    }

    /** Book now, then what the page does with the app's payNow message: the DPS book call with the card, its answer as a json: URL. */
    static void payPage(Activity pay, WebView web, JsonObject setup) throws Exception {
        // Waits before clicking Book now, as every caller of the button here does.
        idle(1100);
        pay.findViewById(R.id.button_book_now).performClick();
        idle(200);
        // Book now makes the app post a payNow message into the page; its PAYLOAD is the body of
        // the booking call.
        JsonObject book = payload(shadowOf(web).getLastEvaluatedJavascript());
        JsonObject card = new JsonObject();
        card.addProperty("number", "4111 1111 1111 1111");
        card.addProperty("expiry", "12/30");
        card.addProperty("cvv", "123");
        card.addProperty("holder", "Dana Guest");
        // The card details are added to the app's body, because in the app the page itself
        // supplies them.
        book.add("card", card);
        // The booking goes to the baseUrl from the setup message, not to an address the test
        // picks.
        HttpURLConnection c = (HttpURLConnection) new URL(setup.get("baseUrl").getAsString() + "/packagebookingapi/1.0/hotelonly/bookings").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Sends every header the setup message listed, with its value as given.
        for (String h : setup.getAsJsonObject("headers").keySet()) c.setRequestProperty(h, setup.getAsJsonObject("headers").get(h).getAsString());
        c.getOutputStream().write(book.toString().getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws on getInputStream for a 4xx or 5xx answer, so a declined
        // booking is read from the error stream instead.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // The page hands its answer to the app as a navigation to a json: URL carrying the raw
        // response body.
        Uri url = Uri.parse("json:" + answer);
        // Only getUrl carries data here; the other methods are filled in just to complete the
        // interface.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        idle(500);
    }

    /** The PAYLOAD of a postMessage script the app ran in the page. */
    static JsonObject payload(String js) {
        // Adding 10 skips the ten characters of "PAYLOAD: '". For "…, PAYLOAD: '{"a":1}'}", from
        // points at the opening brace and the end at the last "'}", so the JSON {"a":1} is what
        // gets parsed.
        int from = js.indexOf("PAYLOAD: '") + 10;
        // If the script lacks "PAYLOAD: '", indexOf gives -1, from becomes 9, and the parse fails
        // rather than returning an empty object.
        return new JsonParser().parse(js.substring(from, js.lastIndexOf("'}"))).getAsJsonObject();
    }

    static View promoDialog(Activity a) {
        // Returns the promo dialog fragment's view, found through its tag; this fails with a null
        // reference if the dialog has not been added yet.
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(PromoCodeDialogFragment.getFragmentTag()).getView();
    }

    static void promo(Activity checkout, String code) {
        ((EditText) promoDialog(checkout).findViewById(R.id.promo_code_edit_text)).setText(code);
        promoDialog(checkout).findViewById(R.id.promo_code_apply).performClick();
        // Gives the code check time to finish before the caller reads the result.
        idle(2000);
    }

    /**
     * layout is the id of the TextInputLayout, not of the EditText inside it.
     */
    static void type(Activity a, int layout, String text) {
        ((TextInputLayout) a.findViewById(layout)).getEditText().setText(text);
    }

    /** Clicks "Select" in the card of the room. */
    static void selectRoom(Activity details, String room) {
        View name = find(details.getWindow().getDecorView(), room);
        // Climbs from the room's name toward the root and searches each ancestor in turn, so the
        // nearest enclosing view that has a "Select" wins; for a room card that has its own
        // button, that button is the one clicked.
        for (View card = name; card.getParent() instanceof ViewGroup; card = (View) card.getParent()) {
            View select = find(card, "Select");
            if (select != null) {
                select.performClick();
                idle(200);
                return;
            }
        }
        // Reached only when no ancestor up to the root contains a "Select".
        throw new AssertionError("no Select for " + room);
    }
}
