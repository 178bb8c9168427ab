/*
 * Sends the user's settings to the account API and posts the returned settings, or the error, on
 * an Otto bus under UPDATE_ACCOUNT_SETTINGS. withConsumables and andEventBus set the module,
 * settings and bus, and both must be called before run. The call runs on the IO scheduler and its
 * callbacks on the Android main thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateAccountSettingsStream {

	private AccountWebModule webModule;
	private UserSettingsModel settings;
	private Bus eventBus;

	public UpdateAccountSettingsStream withConsumables(AccountWebModule webModule,
													   UserSettingsModel settings) {
		this.webModule = webModule;
		this.settings = settings;
		return this;
	}

	public UpdateAccountSettingsStream andEventBus(Bus eventBus) {
		this.eventBus = eventBus;
		return this;
	}

	public void run() {
		webModule.getApi().
				updateAccountSettings(settings)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new RxCallbackWrapper<UserSettingsModel>() {

					@Override
					public void onSuccess(UserSettingsModel userSettingsModel) {
						eventBus.post(new EventBusPostModel(Defines.SUCCESS, "UPDATE_ACCOUNT_SETTINGS", userSettingsModel));
					}

					@Override
					public void onFailure(Pair<LMTRestError, String> errorPair) {
						// Only the error object of the pair is posted; its string is dropped.
						eventBus.post(new EventBusPostModel(Defines.FAILURE, "UPDATE_ACCOUNT_SETTINGS", errorPair.first));
					}
				});


	}

}
