/*
 * Base Android activity for a hotel details screen. It loads the hotel and search parameters from
 * a deep link or from intent extras, then fetches hotel info, room availability and neighbourhood
 * data through routine objects whose callbacks feed abstract hooks that subclasses implement. The
 * info callback replaces mHotel, refreshes the view and fills ReportingManager keys. The rates
 * callback stores mRoomTypes, flags limited availability and hands the list to
 * onAvailabilityUpdated. updateRatesAndAvailabilityPostModel fills mRoomsPostModel from the
 * current hotel and parameters, and requestNewAvailability sends whatever mRoomsPostModel then
 * holds, so the first should run before the second.
 */
package com.renrovan.systems.ui.activities.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomRatesAndAvailabilityPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelInfoRoutine;
import com.garvidor.lmtcore.routine.hotel.HotelRoomRatesAndAvailabilityRoutine;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.deeplinks.HotelDLParser;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.HubspotTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.fragments.hotel.FacilitiesAndCancellationPolicyFragment;
import com.renrovan.systems.ui.utils.hotel.PressureMessagesResolver;
import com.renrovan.systems.ui.views.common.CallerIdActivityHelper;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.yapq.YapqRoutine;
import com.renrovan.systems.yapq.YapqVibeModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses must supply onMainModelUpdated, onAvailabilityUpdated and updateContentView, and may
 * override the no-op onYapqDataReceived and initPartnerSolutions.
 */
public abstract class BaseHotelDetailsActivity extends BaseActivity {

    public static final int REQUEST_CODE_PARAMETER_CHANGE = 8089;
    /**
     * finish sets this result code, with the current search parameters under "PARAMETERS", when
     * mParamChange is true.
     */
    public static final int RESULT_CODE_PARAMETER_CHANGE = 8090;
    public HotelInfoRoutine mHotelInfoRoutine;
    public HotelRoomRatesAndAvailabilityRoutine mRatesAndAvailabilityRoutine;
    @NonNull
    public HotelModel mHotel;
    /**
     * Null until updateRatesAndAvailabilityPostModel runs; requestNewAvailability passes it to the
     * routine as it is.
     */
    public HotelRoomRatesAndAvailabilityPostModel mRoomsPostModel;
    public HotelSearchParamsModel mSearchParamsModel;
    /**
     * Read from the "INDEX" extra only on the non-deep-link path, so it stays 0 for deep links.
     */
    public int mSelectionIndex;
    /**
     * Copied into each checkout model built by getHotelCheckoutModel.
     */
    public boolean mYapqEnabled = false;

    /**
     * Empty until the first availability result arrives, then replaced wholesale by the delivered
     * list; getRoomTypeById searches it.
     */
    public List<HotelRoomTypeModel> mRoomTypes = new ArrayList<>();
    public boolean mRunFlowOnCreate = true;

    /**
     * Set only in onPreCreate. onNewIntent works with a local helper, so this keeps the first
     * link's data, such as the THotelId used when reporting a hotel that was not found.
     */
    public HotelDLHelper deepLinkHelper = null;
    public CallerIdActivityHelper callerIdActivityHelper;
    /**
     * Login state captured in onPreCreate; onResume compares it with the live state to decide
     * whether to refetch availability.
     */
    public boolean mIsUserLoggedIn;
    public DLLoginHandler mDLLoginHandler;
    public PartnerSolutionHandler mPartnerSolutionHandler;
    /**
     * Rebuilt from scratch on each getHotelCheckoutModel call.
     */
    public HotelCheckoutModel mCheckout;
    public YapqRoutine mYapqRoutine;

    /**
     * Called by updateHotel after mHotel has been replaced.
     */
    public abstract void onMainModelUpdated(HotelModel hotel);

    /**
     * Receives the loaded list on success and a new empty list on error, so implementations run
     * for both outcomes.
     */
    public abstract void onAvailabilityUpdated(List<HotelRoomTypeModel> rooms);

    public void onYapqDataReceived(YapqVibeModel rooms) {

    }


    /**
     * Handles three outcomes: a blocked hotel finishes at once, a result with a non-empty id
     * updates the screen, and any other result shows an error dialog and finishes.
     */
    public IRoutineCallbacks<HotelModel> hotelInfoCallbacks = new IRoutineCallbacks<HotelModel>() {
        @Override
        public void onDeliveredResult(int type, HotelModel result) {
            // A blocked hotel closes the screen without showing any message.
            if (result.isBlocked()) {
                handleFinish();
            } else if (!Objects.stringIsNullOrEmpty(result.getId())) {
                // updateHotel runs first, so updateContentView and all reporting below read the
                // new model.
                updateHotel(result);
                updateContentView(mHotel);
                // Update ReportingManager
                ReportingManager.getInstance().updateWith("hotel_id", mHotel.getId());
                ReportingManager.getInstance().updateWith("hotel_name", mHotel.getName());
                ReportingManager.getInstance().updateWith("is_prb", String.valueOf(mHotel.isDeal()));
                ReportingManager.getInstance().updateWith("star_level", mHotel.getStars());
                // has_reviews is true when the review list holds at least one entry.
                ReportingManager.getInstance().updateWith("has_reviews", mHotel.getTripAdvisorReviews().size() != 0);
                // The viewed and booked counts are optional; without BI data these two keys are
                // not updated.
                if (result.getmBiData() != null) {
                    ReportingManager.getInstance().updateWith("people_viewed", result.getmBiData().getmViewed());
                    ReportingManager.getInstance().updateWith("people_booked", result.getmBiData().getmBooked());
                }
                ReportingManager.getInstance().updateWith("occupancy", mSearchParamsModel.getOccupancy().getOccupancyDeepLink());
                callerIdActivityHelper.setCallerIdData(mHotel, mSearchParamsModel);

                // Call-only hotels report blank price and room type keys.
                if (mHotel.isCallOnly()) {
                    ReportingManager.getInstance().updateWith("min_avg_night_price", "");
                    ReportingManager.getInstance().updateWith("room_type_id", "");
                }
                // The view source is reported as "push" for deep links and "search" otherwise.
                DataTracker.hotelDetails(getString(R.string.track_event_view_hotel_details),
                        getString(R.string.screen_hotel_details),
                        isDeepLink() ? "push" : "search");

                // Yapq is requested once, as soon as the loaded hotel has coordinates
                if (mYapqRoutine == null && mHotel.getGeo() != null
                        && !Objects.stringIsNullOrEmpty(mHotel.getGeo().getLatitude())
                        && !Objects.stringIsNullOrEmpty(mHotel.getGeo().getLongitude())) {
                    // getYapqCallbacks returns this activity's yapqCallbacks field, so results
                    // reach onYapqDataReceived.
                    mYapqRoutine = new YapqRoutine(mRoutineManager, getYapqCallbacks(BaseHotelDetailsActivity.this),
                            mHotel.getGeo());
                    mYapqRoutine.run();
                }
            } else {
                // A result with an empty id means the lookup failed; if a deep link supplied a
                // THotelId, that id is reported as not found.
                if (deepLinkHelper != null && !Objects.stringIsNullOrEmpty(deepLinkHelper.getTHotelId())) {
                    ReportingManager.getInstance().updateWith("tgs_hotel_id", deepLinkHelper.getTHotelId());
                    DataTracker.tgsHotelIdNotFound(
                            getString(R.string.track_event_tgs_hotel_id_not_found),
                            getString(R.string.screen_hotel_details)
                    );
                }
                // The activity stays open until the user taps the dialog, which dismisses it and
                // then finishes.
                showAlertDialog(getString(R.string.error_generic), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleFinish();
                    }
                });
            }
        }

        @Override
        public void onDeliveredError(Object error) {
            trackError(error, getString(R.string.screen_hotel_details));
            // Routine errors must be LMTRestError instances, since this cast has no type check.
            LMTRestError errorModel = (LMTRestError) error;
            SessionExpiredResolver sessionExpiredResolver = new SessionExpiredResolver(BaseHotelDetailsActivity.this, errorModel);
            // When the resolver reports that it handled the error, no dialog is shown.
            if (!sessionExpiredResolver.resolve(true)) {
                showAlertDialog(errorModel.getSingleLocalizedMessage());
            }
        }
    };

    /**
     * A null result is ignored completely: no hook call, no tracking, and mRoomTypes keeps its old
     * list.
     */
    public IRoutineCallbacks<List<HotelRoomTypeModel>> roomRatesCallbacks = new IRoutineCallbacks<List<HotelRoomTypeModel>>() {
        @Override
        public void onDeliveredResult(int type, List<HotelRoomTypeModel> result) {
            if (result != null) {
                mRoomTypes = result;
                if (!mRoomTypes.isEmpty()) {
                    // One resolver per delivery checks each room against the check-in date and the
                    // deal flag; this loop only sets the flag to true and never clears it.
                    PressureMessagesResolver pressureMessagesResolver = new PressureMessagesResolver();

                    for (HotelRoomTypeModel room : mRoomTypes) {
                        if (pressureMessagesResolver.limitedAvailability(room, mSearchParamsModel.getTime().getFromDate(),
                                mHotel.isDeal())) {
                            room.setLimitedAvailability(true);
                        }
                    }
                }
                // The hook gets the same list object now held in mRoomTypes, including any
                // limited-availability flags.
                onAvailabilityUpdated(result);
                // The first room becomes the hotel's room type; with an empty list the previous
                // room type stays.
                if (!result.isEmpty()) {
                    mHotel.setRoomType(mRoomTypes.get(0));
                }
                DataTracker.hotelAvailability(getString(R.string.track_event_search_rooms_availability),
                        getString(R.string.screen_hotel_details), true);

                //send Hubspot report
                HubspotTracker.sendHotelDetailForm(BaseHotelDetailsActivity.this, mHotel,
                        isDeepLink() ?
                                (HotelDLHelper) DeepLinkFactory.deepLink(getIntent()) : null);
            }
        }

        @Override
        public void onDeliveredError(Object error) {
            trackError(error, getString(R.string.screen_hotel_details));
            LMTRestError restError = (LMTRestError) error;
            showAlertDialog(restError.getSingleLocalizedMessage());
            DataTracker.hotelAvailability(getString(R.string.track_event_search_rooms_availability),
                    getString(R.string.screen_hotel_details), false);

            // An empty list lets the subclass show no rooms, while mRoomTypes keeps whatever it
            // held before.
            onAvailabilityUpdated(new ArrayList<HotelRoomTypeModel>());
        }
    };

    /**
     * Errors from the Yapq routine are ignored; only results reach onYapqDataReceived.
     */
    public IRoutineCallbacks<YapqVibeModel> yapqCallbacks = new IRoutineCallbacks<YapqVibeModel>() {
        @Override
        public void onDeliveredResult(int type, YapqVibeModel result) {
            onYapqDataReceived(result);
        }

        @Override
        public void onDeliveredError(Object error) {

        }
    };


    /**
     * Checked in finish to decide whether the edited search parameters go back to the caller.
     */
    public boolean mParamChange = false;

    @Override
    public void initViewModel() {

    }

    @Override
    public void onPreCreate() {
        // Steps run in a fixed order: capture login state, choose the data source, pick the target
        // hotel id, then build routines. The routines are built here but not run.
        super.onPreCreate();

        mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
        // A missing or invalid deep link finishes and returns before any routine is built.
        if (isDeepLink()) {
            deepLinkHelper = (HotelDLHelper) DeepLinkFactory.deepLink(this.getIntent());
            if (deepLinkHelper != null) {
                // The track id is reported even when the link later proves invalid.
                ReportingManager.getInstance().updateWith("track_id", deepLinkHelper.getTrackId());
            }
            if (deepLinkHelper == null || !deepLinkHelper.isValid()) {
                handleFinish();
                return;
            } else {
                mDLLoginHandler = new DLLoginHandler();
                mDLLoginHandler.setDeepLinkShowLogin(deepLinkHelper.showLogin());
                mDLLoginHandler.setMode(deepLinkHelper.getLoginViewState());
                mHotel = deepLinkHelper.getHotel();
                mSearchParamsModel = deepLinkHelper.getParams();
                reportSearchParams();
                initPartnerSolutions(deepLinkHelper);
            }
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mHotel = getIntent().getExtras().getParcelable("MODEL");
            mSearchParamsModel = getIntent().getExtras().getParcelable("PARAMETERS");
            mSelectionIndex = getIntent().getExtras().getInt("INDEX");
        } else {
            // With neither a deep link nor extras there is nothing to show, so the screen
            // finishes.
            handleFinish();
            return;
        }

        // For a deep link with a non-empty THotelId that id is requested and the last routine
        // argument is true; in every other case, mHotel.getId() is used and the flag is false.
        String targetHotelId = (isDeepLink() && deepLinkHelper != null
                && !Objects.stringIsNullOrEmpty(deepLinkHelper.getTHotelId())) ? deepLinkHelper.getTHotelId() : mHotel.getId();

        mHotelInfoRoutine = new HotelInfoRoutine(mRoutineManager, hotelInfoCallbacks, targetHotelId,
                AccountManager.getInstance().getAccountDetails().getUserSettings(),
                isDeepLink() && deepLinkHelper != null && !Objects.stringIsNullOrEmpty(deepLinkHelper.getTHotelId())
        );

        // If coordinates are already known, the routine is built here without running; because
        // mYapqRoutine is then non-null, the info callback's null check skips building and running
        // another one.
        if (mHotel.getGeo() != null
                && !Objects.stringIsNullOrEmpty(mHotel.getGeo().getLatitude())
                && !Objects.stringIsNullOrEmpty(mHotel.getGeo().getLongitude())) {
            mYapqRoutine = new YapqRoutine(mRoutineManager, yapqCallbacks,
                    mHotel.getGeo());
        }
    }

    @Override
    public void onResume() {
        // A changed login state or a pending deep-link action triggers a fresh availability
        // request.
        super.onResume();

        // Login state changed or a deep-link login action is pending
        if (mIsUserLoggedIn != AccountManager.getInstance().isLoggedIn()
                || (mDLLoginHandler != null && mDLLoginHandler.okToPerformAction())) {
            // update the flag
            mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
            if (mDLLoginHandler != null) {
                // Marks the pending deep-link action as done so the next resume does not repeat
                // it.
                mDLLoginHandler.setActionPerformed();
            }
            requestNewAvailability();
        }
        // Resumes image loads paused in onPause.
        Glide.with(this).resumeRequestsRecursive();
        // The login screen is presented after any availability request has started.
        if (mDLLoginHandler != null && mDLLoginHandler.showLogin()) {
            mDLLoginHandler.presentLogin(this);
        }
    }

    @Override
    public void onPause() {
        // Image requests are paused before the superclass pause runs.
        Glide.with(this).pauseRequestsRecursive();
        super.onPause();
    }

    /**
     * No-op hook, called for every valid deep link in onPreCreate and onNewIntent.
     */
    public void initPartnerSolutions(HotelDLHelper dlModelHelper) {
    }

    /**
     * The routine is created once and later calls only swap its post model. The request runs only
     * when Connectivity reports the device online; offline, neither callback fires.
     */
    public void requestNewAvailability() {
        if (mRatesAndAvailabilityRoutine == null) {
            mRatesAndAvailabilityRoutine = new HotelRoomRatesAndAvailabilityRoutine(
                    mRoutineManager,
                    roomRatesCallbacks,
                    mRoomsPostModel);
        } else {
            mRatesAndAvailabilityRoutine.updatePostModel(mRoomsPostModel);
        }
        callerIdActivityHelper.setCallerIdData(mHotel, mSearchParamsModel);
        if (new Connectivity().isOnline(this, true)) {
            mRatesAndAvailabilityRoutine.run();
        }
    }

    /**
     * Dates are reported as epoch milliseconds, and the location, occupancy and time objects must
     * be non-null.
     */
    public final void reportSearchParams() {
        ReportingManager.getInstance().updateWith("region_name", mSearchParamsModel.getLocation().getDisplayText());
        ReportingManager.getInstance().updateWith("region_id", mSearchParamsModel.getLocation().getRegionId());
        ReportingManager.getInstance().updateWith("adults", mSearchParamsModel.getOccupancy().getAdultsTotal());
        ReportingManager.getInstance().updateWith("children", mSearchParamsModel.getOccupancy().getChildrenTotal());
        ReportingManager.getInstance().updateWith("checkin", mSearchParamsModel.getTime().getFromDate().getTimeInMillis());
        ReportingManager.getInstance().updateWith("checkout", mSearchParamsModel.getTime().getToDate().getTimeInMillis());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An invalid new link is ignored and the current screen stays. A valid one replaces the
        // hotel and parameters and rebuilds the info routine without running it, and the
        // deepLinkHelper field is not updated. Without a deep link the screen finishes.
        if (isDeepLink()) {
            HotelDLHelper dlModelHelper = (HotelDLHelper) DeepLinkFactory.deepLink(intent);
            if (dlModelHelper == null || !dlModelHelper.isValid()) {
                return;
            }
            mHotel = dlModelHelper.getHotel();
            mSearchParamsModel = dlModelHelper.getParams();
            initPartnerSolutions(dlModelHelper);
            String hotelIdTarget = isDeepLink() && dlModelHelper != null && !Objects.stringIsNullOrEmpty(dlModelHelper.getTHotelId()) ?
                    dlModelHelper.getTHotelId() : mHotel.getId();
            mHotelInfoRoutine = new HotelInfoRoutine(mRoutineManager, hotelInfoCallbacks, hotelIdTarget,
                    AccountManager.getInstance().getAccountDetails().getUserSettings(),
                    isDeepLink() && dlModelHelper != null && !Objects.stringIsNullOrEmpty(dlModelHelper.getTHotelId())
            );
        } else {
            handleFinish();
        }
    }

    @Override
    public void finish() {
        // The caller receives the possibly edited parameters only when mParamChange is set.
        if (mParamChange) {
            Intent intent = new Intent();
            intent.putExtra("PARAMETERS", mSearchParamsModel);
            setResult(RESULT_CODE_PARAMETER_CHANGE, intent);
        }
        super.finish();
    }

    /**
     * Linear search that returns the first room with a matching id, or null when none matches,
     * including before any rooms have loaded.
     */
    public HotelRoomTypeModel getRoomTypeById(int roomTypeId) {
        for (HotelRoomTypeModel currentRoomType : mRoomTypes) {
            if (currentRoomType.getId() == roomTypeId) {
                return currentRoomType;
            }
        }
        return null;
    }

    /**
     * The post model is created once and then overwritten field by field from mHotel, the search
     * parameters and the user's currency, with dates formatted by formatUTCDate.
     */
    public void updateRatesAndAvailabilityPostModel() {
        if (mRoomsPostModel == null) {
            mRoomsPostModel = new HotelRoomRatesAndAvailabilityPostModel();
        }
        mRoomsPostModel.setHotelId(mHotel.getId());
        mRoomsPostModel.setCheckInDate(mSearchParamsModel.getTime().formatUTCDate(mSearchParamsModel.getTime().getFromDate()));
        mRoomsPostModel.setCheckOutDate(mSearchParamsModel.getTime().formatUTCDate(mSearchParamsModel.getTime().getToDate()));
        mRoomsPostModel.setRooms(mSearchParamsModel.getOccupancy().getPostRepresentationList());
        mRoomsPostModel.setCurrency(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
    }

    /**
     * Resets the search dates to the defaults when the check-in date lies before today.
     *
     * @return true if new search params have been set.
     */
    public boolean validateSearchDatesOnResume() {
        boolean changedParams = false;

        // Both calendars pass through Dates.flattenDownCalendar before the comparison, so only the
        // flattened values decide whether defaults are applied.
        Calendar today = Calendar.getInstance();
        Dates.flattenDownCalendar(today);

        Calendar fromDate = Calendar.getInstance();
        // The date is copied into a new Calendar so that flattening does not change the stored
        // check-in date.
        fromDate.setTime(mSearchParamsModel.getTime().getFromDate().getTime());
        Dates.flattenDownCalendar(fromDate);

        if (fromDate.before(today)) {
            // Replaces both dates with BaseTimeModel defaults; occupancy and location are kept.
            mSearchParamsModel.setTime(new BaseTimeModel().getDefaults());
            changedParams = true;
        }
        return changedParams;
    }

    /**
     * Sends a plain-text share through the system chooser. The title and subject use the same
     * formatted string, and the body adds the hotel name and a details deep link built from the
     * hotel id, the search parameters and the user's currency.
     */
    public void shareHotel() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(
                Intent.EXTRA_TITLE,
                String.format(
                        getString(R.string.str_share_hotel_subject),
                        mHotel.getRegion().getName()
                )
        );
        sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                String.format(
                        getString(R.string.str_share_hotel_subject),
                        mHotel.getRegion().getName()
                )
        );
        sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                String.format(
                        getString(R.string.str_share_hotel_body),
                        mHotel.getRegion().getName(),
                        mHotel.getName(),
                        HotelDLParser.generateHotelDetailsDeepLink(
                                getString(R.string.str_hotel_share_dp),
                                mHotel.getId(),
                                mSearchParamsModel,
                                AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode()
                        )
                )
        );

        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.str_send_to)));
    }


    /**
     * Does nothing when the room id is not in mRoomTypes. Any dialog already showing under the
     * same tag is removed in the same transaction, so at most one copy is open.
     */
    public void showFacilitiesAndCancellationPolicyDialog(int roomTypeId, List<HotelRoomCancellationPolicyModel> cancellationPolicy) {
        if (getRoomTypeById(roomTypeId) != null) {
            Bundle extras = new Bundle();
            // The raw cast requires the policy list to be an ArrayList at runtime.
            extras.putParcelableArrayList("GENERAL_EXTRA", (ArrayList) cancellationPolicy);
            FacilitiesAndCancellationPolicyFragment facilitiesAndCancellationPolicyFragment = FacilitiesAndCancellationPolicyFragment.newInstance(extras);
            facilitiesAndCancellationPolicyFragment.setData(
                    getRoomTypeById(roomTypeId),
                    mHotel.getId(),
                    mSearchParamsModel.toSearchHotelByRegionPostModel(
                            AccountManager.getInstance().getAccountDetails().getUserSettings())
            );
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(FacilitiesAndCancellationPolicyFragment.getFragmentTag());
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            facilitiesAndCancellationPolicyFragment.show(ft, FacilitiesAndCancellationPolicyFragment.getFragmentTag());
        }
    }

    /**
     * Requires a numeric hotel id, because Integer.valueOf throws NumberFormatException otherwise,
     * at least one image, and TripAdvisor data. The address falls back to an empty string when geo
     * data is missing.
     */
    public HotelCheckoutModel getHotelCheckoutModel() {
        mCheckout = new HotelCheckoutModel();
        mCheckout.setHotelName(mHotel.getName());
        mCheckout.setHotelId(Integer.valueOf(mHotel.getId()));
        mCheckout.setHotelAddress(mHotel.getGeo() != null ? mHotel.getGeo().getCompleteAddress() : "");
        mCheckout.setCurrency(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        mCheckout.setCheckInDate(mSearchParamsModel.getTime().formatUTCDate(mSearchParamsModel.getTime().getFromDate()));
        mCheckout.setCheckOutDate(mSearchParamsModel.getTime().formatUTCDate(mSearchParamsModel.getTime().getToDate()));
        mCheckout.setStars(mHotel.getStars());
        mCheckout.setImageUrl(mHotel.getImages().get(0).getImageUrl());
        mCheckout.setTAUrl(mHotel.getTripAdvisorData().getRatingImageUrl());
        mCheckout.setYapqEnabled(mYapqEnabled);

        return mCheckout;
    }

    @NonNull
    public HotelSearchParamsModel getHotelParamsModel() {
        return mSearchParamsModel;
    }

    /**
     * Final, so every model replacement reaches onMainModelUpdated.
     */
    public final void updateHotel(HotelModel hotelModel) {
        mHotel = hotelModel;
        onMainModelUpdated(mHotel);
    }

    /**
     * Called by the info callback right after updateHotel, with the new model.
     */
    public abstract void updateContentView(HotelModel hotel);

    /**
     * Logs the lowest average night price among the rooms; for prices 120, 95 and 110 the value
     * sent is 95. A null or empty list logs nothing.
     */
    public void logFacebookEvent(List<HotelRoomTypeModel> rooms) {
        if (Objects.listNotNullOrEmpty(rooms)) {
            float nightPrice = rooms.get(0).getAvgNightPrice();
            if (rooms.size() > 1) {
                for (int i = 1; i < rooms.size(); i++) {
                    if (rooms.get(i).getAvgNightPrice() < nightPrice) {
                        nightPrice = rooms.get(i).getAvgNightPrice();
                    }
                }
            }
            Bundle params = new Bundle();
            params.putString("fb_content_type", "hotel");
            params.putString("fb_content_id", mHotel.getId());
            params.putString("fb_currency", AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
            params.putString("checkin_date", mSearchParamsModel.getTime().formatUTCDate(mSearchParamsModel.getTime().getFromDate()));
            params.putString("checkout_date", mSearchParamsModel.getTime().formatUTCDate(mSearchParamsModel.getTime().getToDate()));
            params.putInt("num_adults", mSearchParamsModel.getOccupancy().getAdultsTotal());
            params.putInt("num_children", mSearchParamsModel.getOccupancy().getChildrenTotal());
            DataTracker.logFacebookEvent(
                    this,
                    "fb_mobile_content_view",
                    nightPrice,
                    params);
        }
    }

    /**
     * Returns the instance's yapqCallbacks, the same object the activity uses when building its
     * own routine.
     */
    public static IRoutineCallbacks getYapqCallbacks(BaseHotelDetailsActivity activity) {
        return activity.yapqCallbacks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code START_ACTIVITY_FOR_RESULT_REQUEST_CODE is forwarded to the deep-link
        // login handler, and only when a deep link created one.
        if (requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE && mDLLoginHandler != null) {
            mDLLoginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

}
