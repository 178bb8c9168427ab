/*
 * Shows one flight reservation's details, either from a ReservationDetailsModel passed in the
 * intent or, when only a ReservationHeadersModel arrives, from a details request whose answer
 * comes back on the event bus. onPreCreate reads the intent extra, then initViewModel binds the
 * containers and calls updateViews, which either renders every section or shows the loader and
 * starts the request. onStreamResponse sends GET_RESERVATION_DETAILS results to the success or
 * error handler on the UI thread. Success stores the model and calls updateViews again, while an
 * error shows a dialog whose button finishes the activity. Only the first flight reservation of
 * the details model is displayed.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseReservationsActivity;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.ui.views.flight.FlightReservationDetailsInfoView;
import com.renrovan.systems.ui.views.flight.FlightReservationDetailsLayoverView;
import com.renrovan.systems.ui.views.flight.FlightReservationDetailsLegDetailsView;
import com.renrovan.systems.ui.views.flight.FlightReservationDetailsOptionsView;
import com.renrovan.systems.ui.views.flight.FlightReservationDetailsPassengerAdapter;
import com.renrovan.systems.ui.views.flight.FlightReservationDetailsSegmentHeaderView;
import com.renrovan.systems.ui.views.flight.FlightReservationDetailsSegmentView;
import com.renrovan.systems.utils.Display;

public class FlightReservationDetailsActivity extends BaseReservationsActivity {

    /**
     * Set from the intent or by a successful request; when non-null, updateViews renders it, and
     * while null, updateViews starts a request instead.
     */
    public ReservationDetailsModel reservationDetails;
    /**
     * Used only by requestDetails, which reads the reservation id and email of its first flight.
     */
    public ReservationHeadersModel reservationHeaders;

    public LinearLayout contentContainer;
    public LinearLayout legsSummaryContainer;
    public LinearLayout flightDetailsContainer;
    public FlightReservationDetailsInfoView infoView;
    public RecyclerView passengersRecycler;
    public FlightReservationDetailsPassengerAdapter passengerAdapter;

    /**
     * Appends the detail views of the first flight reservation's segments to
     * flightDetailsContainer: per segment a header, then each leg, each leg followed by the
     * layover at the same index. For example, a segment with 2 legs and 1 layover yields header,
     * leg 0, layover 0, leg 1. Views are appended without clearing, so each call adds another full
     * set.
     */
    public final void addSegmentDetailViews() {
        if (Objects.listNotNullOrEmpty(reservationDetails.getFlightReservations().get(0).getFlightSegments())) {
            for (int i = 0; i < reservationDetails.getFlightReservations().get(0).getFlightSegments().size(); ++i) {
                // Every segment except the first is preceded by a 1dp separator line with a 16dp
                // top margin, so separators sit only between segments.
                if (i > 0) {
                    View lineSeparator = new View(FlightReservationDetailsActivity.this);
                    lineSeparator.setBackgroundColor(Display.getColor(this, R.color.colorLineSeparator));
                    LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) new Display().convertDpToPixel(1, this));
                    viewLayoutParams.setMargins(0, (int) new Display().convertDpToPixel(
                            16, this), 0, 0);
                    lineSeparator.setLayoutParams(viewLayoutParams);
                    flightDetailsContainer.addView(lineSeparator, flightDetailsContainer.getChildCount());
                }
                FlightSegmentModel segment = reservationDetails.getFlightReservations().get(0).getFlightSegments().get(i);
                FlightReservationDetailsSegmentHeaderView segmentHeaderView = new FlightReservationDetailsSegmentHeaderView(FlightReservationDetailsActivity.this);
                segmentHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                segmentHeaderView.setData(segment);
                flightDetailsContainer.addView(segmentHeaderView, flightDetailsContainer.getChildCount());
                for (int j = 0; j < segment.getFlightLegs().size(); ++j) {
                    FlightReservationDetailsLegDetailsView
                            legDetailsView = new FlightReservationDetailsLegDetailsView(FlightReservationDetailsActivity.this);
                    legDetailsView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    legDetailsView.setData(segment.getFlightLegs().get(j));
                    flightDetailsContainer.addView(legDetailsView, flightDetailsContainer.getChildCount());
                    // A layover, if any, follows the leg with the same index
                    if (Objects.listNotNullOrEmpty(segment.getFlightLayovers()) && j < segment.getFlightLayovers().size()) {
                        FlightReservationDetailsLayoverView layoverView = new FlightReservationDetailsLayoverView(FlightReservationDetailsActivity.this);
                        layoverView.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        layoverView.setData(segment.getFlightLayovers().get(j));
                        flightDetailsContainer.addView(layoverView, flightDetailsContainer.getChildCount());
                    }
                }
            }
        }
    }

    /**
     * Appends one summary view per segment to legsSummaryContainer, in segment order; nothing is
     * added when the segment list is null or empty. Like the detail views, repeated calls append
     * duplicates.
     */
    public final void addSegmentSummaryViews() {
        if (Objects.listNotNullOrEmpty(reservationDetails.getFlightReservations().get(0).getFlightSegments())) {
            for (FlightSegmentModel segment : reservationDetails.getFlightReservations().get(0).getFlightSegments()) {
                FlightReservationDetailsSegmentView segmentView = new FlightReservationDetailsSegmentView(this);
                ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                segmentView.setData(segment);
                segmentView.setLayoutParams(layoutParams);
                legsSummaryContainer.addView(segmentView, legsSummaryContainer.getChildCount());
            }
        }
    }

    /**
     * Lays the first flight reservation's passengers out in a vertical list with 16 spacing
     * between items; each call adds one more item decoration to the same RecyclerView.
     */
    public final void setupPassengerList() {
        passengersRecycler.addItemDecoration(
                new RecyclerViewSpaceItemDecoration(16, RecyclerViewSpaceItemDecoration.SpacePosition.VERTICAL_ALL));
        passengersRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        passengerAdapter = new FlightReservationDetailsPassengerAdapter(reservationDetails.getFlightReservations().get(0).getPassengers());
        passengersRecycler.setAdapter(passengerAdapter);
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        // The title text is set only when both the toolbar and its title view exist.
        if (mToolbar != null && mToolbarTitle != null) {
            mToolbarTitle.setText(getResources().getString(R.string.str_reservation_details));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // These lookups must precede updateViews, which writes to contentContainer, infoView, the
        // two segment containers and passengersRecycler.
        contentContainer = findViewById(R.id.mainContent);
        legsSummaryContainer = findViewById(R.id.legsSummaryContainer);
        flightDetailsContainer = findViewById(R.id.flightDetailsContainer);
        FlightReservationDetailsOptionsView optionsView = findViewById(R.id.flightReservationOptionsView);
        infoView = findViewById(R.id.flightReservationInfo);
        passengersRecycler = findViewById(R.id.passengersRecyclerView);
        updateViews();
        trackScreenName(getString(R.string.screen_flight_reservation_details));
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        if (getIntent() != null
                && getIntent().hasExtra("KEY_DATA")
                && getIntent().getParcelableExtra("KEY_DATA") instanceof ReservationDetailsModel) {
            reservationDetails = getIntent().getParcelableExtra("KEY_DATA");
        } else if (getIntent().getParcelableExtra("KEY_DATA") instanceof ReservationHeadersModel) {
            reservationHeaders = getIntent().getParcelableExtra("KEY_DATA");
        }

        // With neither model there is nothing to show or to request, so the activity finishes
        // right away.
        if (reservationDetails == null && reservationHeaders == null) {
            supportFinishAfterTransition();
        }
    }

    /**
     * Both finish helpers call handleFinish; the dialog listeners below reach them through the
     * outer activity instance.
     */
    public static void finishOnRetrieveError(FlightReservationDetailsActivity activity) {
        activity.handleFinish();
    }

    public static void finishOnGenericError(FlightReservationDetailsActivity activity) {
        activity.handleFinish();
    }

    @Override
    public void onSearchReservationError(Object object) {
        if (object != null && object instanceof LMTRestError) {
            showAlertDialog(((LMTRestError) object).getSingleLocalizedMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FlightReservationDetailsActivity.finishOnRetrieveError(FlightReservationDetailsActivity.this);
                }
            });
        } else {
            showAlertDialog(getString(R.string.error_generic), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FlightReservationDetailsActivity.finishOnGenericError(FlightReservationDetailsActivity.this);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_reservation_details;
    }

    @Override
    public void onSearchReservationSuccess(ReservationDetailsModel model) {
        mLoader.hide();
        if (model != null && Objects.listNotNullOrEmpty(model.getFlightReservations())) {
            reservationDetails = model;
            updateViews();
        } else {
            onSearchReservationError(null);
        }
    }

    /**
     * Otto subscriber: the event may arrive off the main thread, so handling is posted to the UI
     * thread. Only GET_RESERVATION_DETAILS events with SUCCESS or FAILURE status are acted on, and
     * a success result is cast to ReservationDetailsModel.
     */
    @Subscribe
    @Override
    public void onStreamResponse(final EventBusPostModel postModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (postModel != null && postModel.getStatus() == Defines.SUCCESS.intValue()) {
                    if (postModel.getActionName().equals("GET_RESERVATION_DETAILS")) {
                        onSearchReservationSuccess((ReservationDetailsModel) postModel.getResult());
                    }
                } else {
                    if (postModel != null && postModel.getStatus() == Defines.FAILURE.intValue()) {
                        if (postModel.getActionName().equals("GET_RESERVATION_DETAILS")) {
                            onSearchReservationError(postModel.getResult());
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs only when headers are present and details are still missing; it builds the search from
     * the first flight's reservation id, converted to a string, and its email, and the answer
     * arrives through onStreamResponse.
     */
    public void requestDetails() {
        if (reservationHeaders != null && reservationDetails == null) {
            mLoader.show(false);
            SearchReservationModel model = new SearchReservationModel();
            model.setReservationId(String.valueOf(reservationHeaders.getFlights().get(0).getReservationId()));
            model.setEmail(reservationHeaders.getFlights().get(0).getEmail());
            runGetReservationDetailsStream(model);
        }
    }

    /**
     * Renders in the order summary, info, segment details, passengers once details exist;
     * otherwise it keeps the loader visible and asks for the details, and the success callback
     * calls back into this method.
     */
    public final void updateViews() {
        if (reservationDetails != null) {
            contentContainer.setVisibility(View.VISIBLE);
            addSegmentSummaryViews();
            infoView.setData(reservationDetails);
            addSegmentDetailViews();
            setupPassengerList();
        } else {
            mLoader.show(false);
            requestDetails();
        }
    }
}
