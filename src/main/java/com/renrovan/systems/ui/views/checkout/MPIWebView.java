/*
 * WebView subclass that applies a fixed configuration in every constructor and suppresses its own
 * scrolling. scrollTo, computeScroll and overScrollBy are overridden as no-ops, so neither
 * programmatic scrolling nor flings move the content. Vertical scroll bars stay enabled and never
 * fade.
 */
package com.renrovan.systems.ui.views.checkout;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MPIWebView extends WebView {

    public MPIWebView(Context context) {
        super(context);

        configureWebView();
    }

    public MPIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureWebView();
    }

    public MPIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        configureWebView();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Don't allow scrolling
    }

    @Override
    public void computeScroll() {
        // Don't allow scrolling
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY,
                                int scrollX, int scrollY,
                                int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent)  {
        // Don't allow scrolling
        return false;
    }

    public final void configureWebView() {

        // A software layer renders this view without hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        // With overview mode and wide viewport off, the page lays out at the view's own width
        // instead of zooming out to fit.
        getSettings().setLoadWithOverviewMode(false);
        getSettings().setUseWideViewPort(false);
        setVerticalScrollBarEnabled(true);
        setScrollbarFadingEnabled(false);

        // Remote content debugging is turned on only when the app's FLAG_DEBUGGABLE bit is set;
        // the call is static, so it applies to every WebView in the process.
        if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
