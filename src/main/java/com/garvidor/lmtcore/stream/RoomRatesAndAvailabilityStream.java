/*
 * Fetches room rates and availability for a hotel request, removes rooms that lack a name or
 * getDpsMappingData value, and posts the filtered result on an Otto bus under
 * ROOM_RATES_AND_AVAILABILITY. The module, request body and bus are set through the two chained
 * setters before run. The request runs on the IO scheduler and the callbacks on the Android main
 * thread.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelRoomRatesAndAvailabilityRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomRatesAndAvailabilityPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RoomRatesAndAvailabilityStream {

	private HotelWebModule webModule;
	private HotelRoomRatesAndAvailabilityPostModel postModel;
	private Bus eventBus;

	public RoomRatesAndAvailabilityStream withConsumables(HotelWebModule webModule, HotelRoomRatesAndAvailabilityPostModel postModel) {
		this.webModule = webModule;
		this.postModel = postModel;

		return this;
	}

	public RoomRatesAndAvailabilityStream andEventBus(Bus eventBus) {
		this.eventBus = eventBus;

		return this;
	}


	public void run() {
		webModule.getApi()
				.getRoomRatesAndAvailability(postModel)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new RxCallbackWrapper<HotelRoomRatesAndAvailabilityRestModel>() {
					@Override
					public void onSuccess(HotelRoomRatesAndAvailabilityRestModel testHotelRoomRatesAndAvailabilityRestModel) {
						// Filtering changes the response object in place, and then that same
						// object is posted.
						removeInvalidRooms(testHotelRoomRatesAndAvailabilityRestModel);
						eventBus.post(new EventBusPostModel(Defines.SUCCESS, "ROOM_RATES_AND_AVAILABILITY", testHotelRoomRatesAndAvailabilityRestModel));
					}

					@Override
					public void onFailure(Pair<LMTRestError, String> errorPair) {
						eventBus.post(new EventBusPostModel(Defines.FAILURE, "ROOM_RATES_AND_AVAILABILITY", errorPair.first));
					}
				});
	}

	/**
	 * Removes, in place, every room whose name is null or empty or whose getDpsMappingData is
	 * null; a null model, result or room list is left untouched.
	 */
	private void removeInvalidRooms(HotelRoomRatesAndAvailabilityRestModel testHotelRoomRatesAndAvailabilityRestModel) {
		if (testHotelRoomRatesAndAvailabilityRestModel != null && testHotelRoomRatesAndAvailabilityRestModel.getResult() != null && Objects.listNotNullOrEmpty(testHotelRoomRatesAndAvailabilityRestModel.getResult().getRooms())) {
			for (int i = 0; i < testHotelRoomRatesAndAvailabilityRestModel.getResult().getRooms().size(); i++) {
				HotelRoomTypeModel hotelRoomTypeModel = testHotelRoomRatesAndAvailabilityRestModel.getResult().getRooms().get(i);
				if (Objects.stringIsNullOrEmpty(hotelRoomTypeModel.getName()) || hotelRoomTypeModel.getDpsMappingData() == null) {
					testHotelRoomRatesAndAvailabilityRestModel.getResult().getRooms().remove(i);
					// Stepping back after a removal re-examines the index the next room has
					// shifted into. Example: for rooms A, B (no name), C, B is removed at index 1,
					// i returns to 0, and the loop moves to 1 and checks C.
					i--;
				}
			}
		}
	}
}
