/*
 * Shows one hotel's details (app bar, image gallery, description, map, and a
 * rates-and-availability list) and moves the user on to checkout or standby once a room type is
 * picked. The inherited hotel-info routine delivers the hotel to onMainModelUpdated, which
 * requests availability; the results reach onAvailabilityUpdated and fill the list. When a partner
 * handler is created, it holds back the routines until it resolves; otherwise onCreate runs them.
 * Date and occupancy changes rebuild the request and fetch availability again. Gallery
 * shared-element transitions pass "STARTING_INDEX" and "CURRENT_INDEX" extras back and forth so
 * the image shown on return matches the page last viewed.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.Pair;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.enums.AvailabilityStatus;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.optimizely.CodeBlocks.CodeBranch;
import com.optimizely.CodeBlocks.DefaultCodeBranch;
import com.optimizely.Optimizely;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.CallerIdActivityHelper;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.AnayticsTracker;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseHotelDetailsActivity;
import com.renrovan.systems.ui.fragments.hotel.HotelDetailsMapFragment;
import com.renrovan.systems.ui.interfaces.ICalendarCallbacks;
import com.renrovan.systems.ui.interfaces.IMapCoordinator;
import com.renrovan.systems.ui.interfaces.LeakFreeSupportSharedElementCallback;
import com.renrovan.systems.ui.interfaces.hotel.IHotelAvailabilityCallbacks;
import com.renrovan.systems.ui.interfaces.hotel.IHotelOccupancyCallbacks;
import com.renrovan.systems.ui.views.hotel.HotelCurrentlyViewingToastView;
import com.renrovan.systems.ui.views.hotel.HotelDetailsAppBarView;
import com.renrovan.systems.ui.views.hotel.HotelDetailsContentView;
import com.renrovan.systems.ui.views.hotel.HotelDetailsHeaderView;
import com.renrovan.systems.ui.views.hotel.HotelDetailsImageGalleryViewPager;
import com.renrovan.systems.utils.TransitionListener;
import com.renrovan.systems.yapq.YapqVibeModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Acts as the coordinator for the map fragment and as the callback target for the occupancy,
 * calendar, toolbar, gallery and availability views, so each of those widgets reports back into
 * this activity.
 */
public class HotelDetailsActivity extends BaseHotelDetailsActivity implements IMapCoordinator, IHotelOccupancyCallbacks,
                                                                              ICalendarCallbacks, HotelDetailsAppBarView.IToolBarCallback, HotelDetailsImageGalleryViewPager.IHotelDetailsImageGalleryCallbacks,
                                                                              IHotelAvailabilityCallbacks
{
    /*************************************************VARIABLES********************************************************/
    public HotelDetailsAppBarView       appBarView;
    /**
     * Holds the gallery, header, description and availability list, and is reached by most
     * callbacks. It is set in referenceViews, and the null checks in onBackPressed guard it.
     */
    public HotelDetailsContentView      contentView;
    /**
     * Container that addMap fills with the map fragment and that adjustMapContainerPosition shifts
     * upward after layout.
     */
    public FrameLayout                  mapContainer;
    public ImageButton                  streetViewButton, mapCenterButton;
    public HotelCurrentlyViewingToastView currentlyViewingToast;
    /**
     * toolbarMenuShown starts true, so the first menu item is visible until the app bar reports
     * otherwise. exiting is set by finishAfterTransition and read only by
     * enterSharedElementCallback.
     */
    public boolean                      toolbarMenuShown = true, exiting;
    /**
     * Copy of the extras returned by the gallery in onActivityReenter. exitSharedElementCallback
     * reads it once and then sets it back to null.
     */
    public Bundle                       reenterBundle;
    /**
     * Gallery page indices. startingIndex is the page this screen opened on, and currentIndex is
     * the page to show or the page last shown.
     */
    public int                          startingIndex=0, currentIndex=0;
    /**
     * True while a shared-element enter or exit transition runs, so onImageSelected ignores taps
     * until it ends.
     */
    public boolean                      transitioning = false;

    /*************************************************ABSTRACT*********************************************************/
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_hotel_details;
    }

    /*************************************************BASE*************************************************************/
    @Override
    public void initPartnerSolutions(HotelDLHelper hotelDLHelper)
    {
        // Logged-in users get no partner handler and mRunFlowOnCreate is left as it is, so
        // onCreate's own check decides whether the routines run.
        if (AccountManager.getInstance().isLoggedIn()){ return; }

        // Both onSuccess and onError run the routines including the YapQ request, so the page
        // loads whatever the outcome. onStart does nothing.
        mPartnerSolutionHandler = new PartnerSolutionHandler(this,new PartnerSolutionHandler.SolutionCallbacks()
        {

            @Override
            public void onStart(){}

            @Override
            public void onSuccess(){
                runRoutines(true);
            }

            @Override
            public void onError(){
                runRoutines(true);
            }
        });
        mPartnerSolutionHandler.setUserToken(hotelDLHelper.getUserToken());
        mPartnerSolutionHandler.setPartnerId(hotelDLHelper.getPartnerId());
        // The referrer host is passed only when both the referrer and its host exist.
        if (getReferrer() != null && getReferrer().getHost() != null)
        {
            mPartnerSolutionHandler.setReferrer(getReferrer().getHost());
        }

        // the partner solution handler runs the routines once it resolves
        mRunFlowOnCreate = false;
    }

    @Override
    public void initViewModel()
    {
        // Fills the view fields that onCreate, the callbacks and the listeners below dereference
        // without null checks.
        referenceViews();
        if (getSupportActionBar() != null) {getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
        trackScreenName(getString(R.string.screen_hotel_details));
    }

    @Override
    public void onPreCreate()
    {
        super.onPreCreate();
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            // A missing extra gives 0. currentIndex starts equal, so contentView.init opens the
            // gallery on the same page the caller showed.
            startingIndex = getIntent().getIntExtra("STARTING_INDEX", 0);
            currentIndex = startingIndex;
        }
        // Lowers Glide's memory category for this screen, which shrinks its memory cache and
        // bitmap pool.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initActivityTransitions()
    {
        super.initActivityTransitions();
        // Holds the enter transition until startPostponedEnterTransition is called, so shared
        // elements animate only once their targets are ready.
        ActivityCompat.postponeEnterTransition(this);

        // set up shared element callbacks
        getWindow().setReturnTransition(createReturnTransition());

        setEnterSharedElementCallback(enterSharedElementCallback);
        // Both shared-element transitions run for 200 ms. Their listeners keep transitioning true
        // from start to end.
        getWindow().getSharedElementEnterTransition().setDuration(200).addListener(new TransitionListener()
        {
            @Override
            public void onTransitionStart(Transition transition)
            {
                transitioning = true;
            }

            @Override
            public void onTransitionEnd(Transition transition)
            {
                transitioning = false;
            }
        });

        setExitSharedElementCallback(exitSharedElementCallback);
        getWindow().getSharedElementExitTransition().setDuration(200).addListener(new TransitionListener()
        {
            @Override
            public void onTransitionStart(Transition transition)
            {
                transitioning = true;
            }

            @Override
            public void onTransitionEnd(Transition transition)
            {
                transitioning = false;
            }
        });
    }

    /**************************************************IMAGE GALLERY CALLBACKS*****************************************/

    @Override
    public void onImageSelected(View sharedView, int position) {
        // Opens the full-screen gallery at the tapped position with the hotel's image list. On
        // Lollipop and above, the tapped view is shared under its own transition name so it
        // animates into the gallery; older versions get no options bundle.
        if (!transitioning) {
            Intent intent = new Intent(HotelDetailsActivity.this, HotelDetailsImageGalleryActivity.class);
            intent.putExtra("STARTING_INDEX", position);
            intent.putParcelableArrayListExtra("IMG_URLS", (ArrayList) mHotel.getImages());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PresenterFactory.presentHotelImageGallery(HotelDetailsActivity.this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(HotelDetailsActivity.this, new Pair<View, String>(sharedView, sharedView.getTransitionName())).toBundle());
            } else {
                PresenterFactory.presentHotelImageGallery(HotelDetailsActivity.this, intent, null);
            }
        }
    }

    /**************************************************ROOM TYPE LISTENER**********************************************/

    @Override
    public void onRoomTypeSelected(HotelRoomTypeModel roomType)
    {
        // The checkout takes the room type before its policy is attached, but both hold the same
        // object, so the policy set below is visible through the checkout too.
        getHotelCheckoutModel().setRoomType(roomType);

        // FIND CORRESPONDING CANCELLATION POLICY AND SET WITH IT
        if (contentView.getCPolicies() != null && contentView.getCPolicies().size() > 0)
        {
            // Attaches the first policy whose room type id matches. If none match, or the list is
            // null or empty, the room type keeps whatever policy it had.
            for (HotelRoomCancellationPolicyModel policy : contentView.getCPolicies())
            {
                if (policy.getRoomTypeId() == roomType.getId())
                {
                    roomType.setCancellationPolicy(policy);
                    break;
                }
            }
        }

        // Copies the selected room, price, stay dates and occupancy into the reporting state
        // before the select-room event is sent.
        ReportingManager reportingManager = ReportingManager.getInstance();
        // track room type
        reportingManager.updateWith("room_type_id", roomType.getId());
        reportingManager.updateWith("avg_night_price", roomType.getAvgNightPrice());
        reportingManager.updateWith("has_meal_plan", String.valueOf(roomType.getBoardBase() != null));
        reportingManager.updateWith("has_supplement", String.valueOf(roomType.hasSupplements()));
        reportingManager.updateWith("is_refundable", String.valueOf(roomType.isRefundable()));
        reportingManager.updateWith("total_price", roomType.getTotalPrice());
        reportingManager.updateWith("total_tax", roomType.getTotalTax());
        reportingManager.updateWith("hotel_name", mCheckout.getHotelName());
        reportingManager.updateWith("region_name", mHotel.getRegion().getName());
        reportingManager.updateWith("checkin", mCheckout.getCheckInDate());
        reportingManager.updateWith("checkout", mCheckout.getCheckOutDate());
        reportingManager.updateWith("adults", mCheckout.getAdultsTotal());
        reportingManager.updateWith("children", mCheckout.getChildrenTotal());
        reportingManager.updateWith("hotel_id", mHotel.getId());
        reportingManager.updateWith("region_id", mHotel.getRegion().getId());
        DataTracker.selectHotelRoom(getString(R.string.track_event_select_hotel_room), getString(R.string.screen_hotel_details));

        // Guest occupancy per room for the checkout
        List<HotelRoomPostModel> occupancy = new ArrayList<>();
        HotelRoomPostModel room;
        for (HotelRoomModel model : roomType.getRooms())
        {
            room = new HotelRoomPostModel();
            room.setAdultNum(model.getAdultNum());
            room.setChildNum(model.getChildNum());
            room.setChildAges(model.getChildAges());
            occupancy.add(room);
        }
        mCheckout.setRooms(occupancy);

        // "True" availability goes straight to checkout and "OnRequest" goes to the standby
        // screen. Any other value opens nothing.
        if (mCheckout.getRoomType().getAvailable().equals(AvailabilityStatus.True.getValue()))
        {
            PresenterFactory.presentHotelCheckoutActivity(this, mCheckout);
        } else if (mCheckout.getRoomType().getAvailable().equals(AvailabilityStatus.OnRequest.getValue()))
        {
            ActivityPresenter.presentHotelStandbyActivity(this, mCheckout);
        }
    }

    /**************************************************CALENDAR CALLBACKS*********************************************/
    @Override
    public void onDateConfirmed(Calendar from, Calendar to)
    {
        // Stores the new stay and sets mParamChange, then reports both dates as epoch
        // milliseconds.
        mSearchParamsModel.setTime(new BaseTimeModel(from, to));
        mParamChange = true;
        // track check in and out date
        ReportingManager.getInstance().updateWith("checkin", mSearchParamsModel.getTime().getFromDate().getTimeInMillis());
        ReportingManager.getInstance().updateWith("checkout", mSearchParamsModel.getTime().getToDate().getTimeInMillis());
        DataTracker.checkInSelected();
        DataTracker.checkOutSelected();

        // Back handling runs first, clearing list animations and letting the app bar react. The
        // post model is then rebuilt from the new dates before the request goes out, so the
        // request carries them, and the content view enters its new-request state.
        onBackPressed();
        updateRatesAndAvailabilityPostModel();
        requestNewAvailability();
        contentView.onNewAvailabilityRequest();
    }

    /**************************************************OCCUPANCY CALLBACKS********************************************/

    @Override
    public void onHotelOccupancyConfirmed(HotelOccupancyModel occupancy)
    {
        // Same sequence as onDateConfirmed: store the occupancy, set mParamChange, report the
        // adult and child totals, handle back, rebuild the post model, request availability, and
        // reset the list state.
        mSearchParamsModel.setOccupancy(occupancy);
        mParamChange = true;

        // track occupancy
        ReportingManager.getInstance().updateWith("adults", mSearchParamsModel.getOccupancy().getAdultsTotal());
        ReportingManager.getInstance().updateWith("children", mSearchParamsModel.getOccupancy().getChildrenTotal());
        DataTracker.hotelOccupancySelected();
        onBackPressed();
        updateRatesAndAvailabilityPostModel();
        requestNewAvailability();
        contentView.onNewAvailabilityRequest();
    }

    /**************************************************MAP CALLBACKS**************************************************/

    @Override
    public void onMapReadyCallback()
    {
        // The centre and street-view buttons get listeners only here, so they do nothing until the
        // map fragment reports ready. Both use the fragment found by tag at that moment.
        Logger.d("HotelDetailsActivity", "OnMapReadyCallback");
        final HotelDetailsMapFragment mapFragment = (HotelDetailsMapFragment) getSupportFragmentManager().findFragmentByTag(HotelDetailsMapFragment.getFragmentTag());
        mapCenterButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mapFragment.animateToMarker(mHotel);
            }
        });

        streetViewButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mapFragment.sendStreetViewIntent(mHotel);
            }
        });
    }

    /**
     * No-op: this screen shows a single hotel and does not react to map item changes.
     */
    @Override
    public void updateMapItemOnChange(String id)
    {

    }

    /**
     * No-op: map bounds changes are ignored here.
     */
    @Override
    public void onMapBoundsChange()
    {
    }

    /**
     * No-op: map clicks are ignored here.
     */
    @Override
    public void onMapClick()
    {
    }

    public FrameLayout getMapContainer()
    {
        return mapContainer;
    }

    /**************************************************AVAILABILITY CALLBACKS****************************************/

    @Override
    public void onAvailabilityUpdated(List<HotelRoomTypeModel> roomTypes) {
        // Fills the rates list with the new room types, then logs them to Facebook.
        contentView.updateRatesAndAvailabilityRecyclerView(roomTypes);
        logFacebookEvent(roomTypes);
    }

    /**************************************************TOOLBAR MENU CALLBACKS****************************************/
    @Override
    public void onToolbarMenuShow(boolean show)
    {
        // Stores the flag and invalidates the menu, so onCreateOptionsMenu runs again and applies
        // the new visibility to the first item.
        toolbarMenuShown = show;
        supportInvalidateOptionsMenu();
    }

    /**************************************************LIFECYCLE*****************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A screen that handleFinish closed has no hotel to show.
        if (isFinishing()) return;
        // From here on, the hotel, search parameters and views are assumed to be in place.
        callerIdActivityHelper = new CallerIdActivityHelper(mToolbar, this);
        appBarView.init(mSearchParamsModel);
        contentView.init(mHotel, currentIndex);
        // The map shift waits for the next global layout, when the container has a measured
        // height.
        adjustMapContainerPosition();

        // mRunFlowOnCreate is false when a partner handler was made, and that handler's callbacks
        // run the routines instead.
        if (mRunFlowOnCreate)
        {
            runRoutines(true);
        }

        // Optimizely chooses a branch. The first CodeBranch serves "yapqOn" and the second serves
        // "yapqOff", following the withBranchNames order. The default branch and "yapqOff" both
        // hide YapQ and report it as disabled; "yapqOn" shows it and reports nothing.
        Optimizely.codeBlock("YapqVibeFlow")//
            .withBranchNames("yapqOn", "yapqOff")//
            .execute(new DefaultCodeBranch()//
            {
                @Override
                public void execute()
                {
                    mYapqEnabled = false;
                    applyYapqVisibility(false);
                    Logger.d("YAPQ", "default block -> false");
                    ReportingManager.getInstance().updateWith("YapQ_enabled", String.valueOf(false));
                    AnayticsTracker.trackYapqState((LMTApplication) getApplication(), false);
                    DataTracker.trackYapQ(HotelDetailsActivity.this.getString(R.string.track_event_yapq), HotelDetailsActivity.this.getString(R.string.screen_hotel_details));
                }//
            }, new CodeBranch()//
            {
                @Override
                public void execute()
                {
                    mYapqEnabled = true;
                    applyYapqVisibility(true);
                    Logger.d("YAPQ", "on block -> true");
                }//
            }, new CodeBranch()//
            {
                @Override
                public void execute()
                {
                    mYapqEnabled = false;
                    applyYapqVisibility(false);
                    Logger.d("YAPQ", "off block -> false");
                    ReportingManager.getInstance().updateWith("YapQ_enabled", String.valueOf(false));
                    AnayticsTracker.trackYapqState((LMTApplication) getApplication(), false);
                    DataTracker.trackYapQ(HotelDetailsActivity.this.getString(R.string.track_event_yapq), HotelDetailsActivity.this.getString(R.string.screen_hotel_details));
                }//
            });//
            
        // check for partner solution bookings
        if (mPartnerSolutionHandler != null) { mPartnerSolutionHandler.resolve(); }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Clears the description's views before init fills them again, so content from the
        // previous hotel does not stack. The gallery keeps the currentIndex it already had.
        contentView.getDescriptionView().clearViews();
        contentView.init(mHotel, currentIndex);
        appBarView.reInit(mSearchParamsModel);
        adjustMapContainerPosition();

        // As in onCreate, the routines run here only when no partner handler has taken over.
        if (mRunFlowOnCreate)
        {
            runRoutines(true);
        }

        // check partner solution bookings
        if (mPartnerSolutionHandler != null) { mPartnerSolutionHandler.resolve(); }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When the stored search dates have expired, the description is reset and the hotel info
        // is fetched again without the YapQ request. This happens only if the routine exists.
        if (validateSearchDatesOnResume())
        {
            // we need to refresh -- date is expired
            contentView.getDescriptionView().reset();
            if (mHotelInfoRoutine != null) runRoutines(false);
        }

        // check to see if the occupancy changed
        appBarView.reInit(mSearchParamsModel);
    }

    /**
     * Always runs the hotel-info routine, so mHotelInfoRoutine must be set. The YapQ routine runs
     * only when it exists and includeYapqRequest is true.
     */
    public final void runRoutines(boolean includeYapqRequest)
    {
        mHotelInfoRoutine.run();
        if (mYapqRoutine != null && includeYapqRequest)
        {
            mYapqRoutine.run();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_hotel_details, menu);
        // Item 0 is the first item from the hotel-details menu, and its visibility follows
        // toolbarMenuShown.
        menu.getItem(0).setVisible(toolbarMenuShown);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Shares the hotel, then still lets the superclass see the item, as it does for every
        // other item.
        if (item.getItemId() == R.id.action_share) { shareHotel(); }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The null guards let back work even when the view fields are unset. List animations are
        // cleared and the app bar handles back before the default behaviour runs.
        if (contentView != null && contentView.getAvailabilityRecyclerView() != null) { contentView.getAvailabilityRecyclerView().clearAdapterAnimations(); }
        if (appBarView != null) { appBarView.onBackPressed(); }
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityReenter(int resultCode, Intent data)
    {
        // Runs when returning from the gallery. The transition is postponed again, and the 1500 ms
        // timer starts it anyway if the pre-draw listener below never fires.
        super.onActivityReenter(resultCode, data);
        ActivityCompat.postponeEnterTransition(this);
        getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ActivityCompat.startPostponedEnterTransition(HotelDetailsActivity.this);
            }
        }, 1500);
        // Copies the returned extras, which must be present. For example, opening on page 2 and
        // leaving on page 5 gives starting 2 and current 5.
        reenterBundle = new Bundle(data.getExtras());
        final int starting = reenterBundle.getInt("STARTING_INDEX");
        final int currentItem = reenterBundle.getInt("CURRENT_INDEX");
        // When the pages differ, the pager is moved after the content view's next layout pass, so
        // the image that returns is the page last viewed (page 5 in the example).
        if (starting != currentItem)
        {
            contentView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (contentView != null
                        && contentView.getGalleryView() != null
                            && contentView.getGalleryView().getPager() != null)
                    {
                        contentView.getGalleryView().getPager().setCurrentItem(currentItem);
                    }
                }
            });
        }
        // A one-shot pre-draw listener: it removes itself, forces a relayout of the pager, and
        // starts the postponed transition just before the first frame is drawn.
        contentView.getGalleryView().getPager().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                contentView.getGalleryView().getPager().getViewTreeObserver().removeOnPreDrawListener(this);
                contentView.getGalleryView().getPager().requestLayout();
                ActivityCompat.startPostponedEnterTransition(HotelDetailsActivity.this);
                return true;
            }
        });
    }

    @Override
    public void updateContentView(HotelModel hotelModel)
    {
        // Passes a hotel update to the content view only. Unlike onMainModelUpdated, it does not
        // touch mHotel or availability.
        contentView.updateHotelModel(hotelModel);
    }

    @Override
    public void onMainModelUpdated(HotelModel hotelModel)
    {
        // The hotel is stored first because the post model, the map marker and the description all
        // read mHotel.
        mHotel = hotelModel;
        updateRatesAndAvailabilityPostModel();
        // The marker is set only when the map fragment has been added.
        if (getMap() != null) { getMap().setHotelOnMap(mHotel); }
        // Call-only hotels skip the availability request, and the list shows its call-only state
        // instead.
        if (!mHotel.isCallOnly())
        {
            contentView.onNewAvailabilityRequest();
            requestNewAvailability();
        } else
        {
            contentView.setRecyclerCallOnlyState();
        }
        contentView.setUpHotelDescription(mHotel);
        // The "currently viewing" toast appears only when BI data exists and its viewed count is
        // above zero.
        if (mHotel.getmBiData() != null && mHotel.getmBiData().getmViewed() > 0)
        {
            currentlyViewingToast.show(mHotel.getmBiData().getmViewed());
        }
    }

    @Override
    public void onFacilitiesAndCancellationPolicyClicked(int index)
    {
        // Opens the dialog at the given tab index, using the policies the content view already
        // holds.
        showFacilitiesAndCancellationPolicyDialog(index, contentView.getCPolicies());
    }

    @Override
    public void onYapqDataReceived(YapqVibeModel yapqVibeModel)
    {
        // Passes YapQ data to the content view, which shows it only if applyYapqVisibility enabled
        // it.
        contentView.setYapqData(yapqVibeModel);
    }

    /*************************************************CLASS********************************************************/

    // ---------------------------------------- Helpers ----------------------------------------//

    public void addMap()
    {
        // The fragment is added under its tag, which is how getMap and onMapReadyCallback find it
        // later. It reports back to this activity as its coordinator.
        HotelDetailsMapFragment mapFragment = HotelDetailsMapFragment.newInstance();
        mapFragment.setIMapCoordinator(this);
        getSupportFragmentManager() //
        .beginTransaction() //
        .add(R.id.hotel_details_map_container, mapFragment, HotelDetailsMapFragment.getFragmentTag())//
        .commit();
    }

    public HotelDetailsMapFragment getMap()
    {
        // Returns null while no map fragment has been added, which is why onMainModelUpdated
        // checks the result.
        return (HotelDetailsMapFragment) getSupportFragmentManager().findFragmentByTag(HotelDetailsMapFragment.getFragmentTag());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void finishAfterTransition()
    {
        // Marks the exit for enterSharedElementCallback and returns RESULT_OK with the page now
        // shown and the page first shown. The window finishes only after the exit animator set
        // ends.
        exiting = true;
        Intent data = new Intent();
        data.putExtra("CURRENT_INDEX", contentView.getGalleryView().getPager().getCurrentItem());
        data.putExtra("STARTING_INDEX", startingIndex);
        setResult(Activity.RESULT_OK, data);
        AnimatorSet exitSet = createExitAnimatorSet();
        exitSet.addListener(new AnimatorListenerAdapter()
        {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onAnimationEnd(Animator animation)
            {
                HotelDetailsActivity.super.finishAfterTransition();
            }
        });
        exitSet.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public final AnimatorSet createExitAnimatorSet()
    {
        // Fades the rates list to alpha 0 over 120 ms. As it starts, the content becomes one
        // transition group and shared elements are drawn in the window overlay.
        Animator recyclerFadeOut = ObjectAnimator.ofFloat(contentView.getAvailabilityRecyclerView(), View.ALPHA, 0f).setDuration(120);
        recyclerFadeOut.addListener(new AnimatorListenerAdapter()
        {
            @Override public void onAnimationStart(Animator animator)
            {
                contentView.setTransitionGroup(true);
                getWindow().setSharedElementsUseOverlay(true);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // The set holds only this one animator.
        set.playTogether(recyclerFadeOut);
        return set;
    }


    // ---------------------------------------- Views ----------------------------------------//
    public void referenceViews()
    {
        // Each lookup casts to the view type used by the callbacks. A layout whose view ids do not
        // match these types would fail here.
        appBarView = (HotelDetailsAppBarView) findViewById(R.id.hotel_details_app_bar_view);
        contentView = (HotelDetailsContentView) findViewById(R.id.hotel_details_content_view);
        mapContainer = (FrameLayout) findViewById(R.id.hotel_details_map_container);
        streetViewButton = (ImageButton) findViewById(R.id.map_sv_btn);
        mapCenterButton = (ImageButton) findViewById(R.id.map_center_btn);
        currentlyViewingToast = (HotelCurrentlyViewingToastView) findViewById(R.id.currently_viewing);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public final Transition createReturnTransition()
    {
        // Fading out the window content while excluding the system bar backgrounds keeps those
        // bars out of the return fade.
        Fade fade = new Fade();
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);
        return fade;
    }

    public final void applyYapqVisibility(boolean visible)
    {
        contentView.setYapqVisibility(visible);
    }

    public final void adjustMapContainerPosition()
    {
        // A one-shot listener, removed on its first call, that shifts the map container up so the
        // marker sits relative to the header.
        mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int headerHeight = getResources().getDimensionPixelSize(R.dimen.value_detail_header_height);
                int mapTop = mapContainer.getMeasuredHeight() / 2;
                // inJustDecodeBounds reads only the marker's size. No pixels are loaded, so bm is
                // normally null and the recycle guard handles any other case.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_on, options);
                int MARKER_HEIGHT = options.outHeight;
                if (bm != null) bm.recycle();
                // Example: container height 600 gives mapTop 300. A header height of 200 and a
                // marker height of 40 give 300 − 100 − 20 = 180, so translationY becomes −180.
                int pixelDiff = mapTop - headerHeight / 2 - MARKER_HEIGHT / 2;
                mapContainer.setTranslationY(-pixelDiff);
            }
        });
    }

    /**
     * Used when this screen leaves for the gallery and when it comes back from it. The two cases
     * are told apart by whether reenterBundle is set.
     */
    public final SharedElementCallback exitSharedElementCallback = new LeakFreeSupportSharedElementCallback()
    {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void onMapSharedElements(List<String> names, Map<String, View> sharedElements)
        {
            if (reenterBundle != null)
            {
                int starting = reenterBundle.getInt("STARTING_INDEX");
                int current = reenterBundle.getInt("CURRENT_INDEX");

                // On return from a different page, the default mapping is replaced with the
                // current pager image, keyed by that image's URL, followed by the header view. The
                // header is added even when no image view is found.
                if (starting != current)
                {
                    String transitionName = mHotel.getImages().get(current).getImageUrl();
                    ImageView adapterView = contentView.getGalleryView().getPager().getAdapter().getCurrentView().getImageView();
                    HotelDetailsHeaderView headerView;
                    if (adapterView != null)
                    {
                        names.clear();
                        names.add(transitionName);
                        sharedElements.clear();
                        sharedElements.put(transitionName, adapterView);
                    }
                    transitionName = getString(R.string.transition_header);
                    headerView = contentView.getHeaderView();
                    if (headerView != null)
                    {
                        names.add(transitionName);
                        sharedElements.put(transitionName, headerView);
                    }
                }
                // Cleared so that only the first mapping after a return uses the returned indices.
                reenterBundle = null;
            } else
            {
                // When leaving for the gallery, the navigation and status bar backgrounds are
                // added as shared elements under their own transition names when present, so they
                // are not faded with the rest.
                View navigationBar = findViewById(android.R.id.navigationBarBackground);
                View statusBar = findViewById(android.R.id.statusBarBackground);
                if (navigationBar != null)
                {
                    names.add(navigationBar.getTransitionName());
                    sharedElements.put(navigationBar.getTransitionName(), navigationBar);
                }
                if (statusBar != null)
                {
                    names.add(statusBar.getTransitionName());
                    sharedElements.put(statusBar.getTransitionName(), statusBar);
                }
            }
        }
    };

    /**
     * Acts only while exiting through finishAfterTransition. It first records the page now shown
     * in currentIndex.
     */
    public final SharedElementCallback enterSharedElementCallback = new LeakFreeSupportSharedElementCallback(){
        @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void onMapSharedElements(List<String> names, Map<String, View> sharedElements)
        {
            if (exiting)
            {
                currentIndex = contentView.getGalleryView().getPager().getCurrentItem();
                ImageView adapterView = contentView.getGalleryView().getPager().getAdapter().getCurrentView().getImageView();
                // With no current image view, every shared element is dropped, so the return
                // animation has no shared views.
                if (adapterView == null)
                {
                    names.clear();
                    sharedElements.clear();
                } else if (startingIndex != currentIndex)
                {
                    names.clear();
                    names.add(adapterView.getTransitionName());
                    if(mHotel.isDeal()) { names.add(getString(R.string.transition_deal)); }
                    names.add(getString(R.string.transition_favorite));

                    sharedElements.clear();
                    sharedElements.put(adapterView.getTransitionName(), adapterView);
                    if(mHotel.isDeal())
                    {
                        sharedElements.put(getString(R.string.transition_deal), contentView.getGalleryView().getFlag());
                    }
                    sharedElements.put(getString(R.string.transition_favorite), contentView.getGalleryView().getFav());
                }
            }
        }
    };
}
