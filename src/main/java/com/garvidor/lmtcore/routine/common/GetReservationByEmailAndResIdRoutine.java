/*
 * Looks up one reservation by e-mail address and reservation id with a GET request on the shared
 * Volley queue, and reports the first reservation found, or an error, to the routine's callbacks.
 * doInBackground builds the query URL, cancels any earlier request under the same tag and queues a
 * GsonRequest. Its listeners run later and report back through the static helpers, which forward
 * to the routine's getContext, deliverResult or deliveredError. An empty answer counts as a
 * failure.
 */
package com.garvidor.lmtcore.routine.common;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.R;
import com.garvidor.lmtcore.model.common.MyReservationsItemModel;
import com.garvidor.lmtcore.model.common.MyReservationsModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

/**
 * Requests a reservation by the E-mail and the reservation id
 */
public class GetReservationByEmailAndResIdRoutine extends Routine<SearchReservationModel, MyReservationsItemModel> {

   /**
    * Search criteria from the constructor; doInBackground reads the e-mail and the reservation id
    * from it.
    */
   public SearchReservationModel searchModel;

   public GetReservationByEmailAndResIdRoutine(RoutineManager routineManager, IRoutineCallbacks callback, SearchReservationModel model){
       super(routineManager, callback, model);
       this.searchModel = model;
   }

    /**
     * The anonymous listeners call this and the other static helpers with
     * GetReservationByEmailAndResIdRoutine.this, so every outcome goes through the routine's own
     * methods.
     */
    public static Context getRoutineContext(GetReservationByEmailAndResIdRoutine routine) {
        return routine.getContext();
    }

    public static void notifyResult(GetReservationByEmailAndResIdRoutine routine, Object result) {
        routine.deliverResult(result);
    }

    public static void notifyError(GetReservationByEmailAndResIdRoutine routine, Object error) {
        routine.deliveredError(error);
    }

    @Override
    public void doInBackground() {
        // The same tag labels the queued request and the log lines, and cancelAll is called with
        // it before the new request is queued.
        final String tag = "SEARCH_RESERVATION";
        VolleyRequestQueue.getInstance().cancelAll(getContext(),tag);

        String url = LMTCore.getBaseUrl("v1_search_reservation");
        StringBuilder params = new StringBuilder();
        params.append("email="+Uri.encode(searchModel.getEmail()));
        params.append("&reservationId="+Uri.encode(String.valueOf(searchModel.getReservationId())));
        final String urlRequest = url + "?" + params.toString();
        final Class clazz = MyReservationsModel.class;
        final int method =  Request.Method.GET;

        GsonRequest<Pair<MyReservationsModel,String>> req = new GsonRequest<Pair<MyReservationsModel,String>>(method,urlRequest, new Response.Listener<Pair<MyReservationsModel,String>>() {
            @Override
            public void onResponse(Pair<MyReservationsModel,String> response) {
                Logger.d(tag, "Success" );
                // A missing body, a missing list or an empty list are all reported as an error
                // carrying the localized error_unknown string rather than an LMTRestError.
                if ( response.first == null || response.first.getReservations() == null || response.first.getReservations().isEmpty()){
                    failWithMessage(GetReservationByEmailAndResIdRoutine.this, getRoutineContext(GetReservationByEmailAndResIdRoutine.this).getResources().getString((R.string.error_unknown)));
                }else{
                    // Only the first reservation in the list is delivered; any others are dropped.
                    notifyResult(GetReservationByEmailAndResIdRoutine.this, response.first.getReservations().get(0));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On this path the callbacks receive an LMTRestError, while failWithMessage
                // delivers a String.
                LMTRestError err = new VolleyErrorHelper().handleServerError(error);
                Logger.d(tag, "Error ->"+err.getSingleLocalizedMessage());
                notifyError(GetReservationByEmailAndResIdRoutine.this, err);
            }
        } ) {

            @Override
            public Class getClazz() {
                return clazz;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public int compareTo(Object another) {
                // The argument is cast to Request, so comparing with any other type throws
                // ClassCastException.
                return super.compareTo((Request) another);
            }
        };
        req.setTag(tag);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), req);

    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_SEARCH_RESERVATION;
    }

    /**
     * Ends the routine the same way as notifyError, through deliveredError.
     */
    public static void failWithMessage(GetReservationByEmailAndResIdRoutine routine, Object errorObject){
        routine.deliveredError(errorObject);
    }


}
