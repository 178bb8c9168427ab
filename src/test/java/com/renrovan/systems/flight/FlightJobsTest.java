package com.renrovan.systems.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.enums.RequestStatus;
import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.base.BaseWebViewActivity;
import com.renrovan.systems.ui.activities.flight.*;
import com.renrovan.systems.ui.activities.hotel.HotelSearchActivity;
import com.renrovan.systems.ui.activities.hotel.NewHotelDetailsActivity;
import com.renrovan.systems.ui.fragments.common.GenderSelectionDialogFragment;
import com.renrovan.systems.ui.fragments.flight.FlightClassSelectionDialogFragment;
import com.renrovan.systems.ui.fragments.flight.FlightSeatPreferenceDialogFragment;
import com.renrovan.systems.ui.fragments.flight.FlightSpecialMealDialogFragment;
import com.renrovan.systems.ui.views.flight.FlightCheckoutPassengerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The flight jobs against the backend stand-in's seed flights. */
public class FlightJobsTest extends AppTestBase {

    static final String OUT = LocalDate.now().plusDays(20).toString(), BACK = LocalDate.now().plusDays(27).toString();
    /** Each test starts and ends as a guest: the app's singletons outlive a test (other jobs sign in, and a guest's flight checkout signs in with an automatic account). */
    @Before
    @After
    public void asGuest() {
        if (!AccountManager.getInstance().isLoggedIn()) return;
        AccountDetailsModel guest = new AccountDetailsModel();
        guest.setUserSettings(AccountManager.getInstance().getAccountDetails().getUserSettings());
        AccountManager.getInstance().setAccountDetails(guest);
        LMTCore.updateHeaderMapOnLogOut();
    }

    static final String ROUND_TRIP = "segments=1_JFK_CDG_" + OUT + ",2_CDG_JFK_" + BACK + "&adults=1&currency=USD";

    /** The screen's visible texts hold each of these. */
    static void shows(View view, String... wanted) {
        String all = texts(view).toString();
        for (String w : wanted) assertTrue(w + " not in " + all, all.contains(w));
    }

    static void shows(Activity activity, String... wanted) {
        shows(activity.getWindow().getDecorView(), wanted);
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** The intent that started the given screen, next (the started intents are shared by all activities; AppTestBase.await reads its supplier more than once). */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0];
        });
        return found[0];
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        return launch(started(from, type));
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void result(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void searched(FlightResultsActivity results) {
        idle(100);
        await(() -> results.mSearchStatus == RequestStatus.Pending ? null : results.mSearchStatus);
        idle(300);
    }

    /** The results deep link as Android resolves it through the manifest. */
    FlightResultsActivity results(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:8443/site/flights/search-results?" + query));
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FlightResultsActivity results = launch(link);
        searched(results);
        return results;
    }

    @Test
    public void resultsFromDeepLinkSortFilterBaggageAndInlineSearch() {
        FlightResultsActivity results = results(ROUND_TRIP);
        FlightsDataHolder data = FlightsDataHolder.getInstance();
        // round trips (default without experiment data): JFK-CDG nonstop 520 or via LHR 410, back 495
        assertEquals(0, results.viewMode);
        assertEquals(2, data.getFilteredFlightTrips().size());
        shows(results, "JFK - CDG", "Showing round trips", "Skyline Air");
        click(results, R.id.price);
        assertEquals(905.0, data.getFilteredFlightTrips().get(0).getTotalPrice(), 0.01);
        // flight by flight: the departure list
        click(results, R.id.roundTripActionText);
        assertEquals(1, results.viewMode);
        assertTrue(texts(results).contains("Choose your departure flight"));
        // filter: stops; no match disables confirm
        click(results, R.id.filter);
        FlightFilterActivity filter = open(results, FlightFilterActivity.class);
        idle(300);
        click(filter, R.id.stops_onestop);
        idle(300);
        assertTrue(texts(filter).contains("1/2 flight"));
        click(filter, R.id.stops_nonstop);
        idle(300);
        assertTrue(texts(filter).contains("0/2 flights"));
        assertFalse(filter.findViewById(R.id.button_confirm_filter).isEnabled());
        click(filter, R.id.stops_nonstop);
        idle(300);
        click(filter, R.id.button_confirm_filter);
        result(results, filter);
        assertEquals(1, results.resultsAdapter.getDataSet().size());
        // baggage fees page
        click(results, R.id.bagFeesLink);
        assertEquals("Baggage fees", started(results, BaseWebViewActivity.class).getStringExtra("TITLE"));
        // inline search panel: one way now
        click(results, R.id.searchImage);
        idle(300);
        assertEquals(View.VISIBLE, results.contentFrame.getVisibility());
        shows(results.contentView, "JFK", "CDG");
        results.findViewById(R.id.oneWay).performClick();
        click(results, R.id.search);
        searched(results);
        assertEquals(RequestStatus.Success, results.mSearchStatus);
        assertEquals(1, data.getOriginalSearchTrips().get(0).getFlightSegments().size());
        assertEquals(2, data.getFilteredFlightTrips().size());
    }

    /** Picks the first suggestion the stand-in gives for the text on the autosuggest screen. */
    static void suggest(FlightSearchActivity search, int field, String text) {
        click(search, field);
        FlightAutoSuggestActivity suggest = open(search, FlightAutoSuggestActivity.class);
        suggest.searchView.setQuery(text, false);
        // the first suggestion from the stand-in (recent searches are listed too)
        int row = await(() -> {
            for (int i = 0; i < suggest.adapter.getItemCount(); i++) if (!suggest.adapter.getDataSet().get(i).isRecent()) return i;
            return null;
        });
        suggest.recyclerView.measure(0, 0);
        suggest.recyclerView.layout(0, 0, 1080, 4000);
        suggest.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        result(search, suggest);
    }

    /** The search form as the app opens it (from Home). */
    FlightSearchActivity form() {
        Activity home = launch(new Intent(app, HomeActivity.class));
        shadowOf(home).getNextStartedActivity();
        ActivityPresenter.presentFlightSearchActivity(home);
        return open(home, FlightSearchActivity.class);
    }

    @Test
    public void searchFormToResults() {
        FlightSearchActivity search = form();
        // empty fields
        click(search, R.id.search);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.error_flight_search_field_not_full)));
        assertNull(shadowOf(search).peekNextStartedActivity());
        suggest(search, R.id.from, "JFK");
        suggest(search, R.id.to, "Paris");
        // dates: a round trip needs a return date
        click(search, R.id.date);
        FlightCalendarActivity calendar = open(search, FlightCalendarActivity.class);
        calendar.onFromToClick(calendar.timeModel.getFromDate(), true);
        click(calendar, R.id.okay);
        assertEquals(app.getString(R.string.error_please_select_return_date), ShadowToast.getTextOfLatestToast());
        click(calendar, R.id.oneWeek);
        click(calendar, R.id.okay);
        result(search, calendar);
        // passengers: 2 adults and an infant
        click(search, R.id.passengers);
        FlightPassengerActivity passengers = open(search, FlightPassengerActivity.class);
        passengers.adultsView.findViewById(R.id.plus).performClick();
        passengers.infantsView.findViewById(R.id.plus).performClick();
        click(passengers, R.id.okay);
        result(search, passengers);
        // class
        click(search, R.id.flightClass);
        idle(100);
        FlightClassSelectionDialogFragment classes = (FlightClassSelectionDialogFragment) search.getSupportFragmentManager().findFragmentByTag("FlightClassSelectionDialogFragment");
        classes.listView.performItemClick(null, 1, 1);
        shows(search, "Paris (CDG) Charles de Gaulle", "3 passengers", "Business");
        click(search, R.id.search);
        FlightResultsActivity results = open(search, FlightResultsActivity.class);
        searched(results);
        // business fares for 2 adults and an infant (2.1 fares): nonstop 2400 + back 2300
        shows(results, "3 passengers", "Business", "USD 9870");
    }

    /** Taps the trip row at the index (row 0 of the list is the sort bar). */
    static void pick(FlightResultsActivity results, int index) {
        results.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        results.recyclerView.layout(0, 0, 1080, 4000);
        assertTrue(results.recyclerView.findViewHolderForAdapterPosition(index + 1).itemView.performClick());
    }

    /** Opens the details of the trip at the index and selects it there. */
    static FlightDetailsActivity select(FlightResultsActivity results, int index) {
        pick(results, index);
        FlightDetailsActivity details = open(results, FlightDetailsActivity.class);
        click(details, R.id.selectionButton);
        result(results, details);
        return details;
    }

    @Test
    public void detailsAndSelectFlightByFlight() {
        FlightResultsActivity results = results(ROUND_TRIP);
        click(results, R.id.roundTripActionText);
        // the departure's details, selected: the return list opens
        assertTrue(texts(select(results, 0)).toString().contains("Skyline Air flight SK22"));
        assertEquals(2, results.viewMode);
        assertTrue(texts(results).contains("Choose your return flight"));
        // the return's details, selected: checkout opens with the whole trip
        assertTrue(texts(select(results, 0)).toString().contains("Skyline Air flight SK23"));
        Intent checkout = started(results, FlightCheckoutActivity.class);
        assertEquals(2, ((FlightTrip) checkout.getParcelableExtra("MODEL")).getFlightSegments().size());
    }

    /** Fills a passenger card as the user does: names, gender and date of birth through their pickers. */
    static FlightCheckoutPassengerView fill(FlightCheckoutActivity checkout, int index, String first, String last, int born) {
        FlightCheckoutPassengerView p = (FlightCheckoutPassengerView) checkout.passengersLayout.getChildAt(index);
        p.firstNameLayout.getEditText().setText(first);
        p.lastNameLayout.getEditText().setText(last);
        p.findViewById(R.id.gender).performClick();
        idle(50);
        ((GenderSelectionDialogFragment) checkout.getSupportFragmentManager().findFragmentByTag("GenderSelectionDialogFragment")).genderList.performItemClick(null, 1, 1);
        p.findViewById(R.id.dateOfBirth).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dob.updateDate(born, 4, 12);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        return p;
    }

    /** A one-way trip for the passengers, selected on the results and opened at checkout. */
    FlightCheckoutActivity checkout(String passengers) {
        FlightResultsActivity results = results("segments=1_JFK_CDG_" + OUT + "&" + passengers + "&currency=USD");
        select(results, 0);
        return open(results, FlightCheckoutActivity.class);
    }

    @Test
    public void passengersDialogsFareRulesAndAccountOffer() {
        FlightCheckoutActivity checkout = checkout("adults=2");
        shows(checkout, "New York - Paris", "2 passengers");
        click(checkout, R.id.continueToPayment);
        assertEquals(app.getString(R.string.error_validation_general), ShadowToast.getTextOfLatestToast());
        FlightCheckoutPassengerView main = fill(checkout, 0, "Ann", "Lee", 1985);
        fill(checkout, 1, "Ann", "Lee", 1986);
        main.emailLayout.getEditText().setText("demo@example.com");
        main.phoneLayout.getEditText().setText("+1 555 0100");
        click(checkout, R.id.continueToPayment);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.error_validation_names_not_unique)));
        ShadowDialog.getLatestDialog().dismiss();
        fill(checkout, 1, "Bob", "Lee", 1986);
        // seat preference and special meal
        main.findViewById(R.id.additionalOptions).performClick();
        main.findViewById(R.id.seatPreference).performClick();
        idle(50);
        ((FlightSeatPreferenceDialogFragment) checkout.getSupportFragmentManager().findFragmentByTag("FlightSeatPreferenceDialogFragment")).listView.performItemClick(null, 1, 1);
        main.findViewById(R.id.specialMeal).performClick();
        idle(50);
        ((FlightSpecialMealDialogFragment) checkout.getSupportFragmentManager().findFragmentByTag("FlightSpecialMealDialogFragment")).listView.performItemClick(null, 0, 0);
        shows(main, "Window", "Vegetarian");
        // fare rules
        android.widget.TextView more = checkout.findViewById(R.id.additionalText);
        android.text.Spanned text = (android.text.Spanned) more.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(more);
        FareRulesActivity rules = open(checkout, FareRulesActivity.class);
        String shown = await(() -> rules.rulesText.getText().length() > 0 ? rules.rulesText.getText().toString() : null);
        assertTrue(shown, shown.contains("Fare basis E14SK applies to flights SK22."));
        // an account exists for the email: sign in is offered
        click(checkout, R.id.continueToPayment);
        Intent login = started(checkout, MainLoginActivity.class);
        // declined (as guest): on to payment
        shadowOf(checkout).receiveResult(login, Defines.FAILURE, null);
        click(checkout, R.id.continueToPayment);
        started(checkout, FlightCheckoutPaymentActivity.class);
    }

    /** Plays the card page (no WebView runs here): posts the card to the stand-in's page and returns what the page posts back. */
    static String cardPage(String session, String number) throws Exception {
        javax.net.ssl.HttpsURLConnection page = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://localhost:8443/mpi/card").openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(("session=" + session + "&number=" + number + "&expiry=12/30&cvv=123&holder=Cara+Diaz").getBytes());
        return new String(page.getInputStream().readAllBytes());
    }

    /** Book now, then the card page's answer handed to the app through its JavaScript bridge. */
    static void pay(FlightCheckoutPaymentActivity payment) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the button takes one tap a second
        click(payment, R.id.button_book_now);
        String reply = cardPage(payment.paymentInfoView.mSessionResult.getMPISessionToken(), "4111 1111 1111 1111");
        payment.paymentInfoView.mWebInterface.evalResult(reply);
        idle(200);
    }

    @Test
    public void payBookAndConfirmationWithHotels() throws Exception {
        FlightSearchActivity search = form();
        suggest(search, R.id.from, "JFK");
        suggest(search, R.id.to, "Paris");
        click(search, R.id.search);
        FlightResultsActivity results = open(search, FlightResultsActivity.class);
        searched(results);
        select(results, 0);
        FlightCheckoutActivity checkout = open(results, FlightCheckoutActivity.class);
        FlightCheckoutPassengerView main = fill(checkout, 0, "Cara", "Diaz", 1980);
        main.emailLayout.getEditText().setText("cara@example.com");
        main.phoneLayout.getEditText().setText("+1 555 0111");
        click(checkout, R.id.continueToPayment);
        FlightCheckoutPaymentActivity payment = open(checkout, FlightCheckoutPaymentActivity.class);
        await(() -> payment.paymentInfoView.mSessionResult);
        // the card page has loaded
        shadowOf(payment.paymentInfoView.mWebView).getWebViewClient().onPageFinished(payment.paymentInfoView.mWebView, "https://localhost:8443/mpi/card");
        // declined
        pay(payment);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.error_cc_validation)));
        ShadowDialog.getLatestDialog().dismiss();
        // accepted, at a price that has changed meanwhile: the dialog offers the new price
        backend.Backend.acceptPayments(true);
        double price = payment.checkoutModel.getPrice();
        payment.checkoutModel.setPrice((float) (price - 10));
        pay(payment);
        android.app.Dialog change = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.errorButtonYes) != null ? ShadowDialog.getLatestDialog() : null);
        assertTrue(texts(change.getWindow().getDecorView()).contains("USD 1,015.00"));
        change.findViewById(R.id.errorButtonYes).performClick();
        // the confirmation and hotels at the destination
        FlightThankYouActivity thanks = open(payment, FlightThankYouActivity.class);
        assertTrue(AccountManager.getInstance().isLoggedIn()); // the automatic account
        await(() -> thanks.hotels);
        idle(300);
        shows(thanks, "cara@example.com", "Confirmed", "Total: USD 1,015.00", "Hôtel des Carmes");
        thanks.hotelRecyclerView.measure(0, 0);
        thanks.hotelRecyclerView.layout(0, 0, 1080, 1920);
        thanks.hotelRecyclerView.getChildAt(0).performClick();
        started(thanks, NewHotelDetailsActivity.class);
        // full details: the reservation with its legs
        click(thanks, R.id.fullDetails);
        Activity details = open(thanks, FlightReservationDetailsActivity.class);
        idle(500);
        shows(details, "Billing name: Cara Diaz", "JFK - CDG");
        click(thanks, R.id.all_hotels_btn);
        started(thanks, HotelSearchActivity.class);
        assertTrue(thanks.isFinishing());
    }
}
