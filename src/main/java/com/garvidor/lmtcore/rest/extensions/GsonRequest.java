/*
 * Base Volley request that sends LMTCore's header map, makes a single attempt with a 30-second or
 * caller-given timeout, and turns the body into a Pair of a Gson-parsed model and the raw JSON
 * text. Subclasses supply the model class through getClazz. parseNetworkResponse unzips gzip
 * bodies and otherwise decodes with the header charset, and any failure becomes a ParseError.
 * deliverMockResponse lets VolleyRequestQueue hand a canned response to the listener without a
 * network call.
 */
package com.garvidor.lmtcore.rest.extensions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.garvidor.lmtcore.LMTCore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class GsonRequest<T> extends JsonRequest {

    /**
     * 30 * 1000 = 30000 ms, the initial timeout given to DefaultRetryPolicy.
     */
    public static final int SOCKET_TIMEOUT_MS = 30 * 1000;

    public GsonRequest(int method, @NonNull String url, @Nullable String requestBody, @NonNull Response.Listener listener, @NonNull Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        // Max retries is 0, so the request is tried once and the backoff multiplier never comes
        // into play.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public GsonRequest(int method, @NonNull String url, @Nullable String requestBody, @NonNull Response.Listener listener, @NonNull Response.ErrorListener errorListener, int timeout) {
        super(method, url, requestBody, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @SuppressWarnings("WeakerAccess")
    public GsonRequest(int method, @NonNull String url, @NonNull Response.Listener listener, @NonNull Response.ErrorListener errorListener) {
        // With a null body, JsonRequest's getBody returns null, so nothing is sent in the request
        // body.
        super(method, url, null, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @SuppressWarnings("WeakerAccess")
    public GsonRequest(int method, @NonNull String url, @NonNull Response.Listener listener, @NonNull Response.ErrorListener errorListener, int timeout) {
        super(method, url, null, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is fetched when Volley asks for headers at send time, so values set in LMTCore
        // apply to requests not yet sent.
        return LMTCore.getHeaderMap();
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;
        T model = null;
        String contentEncoding;
        try {
            Map<String, String> headers = response.headers;
            contentEncoding = headers.get("Content-Encoding");
            // Only an exact, case-sensitive "gzip" triggers unzipping; any other value falls
            // through to the charset branch.
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                final StringBuilder outStr = new StringBuilder();
                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                // The reader uses the platform default charset, unlike the other branch, which
                // uses the charset from the response headers.
                InputStreamReader iReader= new InputStreamReader(gStream);
                BufferedReader bReader = new BufferedReader(iReader, 16 * 1024);
                try {
                    // readLine strips line endings and each line gets "\n" back, so "\r\n" becomes
                    // "\n" and the text always ends with "\n".
                    for(String line = bReader.readLine(); line != null; line = bReader.readLine()) {
                        outStr.append(line);
                        outStr.append("\n");
                    }
                } finally {
                    iReader.close();
                    bReader.close();
                    gStream.close();
                }

                jsonString = outStr.toString();
            } else {
                jsonString =
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }
            // Gson returns null for an empty document, so the model can be null inside a
            // successful result.
            model = new Gson().fromJson(jsonString, getClazz());
            // The listener receives a Pair whose first item is the parsed model and whose second
            // is the raw JSON text; the cache entry comes from the response headers.
            return Response.success((T) new Pair<>(model, jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception, whether from gzip, the charset or Gson, goes to the error listener as
            // a ParseError instead of propagating.
            return Response.error(new ParseError(e));
        }
    }

    public abstract Class<T> getClazz();

    /**
     * Calls JsonRequest's deliverResponse directly, which invokes the listener on the calling
     * thread with no network round trip and no parse step.
     */
    public void deliverMockResponse(T response) {
        super.deliverResponse(response);
    }
}
