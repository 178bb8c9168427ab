/*
 * Hosts the hotel payment form in an MPIWebView on a card and talks to it through JavaScript
 * postMessage calls. A caller stores a DpsIFramePostModel with loadIFrame, which loads the iframe
 * URL for the current environment. When the page finishes without a main-frame error, the view
 * posts a continueToPayment message with that model and notifies IPaymentViewCallbacks.
 * initWebViewValidation later posts a payNow message, and navigations to URLs that begin with
 * "json" go to DpsJsonEvaluator. The WebViewClient callbacks and the public methods share the
 * flags isWebViewLoaded, mLoadFailed and isWebViewValidated.
 */
package com.renrovan.systems.ui.views.hotel;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.dps.models.DpsIFrameBookPostModel;
import com.garvidor.lmtcore.dps.models.DpsIFramePostModel;
import com.garvidor.lmtcore.dps.models.DpsJsonEvaluatorCallback;
import com.garvidor.lmtcore.dps.rest.DpsIFrameURLResolver;
import com.garvidor.lmtcore.dps.rest.DpsJsonEvaluator;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.model.common.MPIWebInterface;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.checkout.MPIWebView;

public class DpsHotelPaymentInfoView extends CardView implements MPIWebInterface.ICCWebValidator {

    public interface ICheckoutPaymentInfo {

        void onSaveCCToggle(boolean isChecked);
    }

    /**
     * Called from onPageFinished each time a load ends without a main-frame error, after the
     * continueToPayment message has been posted.
     */
    public interface IPaymentViewCallbacks{
        void onPaymentWebViewLoaded();
    }

    public MPIWebView mWebView;
    /**
     * The iframe sizes are kept as strings; init replaces this height with "465" right after
     * construction, and the width stays "100%".
     */
    public String mIframeHeight = "100%";
    public String mIframeWidth = "100%";

    public String mIframePostMessageType = "save";
    public String mIFrameId = "IFrameId";
    public MPISessionResultModel mSessionResult;
    public MPIWebInterface mWebInterface;
    /**
     * Becomes true on the first successful onPageFinished; nothing in this class sets it back, and
     * isOKtoContinue returns it directly.
     */
    public boolean isWebViewLoaded = false;
    /**
     * Reset in onPageStarted and set by main-frame errors, so it describes only the latest load;
     * onPageFinished reads it to skip the continueToPayment post.
     */
    private boolean mLoadFailed = false;
    public boolean isWebViewValidated = false;
    public View mContent;
    public AppCompatImageView mProgress;
    public IPaymentViewCallbacks mPaymentCallbacks;
    public DpsIFramePostModel iFramePostModel;
    public DpsJsonEvaluator jsonEvaluator;
    public DpsJsonEvaluatorCallback mJsonCallbacks;

    public DpsHotelPaymentInfoView(Context context) {
        super(context);
        jsonEvaluator = new DpsJsonEvaluator();
        // Order matters: inflateView must run before init, because init looks up the inflated
        // children and setupWebView uses mWebView.
        inflateView();
        init();
    }

    public DpsHotelPaymentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        jsonEvaluator = new DpsJsonEvaluator();
        inflateView();
        init();
    }

    /**
     * Casts the view's context, so the view must be created with a BaseActivity context; any other
     * context makes this throw ClassCastException.
     */
    public BaseActivity getActivity() {
        return (BaseActivity) getContext();
    }

    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_dps_checkout_payment_info, this);
    }

    public void init() {
        mContent = findViewById(R.id.content_view);
        mWebView = (MPIWebView) findViewById(R.id.webview);
        mProgress = (AppCompatImageView) findViewById(R.id.progress);
        setupWebView();
        setIframeHeight("465");
    }

    /**
     * Sends the book model to the page as a payNow message; the JSON sits inside a single-quoted
     * JavaScript string and the '*' target origin allows any origin. No result callback is passed,
     * so nothing is read back.
     */
    public void initWebViewValidation(DpsIFrameBookPostModel iFrameModel) {
        String JS = "postMessage({FROMMOBILE:'true', TYPE: 'payNow', PAYLOAD: '" + iFrameModel.toJson()
                + "'}, '*');";
        mWebView.evaluateJavascript(JS, null);
    }

    public boolean isOKtoContinue() {
        return isWebViewLoaded;
    }

    public void loadIFrame(DpsIFramePostModel model) {
        // Kept for onPageFinished, which calls toJson on it, so this method must run before the
        // page finishes loading.
        iFramePostModel = model;
        String html = "<!DOCTYPE html>" +
                "<meta name='viewport' content='user-scalable=no, width=device-width' />"+
                "<html><head></head><body>" +
                "<iframe src='https://payments-qa.example/gb/en-uk/paymentform' frameborder=0"+ " width=" +
                mIframeWidth +" height=" +mIframeHeight + " id='" +
                mIFrameId +"'>" +
                "</body></html>";
        // The WebView loads the URL that DpsIFrameURLResolver gives for LMTCore's current
        // environment.
        mWebView.loadUrl(DpsIFrameURLResolver.getIframeURL(LMTCore.getEnv()));
    }

    @Override
    public void onCCWebValidation(String response) {
        // The response text is not inspected; the flag is set only while the hosting activity is
        // still running, and repeat calls change nothing until resetValidation clears it.
        if (getActivity() != null && !getActivity().isFinishing() && !isWebViewValidated) {
            isWebViewValidated = true;
        }
    }

    public void resetValidation() {
        isWebViewValidated = false;
    }

    public void setIframeHeight(String iframeHeight) {
        // Null or empty input keeps the previous height; for example, "" after init leaves "465"
        // in place.
        if(!Objects.stringIsNullOrEmpty(iframeHeight))
            mIframeHeight = iframeHeight;
    }

    public void setIframePostMessageType(String type){
        if(!Objects.stringIsNullOrEmpty(type))
            mIframePostMessageType = type;
    }

    /**
     * Either callback may be null; onPageFinished checks mPaymentCallbacks, and mJsonCallbacks is
     * passed as it is to the evaluator.
     */
    public void setPaymentCallbacks(IPaymentViewCallbacks callback, DpsJsonEvaluatorCallback jsonEvalCallback){
        mPaymentCallbacks = callback;
        mJsonCallbacks = jsonEvalCallback;
    }

    public void setupWebView() {
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is hidden and its animation stopped on every finish, failed loads
                // included.
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                    Drawable drawable = mProgress.getDrawable();
                    if (drawable instanceof Animatable) {
                        if (((Animatable) drawable).isRunning()) {
                            ((Animatable) drawable).stop();
                        }
                    }
                }
                // After a main-frame error the page does not count as loaded: no flag change, no
                // message and no callback.
                if (mLoadFailed) {
                    super.onPageFinished(view, url);
                    return;
                }
                isWebViewLoaded = true;


                // Runs on every successful finish, so a reload sends continueToPayment again.
                String JS = "postMessage({FROMMOBILE:'true', TYPE: 'continueToPayment', PAYLOAD: '" + iFramePostModel.toJson()
                        + "'}, '*');";
                mWebView.evaluateJavascript(JS, null);
                if(mPaymentCallbacks != null){
                    mPaymentCallbacks.onPaymentWebViewLoaded();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared at every page start so that an error from an earlier load does not block
                // this one.
                mLoadFailed = false;
                // Only URLs starting with "http" show the spinner and reach the superclass; other
                // schemes just reset the failure flag.
                if(url != null && url.startsWith("http")){
                    if (mProgress != null) {
                        mProgress.setVisibility(View.VISIBLE);
                        Drawable drawable = mProgress.getDrawable();
                        if (drawable instanceof Animatable) {
                            if (!((Animatable) drawable).isRunning()) {
                                ((Animatable) drawable).start();
                            }
                        }
                    }
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors hide the spinner and mark a main-frame load as failed.
                // isWebViewLoaded keeps its current value.
                if (request.isForMainFrame()) {
                    mLoadFailed = true;
                }
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                    Drawable drawable = mProgress.getDrawable();
                    if (drawable instanceof Animatable) {
                        if (((Animatable) drawable).isRunning()) {
                            ((Animatable) drawable).stop();
                        }
                    }
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // As in onReceivedError, only an HTTP error status on the main frame marks the
                // load as failed; subresource errors just hide the spinner.
                if (request.isForMainFrame()) {
                    mLoadFailed = true;
                }
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                    Drawable drawable = mProgress.getDrawable();
                    if (drawable instanceof Animatable) {
                        if (((Animatable) drawable).isRunning()) {
                            ((Animatable) drawable).stop();
                        }
                    }
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The superclass call applies WebViewClient's default handling, which cancels the
                // load; the generic error dialog is then shown, and its single button only
                // dismisses it.
                super.onReceivedSslError(view, handler, error);
                final AlertDialog.Builder builder = new AlertDialog.Builder(DpsHotelPaymentInfoView.this.getContext());
                String message = getContext().getString(R.string.error_generic);
                builder.setMessage(message);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from navigating; a json URL is handled here and
                // short-circuits, and any other URL falls through to the superclass.
                return handleJsonUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The single | evaluates both sides, so the superclass is consulted even for a
                // json URL already handled; the result is true if either side is true.
                return handleJsonUrl(url) | super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public boolean isValidResponse(String response) {
        return true;
    }

    public void disableSelection(boolean disable) {

    }

    // URLs starting with "json" carry a payload that is handed to the JSON evaluator
    public final boolean handleJsonUrl(final String potentialUrl) {
        // The prefix test is case-sensitive, and the full URL, prefix included, goes to
        // evalString.
        if(potentialUrl.startsWith("json")){
            jsonEvaluator.evalString(potentialUrl, mJsonCallbacks);
            return true;
        }
        return false;
    }
}
