/*
 * Requests a hotel's cancellation policies by sending the prepared post model through the hotel
 * API, and announces the result on an Otto bus. withConsumables stores the module and request
 * body, andEventBus stores the bus, and run must come after both because it uses all three fields.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelCancellationPoliciesRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.squareup.otto.Bus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HotelCancellationPolicyStream {

    public Bus eventBus;

    public HotelWebModule hotelWebModule;
    public HotelCancellationPoliciesPostModel policiesPostModel;

    public HotelCancellationPolicyStream withConsumables(HotelWebModule hotelWebModule, HotelCancellationPoliciesPostModel policiesPostModel) {
        this.hotelWebModule = hotelWebModule;
        this.policiesPostModel = policiesPostModel;
        return this;
    }

    public HotelCancellationPolicyStream andEventBus(Bus eventBus) {
        this.eventBus = eventBus;
        return this;
    }

    public void run() {
        // The post model is passed through unchanged, so the caller must fill it completely before
        // calling run.
        Observable<HotelCancellationPoliciesRestModel> policiesObservable = hotelWebModule.getApi().getCancellationPolicies(policiesPostModel);
        // Network work runs on the io scheduler, and the callbacks are delivered on the main
        // thread, where the bus posts happen.
        policiesObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<HotelCancellationPoliciesRestModel>() {
                    @Override
                    public void onSuccess(HotelCancellationPoliciesRestModel data) {
                        // Subscribers match on the GET_HOTEL_CANCELLATION_POLICIES key and receive
                        // the whole rest model, not an inner field.
                        eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_HOTEL_CANCELLATION_POLICIES", data));
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        // Failure carries only the LMTRestError from the pair, under the same key
                        // with FAILURE status.
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, "GET_HOTEL_CANCELLATION_POLICIES", error.first));
                    }
                });
    }
}
