/*
 * Reservation search screen: the user enters a reservation number and email on a
 * SearchReservationView, and the inherited details stream looks the reservation up. A
 * SearchReservationModel passed as the MODEL extra is kept in onPreCreate and copied into the
 * fields by initViewModel. onStreamResponse runs on the UI thread and sends a details result to
 * onSearchReservationSuccess, which opens the details screen. Anything else goes to
 * onSearchReservationError, which rewrites the message with the entered values and then defers to
 * the base handler.
 */
package com.renrovan.systems.ui.activities.base;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.views.common.SearchReservationView;

public abstract class BaseSearchReservationsActivity extends BaseReservationsActivity implements SearchReservationView.ISearchReservations {

    public SearchReservationView mSearchByRes;
    public SearchReservationModel mPrefillData;

    @Override
    public void initViewModel() {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.action_search_reservations));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mSearchByRes = findViewById(R.id.search_reservation_by_res);
        // Setting this activity as the callback makes the card's search action call onSearchClick.
        mSearchByRes.setCallback(this);
        prefillData();
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        if (getIntent() != null) {
            // Only a MODEL extra that is a SearchReservationModel sets the prefill data and marks
            // the launch as a deep link.
            if (getIntent().getParcelableExtra("MODEL") != null) {
                if (getIntent().getParcelableExtra("MODEL") instanceof SearchReservationModel) {
                    mPrefillData = getIntent().getParcelableExtra("MODEL");
                    mDeepLink = true;
                }
            }
        }
    }

    @Override
    public void onSearchClick(SearchReservationModel model) {
        // The loader is hidden again by onSearchReservationSuccess or onSearchReservationError, or
        // by hideLoader when offline.
        mSearchByRes.showLoader();
        runGetReservationDetailsStream(model);
    }

    @Override
    public void hideLoader() {
        super.hideLoader();
        // This screen's loader is the search card's.
        mSearchByRes.hideLoader();
    }

    @Override
    public void onStreamResponse(final EventBusPostModel event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null && event.getStatus() == Defines.SUCCESS) {
                    // A success without a ReservationDetailsModel is handled as an error with an
                    // empty LMTRestError, and null events are ignored.
                    if (event.getResult() != null && event.getResult() instanceof ReservationDetailsModel) {
                        onSearchReservationSuccess((ReservationDetailsModel) event.getResult());
                    } else {
                        onSearchReservationError(new LMTRestError());
                    }
                } else if (event != null && event.getStatus() == Defines.FAILURE) {
                    onSearchReservationError(event.getResult());
                }
            }
        });
    }

    @Override
    public void onSearchReservationSuccess(ReservationDetailsModel model) {
        mSearchByRes.hideLoader();
        PresenterFactory.presentReservationDetails(this, model, null);
    }

    @Override
    public void onSearchReservationError(Object errorModel) {
        mSearchByRes.hideLoader();
        // The error text is filled with the email and then the reservation number currently on the
        // card.
        String finalText = String.format(getString(R.string.error_search_reservation),
                mSearchByRes.getEmail(), mSearchByRes.getReservationNumber());

        if (errorModel instanceof LMTRestError) {
            LMTRestError mModel = (LMTRestError) errorModel;

            // Only the first action result's message is replaced, and only when that entry and its
            // message exist.
            if (mModel.getActionResult() != null && mModel.getActionResult().get(0) != null) {
                if (mModel.getActionResult().get(0).getResultMessage() != null) {
                    mModel.getActionResult().get(0).getResultMessage().setLocalizedMessage(finalText);
                }
            }
        }
        // The base handler then tracks the error and shows the replaced message unless the session
        // resolver handles it; errors that are not LMTRestError get no alert.
        super.onSearchReservationError(errorModel);
    }

    public void prefillData() {
        if (mPrefillData != null) {
            mSearchByRes.preFillFields(mPrefillData.getReservationId(), mPrefillData.getEmail());
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
