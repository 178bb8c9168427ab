package com.renrovan.systems.hotel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.activities.hotel.HotelCheckoutActivity;
import com.renrovan.systems.ui.activities.hotel.HotelCheckoutPaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The card payment screen: MPI session, the card page's token, book (declined, then accepted). */
public class HotelCardPaymentTest extends HotelTestBase {

    @Test
    public void cardPaymentBooks() throws Exception {
        Activity search = hotelSearch();
        HotelSearchTest.weekdayNight(search);
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        Activity details = HotelDetailsTest.openHotel(search, "Hudson Park Hotel");
        shows(details, "Standard Queen");
        HotelCheckoutTest.selectRoom(details, "Standard Queen");
        HotelCheckoutActivity checkout = started(details);
        shows(checkout, "USD 215.46");
        HotelCheckoutTest.type(checkout, R.id.first_name_input_view, "Dana");
        HotelCheckoutTest.type(checkout, R.id.last_name_input_view, "Guest");
        HotelCheckoutTest.type(checkout, R.id.email_input_view, "dana@example.com");
        HotelCheckoutTest.type(checkout, R.id.phone_input_view, "5550123456");
        idle(1000);
        checkout.findViewById(R.id.continue_to_payment_button).performClick();
        android.content.Intent[] dps = new android.content.Intent[1]; // proceedToPayment: the checkout's model is complete
        await(() -> dps[0] != null ? dps[0] : (dps[0] = shadowOf(checkout).getNextStartedActivity()));

        // nothing in the app opens this screen: the presenter's own intent, with the checkout's model
        ActivityPresenter.presentHotelCheckoutPaymentActivity(checkout, checkout.checkout);
        HotelCheckoutPaymentActivity pay = started(checkout, "HotelCheckoutPaymentActivity");
        await(() -> pay.paymentInfoView.mSessionResult);
        shadowOf(pay.paymentInfoView.mWebView).getWebViewClient().onPageFinished(pay.paymentInfoView.mWebView, pay.paymentInfoView.mSessionResult.getMPIUrl());
        shows(pay, "USD 215.46");

        pay(pay, "4111 1111 1111 1112"); // a bad card number: the page answers a validation error
        refused(pay);
        pay(pay, "4111 1111 1111 1111"); // a good card, declined by the stand-in
        refused(pay);

        backend.Backend.acceptPayments(true);
        pay(pay, "4111 1111 1111 1111");
        Activity thanks = started(pay, "ThankYouActivity");
        shows(thanks, "Thank you!");
        assertTrue(texts(thanks).toString(), texts(thanks).containsAll(Arrays.asList("Hudson Park Hotel", "Total: USD 215.46", "Paid with Visa ************1111")));
    }

    static void refused(Activity pay) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && texts(d.getWindow().getDecorView()).contains(pay.getString(R.string.error_cc_validation)));
        d.dismiss();
    }

    /** Book now, then the card page's answer handed to the app through its JavaScript bridge. */
    static void pay(HotelCheckoutPaymentActivity pay, String number) throws Exception {
        idle(1100);
        pay.findViewById(R.id.button_book_now).performClick();
        pay.paymentInfoView.mWebInterface.evalResult(cardPage(pay.paymentInfoView.mSessionResult.getMPISessionToken(), number));
        idle(500);
    }

    /** Plays the card page (no WebView runs here): posts the card to the stand-in's page, returns what the page posts back. */
    static String cardPage(String session, String number) throws Exception {
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL("https://localhost:8443/mpi/card").openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(("session=" + session + "&number=" + number + "&expiry=12/30&cvv=123&holder=Dana+Guest").getBytes());
        return new String(page.getInputStream().readAllBytes());
    }
}
