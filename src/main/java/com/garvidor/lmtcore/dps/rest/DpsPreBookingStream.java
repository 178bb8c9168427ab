/*
 * Runs a two-step prebooking. It fetches hotel cancellation policies and copies the first policy's
 * free-cancellation flag onto every distribution of the prebooking request. It then posts that
 * request and turns the answer into a DpsPreBookingDataSet holding the response and an iframe
 * model. Callers configure it with withConsumables and andEventBus before run. Every outcome is
 * posted on the Otto bus tagged "DPS_PREBOOKING", with Defines.SUCCESS for the data set and
 * Defines.FAILURE for errors; network work runs on the io scheduler and results arrive on the
 * Android main thread.
 */
package com.garvidor.lmtcore.dps.rest;

import com.google.gson.Gson;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.dps.models.DpsIFramePostModel;
import com.garvidor.lmtcore.dps.models.DpsPreBookingDataSet;
import com.garvidor.lmtcore.dps.models.DpsPreBookingDistributionModel;
import com.garvidor.lmtcore.dps.models.DpsPreBookingPostModel;
import com.garvidor.lmtcore.dps.models.DpsPreBookingResponse;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.model.hotel.rest.HotelCancellationPoliciesRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class DpsPreBookingStream {

    public Bus bus;
    public DpsBookingWebModule bookingWebModule;
    public DpsPreBookingPostModel preBookingPostModel;
    public HotelWebModule hotelWebModule;
    public HotelCancellationPoliciesPostModel policiesPostModel;
    public String baseUrl;
    public String iframeUrl;

    public DpsPreBookingStream andEventBus(Bus bus){
        this.bus = bus;
        return this;
    }

    public void run(){
        hotelWebModule
                .getApi()
                .getCancellationPolicies(policiesPostModel)
                .flatMap((Function<HotelCancellationPoliciesRestModel, ObservableSource<Response<String>>>) rest -> {
                    // A null or empty policy list aborts before the prebooking call. The exception
                    // is tagged "GET_HOTEL_CANCELLATION_POLICIES" but still reaches the bus under
                    // "DPS_PREBOOKING".
                    if(!Objects.listNotNullOrEmpty(rest.getPolicies())){
                        throw new DpsRestException(RestErrors.GENERAL_ERROR.getErrorCode(),null, "GET_HOTEL_CANCELLATION_POLICIES");
                    }
                    // Only the first policy is consulted. The request model is changed in place,
                    // so the caller's own instance carries the refundable flag afterwards.
                    for (DpsPreBookingDistributionModel model : preBookingPostModel.getDistributions()) {
                        model.setRefundable(rest.getPolicies().get(0).hasFreeCancellation());
                    }
                    return bookingWebModule
                            .getApi()
                            .getPrebooking(preBookingPostModel);
                })
                .flatMap((Function<Response<String>, ObservableSource<DpsPreBookingDataSet>>) rest -> {
                    // Retrofit fills body only for 2xx replies. The String body is then parsed by
                    // Gson into DpsPreBookingResponse.
                    if(rest.body()!=null){
                        DpsPreBookingResponse response = new Gson().fromJson(rest.body(), DpsPreBookingResponse.class);
                        String preBookingId = response.getBookingCode();

                        // The booking code from the response becomes the iframe's prebooking id,
                        // stored alongside the iframe URL and base URL given to withConsumables.
                        DpsIFramePostModel iframeModel = new DpsIFramePostModel(
                                iframeUrl);
                        iframeModel.setPreBookingId(preBookingId);
                        iframeModel.setBaseUrl(baseUrl);

                        return Observable.just(new DpsPreBookingDataSet(response, iframeModel));
                    }
                    else if (rest.errorBody()!=null && rest.errorBody().source()!=null){
                        // readUtf8 consumes the error body, so it can be read only once. The same
                        // json string is therefore reused for both the parsed model and the
                        // exception.
                        String json = rest.errorBody().source().readUtf8();
                        // Non-409 errors become a DpsRestException with the body parsed as
                        // DpsBaseRestError. A 409 is treated as a price change and parsed as a
                        // prebooking response instead.
                        if(rest.code() != 409){
                            DpsBaseRestError baseError =  new Gson().fromJson(json, DpsBaseRestError.class);
                            DpsRestException exception = new DpsRestException(rest.code(),json,"DPS_PREBOOKING");
                            exception.setError(baseError);
                            throw exception;
                        }

                        DpsPreBookingResponse prebooking = new Gson().fromJson(json, DpsPreBookingResponse.class);
                        DpsPreBookingRestError preBookingError = new DpsPreBookingRestError();
                        preBookingError.setPreBooking(prebooking);
                        DpsPriceChageRestException priceChangeException = new DpsPriceChageRestException(rest.code(),json,"DPS_PREBOOKING");
                        priceChangeException.setPreBookingError(preBookingError);
                        throw priceChangeException;
                    }
                    // Reached when there is neither a body nor a readable error body, for example
                    // a 204 reply, whose body Retrofit leaves null.
                    throw new DpsRestException(rest.code(),null,"DPS_PREBOOKING");

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DpsPreBookingDataSet>() {

                    @Override
                    public void onNext(DpsPreBookingDataSet response) {
                        bus.post(new EventBusPostModel(Defines.SUCCESS,"DPS_PREBOOKING",response));
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both DPS exception types are posted as the exception object, so
                        // subscribers can read the error models attached to them. Any other
                        // throwable, such as a network failure, is posted only as its localized
                        // message string.
                        if(e instanceof DpsPriceChageRestException){
                            bus.post(new EventBusPostModel(Defines.FAILURE,"DPS_PREBOOKING",e));
                        }else if(e instanceof DpsRestException){
                            bus.post(new EventBusPostModel(Defines.FAILURE,"DPS_PREBOOKING",e));
                        }else{
                            bus.post(new EventBusPostModel(Defines.FAILURE,"DPS_PREBOOKING",e.getLocalizedMessage()));
                        }
                    }

                });
    }

    /**
     * Stores the collaborators that run reads; baseUrl and iframeUrl only feed the iframe model
     * built on success.
     */
    public DpsPreBookingStream withConsumables(DpsBookingWebModule bookingWebModule,
                                               DpsPreBookingPostModel preBookingPostModel,
                                               HotelWebModule hotelWebModule,
                                               HotelCancellationPoliciesPostModel policiesPostModel,
                                               String baseUrl,
                                               String iframeUrl){

        this.bookingWebModule = bookingWebModule;
        this.preBookingPostModel = preBookingPostModel;
        this.hotelWebModule = hotelWebModule;
        this.policiesPostModel = policiesPostModel;
        this.baseUrl = baseUrl;
        this.iframeUrl = iframeUrl;
        return this;
    }
}
