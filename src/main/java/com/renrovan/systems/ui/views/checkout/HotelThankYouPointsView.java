/*
 * Thank-you card showing the points earned or used on a booking and the resulting balance; tapping
 * the balance label opens a current-points explanation. updateViews is the only method that feeds
 * in data. It hides the whole card when ClientConfigurationManager reports rewards disabled.
 * Otherwise it labels the first figure by pointsType and shows both numbers.
 */
package com.renrovan.systems.ui.views.checkout;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Display;

public class HotelThankYouPointsView extends CardView {

    /**
     * Values updateViews accepts as pointsType; any other value hides the first label and its
     * figure.
     */
    public static final int POINTS_EARNED = 10;
    public static final int POINTS_USED = 11;

    public AppCompatTextView pointsEarnedView;
    public AppCompatTextView currentBalanceView;
    public AppCompatTextView currentBalanceText;
    public AppCompatTextView pointsEarnedLabel;

    public HotelThankYouPointsView(Context context) {
        super(context);

        initViews();
    }

    public HotelThankYouPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public HotelThankYouPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Example: with rewards on, updateViews(200, 1200, POINTS_USED) sets the points-used label,
     * writes 200 and 1200 through getPriceFormattedString with 0 as the second argument, and makes
     * the card visible.
     */
    public void updateViews(int pointsEarned, int updatedPointsBalance, final int pointsType) {
        AccountManager.getInstance();

        if (ClientConfigurationManager.getInstance().isRewardEnabled()) {
            if (pointsType ==POINTS_EARNED) {
                pointsEarnedLabel.setText(getContext().getResources().getString(R.string.str_points_earned));
            }
            else if (pointsType == POINTS_USED) {
                pointsEarnedLabel.setText(getContext().getResources().getString(R.string.str_points_used));
            }
            else {
                // Nothing in this class makes these two views visible again, so after an unknown
                // type a later call with a known type still leaves them hidden; their text is
                // filled regardless.
                pointsEarnedLabel.setVisibility(View.GONE);
                pointsEarnedView.setVisibility(View.GONE);
            }
            pointsEarnedView.setText(Display.getPriceFormattedString(pointsEarned, 0));
            currentBalanceView.setText(Display.getPriceFormattedString(updatedPointsBalance, 0));
            // Visibility is set on every call, so the card follows the reward setting at that
            // moment.
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_thank_you_points, this);

        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_16);
        // The same dimension feeds all four sides, so the padding is uniform.
        setContentPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        pointsEarnedView = (AppCompatTextView) findViewById(R.id.points_earned);
        currentBalanceView = (AppCompatTextView) findViewById(R.id.current_balance);
        currentBalanceText = (AppCompatTextView) findViewById(R.id.current_balance_text);
        pointsEarnedLabel = (AppCompatTextView) findViewById(R.id.points_earned_text);

        // Only the balance label gets a listener; the number views are not clickable.
        currentBalanceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                showCurrentPointsPopup();
            }
        });
    }

    public final void showCurrentPointsPopup() {
        DialogFactory.showAlertDialog(getContext(), getContext().getString(R.string.str_current_points_popup), null);
    }
}
