/*
 * Builds a Retrofit client over OkHttp with optional body logging, a header-adding interceptor,
 * optional certificate pinning, Gson conversion and RxJava 2 call adapters. getRetrofit stores the
 * headers map in dynamicHeaders, and the interceptor calls applyHeaders, which reads that field on
 * each request rather than a copy. A later getRetrofit call on the same object therefore changes
 * the headers sent by clients it built earlier. Subclasses call getRetrofit once and create their
 * service interfaces from the result.
 */
package com.garvidor.lmtcore.rest.retrofit;

import android.support.annotation.NonNull;
import android.util.Log;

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

public class RetrofitModule {

    public Map<String, String> dynamicHeaders;

    public Map<String, String> getDynamicHeaders() {
        return dynamicHeaders;
    }

    @NonNull
    public Retrofit getRetrofit(String baseUrl, Map<String, String> headersMap) {
        return getRetrofit(baseUrl, headersMap, LMTCore.hasSSLPinning());
    }

    @NonNull
    public Retrofit getRetrofit(String baseUrl, Map<String, String> headersMap, boolean sslPinning) {
        dynamicHeaders = headersMap;

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        // BODY logs full request and response bodies. It is chosen only when the "OkHttp" tag is
        // loggable at DEBUG; otherwise logging is off.
        httpLoggingInterceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);

        Interceptor headersInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return applyHeaders(chain);
            }
        };

        // Application interceptors run in the order they are added, so the logger sees the request
        // before headersInterceptor adds the headers.
        OkHttpClient.Builder defaultClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(headersInterceptor);
        OkHttpClient okHttpClient = sslPinning ? defaultClientBuilder.certificatePinner(buildCertificatePinner(baseUrl)).build() : defaultClientBuilder.build();

        // Only fields marked @Expose are written when request bodies are serialized, and parsing
        // responses is unaffected. Lenient mode lets Gson accept JSON that strict parsing would
        // reject.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Expose.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).setLenient().create();

        return new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public final Response applyHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        builder.addHeader("Content-Language", dynamicHeaders.get("Content-Language"));
        builder.addHeader("platform", dynamicHeaders.get("platform"));
        builder.addHeader("channel", dynamicHeaders.get("channel"));
        builder.addHeader("brandId", dynamicHeaders.get("brandId"));
        // Same header rules as ErrorInterceptor: sessionId is optional, and every other key must
        // be present with a non-null value.
        if (dynamicHeaders.containsKey("sessionId")) {
            builder.addHeader("sessionId", dynamicHeaders.get("sessionId"));
        }
        builder.addHeader("userTypeId", dynamicHeaders.get("userTypeId"));

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

    /**
     * A URL shorter than eight characters makes substring throw, and the pin applies only to the
     * host pattern left after the cut.
     */
    public final CertificatePinner buildCertificatePinner(String url) {
        // substring(8) drops the "https://" scheme prefix
        return new CertificatePinner.Builder()
                .add(url.substring(8), "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=")
                .build();
    }

}
