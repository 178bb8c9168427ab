/*
 * Displays a web page described by WebInterstitialOptions passed in the starting intent, with
 * pull-to-refresh and a progress dialog while pages load. onCreate reads the options before the
 * base class is created and finishes the activity when they are missing, and initViewModel then
 * returns early. Links the page opens are first offered to handleUrl: tel: links go to the dialer,
 * and links on the LMTCore website that DeepLinkFactory accepts are sent out as VIEW intents.
 * Everything else loads in the WebView. The activity finishes whenever it pauses, including when
 * handleUrl launches another app.
 */
package com.renrovan.systems.ui.activities.common;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.utils.Objects;
import com.leanplum.customtemplates.WebInterstitialOptions;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class WebLmtActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key under which the caller must place a Parcelable WebInterstitialOptions.
     */
    public static final String KEY_WEB_OPTIONS = "key_web_options";

    private WebInterstitialOptions interstitialOptions;
    private WebView webView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Shown when loading starts and dismissed either by onPageFinished or by onPause, which also
     * sets it to null.
     */
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_lmt;
    }

    @Override
    public void initViewModel() {
        // Finishing without options (onCreate): there is nothing to show.
        if (interstitialOptions == null) {
            return;
        }
        String title = interstitialOptions.getTitle();
        // Strip {text=}
        if (!Objects.stringIsNullOrEmpty(title) && title.toLowerCase().startsWith("{text=")) {
            title = title.substring(6, title.length() - 1);
        }

        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(title);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        // The close icon goes through onBackPressed rather than the key handler below, so it
        // leaves the activity instead of stepping back through the WebView history.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hides the action bar's own title so that only the custom toolbar_title text is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        webView = findViewById(com.google.maps.android.R.id.webview);
        swipeContainer = findViewById(R.id.swipe_container);

        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.colorAccent);

        // JavaScript is enabled for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setUseWideViewPort(true);

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Progress shown while the page loads
        progressDialog = ProgressDialog.show(this, "", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            // Both the initial load and a pull-to-refresh end here, which clears the progress
            // dialog and the swipe spinner.
            public void onPageFinished(WebView view, String url) {
                // Close the progress once the page has loaded
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (swipeContainer != null) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // This overload is called on Lollipop and later; the string overload below covers
            // older versions. Returning true stops the WebView from loading the URL itself.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean handled  =  handleUrl(request.getUrl().toString());
                return handled || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = handleUrl(url);
                // The single bar evaluates both sides, so the base method is called even when
                // handleUrl has already launched an intent.
                return super.shouldOverrideUrlLoading(view, url) | handled ;
            }

        });

        webView.loadUrl(interstitialOptions.getUrl());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The options are read before super.onCreate, so they are already set when the base
            // class builds the screen.
            interstitialOptions = getIntent().getParcelableExtra(KEY_WEB_OPTIONS);
            if (interstitialOptions == null) {
                finish();
            }
        }
        else {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Back btn WebView
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Setting it to null makes the check in onPageFinished skip a dialog that has already been
        // closed.
        progressDialog = null;

        // Finishing here means any pause, such as the dialer or a deep-link target coming to the
        // front, ends this screen.
        finish();
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe is stopped when onPageFinished fires for the reloaded
        // page.
        webView.reload();
    }

    private boolean isDeepLinkUrl(String deepLinkUrl) {
        // Check for website
        if (!deepLinkUrl.startsWith(LMTCore.getWebsite())) {
            return false;
        }

        // normalizeScheme lower-cases the scheme before the three DeepLinkFactory checks, any one
        // of which is enough.
        Uri uri = Uri.parse(deepLinkUrl).normalizeScheme();

        return DeepLinkFactory.deepLinkSupportedForHotels(uri) ||
                DeepLinkFactory.deepLinkSupportedForFlights(uri) ||
                DeepLinkFactory.deepLinkSupportedForAlternativeFlows(uri);
    }

    private boolean handleUrl(String url) {
        // Check for tel
        if (url.startsWith("tel:")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.error_no_compatible_app), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (isDeepLinkUrl(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CLEAR_TOP with NEW_TASK lets the deep link open its target in the app's task, with
            // activities above that target cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            //use the intent ACTION_VIEW with the data URL
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.error_no_compatible_app), Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Any other URL is left to the WebView to load.
        return false;
    }
}
