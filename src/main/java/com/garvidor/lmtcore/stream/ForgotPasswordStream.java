/*
 * Requests a password reset for an email address and posts the result on an Otto bus under
 * ACTION_FORGOT_PASSWORD. withConsumables stores the web module and the email, and andEventBus
 * stores the bus; both must be called before run. The request goes out on the io scheduler, and
 * its outcome is posted from the main thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.utils.Logger;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ForgotPasswordStream {

    public AccountWebModule accountWebModule;
    public Bus eventBus;
    public String email;

    public ForgotPasswordStream withConsumables(AccountWebModule accountWebModule, String email){
        this.accountWebModule = accountWebModule;
        this.email = email;
        return this;
    }

    public ForgotPasswordStream andEventBus(Bus bus) {this.eventBus = bus; return this;}

    public void run(){
        // The body is a one-entry map built when run is called, so it uses the email set last by
        // withConsumables.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("email", email);
        accountWebModule.getApi().forgotPassword(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<AccountDetailsRestModel>() {
                    @Override
                    public void onSuccess(AccountDetailsRestModel response) {
                        // The code expects the action result list to hold at least one entry. Both
                        // the log line and the event payload use entry 0 only, and any later
                        // entries are ignored.
                        Logger.d("ForgotPassword", ""+response.getActionResult().get(0).getResultMessage().getLocalizedMessage());
                        eventBus.post(new EventBusPostModel(Defines.SUCCESS, BaseStream.ACTION_FORGOT_PASSWORD, response.getActionResult().get(0)));
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        Logger.d("ForgotPassword","failed");
                        // The failure event carries only the LMTRestError from the pair.
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, BaseStream.ACTION_FORGOT_PASSWORD, error.first));

                    }
                });

    }
}
