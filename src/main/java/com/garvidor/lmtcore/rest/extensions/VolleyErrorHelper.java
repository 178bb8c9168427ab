/*
 * Turns a failed Volley request into an LMTRestError. If the failure carries a response body, the
 * body is inflated or decoded by its declared charset, then parsed with Gson. A handshake failure
 * that shows up only in the error message becomes a general error plus an SSL pinning entry.
 * Anything else, and any failure while decoding, falls back to the single general entry built by
 * createGeneralErrorResponse.
 */
package com.garvidor.lmtcore.rest.extensions;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.model.ResultMessageModel;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class VolleyErrorHelper {
    /**
     * Builds a new error holding exactly one action result, the general error, so a caller reading
     * the first entry always gets a code and a message.
     */
    public final LMTRestError createGeneralErrorResponse(){
        LMTRestError rest = new LMTRestError();

        ActionResultModel error = new ActionResultModel().getGeneralErrorActionResult();
        rest.getActionResult().add(error);

        return rest;
    }

    public LMTRestError handleServerError(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String strerror;
                String encoding = error.networkResponse.headers.get("Content-Encoding");
                // Only the exact header value gzip takes this path; any other encoding, or a
                // missing header, decodes the raw bytes directly.
                if (encoding!=null && encoding.equals("gzip")) {
                    StringBuilder output = new StringBuilder();

                    GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(error.networkResponse.data));
                    InputStreamReader reader = new InputStreamReader(gStream);
                    BufferedReader in = new BufferedReader(reader, 16384); // 16K Buffer
                    String read;
                    try {
                        // Lines are rejoined with a newline after each one, so the text gains a
                        // trailing newline; Gson skips that whitespace when parsing.
                        while ( (read = in.readLine()) != null) {
                            output.append(read).append("\n");
                        }
                    } finally {
                        reader.close();
                        in.close();
                        gStream.close();
                    }

                    strerror = output.toString();
                } else {
                    // parseCharset takes the charset from the Content-Type header and falls back
                    // to Volley's default when none is given.
                    strerror = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                }

                // An empty body has no JSON to read, so the general error is returned instead;
                // this includes a gzip stream that inflates to nothing.
                if (!strerror.equals("")) {
                    Logger.d("LMTRestError: ", strerror);
                    Gson gson = new Gson();
                    return gson.fromJson(strerror, LMTRestError.class);
                } else {
                    return createGeneralErrorResponse();
                }

            } catch (Exception e) {
                // Any failure while inflating, decoding or parsing ends here, such as a body that
                // is not valid JSON.
                return createGeneralErrorResponse();
            }
        }
        // -- Volley ssl pinning error.
        else if (!Objects.stringIsNullOrEmpty(error.getLocalizedMessage()) && error.getLocalizedMessage().contains("SSLHandshakeException")) {
            // Starts from the general error, so the list holds two entries with the pinning entry
            // second; getErrorCode on this result reports the general code because it reads index
            // 0.
            LMTRestError errorResponse = createGeneralErrorResponse();
            ActionResultModel resp = new ActionResultModel();
            resp.setCode(RestErrors.SSL_PINNING_EXCEPTION.getErrorCode());
            ResultMessageModel msg = new ResultMessageModel();
            msg.setLocalizedMessage(error.getLocalizedMessage());
            msg.setMessageId(RestErrors.SSL_PINNING_EXCEPTION.getMessageId());
            resp.setResultMessage(msg);

            errorResponse.getActionResult().add(resp);

            return errorResponse;
        } else {
            return createGeneralErrorResponse();
        }
    }
}
