/*
 * Keeps one process-wide holder of two lazily created Volley queues, one built by
 * VolleyExtension.newRequestQueue and one by newExternalRequestQueue, and routes adds and tag
 * cancellations to them. A GsonRequest added while LMTCore.isRestMock() is true never reaches the
 * network: MockFactory supplies a response for the request's tag, and JsonRequest's
 * deliverResponse hands it straight to the listener on the calling thread.
 */
package com.garvidor.lmtcore.rest;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyExtension;

public class VolleyRequestQueue {
    public static VolleyRequestQueue instance;

    public RequestQueue requestQueue;
    public RequestQueue externalRequestQueue;

    /**
     * synchronized ensures the first creation happens once across threads; instance is public and
     * non-final, so other code can still replace it.
     */
    public static synchronized VolleyRequestQueue getInstance() {
        if (instance == null) {
            instance = new VolleyRequestQueue();
        }
        return instance;
    }


    public void addToExternalQueue(Context context, Request request) {
        getExternalRequestQueue(context).add(request);
    }

    /**
     * Overload choice follows the static type: a GsonRequest held in a plain Request variable goes
     * to the other overload and skips the mock check.
     */
    public void addToQueue(Context context, GsonRequest request) {
        if(LMTCore.isRestMock()){
            request.deliverMockResponse(new MockFactory().getMockResponseFor(request.getTag()));
        } else {
            getRequestQueue(context).add(request);
        }
    }

    public void addToQueue(Context context, Request request) {
        getRequestQueue(context).add(request);
    }

    /**
     * Only the main queue is searched; requests on the external queue need cancelAllExternal.
     */
    public void cancelAll(Context context, final String tag) {
        getRequestQueue(context).cancelAll(tag);
    }

    public void cancelAllExternal(Context context, final String tag) {
        getExternalRequestQueue(context).cancelAll(tag);
    }

    /**
     * The Context given on the first call builds the queue; later calls reuse that queue and
     * ignore their own Context.
     */
    public RequestQueue getExternalRequestQueue(Context context) {
        if (externalRequestQueue == null) {
            externalRequestQueue = VolleyExtension.newExternalRequestQueue(context);
        }
        return externalRequestQueue;
    }

    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = VolleyExtension.newRequestQueue(context);
        }
        return requestQueue;
    }
}
