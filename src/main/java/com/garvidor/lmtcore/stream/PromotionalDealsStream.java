/*
 * Shows promotional hotel deals straight away from a local cache or a bundled asset, then fetches
 * fresh deals, posts them, and saves them as the new cache. The work is one Rx chain: read the
 * stored JSON, post it, request the network set (falling back to the stored JSON on error), post
 * that result, then write it to the cache file. The context is held weakly, and the bus and module
 * must be set through withConsumables and andEventBus before run.
 */
package com.garvidor.lmtcore.stream;

import android.content.Context;

import com.google.gson.Gson;
import com.garvidor.lmtcore.model.hotel.rest.HotelDealsRestModel;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.utils.Files;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class PromotionalDealsStream {

    public Bus eventBus;
    public HotelWebModule hotelWebModule;
    public WeakReference<Context> contextRef;

    public PromotionalDealsStream withConsumables(Context context, HotelWebModule hotelWebModule) {
        this.contextRef = new WeakReference<>(context);
        this.hotelWebModule = hotelWebModule;
        return this;
    }

    public PromotionalDealsStream andEventBus(Bus eventBus) {
        this.eventBus = eventBus;
        return this;
    }

    public void run() {
        Observable.fromCallable(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // The cache file is read first; a null result is normalised to an empty
                        // string so the emptiness check below covers both cases.
                        String cachedDeals = new Files().loadJsonFromFile(contextRef.get(), "fn_pdeals.fl");
                        if (cachedDeals == null) {
                            cachedDeals = "";
                        }
                        //Local storage is OK?
                        return Objects.stringIsNullOrEmpty(cachedDeals) ? new Files()
                                .loadJSONFromAsset(contextRef.get(), "deals/fn_pdeals.fl") : cachedDeals;
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String element) throws Exception {
                        //Post the stored set for display while we try and get a new set
                        if (element.isEmpty())
                            eventBus.post(new HotelDealsRestModel());
                        else
                            eventBus.post(new Gson().fromJson(element, HotelDealsRestModel.class));
                    }
                })
                .flatMap(new Function<String, Observable<HotelDealsRestModel>>() {
                    @Override
                    public Observable<HotelDealsRestModel> apply(@NonNull final String json) throws Exception {
                        Observable<HotelDealsRestModel> promotionalDeals = hotelWebModule.getApi().getPromotionalDeals();
                        //pass last saved set as fallback data in case everything else fails
                        return promotionalDeals.onErrorReturn(new Function<Throwable, HotelDealsRestModel>() {
                            @Override
                            public HotelDealsRestModel apply(Throwable throwable) throws Exception {
                                return json.isEmpty() ? new HotelDealsRestModel() : new Gson().fromJson(json, HotelDealsRestModel.class);
                            }
                        });
                    }
                })
                .doOnNext(new Consumer<HotelDealsRestModel>() {
                    @Override
                    public void accept(HotelDealsRestModel data) throws Exception {
                        // A second post follows the first, so subscribers should expect the stored
                        // deals and then the fresh or fallback deals.
                        eventBus.post(data);
                    }
                })
                .flatMap(new Function<HotelDealsRestModel, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(@NonNull HotelDealsRestModel data) throws Exception {
                        // The result is serialised again and written over the cache file, so the
                        // next run starts from it.
                        final String json = new Gson().toJson(data);
                        //Save in local storage
                        return Observable.fromCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                return new Files().saveJsonToFile(contextRef.get(), json, "fn_pdeals.fl");
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Loading or saving failed; there is nothing further to post.
                    }
                });
    }
}
