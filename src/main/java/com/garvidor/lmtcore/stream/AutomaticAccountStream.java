/*
 * Checks whether an account exists and creates an automatic email account only when it does not,
 * reporting each outcome on an Otto bus. Callers chain withConsumables and andEventBus before run,
 * because run dereferences the web module, both post models and the bus. Each request runs on the
 * io scheduler and calls back on the Android main thread. Existence results and check failures are
 * posted under ACTION_DOES_ACCOUNT_EXIST_AUTO_STREAM, and creation results under
 * ACTION_CREATE_AUTOMATIC_EMAIL_ACCOUNT.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.post.AutomaticEmailAccountPostModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.utils.Logger;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AutomaticAccountStream {

    /**
     * Public fields are filled by the chained setters and read only when run executes, so they can
     * be replaced between runs.
     */
    public AccountWebModule accountWebModule;
    public DoesAccountExistPostModel doesAccountExistPostModel;
    public AutomaticEmailAccountPostModel automaticEmailAccountPostModel;
    public Bus eventBus;

    /**
     * Returns this, so a call can read withConsumables(...).andEventBus(bus).run().
     */
    public AutomaticAccountStream withConsumables(AccountWebModule accountWebModule,
                               DoesAccountExistPostModel doesAccountExistPostModel,
                               AutomaticEmailAccountPostModel automaticEmailAccountPostModel){
        this.accountWebModule = accountWebModule;
        this.doesAccountExistPostModel = doesAccountExistPostModel;
        this.automaticEmailAccountPostModel = automaticEmailAccountPostModel;
        return this;
    }

    public AutomaticAccountStream andEventBus(Bus bus) {this.eventBus = bus; return this;}

    public void run(){
        // subscribeOn moves the network call to the io scheduler, and observeOn returns the
        // callbacks to the main thread, where bus subscribers receive them.
        accountWebModule.getApi().doesAccountExist(doesAccountExistPostModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<DoesAccountExistResponseModel>() {
                    @Override
                    public void onSuccess(DoesAccountExistResponseModel response) {
                        Logger.d("DoesAccountExist",""+response.getResult().getDoesAccountExist());
                        // Creation happens only when the service reports that no account exists.
                        // An existing account ends the stream with the existence response, and no
                        // creation event is posted.
                        if(!response.getResult().getDoesAccountExist()) {
                            // The second request starts from inside the first callback, on the
                            // main thread, and is moved back to io by its own subscribeOn.
                            accountWebModule.getApi().createAutomaticEmailAccount(automaticEmailAccountPostModel)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new RxCallbackWrapper<AccountDetailsRestModel>() {
                                        @Override
                                        public void onSuccess(AccountDetailsRestModel response) {
                                            Logger.d("AutomaticEmailAccount", "success");
                                            eventBus.post(new EventBusPostModel(Defines.SUCCESS, BaseStream.ACTION_CREATE_AUTOMATIC_EMAIL_ACCOUNT, response));
                                        }

                                        @Override
                                        public void onFailure(Pair<LMTRestError, String> error) {
                                            Logger.d("AutomaticEmailAccount", "error");
                                            // Only the LMTRestError half of the pair is posted;
                                            // the String half is dropped.
                                            eventBus.post(new EventBusPostModel(Defines.FAILURE, BaseStream.ACTION_CREATE_AUTOMATIC_EMAIL_ACCOUNT, error.first));
                                        }
                                    });
                        }else{
                            eventBus.post(new EventBusPostModel(Defines.SUCCESS, BaseStream.ACTION_DOES_ACCOUNT_EXIST_AUTO_STREAM, response));
                        }
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        Logger.d("DoesAccountExist","failed");
                        // When the existence check fails, no creation is attempted; the failure is
                        // posted under the same action that a successful existing-account result
                        // uses.
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, BaseStream.ACTION_DOES_ACCOUNT_EXIST_AUTO_STREAM, error.first));

                    }
                });
    }

}
