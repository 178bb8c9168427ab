/*
 * Opens account screens through PresenterFactory or a retargeted intent, and drives each to its
 * outcome. guestHome provides a guest's Home as the starting activity. The join-club sign-up
 * creates an account and hands its code on to the promo upgrade screen, and two login screens sign
 * in the seed account. The paid upgrade runs through the card screen, whose web page enterCard
 * plays over HTTP. The same card is declined first and accepted only after
 * backend.Backend.acceptPayments(true).
 */
package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.JoinClubSignUpActivity;
import com.renrovan.systems.ui.activities.account.LoginActivity;
import com.renrovan.systems.ui.activities.account.LoginSuggestionActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.MembershipUpgradeWithPromoCodeActivity;
import com.renrovan.systems.ui.fragments.account.ConfirmationDialogFragment;

import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.renrovan.systems.ui.activities.account.AwesomeActivity;
import com.renrovan.systems.ui.activities.account.JoinClubIntroActivity;
import com.renrovan.systems.ui.activities.account.MembershipUpgradeActivity;
import com.renrovan.systems.ui.views.checkout.CheckoutPaymentInfoView;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The account screens nothing in the app opens, each started from its own PresenterFactory method. */
public class OrphanScreensTest extends AccountTestBase {

    /** Home of a guest (the launcher's card, continue as guest). */
    HomeActivity guestHome() {
        MainLoginActivity login = launcher();
        login.secondaryButton.performClick();
        // The confirmation's negative button is the choice that continues as guest, leaving the
        // user logged out.
        fragment(login, ConfirmationDialogFragment.class).negativeButton.performClick();
        return nextOf(login, HomeActivity.class);
    }

    @Test
    public void joinClubSignUpCreatesTheAccountThenOffersTheUpgrade() {
        HomeActivity home = guestHome();
        // The code argument reaches the upgrade screen after sign-up, where it is asserted below
        // as promoCode.
        PresenterFactory.presentJoinClubSignUp(home, "WELCOME20", null);
        JoinClubSignUpActivity signUp = nextOf(home, JoinClubSignUpActivity.class);
        // System.nanoTime makes the address differ on every run and test, so sign-up never meets
        // an existing account.
        String email = "club.signup" + System.nanoTime() + "@example.com";
        type(signUp.usernameInput, email);
        // A password without digits fails the screen's own check; the second try, with digits,
        // passes.
        type(signUp.passwordInput, "nodigits");
        type(signUp.firstNameInput, "Cara");
        type(signUp.lastNameInput, "Club");
        signUp.signButton.performClick();
        assertEquals(signUp.getString(R.string.error_validation_password), error(signUp.passwordInput));
        type(signUp.passwordInput, "digits12");
        signUp.signButton.performClick();
        MembershipUpgradeWithPromoCodeActivity upgrade = nextOf(signUp, MembershipUpgradeWithPromoCodeActivity.class);
        // Sign-up has already logged the new account in by the time the upgrade screen opens.
        assertEquals(email, AccountManager.getInstance().getAccountDetails().getEmail());
        assertEquals("WELCOME20", upgrade.promoCode);
        // WELCOME20 leaves a price: this screen upgrades only for free
        dialogWith(upgrade.getString(R.string.error_invalid_promo_code));
        assertTrue(!upgrade.promoCodeApplied);
    }

    @Test
    public void loginSuggestionSignsInAndFinishes() {
        HomeActivity home = guestHome();
        PresenterFactory.presentNewLogin(home, LoginSuggestionActivity.LOGIN_ACTIVITY_PERMISSION_ALL, false, false, null);
        LoginSuggestionActivity login = nextOf(home, LoginSuggestionActivity.class);
        type(login.usernameLayout, "demo@example.com");
        login.signButton.performClick();
        // Only the user name was typed, so the missing password is the error shown.
        assertEquals(login.getString(R.string.error_validation_password), error(login.passwordLayout));
        type(login.passwordLayout, "travel123");
        login.signButton.performClick();
        // After a successful sign-in the screen finishes itself; the test waits for that, then
        // reads the logged-in email.
        await(() -> login.isFinishing() ? 1 : null);
        assertEquals("demo@example.com", AccountManager.getInstance().getAccountDetails().getEmail());
    }

    @Test
    public void legacyLoginSignsIn() {
        HomeActivity home = guestHome();
        PresenterFactory.presentLogin(home, true, false);
        LoginActivity login = nextOf(home, LoginActivity.class);
        login.findViewById(R.id.card_view).performClick();
        idle(500);
        later(1000);
        type(login.usernameLayout, "demo@example.com");
        type(login.passwordLayout, "travel123");
        login.findViewById(R.id.sign_button).performClick();
        await(() -> AccountManager.getInstance().isLoggedIn() ? 1 : null);
    }

    @Test
    public void paidUpgradeByCardIsDeclinedUntilPaymentsAreAccepted() throws Exception {
        HomeActivity home = signIn(newAccount("Pia"), "secret1");
        home.onNavigationItemSelected(home.mNavigationView.getMenu().findItem(R.id.nav_join_club));
        JoinClubIntroActivity intro = nextOf(home, JoinClubIntroActivity.class);
        // Waits for the intro to load its membership program before joining.
        await(() -> intro.membershipProgram);
        intro.joinButton.performClick();
        // the club upgrade intent (program, codes) as the app builds it, for the card screen
        MembershipUpgradeActivity upgrade = launch(started(intro, MembershipUpgradeWithPromoCodeActivity.class).setClass(app, MembershipUpgradeActivity.class));
        CheckoutPaymentInfoView card = upgrade.paymentInfoView;
        // The card session has to exist before the page can be finished or a card posted, since
        // both read its URL.
        await(() -> card.mSessionResult);
        // the web engine's part: the card page has loaded
        shadowOf(card.mWebView).getWebViewClient().onPageFinished(card.mWebView, card.mSessionResult.getMPIUrl());

        upgrade.footerView.joinNowButton.performClick();
        // The reply from enterCard is handed to the view as the page's validation result.
        card.onCCWebValidation(enterCard(card.mSessionResult, "4111111111111111"));
        dialogWith(upgrade.getString(R.string.error_cc_validation));

        // Until payments are accepted, the card is refused and the validation error dialog
        // appears.
        backend.Backend.acceptPayments(true);
        upgrade.footerView.joinNowButton.performClick();
        card.onCCWebValidation(enterCard(card.mSessionResult, "4111111111111111"));
        nextOf(upgrade, AwesomeActivity.class);
        assertEquals("Club", AccountManager.getInstance().getAccountDetails().getMembershipType());
    }

    /** The card page's part: posts the card with the session to the page, returns what the page posts back. */
    static String enterCard(MPISessionResultModel session, String number) throws Exception {
        URL page = new URL(session.getMPIUrl());
        // Resolving the page's path against the page keeps scheme, host and port but drops the
        // query. A session URL ending in /mpi/card?s=1 therefore posts to /mpi/card.
        HttpURLConnection c = (HttpURLConnection) new URL(page, page.getPath()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // A form-encoded body: the model's session token, the card number, and fixed expiry, CVV
        // and holder, with + standing for the space.
        c.getOutputStream().write(("session=" + session.getMPISessionToken() + "&number=" + number + "&expiry=12/39&cvv=123&holder=Pia+Tester")
                .getBytes(StandardCharsets.UTF_8));
        // The page's reply body is returned as text, unparsed.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
