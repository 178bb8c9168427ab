/*
 * Asks the account service whether an account exists and posts the answer on an Otto bus under
 * ACTION_DOES_ACCOUNT_EXIST. withConsumables and andEventBus must both be called before run, which
 * calls the API on the io scheduler and posts from the main thread. Unlike AutomaticAccountStream,
 * it takes no action on the answer.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.utils.Logger;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckAccountExistenceStream {

    public AccountWebModule accountWebModule;
    public DoesAccountExistPostModel doesAccountExistPostModel;
    public Bus eventBus;

    public CheckAccountExistenceStream withConsumables(AccountWebModule accountWebModule,
                               DoesAccountExistPostModel doesAccountExistPostModel){
        this.accountWebModule = accountWebModule;
        this.doesAccountExistPostModel = doesAccountExistPostModel;
        return this;
    }

    public CheckAccountExistenceStream andEventBus(Bus bus) {this.eventBus = bus; return this;}

    /**
     * Each call sends a fresh request with the current post model; earlier subscriptions are not
     * cancelled.
     */
    public void run(){
        accountWebModule.getApi().doesAccountExist(doesAccountExistPostModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<DoesAccountExistResponseModel>() {
                    @Override
                    public void onSuccess(DoesAccountExistResponseModel response) {
                        Logger.d("DoesAccountExist",""+response.getResult().getDoesAccountExist());
                        // Success is posted whether the account exists or not; subscribers read
                        // the flag from the response payload.
                        eventBus.post(new EventBusPostModel(Defines.SUCCESS, BaseStream.ACTION_DOES_ACCOUNT_EXIST, response));
                        }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        Logger.d("DoesAccountExist","failed");
                        // Only the LMTRestError is forwarded; the String half of the pair is
                        // dropped.
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, BaseStream.ACTION_DOES_ACCOUNT_EXIST, error.first));

                    }
                });
    }

}
