/*
 * Retrofit interface for account, login, configuration and reservation endpoints, with paths
 * resolved against the module's base URL. Requests pass through the RetrofitModule client, so each
 * carries the interceptor headers and a Gson body limited to @Expose fields. Methods returning
 * Observable<T> emit the parsed body and signal an HTTP error for any non-2xx status. Those
 * returning Observable<Response<T>> emit the whole response for every status, so the caller must
 * check the code itself, for example with HttpCallVerifier.
 */
package com.garvidor.lmtcore.rest.webservice;

import com.garvidor.lmtcore.dps.models.DpsGetCancellationFeePostModel;
import com.garvidor.lmtcore.dps.models.DpsGetCancellationFeeResponse;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.MembershipProgramRestModel;
import com.garvidor.lmtcore.model.account.rest.ResolveUserTypeRestModel;
import com.garvidor.lmtcore.model.account.rest.post.AutomaticEmailAccountPostModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.account.rest.post.EmailLoginPostModel;
import com.garvidor.lmtcore.model.account.rest.post.UpdateAccountSettingsPostModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.rest.CallerIdPostModel;
import com.garvidor.lmtcore.model.common.rest.CallerIdResponseModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersPostModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersRestModel;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountWebService {

    /**
     * The category=state query is fixed in the path, so this call takes no parameters.
     */
    @GET("api/v1.0/clientConfiguration/getConfiguration?category=state")
    Observable<ConfigurationRestModel> getClientConfiguration();

    @POST("api/v1.0/agent/saveCallerState")
    Observable<CallerIdResponseModel> getCallerId(@Body CallerIdPostModel callerIdPostModel);

    @POST("api/v1.0/account/doesAccountExist")
    Observable<DoesAccountExistResponseModel> doesAccountExist(@Body DoesAccountExistPostModel doesAccountExistPostModel);

    @POST("api/v1.0/login/emailLogin")
    Observable<AccountDetailsRestModel> emailLogin(@Body EmailLoginPostModel emailLoginPostModel);

    @POST("api/v1.0/login/facebookLogin")
    Observable<AccountDetailsRestModel> facebookLogin(@Body LMTLoginModel lmtLoginModel);

    @POST("api/v1.0/login/googleLogin")
    Observable<AccountDetailsRestModel> googleLogin(@Body LMTLoginModel lmtLoginModel);

    @POST("api/v1.0/account/updateAccountSettings")
    Observable<UserSettingsModel> updateAccountSettings(@Body UserSettingsModel userSettingsModel);

    @POST("api/v1.0/account/updateAccount")
    Observable<AccountDetailsRestModel> updateAccount(@Body UpdateAccountSettingsPostModel updateAccountSettingsPostModel);

    @POST("api/v1.0/account/createEmailAccount")
    Observable<AccountDetailsRestModel> createEmailAccount(@Body LMTLoginModel lmtLoginModel);

    @POST("api/v1.0/account/forgotPassword")
    Observable<AccountDetailsRestModel> forgotPassword(@Body HashMap<String, String> params);

    @POST("api/v1.0/account/createAutomaticEmailAccount")
    Observable<AccountDetailsRestModel> createAutomaticEmailAccount(@Body AutomaticEmailAccountPostModel automaticEmailAccountPostModel);

    /**
     * This overload sends only the headers that the interceptor adds from the module's map.
     */
    @GET("api/v1.0/account/getMembershipProgramOffers")
    Observable<MembershipProgramRestModel> getMemebershipOffers();

    @GET("api/v1.0/account/getMembershipProgramOffers")
    Observable<MembershipProgramRestModel> getMemebershipOffers(@Header("sessionId") String sessionId,
                                                                @Header("userTypeId") String userTypeId);

    /**
     * Retrofit URL-encodes both query values and drops either one that is null.
     */
    @GET("api/v1.0/reservations")
    Observable<ReservationDetailsModel> getReservationDetails(@Query("reservationId") String reservationId,
                                                              @Query("email") String email);

    /**
     * Wrapped in Response so that a non-2xx status arrives as a normal emission instead of an
     * error.
     */
    @POST("api/v1.0/account/myReservations")
    Observable<Response<ReservationHeadersRestModel>> getReservationHeaders(@Body ReservationHeadersPostModel reservationHeadersPostModel);

    @POST("api/v1.0/reservations/getCancellationFee")
    Observable<Response<DpsGetCancellationFeeResponse>> getCancellationFee(@Body DpsGetCancellationFeePostModel getCancellationFeePostModel);

    @GET("api/v1.0/account/rewardPoints")
    Observable<Response<AccountDetailsRestModel>> getRewardPoints();

    /**
     * Sent as a GET with no body, so only the interceptor headers go with the request.
     */
    @GET("api/v1.0/account/deleteMyAccount")
    Observable<Response<ResolveUserTypeRestModel>> deleteAccount();

}
