// Stand-in for the Optimizely SDK's network dump (setDumpNetworkCalls): logs each request and its reply.
package com.optimizely.Network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d("Optimizely Network", request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d("Optimizely Network", response.code() + " " + request.url() + " in " + (System.nanoTime() - start) / 1000000 + " ms");
        return response;
    }
}
