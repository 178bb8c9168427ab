/*
 * Builds the account service once at construction through the inherited getRetrofit with default
 * pinning, and exposes it as api. The given headers map becomes dynamicHeaders, which is read on
 * every request.
 */
package com.garvidor.lmtcore.rest.webservice;

import com.garvidor.lmtcore.rest.retrofit.RetrofitModule;

import java.util.Map;

public class AccountWebModule extends RetrofitModule {
    public AccountWebService api;

    public AccountWebModule(String baseUrl, Map<String, String> headersMap) {
        api = createAccountService(baseUrl, headersMap);
    }

    public final AccountWebService createAccountService(String baseUrl, Map<String, String> headersMap) {
        return getRetrofit(baseUrl, headersMap).create(AccountWebService.class);
    }

    public AccountWebService getApi() {
        return api;
    }

}
