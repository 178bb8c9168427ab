/*
 * Shows the reviews for a hotel. onCreate reads the rating data and the list of reviews from the
 * launching intent, and initViewModel then puts the ranking text in the toolbar subtitle and hands
 * the reviews to a vertical RecyclerView adapter.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvidor.lmtcore.model.hotel.HotelTripAdvisorDataModel;
import com.garvidor.lmtcore.model.hotel.HotelTripAdvisorReviewModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.hotel.HotelTripAdvisorReviewAdapter;

import java.util.List;

public class HotelTripAdvisorReviewActivity extends BaseActivity {

    /**
     * Both fields are set from intent extras in onCreate, and they stay null when the intent has
     * no extras.
     */
    public HotelTripAdvisorDataModel tripAdvisorData;
    public List<HotelTripAdvisorReviewModel> reviews;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trip_advisor_review;
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mToolbarTitle != null)
            mToolbarTitle.setText(getString(R.string.str_trip_advisor_reviews));

        if (mToolbar != null)
            ((AppCompatTextView) mToolbar.findViewById(R.id.toolbarSubtitle)).setText(tripAdvisorData.getRankingString());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new HotelTripAdvisorReviewAdapter(reviews));

        trackScreenName(getString(R.string.screen_hotel_reviews));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so both fields are already set when the base
        // class's creation code runs.
        if ( getIntent() != null && getIntent().getExtras() != null ) {
            tripAdvisorData = getIntent().getParcelableExtra("MODEL");
            reviews = getIntent().getParcelableArrayListExtra("GENERAL_EXTRA");
        }
        else
            finish();

        super.onCreate(savedInstanceState);
    }
}
