/*
 * Saved-card variant of BasePaymentInfoView. It inflates its own layout and sets up the inherited
 * iframe with height 250, post-message type savedCC and id SavedCCIFrame. A title tap expands the
 * card content, which is the visibility of the inherited mContent. onToggleExpandCollapse toggles
 * that visibility and can report it through IToggleCallbacks. Validation messages reach the
 * inherited payment callbacks only while isWebViewValidated is false.
 */
package com.renrovan.systems.ui.views.checkout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.interfaces.IToggleCallbacks;
import com.renrovan.systems.ui.views.base.BasePaymentInfoView;

public class CheckoutSavedCCView extends BasePaymentInfoView {

    public View titleView;
    public AppCompatImageView arrowImage;

    public boolean selectionDisabled = false;

    public IToggleCallbacks toggleCallback;

    /**
     * This is the only constructor, so the view can only be built with an AttributeSet, as layout
     * inflation does; it does not call init itself.
     */
    public CheckoutSavedCCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableSelection(boolean disable) {
        selectionDisabled = disable;
    }

    public void setToggleCallback(IToggleCallbacks toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    @Override
    public void init() {
        super.init();

        titleView = findViewById(R.id.title_view);

        arrowImage = (AppCompatImageView) findViewById(R.id.arrow_image);

        setIframeHeight("250");
        // Set after super.init(), so these values override anything the base assigned there.
        setIframePostMessageType("savedCC");
        mIFrameId = "SavedCCIFrame";

        setupTitleClickListener();
    }

    @Override
    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_checkout_saved_cc, this);
    }

    @Override
    public void onCCWebValidation(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!isWebViewValidated) {
                isWebViewValidated = true;

                IPaymentViewCallbacks callbacks = mPaymentCallbacks;
                if (callbacks != null) {
                    callbacks.onCCWebValidated(message);
                }
            }
        }
    }

    public void onToggleExpandCollapse(boolean notify) {
        // There is no toggle-disable flag here, so a direct call always flips the state; only the
        // title tap checks selectionDisabled.
        if (mContent.getVisibility() == GONE) {
            arrowImage.setImageResource(R.drawable.ic_checkbox_on_small);
            mContent.setVisibility(VISIBLE);

            if (toggleCallback != null && notify) {
                toggleCallback.onToggled(true);
            }
        } else {
            arrowImage.setImageResource(R.drawable.ic_checkbox_off_small);
            mContent.setVisibility(GONE);

            if (toggleCallback != null && notify) {
                toggleCallback.onToggled(false);
            }
        }
    }

    public final void setupTitleClickListener() {

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectionDisabled) {

                    // The title only expands; collapsing needs a direct onToggleExpandCollapse
                    // call.
                    if (mContent.getVisibility() != View.VISIBLE) {
                        onToggleExpandCollapse(true);
                    }
                }
            }
        });
    }
}
