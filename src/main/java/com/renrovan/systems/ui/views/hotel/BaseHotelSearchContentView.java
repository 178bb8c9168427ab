/*
 * Abstract layout that runs a hotel search by region and shows the results both in a horizontal
 * recycler list and in a map fragment. init stores the params, takes the filter from the host
 * activity and builds the search routine. The routine's callbacks set mSearchStatus and pass the
 * results to the subclass through setHotels. Filtering and sorting then push one display list,
 * read back from the recycler adapter, to the map markers, the seek bar and the adapter, mainly
 * through runSort. mSearchStatus, mViewType and isNewSearch are shared state read by the
 * connectivity, filter and selection code. The context must be a BaseHotelSearchActivity, since
 * getActivity casts it; arrangeScreen sizes the map frame and adds the map on the first pre-draw
 * pass.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelSearchByRegionRoutine;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.enums.SearchInitiator;
import com.renrovan.systems.model.hotel.HotelSorter;
import com.renrovan.systems.model.hotel.HotelsSearchFilter;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.ui.fragments.hotel.HotelSearchMapFragment;
import com.renrovan.systems.ui.interfaces.IMapCoordinator;
import com.renrovan.systems.ui.interfaces.hotel.IHotelFilterCallbacks;
import com.renrovan.systems.ui.interfaces.hotel.IHotelSortCallbacks;
import com.renrovan.systems.utils.Connectivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHotelSearchContentView extends RelativeLayout implements IMapCoordinator, IHotelSortCallbacks, HotelSearchRecyclerView.IScroller, IHotelFilterCallbacks
{

    public int mSnappedItemPosition = 0;

    public SearchInitiator mSearchInitiator = SearchInitiator.HOME;
    public HotelSearchByRegionRoutine mSearchRoutine;
    public HotelsSearchFilter mFilter;
    public HotelSearchRecyclerView mRecyclerView;
    public HotelSearchParamsModel mParams;
    public View mContentView;
    public FrameLayout mMapFrame;
    public ImageView mMapSnapshot;
    public List<HotelModel> mHotels;
    public int mSortType = HotelSorter.SORT_TYPE_RECOMMENDED;
    public View mRegionView;
    public SearchStatus mSearchStatus = SearchStatus.Initial;
    public View mBottomDummy;//View whose height is excluded from the map height

    /**
     * The non-zero values set in this class are 4 after a failed search while online and 2 when
     * offline; applyFilter treats any non-zero value as a reason to redraw the list.
     */
    public int mViewType = 0;//internal to expose to user a different screen state
    /**
     * It is reset to false by filtering, sorting and search errors; while it is true,
     * selectFirstListItem does not snap to the first item.
     */
    public boolean isNewSearch = false;

    /**
     * A search starts as Initial, becomes Pending in runSearchRoutine, then Success, NoResults or
     * Error in the callbacks; handleConnectivityChange decides from it whether to restart or mark
     * as failed.
     */
    public enum SearchStatus
    {
        Initial,
        Success,
        NoResults,
        Error,
        Pending
    }

    /**
     * bind() runs during this superclass constructor, so field initializers declared in a subclass
     * run after it and can overwrite anything bind assigns to them.
     */
    public BaseHotelSearchContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        bind();
    }

    public abstract void bind();

    public abstract void referenceViews();

    /**
     * The fragment is added under the fixed tag that getMap looks up; commitAllowingStateLoss
     * keeps the commit from throwing if the activity has already saved its state; each call adds
     * another fragment.
     */
    public void addMap()
    {
        HotelSearchMapFragment mapFragment = HotelSearchMapFragment.newInstance();
        mapFragment.setMapCoordinator(this);
        ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction()
                     .add(R.id.map_frame, mapFragment, HotelSearchMapFragment.getFragmentTag())
                     .commitAllowingStateLoss();
    }

    /**
     * Does nothing until the map fragment has been added and can be found by its tag.
     */
    public void clearMap()
    {
        HotelSearchMapFragment mapFragment = getMap();
        if (mapFragment != null)
        {
            mapFragment.clearMap();
            mapFragment.resetZoomLevel();
        }
    }

    @Override
    public void onMapReadyCallback()
    {

    }

    /**
     * A null filter is replaced by a fresh one built from mParams. Explicit hotels are always
     * redrawn; otherwise the full mHotels list is redrawn only if the shown list differs in size
     * or a temporary state is showing. For example, 20 loaded hotels with 12 shown gives a redraw
     * with all 20. mHotels must be non-null whenever the recycler has a data set.
     */
    @Override
    public void applyFilter(@Nullable ArrayList<HotelModel> hotels, final HotelsSearchFilter filter)
    {
        isNewSearch = false;
        if (filter == null)
        {
            mFilter = new HotelsSearchFilter(mParams);
        }
        else
        {
            mFilter = filter;
        }

        if (hotels != null)
        {
            handleHotelListChange(hotels);
        }
        else if (getDisplayList() != null && (mHotels.size() != getDisplayList()
                                                                    .size() || mViewType != 0))
        {
            handleHotelListChange(mHotels);
        }
    }

    public abstract void handleHotelListChange(final List<HotelModel> hotels);

    public abstract void initSeekBarView(final List<HotelModel> hotels);

    /**
     * Waits for the first pre-draw pass, when measured sizes exist. The listener removes itself so
     * the map is sized and added only once, and returning true lets that frame draw.
     */
    public void arrangeScreen()
    {
        mContentView.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                    {
                        @Override
                        public boolean onPreDraw()
                        {
                            mContentView.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                            setMapHeight();
                            addMap();
                            return true;
                        }
                    });
    }

    //****** start search ********//
    public void init(final HotelSearchParamsModel params, boolean startSearch)
    {
        // mParams must be set first, because the routine's post model is built from it and from
        // the user settings here, once, when init runs.
        mParams = params;
        mFilter = getActivity().getFilter();
        mSearchRoutine = new HotelSearchByRegionRoutine(getActivity().getRoutineManager(), searchCallbacks, mParams.toSearchHotelByRegionPostModel(AccountManager.getInstance()
                                                                                                                                                         .getAccountDetails()
                                                                                                                                                         .getUserSettings()), AccountManager.getInstance()
                                                                                                                                                                                            .getAccountDetails()
                                                                                                                                                                                            .getUserSettings());
        // The recycler must already be referenced by the subclass, because initRecycler registers
        // this view as its scroller.
        initRecycler();
        if (startSearch)
        {
            newSearch();
        }
    }

    public abstract void newSearch();

    public void initRecycler()
    {
        mRecyclerView.setScroller(this);

    }

    /**
     * A single callback object shared by every run of the routine built in init.
     */
    public IRoutineCallbacks<List<HotelModel>> searchCallbacks = new IRoutineCallbacks<List<HotelModel>>()
    {

        @Override
        public void onDeliveredResult(final int requestCode, final List<HotelModel> hotels)
        {
            // An empty list gives NoResults; the list is assumed non-null. The count and price
            // stats are reported before setHotels hands the results to the subclass.
            if (hotels.size() > 0)
            {
                mSearchStatus = SearchStatus.Success;
            }
            else
            {
                mSearchStatus = SearchStatus.NoResults;
            }
            ReportingManager.getInstance()
                            .updateWith("num_of_results", hotels.size());

            reportResultStats(hotels);
            setHotels(hotels);
            // Tracked as a successful hotel search on the results screen, tagged with the
            // initiator's tracking tag.
            DataTracker.hotelSearch(
                    mSearchInitiator.equals(SearchInitiator.DEAL) ?
                    getContext().getString(R.string.track_event_search_hotels) :
                    mSearchInitiator.equals(SearchInitiator.HOME) ?
                    getContext().getString(R.string.track_event_search_hotels) :
                    getContext().getString(R.string.track_event_search_hotels),
                    getContext().getString(R.string.screen_hotel_search_results),
                    true,
                    mSearchInitiator.getTrackingTag()
                                   );
        }

        @Override
        public void onDeliveredError(Object error)
        {
            // The error is assumed to be an LMTRestError, and the cast throws for any other type.
            // An alert is shown only when SessionExpiredResolver does not handle it.
            getActivity().trackError(error, getActivity().getString(R.string.screen_hotel_details));
            mSearchStatus = SearchStatus.Error;
            isNewSearch = false;
            LMTRestError e = (LMTRestError) error;
            if (!new SessionExpiredResolver(getContext(), e).resolve(true))
            {
                ((BaseActivity) getContext()).showAlertDialog(e.getSingleLocalizedMessage());
            }
            // Online, the failure shows temporary state 4 at once; offline, only view type 2 is
            // recorded here, and handleConnectivityChange shows it.
            if (new Connectivity().isOnline(getContext()))
            {
                mViewType = 4;
                setRecyclerTemporaryState();
            }
            else
            {
                mViewType = 2;
            }
            DataTracker.hotelSearch(
                    mSearchInitiator.equals(SearchInitiator.DEAL) ?
                    getContext().getString(R.string.track_event_search_hotels) :
                    mSearchInitiator.equals(SearchInitiator.HOME) ?
                    getContext().getString(R.string.track_event_search_hotels) :
                    getContext().getString(R.string.track_event_search_hotels),
                    getContext().getString(R.string.screen_hotel_search_results),
                    false,
                    mSearchInitiator.getTrackingTag()
                                   );
        }
    };

    /**
     * The order matters: the filter bar, the map markers, the seek bar and the adapter all get the
     * sorted list before the first item is selected, so the snap targets the new list. The cast
     * assumes HotelSorter returns an ArrayList.
     */
    public void runSort(final ArrayList<HotelModel> hotels)
    {
        List<HotelModel> sorted = HotelSorter.sort(hotels, mSortType);
        updateFilterBar(sorted);
        updateMapDisplayList((ArrayList<HotelModel>) sorted);
        initSeekBarView(sorted);
        setRecyclerAdapter(sorted);
        selectFirstListItem();
    }

    /**
     * The status becomes Pending before the connectivity check, so an offline call leaves it
     * Pending with no routine running; a later disconnect notice turns that into Error.
     */
    public void runSearchRoutine()
    {
        mSearchStatus = SearchStatus.Pending;
        if (new Connectivity().isOnline(getContext(), true))
        {
            mSearchRoutine.run();
        }
    }

    /**
     * Does nothing before the map fragment exists; mFilter must be set, because its map-only flag
     * is passed along.
     */
    public void updateMapDisplayList(final ArrayList<HotelModel> hotels)
    {
        HotelSearchMapFragment mapFrag = getMap();
        if (mapFrag != null)
        {
            mapFrag.updateMarkersDisplay(hotels, mFilter.isMapOnlyHotels());
        }
    }

    /**
     * Positions outside the display list are ignored; for example, position 5 with 3 shown hotels
     * does nothing.
     */
    public void focusOnMapItem(final int position)
    {
        HotelSearchMapFragment mapFrag = getMap();
        if (mapFrag != null && position > -1 && getDisplayList() != null && position < getDisplayList().size())
        {
            mapFrag.zoomOnItem(getDisplayList().get(position), mFilter.isMapOnlyHotels());
        }
    }

    /**
     * The map gets the view's height minus the filter view and the bottom dummy; for example, 1800
     * - 150 - 200 = 1450 pixels. It relies on measured heights, which arrangeScreen provides by
     * calling it from pre-draw.
     */
    public void setMapHeight()
    {
        int heightToCover = getMeasuredHeight() - getFilterView().getMeasuredHeight() - mBottomDummy.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (LayoutParams) mMapFrame.getLayoutParams();
        params.height = heightToCover;
    }

    /**
     * Snaps to item 0 only while no new search is flagged.
     */
    public void selectFirstListItem()
    {
        if (!isNewSearch)
        {
            updateSeekBarOnSnap(0);
        }
    }

    /**
     * The stored type is reused by later runSort calls. Only the current display list is
     * re-sorted, so hotels hidden by the filter stay hidden.
     */
    @Override
    public void onSortConfirmed(final int type)
    {
        isNewSearch = false;
        mSortType = type;

        runSort(getDisplayList());
        Logger.toast(getContext(), "sort type " + type);
    }

    /**
     * Scrolls the list to the hotel with the given id, and an unknown id falls back to position 0.
     * The offset is position times getItemWidth minus getAllPixels; for example, position 3, width
     * 300 and 600 gives scrollBy(300). evaluateSnap then settles on an item.
     */
    @Override
    public void updateMapItemOnChange(final String id)
    {
        float offset;
        if (mRecyclerView != null)
        {
            int position = 0;
            for (int i = 0; i < getDisplayList().size(); i++)
            {
                HotelModel hotel = getDisplayList().get(i);
                if (id.equals(hotel.getId()))
                {
                    position = i;
                    break;
                }
            }
            offset = (position * mRecyclerView.getItemWidth()) - mRecyclerView.getAllPixels();
            mRecyclerView.scrollBy((int) offset, 0);
            mRecyclerView.evaluateSnap(mRecyclerView, false);
        }
    }

    /**
     * interface function
     */
    @Override
    public void onMapClick()
    {

    }


    /**
     * When the filter keeps only hotels in the map bounds, moving the map changes which hotels
     * qualify, so the full list is refiltered and the markers are evaluated again. mHotels must be
     * non-null when a filter is set.
     */
    @Override
    public void onMapBoundsChange()
    {
        if (mFilter != null)
        {
            if (mFilter.isMapOnlyHotels() && mHotels.size() > 0)
            {
                handleHotelListChange(mHotels);
                HotelSearchMapFragment mapFrag = getMap();
                if (mapFrag != null)
                {
                    mapFrag.evaluateMarkersDisplay();
                }
            }
        }
    }

    public void handleConnectivityChange(boolean isReachable)
    {
        if (!isReachable)
        {
            // Any other status on disconnect (Initial, Success, NoResults) leaves the screen
            // unchanged.
            if (mSearchStatus.equals(SearchStatus.Error) || mSearchStatus.equals(SearchStatus.Pending))
            {
                // The routine manager stops a running search on disconnect, so it counts as failed.
                mSearchStatus = SearchStatus.Error;
                // View type 2 matches the offline branch of onDeliveredError.
                mViewType = 2;
                setRecyclerTemporaryState();
                return;
            }
        }
        else
        {
            // On reconnect a search is restarted if it failed (also when cut off by a disconnect) or
            // never started; a Pending search is not started again.
            if (mSearchStatus.equals(SearchStatus.Error) || mSearchStatus.equals(SearchStatus.Initial))
            {
                newSearch();
            }
        }
    }

    public void setSearchInitiator(SearchInitiator searchInitiator)
    {
        this.mSearchInitiator = searchInitiator;
    }

    public SearchInitiator getSearchInitiator()
    {
        return mSearchInitiator;
    }

    public abstract void setHotels(final List<HotelModel> hotels);

    public abstract void updateFilterView(final int count);

    public abstract View getFilterView();

    public abstract void setRecyclerAdapter(final List list);

    public abstract void setRecyclerTemporaryState();

    public void updateFilterBar(final List<HotelModel> list) { }

    /**
     * Throws ClassCastException if the view is hosted by any other context.
     */
    public BaseHotelSearchActivity getActivity()
    {
        return (BaseHotelSearchActivity) getContext();
    }

    /**
     * Returns the adapter's live data set, not a copy; null only when there is no recycler, and
     * the adapter must exist once the recycler does.
     */
    @Nullable
    public ArrayList<HotelModel> getDisplayList()
    {
        if (mRecyclerView != null)
        {
            return (ArrayList<HotelModel>) mRecyclerView.getAdapter()
                                                        .getDataSet();
        }
        return null;
    }

    /**
     * Builds a new list with a cloneEntity result for each element; an empty input gives an empty
     * list.
     */
    public List<HotelModel> getHotelsCopy(final List<HotelModel> hotels)
    {
        List<HotelModel> copies = new ArrayList<>();
        for (HotelModel hotel : hotels)
        {
            copies.add(hotel.cloneEntity());
        }
        return copies;
    }

    public ImageView getMapSnapshot()
    {
        return mMapSnapshot;
    }

    public HotelSearchRecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }

    /**
     * Looked up by tag on each call; it returns null until addMap's transaction has run, and
     * callers check for this.
     */
    @Nullable
    public HotelSearchMapFragment getMap()
    {
        return (HotelSearchMapFragment) ((BaseActivity) getContext()).getSupportFragmentManager()
                                                                     .findFragmentByTag(HotelSearchMapFragment.getFragmentTag());
    }

    /**
     * Zooms on the activity's last selected position; any exception, such as an index outside the
     * list or a missing adapter, is swallowed.
     */
    public void reZoom()
    {
        HotelSearchMapFragment map = getMap();
        try
        {
            if (map != null)
            {
                map.zoomOnItem(mRecyclerView.getAdapter()
                                                         .getDataSet()
                                                         .get(getActivity().getLastSelectedPosition()), mFilter.isMapOnlyHotels());
            }
        }
        catch (Exception e) { }
    }

    public int getSortType()
    {
        return mSortType;
    }

    public HotelsSearchFilter getFilter()
    {
        return mFilter;
    }

    public List<HotelModel> getHotels()
    {
        return mHotels;
    }

    public boolean isFilterSelected()
    {
        return mFilter != null && mFilter.isSelected();
    }

    public void enableClick()
    {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null)
        {
            mRecyclerView.getAdapter()
                         .enableClick();
        }
    }

    /**
     * With clear set, the filter is always replaced and the hook runs once; otherwise a filter is
     * created only if none exists.
     */
    public void newFilter(final boolean clear)
    {
        if (clear)
        {
            mFilter = new HotelsSearchFilter(mParams);
            onFilterClear();
        }
        if (mFilter == null)
        {
            mFilter = new HotelsSearchFilter(mParams);
            onFilterClear();
        }
    }

    /**
     * Hook called after a fresh filter replaces the old one; empty here.
     */
    public void onFilterClear() { }

    /**
     * Counts deal hotels and reports the lowest average night price among hotels that have a room
     * type. A price of 0 counts as unset, so the next priced hotel replaces it. For example,
     * prices 0, 120 and 90 give 0, then 120, then 90. Null or empty lists report nothing.
     */
    public final void reportResultStats(List<HotelModel> hotels)
    {
        if (Objects.listNotNullOrEmpty(hotels))
        {
            int numOfPrb = 0;
            float avgPrice = 0;
            if (hotels.get(0)
                      .getRoomType() != null)
            {
                avgPrice = hotels.get(0)
                                 .getRoomType()
                                 .getAvgNightPrice();
            }
            for (final HotelModel hotel : hotels)
            {
                if (hotel.getRoomType() != null)
                {
                    if ((hotel.getRoomType()
                              .getAvgNightPrice() < avgPrice) || avgPrice == 0)
                    {
                        avgPrice = hotel.getRoomType()
                                        .getAvgNightPrice();
                    }
                }
                if (hotel.isDeal())
                {
                    numOfPrb++;
                }
            }
            ReportingManager.getInstance()
                            .updateWith("num_of_prb", numOfPrb);
            ReportingManager.getInstance()
                            .updateWith("cheapest_price_presented", avgPrice);
        }
    }


}
