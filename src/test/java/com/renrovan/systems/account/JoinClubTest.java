/*
 * Drives the club membership flows through the real screens: a join link carrying a code, the
 * drawer's join entry on a phone, and the drawer on a tablet. Each path reaches
 * MembershipUpgradeWithPromoCodeActivity, whose join succeeds once a code that makes the club free
 * is applied; after that the account's membership type reads "Club". The @Before step registers
 * that free code before every test. joinFromDrawer supplies a freshly signed-in account, so the
 * tests do not lean on each other's state.
 */
package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.AwesomeActivity;
import com.renrovan.systems.ui.activities.account.JoinClubIntroActivity;
import com.renrovan.systems.ui.activities.account.JoinClubLearnMoreActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.MembershipUpgradeWithPromoCodeActivity;
import com.renrovan.systems.ui.activities.account.MyAccountActivity;
import com.renrovan.systems.ui.fragments.hotel.PromoCodeDialogFragment;

import org.junit.Before;
import org.junit.Test;

/** Join the club (intro, learn more, the join link's codes), upgrade with a promo code, the awesome screen. */
public class JoinClubTest extends AccountTestBase {

    /**
     * Runs before each test, so the code is in the store whatever order the tests run in. The
     * percentOff of 100 is what lets the upgrade screen accept it.
     */
    @Before
    public void freeCode() {
        // no seed code makes the paid club free: the test adds its own
        store("addCode", true, "{\"code\": \"FREECLUB\", \"percentOff\": 100}");
    }

    @Test
    public void joinLinkWithAFreeCodeThenSignUpUpgradesToClub() {
        JoinClubIntroActivity intro = launch(link("join-the-club?promocode=FREECLUB"));
        String free = intro.getString(R.string.str_get_free_membership);
        // Once it loads, the link's code turns the intro's cost line into the free-membership
        // text. await keeps polling while the lambda yields null, so the 1 is only a non-null
        // marker.
        await(() -> free.equals(intro.membershipCostText.getText().toString()) ? 1 : null);
        intro.learnMoreButton.performClick();
        JoinClubLearnMoreActivity more = nextOf(intro, JoinClubLearnMoreActivity.class);
        assertEquals(free, more.priceText.getText().toString());
        more.joinButton.performClick();
        MainLoginActivity login = nextOf(more, MainLoginActivity.class);
        type(login.email, "joiner@example.com");
        type(login.pass, "joinme7");
        type(login.firstName, "Jo");
        type(login.lastName, "Joiner");
        // Sign-up is refused without this consent, so it is ticked before the primary button.
        login.mGDPR.consentCheckBox.setChecked(true);
        login.primaryButton.performClick();
        MembershipUpgradeWithPromoCodeActivity upgrade = nextOf(login, MembershipUpgradeWithPromoCodeActivity.class);
        // The upgrade screen applies the code from the link itself. Joining before this flag is
        // set would meet the no-valid-code dialog instead.
        await(() -> upgrade.promoCodeApplied ? 1 : null);
        upgrade.joinButton.performClick();
        AwesomeActivity awesome = nextOf(upgrade, AwesomeActivity.class);
        assertEquals("Club", AccountManager.getInstance().getAccountDetails().getMembershipType());
        awesome.findViewById(R.id.go_to_my_account_btn).performClick();
        MyAccountActivity account = nextOf(awesome, MyAccountActivity.class);
        await(() -> texts(account).contains("joiner@example.com") ? 1 : null);
    }

    @Test
    public void drawerJoinNeedsACodeThatMakesItFree() {
        JoinClubIntroActivity intro = joinFromDrawer(JoinClubIntroActivity.class);
        await(() -> intro.membershipCostText.getText().toString().contains("USD 99") ? 1 : null);
        intro.joinButton.performClick();
        MembershipUpgradeWithPromoCodeActivity upgrade = nextOf(intro, MembershipUpgradeWithPromoCodeActivity.class);
        // With no code applied, the join is refused and only the dialog appears.
        upgrade.joinButton.performClick();
        assertTrue(dialog().contains(upgrade.getString(R.string.str_enter_valid_promo_code)));

        upgrade.clubPromoCodeView.performClick();
        PromoCodeDialogFragment promo = fragment(upgrade, PromoCodeDialogFragment.class);
        idle(100);
        // The same dialog takes three codes in turn: one that exists but leaves a price, one the
        // backend does not know, and the free one.
        type(promo.promoCodeTiL, "WELCOME20");
        promo.applyButton.performClick();
        dialogWith(upgrade.getString(R.string.error_invalid_promo_code));
        type(promo.promoCodeTiL, "NOSUCHCODE");
        promo.applyButton.performClick();
        dialogWith("does not exist");
        // Typed in lower case yet accepted, so the code lookup ignores case.
        type(promo.promoCodeTiL, "freeclub");
        promo.applyButton.performClick();
        await(() -> upgrade.promoCodeApplied ? 1 : null);
        upgrade.joinButton.performClick();
        AwesomeActivity awesome = nextOf(upgrade, AwesomeActivity.class);
        awesome.findViewById(R.id.not_now_btn).performClick();
        nextOf(awesome, HomeActivity.class);
        assertEquals("Club", AccountManager.getInstance().getAccountDetails().getMembershipType());
        // After the upgrade, the core's header map carries channel "Secure".
        assertEquals("Secure", com.garvidor.lmtcore.LMTCore.getHeaderMap().get("channel"));
    }

    /** On a tablet the drawer opens Learn more with no program: it loads the user's (USD), and Join brings its fee on. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw800dp")
    public void tabletDrawerLearnMoreJoinsWithTheProgramsFee() {
        // With sw800dp the drawer skips the intro and opens Learn more directly, which loads the
        // program itself before a price shows.
        JoinClubLearnMoreActivity more = joinFromDrawer(JoinClubLearnMoreActivity.class);
        await(() -> more.priceText.getText().toString().contains("USD 99") ? 1 : null);
        more.joinButton.performClick();
        MembershipUpgradeWithPromoCodeActivity upgrade = nextOf(more, MembershipUpgradeWithPromoCodeActivity.class);
        // The fee shown on Learn more travels with the join into the upgrade screen.
        assertEquals("USD 99", upgrade.annualClubFeeView.getText().toString());
    }

    /** The drawer's "Join the club" of a new signed-in account: the intro on a phone, Learn more on a tablet. */
    <T extends android.app.Activity> T joinFromDrawer(Class<T> screen) {
        // A new account per call keeps membership from an earlier test out of this one. The menu
        // item goes to onNavigationItemSelected directly instead of through an opened drawer.
        HomeActivity home = signIn(newAccount("Cleo"), "secret1");
        home.onNavigationItemSelected(home.mNavigationView.getMenu().findItem(R.id.nav_join_club));
        return nextOf(home, screen);
    }
}
