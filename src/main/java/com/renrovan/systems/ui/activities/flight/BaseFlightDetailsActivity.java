/*
 * Base for flight details screens. Before creation it reads the trip, the date-selection mode and
 * the search parameters from the launching intent, and it closes the screen when the intent has no
 * extras. On each resume it reports a details view to DataTracker. It then checks whether the
 * departure date has already passed, and if so it resets the parameters to default dates and goes
 * back.
 */
package com.renrovan.systems.ui.activities.flight;

import com.garvidor.lmtcore.Defines;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.ui.activities.base.BaseActivity;

import java.util.Calendar;

public abstract class BaseFlightDetailsActivity extends BaseActivity {

    /**
     * ThreadEnforcer.MAIN makes Otto throw when this bus is registered with or posted to off the
     * main thread.
     */
    public Bus bus = new Bus(ThreadEnforcer.MAIN);

    public Bus getBus() {
        return bus;
    }

    public int mMode;
    public FlightTrip mTrip;
    public FlightSearchParamsModel mParams;

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        if (getIntent() != null && getIntent().getExtras() != null) {
            mTrip = getIntent().getParcelableExtra("MODEL");
            mMode = getIntent().getIntExtra("DATE_SELECTION_MODE", Defines.STATE_ROUNDTRIP);
            mParams = getIntent().getParcelableExtra("PARAMETERS");
            // The screen is registered on its own bus only when the intent has extras, so
            // subscriber methods in subclasses receive events only in that case.
            getBus().register(this);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The third argument is 1 only for a one-way search opened with STATE_FBF_RETURN, and 0
        // otherwise.
        DataTracker.flightDetails(
                getString(R.string.track_event_view_flight_details),
                getString(R.string.screen_flight_details),
                !mParams.isRoundTrip() ? mMode == Defines.STATE_FBF_RETURN ? 1 : 0
                        : 0,
                mTrip, mParams.isRoundTrip());
        // The date check runs after tracking, so an expired search is still reported once before
        // the screen leaves.
        if (updateSearchParametersOnInvalidDates()) {
            onBackPressed();
        }
    }

    /**
     * Calendar.before compares exact instants, so a from date set to midnight today counts as past
     * once the day has begun, and the dates are reset.
     */
    public boolean updateSearchParametersOnInvalidDates() {
        Calendar todayCal = Calendar.getInstance();
        if (mParams.getTime().getFromDate().before(todayCal)) {
            mParams.setDefaultTime();
            return true;
        }
        return false;
    }

}
