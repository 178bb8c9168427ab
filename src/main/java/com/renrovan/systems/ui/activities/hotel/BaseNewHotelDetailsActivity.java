/*
 * Drives a hotel details screen: onPreCreate takes the hotel and search parameters from a deep
 * link or from intent extras, then onCreate or onResume starts a flow that asks for hotel info,
 * then room rates, then cancellation policies. Each request runs as a stream that posts its
 * outcome to this activity's own Otto bus. onStreamResponse handles the result by action name and
 * status, stores it in the HotelDetailsViewModel and sets ROOMS_VIEW_TYPE, which subclasses render
 * through onRoomsUpdate and createDynamicViews. The bus is registered only between onStart and
 * onStop, so mPendingRequest and wasStopped let onResume restart a flow whose answer came while
 * stopped. When mParamChange is set, leaving the screen returns the current search parameters to
 * the caller.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.enums.AvailabilityStatus;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelCancellationPoliciesRestModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelRoomRatesAndAvailabilityRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomRatesAndAvailabilityPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.stream.HotelCancellationPolicyStream;
import com.garvidor.lmtcore.stream.HotelInfoStream;
import com.garvidor.lmtcore.stream.RoomRatesAndAvailabilityStream;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.deeplinks.HotelDLParser;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.reporting.HotelDetailsReportingHelper;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.interfaces.ICalendarCallbacks;
import com.renrovan.systems.ui.interfaces.hotel.IHotelDetailsRoomAvailabilityCallbacks;
import com.renrovan.systems.ui.interfaces.hotel.IHotelOccupancyCallbacks;
import com.renrovan.systems.ui.utils.hotel.PressureMessagesResolver;
import com.renrovan.systems.ui.views.common.CallerIdActivityHelper;
import com.renrovan.systems.ui.views.hotel.HotelDetailsAppBarView;
import com.renrovan.systems.ui.views.hotel.HotelDetailsRoomRatesAndAvailabilityAdapter;
import com.renrovan.systems.ui.views.hotel.HotelDetailsImageGalleryViewPager;
import com.renrovan.systems.ui.views.hotel.HotelDetailsPhotoGalleryView;
import com.renrovan.systems.ui.views.hotel.HotelDetailsSummaryView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.viewmodel.HotelDetailsViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Abstract base for the hotel details screens. Subclasses supply the four abstract hooks: two
 * partner-solution callbacks, onRoomsUpdate to redraw the rooms area for the current
 * ROOMS_VIEW_TYPE, and createDynamicViews after a successful rates response.
 */
public abstract class BaseNewHotelDetailsActivity extends BaseActivity implements IHotelOccupancyCallbacks, ICalendarCallbacks,
        HotelDetailsAppBarView.IToolBarCallback, HotelDetailsImageGalleryViewPager.IHotelDetailsImageGalleryCallbacks,
        IHotelDetailsRoomAvailabilityCallbacks {
    /**
     * Request code a caller can use to start this screen. The matching
     * RESULT_CODE_PARAMETER_CHANGE below is set by finish and onBackPressed.
     */
    public static final int REQUEST_CODE_PARAMETER_CHANGE = 8089;
    public static final int RESULT_CODE_PARAMETER_CHANGE = 8090;
    public HotelDetailsAppBarView mAppBarView;
    public HotelDetailsPhotoGalleryView mGalleryView;
    public HotelDetailsSummaryView mSummaryView;
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);
    /**
     * Login state captured in onPreCreate. onResume compares it with the live state and requests
     * rates again when the user has logged in or out meanwhile.
     */
    public boolean mIsUserLoggedIn;
    public HotelDetailsViewModel mViewModel;
    public Connectivity connectivity;
    public CallerIdActivityHelper callerIdActivityHelper;
    public PartnerSolutionHandler partnerSolutionHandler;
    public HotelDLHelper dlHelper = null;
    public DLLoginHandler mDLLoginHandler;
    /**
     * Holds one of the HotelDetailsRoomRatesAndAvailabilityAdapter view-type constants, or -1
     * before any has been chosen. It is kept across recreation through KEY_ROOMS_VIEW_TYPE in
     * onSaveInstanceState and onCreate.
     */
    public int ROOMS_VIEW_TYPE = -1;
    public String KEY_ROOMS_VIEW_TYPE = "ROOMS_VIEW_TYPE";
    public boolean showPressureMessages = true;
    public boolean runFlow = true;
    /**
     * Set in onResume when the login state changed or a deep-link login action is due, just before
     * rates are requested again.
     */
    public boolean reInitHeaderView = false;
    /**
     * Set on every onStop and never cleared here, so after the first stop any resume that still
     * has mPendingRequest set restarts the whole flow.
     */
    public boolean wasStopped = false;
    /**
     * True once a valid deep link has arrived through onNewIntent. It moves the loader to the
     * non-centred layout in showLoader and keeps onResume from running the deep-link login action
     * again.
     */
    public boolean onNewIntent = false;

    public boolean mParamChange = false;

    /**
     * Only handleConnectivityChange sets this, and nothing in this class clears it. Connectivity
     * coming back therefore triggers at most one automatic rates request for the activity's
     * lifetime.
     */
    public boolean reconnectRatesRequested = false;

    /**
     * Target of the info dialog shown when hotel info returns a hotel without an id.
     */
    public static void closeOnInfoDialogDismiss(BaseNewHotelDetailsActivity activity) {
        activity.handleFinish();
    }

    /**
     * Target of the error dialog shown when hotel info fails and the session-expiry resolver does
     * not handle the error.
     */
    public static void closeOnErrorDialogDismiss(BaseNewHotelDetailsActivity activity) {
        activity.handleFinish();
    }

    @Override
    public void finish() {
        // setResult must run before super.finish for the caller to receive the changed search
        // parameters under the PARAMETERS extra.
        if (mParamChange) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("PARAMETERS", mViewModel.getSearchParamsModel());
            setResult(RESULT_CODE_PARAMETER_CHANGE, dataIntent);
        }
        super.finish();
    }

    @Override
    public void handleConnectivityChange(boolean connectivity) {
        // The retry fires only while the rooms area shows VIEW_TYPE_HOTEL_NO_CONNECTION. That type
        // is set only when a rates request failed while offline, so a failure while online is not
        // retried here.
        if (connectivity && ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_NO_CONNECTION && !reconnectRatesRequested) {
            reconnectRatesRequested = true;
            requestRatesAndAvailability();
        }
        super.handleConnectivityChange(connectivity);
    }

    public void initFixedViews() {
        // Does nothing until a hotel model exists. This lets startFlow call it when extras carried
        // no hotel.
        if (mViewModel != null && mViewModel.getHotelModel() != null) {
            mGalleryView.setVisibility(View.VISIBLE);
            mSummaryView.setVisibility(View.VISIBLE);
            initGallery();
            initSummary();

        }
    }

    public void initGallery() {
        mGalleryView.initGallery(mViewModel.getHotelModel());
    }

    /**
     * Needs a hotel model, because the id is read from it without a null check. The t-hotel id is
     * an empty string unless a deep link supplied one. mPendingRequest is raised before the stream
     * starts and is cleared only when a rates response arrives. The hotel info reply comes back on
     * the bus as GET_HOTEL_INFO.
     */
    public void initHotelDetailsDataFlow() {
        String id = mViewModel.getHotelModel().getId();
        String tHotelId = dlHelper != null && dlHelper.getTHotelId() != null ? dlHelper.getTHotelId() : "";

        mPendingRequest = true;
        showLoader(false);
        new HotelInfoStream().withConsumables(new HotelWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()),
                AccountManager.getInstance().getAccountDetails().getUserSettings(), id, tHotelId)
                .andEventBus(eventBus).run();
    }

    /**
     * A logged-in user goes straight to the data flow. Otherwise the partner solution is resolved
     * from the link's user token, partner id and referrer host. Success and error both end in
     * onPartnerSolutionResolverFinished, so the subclass decides what follows. The dlHelper
     * parameter shadows the field and must be non-null on the logged-out path.
     */
    public void initPartnerSolutions(final HotelDLHelper dlHelper) {
        if (AccountManager.getInstance().isLoggedIn()) {
            initHotelDetailsDataFlow();
        } else {
            partnerSolutionHandler = new PartnerSolutionHandler(this, new PartnerSolutionHandler.SolutionCallbacks() {
                @Override
                public void onStart() {
                    onPartnerSolutionResolverStarted();
                }

                @Override
                public void onSuccess() {
                    onPartnerSolutionResolverFinished();
                }

                @Override
                public void onError() {
                    onPartnerSolutionResolverFinished();
                }
            });
            partnerSolutionHandler.setUserToken(dlHelper.getUserToken());
            partnerSolutionHandler.setPartnerId(dlHelper.getPartnerId());
            // Activity.getReferrer may return null, and so may its host, so the referrer is passed
            // on only when both are present.
            if (getReferrer() != null && getReferrer().getHost() != null) {
                partnerSolutionHandler.setReferrer(getReferrer().getHost());
            }
            partnerSolutionHandler.resolve();
        }
    }

    public abstract void onPartnerSolutionResolverStarted();

    public abstract void onPartnerSolutionResolverFinished();

    public void initSummary() {
        mSummaryView.initView(mViewModel.getHotelModel());
    }

    @Override
    public void initViewModel() {
        mAppBarView = findViewById(R.id.hotel_details_app_bar_view);
        mGalleryView = findViewById(R.id.details_photo_gallery);
        mSummaryView = findViewById(R.id.details_summary);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // START_ACTIVITY_FOR_RESULT_REQUEST_CODE results are passed to the deep-link login handler.
        // runFlow is re-armed so the deep-link branch of onResume can start the flow once login is
        // no longer required.
        if (requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
            if (mDLLoginHandler != null) {
                runFlow = true;
                mDLLoginHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same result handling as finish. It is done here before super.onBackPressed so the result
        // is in place when the activity closes, and the app bar gets its own back handling first.
        if (mParamChange) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("PARAMETERS", mViewModel.getSearchParamsModel());
            setResult(RESULT_CODE_PARAMETER_CHANGE, dataIntent);
        }
        if (mAppBarView != null)
            mAppBarView.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the flow starts, because startFlow and requestRatesAndAvailability pass
        // caller-id data to it.
        callerIdActivityHelper = new CallerIdActivityHelper(mToolbar, this);
        // A restored ROOMS_VIEW_TYPE lets handleConnectivityChange still see
        // VIEW_TYPE_HOTEL_NO_CONNECTION after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ROOMS_VIEW_TYPE))
            ROOMS_VIEW_TYPE = savedInstanceState.getInt(KEY_ROOMS_VIEW_TYPE);
        // runFlow is false when a deep link must show login first. The flow then starts from
        // onResume after login. Started here, it is cleared so that onResume does not start it a
        // second time.
        if (runFlow) {
            runFlow = false;
            startFlow();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A valid new deep link replaces the hotel and search parameters and runs the partner and
        // data flow again. An invalid one is ignored and the screen stays as it was. A
        // non-deep-link intent closes the screen.
        if (isDeepLink()) {
            HotelDLHelper dlHelper = (HotelDLHelper) DeepLinkFactory.deepLink(intent);
            if (dlHelper != null && dlHelper.isValid()) {
                this.dlHelper = dlHelper;
                mViewModel.setHotelModel(dlHelper.getHotel());
                mViewModel.setSearchParamsModel(dlHelper.getParams());
                onNewIntent = true;
                initPartnerSolutions(dlHelper);
            }
        } else
            handleFinish();
    }

    @Override
    public void onPause() {
        // Image loading is paused while the screen is hidden. onResume resumes it only in its
        // final branch.
        Glide.with(this).pauseRequestsRecursive();
        super.onPause();
    }

    /**
     * Sets up the state that onCreate reads, above all runFlow, which decides whether onCreate may
     * start the flow.
     */
    @Override
    public void onPreCreate() {
        super.onPreCreate();
        // ViewModelProviders keeps the same HotelDetailsViewModel across configuration changes.
        // Because of that, the null checks on the extras path keep a hotel or parameters already
        // held instead of reloading them from the intent.
        mViewModel = ViewModelProviders.of(this).get(HotelDetailsViewModel.class);
        connectivity = new Connectivity();
        mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
        if (isDeepLink()) {
            dlHelper = (HotelDLHelper) DeepLinkFactory.deepLink(getIntent());
            if (dlHelper != null)
                ReportingManager.getInstance().updateWith("track_id", dlHelper.getTrackId());
            if (dlHelper != null && dlHelper.isValid()) {
                mDLLoginHandler = new DLLoginHandler();
                mDLLoginHandler.setDeepLinkShowLogin(dlHelper.showLogin());
                mDLLoginHandler.setMode(dlHelper.getLoginViewState());
                mViewModel.setHotelModel(dlHelper.getHotel());
                mViewModel.setSearchParamsModel(dlHelper.getParams());
                // When the link asks for login first, the flow is deferred to onResume, which
                // shows login while showLogin stays true.
                if (mDLLoginHandler.showLogin()) {
                    runFlow = false;
                }
                HotelDetailsReportingHelper.onSavedParameters(mViewModel.getSearchParamsModel());
            } else {
                // Keeps onCreate from starting the flow for a link that failed validation.
                runFlow = false;
                handleFinish();
            }
        } else {
            if (getIntent().hasExtra("MODEL") && getIntent().getExtras().getParcelable("MODEL") != null && mViewModel.getHotelModel() == null) {
                mViewModel.setHotelModel((HotelModel) getIntent().getExtras().getParcelable("MODEL"));
            }
            if (getIntent().hasExtra("PARAMETERS") && getIntent().getExtras().getParcelable("PARAMETERS") != null && mViewModel.getSearchParamsModel() == null) {
                mViewModel.setSearchParamsModel((HotelSearchParamsModel) getIntent().getExtras().getParcelable("PARAMETERS"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three mutually exclusive branches: show login while the deep link still needs it; start
        // the deferred deep-link flow once, guarded by runFlow; otherwise refresh an existing
        // screen.
        if (mDLLoginHandler != null && mDLLoginHandler.showLogin()) {
            mDLLoginHandler.presentLogin(this);
        } else if (isDeepLink() && mDLLoginHandler != null && !mDLLoginHandler.showLogin() && runFlow) {
            runFlow = false;
            startFlow();
        } else {
            // A stop happened while a request was still in flight, whose response the unregistered
            // bus could not deliver, so the flow is restarted from hotel info.
            if (mPendingRequest && wasStopped) {
                startFlow();
            } else {
                // Reset search dates that lie in the past and re-request rates
                if (validateSearchDatesOnResume()) {
                    requestRatesAndAvailability();
                    // The header is rebuilt with the default dates that replaced the past check-in
                    // date.
                    mAppBarView.reInit(mViewModel.getSearchParamsModel());
                }
                // Rates are requested again if login state changed since the last check, or if the
                // deep-link handler reports its post-login action is due and the link did not
                // arrive through onNewIntent.
                if (mIsUserLoggedIn != AccountManager.getInstance().isLoggedIn() || (mDLLoginHandler != null && mDLLoginHandler.okToPerformAction() && !onNewIntent)) {
                    mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
                    reInitHeaderView = true;
                    if (mDLLoginHandler != null) {
                        mDLLoginHandler.setActionPerformed();
                    }
                    requestRatesAndAvailability();
                }
                Glide.with(this).resumeRequestsRecursive();
            }
        }
    }

    @Override
    public void onRoomTypeSelected(HotelRoomTypeModel room) {
        // The chosen room type and a per-room occupancy copy (adults, children, child ages) go
        // into the checkout model before navigation.
        mViewModel.getCheckoutModel().setRoomType(room);
        List<HotelRoomPostModel> tempRooms = new ArrayList<>();
        for (HotelRoomModel roomPax : room.getRooms()) {
            HotelRoomPostModel roomPostModel = new HotelRoomPostModel();
            roomPostModel.setAdultNum(roomPax.getAdultNum());
            roomPostModel.setChildNum(roomPax.getChildNum());
            roomPostModel.setChildAges(roomPax.getChildAges());
            tempRooms.add(roomPostModel);
        }
        mViewModel.getCheckoutModel().setRooms(tempRooms);
        HotelDetailsReportingHelper.onRoomTypeSelected(mViewModel.getCheckoutModel(), mViewModel.getHotelModel(), room,
                getString(R.string.track_event_select_hotel_room), getString(R.string.screen_hotel_details));
        // Available rooms open checkout and on-request rooms open the standby screen. Any other
        // status only reports the selection and stays here.
        if (mViewModel.getCheckoutModel().getRoomType().getAvailable().equals(AvailabilityStatus.True.getValue())) {
            PresenterFactory.presentHotelCheckoutActivity(this, mViewModel.getCheckoutModel());
        } else if (mViewModel.getCheckoutModel().getRoomType().getAvailable().equals(AvailabilityStatus.OnRequest.getValue())) {
            ActivityPresenter.presentHotelStandbyActivity(this, mViewModel.getCheckoutModel());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity restores the rooms state in onCreate.
        outState.putInt(KEY_ROOMS_VIEW_TYPE, ROOMS_VIEW_TYPE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means stream results are delivered only
        // while the activity is started.
        if (eventBus != null)
            eventBus.register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (eventBus != null)
            eventBus.unregister(this);
        wasStopped = true;
        super.onStop();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onStreamResponse(final EventBusPostModel streamResponse) {
        if (streamResponse != null && streamResponse.getStatus() == Defines.SUCCESS) {
            if (streamResponse.getActionName().equals("GET_HOTEL_INFO")) {
                // A null result or one that is not a HotelModel is dropped without any change to
                // the screen.
                if (streamResponse.getResult() != null && streamResponse.getResult() instanceof HotelModel) {
                    HotelModel hotelModel = (HotelModel) streamResponse.getResult();
                    showPressureMessages = true;
                    // A blocked hotel closes the screen. A hotel with a null or empty id is
                    // reported and then closes the screen after the generic error dialog.
                    if (hotelModel.isBlocked()) {
                        handleFinish();
                    } else if (!Objects.stringIsNullOrEmpty(hotelModel.getId())) {
                        mViewModel.setHotelModel(hotelModel);
                        callerIdActivityHelper.setCallerIdData(mViewModel.getHotelModel(), mViewModel.getSearchParamsModel());
                        HotelDetailsReportingHelper.onHotelInfoResponse(this, mViewModel.getHotelModel(), mViewModel.getSearchParamsModel(),
                                isDeepLink(), dlHelper, getString(R.string.screen_hotel_details));
                        if (mGalleryView.getVisibility() == View.GONE)
                            mGalleryView.setVisibility(View.VISIBLE);
                        if (mSummaryView.getVisibility() == View.GONE)
                            mSummaryView.setVisibility(View.VISIBLE);
                        // On the deep-link path startFlow never called initFixedViews, so both
                        // gallery and summary are filled here. On the extras path they were filled
                        // already and only the gallery is refreshed with the new model.
                        if (isDeepLink()) {
                            initFixedViews();
                        } else {
                            initGallery();
                        }
                        requestRatesAndAvailability();
                    } else {
                        HotelDetailsReportingHelper.onHotelInfoResponse(this, hotelModel, mViewModel.getSearchParamsModel(),
                                isDeepLink(), dlHelper, getString(R.string.screen_hotel_details));
                        showAlertDialog(getString(R.string.error_generic), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                closeOnInfoDialogDismiss(BaseNewHotelDetailsActivity.this);
                            }
                        });
                    }
                }
            } else if (streamResponse.getActionName().equals("ROOM_RATES_AND_AVAILABILITY")) {
                // The result is cast without a type or null check; the AccountManager calls below
                // read from it directly.
                HotelRoomRatesAndAvailabilityRestModel ratesAndAvailabilityRestModel = (HotelRoomRatesAndAvailabilityRestModel) streamResponse.getResult();

                AccountManager.getInstance().setBridged(ratesAndAvailabilityRestModel.getResult().isBridged());
                AccountManager.getInstance().setDpsCoBrandId(ratesAndAvailabilityRestModel.getResult().getDpsCoBrandId());
                AccountManager.getInstance().setDpsUserTypeId(ratesAndAvailabilityRestModel.getResult().getDpsUserTypeId());

                mViewModel.setRoomsAndAvailability(ratesAndAvailabilityRestModel.getResult());
                // For example, rooms returned for a call-only hotel give
                // VIEW_TYPE_HOTEL_CALL_ONLY, rooms for any other hotel give VIEW_TYPE_HOTEL_ITEM,
                // and a null or empty room list gives VIEW_TYPE_HOTEL_NO_RESULTS.
                if (Objects.listNotNullOrEmpty(ratesAndAvailabilityRestModel.getResult().getRooms())) {
                    if (mViewModel.getHotelModel().isCallOnly()) {
                        ROOMS_VIEW_TYPE = HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_CALL_ONLY;
                    } else {
                        ROOMS_VIEW_TYPE = HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ITEM;
                    }

                    PressureMessagesResolver pressureMessagesResolver = new PressureMessagesResolver();
                    for (HotelRoomTypeModel room : ratesAndAvailabilityRestModel.getResult().getRooms()) {
                        // Each room is flagged as limited from its own data, the check-in date and
                        // whether the hotel is a deal.
                        if (pressureMessagesResolver.limitedAvailability(room, mViewModel.getSearchParamsModel().getTime().getFromDate(), mViewModel.getHotelModel().isDeal())) {
                            room.setLimitedAvailability(true);
                        }
                    }

                    //Set Default room on hotelmodel
                    mViewModel.getHotelModel().setRoomType(ratesAndAvailabilityRestModel.getResult().getRooms().get(0));
                } else {
                    ROOMS_VIEW_TYPE = HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_NO_RESULTS;
                }
                HotelDetailsReportingHelper.onRoomRatesAndAvailabilityResponse(this, mViewModel.getHotelModel(), true,
                        isDeepLink(), getIntent());
                HotelDetailsReportingHelper.logFacebookEvent(this, mViewModel.getHotelModel(), mViewModel.getSearchParamsModel(), mViewModel.getRoomsAndAvailability());
                // The summary is redrawn once the default room type is set, except for call-only
                // hotels.
                if (!mViewModel.getHotelModel().isCallOnly()) {
                    mSummaryView.initView(mViewModel.getHotelModel());
                }
                // Requested after a successful rates response that returned rooms, using the room
                // ids just stored in the ViewModel.
                if (ROOMS_VIEW_TYPE != HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_NO_RESULTS)
                    requestCancellationPolicies();
                // The loader is hidden and dynamic views are built before any rooms update. With
                // rooms, onRoomsUpdate waits for the cancellation-policy response. With no
                // results, it runs at once because no policy request was made.
                mPendingRequest = false;
                hideLoader();
                createDynamicViews();
                if (ROOMS_VIEW_TYPE == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_NO_RESULTS)
                    onRoomsUpdate();
            } else if (streamResponse.getActionName().equals("GET_HOTEL_CANCELLATION_POLICIES")) {
                applyCancellationPolicies((HotelCancellationPoliciesRestModel) streamResponse.getResult());
                // Rooms are redrawn only after policies are attached to them. A failed policy
                // request only records the error.
                onRoomsUpdate();
            }
        } else if (streamResponse != null && streamResponse.getStatus() == Defines.FAILURE) {
            if (streamResponse.getActionName().equals("GET_HOTEL_INFO")) {
                trackError(streamResponse.getResult(), getString(R.string.screen_hotel_details));
                // The error is cast to LMTRestError. The generic dialog appears only when
                // resolve(true) returns false.
                SessionExpiredResolver sessionExpiredResolver = new SessionExpiredResolver(BaseNewHotelDetailsActivity.this, (LMTRestError) streamResponse.getResult());
                if (!sessionExpiredResolver.resolve(true))
                    showAlertDialog(getString(R.string.error_generic), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            closeOnErrorDialogDismiss(BaseNewHotelDetailsActivity.this);
                        }
                    });
            } else if (streamResponse.getActionName().equals("ROOM_RATES_AND_AVAILABILITY")) {
                // The failure is shown as a server error when the device is online and as no
                // connection otherwise. The latter arms the retry in handleConnectivityChange.
                if (connectivity.isOnline(this))
                    ROOMS_VIEW_TYPE = HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ERROR;
                else
                    ROOMS_VIEW_TYPE = HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_NO_CONNECTION;
                mPendingRequest = false;
                hideLoader();
                onRoomsUpdate();
                HotelDetailsReportingHelper.onRoomRatesAndAvailabilityResponse(this, mViewModel.getHotelModel(), false,
                        isDeepLink(), getIntent());
                trackError(streamResponse.getResult(), getString(R.string.screen_hotel_details));
            } else if (streamResponse.getActionName().equals("GET_HOTEL_CANCELLATION_POLICIES")) {
                trackError(streamResponse.getResult(), getString(R.string.screen_hotel_details));
            }
        }
    }

    /**
     * Asks for policies for every room id just stored by the rates response, with both dates
     * formatted as UTC. Integer.valueOf throws NumberFormatException if the hotel id is not
     * numeric. The reply arrives as GET_HOTEL_CANCELLATION_POLICIES.
     */
    public void requestCancellationPolicies() {
        HotelSearchParamsModel searchParams = mViewModel.getSearchParamsModel();
        HotelCancellationPoliciesPostModel postModel = new HotelCancellationPoliciesPostModel();
        postModel.setCheckInDate(searchParams.getTime().formatUTCDate(searchParams.getTime().getFromDate()));
        postModel.setCheckOutDate(searchParams.getTime().formatUTCDate(searchParams.getTime().getToDate()));
        postModel.setHotelId(Integer.valueOf(mViewModel.getHotelModel().getId()));
        List<Integer> roomIdes = new ArrayList<>();
        for (HotelRoomTypeModel room : mViewModel.getRoomsAndAvailability().getRooms()) {
            roomIdes.add(room.getId());
        }
        postModel.setRoomTypeIds(roomIdes);

        new HotelCancellationPolicyStream().withConsumables(new HotelWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), postModel)
                .andEventBus(eventBus).run();
    }

    /**
     * Builds the request from the current hotel, dates, occupancy and user currency. The rooms
     * area is switched to VIEW_TYPE_HOTEL_LOADING and redrawn before the stream starts, so the
     * subclass shows loading at once. The reply arrives as ROOM_RATES_AND_AVAILABILITY.
     */
    public void requestRatesAndAvailability() {
        HotelRoomRatesAndAvailabilityPostModel postModel = new HotelRoomRatesAndAvailabilityPostModel();
        postModel.setHotelId(String.valueOf((mViewModel.getHotelModel().getId())));
        HotelSearchParamsModel searchParams = mViewModel.getSearchParamsModel();
        postModel.setCheckInDate(searchParams.getTime().formatUTCDate(searchParams.getTime().getFromDate()));
        postModel.setCheckOutDate(searchParams.getTime().formatUTCDate(searchParams.getTime().getToDate()));
        postModel.setRooms(searchParams.getOccupancy().getPostRepresentationList());
        postModel.setCurrency(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        ROOMS_VIEW_TYPE = HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_LOADING;
        onRoomsUpdate();

        callerIdActivityHelper.setCallerIdData(mViewModel.getHotelModel(), mViewModel.getSearchParamsModel());

        new RoomRatesAndAvailabilityStream().withConsumables(new HotelWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), postModel)
                .andEventBus(eventBus).run();
    }

    /**
     * Shares plain text through a chooser. The region name fills the title and subject. The body
     * gets the region, the hotel name and a deep link built from the hotel id, the current search
     * parameters and the user's currency code.
     */
    public void shareHotel() {
        HotelModel hotelModel = mViewModel.getHotelModel();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TITLE, String.format(getString(R.string.str_share_hotel_subject), hotelModel.getRegion().getName()));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.str_share_hotel_subject), hotelModel.getRegion().getName()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.str_share_hotel_body), hotelModel.getRegion().getName(),
                hotelModel.getName(), HotelDLParser.generateHotelDetailsDeepLink(getString(R.string.str_hotel_share_dp), hotelModel.getId(), mViewModel.getSearchParamsModel(), AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode())));
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.str_send_to)));
    }

    public abstract void onRoomsUpdate();

    @Override
    public void showLoader(boolean show) {
        // Only the first deep-link launch centres the loader. Normal launches and links received
        // through onNewIntent place it centred horizontally below a fixed top margin.
        if (isDeepLink() && !onNewIntent) {
            if (mLoader != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoader.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mLoader.setLayoutParams(params);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoader.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.value_loader_top_margin);
            mLoader.setLayoutParams(params);
        }

        super.showLoader(show);
    }

    /**
     * Deep links go through initPartnerSolutions. Other launches request hotel info only when both
     * hotel and search parameters exist, while initFixedViews still shows whatever hotel data is
     * already held.
     */
    public void startFlow() {
        if (isDeepLink()) {
            initPartnerSolutions(dlHelper);
        } else {
            if (mViewModel.getHotelModel() != null && mViewModel.getSearchParamsModel() != null) {
                callerIdActivityHelper.setCallerIdData(mViewModel.getHotelModel(), mViewModel.getSearchParamsModel());
                initHotelDetailsDataFlow();
            }
            initFixedViews();
        }
    }

    public abstract void createDynamicViews();

    /**
     * Moves the gallery to the CURRENT_INDEX extra, which defaults to 0. Posting to the view runs
     * it after pending layout, and the pager is checked again at that time.
     */
    public void updateGalleryImage(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = new Bundle(intent.getExtras());
            final int index = bundle.getInt("CURRENT_INDEX", 0);
            mGalleryView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGalleryView.getPager() != null)
                        mGalleryView.getPager().setCurrentItem(index);
                }
            });
        }
    }

    /**
     * Compares the check-in date with the current time after both pass through
     * Dates.flattenDownCalendar. If check-in is earlier, the search time is replaced with
     * BaseTimeModel defaults and true is returned so onResume requests rates again.
     */
    public boolean validateSearchDatesOnResume() {
        Calendar unDatedCalendar = Calendar.getInstance();
        Dates.flattenDownCalendar(unDatedCalendar);
        Calendar datedCalendar = Calendar.getInstance();
        datedCalendar.setTime(mViewModel.getSearchParamsModel().getTime().getFromDate().getTime());
        Dates.flattenDownCalendar(datedCalendar);

        if (datedCalendar.before(unDatedCalendar)) {
            mViewModel.getSearchParamsModel().setTime(new BaseTimeModel().getDefaults());
            return true;
        }
        return false;
    }

    /**
     * Each room gets the first policy whose room type id matches. A room with no match keeps
     * whatever policy it already had. For example, rooms 10 and 11 with policies only for 11
     * update room 11 and leave room 10 as it was.
     */
    public final void applyCancellationPolicies(HotelCancellationPoliciesRestModel hotelCancellationPoliciesRestModel) {
        for (HotelRoomTypeModel roomTypeModel : mViewModel.getRoomsAndAvailability().getRooms()) {
            int roomTypeId = roomTypeModel.getId();
            for (HotelRoomCancellationPolicyModel cancellationPolicyModel : hotelCancellationPoliciesRestModel.getPolicies()) {
                if (roomTypeId == cancellationPolicyModel.getRoomTypeId()) {
                    roomTypeModel.setCancellationPolicy(cancellationPolicyModel);
                    break;
                }
            }
        }
    }
}
