/*
 * Drives a signed-in hotel booking from the login screen to the thank-you screen. signIn goes
 * through the launcher's login card and returns the Home screen, and the search, details and
 * checkout then run as in the guest tests. Before checkout the account's reward points are
 * emptied, so the test can see the checkout fetch them again. The room rates the app holds are
 * lowered so that the prebooking reports a price change. The user accepts the new price and pays
 * through HotelCheckoutTest's payment page helpers.
 */
package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.garvidor.lmtcore.dps.models.DpsMappingDataDistributionModel;
import com.garvidor.lmtcore.model.account.AccountRewardPoints;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.hotel.HotelCheckoutActivity;
import com.renrovan.systems.ui.fragments.account.SuggestClubUpgradeDialogFragment;
import com.renrovan.systems.ui.views.hotel.DpsHotelPaymentInfoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Reward points of a signed-in account on checkout; the prebooking's price change dialog. */
public class HotelCheckoutMoreTest extends HotelTestBase {

    @Test
    public void signedInPointsAndPriceChange() throws Exception {
        // Drops the shared account singleton, so the sign-in below builds the account state from
        // scratch rather than reusing one left by another test.
        AccountManager.voidInstance();
        Activity home = signIn("trips@example.com", "travel123");
        // the points the account has, then forgotten: the checkout fetches them again (RewardPointsStream)
        AccountRewardPoints had = AccountManager.getInstance().getAccountDetails().getRewardPoints();
        // Pending points must be above zero here, or the await further down would have nothing to
        // tell apart from the emptied object set next.
        assertTrue(had.getPendingPoints() > 0);
        // An empty AccountRewardPoints reads zero pending points, so the await below passes only
        // once the checkout has loaded the account's points again.
        AccountManager.getInstance().getAccountDetails().setRewardPoints(new AccountRewardPoints());

        Activity search = hotelSearch(home);
        HotelSearchTest.weekdayNight(search);
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        Activity details = HotelDetailsTest.openHotel(search, "Hudson Park Hotel");
        shows(details, "Standard Queen");
        HotelCheckoutTest.selectRoom(details, "Standard Queen");
        HotelCheckoutActivity checkout = started(details);
        shows(checkout, "USD 215.46");
        // The form already shows the signed-in account's name and email, and the points line shows
        // 215 for the USD 215.46 total.
        assertTrue(texts(checkout).containsAll(Arrays.asList("Points you will earn", "215", "Tia", "trips@example.com")));
        // The lambda returns null while pending points are still zero, so await keeps polling
        // until the refetched points arrive.
        await(() -> AccountManager.getInstance().getAccountDetails().getRewardPoints().getPendingPoints() > 0 ? true : null);
        // The refetched count must equal the one the account had at sign-in.
        assertEquals(had.getPendingPoints(), AccountManager.getInstance().getAccountDetails().getRewardPoints().getPendingPoints());

        // the stand-in's price has risen by 10 since the rate the app holds: the prebooking answers 409
        for (Object d : checkout.checkout.getRoomType().getDpsMappingData().getDistributions()) {
            ((DpsMappingDataDistributionModel) d).setRatePrice(((DpsMappingDataDistributionModel) d).getRatePrice() - 10);
        }
        // Only the phone is typed, because the account already filled in the name and email
        // fields.
        HotelCheckoutTest.type(checkout, R.id.phone_input_view, "5550123456");
        checkout.findViewById(R.id.continue_to_payment_button).performClick();
        Activity pay = started(checkout, "DpsHotelPaymentActivity");
        // Waits for the dialog that has a Yes button, which sets the price change prompt apart
        // from any other dialog that may have shown first.
        Dialog change = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.errorButtonYes) != null ? ShadowDialog.getLatestDialog() : null);
        // The prompt shows the backend's total, USD 215.46, not the lowered price the app was
        // holding.
        assertTrue(texts(change.getWindow().getDecorView()).toString(), texts(change.getWindow().getDecorView()).contains("USD 215.46"));
        // the user takes the new price: the page reloads under the new prebooking and the booking goes through
        change.findViewById(R.id.errorButtonYes).performClick();
        WebView web = pay.findViewById(R.id.webview);
        // iFramePostModel is set once the new prebooking has arrived, and only then does finishing
        // the page make sense.
        await(() -> ((DpsHotelPaymentInfoView) pay.findViewById(R.id.payment_info_view)).iFramePostModel);
        // With no WebView engine, the page load is reported by hand for the last loaded URL; the
        // app answers by evaluating its setup postMessage, which is read on the next line.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        backend.Backend.acceptPayments(true);
        // Payments are accepted before this call, so a single payPage books and opens the
        // thank-you screen.
        HotelCheckoutTest.payPage(pay, web, HotelCheckoutTest.payload(shadowOf(web).getLastEvaluatedJavascript()));
        Activity thanks = started(pay);
        shows(thanks, "Thank you!");
        assertTrue(texts(thanks).toString(), texts(thanks).containsAll(Arrays.asList("Hudson Park Hotel", "Total: USD 215.46")));
    }

    /** Signs in on the launcher's card as the account tests do, declines the club offer; the Home it opens. */
    private Activity signIn(String email, String password) {
        // The package's launch intent opens the login screen, just as the launcher icon would.
        MainLoginActivity login = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The login card is ready once it is visible and offers to continue as a guest.
        await(() -> login.contentCard.getVisibility() == android.view.View.VISIBLE && texts(login).contains("Continue as guest") ? login : null);
        login.modeToggleAction.performClick();
        login.email.getEditText().setText(email);
        login.pass.getEditText().setText(password);
        login.primaryButton.performClick();
        // Accepting a login that would sign in to the club offer is declined; await polls until
        // the offer's dialog fragment is found by its tag, and then its negative button is
        // clicked.
        await(() -> (SuggestClubUpgradeDialogFragment) ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag(SuggestClubUpgradeDialogFragment.class.getSimpleName())).negativeButton.performClick();
        // Declining the offer leads to the Home screen, which is what the test's search starts
        // from.
        return started(login, "HomeActivity");
    }
}
