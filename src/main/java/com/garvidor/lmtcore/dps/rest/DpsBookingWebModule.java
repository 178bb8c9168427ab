/*
 * Builds the Retrofit proxy for DpsBookingWebService once in the constructor from a base URL and
 * headers. getApi then hands out that same proxy for every call.
 */
package com.garvidor.lmtcore.dps.rest;

import java.util.Map;

public class DpsBookingWebModule extends DpsRetrofitModule {

    public DpsBookingWebService api;
    public DpsBookingWebModule(String baseUrl, Map<String, String> headers) {
        api = createApi(baseUrl,headers);
    }

    public final DpsBookingWebService createApi(String baseUrl, Map<String, String> headers){
        return getRetrofit(baseUrl,headers).create(DpsBookingWebService.class);
    }

    public DpsBookingWebService getApi(){
        return  api;
    }

}
