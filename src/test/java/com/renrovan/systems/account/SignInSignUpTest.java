/*
 * Drives MainLoginActivity, the launcher's card, through each of its modes. These are sign-up with
 * its consent rule, sign-in with a wrong and then the right password, continuing as guest, the
 * social buttons, and signing in from a hotel checkout. After a sign-up or sign-in from the
 * launcher, the card offers the club through SuggestClubUpgradeDialogFragment, whose buttons lead
 * to the upgrade screen or to Home. nextIntent keeps the next started intent while await polls.
 */
package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvidor.lmtcore.Defines;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.hotel.HotelCheckoutActivity;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.MembershipUpgradeWithPromoCodeActivity;
import com.renrovan.systems.ui.fragments.account.SuggestClubUpgradeDialogFragment;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.fragments.account.ConfirmationDialogFragment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import org.junit.Test;

/** Sign up, sign in and continue as guest on the launcher's card; the club suggestion after login. */
public class SignInSignUpTest extends AccountTestBase {

    @Test
    public void signUpNeedsConsentThenSuggestsTheClub() {
        MainLoginActivity login = launcher();
        // A new address per run keeps sign-up from meeting an account made earlier.
        String email = "new.member" + System.nanoTime() + "@example.com";
        type(login.email, email);
        type(login.pass, "secret1");
        type(login.firstName, "Nora");
        type(login.lastName, "New");
        // The first attempt lacks consent, so the consent popup appears in place of a sign-up.
        login.primaryButton.performClick();
        assertTrue(dialog().toString().contains(login.getString(R.string.str_gdpr_popup)));
        login.mGDPR.consentCheckBox.setChecked(true);
        login.primaryButton.performClick();
        SuggestClubUpgradeDialogFragment suggest = fragment(login, SuggestClubUpgradeDialogFragment.class);
        // The account is already logged in while the club suggestion is still open.
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(email, AccountManager.getInstance().getAccountDetails().getEmail());
        suggest.positiveButton.performClick();
        nextOf(login, MembershipUpgradeWithPromoCodeActivity.class);
    }

    @Test
    public void signInWithTheSeedAccountThenNotNowGoesHome() {
        MainLoginActivity login = launcher();
        // The card starts in sign-up mode; the toggle switches it to sign-in, where only email and
        // password are typed.
        login.modeToggleAction.performClick();
        type(login.email, "demo@example.com");
        type(login.pass, "wrong1");
        login.primaryButton.performClick();
        // A wrong password gets a dialog containing "incorrect" and leaves the card open for
        // another try.
        dialogWith("incorrect");
        type(login.pass, "travel123");
        login.primaryButton.performClick();
        fragment(login, SuggestClubUpgradeDialogFragment.class).negativeButton.performClick();
        nextOf(login, HomeActivity.class);
        assertEquals("Dana", AccountManager.getInstance().getAccountDetails().getPersonalDetails().getFirstName());
    }

    @Test
    public void guestConfirmsThenGoesHome() {
        MainLoginActivity login = launcher();
        login.secondaryButton.performClick();
        fragment(login, ConfirmationDialogFragment.class).negativeButton.performClick();
        HomeActivity home = nextOf(login, HomeActivity.class);
        assertTrue(!AccountManager.getInstance().isLoggedIn());
        // the drawer header of a guest opens the card in sign-in mode
        home.mNavMenuHeader.performClick();
        MainLoginActivity header = nextOf(home, MainLoginActivity.class);
        // Opened from a guest's drawer header, the card starts in sign-in mode and hides the guest
        // option.
        assertTrue(header.toggleSignInMode);
        assertEquals(View.GONE, header.secondaryButton.getVisibility());
    }

    @Test
    public void socialButtonsLeadIntoTheirSdks() {
        MainLoginActivity login = launcher();
        login.googleCard.performClick();
        // In sign-up mode the social button asks for consent first; after switching to sign-in
        // mode, the same tap starts the sign-in intent.
        assertTrue(dialog().contains(login.getString(R.string.str_gdpr_popup)));
        login.modeToggleAction.performClick();
        login.googleCard.performClick();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", nextIntent(login).getAction());
        // the sign-in page is cancelled (it cannot complete here): the buttons work again
        login.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertFalse(login.mPendingRequest);
        login.facebookCard.performClick();
        assertEquals("com.facebook.FacebookActivity", nextIntent(login).getComponent().getClassName());
    }

    @Test
    public void checkoutSignInToAutofillReturnsToTheCheckout() {
        HotelCheckoutActivity checkout = launch(link("hotels/checkout?hotelId=1001&roomTypeId=101&adults=2"));
        // The autofill link is awaited until it is shown, not just found, since the checkout has
        // to load before it appears.
        View autofill = await(() -> {
            View v = checkout.findViewById(R.id.login_to_autofill);
            return v != null && v.isShown() ? v : null;
        });
        autofill.performClick();
        MainLoginActivity login = nextOf(checkout, MainLoginActivity.class);
        // Coming from checkout, the card opens in sign-in mode.
        assertTrue(login.toggleSignInMode);
        type(login.email, "demo@example.com");
        type(login.pass, "travel123");
        login.primaryButton.performClick();
        await(() -> login.isFinishing() ? 1 : null);
        // The card finishes with SUCCESS as the result the checkout receives, rather than going
        // Home.
        assertEquals(Defines.SUCCESS.intValue(), shadowOf(login).getResultCode());
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    static Intent nextIntent(Activity from) {
        // getNextStartedActivity removes the intent it returns, and await may call its supplier
        // more than once. The first intent found is therefore kept here and returned on later
        // calls.
        Intent[] seen = new Intent[1];
        return await(() -> seen[0] != null ? seen[0] : (seen[0] = shadowOf(from).getNextStartedActivity()));
    }
}
