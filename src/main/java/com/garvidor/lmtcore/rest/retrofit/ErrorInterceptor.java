/*
 * Adds a fixed set of headers from a caller-supplied map to each outgoing OkHttp request, sends
 * the request on, and throws a RequestError for any response outside 200–299. intercept first
 * calls applyHeaders and then checks the result; the map is read on each request, so later changes
 * to it reach later calls.
 */
package com.garvidor.lmtcore.rest.retrofit;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorInterceptor implements Interceptor {

    public Map<String, String> headers;

    public ErrorInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = applyHeaders(chain);

        if (!response.isSuccessful()) {
            // Close before throwing, because the caller never receives this response, so its body
            // and connection would otherwise stay open.
            response.close();
            throw new RequestError(response.code(), response.message());
        }

        return response;
    }

    public final Response applyHeaders(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // Every key except sessionId needs a non-null value, because addHeader rejects null.
        // addHeader also appends, so a header already on the request is sent twice.
        builder.addHeader("Content-Language", headers.get("Content-Language"));
        builder.addHeader("platform", headers.get("platform"));
        builder.addHeader("channel", headers.get("channel"));
        builder.addHeader("brandId", headers.get("brandId"));
        if (headers.containsKey("sessionId")) {
            builder.addHeader("sessionId", headers.get("sessionId"));
        }
        builder.addHeader("userTypeId", headers.get("userTypeId"));

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }


    public class RequestError extends IOException{

        public int responseCode;
        public String message;

        public RequestError(int responseCode, String message) {
            this.responseCode = responseCode;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        public int getResponseCode() {
            return responseCode;
        }

    }

}
