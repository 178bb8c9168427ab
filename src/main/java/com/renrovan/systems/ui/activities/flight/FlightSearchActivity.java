/*
 * Flight search form screen: the search parameters live in mParams, are saved and restored under
 * "MODEL", and are pushed to ReportingManager when the activity is created. Clicks from the
 * content view arrive as callbacks that open the calendar, results, auto-suggest or passenger
 * screens through ActivityPresenter, passing mParams or parts of it. The content view is refreshed
 * whenever parameters change and on resume, after invalid dates have been updated.
 */
package com.renrovan.systems.ui.activities.flight;

import android.os.Bundle;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.views.common.CalendarRecyclerView;
import com.renrovan.systems.ui.views.flight.FlightSearchContentView;

public class FlightSearchActivity extends BaseFlightSearchActivity {

    public FlightSearchContentView searchContentView;

    /**
     * Must run before any triggerUiUpdate call, because searchContentView stays null until it
     * does.
     */
    public final void referenceViews() {
        searchContentView = findViewById(R.id.content);
    }

    /**
     * Copies the current parameters into ReportingManager. The return date is reported only when
     * set, and the origin and destination are reported only when chosen. For a round trip the
     * second segment mirrors the first: searching A to B reports seg 1 as A→B and seg 2 as B→A.
     */
    public final void reportSearchParameters() {
        ReportingManager rep = ReportingManager.getInstance();
        rep.updateWith("flight_date_seg_1", mParams.getTime().getFromDate().getTimeInMillis());
        if (mParams.getTime().getToDate() != null) {
            rep.updateWith("flight_date_seg_2", mParams.getTime().getToDate().getTimeInMillis());
        }
        rep.updateWith("flight_adults", mParams.getPassengers().getAdults());
        rep.updateWith("flight_children", mParams.getPassengers().getChildren());
        rep.updateWith("flight_seniors", mParams.getPassengers().getSeniors());
        rep.updateWith("flight_infants", mParams.getPassengers().getInfants());
        if (mParams.getFrom() != null) {
            rep.updateWith("from_region_name", mParams.getFrom().getDisplayText());
            rep.updateWith("from_region_id", mParams.getFrom().getRegionId());
            rep.updateWith("from_airport_code", mParams.getFrom().getId());
            rep.updateWith("flight_departure_airport_seg_1", mParams.getFrom().getId());
            if (mParams.isRoundTrip()) {
                rep.updateWith("flight_arrival_airport_seg_2", mParams.getFrom().getId());
            }
        }
        // Round trips are reported as "roundtrip" and every other search as "flight-by-flight".
        rep.updateWith("flight_results_view_mode", mParams.isRoundTrip() ? "roundtrip" : "flight-by-flight");
        if (mParams.getTo() != null) {
            rep.updateWith("to_region_name", mParams.getTo().getDisplayText());
            rep.updateWith("to_region_id", mParams.getTo().getRegionId());
            rep.updateWith("to_airport_code", mParams.getTo().getId());
            rep.updateWith("flight_arrival_airport_seg_1", mParams.getTo().getId());
            if (mParams.isRoundTrip()) {
                rep.updateWith("flight_departure_airport_seg_2", mParams.getTo().getId());
            }
        }
    }

    @Override
    public void initViewModel() {
        referenceViews();
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_search_flights));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        searchContentView.triggerUiUpdate();
        trackScreenName(getString(R.string.screen_flight_search));
    }

    @Override
    public void onDateClicked() {
        // A round trip needs departure and return dates, so the calendar opens in range mode;
        // otherwise a single date is picked.
        ActivityPresenter.presentFlightCalendarActivity(this,
                mParams.getTime(),
                mParams.isRoundTrip() ? CalendarRecyclerView.MODE_RANGE_SELECTION : CalendarRecyclerView.MODE_SINGLE_SELECTION);
    }

    @Override
    public void onSearchClicked() {
        Bundle bundle = new Bundle();
        // The results screen receives the whole parameter model under the same "MODEL" key used
        // for instance state.
        bundle.putParcelable("MODEL", mParams);
        ActivityPresenter.presentFlightResultsActivity(this, bundle);
    }

    @Override
    public void onFlightClassSelectionClicked() {

    }

    @Override
    public void onAutoSuggestClicked(int selectionMode) {
        // The selection mode passed in is forwarded under the "DATE_SELECTION_MODE" key.
        Bundle bundle = new Bundle();
        bundle.putInt("DATE_SELECTION_MODE", selectionMode);
        ActivityPresenter.presentFlightAutoSuggestActivity(this, bundle);
    }

    @Override
    public void onPassengersClicked() {
        ActivityPresenter.presentFlightPassengerActivity(this, mParams.getPassengers());
    }

    @Override
    public void updateUiParameterChange() {
        searchContentView.triggerUiUpdate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_search;
    }

    /**
     * On a restore, mParams is replaced by the saved model and the view setup runs again here; the
     * search parameters are reported on every creation, restores included.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mParams = (FlightSearchParamsModel) savedInstanceState.get("MODEL");
            initViewModel();
        }
        reportSearchParameters();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The parameters go into the bundle before calling super, under the key onCreate reads
        // back.
        outState.putParcelable("MODEL", mParams);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dates are corrected first so that the refresh below shows valid values; the null check
        // covers a resume before the content view has been looked up.
        updateSearchParametersOnInvalidDates();
        if (searchContentView != null) {
            searchContentView.triggerUiUpdate();
        }
    }
}
