/*
 * Shows one hotel reservation's details, starting from either the full details or only its
 * headers, which arrive under the intent extra "KEY_DATA". With only headers, requestDetails
 * fetches the details through runGetReservationDetailsStream. onStreamResponse routes the reply to
 * onSearchReservationSuccess, which stores mModel and calls updateViews again. updateViews fills
 * the info view, options view and room list, then requests cancellation policies; their callback
 * fills mCPolicies, which both dialogs read. After a cancellation, the reservationCancelled flag
 * makes Back return result 102 to the launching activity. All lookups use only the first hotel
 * reservation.
 */
package com.renrovan.systems.ui.activities.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelCancellationPoliciesRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.fragments.hotel.CancelReservationDialogFragment;
import com.renrovan.systems.ui.fragments.hotel.FacilitiesAndCancellationPolicyFragment;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.ui.views.common.ReservationDetailsInfoView;
import com.renrovan.systems.ui.views.hotel.HotelReservationDetailsAdapter;
import com.renrovan.systems.ui.views.hotel.ReservationDetailsOptionsView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHotelReservationDetailsActivity extends BaseReservationsActivity
        implements HotelReservationDetailsAdapter.IHotelReservationDetails, ReservationDetailsInfoView.IReservationCancellationInfo {

    public ReservationDetailsModel mModel;
    /**
     * Filled only by policiesCallbacks and read by both dialogs, so it stays empty until the
     * policy request delivers; a dialog opened before then gets no policies.
     */
    public List<HotelRoomCancellationPolicyModel> mCPolicies = new ArrayList<>();
    public ReservationHeadersModel mHeadersModel;
    public HotelReservationDetailsAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public ReservationDetailsOptionsView mOptionsView;
    public ReservationDetailsInfoView mInfoView;
    public ImageView mCallView;

    @Override
    public int getLayoutId() {
        return 0;
    }

    public IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>> policiesCallbacks =
        new IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>>() {
            @Override
            public void onDeliveredResult(final int requestCode,
                                          List<HotelRoomCancellationPolicyModel> data) {
                // An empty reply keeps whatever policies were loaded earlier instead of wiping
                // them, so a reload that returns nothing still leaves the last good list.
                if (!data.isEmpty()) {
                    mCPolicies.clear();
                    mCPolicies.addAll(data);
                }
            }

            @Override
            public void onDeliveredError(final Object error) {
                // A failed policy load is only tracked under the reservation-details screen name;
                // mCPolicies keeps its earlier contents.
                trackError(error, getString(R.string.screen_hotel_reservation_details));
            }
        };

    /**
     * Loads the policies of the first room's type for its stay, the request built as
     * FacilitiesAndCancellationPolicyFragment builds it.
     */
    public void requestCancellationPolicies() {
        HotelCancellationPoliciesPostModel cancellationRequest = new HotelCancellationPoliciesPostModel();
        cancellationRequest.setHotelId(Integer.valueOf(mModel.getHotelReservations().get(0).getHotelInfo().getId()));

        List<Integer> roomTypesIds = new ArrayList<>();
        // Only the first room's type id is sent. In a reservation whose second room has another
        // type, the type filter in presentCancellationPolicyDialogFragment then finds no matching
        // policy for that room.
        roomTypesIds.add(mModel.getHotelReservations().get(0).getRooms().get(0).getRoomTypeId());
        cancellationRequest.setRoomTypeIds(roomTypesIds);

        cancellationRequest.setCheckInDate(mModel.getHotelReservations().get(0).getRooms().get(0).getCheckInDate());
        cancellationRequest.setCheckOutDate(mModel.getHotelReservations().get(0).getRooms().get(0).getCheckOutDate());

        // The request runs asynchronously; its outcome lands in policiesCallbacks, not in a return
        // value.
        new HotelCancellationPoliciesRoutine(getRoutineManager(), policiesCallbacks, cancellationRequest).run();
    }

    @Override
    public void initViewModel() {
        // The title is set only when both toolbar views were found in the layout.
        if (mToolbar != null && mToolbarTitle != null) {
            mToolbarTitle.setText(getResources().getString(R.string.str_reservation_details));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Adds 16 units of vertical spacing around every list item.
        mRecyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(
                16,
                RecyclerViewSpaceItemDecoration.SpacePosition.VERTICAL_ALL));

        mOptionsView = (ReservationDetailsOptionsView) findViewById(R.id.hotel_action_options_view);
        mInfoView = (ReservationDetailsInfoView) findViewById(R.id.hotel_info_view);
        // With no mModel yet, updateViews shows the loader and starts the fetch, and
        // setupCallButton hides the call icon; both run again once the details arrive.
        updateViews();
        setupCallButton();
    }

    /**
     * Set by onReservationCancelled and read by onBackPressed to report the cancellation back to
     * the caller.
     */
    public boolean reservationCancelled = false;

    @Override
    public void onBackPressed() {
        if (reservationCancelled) {
            Intent intent = new Intent();
            // Once a room was cancelled, Back returns result code 102 with true under "KEY_DATA"
            // and finishes, instead of the plain back behaviour.
            intent.putExtra("KEY_DATA", reservationCancelled);
            setResult(102, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        if (getIntent() != null && getIntent().hasExtra("KEY_DATA")) {
            // "KEY_DATA" may hold either model type; the instanceof checks decide which field is
            // filled, and any other type leaves both null.
            if (getIntent().getParcelableExtra("KEY_DATA") instanceof ReservationDetailsModel)
                mModel = getIntent().getParcelableExtra("KEY_DATA");
            else if (getIntent().getParcelableExtra("KEY_DATA") instanceof ReservationHeadersModel)
                mHeadersModel = getIntent().getParcelableExtra("KEY_DATA");
        }

        // With neither model there is nothing to show or fetch, so the activity is closed.
        if (mModel == null && mHeadersModel == null) {
            handleFinish();
        }
    }


    public void requestDetails() {
        // Fetches only when headers are known and the details are not; the reservation id and
        // email come from the first room of the first hotel in the headers.
        if (mHeadersModel != null && mModel == null) {
            mLoader.show(false);
            SearchReservationModel searchRequest = new SearchReservationModel();
            searchRequest.setReservationId(String.valueOf(mHeadersModel.getHotels().get(0).getRooms().get(0).getReservationId()));
            searchRequest.setEmail(mHeadersModel.getHotels().get(0).getRooms().get(0).getEmail());
            runGetReservationDetailsStream(searchRequest);
        }
    }

    public void setAdapter() {
        if (mModel != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // The adapter's second argument is true whenever any reward points were used on the
            // reservation (getPointsUsed is not 0).
            mAdapter = new HotelReservationDetailsAdapter(mModel.getHotelReservations().get(0).getRooms(), mModel.getRgInfo().getPointsUsed() != 0);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void showCancellationPolicy() {
        // This callback always shows the policy of room index 0.
        presentCancellationPolicyDialogFragment(0);
    }

    @Override
    public void presentCancelReservationDialogFragment(final int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A dialog already shown under the same tag is removed first so two cancel dialogs never
        // stack; adding the transaction to the back stack lets Back dismiss it.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(CancelReservationDialogFragment.getFragmentTag());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(CancelReservationDialogFragment.getFragmentTag());
        // Create and show the dialog.
        CancelReservationDialogFragment newFragment = CancelReservationDialogFragment.newInstance();
        // The cancel dialog receives the full, unfiltered policy list together with the room index
        // and the points-used flag.
        newFragment.setData(mCPolicies, mModel, index, mModel.getRgInfo().getPointsUsed() != 0);
        newFragment.show(ft, CancelReservationDialogFragment.getFragmentTag());
    }

    @Override
    public void presentAmendReservationDialogFragment(final int roomIndex) {
    }

    @Override
    public void presentCancellationPolicyDialogFragment(final int roomIndex) {
        ArrayList<HotelRoomCancellationPolicyModel> policies = new ArrayList<>();

        // Keeps only policies whose room type matches the chosen room. Example: policies for types
        // 5 and 7, and the room at roomIndex 1 has type 7, so only the type-7 entries are passed
        // on.
        if (mCPolicies != null && mCPolicies.size() > 0) {
            for (HotelRoomCancellationPolicyModel model : mCPolicies) {
                if (model.getRoomTypeId() == mModel.getHotelReservations().get(0).getRooms().get(roomIndex).getRoomTypeId()) {
                    policies.add(model);
                }
            }
        }

        Bundle args = new Bundle();
        args.putParcelableArrayList("GENERAL_EXTRA", policies);

        // This search post model only carries the room's stay dates and the reservation currency
        // to the fragment.
        HotelSearchByRegionPostModel model = new HotelSearchByRegionPostModel();
        model.setCheckInDate(mModel.getHotelReservations().get(0).getRooms().get(roomIndex).getCheckInDate());
        model.setCheckOutDate(mModel.getHotelReservations().get(0).getRooms().get(roomIndex).getCheckOutDate());
        model.setCurrency(mModel.getHotelReservations().get(0).getCurrency());

        FacilitiesAndCancellationPolicyFragment newFragment = FacilitiesAndCancellationPolicyFragment.newInstance(args);
        newFragment.showOnlyCancellationPolicy();
        // A bare room-type model holding only the id, which is all the fragment gets about the
        // room.
        HotelRoomTypeModel roomModel = new HotelRoomTypeModel();
        roomModel.setId(mModel.getHotelReservations().get(0).getRooms().get(roomIndex).getRoomTypeId());
        newFragment.setData(roomModel, mModel.getHotelReservations().get(0).getHotelInfo().getId(), model);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(FacilitiesAndCancellationPolicyFragment.getFragmentTag());
        if (prev != null) {
            ft.remove(prev);
        }
        // Unlike the cancel dialog, this transaction goes on the back stack without a name.
        ft.addToBackStack(null);
        newFragment.show(ft, FacilitiesAndCancellationPolicyFragment.getFragmentTag());
    }

    @Override
    public void onCancelReservationClicked() {
        // The cancel button always targets the first room.
        presentCancelReservationDialogFragment(0);
    }

    /**
     * Marks the reservation as cancelled and reloads the details for the room at roomIndex, using
     * that room's traveler email. The reply comes back through onStreamResponse and
     * onSearchReservationSuccess, which replace mModel and redraw the screen.
     */
    public void onReservationCancelled(int roomIndex) {
        reservationCancelled = true;
        mLoader.setVisibility(View.VISIBLE);
        mLoader.show(true);
        SearchReservationModel model = new SearchReservationModel();
        model.setReservationId(mModel.getHotelReservations().get(0).getRooms().get(roomIndex).getReservationId());
        model.setEmail(mModel.getHotelReservations().get(0).getRooms().get(roomIndex).getTraveler().getEmail());

        runGetReservationDetailsStream(model);
    }

    /**
     * Each time it runs with a model, it rebuilds the adapter and sends a new policy request, for
     * example after the reload that follows a cancellation.
     */
    public void updateViews() {
        if (mModel != null) {
            View separationline = findViewById(R.id.separation_line);
            if (separationline != null)
                if (separationline.getVisibility() != View.VISIBLE) {
                    separationline.setVisibility(View.VISIBLE);
                }
            mInfoView.setVisibility(View.VISIBLE);
            mInfoView.updateViews(mModel, this);
            mOptionsView.setData(mModel.getHotelReservations().get(0).getHotelInfo());
            setAdapter();
            requestCancellationPolicies();
        } else {
            mLoader.setVisibility(View.VISIBLE);
            // If mHeadersModel is also null, requestDetails does nothing; onPreCreate has already
            // closed the activity in that case.
            requestDetails();
        }
    }


    @Override
    public void onStreamResponse(final EventBusPostModel event) {
        // The handlers touch views, so the event is handled on the UI thread. Only
        // "GET_RESERVATION_DETAILS" events with status SUCCESS or FAILURE are acted on; every
        // other event is ignored.
        runOnUiThread(new Runnable() {
            public void run() {
                if (event != null && event.getStatus() == Defines.SUCCESS) {
                    if (event.getActionName().equals("GET_RESERVATION_DETAILS")) {
                        onSearchReservationSuccess((ReservationDetailsModel) event.getResult());
                    }
                } else if (event != null && event.getStatus() == Defines.FAILURE) {
                    if (event.getActionName().equals("GET_RESERVATION_DETAILS")) {
                        onSearchReservationError(event.getResult());
                    }
                }
            }
        });
    }

    @Override
    public void onSearchReservationError(Object error) {
        // The loader is hidden before the base class handles the error.
        mLoader.setVisibility(View.GONE);
        mLoader.hide();
        super.onSearchReservationError(error);
    }

    @Override
    public void onSearchReservationSuccess(ReservationDetailsModel model) {
        mLoader.setVisibility(View.GONE);
        mLoader.hide();
        // The fetched details replace the current model, so everything is redrawn from the new
        // data.
        mModel = model;
        updateViews();
        setupCallButton();
    }

    public final void setupCallButton() {
        if (mToolbar != null) {
            mCallView = (ImageView) mToolbar.findViewById(R.id.toolbar_image);
            // The call icon is shown only when the first hotel has a non-empty phone number; in
            // every other case it is hidden.
            if (mCallView != null && mModel != null &&
                    mModel.getHotelReservations() != null && mModel.getHotelReservations().get(0) != null &&
                    mModel.getHotelReservations().get(0).getHotelInfo() != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservations().get(0).getHotelInfo().getHotelPhone())) {
                if (mCallView != null) {
                    mCallView.setVisibility(View.VISIBLE);
                    mCallView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String number;
                            // The phone is read from mModel at click time, so a model replaced
                            // later is picked up without rebinding the listener.
                            number = mModel.getHotelReservations().get(0).getHotelInfo().getHotelPhone();
                            if (number != null) {
                                Uri uri = Uri.parse("tel:" + number);
                                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                // resolveActivity returns null when no app can handle ACTION_DIAL;
                                // the number is then shown through showCallDialog instead.
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                } else {
                                    showCallDialog(number);
                                }
                            }
                        }
                    });
                }
            } else if (mCallView != null) {
                mCallView.setVisibility(View.GONE);
            }
        }
    }
}
