/*
 * Shows the flight booking confirmation screen and, below it, up to ten hotel suggestions for the
 * trip's destination. initViewModel first fills the reservation text from the inherited mModel,
 * then derives check-in and check-out dates from the flight legs and reads region and occupancy
 * stored in FlightsDataHolder. From these it builds a hotel search routine and a matching
 * HotelSearchParamsModel. Each search outcome updates requestStatus and recyclerState, clears the
 * stored hotel info and redraws the list. Connectivity changes re-read requestStatus to either
 * show a network-error placeholder or retry the search.
 */
package com.renrovan.systems.ui.activities.flight;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.common.BaseOccupancyModel;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.enums.BookingStatus;
import com.garvidor.lmtcore.model.enums.RequestStatus;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelSearchByRegionRoutine;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.deeplinks.HotelDLParser;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.model.hotel.HotelSorter;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseThankYouActivity;
import com.renrovan.systems.ui.views.hotel.HotelSearchRecyclerAdapter;
import com.renrovan.systems.ui.views.hotel.HotelSearchRecyclerView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FlightThankYouActivity extends BaseThankYouActivity implements HotelSearchRecyclerAdapter.IHotelSelectedCallback {

    public static final String TAG = "FlightThankYouActivity";
    /**
     * Stays null until initHotelSearchRoutine builds it, and stays null when check-in equals
     * check-out, so connectivity retries are skipped in that case.
     */
    public HotelSearchByRegionRoutine hotelSearchRoutine;
    /**
     * Holds the latest delivered result, trimmed to at most ten after sorting; null until the
     * first result arrives, which changes the placeholder row count in setRecyclerTemporaryState.
     */
    public List<HotelModel> hotels;
    /**
     * Mirrors the search request (region, dates, first room's occupancy) so the all-hotels button
     * and hotel details open with the same criteria.
     */
    public HotelSearchRecyclerView hotelRecyclerView;
    //*** HotelThankYou Page
    public HotelSearchParamsModel hotelSearchParams = new HotelSearchParamsModel();
    // Recycler states: 0 = no error, 2 = network error, 3 = loading, 4 = error while online
    public int recyclerState = 0;
    /**
     * Moves from Initial to Pending when a search runs, then to Success, NoResults or Error from
     * the callbacks; handleConnectivityChange reads it to decide whether to retry.
     */
    public RequestStatus requestStatus = RequestStatus.Initial;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_thank_you;
    }

    @Override
    public void initViewModel() {
        // The superclass runs first, since the code below reads mModel and mToolbar, which are
        // inherited.
        super.initViewModel();

        if (mToolbar != null) {
            ImageView checkMark = (ImageView) mToolbar.findViewById(R.id.toolbar_image);
            if (checkMark != null) {
                checkMark.setImageDrawable(Display.getDrawable(FlightThankYouActivity.this, R.drawable.ic_check_top));

                checkMark.setOnClickListener(this);
            }
        }

        AppCompatTextView fullDetails = (AppCompatTextView) findViewById(R.id.fullDetails);
        fullDetails.setOnClickListener(this);

        Button allHotelsBtn = (Button) findViewById(R.id.all_hotels_btn);
        allHotelsBtn.setOnClickListener(this);

        // Reservation text is bound before the hotel search is set up; both read the same flight
        // reservation from mModel.
        bindReservationDetails();

        hotelRecyclerView = (HotelSearchRecyclerView) findViewById(R.id.hotels_recycler_view);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        // Builds the hotel search and starts it right away unless the trip returns the same day.
        initHotelSearchRoutine();

        this.trackScreenName(getString(R.string.screen_flight_thank_you));

        ReportingManager.getInstance().flush();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_image) {
            PresenterFactory.presentHome(FlightThankYouActivity.this);
        } else if (view.getId() == R.id.fullDetails) {
            // The flag is set on both paths, whether the details are already loaded or still have
            // to be fetched.
            this.presentReservationDetails = true;

            if (mReservationDetails != null) {
                this.presentReservations();
            } else {
                FlightThankYouActivity.this.showLoader(false);

                this.runGetReservationDetailsStream(getSearchReservationModel());
            }
        } else if (view.getId() == R.id.all_hotels_btn) {
            // finishAffinity closes this activity and those below it in the task, so back does not
            // return to the confirmation.
            PresenterFactory.presentHotelSearch(this, this.hotelSearchParams);
            finishAffinity();
        } else {
            super.onClick(view);
        }
    }

    @Override
    @Subscribe
    public void onStreamResponse(EventBusPostModel event) {
        super.onStreamResponse(event);
    }

    @Override
    public void handleConnectivityChange(boolean isConnected) {
        super.handleConnectivityChange(isConnected);
        // Offline during a pending or failed search shows the network-error placeholder (state 2).
        if (!isConnected && (this.requestStatus.equals(RequestStatus.Error) || this.requestStatus.equals(RequestStatus.Pending))) {
            this.recyclerState = 2;
            this.setRecyclerTemporaryState();
        } else if (isConnected && this.hotelSearchRoutine != null && (this.requestStatus.equals(RequestStatus.Error) || this.requestStatus.equals(RequestStatus.Initial))) {
            this.newSearch();
        }
    }

    //**************************** Hotel Thank You Page **************************** //
    public void handleHotelsResult() {
        // NoResults leaves the list as it is and only reveals the no-result image and recolors the
        // book-now text.
        if (this.requestStatus.equals(RequestStatus.NoResults)) {
            ImageView noResultsImage = (AppCompatImageView) this.findViewById(R.id.no_result_image);
            if (noResultsImage != null) {
                noResultsImage.setVisibility(View.VISIBLE);
            }
            AppCompatTextView bookNowText = (AppCompatTextView) this.findViewById(R.id.book_now_text);

            bookNowText.setBackgroundColor(Display.getColor(this, R.color.backgroundPrimary));

        } else {
            // Results are sorted with SORT_TYPE_RECOMMENDED and capped at the first 10, e.g. 25
            // hotels show as 10.
            this.hotels = HotelSorter.sort(this.hotels, HotelSorter.SORT_TYPE_RECOMMENDED);

            if (this.hotels.size() > 10) {
                this.hotels = this.hotels.subList(0, 10);
            }

            // State 0 must be set before setRecyclerAdapter, because the scroll-to-hotel step only
            // runs in state 0.
            this.recyclerState = 0;
            this.setRecyclerAdapter(this.hotels);
        }
    }

    public void initHotelSearchRoutine() {
        HotelSearchByRegionPostModel requestModel = new HotelSearchByRegionPostModel();

        // Check-in is the yyyy-MM-dd prefix of the arrival time of the last leg of the first
        // segment, which is where the traveller lands.
        String checkInDate = mModel.getFlightReservation().getFlightSegments().get(0).
                getFlightLegs().get(mModel.getFlightReservation().getFlightSegments().get(0).getFlightLegs().size() - 1)
                .getArrivalTime().substring(0, 10);

        String checkOutDate;

        // A one-segment (one-way) trip gets a one-night stay: check-out is check-in plus one day,
        // formatted back to yyyy-MM-dd. Otherwise check-out is the departure date of the second
        // segment's first leg.
        if (mModel.getFlightReservation().getFlightSegments().size() == 1) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(dateFormatter.parse(checkInDate));
            } catch (ParseException e) {
            }
            cal.add(Calendar.DATE, 1);
            checkOutDate = dateFormatter.format(cal.getTime());
        } else {
            checkOutDate = mModel.getFlightReservation().getFlightSegments().get(1).getFlightLegs().get(0).getDepartureTime().substring(0, 10);
        }

        // A same-day return needs no hotel, so the button, text and list are hidden and no routine
        // is built.
        if (checkInDate.equals(checkOutDate)) {
            Button allHotelsBtn = (Button) this.findViewById(R.id.all_hotels_btn);
            if (allHotelsBtn != null) {
                allHotelsBtn.setVisibility(View.GONE);
            }
            AppCompatTextView bookNowText = (AppCompatTextView) this.findViewById(R.id.book_now_text);
            if (bookNowText != null) {
                bookNowText.setVisibility(View.GONE);
            }
            RelativeLayout recyclerContainer = (RelativeLayout) this.findViewById(R.id.recyclerContainer);
            if (recyclerContainer != null) {
                recyclerContainer.setVisibility(View.GONE);
            }

        } else {
            requestModel.setCheckInDate(checkInDate);
            requestModel.setCheckOutDate(checkOutDate);

            // Region and occupancy come from FlightsDataHolder's hotel info map, which both search
            // callbacks clear once an outcome arrives.
            String regionID = (String) FlightsDataHolder.getInstance().propertyForHotelInfoKey("HotelSearchRegionId");
            requestModel.setRegionID(regionID);

            List<HotelRoomPostModel> hotelRoomPostModelList = new ArrayList();

            // Any exception while reading the stored occupancy, such as the key being absent, also
            // ends in a room of DEFAULT_ADULTS adults. The finally block makes sure the list is
            // never empty before get(0) below.
            try {


                // A missing key, a value of another type, or a null value throws here and ends in
                // the catch.
                HotelRoomPostModel hotelRoomPostModel = (HotelRoomPostModel) FlightsDataHolder.getInstance()
                        .propertyForHotelInfoKey("HotelSearchOccupancy");


                //Making sure that values are not more than the max number of Occupants
                if (hotelRoomPostModel.getAdultNum() + hotelRoomPostModel.getChildNum() <= 4) {
                    // Only a room with four occupants or fewer is kept. For example, 3 adults and
                    // 2 children make 5, so nothing is added and the finally block puts in a
                    // default room.
                    hotelRoomPostModelList.add(hotelRoomPostModel);
                }
            } catch (Exception e) {
                //this codes runs if HotelSearchOccupancy not existing
                if (hotelRoomPostModelList.size() == 0) {
                    //Making sure the values are not empty
                    hotelRoomPostModelList.add(new HotelRoomPostModel());
                    hotelRoomPostModelList.get(0).setAdultNum(BaseOccupancyModel.DEFAULT_ADULTS);
                }
            } finally {
                //Making sure the values are not empty
                if (hotelRoomPostModelList.size() == 0) {
                    hotelRoomPostModelList.add(new HotelRoomPostModel());
                    hotelRoomPostModelList.get(0).setAdultNum(BaseOccupancyModel.DEFAULT_ADULTS);
                }
            }

            requestModel.setRooms(hotelRoomPostModelList);

            // hotelSearchCallbacks is a field initializer, so it is already set when this runs
            // even though it is declared lower down.
            this.hotelSearchRoutine = new HotelSearchByRegionRoutine(this.getRoutineManager(), this.hotelSearchCallbacks,
                    requestModel, AccountManager.getInstance().getAccountDetails().getUserSettings());

            // From here the same region, dates and occupancy are copied into hotelSearchParams;
            // only the first room is carried over.
            hotelSearchParams.getLocation().setRegionId(regionID);
            BaseTimeModel hotelTimeModel = HotelDLParser.parseStartAndEndDates(checkInDate, checkOutDate);
            hotelSearchParams.setTime(hotelTimeModel);
            HotelOccupancyModel hotelOccupancyModel = new HotelOccupancyModel();
            ArrayList<BaseOccupancyModel> rooms = new ArrayList<BaseOccupancyModel>(1);
            BaseOccupancyModel baseOccupancyModel = new BaseOccupancyModel();

            baseOccupancyModel.setAdults(hotelRoomPostModelList.get(0).getAdultNum());
            baseOccupancyModel.setChildren(hotelRoomPostModelList.get(0).getChildNum());


            int[] childrenAges;
            // Null child ages become an empty array, so the loop below never runs on a null list.
            if (hotelRoomPostModelList.get(0).getChildAges() != null) {
                childrenAges = new int[hotelRoomPostModelList.get(0).getChildAges().size()];
            } else {
                childrenAges = new int[]{};
            }

            if (childrenAges.length > 0) {
                for (int i = 0; i < childrenAges.length; i++) {
                    childrenAges[i] = hotelRoomPostModelList.get(0).getChildAges().get(i).getAge();
                }
            }

            baseOccupancyModel.setChildrenAges(childrenAges);
            rooms.add(baseOccupancyModel);
            hotelOccupancyModel.setRooms(rooms);
            hotelSearchParams.setOccupancy(hotelOccupancyModel);


            // The region name becomes the location's display text for the hotel search screen.
            String regionName = (String) FlightsDataHolder.getInstance().propertyForHotelInfoKey("RegionName");
            hotelSearchParams.getLocation().setDisplayText(regionName);


            // Starts the search only after both the routine and hotelSearchParams are fully built.
            this.newSearch();
        }

    }

    public void newSearch() {

        // The loading placeholder (state 3) is drawn before the connectivity check, so it shows
        // even if the check then replaces it.
        this.recyclerState = 3;
        this.setRecyclerTemporaryState();
        Connectivity connectivity = new Connectivity();
        final boolean isConnected = connectivity.isOnline(this, true);

        if (isConnected) {
            this.requestStatus = RequestStatus.Pending;
            // Offline, requestStatus keeps its previous value (Initial or Error), which lets
            // handleConnectivityChange retry once the connection returns.
            this.hotelSearchRoutine.run();
        } else {
            this.recyclerState = 2;
            this.setRecyclerTemporaryState();
        }
    }

    /**
     * Both callbacks clear FlightsDataHolder's hotel info; a retry reuses the routine already
     * built, so it does not need the map again.
     */
    public IRoutineCallbacks<List<HotelModel>> hotelSearchCallbacks = new IRoutineCallbacks<List<HotelModel>>() {

        @Override
        public void onDeliveredResult(int messageID, List<HotelModel> result) {

            // An empty list counts as NoResults rather than Success.
            if (result.size() > 0) {
                requestStatus = RequestStatus.Success;
            } else {
                requestStatus = RequestStatus.NoResults;
            }

            hotels = result;

            FlightsDataHolder.getInstance().clearHotelInfoMap();

            handleHotelsResult();
        }

        @Override
        public void onDeliveredError(Object error) {
            trackError(error, getString(R.string.screen_flight_thank_you));
            requestStatus = RequestStatus.Error;

            FlightsDataHolder.getInstance().clearHotelInfoMap();

            // The error is cast to LMTRestError so a session-expiry resolver can handle it; the
            // alert is shown only if the resolver does not handle it.
            LMTRestError restError = (LMTRestError) error;
            SessionExpiredResolver sessionResolver = new SessionExpiredResolver(FlightThankYouActivity.this, restError);
            boolean resolved = sessionResolver.resolve(true);
            if (!resolved) {
                showAlertDialog(restError.getSingleLocalizedMessage());
            }

            Connectivity connectivityResolver = new Connectivity();
            final boolean isConnected = connectivityResolver.isOnline(FlightThankYouActivity.this);

            // Online, the error is drawn as state 4. Offline, only state 2 is recorded and the
            // list is not redrawn here.
            if (isConnected) {
                recyclerState = 4;
                setRecyclerTemporaryState();
            } else {
                recyclerState = 2;
            }

        }

    };

    public void setRecyclerAdapter(List list) {

        // The adapter gets recyclerState along with the list, so the same call draws real hotels
        // (state 0) or placeholder rows.
        this.hotelRecyclerView.setUpAdapter(list, this.recyclerState);

        //**** code below is for scrolling to the correct hotel
        if (hotelSearchParams.getLocation().getDisplayType() != null && hotelSearchParams.getLocation().getDisplayType().toLowerCase().equals("hotels")
                && this.recyclerState == 0) {
            int scrollPosition = 0;

            // Finds the first hotel whose id matches the location id; a non-HotelModel item stops
            // the search. For example, a match at index 3 gives scrollPosition 3, and no match
            // leaves 0.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof HotelModel) {
                    if (((HotelModel) list.get(i)).getId().equals(hotelSearchParams.getLocation().getId())) {
                        scrollPosition = i;
                        break;
                    }
                } else {
                    break;
                }
            }

            final int finalScrollPosition = scrollPosition;
            // Delayed by 600 ms before snapping; for a non-zero position, touch stays off until
            // the snap finishes.
            this.hotelRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hotelRecyclerView.snap(hotelRecyclerView, finalScrollPosition, false);
                    if (finalScrollPosition != 0) {
                        hotelRecyclerView.disableTouchUntilSnap(finalScrollPosition);
                    }
                }
            }, 600);
        }
        //**** Code ends
    }

    /**
     * Builds placeholder rows from one blank HotelModel repeated: two rows when hotels is null or
     * has more than one entry, otherwise one.
     */
    public void setRecyclerTemporaryState() {
        HotelModel firstModel = new HotelModel();
        List testList = new ArrayList();
        testList.add(firstModel);
        if (this.hotels != null && this.hotels.size() > 1) {
            testList.add(firstModel);
        }
        if (this.hotels == null) {
            testList.add(firstModel);
        }
        this.setRecyclerAdapter(testList);
    }

    //************************** END Hotel Thank You Page ************************** //

    // Re-enables clicks on the hotel list when the activity resumes
    @Override
    public void onResume() {
        super.onResume();
        if (this.hotelRecyclerView != null && this.hotelRecyclerView.getAdapter() != null) {
            this.hotelRecyclerView.getAdapter().enableClick();
        }
    }

    /**
     * Room type and average night price go to reporting only for bookable hotels that have a room
     * type; the list position is reported for every selection.
     */
    @Override
    public void onHotelSelected(HotelModel hotelModel, int position) {

        //For Reporting SDK
        if (!hotelModel.isCallOnly() && hotelModel.getRoomType() != null) {
            ReportingManager.getInstance().updateWith("room_type_id", hotelModel.getRoomType().getId());
            ReportingManager.getInstance().updateWith("min_avg_night_price", hotelModel.getRoomType().getAvgNightPrice());
        }

        Bundle bundle = new Bundle();
        // The details screen gets the selected hotel and the same search parameters under the keys
        // MODEL and PARAMETERS.
        bundle.putParcelable("MODEL", hotelModel);
        bundle.putParcelable("PARAMETERS", hotelSearchParams);

        //For Reporting SDK
        ReportingManager.getInstance().updateWith("h_index", position);
        ActivityPresenter.presentNewHotelDetailsActivity(this, bundle);
    }

    public final void bindReservationDetails() {
        AppCompatTextView confirmationEmail = (AppCompatTextView) findViewById(R.id.confirmationEmail);
        AppCompatTextView bookingId = (AppCompatTextView) findViewById(R.id.reservationId);
        AppCompatTextView bookingReference = (AppCompatTextView) findViewById(R.id.bookingReference);
        AppCompatTextView recordLocator = (AppCompatTextView) findViewById(R.id.recordLocator);
        AppCompatTextView total = (AppCompatTextView) findViewById(R.id.total);
        AppCompatTextView status = (AppCompatTextView) findViewById(R.id.status);
        AppCompatTextView statusState = (AppCompatTextView) findViewById(R.id.statusState);

        // The confirmation email shown is that of the first passenger.
        confirmationEmail.setText(mModel.getFlightReservation().getPassengers().get(0).getEmailAddress());
        bookingId.setText(getResources().getString(R.string.str_reservation_number) + ": " + mModel.getFlightReservation().getResId());
        bookingReference.setText(getString(R.string.str_booking_reference) + ": " + mModel.getFlightReservation().getConfirmationNumber());
        recordLocator.setText(getString(R.string.str_record_locator) + ": " + mModel.getRgInfo().getRgId());
        // Besides displaying it, the record locator is copied into the reservation model.
        mModel.getFlightReservation().setRecordLocator(mModel.getRgInfo().getRgId());
        status.setText(getString(R.string.str_status) + ": ");

        // Checks whether each known status label contains the reservation's status
        // (case-insensitive), in the order Confirmed, Cancelled, SoldOut, StandBy. The first match
        // shows the label text; with no match the raw status is shown.
        if (BookingStatus.Confirmed.getValue().toLowerCase().contains(mModel.getFlightReservation().getStatus().toLowerCase())) {
            statusState.setText(BookingStatus.Confirmed.getValue());
        } else if (BookingStatus.Cancelled.getValue().toLowerCase().contains(mModel.getFlightReservation().getStatus().toLowerCase())) {
            statusState.setText(BookingStatus.Cancelled.getValue());
        } else if (BookingStatus.SoldOut.getValue().toLowerCase().contains(mModel.getFlightReservation().getStatus().toLowerCase())) {
            statusState.setText(BookingStatus.SoldOut.getValue());
        } else if (BookingStatus.StandBy.getValue().toLowerCase().contains(mModel.getFlightReservation().getStatus().toLowerCase())) {
            statusState.setText(BookingStatus.StandBy.getValue());
        } else {
            statusState.setText(mModel.getFlightReservation().getStatus());
        }

        // The total is the currency code, a space, then the price formatted by Display.
        total.setText(getString(R.string.str_total) + ": " + mModel.getRgInfo().getCurrency() + " " + Display.getPriceFormattedString(mModel.getRgInfo().getTotalPrice()));
    }
}
