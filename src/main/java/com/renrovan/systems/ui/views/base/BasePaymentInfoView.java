/*
 * Base card for a payment form served in an iframe. loadIFrame wraps the payment page in a small
 * HTML page inside an MPIWebView. initWebViewValidation then injects script that posts a token
 * into that iframe and sends replies to the MPIWebInterface registered as "Android", which reports
 * back to this view. The constructor runs the subclass's inflateView and then init, so the layout
 * must contain content_view, webview and progress. loadIFrame must run before
 * initWebViewValidation, because it stores the session result.
 */
package com.renrovan.systems.ui.views.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvidor.lmtcore.model.common.MPISessionModel;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.model.common.MPIWebInterface;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.checkout.MPIWebView;

public abstract class BasePaymentInfoView extends CardView implements MPIWebInterface.ICCWebValidator {
    public View mContent;
    public MPIWebInterface mWebInterface;
    public MPIWebView mWebView;
    public MPISessionResultModel mSessionResult;
    public AppCompatImageView mProgress;
    public IPaymentViewCallbacks mPaymentCallbacks;
    /**
     * The iframe size fields are read when loadIFrame builds the HTML, so their setters must run
     * before that call.
     */
    public String mIframeHeight = "100%";
    public String mIframeWidth = "100%";
    /**
     * Sent with the token. The value "savedCC" takes the token from the saved-card URL instead of
     * the session.
     */
    public String mIframePostMessageType = "save";
    /**
     * Used both as the iframe's id attribute and in getElementById, so one value keeps the two
     * matched.
     */
    public String mIFrameId = "IFrameId";
    public boolean isWebViewLoaded = false;
    public boolean isWebViewValidated = false;

    public BasePaymentInfoView(Context context) {
        super(context);
        inflateView();
        init();
    }

    public BasePaymentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
        init();
    }

    public BaseActivity getActivity() {
        return (BaseActivity) getContext();
    }

    public MPIWebView getWebView() {
        return mWebView;
    }

    public abstract void inflateView();

    public void init() {
        mContent = findViewById(R.id.content_view);
        mWebView = (MPIWebView) findViewById(R.id.webview);
        mProgress = (AppCompatImageView) findViewById(R.id.progress);

        setupWebView();
    }

    public boolean isValidSessionToken(final String token) {
        // To be overridden.
        return true;
    }

    /**
     * For "savedCC" the token is the text after the last '=' in the existing-card URL: a URL
     * ending "?id=abc123" gives "abc123", and a URL with no '=' is used whole. The first script
     * stores the iframe's window in a page-level variable that the second uses to post {token,
     * type}. The last two scripts pass each message event's data to Android.evalResult.
     */
    public void initWebViewValidation() {
        String token = mSessionResult.getMPISessionToken();
        if (mIframePostMessageType.equals("savedCC")) {
            mSessionResult.getExistingCCUrl().split("=");
            token = mSessionResult.getExistingCCUrl().substring(mSessionResult.getExistingCCUrl().lastIndexOf("=") + 1);
        }
        mWebView.evaluateJavascript("var iframeWindow = document.getElementById('" + mIFrameId + "').contentWindow; alert(iframeWindow)", null);
        mWebView.evaluateJavascript("iframeWindow.postMessage({token: '" + token + "',type: '" + mIframePostMessageType + "'}, '*');", null);
        mWebView.evaluateJavascript("function onReceivedPostMessage(event){Android.evalResult(event.data);}", null);
        mWebView.evaluateJavascript("window.addEventListener('message', onReceivedPostMessage, false);", null);
    }

    /**
     * True once any page in the web view has finished loading; nothing in this class resets it.
     */
    public boolean isOKtoContinue() {
        return isWebViewLoaded;
    }

    public boolean isSelectedView() {
        return mContent.getVisibility() == VISIBLE;
    }

    /**
     * The session's return URL is the base URL, which sets the wrapper page's origin and resolves
     * relative links. The iframe's width and height come from the current fields, which default to
     * "100%".
     */
    public void loadIFrame(MPISessionModel sessionModel, MPISessionResultModel sessionResult, String page) {
        mSessionResult = sessionResult;
        String html = "<!DOCTYPE html><meta name='viewport' content='user-scalable=no, width=device-width' /><html><head></head><body><iframe src='" + page + "' frameborder=0 width=" + mIframeWidth + " height=" + mIframeHeight + " id='" + mIFrameId + "'></body></html>";
        mWebView.loadDataWithBaseURL(sessionModel.getReturnUrl(), html, "text/html", "utf-8", null);
    }

    public void resetValidation() {
        isWebViewValidated = false;
    }

    /**
     * Null or empty values are ignored and the previous value is kept.
     */
    public void setIframeHeight(String height) {
        if (!Objects.stringIsNullOrEmpty(height)) {
            mIframeHeight = height;
        }
    }

    public void setIframePostMessageType(String message) {
        if (!Objects.stringIsNullOrEmpty(message)) {
            mIframePostMessageType = message;
        }
    }

    public void setPaymentCallbacks(IPaymentViewCallbacks mPaymentCallbacks) {
        this.mPaymentCallbacks = mPaymentCallbacks;
    }

    public void setupWebView() {
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The animation starts only if it is not already running; the stop in
                // onPageFinished checks the reverse.
                if (mProgress != null) {
                    mProgress.setVisibility(VISIBLE);
                    Drawable drawable = mProgress.getDrawable();
                    if (drawable instanceof Animatable) {
                        Animatable animatable = (Animatable) drawable;
                        if (!animatable.isRunning()) {
                            animatable.start();
                        }
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgress != null) {
                    mProgress.setVisibility(GONE);
                    Drawable drawable = mProgress.getDrawable();
                    if (drawable instanceof Animatable) {
                        Animatable animatable = (Animatable) drawable;
                        if (animatable.isRunning()) {
                            animatable.stop();
                        }
                    }
                }
                // Set after any page finishes, including the wrapper page loaded by loadIFrame.
                isWebViewLoaded = true;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Registered under the name "Android", which is the object the injected script calls. This
        // view receives the results through the ICCWebValidator callback.
        mWebInterface = new MPIWebInterface(getContext());
        mWebInterface.setCallback(this);
        mWebView.addJavascriptInterface(mWebInterface, "Android");
    }

    public interface IPaymentViewCallbacks {
        void onCCWebValidated(String value);
    }

}
