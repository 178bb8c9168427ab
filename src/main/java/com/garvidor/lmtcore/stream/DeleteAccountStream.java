/*
 * Deletes the current account through the account service and posts the outcome on an Otto bus
 * under the literal action "DELETE_ACCOUNT". The web module must be set before run, while the bus
 * is optional: every post is skipped when eventBus is null. The call runs on the io scheduler and
 * reports on the main thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.rest.ResolveUserTypeRestModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;

import retrofit2.Response;

public class DeleteAccountStream {

    public AccountWebModule accountWebModule;
    public Bus eventBus;

    public DeleteAccountStream withConsumables(AccountWebModule accountWebModule) {
        this.accountWebModule = accountWebModule;
        return this;
    }

    public DeleteAccountStream andEventBus(Bus bus) {this.eventBus = bus; return this;}

    public void run(){
        accountWebModule.getApi().deleteAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<Response<ResolveUserTypeRestModel>>() {
                    @Override
                    public void onSuccess(Response<ResolveUserTypeRestModel> response) {
                        ResolveUserTypeRestModel responseDelete = response.body();

                        // A 200 posts the parsed body, and a 204 posts a null payload because no
                        // body is sent. Any other code that reaches onSuccess posts no event at
                        // all.
                        if(response.code() == HttpURLConnection.HTTP_OK) {
                            if (eventBus != null) {
                                eventBus.post(new EventBusPostModel(Defines.SUCCESS, "DELETE_ACCOUNT", responseDelete));
                            }
                        } else if(response.code() == HttpURLConnection.HTTP_NO_CONTENT ){
                            if (eventBus != null) {
                                eventBus.post(new EventBusPostModel(Defines.SUCCESS, "DELETE_ACCOUNT", null));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        if (eventBus != null) {
                            // Failures use the same literal action as success, so subscribers tell
                            // them apart by the status.
                            eventBus.post(new EventBusPostModel(Defines.FAILURE, "DELETE_ACCOUNT", error.first));
                        }

                    }
                });
    }



}
