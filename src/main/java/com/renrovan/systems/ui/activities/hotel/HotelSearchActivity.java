/*
 * Shows the hotel search results and manages the shared-element transition to the hotel details
 * screen and back. openHotelDetails stores the tapped row in mLastSelectedPosition and sends the
 * row's gallery image index as STARTING_INDEX. On return, onActivityReenter keeps the returned
 * extras in reenterBundle and moves the row's gallery to CURRENT_INDEX. sharedElementCallback then
 * maps the return animation onto the image now showing, and the reenter transition's end listener
 * scrolls the list and clears reenterBundle. Back presses go through the search app bar, and the
 * filter and sort dialogs each get a guarded fragment transaction.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.RecyclerView;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.enums.SearchInitiator;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.ui.fragments.hotel.HotelFilterFragment;
import com.renrovan.systems.ui.fragments.hotel.HotelSortFragment;
import com.renrovan.systems.ui.interfaces.LeakFreeSupportSharedElementCallback;
import com.renrovan.systems.ui.views.hotel.BaseHotelSearchContentView;
import com.renrovan.systems.ui.views.hotel.HotelSearchAppBarView;
import com.renrovan.systems.ui.views.hotel.HotelSearchContentView;
import com.renrovan.systems.ui.views.hotel.HotelSearchRecyclerAdapter;
import com.renrovan.systems.ui.views.hotel.HotelSearchRecyclerView;
import com.renrovan.systems.utils.TransitionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotelSearchActivity extends BaseHotelSearchActivity {

    /**
     * Search app bar. It is assigned in initViewModel and used by onBackPressed, onCreate,
     * onResume and onNewIntent without null checks, except in onTriggerFromResult and the delayed
     * back runnable.
     */
    public HotelSearchAppBarView appBarView;
    /**
     * Copy of the extras returned by the details screen. It is set in onActivityReenter and
     * cleared when the reenter transition ends, so while it is non-null the shared-element
     * callback treats the transition as a return.
     */
    public Bundle reenterBundle;

    /**
     * Exit shared-element callback registered in initActivityTransitions. On a return where the
     * gallery page changed, it replaces the default mapping with the current image, the deal flag
     * and the favorite icon. Otherwise it adds the system bar backgrounds to the shared elements.
     */
    public final SharedElementCallback sharedElementCallback = new LeakFreeSupportSharedElementCallback() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (reenterBundle != null) {
                final int startingPosition = reenterBundle.getInt("STARTING_INDEX");
                final int currentPosition = reenterBundle.getInt("CURRENT_INDEX");
                // When both indexes match, names and sharedElements are left as the framework
                // supplied them.
                if (startingPosition != currentPosition) {
                    HotelModel hotelModel = mContentView.getRecyclerView()
                            .getAdapter()
                            .getDataSet()
                            .get(mLastSelectedPosition);
                    // The name falls back to an empty string if the hotel has no images or too
                    // few. For example, with 3 images and CURRENT_INDEX 3, the guard `size() >
                    // currentPosition` fails.
                    String newSharedElementName = "";
                    if (hotelModel.getImages() != null && hotelModel.getImages().size() > currentPosition) {
                        newSharedElementName = hotelModel.getImages().get(currentPosition).getImageUrl();
                    }

                    HotelSearchRecyclerAdapter.ViewHolder selectedViewHolder = (HotelSearchRecyclerAdapter.ViewHolder) mContentView.getRecyclerView()
                            .findViewHolderForAdapterPosition(mLastSelectedPosition);
                    // The holder is null when the selected row is not currently laid out.
                    // Returning here keeps the default mapping.
                    if (selectedViewHolder == null) {
                        return;
                    }
                    final ImageView navigatingToImageHolder = selectedViewHolder.galleryPager.getAdapter()
                            .getCurrentView()
                            .getImageView();

                    if (navigatingToImageHolder != null) {
                        // Both collections are rebuilt together so every name has a matching view.
                        // The deal flag is mapped only for deal hotels, and the favorite icon is
                        // always mapped.
                        names.clear();
                        sharedElements.clear();

                        names.add(newSharedElementName);
                        if (hotelModel.isDeal()) {
                            names.add(getString(R.string.transition_deal));
                        }
                        names.add(getString(R.string.transition_favorite));

                        sharedElements.put(newSharedElementName, navigatingToImageHolder);
                        if (hotelModel.isDeal()) {
                            sharedElements.put(getString(R.string.transition_deal), selectedViewHolder.mFlagView);
                        }
                        sharedElements.put(getString(R.string.transition_favorite), selectedViewHolder.mFavorite);
                    }
                }
            } else {
                // This branch runs when no return is in progress. Each bar background is added
                // only if the window has that view.
                View statusBarBackground = findViewById(android.R.id.statusBarBackground);
                View navigationBarBackground = findViewById(android.R.id.navigationBarBackground);
                if (navigationBarBackground != null) {
                    names.add(navigationBarBackground.getTransitionName());
                    sharedElements.put(navigationBarBackground.getTransitionName(), navigationBarBackground);
                }
                if (statusBarBackground != null) {
                    names.add(statusBarBackground.getTransitionName());
                    sharedElements.put(statusBarBackground.getTransitionName(), statusBarBackground);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_search;
    }

    @Override
    public BaseHotelSearchContentView getContentView() {
        return mContentView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initActivityTransitions() {
        // Postpones the entering transition; onActivityReenter is responsible for starting
        // postponed transitions later.
        ActivityCompat.postponeEnterTransition(this);
        setExitSharedElementCallback(sharedElementCallback);
        getWindow().setReenterTransition(createReenterTransition());
        getWindow().getReenterTransition().addListener(new TransitionListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                if (reenterBundle != null) {
                    int currentPosition = reenterBundle.getInt("CURRENT_INDEX");
                    // Here CURRENT_INDEX, which the reenter path also uses as a gallery page
                    // index, is compared with the selected list position.
                    if (currentPosition != mLastSelectedPosition) {
                        // Scroll the list back to the selected hotel and let it snap into place
                        final HotelSearchRecyclerView recyclerView = mContentView.getRecyclerView();
                        // The offset is the selected item's start minus the current scroll
                        // position in pixels. For example, position 4, item width 300 and 900
                        // scrolled pixels give 4*300-900 = 300, a scroll of 300 px right.
                        final float offset = (mLastSelectedPosition * recyclerView.getItemWidth()) - recyclerView.getAllPixels();
                        // The scroll and snap run 400 ms after the transition ends.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollBy((int) offset, 0);
                                recyclerView.evaluateSnap(recyclerView, false);
                            }
                        }, 400);
                    }
                    // Cleared whether or not a scroll was scheduled, so the next exit mapping
                    // takes the system-bar branch.
                    reenterBundle = null;
                }
            }
        });
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        appBarView = (HotelSearchAppBarView) findViewById(R.id.hotel_search_app_bar_view);
        // The view stored in the inherited mContentView is cast to the hotel-search subtype, which
        // the recycler and adapter calls elsewhere depend on.
        mContentView = (HotelSearchContentView) findViewById(R.id.hotel_search_content_view);

        trackScreenName(getString(R.string.screen_hotel_search_results));
    }

    /**
     * The transition is postponed again until the selected row's gallery shows the page the user
     * returned on. It is started from the pre-draw listener when the row is laid out, or
     * immediately otherwise.
     */
    @Override
    public void onActivityReenter(int resultCode, final Intent data) {
        super.onActivityReenter(resultCode, data);
        ActivityCompat.postponeEnterTransition(this);
        // `new Bundle(data.getExtras())` needs a non-null Intent from the details screen. A
        // missing STARTING_INDEX or CURRENT_INDEX reads as 0.
        reenterBundle = new Bundle(data.getExtras());
        final int startingPosition = reenterBundle.getInt("STARTING_INDEX");
        final int currentPosition = reenterBundle.getInt("CURRENT_INDEX");

        RecyclerView.ViewHolder previousViewHolder = mContentView.getRecyclerView()
                .findViewHolderForAdapterPosition(this.mLastSelectedPosition);
        if (previousViewHolder instanceof HotelSearchRecyclerAdapter.ViewHolder) {
            final HotelSearchRecyclerAdapter.ViewHolder holder = (HotelSearchRecyclerAdapter.ViewHolder) previousViewHolder;

            Logger.d("Anim", "last selected position " + mLastSelectedPosition);
            Logger.d("Anim", "starting selection position" + startingPosition);
            Logger.d("Anim", "current selection position" + currentPosition);

            // Rebinding the selected row refreshes its contents after returning from the details
            // screen.
            mContentView.getRecyclerView()
                    .getAdapter()
                    .notifyItemChanged(mLastSelectedPosition);

            if (startingPosition != currentPosition) {
                // The page change is posted so it runs after the rebind requested just above.
                holder.galleryPager.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.galleryPager.setCurrentItem(currentPosition);
                    }
                });
            }

            if (holder != null && holder.galleryPager != null) {
                holder.galleryPager.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself first, so the transition starts
                                // once, on the first pre-draw after this point.
                                holder.galleryPager.getViewTreeObserver().removeOnPreDrawListener(this);
                                holder.galleryPager.requestLayout();
                                ActivityCompat.startPostponedEnterTransition(HotelSearchActivity.this);
                                return true;
                            }
                        });
            }
        } else {
            // With no visible holder there is nothing to wait for. The postponed transition must
            // still be started here, or the return animation would stay postponed.
            ActivityCompat.startPostponedEnterTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // When the autocomplete state is active, the keyboard is dismissed first, and the app bar
        // and default back handling run 300 ms later.
        if(appBarView.isAutocompleteLastState()) {
            appBarView.dismissKeyboard();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (appBarView != null) {
                            appBarView.onBackPressed();
                        }
                        // The activity may have finished or been destroyed during the delay, so
                        // default back handling runs only if it is still alive.
                        if(!isFinishing() && !isDestroyed()) {
                            HotelSearchActivity.super.onBackPressed();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 300);
        } else {
            appBarView.onBackPressed();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContentView and appBarView are dereferenced immediately after super.onCreate, so they
        // must already be assigned by then; this class assigns them in initViewModel.
        super.onCreate(savedInstanceState);
        mContentView.init(mParams, mRunFlowOnCreate);
        appBarView.init(mParams);
        // The search initiator is chosen in order: deep link gives DP, an extra ELEMENT_DEAL=true
        // gives DEAL, and anything else gives HOME.
        if (isDeepLink()) {
            mContentView.setSearchInitiator(SearchInitiator.DP);
        } else if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getBooleanExtra("ELEMENT_DEAL", false)) {
            mContentView.setSearchInitiator(SearchInitiator.DEAL);
        } else {
            mContentView.setSearchInitiator(SearchInitiator.HOME);
        }

        // The partner handler is resolved only when one was set.
        PartnerSolutionHandler partnerSolutionHandler = this.mPartnerSolutionHandler;
        if (partnerSolutionHandler != null) {
            partnerSolutionHandler.resolve();
        }
    }

    @Override
    public void onHotelSelected(HotelModel hotelModel, int position) {
        openHotelDetails(hotelModel, position);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-initialises the content and app bar with mParams and always marks the
        // search as DP.
        mContentView.init(mParams, mRunFlowOnCreate);
        appBarView.reInit(mParams);
        mContentView.setSearchInitiator(SearchInitiator.DP);

        PartnerSolutionHandler partnerSolutionHandler = this.mPartnerSolutionHandler;
        if (partnerSolutionHandler != null) {
            partnerSolutionHandler.resolve();
        }
    }

    @Override
    public void onResume() {
        // Glide's memory category is set to NORMAL before super.onResume runs.
        Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);
        super.onResume();
        // Below Lollipop there is no onActivityReenter callback, so the last selected row is
        // rebound here instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mContentView != null && mContentView.getRecyclerView() != null
                && mContentView.getRecyclerView().getAdapter() != null) {
            mContentView.getRecyclerView().getAdapter().notifyItemChanged(mLastSelectedPosition);
        }

        validateSearchDatesOnResume();
        appBarView.reInit(mParams);
    }

    @Override
    public void onTriggerFromResult() {
        if (appBarView != null) {
            appBarView.reInit(mParams);
        }
    }

    @Override
    public void presentHotelFilterDialog() {
        // mFilterShown blocks a second dialog. This method never resets it.
        if (!mFilterShown) {
            mFilterShown = true;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(HotelFilterFragment.getFragmentTag());
            // A leftover dialog with the same tag is removed in the same transaction that shows
            // the new one.
            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(HotelFilterFragment.getFragmentTag());
            HotelFilterFragment dialogFragment = HotelFilterFragment.newInstance();
            dialogFragment.setParameters(mParams);
            // newFilter(false) runs before getFilter, so the dialog receives the filter state
            // after that call.
            mContentView.newFilter(false);
            // The hotel list is cast to ArrayList; setData is handed the list object exactly as
            // getHotels returns it.
            dialogFragment.setData((ArrayList) mContentView.getHotels(),
                    mContentView.getFilter(),
                    mContentView);
            dialogFragment.show(ft, HotelFilterFragment.getFragmentTag());
        }
    }

    @Override
    public void presentHotelSortDialog() {
        // mSortShown guards against opening the sort dialog twice. This method never resets it.
        if (!mSortShown) {
            mSortShown = true;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(HotelSortFragment.getFragmentTag());
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(HotelSortFragment.getFragmentTag());

            HotelSortFragment dialogFragment = HotelSortFragment.newInstance();
            dialogFragment.setSearchParameters(mParams);

            Bundle bundle = new Bundle();
            // The current sort type reaches the dialog through its arguments under "sortType", and
            // mContentView receives the sort callbacks.
            bundle.putInt("sortType", mContentView.getSortType());
            dialogFragment.setArguments(bundle);
            dialogFragment.setSortCallbacks(mContentView);

            dialogFragment.show(ft, HotelSortFragment.getFragmentTag());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Transition createReenterTransition() {
        // Auto transition for the return to this screen. It excludes the system bar backgrounds,
        // which the shared-element callback can map, and both map views.
        return new AutoTransition().excludeTarget(android.R.id.statusBarBackground, true)
                .excludeTarget(android.R.id.navigationBarBackground, true)
                .excludeTarget(R.id.map_frame, true)
                .excludeTarget(R.id.map_snapshot, true);
    }

    public final void openHotelDetails(HotelModel hotelModel, int index) {
        // Room type id and average night price are reported only for hotels that are not call-only
        // and have a room type.
        if (!hotelModel.isCallOnly() && hotelModel.getRoomType() != null) {
            ReportingManager.getInstance().updateWith("room_type_id", hotelModel.getRoomType().getId());
            ReportingManager.getInstance().updateWith("min_avg_night_price", hotelModel.getRoomType().getAvgNightPrice());
        }

        // mLastSelectedPosition must be set before the details screen opens, because the reenter
        // path and the shared-element callback look up this row.
        mLastSelectedPosition = index;

        Bundle extras = new Bundle();
        extras.putParcelable("MODEL", hotelModel);
        extras.putInt("INDEX", index);
        extras.putParcelable("PARAMETERS", mParams);
        // STARTING_INDEX is the row's tracked gallery page from the adapter's image tracking map.
        // onActivityReenter later compares it with the returned CURRENT_INDEX.
        extras.putInt("STARTING_INDEX", mContentView.getRecyclerView()
                .getAdapter()
                .getImageTrackingMap()
                .get(index));

        ReportingManager.getInstance().updateWith("h_index", index);

        ActivityPresenter.presentNewHotelDetailsActivity(this, extras);
    }

}
