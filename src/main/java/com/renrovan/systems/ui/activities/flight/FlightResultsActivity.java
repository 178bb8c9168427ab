/*
 * Shows the results of a flight search in a list, either as whole round trips or flight by flight,
 * where a departure list leads to the return flights for the chosen departure. onPreCreate takes
 * the search parameters from the intent or from a deep link, and initViewModel binds the views and
 * starts the search unless a partner login step will start it later. The search lifecycle
 * callbacks switch between the loader, the list, the filter bar and the no-results view. All trip
 * lists live in the shared FlightsDataHolder singleton, and viewMode decides which of them the
 * adapter shows and how they are sorted. Back from a return list goes to the departure list;
 * otherwise the holder is purged before leaving.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.enums.RequestStatus;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.FlightDLHelper;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.model.enums.SearchInitiator;
import com.renrovan.systems.model.flight.FlightSorter;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.interfaces.flight.IFlightSearchCallbacks;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.views.common.CalendarRecyclerView;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.ui.views.flight.FlightSearchContentView;
import com.renrovan.systems.ui.views.flight.FlightSearchItemAnimator;
import com.renrovan.systems.ui.views.flight.FlightSearchResultsRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Display results of the flight search.
 */
public class FlightResultsActivity extends BaseFlightSearchActivity implements IFlightSearchCallbacks {

    public static final String TAG = "FlightResultsActivity";

    /**
     * Indicates if /onCreate flow should continue, used if using certain deep links.
     */
    public boolean mRunFlowOnCreate = true;
    public RecyclerView recyclerView;
    public FlightSearchResultsRecyclerAdapter resultsAdapter;
    public View filterBar;
    public View noResultsView;
    /**
     * Created only by handlePartnerSolution, when a valid deep link arrives and the user is not
     * logged in; its callbacks start the search flow instead of initViewModel.
     */
    public PartnerSolutionHandler mPartnerSolutionHandler;
    /**
     * The search parameter form that the toolbar search icon fades in and out, inside
     * contentFrame.
     */
    public FlightSearchContentView contentView;
    public View roundTripBar;
    public AppCompatTextView roundTripStateText;
    public AppCompatTextView roundTripActionText;
    /**
     * Found in initToolbar, so it stays null until the search flow has started; callers check for
     * null.
     */
    public View searchImage;
    public FrameLayout contentFrame;
    /**
     * Looked up lazily on the first onNewSearch and reused for later searches.
     */
    public View loaderLayout;
    /**
     * Its drawable is started as an Animatable while a search runs and stopped when the search
     * ends or the connection drops.
     */
    public AppCompatImageView loaderImage;
    // Defines.STATE_ROUNDTRIP, STATE_FBF_DEPARTURE or STATE_FBF_RETURN
    public int viewMode = Objects
            .firstNonNull(ClientConfigurationManager.getInstance()
                            .getABReferral("FlightResult"),
                    Defines.STATE_ROUNDTRIP);

    /**
     * Returns the layout that every findViewById call in this activity relies on.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_results;
    }

    /**
     * Runs after onPreCreate, so mParams is set and mRunFlowOnCreate already reflects any deep
     * link outcome. referenceViews must come first because initRecyclerView uses the recyclerView
     * field it assigns.
     */
    @Override
    public void initViewModel() {
        referenceViews();
        initRecyclerView();
        if (mRunFlowOnCreate) {
            startSearchFlow();
        }
        // Not null only after a not-logged-in deep link; resolving it ends in onSuccess or
        // onError, and both start the search flow that was skipped above.
        if (mPartnerSolutionHandler != null) {
            mPartnerSolutionHandler.resolve();
        }
        trackScreenName(getString(R.string.screen_flight_results));
    }

    /**
     * Handles a deep link delivered to a running instance the same way onPreCreate does, but the
     * parameters are replaced and the search is rerun right away. An invalid link finishes the
     * activity, and a non-deep-link intent is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DeepLinkFactory.isDeepLink(intent)) {
            FlightDLHelper mDeepLinkHelper = (FlightDLHelper) DeepLinkFactory.deepLink(intent);
            if (mDeepLinkHelper != null && mDeepLinkHelper.isValid()) {
                mParams = mParams.fromPostModel(mDeepLinkHelper.getPostModel());
                handlePartnerSolution(mDeepLinkHelper);
                // Tracking is read from mParams, so it must follow the parameter update above.
                trackAdditionalSearchBasedParameters();
                // handlePartnerSolution may have just cleared this flag, in which case the partner
                // handler starts the flow instead.
                if (mRunFlowOnCreate) {
                    startSearchFlow();
                }
                if (mPartnerSolutionHandler != null) {
                    mPartnerSolutionHandler.resolve();
                }
            } else {
                handleFinish();
            }
        }
    }

    /**
     * Resolves mParams before the views are built. A deep link supplies a post model and login
     * settings, a plain intent must carry the parameters under the "MODEL" extra, and anything
     * else finishes the activity.
     */
    @Override
    public void onPreCreate() {
        super.onPreCreate();
        if (isDeepLink()) {
            FlightDLHelper mDeepLinkHelper = (FlightDLHelper) DeepLinkFactory.deepLink(getIntent());
            if (mDeepLinkHelper == null || !mDeepLinkHelper.isValid()) {
                // Keeps initViewModel from searching for a link that failed validation.
                mRunFlowOnCreate = false;
                handleFinish();
            } else { // valid deep link
                // Kept so onResume can show the login the link asks for and run the search once
                // the login allows the action.
                mDLLoginHandler = new DLLoginHandler();
                mDLLoginHandler.setDeepLinkShowLogin(mDeepLinkHelper.showLogin());
                mDLLoginHandler.setMode(mDeepLinkHelper.getLoginViewState());
                mParams = mParams.fromPostModel(mDeepLinkHelper.getPostModel());
                handlePartnerSolution(mDeepLinkHelper);
                trackAdditionalSearchBasedParameters();
            }
        } else if (getIntent() == null || getIntent().getExtras() == null) {
            handleFinish();
        } else {
            mParams = getIntent().getParcelableExtra("MODEL");
        }
    }

    /**
     * Runs on every return to the screen, including after the date, airport and passenger pickers,
     * so parameter changes made there are caught here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // update search parameters
        if (updateSearchParametersOnInvalidDates() && mRunFlowOnCreate) {
            onBackPressed();
        }
        // handle login flow if applicable
        if (mDLLoginHandler != null && mDLLoginHandler.showLogin()) {
            mDLLoginHandler.presentLogin(this);
        }
        // Each login-gated action runs once, because setActionPerformed is called before
        // searching. Without a search routine the flow has never started, so the whole flow is set
        // up; otherwise only a new search is needed.
        if (mDLLoginHandler != null && mDLLoginHandler.okToPerformAction()) {
            mDLLoginHandler.setActionPerformed();
            if (mSearchRoutine == null) {
                startSearchFlow();
            } else {
                newSearch();
            }
        }
    }

    /**
     * Called from initViewModel after referenceViews, which assigns recyclerView.
     */
    public final void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds 16 units of spacing around each item, in the direction VERTICAL_ALL selects.
        recyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(16,
                RecyclerViewSpaceItemDecoration.SpacePosition.VERTICAL_ALL));
        recyclerView.setHasFixedSize(false);

        // Disable the default change animations; a custom item animator is used instead.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setItemAnimator(new FlightSearchItemAnimator());
    }

    /**
     * Does nothing without both an action bar and a toolbar, and in that case searchImage stays
     * null.
     */
    public final void initToolbar() {
        if (getSupportActionBar() != null && mToolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolbarInfo();
            searchImage = mToolbar.findViewById(R.id.searchImage);
            searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the search form. A frame that is INVISIBLE, for example halfway
                    // through its own state, is left as it is.
                    if (contentFrame != null) {
                        if (contentFrame.getVisibility() == View.GONE) {
                            animateOnContentFrame();
                        } else if (contentFrame.getVisibility() == View.VISIBLE) {
                            animateOffContentFrame();
                        }
                    }
                }
            });
        }
    }

    /**
     * Set up the toolbar and filter bar, then start a new search.
     */
    public final void startSearchFlow() {
        // The filter bar must be bound before newSearch, because onNewSearch and onNewSearchEnded
        // use filterBar without a null check.
        initToolbar();
        initFilterBar();
        newSearch();
    }

    /**
     * Get param-based tracking information and add them into the ReportingManager.
     */
    public final void trackAdditionalSearchBasedParameters() {
        // The reporting keys are updated from the current mParams, so this runs again each time a
        // deep link replaces the parameters.
        ReportingManager mReporting = ReportingManager.getInstance();
        mReporting.updateWith("flight_seg_date_1",
                mParams.getTime().getFromDate().getTimeInMillis());
        // The return date is null for a one-way search, and then only the first segment date is
        // reported.
        if (mParams.getTime().getToDate() != null) {
            mReporting.updateWith("flight_seg_date_2",
                    mParams.getTime().getToDate().getTimeInMillis());
        }

        mReporting.updateWith("from_region_name", mParams.getFrom().getDisplayText());
        mReporting.updateWith("from_region_id", mParams.getFrom().getRegionId());
        mReporting.updateWith("from_airport_code", mParams.getFrom().getId());
        mReporting.updateWith("to_region_name", mParams.getTo().getDisplayText());
        mReporting.updateWith("to_region_id", mParams.getTo().getRegionId());
        mReporting.updateWith("to_airport_code", mParams.getTo().getId());

        mReporting.updateWith("flight_adults", mParams.getPassengers().getAdults());
        mReporting.updateWith("flight_children", mParams.getPassengers().getChildren());
        mReporting.updateWith("flight_seniors", mParams.getPassengers().getSeniors());
        mReporting.updateWith("flight_infants", mParams.getPassengers().getInfants());

        mReporting.updateWith("flight_results_view_mode", mParams.isRoundTrip()
                ? "roundtrip" : "flight-by-flight");
    }

    /**
     * Straight up reference to views.
     */
    public final void referenceViews() {
        // Must run before initRecyclerView and before any search callback, since both use the
        // fields bound here.
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        // In Android, setting even a null click listener makes the view clickable, so taps on the
        // open search form are consumed rather than passing through to the list beneath it.
        contentFrame.setOnClickListener(null);
        contentView = (FlightSearchContentView) findViewById(R.id.content);
        contentView.triggerUiUpdate();
        roundTripBar = findViewById(R.id.roundTripBar);
        roundTripStateText = (AppCompatTextView) findViewById(R.id.roundTripStateText);
        roundTripActionText = (AppCompatTextView) findViewById(R.id.roundTripActionText);
        // Reads mParams and viewMode, so mParams must already be set by onPreCreate.
        initRoundTripInfoBar();
        initAbBar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noResultsView = findViewById(R.id.noResultsView);
        View departureInfo = findViewById(R.id.selectedDeparture);
    }

    /**
     * Set the click behaviour of the round trip state bar action, which switches between the round trip and the
     * flight-by-flight modes.
     */
    public final void initAbBar() {
        roundTripActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler reads viewMode when it runs, not when it was registered, so it
                // always follows the current mode.
                FlightsDataHolder.getInstance().clearFilter();
                // STATE_ROUNDTRIP switches to flight-by-flight. STATE_FBF_DEPARTURE and
                // STATE_FBF_RETURN both go back to round trip.
                // The filter is cleared first so it does not carry over between modes.
                if (viewMode == Defines.STATE_ROUNDTRIP) {
                    startInitialFlightByFlightResults();
                    ReportingManager.getInstance().updateWith("flight_results_view_mode",
                            "flight-by-flight");
                } else {
                    startInsightOne();
                    ReportingManager.getInstance().updateWith("flight_results_view_mode",
                            "roundtrip");
                }
                // The switch is tracked once per click, whichever way the mode changed.
                DataTracker.switchFlightModes(getString(R.string.track_event_switch_mode_flights),
                        getString(R.string.screen_flight_results));
            }
        });
    }

    /**
     * Show the round trip state bar when flight-by-flight is available and set its texts for the current mode.
     */
    public final void initRoundTripInfoBar() {
        // One-way searches never show the bar. For a round trip without flight-by-flight data the
        // bar is left in whatever state it was in, and any other viewMode value only makes it
        // visible without changing its texts.
        if (!mParams.isRoundTrip()) {
            roundTripBar.setVisibility(View.GONE);
        } else if (FlightsDataHolder.getInstance().isFlightByFlightAvailable()) {
            roundTripBar.setVisibility(View.VISIBLE);
            // For example, while the return flights for a chosen departure are shown, viewMode is
            // STATE_FBF_RETURN, so the bar shows the return title and the flight-by-flight action
            // text.
            if (viewMode == Defines.STATE_ROUNDTRIP) {
                roundTripStateText.setText(getString(R.string.str_state_roundtrip_title));
                roundTripActionText.setText(getString(R.string.str_state_roundtrip_action));
            } else if (viewMode == Defines.STATE_FBF_DEPARTURE) {
                roundTripStateText.setText(getString(R.string.str_state_flight_by_flight_departure_title));
                roundTripActionText.setText(getString(R.string.str_state_flight_by_flight_action));
            } else if (viewMode == Defines.STATE_FBF_RETURN) {
                roundTripStateText.setText(getString(R.string.str_state_flight_by_flight_return_title));
                roundTripActionText.setText(getString(R.string.str_state_flight_by_flight_action));
            }
        }
    }

    /**
     * The filter icon starts disabled; onNewSearchEnded enables it only after a successful search.
     */
    public final void initFilterBar() {
        filterBar = findViewById(R.id.filterBar);
        View filterImage = findViewById(R.id.filter);
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filtering is blocked while a request is pending, even if the icon is enabled.
                if (!mPendingRequest) {
                    startFilterFragment();
                }
            }
        });
        filterImage.setEnabled(false);
        AppCompatTextView bagLink = (AppCompatTextView) findViewById(R.id.bagFeesLink);
        bagLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenterFactory.presentBaggageFee(FlightResultsActivity.this);
            }
        });
    }

    /**
     * The title and subtitle are built from mParams, so this is called again in onNewSearch to
     * reflect changed parameters.
     */
    public final void setToolbarInfo() {
        if (mToolbar != null) {
            TextView title = (TextView) mToolbar.findViewById(R.id.toolbarTitle);
            TextView subtitle = (TextView) mToolbar.findViewById(R.id.toolbarSubtitle);
            title.setText(FlightDisplayUtils.getSearchResultsToolbarTitleDisplay(mParams));
            subtitle.setText(FlightDisplayUtils.getSearchResultsToolbarSubtitleDisplay(mParams));
        }
    }

    /**
     * Starts a search with the edited parameters and closes the search form in one step.
     */
    @Override
    public void onSearchClicked() {
        newSearch();
        animateOffContentFrame();
    }

    @Override
    public void onDateClicked() {
        // A round trip picks a date range and a one-way search picks a single date, based on the
        // current parameters.
        ActivityPresenter.presentFlightCalendarActivity(this, mParams.getTime(),
                mParams.isRoundTrip() ? CalendarRecyclerView.MODE_RANGE_SELECTION : CalendarRecyclerView.MODE_SINGLE_SELECTION);
        // The initiator is marked here so the next search, run after the picker returns, is
        // attributed to a parameter change.
        setSearchInitiator(SearchInitiator.PARAMETER_CHANGE);
    }

    @Override
    public void onAutoSuggestClicked(int mode) {
        // The caller's mode is passed to the auto-suggest screen under the "DATE_SELECTION_MODE"
        // key.
        Bundle bundle = new Bundle();
        bundle.putInt("DATE_SELECTION_MODE", mode);
        ActivityPresenter.presentFlightAutoSuggestActivity(this, bundle);
        setSearchInitiator(SearchInitiator.PARAMETER_CHANGE);
    }

    @Override
    public void onPassengersClicked() {
        ActivityPresenter.presentFlightPassengerActivity(this, mParams.getPassengers());
        setSearchInitiator(SearchInitiator.PARAMETER_CHANGE);
    }

    /**
     * Puts the screen into its loading state before super starts the request. The search icon,
     * filter icon and list are made INVISIBLE rather than GONE, so the layout keeps their space.
     */
    @Override
    public void onNewSearch() {
        // The round trip bar comes back only through initRoundTripInfoBar when results are ready.
        if (roundTripBar != null && roundTripBar.getVisibility() == View.VISIBLE) {
            roundTripBar.setVisibility(View.GONE);
        }
        if (searchImage != null) {
            searchImage.setVisibility(View.INVISIBLE);
            searchImage.setEnabled(false);
        }
        if (findViewById(R.id.filter) != null) {
            findViewById(R.id.filter).setEnabled(false);
            filterBar.setVisibility(View.INVISIBLE);
        }
        if (noResultsView != null && noResultsView.getVisibility() == View.VISIBLE) {
            // Fades out a no-results message left over from the previous search and removes it
            // from the layout when the fade ends.
            noResultsView.animate().alpha(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    noResultsView.setVisibility(View.GONE);
                }
            });
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        if (loaderLayout == null) {
            loaderLayout = findViewById(R.id.loaderLayout);
        }
        // The loader is visible before super.onNewSearch runs, so it already shows when the
        // request starts.
        loaderLayout.setVisibility(View.VISIBLE);
        // source drawable from image
        if (loaderImage == null) {
            loaderImage = (AppCompatImageView) findViewById(R.id.loaderImage);
        }
        // The loader only animates if its drawable is Animatable; any other drawable is shown as a
        // still image.
        Drawable drawable = loaderImage.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }

        setToolbarInfo();

        super.onNewSearch();
    }

    /**
     * Always stops and hides the loader and restores the search icon. Only Success shows the list
     * and enables filtering, so after an error the filter stays disabled and the list stays
     * invisible.
     */
    @Override
    public void onNewSearchEnded(RequestStatus status) {
        if (status.equals(RequestStatus.Success)) {
            if (findViewById(R.id.filter) != null) {
                findViewById(R.id.filter).setEnabled(true);
            }
            // The filter bar slides up as it appears.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_push_up_enter);
            filterBar.setAnimation(anim);
            filterBar.setVisibility(View.VISIBLE);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        if (loaderImage != null) {
            Drawable drawable = loaderImage.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }
        // Error and NoResults fade the message in only if it is GONE, so a repeated failure does
        // not restart the fade. Any other status fades out a message that is still visible.
        if (status.equals(RequestStatus.Error) || status.equals(RequestStatus.NoResults)) {
            if (noResultsView != null && noResultsView.getVisibility() == View.GONE) {
                noResultsView.animate().alpha(1).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        noResultsView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            if (noResultsView != null && noResultsView.getVisibility() == View.VISIBLE) {
                noResultsView.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        noResultsView.setVisibility(View.GONE);
                    }
                });
            }
        }
        if (searchImage != null) {
            searchImage.setVisibility(View.VISIBLE);
            searchImage.setEnabled(true);
        }

        // super runs after the views are updated.
        super.onNewSearchEnded(status);
    }

    /**
     * Refresh the search content view after a parameter change.
     */
    @Override
    public void updateUiParameterChange() {
        contentView.triggerUiUpdate();
    }

    /**
     * The filter screen gets viewMode, so it filters the list of the mode currently shown.
     */
    public final void startFilterFragment() {
        ActivityPresenter.presentFlightFilterActivity(this, viewMode);
    }

    /**
     * Switches to round trip mode. The shared dynamic list is rebuilt from the original search
     * trips and sorted by best value, and a new adapter is attached. The adapter's third argument
     * is true here and false in the departure list of startInitialFlightByFlightResults.
     */
    public final void startInsightOne() {
        // set the list
        FlightsDataHolder.getInstance().refreshDynamicListOfStateChange(FlightsDataHolder.getInstance().getOriginalSearchTrips());
        // Sort our dynamic list
        FlightsDataHolder.getInstance().runtimeSort(FlightsDataHolder.getInstance().getFilteredFlightTrips(),
                "BEST_VALUE", true, FlightSorter.FlightSort.roundTrip);
        // viewMode is set before initRoundTripInfoBar, so the bar shows the round trip texts.
        viewMode = Defines.STATE_ROUNDTRIP;
        initRoundTripInfoBar();
        resultsAdapter = new FlightSearchResultsRecyclerAdapter(FlightsDataHolder.getInstance().getFilteredFlightTrips(), this, true);
        resultsAdapter.setRoundTripMode();
        resultsAdapter.setMajorSortsTrips(FlightsDataHolder.getInstance().getCheapestList(), FlightsDataHolder
                .getInstance().getShortestList(), FlightsDataHolder.getInstance().getBestValueList());
        recyclerView.setAdapter(resultsAdapter);
    }

    /**
     * The index refers to the adapter's current data set, so it must be read from the list on
     * screen and not from an earlier one.
     */
    @Override
    public void onItemSelection(int index) {
        FlightTrip flightTrip = resultsAdapter.getDataSet().get(index);

        ReportingManager mReporting = ReportingManager.getInstance();
        // These reporting values are overwritten on each selection, so they always describe the
        // most recently opened trip.
        mReporting.updateWith("flight_trip_id", flightTrip.getId());
        mReporting.updateWith("flight_price", flightTrip.getTotalPrice());
        mReporting.updateWith("flight_position", index);
        mReporting.updateWith("flight_score", flightTrip.getScore().getTotalScore());

        startDetailsActivity(flightTrip);
    }

    public void onDetailDismiss() {
        // no-op
    }

    /**
     * The current viewMode travels under the "DATE_SELECTION_MODE" key, which lets the details
     * screen know whether a departure, a return or a full round trip was opened.
     */
    public final void startDetailsActivity(FlightTrip model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("MODEL", model);
        bundle.putInt("DATE_SELECTION_MODE", viewMode);
        bundle.putParcelable("PARAMETERS", mParams);
        PresenterFactory.presentFlightDetailsActivity(this, bundle);
    }

    /**
     * Show the return flights that belong to the departure at the given position.
     */
    public final void startReturnFlightResults(int resultPosition) {
        viewMode = Defines.STATE_FBF_RETURN;
        FlightTrip flightTrip = resultsAdapter.getDataSet().get(resultPosition);
        List<FlightTrip> newTrips =
                FlightsDataHolder.getInstance().getFlightByFlightMap().get(FlightDisplayUtils
                        .getFirstSegment
                                (flightTrip).toString());
        FlightsDataHolder.getInstance().refreshDynamicListOfStateChange(newTrips);
        FlightsDataHolder.getInstance().runtimeSort(FlightsDataHolder.getInstance().getFilteredFlightTrips(),
                "BEST_VALUE", true, FlightSorter.FlightSort.returnSegment);
        resultsAdapter.updateDataSetWithNewSize(FlightsDataHolder.getInstance().getFilteredFlightTrips(),
                viewMode);
        // Runs after the mode change, so the bar shows the return title.
        initRoundTripInfoBar();
    }

    /**
     * The sort kind follows viewMode: STATE_ROUNDTRIP sorts whole trips, STATE_FBF_DEPARTURE sorts
     * by departure segment, and any other value sorts by return segment.
     */
    @Override
    public void onSortSelected(String sort) {
        ReportingManager mReporting = ReportingManager.getInstance();
        mReporting.updateWith("flight_sort_by", FlightSorter.getTrackingTag(sort));
        FlightsDataHolder.getInstance().runtimeSort(FlightsDataHolder.getInstance().getFilteredFlightTrips(),
                sort, true, viewMode == Defines.STATE_ROUNDTRIP ? FlightSorter.FlightSort.roundTrip : (viewMode == Defines.STATE_FBF_DEPARTURE
                        ? FlightSorter.FlightSort.departureSegment : FlightSorter.FlightSort.returnSegment));
        // Passing false updates the existing adapter in place, so the list keeps its mode and
        // adapter settings.
        onFlightResultsReadyForDisplay(FlightsDataHolder.getInstance().getFilteredFlightTrips(), false);
        DataTracker.sortFlights(getString(R.string.track_event_sort_flights), getString(R.string.screen_flight_results));
    }

    /**
     * The rows come from FlightsDataHolder's filtered list. A new adapter is built by
     * showFlightResults when there is none yet or when this is a new search; otherwise the current
     * adapter only gets the filtered list again.
     */
    @Override
    public void onFlightResultsReadyForDisplay(List<FlightTrip> data, boolean isNewSearch) {
        initRoundTripInfoBar();
        if (resultsAdapter == null) {
            showFlightResults();
        } else {
            if (isNewSearch) {
                showFlightResults();
            } else {
                resultsAdapter.updateDateSet(FlightsDataHolder.getInstance().getFilteredFlightTrips());
            }
        }
    }

    /**
     * Called after the filter screen returns RESULT_OK. An empty result shows the no-results view
     * and leaves the list as it was; otherwise the trips are sorted for the current mode and
     * either fill a new adapter or replace the current one's data.
     */
    public void onFlightFilterResultsReadyForDisplay(List<FlightTrip> filteredTrips) {
        initRoundTripInfoBar();
        if (filteredTrips.isEmpty()) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            // This sort passes no sort key, unlike the "BEST_VALUE" sorts elsewhere in this class.
            FlightsDataHolder.getInstance().runtimeSort(filteredTrips, viewMode == Defines.STATE_ROUNDTRIP ? FlightSorter.FlightSort
                    .roundTrip : (viewMode == Defines.STATE_FBF_DEPARTURE
                    ? FlightSorter.FlightSort.departureSegment : FlightSorter.FlightSort.returnSegment));
            if (resultsAdapter == null) {
                resultsAdapter = new FlightSearchResultsRecyclerAdapter(filteredTrips, this, mParams
                        .isRoundTrip());
                resultsAdapter.setMajorSortsTrips(FlightsDataHolder.getInstance().getCheapestList(),
                        FlightsDataHolder.getInstance().getShortestList(), FlightsDataHolder.getInstance()
                                .getBestValueList());
                recyclerView.setAdapter(resultsAdapter);
            } else {
                resultsAdapter.updateDataSetWithNewSize(filteredTrips, viewMode);
            }
        }
    }

    /**
     * Offline, the loader stops and the filter and round trip bars are hidden. The no-results view
     * appears for an Error or Initial search, and for a Pending one only if the view is still
     * GONE.
     */
    @Override
    public void onConnectivityStateChanged(boolean isConnected) {
        super.onConnectivityStateChanged(isConnected);
        if (!isConnected) {
            // no connection
            if (loaderImage != null) {
                Drawable drawable = loaderImage.getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                }
                // Inside the loaderImage check because both loader fields are first set together
                // in onNewSearch.
                loaderLayout.setVisibility(View.GONE);
            }
            if (mSearchStatus.equals(RequestStatus.Error) || mSearchStatus.equals(RequestStatus.Initial)
                    || (mSearchStatus.equals(RequestStatus.Pending) && noResultsView != null && noResultsView
                    .getVisibility()
                    == View.GONE)) {
                noResultsView.animate().alpha(1).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        noResultsView.setVisibility(View.VISIBLE);
                    }
                });
            }
            // A filter bar shown after a Success is kept offline; only bars from an unsettled or
            // failed search are hidden.
            if (filterBar != null && filterBar.getVisibility() == View.VISIBLE) {
                if (mSearchStatus.equals(RequestStatus.Error) || mSearchStatus.equals(RequestStatus.Initial)
                        || mSearchStatus
                        .equals(RequestStatus.Pending)) {
                    filterBar.setVisibility(View.GONE);
                }
            }
            if (roundTripBar != null && roundTripBar.getVisibility() == View.VISIBLE) {
                roundTripBar.setVisibility(View.GONE);
            }
        } else {
            // On reconnect, only Error or Initial trigger a new search. A Pending search is left
            // to finish. Before the flow has started (no search routine yet), the search is left
            // to what starts the flow: initViewModel or the partner handler's callbacks.
            if (mSearchRoutine != null && (mSearchStatus.equals(RequestStatus.Error) || mSearchStatus.equals(RequestStatus.Initial))) {
                newSearch();
            }
        }
    }

    public final void showFlightResults() {
        // Any viewMode other than STATE_ROUNDTRIP, including STATE_FBF_RETURN, restarts at the
        // departure list. A return list is never restored here.
        if (mParams.isRoundTrip()) {
            if (viewMode == Defines.STATE_ROUNDTRIP) {
                startInsightOne();
            } else {
                startInitialFlightByFlightResults();
            }
        } else {
            resultsAdapter = new FlightSearchResultsRecyclerAdapter(FlightsDataHolder.getInstance()
                    .getFilteredFlightTrips(), this, mParams.isRoundTrip());
            resultsAdapter.setMajorSortsTrips(FlightsDataHolder.getInstance().getCheapestList(),
                    FlightsDataHolder.getInstance().getShortestList(), FlightsDataHolder.getInstance()
                            .getBestValueList());
            recyclerView.setAdapter(resultsAdapter);
        }
    }

    /**
     * Builds the departure list by taking the first trip of each flight-by-flight map entry, one
     * row per distinct departure. For example, a map with three keys gives three rows, however
     * many returns each key holds. Each list in the map must have at least one trip, because
     * get(0) is used.
     */
    public final void startInitialFlightByFlightResults() {
        List<FlightTrip> trips = new ArrayList<>();
        for (Map.Entry<String, List<FlightTrip>> entry : FlightsDataHolder.getInstance().getFlightByFlightMap().entrySet()) {
            trips.add(entry.getValue().get(0));
        }
        FlightsDataHolder.getInstance().refreshDynamicListOfStateChange(trips);
        // Sort our dynamic list
        FlightsDataHolder.getInstance().runtimeSort(FlightsDataHolder.getInstance().getFilteredFlightTrips(),
                "BEST_VALUE", true, FlightSorter.FlightSort.departureSegment);
        // The filter is cleared after the new list is built, so a filter from round trip mode does
        // not apply to the departure list.
        FlightsDataHolder.getInstance().clearFilter();
        this.viewMode = Defines.STATE_FBF_DEPARTURE;
        initRoundTripInfoBar();
        resultsAdapter = new FlightSearchResultsRecyclerAdapter(FlightsDataHolder.getInstance().getFilteredFlightTrips(), this, false);
        resultsAdapter.setMajorSortsTrips(FlightsDataHolder.getInstance().getCheapestList(), FlightsDataHolder
                .getInstance().getShortestList(), FlightsDataHolder.getInstance().getBestValueList());
        // Switches the adapter to the departure step, so choosing a row leads to the return list
        // and not to checkout.
        resultsAdapter.setFlightByFlightMode(Defines.STATE_FBF_DEPARTURE);
        recyclerView.setAdapter(resultsAdapter);
    }

    /**
     * Only a logged-out user gets a partner handler. mRunFlowOnCreate is then false, so the caller
     * does not start the search; the handler's onSuccess and onError start it instead, and onStart
     * does nothing.
     */
    public final void handlePartnerSolution(FlightDLHelper model) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            mPartnerSolutionHandler =
                    new PartnerSolutionHandler(this, new PartnerSolutionHandler.SolutionCallbacks() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError() {
                            startSearchFlow();
                        }

                        @Override
                        public void onSuccess() {
                            startSearchFlow();
                        }
                    });
            mPartnerSolutionHandler.setUserToken(model.getUserToken());
            mPartnerSolutionHandler.setPartnerId(model.getPartnerId());
            // The referrer host is only passed when the activity has a referrer with a host.
            if (getReferrer() != null && getReferrer().getHost() != null) {
                mPartnerSolutionHandler.setReferrer(getReferrer().getHost());
            }
            mRunFlowOnCreate = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CODE_FLIGHTS_FILTER and RESULT_CODE_DETAIL_SELECTION only act on RESULT_OK. Handled
        // codes call super after their own work, and unhandled codes return straight after super,
        // so super runs exactly once either way.
        if (requestCode == FlightFilterActivity.RESULT_CODE_FLIGHTS_FILTER) {
            if (resultCode == RESULT_OK) {
                onFlightFilterResultsReadyForDisplay(FlightsDataHolder.getInstance().getFilteredFlightTrips());
            }
        } else if (requestCode == FlightDetailsActivity.RESULT_CODE_DETAIL_SELECTION) {
            if (resultCode == RESULT_OK) {
                // The chosen trip comes back from the details screen under the "MODEL" extra, the
                // same key startDetailsActivity sends it with.
                onDetailsSelection(
                        (FlightTrip) data.getParcelableExtra("MODEL"));
            }
            // The login handler also sees the details result, whatever its result code, so a login
            // started from the details flow can finish.
            if (mDLLoginHandler != null) {
                mDLLoginHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
            if (mDLLoginHandler != null) {
                mDLLoginHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In a round trip's departure step, choosing a trip opens the matching return flights; in
     * every other case the trip goes to checkout with the current parameters. The position is
     * looked up in the adapter, so the trip must be in its current data set.
     */
    public void onDetailsSelection(FlightTrip flightTrip) {
        if (viewMode == Defines.STATE_FBF_DEPARTURE && mParams.isRoundTrip()) {
            viewMode = Defines.STATE_FBF_RETURN;
            startReturnFlightResults(resultsAdapter.getIndexOfFlightTrip(flightTrip));
        } else {
            DataTracker.selectFlight(getString(R.string.track_event_select_flight)
                    , getString(R.string.screen_flight_details));
            Bundle bundle = new Bundle();
            bundle.putParcelable("MODEL", flightTrip);
            bundle.putParcelable("PARAMETERS", mParams);
            ActivityPresenter.presentFlightCheckoutActivity(this, bundle);
        }
    }

    /**
     * Back is handled in order: close an open search form, then step from the return list to the
     * departure list, and only then clear the shared data and leave.
     */
    @Override
    public void onBackPressed() {
        // Stops any fling so the list does not scroll while its data changes.
        recyclerView.stopScroll();
        if (contentFrame.getVisibility() == View.VISIBLE) {
            // hide the search content
            animateOffContentFrame();
        } else if (viewMode == Defines.STATE_FBF_RETURN) {
            startInitialFlightByFlightResults();
        } else {
            // The shared holder is purged before leaving so the next results screen does not start
            // with these trips; the adapter is told its data changed so the list shows the cleared
            // state.
            FlightsDataHolder.getInstance().purge();
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            super.onBackPressed();
        }
    }

    /**
     * Purges the shared results and refreshes the adapter the same way onBackPressed does, for a
     * screen closed without pressing back.
     */
    @Override
    public void onDestroy() {
        FlightsDataHolder.getInstance().purge();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        super.onDestroy();
    }

    /**
     * The frame becomes VISIBLE when the fade starts, so the fade-in can be seen; the searchImage
     * click handler only calls this while the frame is GONE.
     */
    public final void animateOnContentFrame() {
        contentFrame.animate()
                .alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        contentFrame.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    /**
     * The frame is set GONE only when the fade ends, so the fade-out stays visible. Both toggle
     * checks in the searchImage handler and onBackPressed read the visibility, which stays VISIBLE
     * until then.
     */
    public final void animateOffContentFrame() {
        contentFrame.animate()
                .alpha(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        contentFrame.setVisibility(View.GONE);
                    }
                }).start();
    }
}
