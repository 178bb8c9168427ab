/*
 * Base for screens that fetch one reservation's details by reservation id and email. Its bus is
 * registered in onPreCreate and unregistered in onDestroy, so it spans the activity's whole life.
 * runGetReservationDetailsStream has the stream post its result to that bus, and subclasses
 * implement onStreamResponse to route events to the success hook, which is empty here, or to
 * onSearchReservationError.
 */
package com.renrovan.systems.ui.activities.base;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.GetReservationDetailsStream;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.utils.Connectivity;

public abstract class BaseReservationsActivity extends BaseActivity {

    /**
     * ThreadEnforcer.ANY accepts posts from any thread.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        eventBus.register(this);
    }

    public void runGetReservationDetailsStream(SearchReservationModel mModel) {
        // When offline, nothing is sent and no response follows, so the loader is hidden here.
        if (new Connectivity().isOnline(this, true)) {
            new GetReservationDetailsStream()
                    .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()),
                            mModel.getReservationId(), mModel.getEmail()
                    ).andEventBus(eventBus).run();
        } else {
            hideLoader();
        }
    }

    /**
     * Subclasses decide how each event maps to the success and error hooks.
     */
    public abstract void onStreamResponse(EventBusPostModel model);

    public void onSearchReservationSuccess(ReservationDetailsModel model) { }

    /**
     * Errors of any other type are dropped without tracking or a message.
     */
    public void onSearchReservationError(Object errorModel) {
        if (errorModel instanceof LMTRestError) {
            trackError(errorModel, getString(R.string.screen_hotel_reservation_details));

            LMTRestError mModel = (LMTRestError) errorModel;

            // The alert is shown only when the session-expired resolver's resolve(true) returns
            // false.
            if (!new SessionExpiredResolver(this, mModel).resolve(true)) {
                showAlertDialog(mModel.getSingleLocalizedMessage());
            }
        }
    }

    @Override
    public void initViewModel() {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }
}
