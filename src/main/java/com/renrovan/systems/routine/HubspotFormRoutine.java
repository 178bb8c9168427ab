/*
 * Sends one form as JSON: a POST to the URL in the pair's first, with the pair's second as the
 * body. The pair goes both to the superclass and to the form field; doInBackground reads the
 * field, so the form and both of its strings must be non-null when it runs. The request goes on
 * the queue's external queue. A success delivers the response text as is, and an error is turned
 * into an LMTRestError and handed to deliveredError.
 */
package com.renrovan.systems.routine;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.SubRoutine;
import com.garvidor.lmtcore.utils.Logger;

import java.nio.charset.StandardCharsets;

/**
 * Submits one form to the marketing forms service: POSTs the JSON body (the pair's second) to the
 * form endpoint (the pair's first) on the external queue, without the app's headers. Delivers the
 * response text, or the error.
 */
public class HubspotFormRoutine extends SubRoutine<Pair<String, String>, String> {

    /**
     * Read both when the request is built and when Volley asks for the body.
     */
    public Pair<String, String> form;

    public HubspotFormRoutine(RoutineManager manager, IRoutineCallbacks callbacks, Pair<String, String> form) {
        super(manager, callbacks, form);
        this.form = form;
    }

    @Override
    public void doInBackground() {
        // form.first is used unchanged as the full URL.
        StringRequest request = new StringRequest(Request.Method.POST, form.first,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("HUBSPOT_FORM", "Success");
                        deliverResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                        Logger.d("HUBSPOT_FORM", "Error ->" + restError.getSingleLocalizedMessage());
                        deliveredError(restError);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // Replaces StringRequest's form-encoded default, so the server reads the body as
                // JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // Volley calls this when sending; the string is encoded on each call, e.g. "{}"
                // gives two bytes.
                return form.second.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setTag("HUBSPOT_FORM");
        // Uses addToExternalQueue instead of the addToQueue that the app's other requests use.
        VolleyRequestQueue.getInstance().addToExternalQueue(getContext(), request);
    }

    @Override
    public int getId() {
        // The identifier this routine reports to the routine framework.
        return RoutineIds.ID_SUBROUTINE_HUBSPOT;
    }
}
