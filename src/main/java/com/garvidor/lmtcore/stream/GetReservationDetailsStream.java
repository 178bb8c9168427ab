/*
 * Fetches one reservation's details by id and token through the account API and reports the
 * outcome on an Otto bus instead of returning it. Callers set the web module and identifiers with
 * withConsumables, set the bus with andEventBus, and then call run. Both setters return this so
 * they can be chained, and run uses both the module and the bus, so both must be set before it is
 * called.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetReservationDetailsStream {
    public Bus eventBus;

    public String reservationId;
    public String reservationToken;
    public AccountWebModule accountWebModule;

    public GetReservationDetailsStream withConsumables(AccountWebModule accountWebModule, String reservationId, String reservationToken) {
        this.accountWebModule = accountWebModule;
        this.reservationId = reservationId;
        this.reservationToken = reservationToken;
        return this;
    }

    public GetReservationDetailsStream andEventBus(Bus eventBus) {
        this.eventBus = eventBus;
        return this;
    }

    public void run() {
        // The request is subscribed on the io scheduler and observed on the Android main thread,
        // so the bus posts below are made on the main thread.
        Observable<ReservationDetailsModel> getDetailsObservable = accountWebModule.getApi().getReservationDetails(reservationId, reservationToken);
        getDetailsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<ReservationDetailsModel>() {
                    @Override
                    public void onSuccess(ReservationDetailsModel data) {
                        // The GET_RESERVATION_DETAILS key plus the SUCCESS status is how
                        // subscribers tell this result apart from other streams' posts on the same
                        // bus.
                        eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_RESERVATION_DETAILS", data));
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        // Only the LMTRestError half of the pair is posted; the String half is
                        // dropped.
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, "GET_RESERVATION_DETAILS", error.first));
                    }
                });
    }
}
