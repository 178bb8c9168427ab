/*
 * Shows a list of reservation headers fetched from the account web service. loadReservations sends
 * a request dated up to now through ReservationHeadersStream, which posts to this activity's Otto
 * bus. onStreamResponse moves to the UI thread, stores a successful result in MyTripsViewModel and
 * calls updateViews, which builds the adapter and spacing decoration on the first non-empty result
 * and refreshes both afterwards. The bus is registered only between onStart and onStop, and the
 * first load waits for the first onResume. Row taps come back through the adapter's
 * IMyReservations callback and open the reservation details.
 */
package com.renrovan.systems.ui.activities.base;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersPostModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersRestModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.ReservationHeadersStream;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.views.common.MyReservationsRecyclerViewAdapter;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.viewmodel.MyTripsViewModel;

import java.util.Calendar;
import java.util.List;

/*
 * This Activity will show All Reservations.
 */

public class BaseMyReservationsActivity extends BaseActivity implements MyReservationsRecyclerViewAdapter.IMyReservations {

    /**
     * Built by setAdapter on the first non-empty result and only refreshed by updateAdapter
     * afterwards, so it stays null until then.
     */
    public MyReservationsRecyclerViewAdapter mAdapter;
    /**
     * Kept so updateAdapter can remove the previous decoration before adding one built from new
     * data.
     */
    public RecyclerViewSpaceItemDecoration itemDecoration;
    public RecyclerView mRecyclerView;
    public LinearLayout mNoReservationsView;
    public MyTripsViewModel mViewModel;

    /**
     * ThreadEnforcer.ANY accepts posts from any thread, which is why onStreamResponse switches to
     * the UI thread.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);
    /**
     * Makes the first onResume trigger the load, while later resumes keep the current list.
     */
    public boolean pendingInitialLoad = true;

    /**
     * These spacings go to each RecyclerViewSpaceItemDecoration together with the first past
     * reservation position.
     */
    public int mRecyclerSpaceLarge = 16;
    public int mRecyclerSpaceSmall = 1;

    @Override
    public void onPreCreate() {
        if (getIntent() != null) {
            // A true ACTION extra marks this launch as coming from a deep link.
            if (getIntent().getBooleanExtra("ACTION", false)) {
                mDeepLink = true;
            }
        }
        // The view model is obtained before super.onPreCreate runs, so it is already set when the
        // base class continues.
        mViewModel = ViewModelProviders.of(this).get(MyTripsViewModel.class);
        super.onPreCreate();
    }

    @Override
    public void initViewModel() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mNoReservationsView = findViewById(R.id.noReservationsView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mToolbarTitle.setText(getResources().getString(R.string.str_my_reservations));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the 101/102 request and result pair is handled, and within it only a true KEY_DATA
        // extra refreshes the list.
        if (requestCode == 101 && resultCode == 102) {
            if (data.getBooleanExtra("KEY_DATA", false)) {
                // The adapter's list is emptied and redrawn before the reload so stale rows are
                // not shown while the request runs.
                mAdapter.getDataSet().clear();
                mAdapter.notifyDataSetChanged();
                loadReservations();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Registered in onStart and unregistered in onStop, so stream responses are only handled
        // while the screen is started.
        if (eventBus != null) {
            eventBus.register(this);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingInitialLoad) {
            // The flag is cleared before loading, so returning to the screen does not start a
            // second request.
            pendingInitialLoad = false;
            loadReservations();
        }
    }

    @Override
    public void onStop() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onStop();
    }

    public void onStreamResponse(final EventBusPostModel event) {
        // Responses may arrive off the main thread, so all view and view-model updates are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getStatus() == Defines.SUCCESS) {
                    // Successful events for other actions are ignored.
                    if (event.getActionName().equals("GET_RESERVATION_HEADERS")) {
                        mPendingRequest = false;
                        mViewModel.setData((ReservationHeadersRestModel) event.getResult());
                        updateViews();
                    }
                } else if (event.getStatus() == Defines.FAILURE) {
                    trackError(event.getResult(), getString(R.string.screen_my_trips));
                    mPendingRequest = false;
                    if (mLoader != null) {
                        hideLoader();
                        mLoader.setVisibility(View.GONE);
                    }
                    // The failure result is cast to LMTRestError to show its localized message.
                    showAlertDialog(((LMTRestError) event.getResult()).getSingleLocalizedMessage());
                }
            }
        });
    }

    public final void loadReservations() {
        // When offline nothing is sent, the loader is not shown and no response follows.
        if (new Connectivity().isOnline(this, true)) {
            mPendingRequest = true;
            if (mLoader != null) {
                mLoader.setVisibility(View.VISIBLE);
                showLoader(false);
            }

            // Only a to-date is set on the request: the current moment, formatted by Dates.
            Calendar now = Calendar.getInstance();
            ReservationHeadersPostModel mModel = new ReservationHeadersPostModel();
            mModel.setToDate(Dates.getStringDateFromCalendar(now));

            // The stream posts its outcome to this activity's bus as an EventBusPostModel that
            // onStreamResponse handles.
            new ReservationHeadersStream()
                    .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), mModel)
                    .andEventBus(eventBus)
                    .run();
        }
    }

    @Override
    public void presentReservationDetails(int position, AppCompatImageView imageView, AppCompatTextView toolbar) {
        // Positions of -1 or past the end of the adapter's list are ignored.
        if (position != -1 && position < mAdapter.getDataSet().size()) {
            List<ReservationHeadersModel> mModel = mAdapter.getDataSet();

            // Hotels take precedence: a reservation with both hotels and flights opens without a
            // transition, and one with neither opens nothing.
            if (Objects.listNotNullOrEmpty(mModel.get(position).getHotels())) {
                PresenterFactory.presentReservationDetails(this, mModel.get(position), null);
            } else if (Objects.listNotNullOrEmpty(mModel.get(position).getFlights())) {

                // For flights the row's image is shared into the details screen under the
                // transition_image name.
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(this, Pair.create(imageView, getString(R.string.transition_image)));

                PresenterFactory.presentReservationDetails(this, mModel.get(position), options);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void setAdapter() {
        // The decoration and the adapter both take the first past reservation position from the
        // same view-model data.
        itemDecoration = new RecyclerViewSpaceItemDecoration(mRecyclerSpaceLarge,
                mRecyclerSpaceSmall, mViewModel.getData().getFirstPastReservationPosition());
        mRecyclerView.addItemDecoration(itemDecoration);

        mAdapter = new MyReservationsRecyclerViewAdapter(mViewModel.getData().getReservationHeaders(),
                mViewModel.getData().getFirstPastReservationPosition());
        mRecyclerView.setAdapter(mAdapter);
    }

    public void updateAdapter() {
        // The old decoration is removed first; without that, each refresh would add another and
        // the spacing would pile up.
        mRecyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = new RecyclerViewSpaceItemDecoration(mRecyclerSpaceLarge,
                mRecyclerSpaceSmall, mViewModel.getData().getFirstPastReservationPosition());
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter.setData(mViewModel.getData().getReservationHeaders(),
                mViewModel.getData().getFirstPastReservationPosition());
        mAdapter.notifyDataSetChanged();
    }

    public void updateViews() {
        if (mLoader != null) {
            hideLoader();
            mLoader.setVisibility(View.GONE);
        }

        // Null data or an empty header list shows the empty view and leaves any existing adapter
        // untouched.
        if (mViewModel.getData() != null && Objects.listNotNullOrEmpty(mViewModel.getData().getReservationHeaders())) {
            if (mAdapter == null) {
                setAdapter();
            } else {
                updateAdapter();
            }
        } else {
            mNoReservationsView.setVisibility(View.VISIBLE);
        }
    }

}
