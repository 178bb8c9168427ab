/*
 * Books a flight by POSTing, as JSON, the FlightCheckoutModel given to the constructor, and
 * delivers the resulting BookingModel. Each call first cancels requests tagged BOOK_FLIGHT, then
 * queues a new request with that tag at IMMEDIATE priority. A missing parsed model delivers a
 * default BookingModel, while a Volley error is converted to LMTRestError and delivered as a
 * failure. It extends Routine rather than SubRoutine and does not override getId.
 */
package com.garvidor.lmtcore.routine.flight;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.flight.FlightCheckoutModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class FlightBookRoutine extends Routine<FlightCheckoutModel, BookingModel> {

    /**
     * Serialized as the request body; set once in the constructor from the same model handed to
     * the superclass.
     */
    public FlightCheckoutModel checkoutModel;

    public FlightBookRoutine(RoutineManager routineManager, IRoutineCallbacks callbacks, FlightCheckoutModel model) {
        super(routineManager, callbacks, model);
        checkoutModel = model;
    }

    @Override
    public void doInBackground() {
        /* each new book flight should cancel the previous */
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "BOOK_FLIGHT");

        // Concatenating with an empty string turns a null base URL into the text "null" rather
        // than a null reference.
        String url = "" + LMTCore.getBaseUrl("v1_book_flight");

        // This constructor variant takes an extra int, here 120000, which the other requests in
        // this document do not pass.
        GsonRequest bookFlightRequest = new GsonRequest(Request.Method.POST, url, checkoutModel.toJson(),
                new Response.Listener<Pair<BookingModel, String>>() {
                    @Override
                    public void onResponse(Pair<BookingModel, String> response) {
                        Logger.d("BOOK_FLIGHT", "Success");

                        // A null model still counts as success: the caller receives an empty
                        // BookingModel and has to inspect its fields.
                        if (response.first == null) {
                            deliverBookingDefault(new BookingModel());
                        } else {
                            deliverBookingResult(response.first);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);

                        Logger.d("BOOK_FLIGHT", "Error ->" + restError.getSingleLocalizedMessage());

                        // Passes the converted LMTRestError, not the raw VolleyError, to the
                        // failure callback.
                        deliverBookingFailure(restError);
                    }
                }, 120000) {
            @Override
            public Class<BookingModel> getClazz() {
                return BookingModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object another) {
                return super.compareTo((Request) another);
            }
        };
        // Matches the tag cancelled at the start of doInBackground, so a later booking call can
        // cancel this request.
        bookFlightRequest.setTag("BOOK_FLIGHT");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), bookFlightRequest);
    }

    private void deliverBookingDefault(BookingModel bookingModel) {
        deliverResult(bookingModel);
    }

    private void deliverBookingResult(BookingModel result) {
        deliverResult(result);
    }

    private void deliverBookingFailure(LMTRestError error) {
        deliveredError(error);
    }
}
