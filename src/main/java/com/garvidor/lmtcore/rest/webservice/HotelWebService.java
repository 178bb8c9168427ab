/*
 * Retrofit interface for hotel deals, room rates and availability, cancellation policies and hotel
 * info. Every method returns a plain Observable of the parsed body, so a non-2xx status reaches
 * subscribers as an error rather than as a response.
 */
package com.garvidor.lmtcore.rest.webservice;

import com.garvidor.lmtcore.model.hotel.rest.HotelCancellationPoliciesRestModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelDealsRestModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelInfoRestModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelRoomRatesAndAvailabilityRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelInfoPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomRatesAndAvailabilityPostModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface HotelWebService {

    /**
     * A GET with no body, so the only extra data sent are the interceptor headers.
     */
    @GET("api/v1.0/deals/getPromotionalDeals")
    Observable<HotelDealsRestModel> getPromotionalDeals();

    @POST("api/v1.0/hotels/roomsRatesAndAvailability")
    Observable<HotelRoomRatesAndAvailabilityRestModel> getRoomRatesAndAvailability(@Body HotelRoomRatesAndAvailabilityPostModel hotelRoomRatesAndAvailabilityPostModel);

    @POST("api/v1.0/hotels/getCancellationPolicies")
    Observable<HotelCancellationPoliciesRestModel> getCancellationPolicies(@Body HotelCancellationPoliciesPostModel hotelCancellationPoliciesPostModel);

    @POST("api/v1.0/hotels/getHotelInfo")
    Observable<HotelInfoRestModel> getHotelInfo(@Body HotelInfoPostModel hotelInfoPostModel);


}
