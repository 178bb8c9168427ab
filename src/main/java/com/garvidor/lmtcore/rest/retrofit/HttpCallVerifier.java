/*
 * Turns a Retrofit response into an Observable: status 204 completes empty, 200 emits the body,
 * and every other code, including 201, emits the error that errorCallback supplies on
 * subscription.
 */
package com.garvidor.lmtcore.rest.retrofit;

import io.reactivex.Observable;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import retrofit2.Response;

public class HttpCallVerifier {

    public Observable<Object> verify(Observable call, Response response, Callable errorCallback) {
        try {
            switch (response.code ()) {
                case HttpURLConnection.HTTP_NO_CONTENT:
                    return Observable.empty();
                case HttpURLConnection.HTTP_OK:
                    // A null body makes just throw, and the catch below turns that into an error
                    // stream.
                    return Observable.just(response.body());
            }

            return Observable.error(errorCallback);
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
    }
}
