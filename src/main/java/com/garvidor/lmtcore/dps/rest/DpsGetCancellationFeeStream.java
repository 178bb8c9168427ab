/*
 * Fetches a cancellation fee and reports the result on an Otto bus. Callers must call
 * withConsumables and andEventBus before run, because run reads all three fields. The request runs
 * on the io scheduler and results are posted on the Android main thread, tagged
 * "GET_CANCELLATION_FEE" with Defines.SUCCESS or Defines.FAILURE.
 */
package com.garvidor.lmtcore.dps.rest;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.dps.models.DpsGetCancellationFeePostModel;
import com.garvidor.lmtcore.dps.models.DpsGetCancellationFeeResponse;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class DpsGetCancellationFeeStream {

    public Bus bus;
    public DpsGetCancellationFeePostModel cancellationFeeRequest;
    public AccountWebModule accountWebModule;

    public DpsGetCancellationFeeStream andEventBus(Bus bus){
        this.bus = bus;
        return this;
    }

    /**
     * subscribeOn controls where the upstream subscribes whatever its position in the chain, so
     * the request still runs on io even though observeOn comes first.
     */
    public void run(){
        accountWebModule.getApi().getCancellationFee(cancellationFeeRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new RxCallbackWrapper<Response<DpsGetCancellationFeeResponse>>() {
                    @Override
                    public void onSuccess(Response<DpsGetCancellationFeeResponse> response) {
                        // A successful response with a null body posts nothing, so subscribers
                        // receive neither a success nor a failure event in that case.
                        if (response.body()!=null){
                            bus.post(new EventBusPostModel(Defines.SUCCESS,"GET_CANCELLATION_FEE",response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        // Posts only the LMTRestError half of the pair; the String half is not
                        // forwarded.
                        bus.post(new EventBusPostModel(Defines.FAILURE,"GET_CANCELLATION_FEE",error.first));
                    }
                });
    }

    public DpsGetCancellationFeeStream withConsumables(AccountWebModule accountWebModule,
                                                       DpsGetCancellationFeePostModel cancellationFeeRequest){
        this.accountWebModule = accountWebModule;
        this.cancellationFeeRequest = cancellationFeeRequest;
        return this;
    }
}
