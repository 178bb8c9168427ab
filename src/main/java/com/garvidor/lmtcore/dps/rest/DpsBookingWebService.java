/*
 * Retrofit endpoint that posts a prebooking model and returns the whole HTTP Response with its
 * body as a String. This lets callers inspect status codes and error bodies themselves.
 */
package com.garvidor.lmtcore.dps.rest;

import com.garvidor.lmtcore.dps.models.DpsPreBookingPostModel;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DpsBookingWebService {

    @POST("packagebookingapi/1.0/hotelonly/prebookings/process")
    Observable<Response<String>> getPrebooking(@Body DpsPreBookingPostModel prebookingModel);

}
