/*
 * Requests the account's reward points and posts them on an Otto bus under the GET_REWARD_POINTS
 * tag. withConsumables and andEventBus must both be called before run, which issues the request on
 * the IO scheduler and handles the result on the Android main thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.AccountRewardPoints;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class RewardPointsStream {

	private AccountWebModule webModule;
	private Bus eventBus;

	public RewardPointsStream withConsumables(AccountWebModule webModule) {
		this.webModule = webModule;
		return this;
	}

	public RewardPointsStream andEventBus(Bus eventBus) {
		this.eventBus = eventBus;
		return this;
	}

	public void run() {
		webModule.getApi().
				getRewardPoints()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new RxCallbackWrapper<Response<AccountDetailsRestModel>>() {

					@Override
					public void onSuccess(retrofit2.Response<AccountDetailsRestModel> response) {
						AccountDetailsRestModel accountDetailsRestModel = response.body();
						// On 200, only the nested reward points are posted, and only when the
						// body, its result and the points are all non-null; otherwise, and for
						// codes other than 200 and 204, no event is posted.
						if (response.code() == 200) {
							if(accountDetailsRestModel != null && accountDetailsRestModel.getResult() != null && accountDetailsRestModel.getResult().getRewardPoints() != null) {
								eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_REWARD_POINTS", accountDetailsRestModel.getResult().getRewardPoints()));
							}
						} else if(response.code() == 204) {
							// A 204 posts a new empty AccountRewardPoints, so listeners still
							// receive a success event.
							eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_REWARD_POINTS", new AccountRewardPoints()));
						}
					}

					@Override
					public void onFailure(Pair<LMTRestError, String> errorPair) {
						// Only the error object is posted; the paired string is dropped.
						eventBus.post(new EventBusPostModel(Defines.FAILURE, "GET_REWARD_POINTS", errorPair.first));
					}
				});
	}

}
