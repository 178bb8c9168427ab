/*
 * Parses a JSON string returned by the booking iframe and reports one outcome through
 * DpsJsonEvaluatorCallback. The "status" value picks the branch: "200" turns "data" into a
 * BookingModel for onBookSuccess. "409" turns the whole object into a DpsPriceChageRestException
 * for onBookPriceChanged, and anything else turns the "error" object into a DpsBaseIFrameException
 * for onBookError. Each branch parses on the computation scheduler and calls back on the Android
 * main thread, so the method returns before those callbacks fire. Failures become a
 * DpsBaseIFrameException with the GENERAL_ERROR_DEFAULT code.
 */
package com.garvidor.lmtcore.dps.rest;

import com.google.gson.Gson;
import com.garvidor.lmtcore.dps.models.DpsJsonEvaluatorCallback;
import com.garvidor.lmtcore.dps.models.DpsPreBookingResponse;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.utils.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class DpsJsonEvaluator {

    public void evalString(String json, final DpsJsonEvaluatorCallback callback){
        final JSONObject jsonObject ;

        try {

            // Five characters are dropped, meaning the prefix plus one separator; for example
            // "json:{...}" or "json {...}" becomes "{...}" after trim. A bare "json" makes
            // substring throw, and that lands in the outer catch. Null or empty input is passed
            // unchanged to the JSONObject constructor.
            if (!Objects.stringIsNullOrEmpty(json)) {
                if (json.startsWith("json")) {
                    json =json.substring(5).trim();
                }
            }

            jsonObject = new JSONObject(json);

            // The status is compared as text through toString, so both a numeric 200 and the
            // string "200" match.
            if(jsonObject.has("status") && jsonObject.get("status").toString().equals("200")){

                Observable.fromCallable(new Callable<JSONObject>() {
                            @Override
                            public JSONObject call() throws Exception {
                                // getJSONObject throws if "data" is missing or not an object. That
                                // reaches onError below and becomes a general error carrying the
                                // exception's localized message.
                                return jsonObject.getJSONObject("data");
                            }
                        }
                ).flatMap(new Function<JSONObject, ObservableSource<BookingModel>>() {
                    @Override
                    public ObservableSource<BookingModel> apply(JSONObject param) throws Exception {
                        return Observable.just(new Gson().fromJson(param.toString(),BookingModel.class));
                    }
                })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<BookingModel>() {

                            @Override
                            public void onNext(BookingModel response) {

                                callback.onBookSuccess(response);
                            }

                            @Override
                            public void onComplete() {
                                // fromCallable emits a single value and then completes, so the
                                // observer is disposed right after the one callback.
                                dispose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // getLocalizedMessage of a Throwable may be null, so the message
                                // passed to onBookError can be null here.
                                DpsBaseIFrameException resterror = new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),e.getLocalizedMessage());
                                callback.onBookError(resterror);
                            }

                        });
            }

            else if(jsonObject.has("status") && jsonObject.get("status").toString().equals("409")){

                Observable.fromCallable(new Callable<JSONObject>() {
                            @Override
                            public JSONObject call() throws Exception {
                                // Without "bookingCode", the callable throws a
                                // DpsPriceChageRestException with empty payload. onError then
                                // converts it into a general DpsBaseIFrameException, so no
                                // price-change callback fires.
                                if(jsonObject.has("bookingCode")){
                                return jsonObject;
                                }
                                else{

                                    throw new DpsPriceChageRestException(409,"","");

                                }
                            }
                        }
                ).flatMap(new Function<JSONObject, ObservableSource<DpsPriceChageRestException>>() {
                    @Override
                    public ObservableSource<DpsPriceChageRestException> apply(JSONObject param) throws Exception {

                        // The whole top-level object, status included, is parsed as the prebooking
                        // response. It is also kept raw as the exception's second argument, tagged
                        // "DPS_BOOK_HOTEL".
                        DpsPreBookingResponse prebooking = new Gson().fromJson(param.toString(),DpsPreBookingResponse.class);
                        DpsPreBookingRestError preBookingError = new DpsPreBookingRestError();
                        preBookingError.setPreBooking(prebooking);
                        DpsPriceChageRestException  pricechange = new DpsPriceChageRestException(409, param.toString(), "DPS_BOOK_HOTEL");
                        pricechange.setPreBookingError(preBookingError);
                        return Observable.just(pricechange);

                    }
                })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<DpsPriceChageRestException>() {

                            @Override
                            public void onNext(DpsPriceChageRestException response) {

                                callback.onBookPriceChanged(response);

                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                DpsBaseIFrameException resterror = new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),e.getLocalizedMessage());
                                callback.onBookError(resterror);
                            }

                        });
            }

            else{

                Observable.fromCallable(new Callable<JSONObject>() {
                            @Override
                            public JSONObject call() throws Exception {

                                // The inner catch also covers the cast: an "error" value that is
                                // not a JSONObject throws ClassCastException. That is replaced by
                                // the same general error with an empty message.
                                try{
                                    if (jsonObject.has("error")){
                                        return (JSONObject) jsonObject.get("error");
                                    }else{
                                        throw new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),"");
                                    }
                                }catch (Exception e){
                                    throw new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),"");
                                }
                            }
                        }
                ).flatMap(new Function<JSONObject, ObservableSource<DpsBaseIFrameException>>() {
                    @Override
                    public ObservableSource<DpsBaseIFrameException> apply(JSONObject param) throws Exception {

                        // An error object missing either "code" or "message" emits an error
                        // instead of an item, so it arrives through onError below.
                        if (param.has("code") && param.has("message")){
                            // org.json's getInt accepts a numeric string such as "500" as well as
                            // a number.
                            return Observable.just(new DpsBaseIFrameException(param.getInt("code"),param.getString("message")));
                        }else{
                            return Observable.error(new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),""));
                        }
                    }
                })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<DpsBaseIFrameException>() {

                            @Override
                            public void onNext(DpsBaseIFrameException response) {
                                callback.onBookError(response);
                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A DpsBaseIFrameException raised above passes through unchanged.
                                // Any other throwable, such as a JSONException from getInt, is
                                // replaced by a general error with an empty message.
                                if (e instanceof DpsBaseIFrameException){
                                    callback.onBookError((DpsBaseIFrameException)e);
                                }else{
                                    callback.onBookError(new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),""));
                                }
                            }
                        });
            }
        }catch (Exception e){
            // Catches input parse failures and anything thrown while assembling the chains. Unlike
            // the other callbacks, this one runs synchronously on the caller's thread.
            callback.onBookError(new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),""));
        }
    }
}
