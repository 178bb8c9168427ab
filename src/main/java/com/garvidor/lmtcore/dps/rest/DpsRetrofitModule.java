/*
 * Builds Retrofit instances on OkHttp with a header interceptor, optional certificate pinning for
 * the base URL host, a Gson that serializes only @Expose fields, scalar and Gson converters, and
 * RxJava2 call adapters. The dynamicHeaders field is shared state: each getRetrofit call replaces
 * it. The interceptor reads the field on every request, so clients built earlier by the same
 * module send the newest map.
 */
package com.garvidor.lmtcore.dps.rest;

import android.support.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.garvidor.lmtcore.LMTCore;

import java.io.IOException;
import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class DpsRetrofitModule {
    public Map<String, String> dynamicHeaders;

    public Map<String, String> getDynamicHeaders() {
        return dynamicHeaders;
    }

    @NonNull
    public Retrofit getRetrofit(String baseUrl, Map<String, String> dynamicHeaders) {
        // Whether pinning is applied comes from LMTCore.hasSSLPinning().
        return getRetrofit(baseUrl, dynamicHeaders, LMTCore.hasSSLPinning());
    }

    /**
     * addHeader appends instead of replacing, so a name already on the request is sent twice. A
     * null dynamicHeaders map throws NullPointerException here.
     */
    public final Response proceedWithDynamicHeaders(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();
        for (Map.Entry<String, String> headerEntry : dynamicHeaders.entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        return chain.proceed(requestBuilder.build());
    }

    @NonNull
    public Retrofit getRetrofit(String baseUrl, Map<String, String> dynamicHeaders, boolean requiresSSL) {
        this.dynamicHeaders = dynamicHeaders;

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // NONE keeps headers, including the session header, and bodies out of the device log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The interceptor delegates through interceptWithModule to this module, which is why
        // header changes made after the build still reach requests.
        Interceptor dynamicHeadersInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return interceptWithModule(DpsRetrofitModule.this, chain);
            }
        };
        OkHttpClient client;
        if (!requiresSSL) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(dynamicHeadersInterceptor)
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(dynamicHeadersInterceptor)
                    .certificatePinner(createCertificatePinner(baseUrl))
                    .build();
        }

        // The exclusion strategy is registered for serialization only, so fields without @Expose
        // are left out of request bodies but still filled when responses are parsed. setLenient
        // relaxes JSON syntax checks.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(
                new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        return (fieldAttributes.getAnnotation(Expose.class) == null);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }
        ).setLenient().create();

        // Retrofit tries converter factories in the order added, so String and primitive bodies go
        // through the scalars converter before Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Builds one pin for the host of the endpoint, so TLS connections to it fail unless the
     * server's chain holds a key with that hash.
     */
    public final CertificatePinner createCertificatePinner(String endpoint) {
        // host part of the URL after the "https://" prefix
        return new CertificatePinner.Builder()
                .add(endpoint.substring(8), "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=")
                .build();
    }

    public static Response interceptWithModule(DpsRetrofitModule module, Interceptor.Chain chain) throws IOException {
        return module.proceedWithDynamicHeaders(chain);
    }
}
