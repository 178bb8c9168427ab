/*
 * Confirmation screen shown after a booking, built from the BookingModel in the MODEL extra.
 * onPreCreate derives the reservation id and email and, when both are present, prefetches the
 * reservation details; without extras the activity finishes. For logged-in users the
 * my-reservation button opens My Reservations. For everyone else it opens the cached details, or
 * fetches them and opens them once the response arrives, because presentReservationDetails records
 * the tap. Done and Back both go to the home screen.
 */
package com.renrovan.systems.ui.activities.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.GetReservationDetailsStream;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Connectivity;

public abstract class BaseThankYouActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by a tap on the my-reservation button and cleared on each onResume, so a response that
     * arrives without a pending tap is only cached.
     */
    public boolean presentReservationDetails = false;
    public ReservationDetailsModel mReservationDetails;
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);
    public BookingModel mModel;

    @Override
    public void onPreCreate() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mModel = getIntent().getParcelableExtra("MODEL");

            SearchReservationModel mSearchModel = getSearchReservationModel();
            // The prefetch runs only when both the email and the reservation id were extracted.
            if (!Objects.stringIsNullOrEmpty(mSearchModel.getEmail()) && !Objects.stringIsNullOrEmpty(mSearchModel.getReservationId())) {
                runGetReservationDetailsStream(getSearchReservationModel());
            }
        } else {
            finish();
        }
        // Registration happens on both branches and is undone in onDestroy.
        eventBus.register(this);
    }

    @Override
    public void initViewModel() {
        if (mToolbar != null) {
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(getString(R.string.str_thank_you));
            }
        }
        bindButtons();
    }

    /**
     * Either button may be missing from the layout, so each is wired only if found.
     */
    public final void bindButtons() {
        Button myReservationBtn = findViewById(R.id.my_reservation_btn);
        Button doneBtn = findViewById(R.id.done_btn);
        if (myReservationBtn != null)
            myReservationBtn.setOnClickListener(this);
        if (doneBtn != null)
            doneBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Coming back to this screen drops any earlier tap, so a late response will not navigate.
        presentReservationDetails = false;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        PresenterFactory.presentHome(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);

        super.onDestroy();
    }

    public void onStreamResponse(final EventBusPostModel event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loader is hidden for every event, including the prefetch that never showed
                // it.
                hideLoader();
                if (event != null && event.getStatus() == Defines.SUCCESS) {
                    if (event.getActionName().equals("GET_RESERVATION_DETAILS")) {
                        mReservationDetails = (ReservationDetailsModel) event.getResult();
                        // Details are always cached, but navigation happens only if the user has
                        // tapped the button.
                        if (presentReservationDetails) {
                            presentReservations();
                        }
                    }
                } else if (event != null && event.getStatus() == Defines.FAILURE) {
                    // A failed lookup shows its error even when it came from the prefetch and the
                    // user has not tapped.
                    if (event.getActionName().equals("GET_RESERVATION_DETAILS")) {
                        DialogFactory.showAlertDialog(BaseThankYouActivity.this,
                                ((LMTRestError) event.getResult()).getSingleLocalizedMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_reservation_btn) {
            // Set before branching so that a response to the request started below opens the
            // details.
            presentReservationDetails = true;
            // Logged-in users go to My Reservations whether or not details are cached.
            if (AccountManager.getInstance().isLoggedIn()) {
                presentMyTrips();
            } else {
                if (mReservationDetails != null) {
                    presentReservations();
                } else {
                    SearchReservationModel mSearchModel = getSearchReservationModel();
                    if (!Objects.stringIsNullOrEmpty(mSearchModel.getEmail()) && !Objects.stringIsNullOrEmpty(mSearchModel.getReservationId())) {
                        // The loader stays up until onStreamResponse hides it, and that handler
                        // then opens the details because the flag is set.
                        showLoader(false);
                        runGetReservationDetailsStream(getSearchReservationModel());
                    } else {
                        DialogFactory.showAlertDialog(this,
                                getString(R.string.error_generic),
                                null);
                    }
                }
            }
        } else if (v.getId() == R.id.done_btn) {
            PresenterFactory.presentHome(this);
        }
    }

    public void runGetReservationDetailsStream(SearchReservationModel mModel) {
        // Offline, nothing is sent and no response follows.
        if (new Connectivity().isOnline(this, true)) {
            new GetReservationDetailsStream()
                    .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()),
                            mModel.getReservationId(), mModel.getEmail()
                    ).andEventBus(eventBus).run();
        }
    }

    public void presentMyTrips() {
        PresenterFactory.presentMyReservations(this, false);
    }

    public void presentReservations() {
        PresenterFactory.presentReservationDetails(this, mReservationDetails, null);
    }

    public SearchReservationModel getSearchReservationModel() {
        SearchReservationModel searchModel = new SearchReservationModel();
        // With empty defaults, a failed extraction yields empty values, which callers reject
        // before making a request.
        String resId = "";
        String email = "";

        try {
            // Hotel bookings use the first reservation and its first room's traveler; flight
            // bookings use the first passenger and the flight's resId; other types leave both
            // values empty.
            if (mModel.getProductType().equals(BookingModel.ProductType.Hotel)) {
                email = mModel.getHotelReservation().getReservations().get(0).getRoomType().getRooms().get(0).getTraveler().getEmail();
                resId = mModel.getHotelReservation().getReservations().get(0).getReservationId();
            } else if (mModel.getProductType().equals(BookingModel.ProductType.Flight)) {
                email = mModel.getFlightReservation().getPassengers().get(0).getEmailAddress();
                resId = mModel.getFlightReservation().getResId();
            } else {
                email = "";
            }
        } catch (Exception e) {
            Logger.d("LMTDeals ThankYouPage", "retrieving email or resId returned null pointer");
        }

        searchModel.setEmail(email);
        searchModel.setReservationId(resId);
        return searchModel;
    }
}
