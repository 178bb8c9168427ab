/*
 * Hosts a WebView that loads the page named in the launching intent and sends some links out to
 * other apps. initViewModel reads the TITLE and URL_EXTRA extras, then initWebView installs a
 * WebViewClient and starts the load. The client shows and hides the shared loader and sets and
 * clears mPendingRequest around each page, and its shouldOverrideUrlLoading overrides ask
 * handleUrl about links. handleUrl sends tel: links to a dialer, and sends links under
 * LMTCore.getWebsite() that DeepLinkFactory accepts to an ACTION_VIEW intent; other links stay in
 * the WebView. The back key walks the WebView history before leaving the screen.
 */
package com.renrovan.systems.ui.activities.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garvidor.lmtcore.LMTCore;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.lmtdeal.R;

public class BaseWebViewActivity extends BaseActivity {

    public WebView webView;

    /**
     * Read from the URL_EXTRA extra and loaded by initWebView; stays null unless the intent
     * carries that extra.
     */
    public String url;

    @Override
    public void initViewModel() {
        // Must run first, because initWebView dereferences webView.
        referenceViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // finish() only marks the activity to close, so execution still continues to initWebView
        // below.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
        } else {
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(getIntent().getStringExtra("TITLE"));
            }
            url = getIntent().getStringExtra("URL_EXTRA");
        }

        initWebView();
    }

    public void initWebView() {
        // These settings are applied before the loadUrl at the end of this method, so the first
        // page already uses them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cleared even when there is no loader, while onPageStarted sets it only when
                // mLoader is non-null.
                mPendingRequest = false;
                if (mLoader != null) {
                    hideLoader();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (mLoader != null) {
                    mPendingRequest = true;
                    showLoader(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Informs the user about an SSL error; the page load is cancelled
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // When the activity is closing, no dialog is shown and the handler gets neither a
                // proceed nor a cancel call.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebViewActivity.this);
                builder.setMessage(getString(R.string.error_generic));
                // Both buttons call cancel, so the dialog only acknowledges the error and neither
                // choice proceeds with the page.
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Short-circuit: super is consulted only when handleUrl returns false, and a true
                // result keeps the WebView from loading the link itself.
                return handleUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverride = handleUrl(url);
                // The non-short-circuit | means both calls run, and a true result from handleUrl
                // still keeps the WebView from loading the link.
                return super.shouldOverrideUrlLoading(view, url) | shouldOverride;

            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and leaves the activity only once there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on press: goBack when possible, otherwise finish(), returning true
        // so the default key handling is skipped.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void referenceViews() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    /**
     * Returns true when the link is handled outside the WebView, even when no app resolves the
     * intent and only a toast is shown. Example: "tel:123" opens a dialer through ACTION_DIAL and
     * returns true, while a link outside the site prefix returns false.
     */
    public final boolean handleUrl(final String targetUrl){
        if (targetUrl.startsWith("tel:")) {
            Uri telUri = Uri.parse(targetUrl);
            Intent telIntent = new Intent(Intent.ACTION_DIAL, telUri);
            if (telIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(telIntent);
            } else {
                Toast.makeText(this, getString(R.string.error_no_compatible_app), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (isSupportedDeepLink(targetUrl)) {
            Uri deepLinkUri = Uri.parse(targetUrl);
            Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
            // NEW_TASK with CLEAR_TOP starts the target in a new task, or clears the activities
            // above it if it is already in the task.
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (deepLinkIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(deepLinkIntent);
            } else {
                Toast.makeText(this, getString(R.string.error_no_compatible_app), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSupportedDeepLink(final String targetUrl) {
        // The prefix test compares the raw string and is case-sensitive; normalizeScheme
        // lowercases only the scheme, and it does so afterwards, for the DeepLinkFactory checks.
        if (!targetUrl.startsWith(LMTCore.getWebsite())) {
            return false;
        } else {
            Uri targetUri = Uri.parse(targetUrl);
            targetUri = targetUri.normalizeScheme();

            // Acceptance by any one of the three DeepLinkFactory checks is enough.
            if (DeepLinkFactory.deepLinkSupportedForHotels(targetUri)) {
                return true;
            } else if (DeepLinkFactory.deepLinkSupportedForFlights(targetUri)) {
                return true;
            } else if (DeepLinkFactory.deepLinkSupportedForAlternativeFlows(targetUri)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view_base;
    }

}
