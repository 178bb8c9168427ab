/*
 * Payment-card form built on BasePaymentInfoView: it inflates its own layout and adds a tappable
 * title that expands the card-entry content, plus an optional save-card checkbox. Expansion state
 * is the visibility of the inherited mContent. onToggleExpandCollapse flips it, swaps the arrow
 * icon, and reports the new state to an IToggleCallbacks when asked to notify. toggleDisabled
 * blocks every toggle, while selectionDisabled only blocks the title tap. Checkbox changes go to
 * ICheckoutPaymentInfo, and web validation results go to the inherited payment callbacks only
 * while isWebViewValidated is false.
 */
package com.renrovan.systems.ui.views.checkout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.interfaces.IToggleCallbacks;
import com.renrovan.systems.ui.views.base.BasePaymentInfoView;

public class CheckoutPaymentInfoView extends BasePaymentInfoView {

    public interface ICheckoutPaymentInfo {

        void onSaveCCToggle(boolean value);
    }

    public View titleView;
    public AppCompatImageView arrowImage;
    public CheckBox saveCcCheckBox;
    public View saveCcOption;

    /**
     * Set only by disableToggle and never cleared here; once true, onToggleExpandCollapse does
     * nothing whatever notify is.
     */
    public boolean toggleDisabled = false;
    public boolean selectionDisabled = false;

    public IToggleCallbacks toggleCallback;
    public ICheckoutPaymentInfo callbacks;

    public CheckoutPaymentInfoView(Context context) {
        super(context);

        init();
    }

    public CheckoutPaymentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void disableToggle() {
        toggleDisabled = true;
    }

    public void disableSelection(boolean disable) {
        selectionDisabled = disable;
    }

    public void setICheckoutPaymentInfoCallbacks(ICheckoutPaymentInfo callbacks) {
        this.callbacks = callbacks;
    }

    public void showTitleView() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void setToggleCallback(IToggleCallbacks toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    /**
     * Only ever shows the option: a logged-out user or an already registered card leaves the
     * visibility as it was, so this method never hides it.
     */
    public void evaluateSaveCCOption(boolean isCCRegistered) {
        if (AccountManager.getInstance().isLoggedIn() && !isCCRegistered) {
            saveCcOption.setVisibility(VISIBLE);
        }
    }

    @Override
    public void init() {
        super.init();

        titleView = findViewById(R.id.title_view);

        arrowImage = (AppCompatImageView) findViewById(R.id.arrow_image);

        saveCcCheckBox = (CheckBox) findViewById(R.id.save_cc_checkbox);

        saveCcOption = findViewById(R.id.save_cc_option);

        // The height is passed to the base class as the string 465, not as an int.
        setIframeHeight("465");

        setupTitleClickListener();

        setupSaveCcListener();
    }

    @Override
    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_checkout_payment_info, this);
    }

    @Override
    public void onCCWebValidation(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The flag is set before the callback runs, so later validation messages are ignored
            // while it stays true. A missing or finishing activity drops the message without
            // setting the flag, so a later message can still get through.
            if (!isWebViewValidated) {
                isWebViewValidated = true;

                // Copied to a local so the null check and the call use the same reference.
                IPaymentViewCallbacks callbacks = mPaymentCallbacks;
                if (callbacks != null) {
                    callbacks.onCCWebValidated(message);
                }
            }
        }
    }

    public void onToggleExpandCollapse(boolean notify) {
        if (!toggleDisabled) {
            // Treats only GONE as collapsed, so INVISIBLE content counts as expanded and the next
            // call collapses it. Example: GONE becomes VISIBLE with onToggled(true); VISIBLE
            // becomes GONE with onToggled(false).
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
    }

    public final void setupTitleClickListener() {

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectionDisabled) {

                    // The title only expands: a tap while the content is visible does nothing, so
                    // collapsing needs a direct onToggleExpandCollapse call.
                    if (mContent.getVisibility() != View.VISIBLE) {
                        onToggleExpandCollapse(true);
                    }
                }
            }
        });
    }

    public final void setupSaveCcListener() {
        saveCcCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Android calls this listener on every checked-state change, so programmatic
                // setChecked calls are forwarded just like user taps.
                if (callbacks != null) {
                    callbacks.onSaveCCToggle(isChecked);
                }
            }
        });
    }
}
