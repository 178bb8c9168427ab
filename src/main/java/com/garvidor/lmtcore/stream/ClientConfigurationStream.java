/*
 * Fetches the client configuration from the account service and posts it, or the rest error, on an
 * Otto bus under ACTION_CLIENT_CONFIGURATION. The web module and bus must be set through the
 * chained setters before run. The call runs on the io scheduler, and results arrive on the main
 * thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ClientConfigurationStream {

    public AccountWebModule accountWebModule;
    public Bus eventBus;

    public ClientConfigurationStream withConsumables(AccountWebModule accountWebModule){
        this.accountWebModule = accountWebModule;
        return this;
    }

    public ClientConfigurationStream andEventBus(Bus bus) {this.eventBus = bus; return this;}

    public void run() {
        // The request takes no body; everything it needs comes from the API behind
        // accountWebModule.
        accountWebModule.getApi().getClientConfiguration()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<ConfigurationRestModel>() {
                    @Override
                    public void onSuccess(ConfigurationRestModel config) {
                        // The whole ConfigurationRestModel becomes the event payload without
                        // further checks.
                        eventBus.post(new EventBusPostModel(Defines.SUCCESS, BaseStream.ACTION_CLIENT_CONFIGURATION, config));
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        // The failure event carries only the LMTRestError from the pair.
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, BaseStream.ACTION_CLIENT_CONFIGURATION, error.first));
                    }
                });
    }

}
