/*
 * Builds and runs a flight search filter panel with collapsible sections for stops, maximum price,
 * airlines, flight times, trip and layover durations, airports, layover airports and service
 * class. initViewModel binds the views and, when mInitOnStartUp is set, calls init, which copies
 * the shared filter into mTempFlightsFilter and starts a display helper routine. That routine
 * delivers a FlightFilterHelper to filterHelperCallback, which fills every section through
 * updateViews. Each user change writes to mTempFlightsFilter and reruns FlightFilterRoutine over
 * the trips from FlightsDataHolder. The filtered list comes back to filterResultCallback, which
 * shows an "x/y flights" count and calls onDoneFiltering. trackFilter reports the chosen stops,
 * price cap and airlines.
 */
package com.renrovan.systems.ui.fragments.base;

import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.flight.FlightFilterFlightTimesModel;
import com.garvidor.lmtcore.model.flight.FlightFilterHelper;
import com.garvidor.lmtcore.model.flight.FlightFilterItemModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.flight.FlightsSearchFilterModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.flight.FlightFilterRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.routine.FlightFilterDisplayDataInitRoutine;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.flight.FlightDepartureArrivalSliderView;
import com.renrovan.systems.ui.views.flight.FlightFilterItemView;
import com.renrovan.systems.ui.views.flight.FlightMaxDurationSliderView;
import com.renrovan.systems.ui.views.flight.FlightSearchResultsFilterAdapter;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own listener for clicks, airline and layover list rows, flight time sliders,
 * duration sliders and airport or class item views, since it passes `this` to each of them when
 * building them. Every one of those callbacks ends in runFlightSearchFilterRoutine.
 */
public class BaseFlightFilterFragment extends BaseFragment implements
    View.OnClickListener,
    FlightSearchResultsFilterAdapter.IFlightFilterCallbacks,
    FlightDepartureArrivalSliderView.IFlightTimesSlider,
    FlightMaxDurationSliderView.IMaxDurationSlider,
    FlightFilterItemView.IFlightFilterItem {

    public final static String TAG = "TAG_FLIGHT_FILTER_FRAGMENT";

    public AppCompatTextView mFilterResult;
    public AppCompatTextView mClearFilter;

    public RelativeLayout mStopsContainer;
    public AppCompatTextView mNonStop;
    public AppCompatTextView mNonStopPrice;
    public AppCompatTextView mOneStop;
    public AppCompatTextView mOneStopPrice;
    public AppCompatTextView mTwoStop;
    public AppCompatTextView mTwoStopPrice;
    /**
     * Checkbox state for the three stop options, mirrored into mTempFlightsFilter on each toggle.
     * They start true; setStopsPrices can turn them false from the temp filter, and resetStops
     * turns them back to true.
     */
    public boolean isNonStop = true;
    public boolean isOneStop = true;
    public boolean isTwoStop = true;

    public RelativeLayout mMaxPriceContainer;
    public AppCompatSeekBar mMaxPriceSeekbar;
    public AppCompatTextView mMaxPriceAmount;
    /**
     * Last price picked on the seek bar, as minimum price plus progress; -1 means the bar has not
     * reported a change. trackFilter falls back to the helper's maximum price while it is -1.
     */
    public int mScrolledMaxPrice = -1;

    public RelativeLayout mAirlinesContainer;
    public RecyclerView mAirlinesRecyclerView;
    public AppCompatTextView mAirlinesReset;
    public AppCompatTextView mAirlinesShowAll;
    /**
     * When true, setAirlinesAdapter lists every airline instead of the first five and hides the
     * "show all" button.
     */
    public boolean mShowAllAirlinesInList;

    public LinearLayout mFlightTimesContainer;
    public LinearLayout mTripDurationContainer;
    public LinearLayout mTripLayoverContainer;

    public LinearLayout mAirportsContainer;
    public RecyclerView mLayoverAirportsRecyclerView;

    public LinearLayout mServiceClassContainer;

    /**
     * Both adapters are created on the first call to their set...Adapter method; later calls
     * refill the same adapter.
     */
    public FlightSearchResultsFilterAdapter mAirlinesAdapter;
    public FlightSearchResultsFilterAdapter mLayoverAirportsAdapter;

    public AppCompatTextView mStopsTitle;
    public AppCompatTextView mMaxPriceTitle;
    public AppCompatTextView mAirlinesTitle;
    public AppCompatTextView mFlightTimesTitle;
    public AppCompatTextView mMaxTripDurationTitle;
    public AppCompatTextView mMaxLayoverDurationTitle;
    public AppCompatTextView mAirportsTitle;
    public AppCompatTextView mLayoverAirportsTitle;
    public AppCompatTextView mServiceClassTitle;

    /**
     * STATE_FBF_DEPARTURE shows only the first flight segment's time slider, STATE_FBF_RETURN only
     * the last, and any other value shows every segment.
     */
    public int mRoundTripState;

    /**
     * Null until the display helper routine delivers its result. Most fill and reset methods
     * dereference it, so they can only run after filterHelperCallback has stored it.
     */
    public FlightFilterHelper mFilterHelper;

    /**
     * Read from the singleton when the fragment object is built, so it can still be null at that
     * point; init reads it again in that case.
     */
    public FlightsSearchFilterModel mFlightsFilter = FlightsDataHolder.getInstance()
        .getFlightsFilter();
    /**
     * Every change made in this class goes to this filter and not to mFlightsFilter. It is built
     * through cloneEntity, or as a new empty filter when there is no shared filter yet, and init
     * rebuilds it from mFlightsFilter.
     */
    public FlightsSearchFilterModel mTempFlightsFilter = mFlightsFilter != null ? mFlightsFilter
        .cloneEntity() : new FlightsSearchFilterModel();

    /**
     * Flag to hold instruction of when to initiate the fragment when it's first created. Setting to {@code true} means
     * to call the {@link #init()} method in {@link #initViewModel(View)};
     */
    public boolean mInitOnStartUp = true;

    /**
     * Kept so the routine that builds mFilterHelper stays referenced after it is started.
     */
    public FlightFilterDisplayDataInitRoutine mDisplayHelperRoutine;

    /**
     * Holds the view ids of the expanded sections. Only the presence of a key matters, since the
     * value is always true. The map belongs to the fragment object, so when the view is rebuilt,
     * initViewModel reopens the sections listed here.
     */
    public HashMap<Integer, Boolean> mExpandedStatesMap = new HashMap<>();

    /**
     * Receives the FlightFilterHelper built from the current trips and the round trip state.
     */
    public IRoutineCallbacks<FlightFilterHelper> filterHelperCallback = new IRoutineCallbacks<FlightFilterHelper>() {
        @Override
        public void onDeliveredResult(int routineId, FlightFilterHelper result) {
            mFilterHelper = result;
            // Listeners are set again because the error branch below can have removed three of
            // them; setting the same listener twice has no further effect.
            initClickListeners();
            updateViews();
        }

        // On error, mFilterHelper keeps its previous value and the sections are not filled; with no
        // helper at all, the taps that need one are switched off.
        @Override
        public void onDeliveredError(Object result) {
            if (mFilterHelper == null) {
                mClearFilter.setOnClickListener(null);
                mAirlinesReset.setOnClickListener(null);
                mAirlinesShowAll.setOnClickListener(null);
            }
        }
    };

    public FlightFilterRoutine mFlightFilterRoutine;

    /**
     * Null until the first filter result arrives; updateFilterResultsView then counts every trip
     * as shown.
     */
    public ArrayList<FlightTrip> mFilteredData;
    /**
     * Receives the trips that pass mTempFlightsFilter. An error is ignored, so the count shown
     * stays at its previous value.
     */
    public IRoutineCallbacks<ArrayList<FlightTrip>> filterResultCallback = new IRoutineCallbacks<ArrayList<FlightTrip>>() {
        @Override
        public void onDeliveredResult(int routineId, ArrayList<FlightTrip> result) {
            mFilteredData = result;
            updateFilterResultsView();
            onDoneFiltering();
        }
        @Override
        public void onDeliveredError(Object result) {
        }
    };

    /**
     * Reused list that holds the airline rows chosen by each setAirlinesAdapter call; on the first
     * call it is given to the new adapter as its data set.
     */
    public ArrayList<FlightFilterItemModel> tempDisplayList = new ArrayList<>();

    /**
     * Maps each airline title to the selection made since the last adapter refill.
     * setAirlinesAdapter copies these selections onto the rows it shows and then clears the map.
     */
    public HashMap<String, Boolean> tempAirlineMap = new HashMap<>();

    public BaseFlightFilterFragment() {
    }

    /**
     * Must be set before init, because the value is passed to both routines and decides which
     * flight time sliders initFlightTimesSeekBarViews builds.
     */
    public void setRoundTripState(int roundTripState) {
        mRoundTripState = roundTripState;
    }

    @Override
    public int getLayoutId() {
        // Returns no layout id here.
        return 0;
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Binds every section view. A container whose id is in mExpandedStatesMap is made visible; the
     * others keep the visibility from the layout, and onClick treats only GONE as collapsed. The
     * header titles are bound before init runs because initClickListeners needs all of them.
     */
    @Override
    public void initViewModel(View view) {
        //Stops container
        mStopsContainer = (RelativeLayout) view.findViewById(R.id.content_stops);
        if (mExpandedStatesMap.containsKey(mStopsContainer.getId())) {
            mStopsContainer.setVisibility(View.VISIBLE);
        }
        mNonStop = (AppCompatTextView) view.findViewById(R.id.stops_nonstop);
        mNonStopPrice = (AppCompatTextView) view.findViewById(R.id.stops_nonstop_price);
        mOneStop = (AppCompatTextView) view.findViewById(R.id.stops_onestop);
        mOneStopPrice = (AppCompatTextView) view.findViewById(R.id.stops_onestop_price);
        mTwoStop = (AppCompatTextView) view.findViewById(R.id.stops_twostop);
        mTwoStopPrice = (AppCompatTextView) view.findViewById(R.id.stops_twostop_price);

        mFilterResult = (AppCompatTextView) view.findViewById(R.id.flight_filter_result);
        mClearFilter = (AppCompatTextView) view.findViewById(R.id.flight_filter_clear);

        //Max price container
        mMaxPriceContainer = (RelativeLayout) view.findViewById(R.id.content_max_price);
        if (mExpandedStatesMap.containsKey(mMaxPriceContainer.getId())) {
            mMaxPriceContainer.setVisibility(View.VISIBLE);
        }
        mMaxPriceSeekbar = (AppCompatSeekBar) view.findViewById(R.id.max_price_seekbar);
        mMaxPriceAmount = (AppCompatTextView) view.findViewById(R.id.max_price_amount);

        //Airlines container
        mAirlinesContainer = (RelativeLayout) view.findViewById(R.id.content_airlines);
        if (mExpandedStatesMap.containsKey(mAirlinesContainer.getId())) {
            mAirlinesContainer.setVisibility(View.VISIBLE);
        }
        mAirlinesRecyclerView = (RecyclerView) view.findViewById(R.id.airlines_recycler_view);
        mAirlinesReset = (AppCompatTextView) view.findViewById(R.id.airlines_reset);
        mAirlinesShowAll = (AppCompatTextView) view.findViewById(R.id.airlines_show_all);

        //Departure - arrival - duration container
        mFlightTimesContainer = (LinearLayout) view.findViewById(R.id.content_times);
        if (mExpandedStatesMap.containsKey(mFlightTimesContainer.getId())) {
            mFlightTimesContainer.setVisibility(View.VISIBLE);
        }
        mTripDurationContainer = (LinearLayout) view.findViewById(R.id.content_max_trip_duration);
        if (mExpandedStatesMap.containsKey(mTripDurationContainer.getId())) {
            mTripDurationContainer.setVisibility(View.VISIBLE);
        }
        mTripLayoverContainer = (LinearLayout) view.findViewById(R.id.content_max_layover_duration);
        if (mExpandedStatesMap.containsKey(mTripLayoverContainer.getId())) {
            mTripLayoverContainer.setVisibility(View.VISIBLE);
        }

        //Airports and other container
        mAirportsContainer = (LinearLayout) view.findViewById(R.id.content_airports);
        if (mExpandedStatesMap.containsKey(mAirportsContainer.getId())) {
            mAirportsContainer.setVisibility(View.VISIBLE);
        }
        mLayoverAirportsRecyclerView = (RecyclerView) view.findViewById(R.id.layover_airports_recycler_view);
        if (mExpandedStatesMap.containsKey(mLayoverAirportsRecyclerView.getId())) {
            mLayoverAirportsRecyclerView.setVisibility(View.VISIBLE);
        }
        mServiceClassContainer = (LinearLayout) view.findViewById(R.id.content_service_class);
        if (mExpandedStatesMap.containsKey(mServiceClassContainer.getId())) {
            mServiceClassContainer.setVisibility(View.VISIBLE);
        }

        //Header titles for toggling display
        mStopsTitle = (AppCompatTextView) view.findViewById(R.id.title_stops);
        mMaxPriceTitle = (AppCompatTextView) view.findViewById(R.id.title_max_price);
        mAirlinesTitle = (AppCompatTextView) view.findViewById(R.id.title_airlines);
        mFlightTimesTitle = (AppCompatTextView) view.findViewById(R.id.title_flight_times);
        mMaxTripDurationTitle = (AppCompatTextView) view.findViewById(R.id.title_max_trip_duration);
        mMaxLayoverDurationTitle = (AppCompatTextView) view.findViewById(R.id.title_max_layover_duration);
        mAirportsTitle = (AppCompatTextView) view.findViewById(R.id.title_airports);
        mLayoverAirportsTitle = (AppCompatTextView) view.findViewById(R.id.title_layover_airports);
        mServiceClassTitle = (AppCompatTextView) view.findViewById(R.id.title_service_class);

        // With mInitOnStartUp false, the views are bound but no routine starts until something
        // calls init.
        if (mInitOnStartUp) {
            init();
        }
    }

    /**
     * Requires FlightsDataHolder to hold a filter by this point, because the clone is taken
     * without a null check. Rebuilding mTempFlightsFilter drops any edits made to the previous
     * copy. The flight time sliders are built right away from the trip data, while the other
     * sections wait for filterHelperCallback.
     */
    public void init() {
        if (mFlightsFilter == null) {
            mFlightsFilter = FlightsDataHolder.getInstance().getFlightsFilter();
        }
        mTempFlightsFilter = mFlightsFilter.cloneEntity();
        runFlightDisplayHelperRoutine();
        initClickListeners();
        initFlightTimesSeekBarViews();
    }

    /**
     * Every stop toggle, both buttons and all nine section titles go to the single onClick
     * dispatcher.
     */
    public void initClickListeners() {
        mNonStop.setOnClickListener(this);
        mOneStop.setOnClickListener(this);
        mTwoStop.setOnClickListener(this);
        mClearFilter.setOnClickListener(this);
        mAirlinesReset.setOnClickListener(this);
        mAirlinesShowAll.setOnClickListener(this);
        mStopsTitle.setOnClickListener(this);
        mMaxPriceTitle.setOnClickListener(this);
        mAirlinesTitle.setOnClickListener(this);
        mFlightTimesTitle.setOnClickListener(this);
        mMaxTripDurationTitle.setOnClickListener(this);
        mMaxLayoverDurationTitle.setOnClickListener(this);
        mAirportsTitle.setOnClickListener(this);
        mLayoverAirportsTitle.setOnClickListener(this);
        mServiceClassTitle.setOnClickListener(this);
    }

    /**
     * Uses the segments of the first trip as the template for all sliders. The container is
     * emptied first, so calling this again does not stack up sliders. Example: with three segments
     * and no round trip state, the container gets slider 0, divider, slider 1, divider, slider 2,
     * which is five children. STATE_FBF_DEPARTURE builds only slider 0. STATE_FBF_RETURN on a two
     * segment trip builds only slider 1.
     */
    public void initFlightTimesSeekBarViews() {
        if (Objects.listNotNullOrEmpty(getDataSet())) {
            if (mFlightTimesContainer.getChildCount() > 0) {
                mFlightTimesContainer.removeAllViews();
            }
            FlightTripModel trip = (FlightTripModel) getDataSet().get(0);
            if (mRoundTripState == Defines.STATE_FBF_DEPARTURE) {
                createFlightTimesSeekBarView(trip.getFlightSegments().get(0), 0);
            } else if (mRoundTripState == Defines.STATE_FBF_RETURN) {
                int lastValue = trip.getFlightSegments().size() - 1;
                createFlightTimesSeekBarView(trip.getFlightSegments().get(lastValue), lastValue);
            } else {
                for (int i = 0; i < trip.getFlightSegments().size(); i++) {
                    createFlightTimesSeekBarView(trip.getFlightSegments().get(i), i);
                    // A divider goes between two sliders but not after the last one.
                    if (i < trip.getFlightSegments().size() - 1) {
                        View divider = new View(getContext());
                        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                            .MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen
                            .separator_line_width));
                        divider.setBackgroundColor(Display.getColor(getContext(), R.color.colorLineSeparator));
                        int paddingMargin = getContext().getResources().getDimensionPixelSize(R.dimen.default_16);
                        // The same 16dp dimension is used for the top and bottom margins, and the
                        // height comes from separator_line_width.
                        dividerLayoutParams.setMargins(0, paddingMargin, 0, paddingMargin);
                        divider.setLayoutParams(dividerLayoutParams);
                        mFlightTimesContainer.addView(divider, mFlightTimesContainer.getChildCount());
                    }
                }
            }
        }
    }

    /**
     * count is the segment index. It becomes the slider's id and its key in mTimesMap, so
     * onFlightTimesMinMaxChanged can replace the entry for that segment. The titles use the
     * departure city of the first leg and the arrival city of the last leg, e.g. "CityA - CityC"
     * for legs CityA-CityB and CityB-CityC.
     */
    public void createFlightTimesSeekBarView(FlightSegmentModel sector, int count) {
        FlightDepartureArrivalSliderView flightTimesSeekBarView = new FlightDepartureArrivalSliderView(getContext(),
            count, this);
        RelativeLayout.LayoutParams flightTimesLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        flightTimesSeekBarView.setLayoutParams(flightTimesLayoutParams);
        String sectorText = sector.getFlightLegs().get(0).getDepartureAirport().getCity() + " " +
            "- " + sector.getFlightLegs().get(sector.getFlightLegs().size() - 1).getArrivalAirport
            ().getCity();
        flightTimesSeekBarView.getSectorTitle().setText(sectorText);
        String departureText = getString(R.string.str_departing_from) + " " + sector
            .getFlightLegs().get(0).getDepartureAirport().getCity();
        flightTimesSeekBarView.getDepartureTitle().setText(departureText);
        String arrivalText = getString(R.string.str_arriving_in) + " " + sector
            .getFlightLegs().get(sector.getFlightLegs().size() - 1).getArrivalAirport().getCity();
        flightTimesSeekBarView.getArrivalTitle().setText(arrivalText);

        // Stores the slider's starting times so mTimesMap holds one entry per segment before the
        // user moves anything. An entry with the same index is replaced, and no entry is removed
        // in this class.
        mTimesMap.put(count, flightTimesSeekBarView.getDepartureArrivalTimes());
        mFlightTimesContainer.addView(flightTimesSeekBarView, mFlightTimesContainer.getChildCount());
    }

    /**
     * The keys of the helper's trip duration map are segment indices. They are used both as slider
     * ids and to find the segment's cities in the first trip. TYPE_TRIP_DURATION marks a trip duration slider,
     * as handled in onMaxDurationChanged.
     */
    public void initMaxTripDurationSeekBarViews() {
        if (Objects.listNotNullOrEmpty(getDataSet())) {
            // Keys of the helper's duration map are segment indices, so each one also indexes the
            // first trip's segments for the title below.
            for (int count : mFilterHelper.getTripDurationMap().keySet()) {
                FlightMaxDurationSliderView flightDurationSliderView;
                // A saved limit in mTempFlightsFilter for this segment is passed so the slider
                // opens at that value; otherwise the slider is built with only the helper's range.
                if (mTempFlightsFilter.getMaxTripDurationInMinutes().containsKey(count)) {
                    flightDurationSliderView = new FlightMaxDurationSliderView(getContext(),
                        count,
                        mFilterHelper.getMinMaxDuration(count),
                        mTempFlightsFilter.getMaxTripDurationInMinutes(count),
                        FlightMaxDurationSliderView.TYPE_TRIP_DURATION,
                        this);
                } else {
                    flightDurationSliderView = new FlightMaxDurationSliderView(getContext(),
                        count,
                        mFilterHelper.getMinMaxDuration(count),
                        FlightMaxDurationSliderView.TYPE_TRIP_DURATION,
                        this);
                }

                RelativeLayout.LayoutParams durationCustomViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                flightDurationSliderView.setLayoutParams(durationCustomViewLayoutParams);

                // Assumes count is a valid index into the first trip's segments and that each
                // segment has at least one leg.
                String departureAirport = getDataSet().get(0)
                    .getFlightSegments().get(count).getFlightLegs()
                        .get(0).getDepartureAirport().getCity();
                String arrivalAirport = getDataSet().get(0)
                    .getFlightSegments().get(count).getFlightLegs()
                        .get(getDataSet().get(0).getFlightSegments().get(count)
                            .getFlightLegs().size() -1).getArrivalAirport().getCity();
                flightDurationSliderView.getSectorTitle().setText(departureAirport + " - " + arrivalAirport);
                mTripDurationContainer.addView(flightDurationSliderView,mTripDurationContainer.getChildCount());
            }
        }
    }

    /**
     * Same as the trip duration sliders, but TYPE_LAYOVER_DURATION sends the changes to the layover limits.
     */
    public void initMaxLayoverDurationSeekBarViews() {
        if (Objects.listNotNullOrEmpty(getDataSet())) {
            // Keys of the helper's layover map are segment indices, used as slider ids and for the
            // city lookup below.
            for (int count : mFilterHelper.getTripLayoverMap().keySet()) {
                FlightMaxDurationSliderView flightLayoverSliderView;
                // Restores a saved layover limit for this segment from mTempFlightsFilter when one
                // exists.
                if (mTempFlightsFilter.getMaxLayoverDurationInMinutes().containsKey(count)) {
                    flightLayoverSliderView = new FlightMaxDurationSliderView(getContext(),
                        count,
                        mFilterHelper.getMinMaxLayoverDuration(count),
                        mTempFlightsFilter.getMaxLayoverDurationInMinutes(count),
                        FlightMaxDurationSliderView.TYPE_LAYOVER_DURATION,
                        this);
                } else {
                    flightLayoverSliderView = new FlightMaxDurationSliderView(getContext(),
                        count,
                        mFilterHelper.getMinMaxLayoverDuration(count),
                        FlightMaxDurationSliderView.TYPE_LAYOVER_DURATION,
                        this);
                }

                RelativeLayout.LayoutParams durationCustomViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                flightLayoverSliderView.setLayoutParams(durationCustomViewLayoutParams);

                String departureAirport = getDataSet().get(0)
                    .getFlightSegments().get(count).getFlightLegs()
                        .get(0).getDepartureAirport().getCity();
                String arrivalAirport = getDataSet().get(0)
                    .getFlightSegments().get(count).getFlightLegs()
                        .get(getDataSet().get(0).getFlightSegments().get(count)
                            .getFlightLegs().size() -1).getArrivalAirport().getCity();
                flightLayoverSliderView.getSectorTitle().setText(departureAirport + " - " + arrivalAirport);
                mTripLayoverContainer.addView(flightLayoverSliderView,mTripLayoverContainer.getChildCount());
            }
        }
    }

    /**
     * Adds one header text for each key of the helper's airports map, then one item view for each
     * airport under it. Each item is the result of cloneEntity, so setting the selection below
     * does not go through the helper's own item. A selection saved in mTempFlightsFilter under the
     * airport's title replaces the item's own value; with no saved entry, the item keeps its
     * value.
     */
    public void initAirportViews() {
        if (Objects.mapNotNullOrEmpty(mFilterHelper.getAirports())) {
            for (String key : mFilterHelper.getAirports().keySet()) {
                AppCompatTextView headerTextView = new AppCompatTextView(getContext());
                // The Context-taking setTextAppearance is the form available before API 23; from
                // API 23 the single argument form is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    headerTextView.setTextAppearance(getContext(), R.style.AppTheme_TextStyleMedium);
                } else {
                    headerTextView.setTextAppearance(R.style.AppTheme_TextStyleMedium);
                }
                headerTextView.setTextColor(Display.getColor(getContext(), R.color.colorSecondaryText));
                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // getDimension returns a float in pixels, and the cast drops the fraction.
                headerParams.setMargins((int) getContext().getResources().getDimension(R.dimen.default_16), (int)
                    getContext().getResources().getDimension(R.dimen.default_12), 0, (int) getContext()
                    .getResources().getDimension(R.dimen.default_8));
                headerTextView.setLayoutParams(headerParams);
                headerTextView.setText(key);
                mAirportsContainer.addView(headerTextView, mAirportsContainer.getChildCount());
                ArrayList<FlightFilterItemModel> airportsListCopy = mFilterHelper.getAirports().get(key);
                for (int i = 0; i < airportsListCopy.size(); i++) {
                    FlightFilterItemView flightFilterItemView = new FlightFilterItemView(getContext());
                    flightFilterItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                    FlightFilterItemModel airportsCopy = airportsListCopy.get(i).cloneEntity();
                    if (mTempFlightsFilter.getAirports().get(airportsCopy.getTitleText()) != null) {
                        airportsCopy.setIsSelected(mTempFlightsFilter.getAirports().get(airportsCopy.getTitleText()));
                    }
                    flightFilterItemView.updateViews(airportsCopy, this, FlightFilterItemView.TYPE_AIRPORT);
                    mAirportsContainer.addView(flightFilterItemView, mAirportsContainer.getChildCount());
                }
            }
        }
    }

    /**
     * Builds one item for each key of the helper's service class map. Its price comes from that
     * map and its currency from the helper. The selection comes from mTempFlightsFilter's class
     * map, and a class with no saved entry starts selected.
     */
    public void initServiceClassViews() {
        if (Objects.mapNotNullOrEmpty(mFilterHelper.getServiceClassMap())) {
            for (String key : mFilterHelper.getServiceClassMap().keySet()) {
                FlightFilterItemView flightFilterItemView = new FlightFilterItemView(getContext());
                flightFilterItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
                FlightFilterItemModel serviceClassCopy = new FlightFilterItemModel();
                if (mTempFlightsFilter.getClassMap().containsKey(key)) {
                    serviceClassCopy.setIsSelected(mTempFlightsFilter.getClassMap().get(key));
                } else {
                    serviceClassCopy.setIsSelected(true);
                }
                serviceClassCopy.setPrice(mFilterHelper.getServiceClassMap().get(key));
                serviceClassCopy.setTitleText(key);
                serviceClassCopy.setCurrency(mFilterHelper.getCurrency());
                flightFilterItemView.updateViews(serviceClassCopy, this, FlightFilterItemView.TYPE_SERVICE_CLASS);
                mServiceClassContainer.addView(flightFilterItemView, mServiceClassContainer.getChildCount());
            }
        }
    }

    /**
     * Finds the tapped view by equality against the bound fields. Stop rows toggle a filter, the
     * two airline buttons and the clear button change the filter, and section titles expand or
     * collapse their container. Expanding calls onGeneralExpandClick(false) first, then records
     * the id in mExpandedStatesMap; collapsing removes it. Only GONE counts as collapsed, so a
     * container that is INVISIBLE is hidden by the tap.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mNonStop)) {
            handleNonStopClick();
        } else if (v.equals(mOneStop)) {
            handleOneStopClick();
        } else if (v.equals(mTwoStop)) {
            handleTwoStopsClick();
        } else if (v.equals(mClearFilter)) {
            handleResetClick();
        } else if (v.equals(mAirlinesReset)) {
            // Clears the airline selections both in the filter and in the pending map, returns to
            // the five-row view, then refills the list from the helper before filtering again.
            mTempFlightsFilter.getAirlines().clear();
            mShowAllAirlinesInList = false;
            tempAirlineMap.clear();
            setAirlinesAdapter();
            runFlightSearchFilterRoutine();
        } else if (v.equals(mAirlinesShowAll)) {
            // The list is refilled with every airline, and pending selections in tempAirlineMap
            // are applied to the new rows.
            mShowAllAirlinesInList = true;
            setAirlinesAdapter();
            runFlightSearchFilterRoutine();
        } else if (v.equals(mStopsTitle)) {
            if (mStopsContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mStopsContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mStopsContainer.getId(), true);
            } else {
                mStopsContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mStopsContainer.getId());
            }
        } else if (v.equals(mMaxPriceTitle)) {
            if (mMaxPriceContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mMaxPriceContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mMaxPriceContainer.getId(), true);
            } else {
                mMaxPriceContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mMaxPriceContainer.getId());
            }
        } else if (v.equals(mAirlinesTitle)) {
            if (mAirlinesContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mAirlinesContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mAirlinesContainer.getId(), true);
            } else {
                mAirlinesContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mAirlinesContainer.getId());
            }
        } else if (v.equals(mFlightTimesTitle)) {
            if (mFlightTimesContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mFlightTimesContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mFlightTimesContainer.getId(), true);
            } else {
                mFlightTimesContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mFlightTimesContainer.getId());
            }
        } else if (v.equals(mMaxTripDurationTitle)) {
            if (mTripDurationContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mTripDurationContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mTripDurationContainer.getId(), true);
            } else {
                mTripDurationContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mTripDurationContainer.getId());
            }
        } else if (v.equals(mMaxLayoverDurationTitle)) {
            if (mTripLayoverContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mTripLayoverContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mTripLayoverContainer.getId(), true);
            } else {
                mTripLayoverContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mTripLayoverContainer.getId());
            }
        } else if (v.equals(mAirportsTitle)) {
            if (mAirportsContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mAirportsContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mAirportsContainer.getId(), true);
            } else {
                mAirportsContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mAirportsContainer.getId());
            }
        } else if (v.equals(mLayoverAirportsTitle)) {
            if (mLayoverAirportsRecyclerView.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mLayoverAirportsRecyclerView.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mLayoverAirportsRecyclerView.getId(), true);
            } else {
                mLayoverAirportsRecyclerView.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mLayoverAirportsRecyclerView.getId());
            }
        } else if (v.equals(mServiceClassTitle)) {
            if (mServiceClassContainer.getVisibility() == View.GONE) {
                onGeneralExpandClick(false);
                mServiceClassContainer.setVisibility(View.VISIBLE);
                mExpandedStatesMap.put(mServiceClassContainer.getId(), true);
            } else {
                mServiceClassContainer.setVisibility(View.GONE);
                mExpandedStatesMap.remove(mServiceClassContainer.getId());
            }
        }
    }

    /**
     * Flips the flag, swaps the checkbox icon to match, copies the flag into mTempFlightsFilter
     * and filters again. handleNonStopClick and handleOneStopClick follow the same steps.
     */
    public void handleTwoStopsClick() {
        if (isTwoStop) {
            isTwoStop = false;
            mTwoStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R.drawable
                .flight_checkbox_off), null, null, null);
        } else {
            isTwoStop = true;
            mTwoStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R.drawable
                .flight_checkbox_on), null, null, null);
        }

        mTempFlightsFilter.setIsTwoStop(isTwoStop);
        runFlightSearchFilterRoutine();
    }

    /**
     * Called with false just before any section expands; it does nothing here.
     */
    public void onGeneralExpandClick(boolean newState) {
        //nothing to do here
    }

    /**
     * position indexes the adapter's current rows. The selection is kept by title in
     * tempAirlineMap, so the next setAirlinesAdapter call can reapply it to rebuilt rows. The
     * whole row list shown is then stored as the filter's airlines, so with five rows shown the
     * filter holds those five.
     */
    @Override
    public void onAirlineSelectionChange(int position) {
        tempAirlineMap.put(mAirlinesAdapter.getDataSet().get(position).getTitleText(),
            mAirlinesAdapter.getDataSet().get(position).isIsSelected());

        mTempFlightsFilter.setAirlines(mAirlinesAdapter.getDataSet());
        mAirlinesAdapter.notifyItemChanged(position);
        runFlightSearchFilterRoutine();
    }

    @Override
    public void onFlightTimesMinMaxChanged(FlightFilterFlightTimesModel flightTimesModel) {
        // Replaces the entry for the slider's segment index, then hands the whole map to the temp
        // filter, so limits for the other segments are kept.
        mTimesMap.put(flightTimesModel.getFlightSector(), flightTimesModel);
        mTempFlightsFilter.setTimesMap(mTimesMap);
        runFlightSearchFilterRoutine();
    }

    /**
     * sectorId is the segment index the slider was built with, and becomes the key of the stored
     * limit in minutes.
     */
    @Override
    public void onMaxDurationChanged(int type, int sectorId, int maxDuration) {
        // Any type other than these two changes nothing but still reruns the filter.
        if (type == FlightMaxDurationSliderView.TYPE_TRIP_DURATION) {
            mTempFlightsFilter.getMaxTripDurationInMinutes().put(sectorId, maxDuration);
        } else if (type == FlightMaxDurationSliderView.TYPE_LAYOVER_DURATION) {
            mTempFlightsFilter.getMaxLayoverDurationInMinutes().put(sectorId, maxDuration);
        }

        runFlightSearchFilterRoutine();
    }

    @Override
    public void onLayoverAirportSelectionChange(int position) {
        mLayoverAirportsAdapter.notifyItemChanged(position);
        mTempFlightsFilter.setLayoverAirport(mLayoverAirportsAdapter.getDataSet().get(position)
            .getTitleText(), mLayoverAirportsAdapter.getDataSet().get(position).isIsSelected());
        runFlightSearchFilterRoutine();
    }

    @Override
    public void onAirportSelectionChanged(String titleText, boolean isSelected) {
        mTempFlightsFilter.setAirport(titleText, isSelected);
        runFlightSearchFilterRoutine();
    }

    @Override
    public void onServiceClassSelectionChanged(String titleText, boolean isSelected) {
        mTempFlightsFilter.putClass(titleText, isSelected);
        runFlightSearchFilterRoutine();
    }

    /**
     * Replaces the temp filter with a new empty one before the sections are reset, so
     * setAirlinesAdapter falls back to the helper's airlines. setLayoverAirportsAdapter reloads
     * the helper's list and clears the layover selections. Each section's views are reset, then
     * one filter run covers everything. mScrolledMaxPrice is not set to -1 here; if the price bar
     * moves, setProgress fires onProgressChanged, which sets it to the helper maximum.
     */
    public void handleResetClick() {
        mTempFlightsFilter = new FlightsSearchFilterModel();
        tempAirlineMap.clear();
        resetStops();
        resetMaxPriceSeekBar();
        mShowAllAirlinesInList = false;
        mTempFlightsFilter.getAirlines().clear();
        setAirlinesAdapter();
        resetFlightTimesSeekBarViews();
        resetMaxTripDurationSeekBarViews();
        resetMaxLayoverDurationSeekBarViews();
        resetAirportViews();
        setLayoverAirportsAdapter();
        resetServiceClassViews();
        runFlightSearchFilterRoutine();
    }

    /**
     * Only FlightMaxDurationSliderView children are reset; any other child is skipped. The three
     * reset methods that follow work the same way over their own containers.
     */
    public void resetMaxLayoverDurationSeekBarViews() {
        if (mTripLayoverContainer != null && mTripLayoverContainer.getChildCount() > 0) {
            for (int i = 0; i < mTripLayoverContainer.getChildCount(); i++) {
                if (mTripLayoverContainer.getChildAt(i) instanceof FlightMaxDurationSliderView) {
                    ((FlightMaxDurationSliderView) mTripLayoverContainer.getChildAt(i)).resetViews();
                }
            }
        }
    }

    public void resetMaxTripDurationSeekBarViews() {
        if (mTripDurationContainer != null && mTripDurationContainer.getChildCount() > 0) {
            for (int i = 0; i < mTripDurationContainer.getChildCount(); i++) {
                if (mTripDurationContainer.getChildAt(i) instanceof FlightMaxDurationSliderView) {
                    ((FlightMaxDurationSliderView) mTripDurationContainer.getChildAt(i)).resetViews();
                }
            }
        }
    }

    /**
     * The container also holds header text views, which the instanceof check skips.
     */
    public void resetAirportViews() {
        if (mAirportsContainer != null && mAirportsContainer.getChildCount() > 0) {
            for (int i = 0; i < mAirportsContainer.getChildCount(); i++) {
                if (mAirportsContainer.getChildAt(i) instanceof FlightFilterItemView) {
                    ((FlightFilterItemView) mAirportsContainer.getChildAt(i)).resetViews();
                }
            }
        }
    }

    public void resetServiceClassViews() {
        if (mServiceClassContainer != null && mServiceClassContainer.getChildCount() > 0) {
            for (int i = 0; i < mServiceClassContainer.getChildCount(); i++) {
                if (mServiceClassContainer.getChildAt(i) instanceof FlightFilterItemView) {
                    ((FlightFilterItemView) mServiceClassContainer.getChildAt(i)).resetViews();
                }
            }
        }
    }

    /**
     * Skips the divider views that initFlightTimesSeekBarViews puts between sliders.
     */
    public void resetFlightTimesSeekBarViews() {
        if (mFlightTimesContainer != null && mFlightTimesContainer.getChildCount() > 0) {
            for (int i = 0; i < mFlightTimesContainer.getChildCount(); i++) {
                if (mFlightTimesContainer.getChildAt(i) instanceof FlightDepartureArrivalSliderView) {
                    ((FlightDepartureArrivalSliderView) mFlightTimesContainer.getChildAt(i)).resetViews();
                }
            }
        }
    }

    /**
     * Progress is measured from the minimum price, so max minus min puts the thumb at the far end.
     * Example: minimum 120 and maximum 500 give progress 380 and the label "<currency> 500".
     */
    public void resetMaxPriceSeekBar() {
        mMaxPriceSeekbar.setProgress(mFilterHelper.getMaxPrice() - mFilterHelper.getMinPrice());
        setSpannablePriceText(mMaxPriceAmount, mFilterHelper.getMaxPrice(), mFilterHelper.getCurrency());
    }

    /**
     * Only redraws options that are currently off. It does not write to mTempFlightsFilter, which
     * handleResetClick has already replaced.
     */
    public void resetStops() {
        if (!isNonStop) {
            isNonStop = true;
            mNonStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_on), null, null, null);
        }
        if (!isOneStop) {
            isOneStop = true;
            mOneStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_on), null, null, null);
        }
        if (!isTwoStop) {
            isTwoStop = true;
            mTwoStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_on), null, null, null);
        }
    }

    /**
     * The seek bar starts at 0, so the range is max minus min and the price is min plus progress.
     * Example: minimum 120, maximum 500, thumb at 200 gives 320. The label follows every move, but
     * the filter only reruns when the touch ends.
     */
    public void initMaxPriceSeekBar() {
        mMaxPriceSeekbar.setMax(mFilterHelper.getMaxPrice() - mFilterHelper.getMinPrice());
        mMaxPriceSeekbar.setProgress(mFilterHelper.getMaxPrice() - mFilterHelper.getMinPrice());
        setSpannablePriceText(mMaxPriceAmount, mFilterHelper.getMaxPrice(), mFilterHelper.getCurrency());
        mMaxPriceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mScrolledMaxPrice = mFilterHelper.getMinPrice() + progress;
                refreshMaxPriceAmount(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Skips the run when the bar has not reported any progress since mScrolledMaxPrice
                // was last -1.
                if (mScrolledMaxPrice != -1) {
                    mTempFlightsFilter.setMaxPrice(mScrolledMaxPrice);
                    runFlightSearchFilterRoutine();
                }
            }
        });
        // -1 in the temp filter means no saved cap. The listener is already attached here, so
        // restoring the saved position fires onProgressChanged and sets mScrolledMaxPrice to the
        // saved price, if the progress changes.
        if (mTempFlightsFilter.getMaxPrice() != -1) {
            setSpannablePriceText(mMaxPriceAmount, mTempFlightsFilter.getMaxPrice(), mFilterHelper.getCurrency());
            mMaxPriceSeekbar.setProgress(mTempFlightsFilter.getMaxPrice() - mFilterHelper.getMinPrice());
        }
    }

    /**
     * Shows the price for a raw progress value, e.g. minimum 120 and progress 80 show 200.
     */
    public final void refreshMaxPriceAmount(int progress) {
        int maxPrice = mFilterHelper.getMinPrice() + progress;
        setSpannablePriceText(mMaxPriceAmount, maxPrice, mFilterHelper.getCurrency());
    }

    /**
     * Does nothing in this class.
     */
    public void applyFilter() {
    }

    /**
     * Shows "filtered/total" followed by the flights plural chosen by the filtered count. Example:
     * 12 of 40 trips give "12/40" with the plural form for 12. With no result yet it shows
     * "40/40". A count of 0 switches the text to the error colour.
     */
    public void updateFilterResultsView() {
        StringBuilder sb = new StringBuilder();
        int filteredTripSize = mFilteredData == null ? getDataSet().size() : mFilteredData.size();
        sb.append(filteredTripSize).append("/").append(getDataSet().size()).append(" ").append
            (getResources().getQuantityString(R.plurals.plural_flights, mFilteredData == null ? getDataSet().size() :
                mFilteredData.size()));
        if (filteredTripSize == 0) {
            mFilterResult.setTextColor(Display.getColor(getContext(), R.color.colorError));
        } else {
            mFilterResult.setTextColor(Display.getColor(getContext(), R.color.colorText));
        }
        mFilterResult.setText(sb.toString());
    }

    /**
     * Shows at most five airlines unless mShowAllAirlinesInList is set. The "show all" label
     * always carries the full count. The button is shown for more than five airlines while
     * collapsed and made invisible in show-all mode; otherwise its visibility is left as it was.
     * After choosing the rows, pending selections from tempAirlineMap are applied and the map is
     * cleared.
     */
    public void setAirlinesAdapter() {
        int totalAirlinesAvailable = mFilterHelper.getAirlinesCopy().size();
        int maxAirlinesToShow;
        if (totalAirlinesAvailable > 5) {
            maxAirlinesToShow = 5;
        } else {
            maxAirlinesToShow = totalAirlinesAvailable;
        }

        String showAllText = String.format(getContext().getResources().getString(R.string.str_show_all_x_airlines),
            totalAirlinesAvailable);
        mAirlinesShowAll.setText(showAllText);

        if (totalAirlinesAvailable > 5 && !mShowAllAirlinesInList) {
            mAirlinesShowAll.setVisibility(View.VISIBLE);
        } else if (mShowAllAirlinesInList) {
            mAirlinesShowAll.setVisibility(View.INVISIBLE);
        }

        ArrayList<FlightFilterItemModel> displayList;
        // Selections already in the temp filter win in the collapsed view. In show-all mode they
        // are used only if they cover every airline. Example: 8 airlines with 5 stored in the
        // filter fall through to the helper's full copy of 8. The rows then get their state from
        // tempAirlineMap, not from the filter.
        if ((Objects.listNotNullOrEmpty(mTempFlightsFilter.getAirlines())) && !mShowAllAirlinesInList) {
            displayList = mTempFlightsFilter.getAirlines(maxAirlinesToShow);
        } else if ((Objects.listNotNullOrEmpty(mTempFlightsFilter.getAirlines()))
            && mShowAllAirlinesInList && (mTempFlightsFilter.getAirlines().size() == totalAirlinesAvailable)) {
            displayList = mTempFlightsFilter.getAirlines();
        } else if (mShowAllAirlinesInList) {
            displayList = mFilterHelper.getAirlinesCopy();
        } else {
            displayList = mFilterHelper.getAirlinesCopy(maxAirlinesToShow);
        }

        tempDisplayList.clear();
        tempDisplayList.addAll(displayList);

        if (Objects.mapNotNullOrEmpty(tempAirlineMap)) {
            for (final FlightFilterItemModel currentFilterModel : tempDisplayList) {
                // Looks up the trimmed title, while onAirlineSelectionChange stores titles as they
                // are.
                if (tempAirlineMap.containsKey(currentFilterModel.getTitleText().trim())) {
                    currentFilterModel.setIsSelected(tempAirlineMap.get(currentFilterModel.getTitleText().trim()));
                }
            }
        }

        // The first call creates the adapter and sets up the list; later calls replace the rows in
        // place and refresh the whole list.
        if (mAirlinesAdapter == null) {
            mAirlinesAdapter = new FlightSearchResultsFilterAdapter(tempDisplayList, FlightSearchResultsFilterAdapter.TYPE_AIRLINE, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
            mAirlinesRecyclerView.setLayoutManager(layoutManager);
            mAirlinesRecyclerView.setHasFixedSize(true);
            mAirlinesRecyclerView.setNestedScrollingEnabled(false);
            mAirlinesRecyclerView.setAdapter(mAirlinesAdapter);
        } else {
            mAirlinesAdapter.getDataSet().clear();
            mAirlinesAdapter.getDataSet().addAll(tempDisplayList);
            mAirlinesAdapter.notifyDataSetChanged();
        }
        tempAirlineMap.clear();
    }


    /**
     * The first call builds the rows from the helper's copy and applies saved selections by title.
     * Every later call reloads the helper's rows and clears the saved layover selections, so a
     * second call works as a reset; it runs again only from handleResetClick.
     */
    public void setLayoverAirportsAdapter() {
        if (mLayoverAirportsAdapter == null) {
            ArrayList<FlightFilterItemModel> layoverAirportsInitList = mFilterHelper.getLayoverAirportsCopy();
            if (Objects.mapNotNullOrEmpty(mTempFlightsFilter.getLayoverAirports())) {
                for (FlightFilterItemModel filterModel : layoverAirportsInitList) {
                    if (mTempFlightsFilter.getLayoverAirports().containsKey(filterModel.getTitleText())) {
                        filterModel.setIsSelected(mTempFlightsFilter.getLayoverAirports().get(filterModel.getTitleText
                            ()));
                    }
                }
            }
            mLayoverAirportsAdapter = new FlightSearchResultsFilterAdapter(layoverAirportsInitList, FlightSearchResultsFilterAdapter.TYPE_LAYOVER_AIRPORT, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
            mLayoverAirportsRecyclerView.setLayoutManager(layoutManager);
            mLayoverAirportsRecyclerView.setHasFixedSize(true);
            mLayoverAirportsRecyclerView.setNestedScrollingEnabled(false);
            mLayoverAirportsRecyclerView.setAdapter(mLayoverAirportsAdapter);
        } else {
            mLayoverAirportsAdapter.getDataSet().clear();
            mLayoverAirportsAdapter.getDataSet().addAll(mFilterHelper.getLayoverAirportsCopy());
            mLayoverAirportsAdapter.notifyDataSetChanged();
            mTempFlightsFilter.getLayoverAirports().clear();
        }
    }

    /**
     * Requires the host activity to be a BaseActivity, which supplies the routine manager both
     * routines need.
     */
    public BaseActivity getBaseFlightSearchActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Reads the trip list from FlightsDataHolder on each call, so the slider titles, the result
     * count and each filter run all use the list held at that moment.
     */
    public ArrayList<FlightTrip> getDataSet() {
        return (ArrayList) FlightsDataHolder.getInstance().getDynamicSearchTrips();
    }

    /**
     * Writes "currency amount" with the currency code and the space after it in the smaller size.
     * The amount is rounded with Math.round, so 249.5 shows as 250. Example: "EUR 250" puts the
     * span over characters 0 to 4.
     */
    public void setSpannablePriceText(AppCompatTextView textView, float amount, String currency) {
        SpannableString priceText = new SpannableString(currency + " " + Math.round(amount));
        int sizeInPixels = textView.getContext().getResources().getDimensionPixelSize(R.dimen.small);
        priceText.setSpan(new AbsoluteSizeSpan(sizeInPixels), 0, currency.length() + 1, Spanned
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(priceText);
    }

    /**
     * The helper is built from the current trips and mRoundTripState, and its result comes back
     * through filterHelperCallback.
     */
    public void runFlightDisplayHelperRoutine() {
        mDisplayHelperRoutine = new FlightFilterDisplayDataInitRoutine(getBaseFlightSearchActivity().getRoutineManager(),
            filterHelperCallback, getDataSet(), mRoundTripState);
        mDisplayHelperRoutine.run();
    }

    /**
     * Fills every section from mFilterHelper. The count is shown first, which may show all trips
     * if no filter result has arrived yet. The filter run comes last, so the count is updated once
     * all saved selections are back in the views.
     */
    public void updateViews() {
        updateFilterResultsView();
        setStopsPrices();
        initMaxPriceSeekBar();
        setAirlinesAdapter();
        initMaxTripDurationSeekBarViews();
        initMaxLayoverDurationSeekBarViews();
        initAirportViews();
        setLayoverAirportsAdapter();
        initServiceClassViews();
        runFlightSearchFilterRoutine();
    }

    /**
     * A stop price of -1 from the helper means no trip has that number of stops, and the price
     * shows " - ". A checkbox is only switched off when the temp filter excludes that option;
     * nothing here switches one back on.
     */
    public void setStopsPrices() {
        if (mFilterHelper.getStopPrice("nonstop") != -1) {
            setSpannablePriceText(mNonStopPrice, mFilterHelper.getStopPrice("nonstop"),
                mFilterHelper.getCurrency());
        } else {
            mNonStopPrice.setText(" - ");
        }
        if (!mTempFlightsFilter.isNonStop()) {
            mNonStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_off), null, null, null);
            isNonStop = false;
        }

        if (mFilterHelper.getStopPrice("onestop") != -1) {
            setSpannablePriceText(mOneStopPrice, mFilterHelper.getStopPrice("onestop"),
                mFilterHelper.getCurrency());
        } else {
            mOneStopPrice.setText(" - ");
        }
        if (!mTempFlightsFilter.isOneStop()) {
            mOneStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_off), null, null, null);
            isOneStop = false;
        }

        if (mFilterHelper.getStopPrice("twostop") != -1) {
            setSpannablePriceText(mTwoStopPrice, mFilterHelper.getStopPrice("twostop"),
                mFilterHelper.getCurrency());
        } else {
            mTwoStopPrice.setText(" - ");
        }
        if (!mTempFlightsFilter.isTwoStop()) {
            mTwoStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_off), null, null, null);
            isTwoStop = false;
        }
    }

    /**
     * Same toggle-and-filter steps as handleTwoStopsClick, for the non-stop option.
     */
    public void handleNonStopClick() {
        if (isNonStop) {
            isNonStop = false;
            mNonStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_off), null, null, null);
        } else {
            isNonStop = true;
            mNonStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_on), null, null, null);
        }

        mTempFlightsFilter.setIsNonStop(isNonStop);
        runFlightSearchFilterRoutine();
    }

    /**
     * Same toggle-and-filter steps for the one-stop option.
     */
    public void handleOneStopClick() {
        if (isOneStop) {
            isOneStop = false;
            mOneStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_off), null, null, null);
        } else {
            isOneStop = true;
            mOneStop.setCompoundDrawablesWithIntrinsicBounds(new Display().getDrawable(getContext(), R
                .drawable.flight_checkbox_on), null, null, null);
        }

        mTempFlightsFilter.setIsOneStop(isOneStop);
        runFlightSearchFilterRoutine();
    }

    /**
     * The input list holds, in order, the temp filter, the current trips and the helper. A new
     * routine is built on every change, and its result goes to filterResultCallback.
     */
    public void runFlightSearchFilterRoutine() {
        ArrayList<Object> inputParams = new ArrayList<>();
        inputParams.add(mTempFlightsFilter);
        inputParams.add(getDataSet());
        inputParams.add(mFilterHelper);
        mFlightFilterRoutine = new FlightFilterRoutine(getBaseFlightSearchActivity().getRoutineManager(),
            filterResultCallback, inputParams, mRoundTripState);
        mFlightFilterRoutine.run();
    }

    /**
     * Called after each filter result has been shown; it does nothing here.
     */
    public void onDoneFiltering() {
    }

    /**
     * Builds a comma list of the chosen stop counts. With all three chosen it gives "0,1,2". With
     * non-stop and one-stop chosen, "0,1," is trimmed to "0,1". With none chosen it gives an empty
     * string.
     */
    public String getSelectedStops() {
        String result = "";
        if (isNonStop) {
            result += "0,";
        }
        if (isOneStop) {
            result += "1,";
        }
        if (isTwoStop) {
            result += "2";
        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Keyed by each airline's sub title. The helper gives every airline its default state, and
     * rows stored in the temp filter override those with the same key. HashMap iteration order is
     * not fixed, so the order of codes in the result is not fixed either.
     */
    public String getSelectedAirlines() {
        HashMap<String, Boolean> airlinesList = new HashMap<>();
        // airlines from the filter helper first
        for (FlightFilterItemModel model : mFilterHelper.getAirlinesCopy()) {
            airlinesList.put(model.getSubTitleText(), model.isIsSelected());
        }

        // then the selections held in the temporary filter override them
        if (Objects.listNotNullOrEmpty(mTempFlightsFilter.getAirlines())) {
            for (FlightFilterItemModel model : mTempFlightsFilter.getAirlines()) {
                airlinesList.put(model.getSubTitleText(), model.isIsSelected());
            }
        }

        String result = "";
        for (String airlineCode : airlinesList.keySet()) {
            // Only airlines marked selected are listed, e.g. two selected codes out of three give
            // "A,B" in either order.
            if (airlinesList.get(airlineCode)) {
                result += airlineCode + ",";
            }
        }

        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Maps each segment index to its slider's departure and arrival limits.
     * createFlightTimesSeekBarView fills it and onFlightTimesMinMaxChanged updates it, and the
     * whole map is set on the temp filter.
     */
    public HashMap<Integer, FlightFilterFlightTimesModel> mTimesMap = new HashMap<>();

    /**
     * Pushes the stop list, the price cap and the airline list into ReportingManager, then sends
     * the filter event. The price uses the helper maximum when the bar has not reported a change.
     */
    public void trackFilter() {
        ReportingManager dtMgr = ReportingManager.getInstance();
        dtMgr.updateWith("stops", getSelectedStops());
        dtMgr.updateWith("price_max", (mScrolledMaxPrice == -1) ? mFilterHelper
            .getMaxPrice() : mScrolledMaxPrice);
        dtMgr.updateWith("airlines", getSelectedAirlines());
        DataTracker.filterFlights(LMTApplication.getContext().getString(R.string.track_event_filter_flights),
            LMTApplication.getContext().getString(R.string.screen_flight_filter));
    }

    /**
     * Does nothing in this class.
     */
    public void setParameters(FlightSearchParamsModel flightSearchParamsModel) {
    }

}
