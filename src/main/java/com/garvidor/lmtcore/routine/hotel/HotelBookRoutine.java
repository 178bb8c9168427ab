/*
 * Submits a hotel booking. doInBackground posts the checkoutModel field as JSON under its own
 * request tag and hands the outcome to the routine's callbacks through deliverResult or
 * deliveredError. The body is parsed as a BookingModel. Every failure, including loss of
 * connection, goes through VolleyErrorHelper into an LMTRestError.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class HotelBookRoutine extends Routine<HotelCheckoutModel, BookingModel> {

    public HotelCheckoutModel checkoutModel;

    public HotelBookRoutine(RoutineManager manager, IRoutineCallbacks callbacks, HotelCheckoutModel checkoutModel) {
        super(manager, callbacks, checkoutModel);
        this.checkoutModel = checkoutModel;
    }

    @Override
    public void doInBackground() {
        final String REQUEST_TAG = "BOOK_HOTEL";
        // Any pending booking request under this tag is cancelled first; setTag below puts the new
        // request under that same tag.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), REQUEST_TAG);

        String url = "" + LMTCore.getBaseUrl("v1_book_hotel");

        GsonRequest request = new GsonRequest(Request.Method.POST, url, checkoutModel.toJson(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Logger.d(REQUEST_TAG, "Success");
                // The first element of the Pair holds the body parsed as the class from getClazz,
                // here BookingModel, and it is delivered without a cast.
                Object book = ((Pair) response).first;
                // A null body is replaced by a new empty BookingModel, so a success response
                // always delivers a result.
                if (book == null) {
                    deliverResult(new BookingModel());
                } else {
                    deliverResult(book);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No-connection errors are not singled out here; they are converted by
                // VolleyErrorHelper like any other error.
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d(REQUEST_TAG, "Error ->" + restError.getSingleLocalizedMessage());
                deliveredError(restError);
            }
        }, 90000) {
            @Override
            public Class getClazz() {
                return BookingModel.class;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE is the highest Volley priority, so this request is ordered ahead of
                // lower-priority requests in the queue.
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object o) {
                return super.compareTo((Request) o);
            }
        };

        request.setTag(REQUEST_TAG);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), request);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_BOOK;
    }
}
