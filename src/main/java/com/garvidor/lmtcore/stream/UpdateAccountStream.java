/*
 * Updates the account by wrapping the given settings in an UpdateAccountSettingsPostModel and
 * sending it to the account API, then posts the returned account details, or the error, on an Otto
 * bus under UPDATE_ACCOUNT. The chained setters must be called first, since run reads the module,
 * settings and bus. The request runs on the IO scheduler and the callbacks on the Android main
 * thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.post.UpdateAccountSettingsPostModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateAccountStream {

	private AccountWebModule webModule;
	private UserSettingsModel settings;
	private Bus eventBus;

	public UpdateAccountStream withConsumables(AccountWebModule webModule,
															  UserSettingsModel settings) {

		this.webModule = webModule;
		this.settings = settings;
		return this;
	}

	public UpdateAccountStream andEventBus(Bus eventBus) {
		this.eventBus = eventBus;
		return this;
	}

	public void run() {
		// The request body is built from the settings when run is called, not when they are
		// stored.
		webModule.getApi().updateAccount(new UpdateAccountSettingsPostModel(settings))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new RxCallbackWrapper<AccountDetailsRestModel>() {

					@Override
					public void onSuccess(AccountDetailsRestModel userSettingsModel) {
						// The posted payload is the AccountDetailsRestModel body the API returns.
						eventBus.post(new EventBusPostModel(Defines.SUCCESS, "UPDATE_ACCOUNT", userSettingsModel));
					}

					@Override
					public void onFailure(Pair<LMTRestError, String> errorPair) {
						// Only the error object of the pair is posted; its string is dropped.
						eventBus.post(new EventBusPostModel(Defines.FAILURE, "UPDATE_ACCOUNT", errorPair.first));
					}
				});
	}
}
