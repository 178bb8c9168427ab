/*
 * Renders a hotel's header through a generated data binding and fills in what the binding does
 * not: the distance-to-center text, whether the reviews row is shown, and the rating's alignment.
 * setViewModel sets the hotel and registers this view as the binding's presenter. updateViewModel
 * rebinds a new hotel and repeats the distance and layout work. presentTripAdvisorReview opens the
 * review screen for the current hotel.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.common.BaseUnitModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.lmtdeal.databinding.IncludeViewHotelDetailHeaderBinding;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.hotel.HotelTripAdvisorReviewActivity;
import com.renrovan.systems.utils.GeoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HotelDetailsHeaderView extends RelativeLayout {
    public IncludeViewHotelDetailHeaderBinding binding;
    public HotelModel hotel;

    public HotelDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Leaves the text unchanged when the hotel, its geo data or a positive distance is missing, so
     * a zero distance keeps whatever was shown before. The unit is read from the account's user
     * settings on every call. The pattern gives at most one decimal: 3.46 becomes 3.5 and 12.0
     * becomes 12.
     */
    public final void updateDistanceText() {
            if (hotel != null && hotel.getGeo() != null && hotel.getGeo().getDistanceToCityCenter()>0) {
                GeoUtils tempSearchPresenter = new GeoUtils();
                BaseUnitModel mUnit = tempSearchPresenter.getUnit(AccountManager.getInstance().getAccountDetails().getUserSettings().getDistanceUnit());
                AppCompatTextView distText = ((AppCompatTextView) findViewById(R.id.distanceToCityCenter));
                if (distText != null) {
                    DecimalFormat df = new DecimalFormat("##.#");
                    distText.setText(String.format(getContext().getString(R.string.str_distance_to_center), df.format(hotel.getGeo().getDistanceToCityCenter()), mUnit.getShortDisplay()));
                }
            }
    }
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated layout to this view, so the binding's views are its children.
        binding = IncludeViewHotelDetailHeaderBinding.inflate(inflater, this, true);
    }

    public void presentTripAdvisorReview() {
        Intent intent = new Intent(getContext(), HotelTripAdvisorReviewActivity.class);
        intent.putExtra("MODEL", hotel.getTripAdvisorData());
        // The cast requires the reviews list to be an ArrayList, which then goes in as a
        // Serializable extra; any other List type throws ClassCastException here.
        intent.putExtra("GENERAL_EXTRA", (ArrayList) hotel.getTripAdvisorReviews());
        getContext().startActivity(intent);
    }

    /**
     * Unlike updateViewModel, this does not touch the reviews row or the rating's layout rule.
     */
    public void setViewModel(HotelModel hotel) {
        this.hotel = hotel;
        binding.setHotel(this.hotel);
        binding.setPresenter(this);
        updateDistanceText();
    }
    public void updateViewModel(HotelModel hotel) {
        this.hotel = hotel;
        binding.setHotel(this.hotel);
        invalidate();

        ((AppCompatTextView) findViewById(R.id.hotel_name)).setSelected(true);

        updateDistanceText();


        View reviewsLayout = findViewById(R.id.reviews_layout);
        View rating = findViewById(R.id.hotel_rating);

        // The reviews list must be non-null. When it is empty, rating is pinned to the parent's
        // right edge to use the freed space. The rule is cleared again when reviews are shown.
        reviewsLayout.setVisibility(this.hotel.getTripAdvisorReviews().size() > 0 ? VISIBLE : GONE);
        if (reviewsLayout.getVisibility() == GONE) {
            RelativeLayout.LayoutParams params = (LayoutParams) rating.getLayoutParams();
            params.addRule(ALIGN_PARENT_RIGHT, 1);
        } else {
            RelativeLayout.LayoutParams params = (LayoutParams) rating.getLayoutParams();
            params.addRule(ALIGN_PARENT_RIGHT, 0);
            rating.setLayoutParams(params);
        }
    }

}
