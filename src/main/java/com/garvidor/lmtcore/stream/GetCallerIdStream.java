/*
 * Sends a caller-id request to the account service and posts the response, or the rest error, on
 * an Otto bus under the literal action "GET_CALLER_ID". The web module, post model and bus must be
 * set through the chained setters before run, which dereferences all three. The call runs on the
 * io scheduler, and its callbacks arrive on the main thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.rest.CallerIdPostModel;
import com.garvidor.lmtcore.model.common.rest.CallerIdResponseModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetCallerIdStream {

    public AccountWebModule accountWebModule;
    public CallerIdPostModel callerIdPostModel;
    public Bus eventBus;

    public GetCallerIdStream withConsumables(AccountWebModule accountWebModule, CallerIdPostModel callerIdPostModel) {
        this.accountWebModule = accountWebModule;
        this.callerIdPostModel = callerIdPostModel;
        return this;
    }

    public GetCallerIdStream andEventBus(Bus bus) {this.eventBus = bus; return this;}

    public void run(){
        // The post model is sent exactly as supplied to withConsumables; this stream does not fill
        // in any fields.
        accountWebModule.getApi().getCallerId(callerIdPostModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<CallerIdResponseModel>() {
                    @Override
                    public void onSuccess(CallerIdResponseModel response) {
                        // The action is a literal string rather than a BaseStream constant, so
                        // subscribers must match this exact text.
                        eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_CALLER_ID", response));
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, "GET_CALLER_ID", error.first));

                    }
                });

    }

}
