/*
 * Base for flight search screens. It holds the search parameters, applies values returned by
 * picker screens, runs the flight search and passes sorted results to hooks that subclasses
 * override. Pickers return through onActivityResult, keyed by result code, and each apply method
 * updates mParams and copies the new values into ReportingManager. newSearch builds or refreshes
 * the search routine from mParams and stores destination and occupancy data in FlightsDataHolder
 * for hotel searches. searchCallbacks then record metrics and recent searches, reset
 * FlightsDataHolder, and report a status through onNewSearchEnded before any results go to
 * onFlightResultsReadyForDisplay.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.android.volley.NoConnectionError;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.enums.RequestStatus;
import com.garvidor.lmtcore.model.flight.FlightPassengersModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.hotel.rest.post.ChildAgePostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.common.SaveStringFileRoutine;
import com.garvidor.lmtcore.routine.flight.FlightSearchRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.enums.SearchInitiator;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.model.flight.FlightSorter;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.RecentsManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.utils.Connectivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseFlightSearchActivity extends BaseActivity {

    public static final String TAG = "BaseFlightSearchActivity";

    /**
     * These values are matched against the resultCode a picker passes to setResult, not against
     * the request code; FlightAutoSuggestActivity returns the last two.
     */
    public static final int RESULT_CODE_DATE         = 4756;
    public static final int RESULT_CODE_AUTOSUGGEST  = 4757;
    public static final int RESULT_CODE_PASSENGERS   = 4758;
    public static final int RESULT_CODE_RECENT_SEARCH = 4759;

    public FlightSearchParamsModel mParams   =   new FlightSearchParamsModel();
    public DLLoginHandler mDLLoginHandler;

    /**
     * The status becomes Pending when the routine runs, then Success, NoResults or Error once a
     * callback or the offline branch of newSearch sets it.
     */
    public RequestStatus mSearchStatus = RequestStatus.Initial;
    public FlightSearchRoutine mSearchRoutine;
    public SearchInitiator     mSearchInitiator = SearchInitiator.HOME;

    /**
     * A single instance serves every search, because newSearch reuses the routine it creates the
     * first time.
     */
    public IRoutineCallbacks<List<FlightTripModel>> searchCallbacks = new IRoutineCallbacks<List<FlightTripModel>>() {

        @Override
        public void onDeliveredResult(int status, List<FlightTripModel> entity) {

            // An empty list is reported as 0 results, while a round trip is always reported as 2
            // segments and a one-way trip as 1.
            ReportingManager.getInstance().updateWith("flight_num_of_results", entity.size());
            ReportingManager.getInstance().updateWith("flight_num_of_segments", mParams.isRoundTrip() ? 2 : 1);
            reportCheapest(FlightTrip.fromModelList(entity));
            DataTracker.searchFlights(
                    mSearchInitiator.equals(SearchInitiator.HOME) ? getString(R.string.track_event_search_flights_home) : getString(R.string.track_event_search_flights_results),
                    mSearchInitiator.equals(SearchInitiator.HOME) ? getString(R.string.screen_flight_search) : getString(R.string.screen_flight_results),
                    true,
                    mSearchInitiator.getTrackingTag());

            RecentsManager.getInstance().updateRecentSearches(mParams);
            saveRecents();

            // The holder is purged before anything is stored, so trips from an earlier search
            // never mix with these.
            mPendingRequest = false;
            FlightsDataHolder.getInstance().purge();

            // onNewSearchEnded runs before the new trips are stored, so a subclass receives the
            // trips through onFlightResultsReadyForDisplay, not by reading the holder in that
            // hook.
            if (entity.isEmpty()) {
                mSearchStatus = RequestStatus.NoResults;
                onNewSearchEnded(mSearchStatus);
            } else {
                mSearchStatus = RequestStatus.Success;
                onNewSearchEnded(mSearchStatus);

                FlightsDataHolder.getInstance().setOriginalSearchTrips(FlightTrip.fromModelList(entity), mParams.isRoundTrip());

                // The filtered trips are sorted by BEST_VALUE, with the round-trip comparator for
                // round trips and the departure-segment comparator for one-way searches.
                FlightsDataHolder.getInstance().runtimeSort(FlightsDataHolder.getInstance().getFilteredFlightTrips(),
                        "BEST_VALUE", true,
                        mParams.isRoundTrip() ? FlightSorter.FlightSort.roundTrip : FlightSorter.FlightSort.departureSegment);

                onFlightResultsReadyForDisplay(FlightsDataHolder.getInstance().getDynamicSearchTrips(), true);
            }
        }

        @Override
        public void onDeliveredError(Object entity) {
            trackError(entity, getString(R.string.screen_flight_results));
            mSearchStatus = RequestStatus.Error;

            // A connection error only ends the search and re-runs the connectivity check with its
            // flag set; it tracks no failed search and leaves mPendingRequest and
            // FlightsDataHolder as they are.
            if(entity instanceof NoConnectionError) {
                onNewSearchEnded(mSearchStatus);
                new Connectivity().isOnline(BaseFlightSearchActivity.this, true);
            } else {
                //track dynamic search failure
                DataTracker.searchFlights(
                        mSearchInitiator.equals(SearchInitiator.HOME) ? getString(R.string.track_event_search_flights_home) : getString(R.string.track_event_search_flights_results),
                        getString(R.string.screen_flight_results),
                        false,
                        mSearchInitiator.getTrackingTag());

                mPendingRequest = false;
                FlightsDataHolder.getInstance().purge();
                onNewSearchEnded(RequestStatus.Error);
                // Any error other than NoConnectionError must be an LMTRestError, or this cast
                // throws ClassCastException.
                final LMTRestError error = (LMTRestError) entity;
                SessionExpiredResolver resolver = new SessionExpiredResolver(BaseFlightSearchActivity.this, error);
                // The alert with the server's message appears only when resolve(true) returns
                // false.
                if (!resolver.resolve(true)) {
                    showAlertDialog(error.getSingleLocalizedMessage());
                }
            }
        }
    };

    /**
     * This returns the live instance, so changes a caller makes are carried into the next search.
     */
    @Nullable
    public FlightSearchParamsModel getParams_2() {
        return mParams;
    }

    public SearchInitiator getSearchInitiator() {
        return mSearchInitiator;
    }

    public void setSearchInitiator(SearchInitiator searchInitiator) {
        mSearchInitiator = searchInitiator;
    }

    /**
     * Callers set mParams first, because the post model is built from it at the start of this
     * method.
     */
    public void newSearch() {

        if (mSearchRoutine == null) {
            mSearchRoutine = new FlightSearchRoutine(getRoutineManager(), searchCallbacks, mParams.toPostModel());
        } else {
            mSearchRoutine.updateParams(mParams.toPostModel());
        }

        // prepareHotelInfo reads mParams.getTo() and the passengers without a null check, so both
        // must be set before a search starts.
        prepareHotelInfo();
        // The subclass hook runs before the connectivity check, so it is called even when the
        // search then ends straight away as offline.
        onNewSearch();
        mPendingRequest = true;

        if(new Connectivity().isOnline(this, true)) {
            mSearchStatus = RequestStatus.Pending;
            mSearchRoutine.run();
        } else {
            mSearchStatus = RequestStatus.Error;
            onNewSearchEnded(mSearchStatus);
        }


    }

    public final void prepareHotelInfo () {
        FlightsDataHolder.getInstance().clearHotelInfoMap();
        FlightsDataHolder.getInstance().updateHotelInfoWith("HotelSearchRegionId", mParams.getTo().getRegionId());
        FlightsDataHolder.getInstance().updateHotelInfoWith("RegionName", mParams.getTo().getDisplayText());
        HotelRoomPostModel hotelRoom = new HotelRoomPostModel();
        // Seniors count as adults and infants count as children; for example, 2 adults, 1 senior,
        // 1 child and 1 infant give 3 adults and 2 children.
        hotelRoom.setAdultNum(mParams.getPassengers().getAdults() + mParams.getPassengers().getSeniors());
        hotelRoom.setChildNum(mParams.getPassengers().getChildren() + mParams.getPassengers().getInfants());
        List<ChildAgePostModel> childAges = new ArrayList<>();
        // Child ages are set on the room only when the list is non-empty, so a room with children
        // but no ages leaves the room's default ages in place.
        if (Objects.listNotNullOrEmpty(mParams.getPassengers().getChildrenAges())) {
            for (Integer age : mParams.getPassengers().getChildrenAges()) {
                ChildAgePostModel model = new ChildAgePostModel();
                model.setAge(age);
                childAges.add(model);
            }
            hotelRoom.setChildAges(childAges);
        }
        FlightsDataHolder.getInstance().updateHotelInfoWith("HotelSearchOccupancy",hotelRoom);

        if(mParams != null && mParams.getPassengers() != null) {
            ReportingManager.getInstance().updateWith("flight_occupancy_for_hotel",
                    mParams.getPassengers().getOccupancyDeepLinkForHotels());
        }
    }

    public void onNewSearch() {
        /* stub */
    }

    public void onNewSearchEnded(RequestStatus status) {
        /* stub */
    }

    public void onFlightResultsReadyForDisplay(List<FlightTrip> trips, boolean isFreshData) {
        /* stub */
    }

    public abstract void updateUiParameterChange();

    /**
     * Mode 0 sets the origin and any other value sets the destination. On a round trip the same
     * airport is also written to the opposite end of segment 2, while a one-way search leaves the
     * segment-2 keys as they were.
     */
    public final void applyLocation(int mode, BaseLocationModel location) {
        ReportingManager manager = ReportingManager.getInstance();
        if (mode == 0) {
            mParams.setFrom(location);
            mParams.setFromDocId(location.getDocId());
            manager.updateWith("from_region_name", mParams.getFrom().getDisplayText());
            manager.updateWith("from_region_id", mParams.getFrom().getRegionId());
            manager.updateWith("from_airport_code", mParams.getFrom().getId());
            manager.updateWith("flight_departure_airport_seg_1", mParams.getFrom().getId());
            if (mParams.isRoundTrip()) {
                /*set to because for second seg
                  we arrive to where we initially depart from*/
                manager.updateWith("flight_arrival_airport_seg_2", mParams.getFrom().getId());
            }
        } else {
            mParams.setTo(location);
            mParams.setToDocId(location.getDocId());
            manager.updateWith("to_region_name", mParams.getTo().getDisplayText());
            manager.updateWith("to_region_id", mParams.getTo().getRegionId());
            manager.updateWith("to_airport_code", mParams.getTo().getId());
            manager.updateWith("flight_arrival_airport_seg_1", mParams.getTo().getId());
            if (mParams.isRoundTrip()) {
                /*set from because for second seg
                  we depart from where we initially arrive to*/
                manager.updateWith("flight_departure_airport_seg_2", mParams.getTo().getId());
            }
        }
    }

    public void onDateClicked() {
        /* stub */
    }


    public void onSearchClicked() {
        /* stub */
    }

    public void onAutoSuggestClicked(int mode) {
        /* stub */
    }

    public void onPassengersClicked() {
        /* stub */
    }

    public void onFlightClassSelectionClicked() {
        /* stub */
    }

    /**
     * A one-way time with no to date updates only the segment-1 date key.
     */
    public final void applyTime(BaseTimeModel time) {
        mParams.setTime(time);
        ReportingManager manager = ReportingManager.getInstance();
        manager.updateWith("flight_date_seg_1", mParams.getTime().getFromDate().getTimeInMillis());
        if (mParams.getTime().getToDate() != null) {
            manager.updateWith("flight_date_seg_2", mParams.getTime().getToDate().getTimeInMillis());
        }

    }

    public final void applyPassengers(FlightPassengersModel passengers) {
        mParams.setPassengers(passengers);
        ReportingManager manager = ReportingManager.getInstance();
        manager.updateWith("flight_adults", mParams.getPassengers().getAdults());
        manager.updateWith("flight_children", mParams.getPassengers().getChildren());
        manager.updateWith("flight_seniors", mParams.getPassengers().getSeniors());
        manager.updateWith("flight_infants", mParams.getPassengers().getInfants());
    }

    /**
     * This switches on resultCode; for the four codes below, data must be non-null. Any other
     * code, such as a cancel, skips the switch and only refreshes the UI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_CODE_AUTOSUGGEST:
                applyLocation(data.getIntExtra("DATE_SELECTION_MODE", 0), (BaseLocationModel) data.getParcelableExtra("MODEL"));
                break;
            case RESULT_CODE_PASSENGERS:
                applyPassengers((FlightPassengersModel) data.getParcelableExtra("MODEL"));
                break;
            case RESULT_CODE_DATE:
                applyTime((BaseTimeModel) data.getParcelableExtra("MODEL"));
                break;
            case RESULT_CODE_RECENT_SEARCH:
                // The whole parameter object is replaced without going through the apply methods,
                // so the ReportingManager keys are not refreshed for it before the search starts.
                mParams = data.getParcelableExtra("MODEL");
                onSearchClicked();
                break;
        }
        updateUiParameterChange();
    }

    /**
     * The routine writes the recents JSON to a file named c_recents.fl and is given null
     * callbacks, so nothing reports back when the write finishes.
     */
    public void saveRecents() {
        Pair<String, String> jsonPair = new Pair<>("c_recents.fl", RecentsManager.getInstance().getJsonRecents());
        SaveStringFileRoutine saveRecents = new SaveStringFileRoutine(mRoutineManager, null, jsonPair);
        saveRecents.run();
    }

    /**
     * Each trip is cloned so that sorting by PRICE does not reorder the caller's list, and the
     * first trip after the sort is reported as the cheapest price.
     */
    public final void reportCheapest(List<FlightTrip> trips) {
        if (Objects.listNotNullOrEmpty(trips)) {
            List<FlightTrip> copy = new ArrayList<>();
            for (FlightTrip trip : trips) {
                copy.add(trip.cloneEntity());
            }
            FlightSorter.runtimeSort(copy, "PRICE", mParams.isRoundTrip() ?
                    FlightSorter.FlightSort.roundTrip : FlightSorter.FlightSort.departureSegment);
            ReportingManager.getInstance().updateWith("flight_cheapest_price_presented", copy.get(0).getTotalPrice());
        }
    }

    /**
     * The check and reset work as in BaseFlightDetailsActivity, here on this screen's own mParams.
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
