/*
 * Builds the hotel service once at construction through the inherited getRetrofit with default
 * pinning, and exposes it as api. The given headers map becomes dynamicHeaders, which is read per
 * request.
 */
package com.garvidor.lmtcore.rest.webservice;

import com.garvidor.lmtcore.rest.retrofit.RetrofitModule;

import java.util.Map;

public class HotelWebModule extends RetrofitModule {
    public HotelWebService api;

    public HotelWebModule(String baseUrl, Map<String, String> headersMap) {
        api = createHotelService(baseUrl, headersMap);
    }

    public final HotelWebService createHotelService(String baseUrl, Map<String, String> headersMap) {
        return getRetrofit(baseUrl, headersMap).create(HotelWebService.class);
    }

    public HotelWebService getApi() {
        return api;
    }

}
