/*
 * Volley request whose result is the raw response text, with the same headers, 30-second timeout
 * and single attempt as GsonRequest. Gzip bodies are unzipped line by line, and other bodies are
 * decoded with the charset from the headers. Because JsonRequest is used raw, the listener type
 * goes unchecked, so listeners must accept a String.
 */
package com.garvidor.lmtcore.rest.extensions;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.garvidor.lmtcore.LMTCore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class JsonStringRequest extends JsonRequest {

    public static final int SOCKET_TIMEOUT_MS = 30 * 1000;

    public JsonStringRequest(int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        // Max retries 0: one attempt, failing after 30000 ms without a response.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * With no method given, Volley's deprecated GET-or-POST choice applies, based on whether the
     * body is null.
     */
    public JsonStringRequest(String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers come from LMTCore each time Volley builds the request.
        return LMTCore.getHeaderMap();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;
        try {
            String contentEncoding = response.headers.get("Content-Encoding");
            // The match is exact and case-sensitive; any other encoding value is decoded as text
            // without unzipping.
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                final StringBuilder outStr = new StringBuilder();
                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader iReader= new InputStreamReader(gStream);
                BufferedReader bReader = new BufferedReader(iReader, 16 * 1024);
                try {
                    // Each line gets "\n" appended, so unzipped text always ends in "\n" and
                    // "\r\n" endings become "\n".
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
                // HttpHeaderParser.parseCharset falls back to ISO-8859-1 when Content-Type names
                // no charset.
                jsonString =
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }

            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Unzip or decoding failures reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
