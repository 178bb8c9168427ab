/*
 * Checks the common screens reached from the home screen (settings, support, about), the web page
 * screen, and a Leanplum web interstitial under Robolectric. presented launches home, waits for
 * the client configuration, takes the first started activity off the queue, then calls a
 * PresenterFactory method and returns the screen it opened. Outgoing intents are read one at a
 * time from the shadow's started-activity queue, and reading one removes it. dialer registers an
 * ACTION_DIAL handler, without which tel links only show an error toast. assertLinks gives the web
 * page screen and the interstitial the same link checks.
 */
package com.renrovan.systems.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.webkit.WebView;

import com.garvidor.lmtcore.LMTCore;
import com.leanplum.ActionContext;
import com.leanplum.internal.LeanplumInternal;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseWebViewActivity;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.common.AboutActivity;
import com.renrovan.systems.ui.activities.common.SettingsActivity;
import com.renrovan.systems.ui.activities.common.SupportActivity;
import com.renrovan.systems.ui.activities.common.WebLmtActivity;
import com.renrovan.systems.ui.activities.hotel.HotelSearchActivity;
import com.renrovan.systems.ui.fragments.common.CurrencySelectionDialogFragment;
import com.renrovan.systems.model.common.BaseUnitModelMetric;

import org.junit.Test;

import java.util.Map;
import java.util.function.Consumer;

public class CommonScreensTest extends HomeTestBase {

    /** The screen a PresenterFactory call opens, as the drawer makes it. */
    static <T extends Activity> T presented(Consumer<android.content.Context> present) {
        // Every call launches a fresh home screen.
        HomeActivity host = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Waits until more than one supported currency is known; until then await gets null.
        await(() -> ClientConfigurationManager.getInstance().getCurrencies().getSupportedCurrencies().size() > 1 ? true : null); // the configuration
        // Taken off the queue so that opened(host) sees the screen that the present call starts.
        shadowOf(host).getNextStartedActivity(); // the location permission request
        present.accept(host);
        return opened(host);
    }

    /**
     * Opens the currency dialog from its row, waits for it to show, and finds it by tag. The code
     * searched for must be in the dialog's currency list.
     */
    void pickCurrency(SettingsActivity settings, String code) {
        settings.findViewById(R.id.currency_settings_layout).performClick();
        idle(100);
        CurrencySelectionDialogFragment dialog = (CurrencySelectionDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("currency_selection_dialog");
        int position = 0;
        while (!dialog.currencies.get(position).getCode().equals(code)) position++;
        // The click goes in with a null view, and the position is also used as the item id.
        dialog.currencyList.performItemClick(null, position, position);
    }

    /** Logged out, currency and unit are saved locally; logged in, through the stand-in. */
    @Test
    public void settingsSaveCurrencyAndUnit() {
        // Logged out, the row first shows USD; after picking EUR it shows EUR, and the account's
        // user settings hold it.
        SettingsActivity settings = presented(PresenterFactory::presentSettings);
        assertTrue(texts(settings).contains("USD ($)"));
        pickCurrency(settings, "EUR");
        idle(100);
        assertTrue(texts(settings).toString(), texts(settings).contains("EUR (€)"));
        assertEquals("EUR", AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        settings.findViewById(R.id.distance_unit_settings_layout).performClick();
        idle(100);
        // Tapping the metric row in the unit dialog stores "KM" and shows the metric long display.
        settings.getSupportFragmentManager().findFragmentByTag("unit_selection_dialog").getView().findViewById(R.id.metric_unit_layout).performClick();
        idle(100);
        assertEquals("KM", AccountManager.getInstance().getAccountDetails().getUserSettings().getDistanceUnit());
        assertTrue(texts(settings).contains(new BaseUnitModelMetric().getLongDisplay()));

        // After signing up, a new settings screen is opened, and the GBP choice is awaited and
        // then read back through signIn.
        signUp("Ann");
        settings = presented(PresenterFactory::presentSettings);
        pickCurrency(settings, "GBP");
        // settings is reassigned above, so it is not effectively final; the lambda needs this
        // final copy.
        SettingsActivity s = settings;
        await(() -> texts(s).contains("GBP (£)") ? true : null);
        assertEquals("GBP", signIn().getUserSettings().getUserCurrency().getCode());
    }

    /** A dialer, which Robolectric's device lacks. */
    void dialer() {
        // The activity is registered with a DIAL filter (DEFAULT category, tel scheme), so a dial
        // intent resolves to it.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns the next started intent, or null if the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Request form and FAQ open as web pages, call us dials the configured number, rate opens the store. */
    @Test
    public void supportRows() {
        SupportActivity support = presented(PresenterFactory::presentSupport);
        assertTrue(texts(support).contains("Call us at +1 555 0100"));
        dialer();
        Intent call = click(support, R.id.call_us_layout);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the configured number as a tel URI.
        assertEquals("tel:+1 555 0100", call.getData().toString());
        assertEquals(support.getString(R.string.url_faq), click(support, R.id.faq_layout).getStringExtra("URL_EXTRA"));
        Intent form = click(support, R.id.support_request_layout);
        assertEquals(BaseWebViewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(support.getString(R.string.url_support_request), form.getStringExtra("URL_EXTRA"));
        // Rating opens the store's details page for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), click(support, R.id.rate_us_layout).getData().toString());
    }

    /** About shows the version and opens the legal pages (privacy from the configuration) and the website. */
    @Test
    public void aboutAndLegalPages() {
        AboutActivity about = presented(PresenterFactory::presentAbout);
        assertTrue(texts(about).toString(), texts(about).contains("Version: " + com.renrovan.systems.LMTApplication.getVersionName()));
        // The privacy page is the configured website plus "privacy-policy"; terms and open source
        // come from string resources.
        assertEquals(LMTCore.getWebsite() + "privacy-policy", click(about, R.id.pp_layout).getStringExtra("URL_EXTRA"));
        assertEquals(about.getString(R.string.str_terms_and_conditions_url), click(about, R.id.tnc_layout).getStringExtra("URL_EXTRA"));
        assertEquals(about.getString(R.string.url_open_source), click(about, R.id.open_source_layout).getStringExtra("URL_EXTRA"));
        // The website row opens the website itself as intent data rather than as a URL extra.
        assertEquals(Uri.parse(LMTCore.getWebsite()), click(about, R.id.web_layout).getData());
    }

    /** The page loads in the web view; tel links dial, supported site links open in the app, others stay in the page. */
    @Test
    public void webPagesDialAndOpenSiteLinksInTheApp() {
        // TITLE and URL_EXTRA are the extras the screen reads for its title and its page.
        BaseWebViewActivity page = launch(new Intent(app, BaseWebViewActivity.class).putExtra("TITLE", "FAQ").putExtra("URL_EXTRA", LMTCore.getWebsite() + "faq"));
        assertTrue(texts(page).contains("FAQ"));
        assertEquals(LMTCore.getWebsite() + "faq", shadowOf(page.webView).getLastLoadedUrl());
        assertLinks(page, page.webView);
    }

    /**
     * A web interstitial message, run as Leanplum runs a message (its action's context, triggered), opens the
     * screen with the message's title and page, which handles links as the web page screen does; without options it closes.
     */
    @Test
    public void webInterstitial() {
        // The context's arguments hold the title text and the page; the third argument is passed
        // as it stands.
        LeanplumInternal.triggerAction(new ActionContext("Web Interstitial",
                Map.of("Title", Map.of("Text", "Hot deals"), "URL", LMTCore.getWebsite() + "deals"), "1##1"));
        Intent[] opened = new Intent[1];
        // The one-element array keeps the first intent caught, since each read of the queue
        // removes one and polling again would lose it.
        WebLmtActivity page = launch(await(() -> opened[0] != null ? opened[0] : (opened[0] = shadowOf(app).getNextStartedActivity())));
        assertTrue(texts(page).contains("Hot deals"));
        WebView web = page.findViewById(R.id.webview);
        assertEquals(LMTCore.getWebsite() + "deals", shadowOf(web).getLastLoadedUrl());
        assertLinks(page, web);
        // With no extras, the interstitial finishes during create.
        assertTrue(org.robolectric.Robolectric.buildActivity(WebLmtActivity.class, new Intent(app, WebLmtActivity.class)).create().get().isFinishing());
    }

    void assertLinks(Activity page, WebView web) {
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Without a dialer, a tel link is still handled, but it only shows the no-compatible-app
        // toast.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+15550100"));
        assertEquals(page.getString(R.string.error_no_compatible_app), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        dialer();
        // Once a dialer exists, the same link starts an ACTION_DIAL intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+15550100"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        // A hotel search-results link on the website is handled in the app and resolves to the
        // hotel search screen.
        assertTrue(client.shouldOverrideUrlLoading(web, LMTCore.getWebsite() + "hotels/paris/search-results?region=200")); // a deal link's shape
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(HotelSearchActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // An outside site and the website's hotel map path are not handled, so they load in the
        // page.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/"));
        assertFalse(client.shouldOverrideUrlLoading(web, LMTCore.getWebsite() + "hotels/map"));
    }
}
