/*
 * Pay-with-points card whose selected state is tied to the visibility of the points balance text.
 * onToggleExpandCollapse either shows the text and marks the card selected, or hides it and clears
 * the selection, and can notify an IToggleCallbacks. After construction the host picks one of two
 * presentations: initPayWithPointsView for a selectable row, or initNotEnoughPointsView, which
 * tints the card and shows an explanatory message. Taps on the pay-with-points row only ever
 * select, and a tap on the balance text opens an alert about current points.
 */
package com.renrovan.systems.ui.views.checkout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.interfaces.IToggleCallbacks;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Display;

public class CheckoutPointsPaymentInfoView extends CardView {

    public LinearLayout payWithPointsView;
    public AppCompatImageView checkboxImage;
    public AppCompatTextView notEnoughPointsText;
    public AppCompatTextView pointsBalanceText;

    public boolean selectionDisabled = false;
    /**
     * Written only in onToggleExpandCollapse; initNotEnoughPointsView shows the balance text
     * without touching this flag, so the two can disagree in that state.
     */
    public boolean selected = false;

    public IToggleCallbacks toggleCallback;

    public CheckoutPointsPaymentInfoView(Context context) {
        super(context);

        initView();
    }

    public CheckoutPointsPaymentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CheckoutPointsPaymentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public void disableSelection(boolean disable) {
        selectionDisabled = disable;
    }

    public void setToggleCallback(IToggleCallbacks toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    /**
     * Shows the balance and the not-enough message but never payWithPointsView, so no selectable
     * row appears. The balance is formatted by getPriceFormattedString with 0 as the second
     * argument.
     */
    public void initNotEnoughPointsView(int totalPoints) {
        setCardBackgroundColor(Display.getColor(getContext(), R.color.colorInfoBackground));
        pointsBalanceText.setText(String.format(getContext().getString(R.string.str_points_balance), Display.getPriceFormattedString(totalPoints, 0)));
        pointsBalanceText.setVisibility(View.VISIBLE);
        notEnoughPointsText.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the balance text without changing its visibility, so whether the card starts out
     * selected depends on that text's visibility in the layout.
     */
    public void initPayWithPointsView(int totalPoints) {
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        pointsBalanceText.setText(String.format(getContext().getString(R.string.str_points_balance), Display.getPriceFormattedString(totalPoints, 0)));
        payWithPointsView.setVisibility(View.VISIBLE);
    }

    public boolean isSelectedView() {
        return this.selected;
    }

    /**
     * Branches on visibility, not on selected. GONE becomes selected, shows the text and sends
     * onToggled(true). Any other visibility, INVISIBLE included, becomes unselected, sets GONE and
     * sends onToggled(false).
     */
    public void onToggleExpandCollapse(boolean notify) {
        if (pointsBalanceText.getVisibility() == GONE) {
            selected = true;
            checkboxImage.setImageResource(R.drawable.ic_checkbox_on_small);
            pointsBalanceText.setVisibility(View.VISIBLE);

            if (toggleCallback != null && notify) {
                toggleCallback.onToggled(true);
            }
        } else {
            selected = false;
            checkboxImage.setImageResource(R.drawable.ic_checkbox_off_small);
            pointsBalanceText.setVisibility(View.GONE);

            if (toggleCallback != null && notify) {
                toggleCallback.onToggled(false);
            }
        }
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_checkout_points_payment_info, this);

        // The same dimension feeds all four sides, so the padding is uniform.
        int contentPadding = getResources().getDimensionPixelSize(R.dimen.default_16);
        setContentPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        payWithPointsView = (LinearLayout) findViewById(R.id.pay_with_points_view);
        checkboxImage = (AppCompatImageView) findViewById(R.id.checkbox_image);
        notEnoughPointsText = (AppCompatTextView) findViewById(R.id.not_enough_points_text);
        pointsBalanceText = (AppCompatTextView) findViewById(R.id.points_balance);

        setupListeners();
    }

    public final void setupListeners() {
        payWithPointsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps only select: if the balance is already visible the tap is ignored, and
                // selectionDisabled blocks it altogether.
                if (!selectionDisabled) {

                    if (pointsBalanceText.getVisibility() != View.VISIBLE) {
                        onToggleExpandCollapse(true);
                    }
                }
            }
        });

        pointsBalanceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener ignores selectionDisabled, so the popup still opens while
                // selection is disabled.
                DialogFactory.showAlertDialog(view.getContext(), getContext().getString(R.string.str_current_points_popup), null);
            }
        });
    }

}
