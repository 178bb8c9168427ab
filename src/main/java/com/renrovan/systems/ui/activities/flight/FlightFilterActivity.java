/*
 * Hosts the flight filter fragment for the current search. onPreCreate closes the screen when the
 * shared data holder has no dynamic search trips, and reads the date selection mode from the
 * intent. initViewModel then sets up the toolbar and adds the fragment configured with the search
 * parameters and that mode. onApplyFilter finishes with RESULT_OK and no result data.
 */
package com.renrovan.systems.ui.activities.flight;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.ui.fragments.flight.FlightFilterFragment;

public class FlightFilterActivity extends BaseFlightSearchActivity {

    public static final int RESULT_CODE_FLIGHTS_FILTER = 999;

    /*
        Data
    */
    public FlightFilterFragment filterFragment;
    /**
     * Stays STATE_ROUNDTRIP unless the launching intent carries "DATE_SELECTION_MODE".
     */
    public int dateSelectionMode = Defines.STATE_ROUNDTRIP;

    /*
        Fragments
    */
    public final void addFilterFragment() {
        // The fragment is created and given the search parameters only once; the mode is pushed to
        // it on every call.
        if (filterFragment == null) {
            filterFragment = new FlightFilterFragment();
            filterFragment.setParameters(mParams);
        }

        filterFragment.setRoundTripState(dateSelectionMode);

        // The fragment is added to the filter container under a fixed tag.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.filter_fragment_container, filterFragment, "TAG_FLIGHT_FILTER_FRAGMENT")
                .commit();
    }

    /*
        Base references
    */
    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_filter;
    }

    /*
        View
     */
    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbarTitle = mToolbarTitle;
        if (toolbarTitle != null) {
            toolbarTitle.setText(getString(R.string.str_filter));
        }

        FrameLayout filterLayout = findViewById(R.id.filter_fragment_container);
        addFilterFragment();
    }

    /*
        Flow
     */
    public void onApplyFilter() {
        // The result carries no intent data, only the OK code.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /*
        Abstract Methods
     */
    @Override
    public void updateUiParameterChange() {
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // finish() does not end this method, so the intent is still read below even when the
        // screen is closing.
        if (!Objects.listNotNullOrEmpty(FlightsDataHolder.getInstance().getDynamicSearchTrips())) {
            finish();
        }

        if (getIntent() != null) {
            // Without this extra the mode stays STATE_ROUNDTRIP.
            if (getIntent().hasExtra("DATE_SELECTION_MODE")) {
                // The fallback here never applies, because the extra's presence was checked just
                // above.
                dateSelectionMode = getIntent().getIntExtra("DATE_SELECTION_MODE", Defines.STATE_ROUNDTRIP);
            }
        }
    }
}
