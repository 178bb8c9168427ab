/*
 * Drives the reservation screens under Robolectric against seeded accounts: a logged-in user's My
 * trips list, the guest search by number and email, hotel details with calling, activities and
 * policy, cancellation with its fee, flight details, and the rules behind the cancel button and
 * status badges. Each test reaches its screen through fromDrawer(), so the account state set
 * beforehand decides whether My trips or the guest search opens. logIn() signs in and records the
 * account, and AccountManager.voidInstance() returns to logged out. started() launches whatever
 * activity the previous one asked for, and await() holds each step until its data has loaded.
 */
package com.renrovan.systems.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.rest.LoginStreamResponseModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationDetailsModel;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.LoginStream;
import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.MyReservationsActivity;
import com.renrovan.systems.ui.activities.account.SearchReservationsActivity;
import com.renrovan.systems.ui.activities.flight.FlightReservationDetailsActivity;
import com.renrovan.systems.ui.activities.hotel.HotelReservationDetailsActivity;
import com.renrovan.systems.ui.activities.hotel.HotelSearchActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;

/**
 * The reservation jobs on the stand-in's seed reservations (seed.json "reservations"):
 * trips@example.com has a past stay (900001), an upcoming stay (900002) and a flight (900003); guest@example.com a stay (900004).
 */
@Config(qualifiers = "h1600dp")
public class ReservationJobsTest extends AppTestBase {

    @Test
    public void myTripsListsUpcomingThenPastAndOpensOne() {
        // This account's seeded bookings give both the Upcoming and the Past section.
        logIn("trips@example.com", null);
        MyReservationsActivity trips = fromDrawer();
        RecyclerView list = rows(trips);
        String shown = String.join("|", texts(trips));
        // The pattern fixes the order: the Upcoming header, the flight and Hudson Park Hotel, then
        // the Past header and Brooklyn Bridge Inn.
        assertTrue(shown, shown.matches(".*Upcoming bookings\\|New York - Paris.*Hudson Park Hotel.*Past bookings\\|Brooklyn Bridge Inn.*"));
        // The third adapter row, which the check below expects to be the past stay 900001.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.booking_frame).performClick();
        HotelReservationDetailsActivity details = started(trips);
        // Details only fill in once mModel has loaded, so the text check would fail without this
        // wait.
        await(() -> details.mModel);
        assertTrue(texts(details).containsAll(List.of("Brooklyn Bridge Inn", "Reservation number: 900001", "Billing name: Tia Trips")));
    }

    @Test
    public void guestFindsBookingByEmailAndNumber() {
        // With no account, the drawer item opens the guest search rather than My trips.
        AccountManager.voidInstance(); // logged out, as clearAccountData leaves it
        SearchReservationsActivity search = fromDrawer();
        // Both values are malformed, so each field shows its error and the screen starts nothing.
        search(search, "12AB", "guest@");
        assertEquals("Please enter a valid reservation number.", ((TextInputLayout) search.findViewById(R.id.reservation_input_view)).getError());
        assertEquals("Please enter a valid email address.", ((TextInputLayout) search.findViewById(R.id.email_input_view)).getError());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        // A real number paired with the wrong email gives a not-found dialog naming both.
        search(search, "900004", "nobody@example.com");
        await(() -> ShadowDialog.getLatestDialog());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("We could not find a reservation for nobody@example.com with reservation number 900004."));
        search(search, "900004", "guest@example.com");
        HotelReservationDetailsActivity details = started(search);
        assertTrue(texts(details).containsAll(List.of("Hôtel des Carmes", "5 Rue des Carmes, Paris, FR", "Reservation number: 900004", "Billing name: Gil Guest")));
        // offline nothing is sent, so the search button stays usable
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search(search, "900004", "guest@example.com");
        assertTrue(search.findViewById(R.id.search_button).isEnabled());
    }

    @Test
    public void hotelDetailsCallTheHotelFindActivitiesAndPolicy() {
        HotelReservationDetailsActivity details = found("900004", "guest@example.com");
        // The toolbar image starts a call to the hotel; the number is checked in the dialog that
        // opens.
        details.findViewById(R.id.toolbar_image).performClick();
        idle(200); // no dialer here: the number shows in the call dialog
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("+33 1 55 00 01 02"));
        details.findViewById(R.id.options_find_activities).performClick(); // no whatodo app: its web page
        // The activities page is a web URL on the app's own host.
        assertEquals("https://localhost:8443/site/whatodo", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.reservation_additional_details).performClick();
        idle(100);
        DialogFragment policy = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("FacilitiesAndCancellationPolicyFragment");
        // The seeded stay's free cancellation ends 88 days from today, so the expected date moves
        // with the run date.
        String day = java.time.LocalDate.now().plusDays(88).toString();
        // Polls until the summary line appears, then returns every text in the dialog.
        List<String> shown = await(() -> texts(policy.getDialog().getWindow().getDecorView()).contains("Free cancellation until " + day)
                ? texts(policy.getDialog().getWindow().getDecorView()) : null);
        // the summary, then its detail lines, none of them twice
        assertTrue(shown.toString(), shown.containsAll(List.of("Cancel until " + day + " and nothing is charged.", "After that 100% of the price is charged.")));
        // Equal sizes with and without duplicates mean no line is shown twice.
        assertEquals(shown.toString(), shown.size(), shown.stream().distinct().count());
    }

    @Test
    public void cancelHotelReservationWithItsFeeReloadsMyTrips() {
        logIn("trips@example.com", null);
        MyReservationsActivity trips = fromDrawer();
        // The second row, the upcoming Hudson Park Hotel stay that the last check expects to see
        // cancelled.
        rows(trips).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.booking_frame).performClick();
        HotelReservationDetailsActivity details = started(trips);
        await(() -> details.mCPolicies.isEmpty() ? null : true); // the policies come with the reservation
        details.findViewById(R.id.reservation_cancel).performClick();
        idle(100);
        View box = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("CancelReservationDialogFragment")).getDialog().getWindow().getDecorView();
        // "USD 0.00" only appears once the refund is worked out, so the full-list check below
        // waits for it.
        await(() -> texts(box).contains("USD 0.00") ? true : null);
        // Deluxe King Suite has no free cancellation: the fee is the whole price (the policy's display, then its message)
        String policy = "Cancellation Policy\nNo free cancellation: 100% of the price is charged on cancellation.\n";
        // Refund is room cost minus fee: 750.12 − 750.12 = 0.00.
        assertEquals(List.of(policy, "Room cost", "USD 750.12", "Cancellation fee", "USD 750.12", "Refund", "USD 0.00", "Cancel reservation", "Close"), texts(box));
        box.findViewById(R.id.button_cancel).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> texts(details).contains("Cancelled") ? true : null);
        assertEquals(View.GONE, details.findViewById(R.id.reservation_cancel).getVisibility());
        details.onBackPressed();
        // Leaving the details after a cancellation reports result code 102.
        assertEquals(102, shadowOf(details).getResultCode());
        // The result is passed to My trips by hand, with request code 101, so that it reloads the
        // list.
        trips.onActivityResult(101, 102, shadowOf(details).getResultIntent());
        await(() -> String.join("|", texts(trips)).contains("Hudson Park Hotel|New York, NY, US|Cancelled") ? true : null);
    }

    @Test
    public void flightDetailsShowSegmentsLegsPassengersAndBookHotel() {
        logIn("trips@example.com", null);
        MyReservationsActivity trips = fromDrawer();
        // The first row is the flight 900003.
        rows(trips).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.booking_frame).performClick();
        FlightReservationDetailsActivity details = started(trips);
        await(() -> texts(details).contains("Passenger 1") ? true : null);
        String shown = String.join("|", texts(details));
        // (?s) lets . cross the newlines inside the flight lines, such as between a flight number
        // and its aircraft.
        assertTrue(shown, shown.matches("(?s).*Reservation number: 900003.*\\|JFK - CDG\\|.*New York - JFK.*Atlantic Blue flight AB101\n.*Boeing 777"
                + ".*Layover in London.*flight AB733\n.*Airbus A320.*Paris - CDG.*\\|Passenger 1\\|Tia Trips\\|trips@example.com.*"));
        details.findViewById(R.id.options_book_hotel).performClick();
        assertEquals(HotelSearchActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /** Cancel shows for a stay from today on whose first room is Confirmed or On Standby; past and cancelled ones hide it. */
    @Test
    public void cancelOnlyForUpcomingConfirmedOrStandbyStays() {
        // A stay in the past keeps cancel hidden.
        HotelReservationDetailsActivity past = found("900001", "trips@example.com");
        assertEquals(View.GONE, past.findViewById(R.id.reservation_cancel).getVisibility());
        HotelReservationDetailsActivity details = found("900004", "guest@example.com");
        View cancel = details.findViewById(R.id.reservation_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        HotelReservationDetailsModel stay = details.mModel.getHotelReservations().get(0);
        // Each case is the first room's status, the check-in offset in days from today, and
        // whether cancel shows. Confirmed checking in yesterday (−1) hides it, while today (0)
        // shows it.
        String[][] cases = {{"On Standby", "0", "true"}, {"Cancelled", "0", "false"}, {"Confirmed", "-1", "false"}, {"Confirmed", "0", "true"}};
        for (String[] c : cases) {
            stay.getRooms().get(0).setStatus(c[0]);
            stay.setCheckInDate(java.time.LocalDate.now().plusDays(Integer.parseInt(c[1])).toString());
            // Hiding cancel first means each case must show it again itself, and cannot pass on a
            // VISIBLE left by the case before.
            cancel.setVisibility(View.GONE);
            // Re-runs the view update on the changed model, without reloading from the server.
            details.mInfoView.updateViews(details.mModel, details);
            assertEquals(String.join(" ", c), Boolean.parseBoolean(c[2]), cancel.getVisibility() == View.VISIBLE);
        }
    }

    /** My trips: no trips shows the empty view; a stay's badge is its best room status (Confirmed, Standby, Sold out, else Cancelled). */
    @Test
    public void myTripsEmptyStateAndStatusBadges() {
        // A random address gives a new account with no trips. The first name makes logIn() sign up
        // rather than sign in.
        logIn("new-" + UUID.randomUUID() + "@example.com", "Nia");
        MyReservationsActivity empty = fromDrawer();
        await(() -> empty.findViewById(R.id.noReservationsView).getVisibility() == View.VISIBLE ? true : null);
        logIn("trips@example.com", null);
        MyReservationsActivity trips = fromDrawer();
        RecyclerView list = rows(trips);
        // Index 2 of the data set is the past stay, the same row as adapter position 2.
        ReservationHeadersModel stay = trips.mAdapter.getDataSet().get(2);
        // Each case is the first room's status, the added second room's status, and the badge
        // expected. The badge follows the better status, for example Sold out with Cancelled shows
        // Sold out, while Pending does not outrank Cancelled.
        String[][] cases = {{"Cancelled", "On Standby", "On standby"}, {"Sold out", "Cancelled", "Sold out"}, {"Confirmed", "Cancelled", "Confirmed"},
                {"Cancelled", "Pending", "Cancelled"}};
        for (String[] c : cases) {
            stay.getHotels().get(0).getRooms().get(0).setStatus(c[0]);
            // Clones the first room into a second slot, so the stay has two rooms with comparable
            // fields.
            stay.getHotels().get(0).getRooms().add(stay.getHotels().get(0).getRooms().get(0).cloneEntity());
            stay.getHotels().get(0).getRooms().get(1).setStatus(c[1]);
            // Rebinds only that row, so the badge is recomputed from the changed rooms.
            trips.mAdapter.notifyItemChanged(2);
            idle(50);
            String badge = ((android.widget.TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.booking_status)).getText().toString();
            assertEquals(String.join(" ", c), c[2], badge);
            // Drops the added room, so every case starts from a single room.
            stay.getHotels().get(0).getRooms().remove(1);
        }
    }

    /** The details the app opens after a guest search from the drawer. */
    private HotelReservationDetailsActivity found(String number, String email) {
        // Logs out, so the drawer opens the guest search.
        AccountManager.voidInstance();
        SearchReservationsActivity search = fromDrawer();
        search(search, number, email);
        HotelReservationDetailsActivity details = started(search);
        await(() -> details.mModel);
        return details;
    }

    private static RecyclerView rows(MyReservationsActivity trips) {
        // Waits until the list has its adapter, then lets the rows lay out before they are looked
        // up by position.
        await(() -> trips.mAdapter);
        idle(100);
        return trips.findViewById(R.id.recycler_view);
    }

    private static void search(Activity screen, String number, String email) {
        ((TextInputLayout) screen.findViewById(R.id.reservation_input_view)).getEditText().setText(number);
        ((TextInputLayout) screen.findViewById(R.id.email_input_view)).getEditText().setText(email);
        // Both fields are set before the click, since the search reads them when the button is
        // clicked.
        screen.findViewById(R.id.search_button).performClick();
    }

    /** The drawer's "My reservations": My trips when logged in, else the guest search. */
    private <T extends Activity> T fromDrawer() {
        HomeActivity home = launch(new Intent(app, HomeActivity.class));
        while (shadowOf(home).getNextStartedActivity() != null) ; // the permission request Home makes on start
        // Calls the drawer handler directly with the "My reservations" menu item.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_my_reservations));
        return started(home);
    }

    /** As next(from), keeping the intent it takes (getNextStartedActivity takes it off the list). */
    private static <T extends Activity> T started(Activity from) {
        Intent[] got = new Intent[1];
        // The assignment yields null while nothing has started yet, so await keeps polling. Once
        // an intent is taken it is held in got[0] and returned on every later poll.
        return launch(await(() -> got[0] != null ? got[0] : (got[0] = shadowOf(from).getNextStartedActivity())));
    }

    /** Signs in by email (or, with a first name, signs up) as LoginSuggestionActivity does: LoginStream, then AccountStateUpdater. */
    private void logIn(String email, String firstName) {
        LMTLoginModel model = new LMTLoginModel();
        model.setEmail(email);
        model.setPassword("travel123");
        if (firstName != null) {
            model.getPersonalDetails().setFirstName(firstName);
            model.getPersonalDetails().setLastName("Newman");
        }
        // A private bus that accepts posts from any thread, so the result can arrive off the main
        // thread.
        Bus bus = new Bus(ThreadEnforcer.ANY);
        EventBusPostModel[] got = new EventBusPostModel[1];
        // The subscriber stores the one event the login run posts.
        bus.register(new Object() {
            @Subscribe
            public void on(EventBusPostModel e) {
                got[0] = e;
            }
        });
        new LoginStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), model).andEventBus(bus).run();
        // Waits for the posted event and reads its result as the login response.
        LoginStreamResponseModel details = (LoginStreamResponseModel) await(() -> got[0]).getResult();
        // Records the signed-in account, so the drawer then opens My trips for this user.
        new AccountStateUpdater().updateAccountManagerOnLogIn(app, details.getAccountDetails(), AccountManager.LoginMethod.Email);
    }
}
