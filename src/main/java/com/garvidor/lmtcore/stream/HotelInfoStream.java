/*
 * Builds a hotel info request from either an external or an internal hotel id plus the user's
 * currency and distance unit, sends it, and posts the hotel on an Otto bus. Before posting, the
 * hotel's image list is trimmed in place by filterImages so that small images are dropped while at
 * least one image is kept. withConsumables and andEventBus must both be called before run, because
 * run uses the module, the settings and the bus.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelInfoRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelInfoPostModel;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HotelInfoStream {

    public Bus eventBus;

    public String hotelId;
    public String externalHotelId;
    public HotelWebModule hotelWebModule;
    public UserSettingsModel userSettings;

    public HotelInfoStream withConsumables(HotelWebModule hotelWebModule, UserSettingsModel userSettings, String hotelId, String externalHotelId) {
        this.hotelWebModule = hotelWebModule;
        this.userSettings = userSettings;
        this.hotelId = hotelId;
        this.externalHotelId = externalHotelId;
        return this;
    }

    public HotelInfoStream andEventBus(Bus eventBus) {
        this.eventBus = eventBus;
        return this;
    }

    public void run() {
        HotelInfoPostModel hotelInfoPostModel = new HotelInfoPostModel();
        // The external id takes precedence: if both ids are set, only the external one is sent and
        // the hotel id is sent as an empty string, and the reverse holds when only hotelId is set.
        if (!Objects.stringIsNullOrEmpty(externalHotelId)) {
            hotelInfoPostModel.setTHotelId(externalHotelId);
            hotelInfoPostModel.setHotelId("");
        } else if (!Objects.stringIsNullOrEmpty(hotelId)) {
            hotelInfoPostModel.setHotelId(hotelId);
            hotelInfoPostModel.setTHotelId("");
        } else {
            // With neither id set, run returns without a request and without posting anything, so
            // subscribers waiting on GET_HOTEL_INFO get no event.
            return;
        }
        // userSettings must be non-null and must have a currency, or this line fails before any
        // request is made.
        hotelInfoPostModel.setCurrency(userSettings.getUserCurrency().getCode());
        hotelInfoPostModel.setDistanceUnit(userSettings.getDistanceUnit());
        // A size of 0 is treated as unset and replaced with 600.
        if (hotelInfoPostModel.getImageSize() == 0) {
            hotelInfoPostModel.setImageSize(600);
        }
        Observable<HotelInfoRestModel> hotelInfoObservable = hotelWebModule.getApi().getHotelInfo(hotelInfoPostModel);
        hotelInfoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxCallbackWrapper<HotelInfoRestModel>() {
                    @Override
                    public void onSuccess(HotelInfoRestModel data) {
                        // The filter runs only on a non-empty list, which keeps filterImages'
                        // get(0) from failing.
                        if (Objects.listNotNullOrEmpty(data.getHotel().getImages())) {
                            filterImages(data.getHotel().getImages());
                        }
                        // The inner hotel object is posted, not the response wrapper.
                        eventBus.post(new EventBusPostModel(Defines.SUCCESS, "GET_HOTEL_INFO", data.getHotel()));
                    }

                    @Override
                    public void onFailure(Pair<LMTRestError, String> error) {
                        eventBus.post(new EventBusPostModel(Defines.FAILURE, "GET_HOTEL_INFO", error.first));
                    }
                });
    }

    /**
     * Mutates the given list in place, so it must be non-empty and modifiable. Images with a
     * height or width of 200 or less are removed, iterating backwards so that removals do not
     * shift unvisited indexes. For example, [150x150, 800x600] becomes [800x600]. For [150x150,
     * 100x300], both are removed and a clone of the original first image is re-added. A one-image
     * list is never filtered.
     */
    public final void filterImages(List<BaseImageModel> images) {
        BaseImageModel fallbackImage = images.get(0);
        if (images.size() > 1) {
            //filter list, remove small images
            for (int i = images.size() - 1; i >= 0; i--) {
                if (images.get(i).getHeight() <= 200 || images.get(i).getWidth() <= 200)
                    images.remove(i);
            }
        }
        if (images.isEmpty())
            images.add(fallbackImage.cloneEntity());
    }
}
