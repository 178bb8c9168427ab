/*
 * Offers four support actions as tappable rows: opening a support-request page and an FAQ page in
 * BaseWebViewActivity, dialing the support centre, and opening the app's store listing. The
 * support phone number comes from the client configuration map and falls back to a string resource
 * when it is null or empty. The same lookup is used both for the "call us" label and for dialing,
 * so the two stay consistent only while both copies use the same key and fallback.
 */
package com.renrovan.systems.ui.activities.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.activities.base.BaseWebViewActivity;

public class SupportActivity extends BaseActivity {

    LinearLayout supportRequestLayout;

    LinearLayout callUsLayout;

    LinearLayout faqLayout;

    LinearLayout rateUsLayout;

    private void dialSupportCenter() {
        // Looks up the number by the ConfigDef name, so the configuration key must match
        // supportCenterPhone.toString().
        String supportCenterNumber = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.supportCenterPhone.toString());

        if (Objects.stringIsNullOrEmpty(supportCenterNumber)) {
            supportCenterNumber = getString(R.string.config_support_center_phone);
        }

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call; for
        // example, "5551234" becomes "tel:5551234".
        Uri number = Uri.parse("tel:" + supportCenterNumber);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        if (callIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(callIntent);
        }
        else {
            // When no installed app can handle the dial intent, the number is passed to the
            // inherited showCallDialog instead.
            showCallDialog(supportCenterNumber);
        }
    }

    private void openFaq() {
        openWebPage(getString(R.string.str_faq), getString(R.string.url_faq));
    }

    private void openAppStorePage() {
        // The market scheme targets an installed store app; the listing is chosen by this app's
        // own package name.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        i.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Without a store app the launch throws ActivityNotFoundException, and the page is
            // opened by URL instead, with the package name appended directly to the url_play_store
            // string.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_play_store) + this.getPackageName())));
        }
    }

    private void openSupportRequest() {
        openWebPage(getString(R.string.str_support_request), getString(R.string.url_support_request));
    }

    private void updateCallUsText() {
        AppCompatTextView callUsTexView = findViewById(R.id.callUsTextView);

        String supportCenterNumber = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.supportCenterPhone.toString());
        if (Objects.stringIsNullOrEmpty(supportCenterNumber)) {
            supportCenterNumber = getString(R.string.config_support_center_phone);
         }

         // The number is placed into the str_support_call format string; the text view is used
         // without a null check, so the layout must contain callUsTextView.
         callUsTexView.setText(String.format(getString(R.string.str_support_call), supportCenterNumber));
    }

    @Override
    public void initViewModel() {
        referenceViews();
        setClickListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (this.mToolbarTitle != null) {
            this.mToolbarTitle.setText(getString(R.string.str_support));
        }

        trackScreenName(getString(R.string.screen_support));

        // Runs last, after the toolbar is set up, and needs only the layout to be inflated.
        updateCallUsText();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_support;
    }

    public void referenceViews() {
        supportRequestLayout = findViewById(R.id.support_request_layout);
        callUsLayout = findViewById(R.id.call_us_layout);
        faqLayout = findViewById(R.id.faq_layout);
        rateUsLayout = findViewById(R.id.rate_us_layout);
    }

    /**
     * Each row gets a listener only if referenceViews found it in the layout.
     */
    public void setClickListeners() {
        if (supportRequestLayout != null) {
            supportRequestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSupportRequest();
                }
            });
        }

        if (faqLayout != null) {
            faqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFaq();
                }
            });
        }

        if (callUsLayout != null) {
            callUsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialSupportCenter();
                }
            });
        }

        if (rateUsLayout != null) {
            rateUsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppStorePage();
                }
            });
        }
    }

    private void openWebPage(String title, String webPageUrl) {
        // Pages open inside the app rather than in an external browser; the title and URL travel
        // as intent extras under the keys TITLE and URL_EXTRA, so the receiving activity must read
        // those same keys.
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL_EXTRA", webPageUrl);

        startActivity(intent);
    }
}
