/*
 * Runs the hotel search results screen. It ties a recycler of hotels, a bottom filter bar with a
 * seekbar and results counter, and a map-filter toggle to search state kept in the base class. A
 * new search shows a placeholder list, records recents and, when online, runs the search routine.
 * Results come in through setHotels, which keeps the unfiltered list and passes it to
 * handleHotelListChange; that method updates the map, filters against the visible map region and
 * picks the empty, single or multi-result display. bind must run first, because every other method
 * uses the views it looks up.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.hotel.HotelsSearchFilter;
import com.renrovan.systems.reporting.HubspotTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.RecentsManager;
import com.renrovan.systems.utils.Connectivity;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchContentView extends BaseHotelSearchContentView implements HotelFilterByMapView.IFilterByMapCallbacks {

    /**
     * Both views are looked up in referenceViews and stay null until bind has run.
     */
    public HotelSearchBottomFilterView bottomFilterView;
    public HotelFilterByMapView mapFilterView;

    public HotelSearchContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind() {
        // Inflation attaches the layout to this view, so referenceViews can only find the children
        // after this line has run.
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_search_content, this, true);
        referenceViews();
        arrangeScreen();
    }

    @Override
    public HotelsSearchFilter getFilter() {
        return mFilter;
    }

    @Override
    public void handleHotelListChange(List<HotelModel> list) {
        // The filter is created on the first result list, so getFilter returns null before any
        // results arrive.
        if (mFilter == null) {
            mFilter = new HotelsSearchFilter(mParams);
        }

        // The map gets the full, unfiltered list first; only afterwards are its markers reduced to
        // the filtered list.
        if (getMap() != null) {
            getMap().updateOnNewResults(list);
        }

        ArrayList<HotelModel> list2;
        // With no map the filter gets a null region.
        list2 = mFilter.execute(list, getMap() != null ? getMap().getVisibleRegion() : null);

        if (getMap() != null) {
            getMap().updateMarkersDisplay(list2, mFilter.isMapOnlyHotels());
        }

        if (list2.isEmpty()) {
            mViewType = 1;
            setRecyclerTemporaryState();
            updateMapDisplayList(list2);
        }
        else if (list2.size() == 1) {
            mViewType = 0;
            List<HotelModel> set = getHotelsCopy(list2);
            // Both price strings are the rounded average nightly price, so 89.6 becomes "90"
            // twice; without a room type both strings are empty.
            if (bottomFilterView != null && list2.get(0).getRoomType() != null) {
                bottomFilterView.setState(BaseHotelSearchBottomFilterView.FilterState.ONE_RESULT, String.valueOf(Math.round(list2.get(0).getRoomType().getAvgNightPrice())), String.valueOf(Math.round(list2.get(0).getRoomType().getAvgNightPrice())));
            }
            else {
                bottomFilterView.setState(BaseHotelSearchBottomFilterView.FilterState.ONE_RESULT, "", "");
            }

            setRecyclerAdapter(set);
            updateMapDisplayList(list2);
        }
        else {
            // Only the branch with more than one result turns the map filter on; the list is
            // sorted and displayed through runSort.
            mapFilterView.activate();
            mapFilterView.setEnabled(true);
            mViewType = 0;
            runSort(list2);
        }

    }

    @Override
    public void initSeekBarView(List<HotelModel> set) {

        if (getFilterView() != null) {
            getFilterView().initSeekBarView(set, mSortType);
        }
    }

    @Override
    public boolean isFilterSelected() {
        return mFilter != null && mFilter.isSelected();
    }

    @Override
    public void newSearch() {
        // A deep-link helper is passed only when the activity was opened from a deep link.
        HubspotTracker.sendHotelSearchForm(getActivity(), mParams, getActivity().isDeepLink() ? ((HotelDLHelper) DeepLinkFactory.deepLink(getActivity().getIntent())) : null);
        ReportingManager.getInstance().updateWith("occupancy", mParams.getOccupancy().getOccupancyDeepLink());

        isNewSearch = true;
        clearMap();
        mViewType = 3;
        setRecyclerTemporaryState();
        // Recents are saved before the connectivity check, so the search is recorded even when
        // offline.
        RecentsManager.getInstance().updateHotelRecents(mParams);
        getActivity().saveRecents();
        if (new Connectivity().isOnline(getContext(), true)) {
            // The request body is built from the search parameters plus the account's user
            // settings and handed to the search routine before it runs.
            HotelSearchByRegionPostModel model = mParams.toSearchHotelByRegionPostModel(AccountManager.getInstance().getAccountDetails().getUserSettings());

            mSearchRoutine.updateModel(model);
            runSearchRoutine();
        }
        else {
            // The offline case shows the placeholder list again, this time with view type 2.
            mViewType = 2;
            setRecyclerTemporaryState();
        }
    }

    @Override
    public void onFilterByMapSwitched(boolean isOnlyHotels) {
        // The flag is ignored until a non-empty list exists; the filter is then re-run on the
        // stored full list, so toggling always starts from the unfiltered hotels.
        if (mHotels != null && !mHotels.isEmpty()) {
            mFilter.setIsMapOnlyHotels(isOnlyHotels);
            handleHotelListChange(mHotels);
        }
    }

    @Override
    public void onFilterClear() {
        mapFilterView.dismiss();
    }

    @Override
    public void referenceViews() {
        mRecyclerView = (HotelSearchRecyclerView) findViewById(R.id.hotel_search_recycler_view);
        bottomFilterView = (HotelSearchBottomFilterView) findViewById(R.id.filter_view);
        mMapFrame = (FrameLayout) findViewById(R.id.map_frame);
        mMapSnapshot = ((ImageView) findViewById(R.id.map_snapshot));
        mRegionView = findViewById(R.id.top_content_dummy);
        mContentView = findViewById(R.id.hotel_search_content_layout);
        mBottomDummy = findViewById(R.id.bottom_dummy);
        mapFilterView = (HotelFilterByMapView) findViewById(R.id.filterByMapView);
        // Registers this view, so toggles and clears on the map filter reach onFilterByMapSwitched
        // and onFilterClear.
        mapFilterView.setCallbacks(this);
        bottomFilterView.setGoogleMapFrameReference(mMapFrame);
    }

    @Override
    public void setHotels(List<HotelModel> list) {
        // mHotels keeps the unfiltered list, which onFilterByMapSwitched and
        // setRecyclerTemporaryState read later.
        mHotels = list;
        handleHotelListChange(list);

    }

    @Override
    public void setRecyclerAdapter(List list) {
        mRecyclerView.setUpAdapter(list, mViewType);

        // The flag is cleared only outside the ONE_RESULT state, so a single result keeps whatever
        // flag it already had.
        if (isFilterSelected()) {
            bottomFilterView.setFilterSelected(true);
        }
        else if (!isFilterSelected() && !bottomFilterView.getState().equals(BaseHotelSearchBottomFilterView.FilterState.ONE_RESULT)) {
            bottomFilterView.setFilterSelected(false);
        }

        // When the searched location is a hotel, scroll to that hotel in the list
        if (mParams.getLocation().getDisplayType() != null && mParams.getLocation().getDisplayType().toLowerCase().equals("hotels") && mViewType == 0) {
            final int position;

            // Finds the index of the hotel whose id matches the searched location: with [A, B, C]
            // and location B the index is 1. A non-hotel item resets it to 0, and no match leaves
            // it at size, which the next check turns into 0.
            int index = 0;
            for (; index < list.size(); index++) {
                if (list.get(index) instanceof HotelModel) {
                    HotelModel hotel = (HotelModel) list.get(index);
                    if (hotel.getId().equals(mParams.getLocation().getId())) {
                        break;
                    }
                }
                else {
                    index = 0;
                    break;
                }
            }
            if (index >= list.size()) {
                index = 0;
            }

            position = index;
            // The snap is delayed 600 ms. Touch is disabled until the snap ends only when the
            // target is not the first item.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("disable", "set as disabled");
                    mRecyclerView.snap(mRecyclerView, position, false);
                    if (position != 0)
                        mRecyclerView.disableTouchUntilSnap(position);
                }
            }, 600);
        }

    }

    @Override
    public void setRecyclerTemporaryState() {
        // The placeholder list repeats one empty HotelModel. It has two entries when mHotels is
        // null or holds more than one hotel, and one entry when mHotels holds zero or one.
        HotelModel dummyHotel = new HotelModel();

        List<HotelModel> set = new ArrayList<>();
        set.add(dummyHotel);

        if (mHotels != null && mHotels.size() > 1) {
            set.add(dummyHotel);
        }
        if (mHotels == null) {
            set.add(dummyHotel);
        }

        setRecyclerAdapter(set);
        bottomFilterView.setState(BaseHotelSearchBottomFilterView.FilterState.DISABLED, "", "");
    }

    @Override
    public void updateFilterView(int progress) {
        // Runs only when the adapter holds more than one item and the bottom filter view exists.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getDataSet() != null && mRecyclerView.getAdapter().getDataSet().size() > 1 && bottomFilterView != null) {
            // update seekbar
            if (mRecyclerView.getAdapter().getDataSet().size() > Defines.HOTELS_SEEKBAR_THRESHOLD) {
                // Above the threshold, the seekbar holds an item index (scroll offset divided by
                // item width); otherwise it holds the raw offset.
                bottomFilterView.getSeekbar().setProgress(Math.round(progress / mRecyclerView.getItemWidth()));
            }
            else {
                bottomFilterView.getSeekbar().setProgress(progress);
            }

            // The numeric addition happens before the string concatenation, so offset 600, item
            // width 300 and 10 items give "3/10".
            String resultsCount = Math.round(progress / mRecyclerView.getItemWidth()) + 1 + "/" + mRecyclerView.getAdapter().getDataSet().size();
            bottomFilterView.getResultInfo().setText(resultsCount);
        }
    }

    @Override
    public void updateSeekBarOnScroll(int progress) {
        // While the user drags the seekbar, scroll updates are skipped so they don't overwrite the
        // dragged position.
        if (bottomFilterView != null && !bottomFilterView.isSeekBarTouchActive()) {
            updateFilterView(progress);
        }
    }

    @Override
    public void updateSeekBarOnSnap(int currentItem) {
        // The snapped position is stored, and the map is focused on the same item.
        mSnappedItemPosition = currentItem;
        focusOnMapItem(currentItem);
    }

    @Override
    public HotelSearchBottomFilterView getFilterView() {
        return bottomFilterView;
    }
}
