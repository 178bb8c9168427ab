/*
 * Filter screen that commits its result through a confirm button. Applying the filter stores the
 * filtered trips and cloneEntity() of the working filter in the shared FlightsDataHolder instance,
 * records the filter with trackFilter, and then tells FlightFilterActivity. The button is enabled
 * only while the filtered result list is non-null and non-empty. The base class is then left to
 * refresh the rest of the results view.
 */
package com.renrovan.systems.ui.fragments.flight;

import android.view.View;
import android.widget.Button;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.ui.activities.flight.FlightFilterActivity;
import com.renrovan.systems.ui.fragments.base.BaseFlightFilterFragment;

public class FlightFilterFragment extends BaseFlightFilterFragment {

    public Button confirmButton;

    /**
     * The filtered trips and the filter are stored before the activity is notified, so
     * onApplyFilter can read them from FlightsDataHolder.
     */
    @Override
    public void applyFilter(){
        FlightsDataHolder.getInstance().setFilteredFlightTrips(mFilteredData);
        FlightsDataHolder.getInstance().setFlightsFilter(mTempFlightsFilter.cloneEntity());
        trackFilter();
        ((FlightFilterActivity)getActivity()).onApplyFilter();
    }

    @Override
    public void initViewModel(View view) {
        super.initViewModel(view);
        // The button is looked up only after the base class has set up the rest of the view model.
        this.confirmButton = (Button) view.findViewById(R.id.button_confirm_filter);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilter();
            }
        });
    }

    @Override
    public void updateFilterResultsView() {
        // A null or empty result disables confirming, so an empty filter result is never applied.
        if (mFilteredData == null || mFilteredData.isEmpty()) {
            this.confirmButton.setEnabled(false);
        } else {
            if (mFilteredData != null && ! mFilteredData.isEmpty() ) {
                this.confirmButton.setEnabled(true);
            }
        }
        super.updateFilterResultsView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_flight_filter;
    }

}
