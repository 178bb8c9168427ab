/*
 * Hotel details screen that builds its cards from the client configuration and reloads rates when
 * the search changes. createDynamicViews adds one card per configured element name into
 * cardContainer, in list order, and then shows the pressure messages once. The rooms card shows
 * placeholder rows when the rooms state is error or no-connection. Date and occupancy
 * confirmations write into the shared search params, close the picker and request new rates, and
 * onRoomsUpdate then redraws the rooms card or builds all cards. The containers these methods use
 * are looked up in initViewModel, and bus events are moved to the UI thread before they are
 * handled.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.reporting.HotelDetailsReportingHelper;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.utils.hotel.PressureMessageViewHelper;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.ui.views.hotel.HotelDetailsDynamicViewsHelper;
import com.renrovan.systems.ui.views.hotel.HotelDetailsRoomRatesAndAvailabilityAdapter;
import com.renrovan.systems.ui.views.hotel.HotelDetailsRoomsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewHotelDetailsActivity extends BaseNewHotelDetailsActivity {

    /**
     * Receives the configured cards in order. onRoomsCollapsed and onRoomsUpdate judge from its
     * child count whether the cards already exist.
     */
    public LinearLayout cardContainer;

    public NestedScrollView scrollView;

    public LinearLayout toastContainer;

    /**
     * Applied to the first menu item each time the menu is created; onToolbarMenuShow changes it
     * and rebuilds the menu.
     */
    public boolean toolbarMenuVisible = true;


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_hotel_details;
    }


    @Override
    public void createDynamicViews() {
        List<String> elements = ClientConfigurationManager.getInstance().getHotelDetailsElements();
        // A null or empty list adds no cards and also skips the pressure messages.
        if (Objects.listNotNullOrEmpty(elements)) {
            for (String view : elements) {
                // Names are trimmed but matched case-sensitively, so " MAP" adds the map while
                // "map" or an unknown name is skipped without error.
                switch (view.trim()) {
                case "AMENITIES":
                    new HotelDetailsDynamicViewsHelper()
                            .addAmenities(this, cardContainer, mViewModel.getHotelModel());
                    break;
                case "ROOMS":
                    // loading states are shown with placeholder rooms
                    if (ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ERROR || ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_NO_CONNECTION) {
                        new HotelDetailsDynamicViewsHelper()
                                .addRooms(this, cardContainer, HotelDetailsDynamicViewsHelper.getDummyList(),
                                        ROOMS_VIEW_TYPE, this);
                    } else {
                        new HotelDetailsDynamicViewsHelper()
                                .addRooms(this, cardContainer, mViewModel.getRoomsAndAvailability(),
                                        ROOMS_VIEW_TYPE, this);
                    }
                    break;
                case "MAP":
                    new HotelDetailsDynamicViewsHelper()
                            .addMap(this, cardContainer, mViewModel.getHotelModel());
                    break;
                case "TA_REVIEWS":
                    new HotelDetailsDynamicViewsHelper()
                            .addTripAdvisor(this, cardContainer, mViewModel.getHotelModel());
                    break;
                case "ABOUT":
                    new HotelDetailsDynamicViewsHelper()
                            .addAbout(this, cardContainer, mViewModel.getHotelModel());
                    break;
                }
            }
            // Runs only after at least one configured name was processed, so the message container
            // is filled after the cards.
            displayPressureMessages();
        }
    }


    /**
     * The flag is cleared whether or not the messages were shown, so a later createDynamicViews
     * call, such as the one from onRoomsUpdate, does not add them a second time.
     */
    public final void displayPressureMessages() {
        if (showPressureMessages) {
            new PressureMessageViewHelper()
                    .addPressureMessages(this, toastContainer, mViewModel.getHotelModel().getmBiData());
        }
        showPressureMessages = false;
    }


    @Override
    public void initViewModel() {
        super.initViewModel();
        // The action bar can be absent, depending on the theme, so the up arrow is enabled only
        // when one exists.
        if(getSupportActionBar()!= null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        cardContainer = (LinearLayout) findViewById(R.id.card_container);
        toastContainer = (LinearLayout) findViewById(R.id.toast_container);
        // The app bar starts from the same search params object that the date and occupancy
        // callbacks change later.
        mAppBarView.init(mViewModel.getSearchParamsModel());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result data is forwarded without checking requestCode or resultCode.
        updateGalleryImage(data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreenName(getString(R.string.screen_hotel_details));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_hotel_details, menu);
        // Index 0 is the first item of the inflated toolbar menu.
        menu.getItem(0).setVisible(toolbarMenuVisible);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDateConfirmed(Calendar checkInDate, Calendar checkOutDate) {
        // The dates are replaced as a new time object on the shared search params before they are
        // reported.
        mViewModel.getSearchParamsModel().setTime(new BaseTimeModel(checkInDate, checkOutDate));
        HotelDetailsReportingHelper.onDateConfirmed(mViewModel.getSearchParamsModel());

        // Both the app bar and the activity get a back press, so the picker closes before new
        // rates are requested.
        if (mAppBarView != null) {
            mAppBarView.onBackPressed();
        }
        onBackPressed();
        // The change flag is set before requestRatesAndAvailability runs, so that request sees it.
        mParamChange = true;
        requestRatesAndAvailability();
    }


    @Override
    public void onFacilitiesAndCancellationPolicyClicked(HotelRoomTypeModel roomType) {
        // The list holds at most one policy, the room type's own, and is empty when the room type
        // has none.
        List<HotelRoomCancellationPolicyModel> cancellationPolicies = new ArrayList<>();
        if (roomType.getCancellationPolicy() != null) {
            cancellationPolicies.add(roomType.getCancellationPolicy());
        }
        DialogFactory
                .showFacilitiesAndCancellationPolicyDialog(this, roomType, mViewModel.getHotelModel().getId(), cancellationPolicies,
                        mViewModel.getSearchParamsModel());
    }


    @Override
    public void onHotelOccupancyConfirmed(HotelOccupancyModel occupancy) {
        mViewModel.getSearchParamsModel().setOccupancy(occupancy);
        HotelDetailsReportingHelper.onHotelOccupancyConfirmed(mViewModel.getSearchParamsModel());
        if (mAppBarView != null) {
            mAppBarView.onBackPressed();
        }
        onBackPressed();
        mParamChange = true;
        requestRatesAndAvailability();
    }


    @Override
    public void onImageSelected(View sharedImage, int position) {
        Intent intent = new Intent(this, HotelDetailsPhotoGalleryActivity.class);
        intent.putExtra("STARTING_INDEX", position);
        // The raw cast requires the hotel's images list to be an ArrayList at run time; any other
        // List type throws ClassCastException here.
        intent.putParcelableArrayListExtra("IMG_URLS", (ArrayList) mViewModel.getHotelModel().getImages());

        // The selected image comes back through onActivityResult, which passes the data to
        // updateGalleryImage.
        PresenterFactory.presentHotelPhotoGalleryForResult(this, intent, null);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the app bar from the search params after the new intent has been handled by the
        // superclass.
        mAppBarView.reInit(mViewModel.getSearchParamsModel());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.action_share: {
            shareHotel();
            break;
        }
        }
        // After sharing, control still goes to the superclass, and its return value is used for
        // every item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPartnerSolutionResolverFinished() {
        initHotelDetailsDataFlow();
    }


    @Override
    public void onPartnerSolutionResolverStarted() {
        // The inherited onNewIntent flag, not the method, is passed to the loader.
        showLoader(onNewIntent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRoomTypeSelected(HotelRoomTypeModel roomType) {
        super.onRoomTypeSelected(roomType);
    }


    @Override
    public void onRoomsCollapsed() {
        // The search starts at the third child, so the first two cards are never treated as the
        // rooms card.
        if (scrollView != null && cardContainer != null && cardContainer.getChildCount() > 2) {
            for (int i = 2; i < cardContainer.getChildCount(); i++) {
                final View view = cardContainer.getChildAt(i);
                if (view instanceof HotelDetailsRoomsView) {
                    final int roomsIndex = i;
                    // Posting defers the scroll until the scroll view's queue reaches it, so the
                    // position is read after the collapse is handled rather than during it.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            HotelDetailsRoomsView view = (HotelDetailsRoomsView)cardContainer.getChildAt(roomsIndex);
                            // Example: a rooms card whose top is at 900 scrolls the view to 750,
                            // which leaves 150 pixels above the card.
                            scrollView.scrollTo(0, view.getTop() - 150);
                        }
                    });
                    // Only the first rooms card found is scrolled to.
                    break;
                }
            }
        }
    }


    @Override
    public void onRoomsUpdate() {

        // More than two children means the cards already exist, so only the rooms card is redrawn.
        // Item and call-only states pass a null list, and every other state passes placeholder
        // rows.
        if (cardContainer != null && cardContainer.getChildCount() > 2) {
            if (ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ITEM || ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_CALL_ONLY) {
                new HotelDetailsDynamicViewsHelper()
                        .addRooms(this, cardContainer, null, ROOMS_VIEW_TYPE, this);
            } else {
                new HotelDetailsDynamicViewsHelper()
                        .addRooms(this, cardContainer, HotelDetailsDynamicViewsHelper.getDummyList(),
                                ROOMS_VIEW_TYPE, this);
            }
        } else if (cardContainer != null && cardContainer.getChildCount() == 2) {
            if (ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ERROR || ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_NO_CONNECTION) {
                createDynamicViews();
            }
        }
    }


    @Override
    public void onStreamResponse(EventBusPostModel event) {
        super.onStreamResponse(event);
    }


    @Subscribe
    public void onStreamResponseReceived(final EventBusPostModel event) {
        // Otto delivers on the posting thread, so the event is passed on from the UI thread, where
        // views may be changed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onStreamResponse(event);
            }
        });
    }


    @Override
    public void onToolbarMenuShow(boolean show) {
        toolbarMenuVisible = show;
        // Triggers onCreateOptionsMenu again, which applies the new flag to the first item.
        supportInvalidateOptionsMenu();
    }

}
