/*
 * Drives HomeActivity under Robolectric through what its screen offers: deal tiles, the hotels and
 * flights cards, the greeting, the navigation drawer and the environment menu. Each test starts
 * from home(), which launches the activity, waits for deals, forces a layout and empties the
 * started-activity queue. Signed-in state comes from signUp in HomeTestBase, after which onResume
 * is called by hand so the screen reads the account again. What a tap starts is read from the
 * activity's shadow queue, either as a raw intent or, through opened, as the launched activity.
 */
package com.renrovan.systems.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.EnvActivity;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.JoinClubIntroActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.MyAccountActivity;
import com.renrovan.systems.ui.activities.account.MyReservationsActivity;
import com.renrovan.systems.ui.activities.account.SearchReservationsActivity;
import com.renrovan.systems.ui.activities.common.AboutActivity;
import com.renrovan.systems.ui.activities.common.InboxActivity;
import com.renrovan.systems.ui.activities.common.InviteActivity;
import com.renrovan.systems.ui.activities.common.SettingsActivity;
import com.renrovan.systems.ui.activities.common.SupportActivity;
import com.renrovan.systems.ui.activities.hotel.FavoritesActivity;
import com.renrovan.systems.ui.activities.hotel.HotelSearchActivity;

import com.garvidor.lmtcore.model.hotel.HotelDealModel;
import com.renrovan.systems.deeplinks.DealsActivityHelper;
import com.renrovan.systems.system.RecentsManager;
import com.renrovan.systems.ui.activities.base.BaseWebViewActivity;

import com.garvidor.lmtcore.routine.common.SaveStringFileRoutine;
import android.support.v4.util.Pair;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/**
 * launch, await, texts and app come from the base classes; as their uses here show, await keeps
 * calling its supplier until it yields a non-null value and returns that value.
 */
public class HomeJobsTest extends HomeTestBase {

    /**
     * Returns a Home whose deals list has bound views and whose start-up intents are already
     * consumed, so each test's getNextStartedActivity sees only what the test itself triggers.
     */
    HomeActivity home() {
        HomeActivity home = launch(new Intent(app, HomeActivity.class));
        // A non-null homeDealsAdapter is the sign that the deals have arrived; laying out earlier
        // would leave the list empty.
        await(() -> home.homeDealsAdapter);
        View root = home.getWindow().getDecorView();
        await(() -> {
            // The measure and layout sit inside await so they repeat until the recycler view has
            // bound at least one child; returning null means try again. EXACTLY specs pin the root
            // at 1080x1920 pixels whatever the content asks for.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return home.dealsRecyclerView.getChildCount() > 0 ? true : null;
        });
        while (shadowOf(home).getNextStartedActivity() != null) ; // the location permission request
        return home;
    }

    /** J1: deal tiles from the stand-in, the hotels card (configuration offers hotels), no flights card, recents from the file, greeting when logged in. */
    @Test
    public void homeShowsDealsCardsAndGreeting() throws Exception {
        // A recent search for region 100 is put in the recents singleton only so that its JSON can
        // be written to c_recents.fl.
        HotelSearchParamsModel recent = new HotelSearchParamsModel();
        recent.getLocation().setRegionId("100");
        RecentsManager.getInstance().updateHotelRecents(recent);
        // The manager gets onCreate before any routine runs through it, in the same order login
        // uses in the base class.
        com.garvidor.lmtcore.routine.RoutineManager routines = new com.garvidor.lmtcore.routine.RoutineManager(app);
        routines.onCreate();
        // With no callbacks there is nothing to wait on, so the next lines poll the file until it
        // has bytes.
        new SaveStringFileRoutine(routines, null, new Pair<>("c_recents.fl", RecentsManager.getInstance().getJsonRecents())).run();
        java.io.File file = app.getFileStreamPath("c_recents.fl");
        await(() -> file.length() > 0 ? true : null);
        // Replacing the singleton throws away the in-memory recents, so the region 100 check below
        // can pass only if Home's start-up reads them back from the file.
        RecentsManager.instance = new RecentsManager();
        HomeActivity home = home();
        assertEquals("100", RecentsManager.getInstance().getHotelRecents().get(0).getLocation().getRegionId());
        List<String> texts = texts(home);
        // The whole text list is the failure message, so a missing tile shows everything that was
        // on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Hotels", "Paris for less", "New York weekends")));
        assertEquals(View.GONE, home.flightsCard.getVisibility());
        // Logged out, the greeting is INVISIBLE, keeping its space, while the flights card is
        // GONE.
        assertEquals(View.INVISIBLE, home.welcomeTextView.getVisibility());

        signUp("Ann");
        // signUp changes AccountManager outside the activity; calling onResume directly is what
        // lets Home show the new first name.
        home.onResume();
        assertEquals("Welcome, Ann", home.welcomeTextView.getText().toString());
        home.hotelsCard.performClick();
        assertEquals(HotelSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** J2: a search-results tile opens the hotel search with the link's region, which finds the region's hotels. */
    @Test
    public void dealTileOpensHotelSearch() {
        HomeActivity home = home();
        // The first tile's intent carries a HotelSearchParamsModel under "PARAMETERS"; only its
        // region, 200, is checked.
        home.dealsRecyclerView.getChildAt(0).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(HotelSearchActivity.class.getName(), search.getComponent().getClassName());
        HotelSearchParamsModel params = search.getParcelableExtra("PARAMETERS");
        assertEquals("200", params.getLocation().getRegionId());
        home.dealsRecyclerView.getChildAt(1).performClick();
        // The second tile's intent is launched for real, and the test waits until the search
        // screen lists "Hudson Park Hotel".
        HotelSearchActivity newYork = launch(shadowOf(home).getNextStartedActivity());
        await(() -> texts(newYork).contains("Hudson Park Hotel") ? true : null);
    }

    /** J2 rules: details/checkout, flight and account links go to the browser, other links to the in-app web page, empty links nowhere. */
    @Test
    public void dealLinkRules() {
        HomeActivity home = home();
        // A relative link is appended to LMTCore.getWebsite(): "hotels/details?hotelId=1001"
        // becomes the website address followed by that path, as the intent's data.
        assertEquals(LMTCore.getWebsite() + "hotels/details?hotelId=1001", deal(home, "hotels/details?hotelId=1001").getDataString());
        assertEquals(Intent.ACTION_VIEW, deal(home, "/flights/search-results?segments=1_JFK_CDG&adults=1").getAction());
        assertEquals(LMTCore.getWebsite() + "join-the-club", deal(home, "join-the-club").getDataString());
        // An absolute address off the site opens BaseWebViewActivity with the address unchanged in
        // URL_EXTRA.
        Intent page = deal(home, "https://example.org/offer");
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/offer", page.getStringExtra("URL_EXTRA"));
        // An empty link starts nothing, so the queue yields null.
        assertNull(deal(home, ""));
    }

    /**
     * Relies on home() having emptied the queue: the intent returned is the one
     * DealsActivityHelper started for this deal, or null if it started none.
     */
    static Intent deal(HomeActivity home, String link) {
        HotelDealModel deal = new HotelDealModel();
        deal.setTitle("Deal");
        deal.setLink(link);
        new DealsActivityHelper().startActivity(home, deal);
        return shadowOf(home).getNextStartedActivity();
    }

    /** J3: every drawer item and the header open their screens. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        HomeActivity home = home();
        // items and screens are parallel arrays: index i pairs a drawer id with the class it must
        // open. Logged out, nav_my_reservations leads to SearchReservationsActivity.
        int[] items = {R.id.nav_settings, R.id.nav_about, R.id.nav_inbox, R.id.nav_support, R.id.nav_favorites,
                R.id.nav_my_reservations, R.id.nav_invite, R.id.nav_join_club};
        Class<?>[] screens = {SettingsActivity.class, AboutActivity.class, InboxActivity.class, SupportActivity.class,
                FavoritesActivity.class, SearchReservationsActivity.class, InviteActivity.class, JoinClubIntroActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the same selection handler a tap on the drawer row
            // would.
            home.mNavigationView.getMenu().performIdentifierAction(items[i], 0);
            // opened launches the queued intent, so the class compared is the activity actually
            // created.
            Activity screen = opened(home);
            assertEquals(screens[i], screen.getClass());
        }
        // Invite is built on its own with setup(), which takes it through create, start and
        // resume, and its share intent must be a chooser whose inner text contains the package
        // name.
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        invite.inviteButton.performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        // Tapped while logged out, the header goes to MainLoginActivity; after sign-up the same
        // tap goes to MyAccountActivity.
        home.mNavMenuHeader.performClick();
        assertEquals(MainLoginActivity.class, opened(home).getClass());

        signUp("Ann");
        home.onResume();
        // After onResume the header shows the first name, and the reservations item now opens
        // MyReservationsActivity.
        assertTrue(texts(home.mNavMenuHeader).contains("Ann"));
        home.mNavigationView.getMenu().performIdentifierAction(R.id.nav_my_reservations, 0);
        assertEquals(MyReservationsActivity.class, opened(home).getClass());
        home.mNavMenuHeader.performClick();
        assertEquals(MyAccountActivity.class, opened(home).getClass());
    }

    /** E1: Home's menu opens EnvActivity; a button switches the maps and the session resets to Home. */
    @Test
    public void environmentSwitchResetsTheSession() {
        HomeActivity home = home();
        signUp("Ann");
        // A RoboMenuItem carrying action_env goes straight to the options handler, with no toolbar
        // needed.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_env));
        EnvActivity env = opened(home);
        // Before any switch, the production button is the coloured one.
        assertEquals(R.id.btn_prod, marked(env));
        // One click on the QA button changes the environment and its domain, logs the account out
        // and drops sessionId from the shared headers.
        env.findViewById(R.id.btn_qa).performClick();
        assertEquals("qa", LMTCore.getEnv());
        assertEquals("https://localhost:8445/", LMTCore.getDomain());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(LMTCore.getHeaderMap().containsKey("sessionId"));
        // Moves the main looper's clock on by 800 ms; only after that does the test expect
        // EnvActivity to have started Home and be finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        HomeActivity again = opened(env);
        assertTrue(env.isFinishing());
        await(() -> again.homeDealsAdapter); // the deals come from qa's address
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_env));
        // A fresh EnvActivity opened from the new Home marks the QA button, so the choice outlives
        // the first screen.
        assertEquals(R.id.btn_qa, marked(opened(again)));
        // back to the start state (the pinning trust store is an empty placeholder here: pinned calls fail)
        LMTCore.updateEnv("production");
        LMTCore.updateSSLPinning(false);
    }

    /** The button EnvActivity colours as the current environment. */
    static int marked(EnvActivity env) {
        for (int id : new int[]{R.id.btn_int, R.id.btn_mob, R.id.btn_qa, R.id.btn_stage, R.id.btn_prod}) {
            if (env.findViewById(id).getBackground() instanceof android.graphics.drawable.ColorDrawable) return id;
        }
        return 0;
    }
}
