/*
 * Validates a promo code by posting the caller's HotelPromoCodeModel as JSON to the promo-code
 * endpoint, then delivers the parsed validation model. doInBackground cancels any pending
 * HOTEL_PROMO_CODE request, builds a GsonRequest at IMMEDIATE priority and enqueues it. The
 * success path goes to deliverResult. The failure path converts the VolleyError to an
 * LMTRestError, logs it and passes it to deliveredError.
 */
package com.garvidor.lmtcore.routine.hotel;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelPromoCodeModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelValidatePromoCodeRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class HotelPromoCodeRoutine extends Routine<HotelPromoCodeModel, HotelValidatePromoCodeRestModel> {

    /**
     * The same object handed to the superclass; its JSON is taken when doInBackground runs, so
     * edits made before then are what gets sent.
     */
    public HotelPromoCodeModel promoCodeModel;

    public HotelPromoCodeRoutine(RoutineManager manager, IRoutineCallbacks callbacks, HotelPromoCodeModel input) {
        super(manager, callbacks, input);
        this.promoCodeModel = input;
    }

    @Override
    public void doInBackground() {
        // Drops any earlier validation request with the same tag before the new one is built, so
        // an older answer cannot arrive after a newer request is made.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "HOTEL_PROMO_CODE");
        String URL = LMTCore.getBaseUrl("v1_validate_promo_code");
        GsonRequest<HotelValidatePromoCodeRestModel> serverRequest = new GsonRequest<HotelValidatePromoCodeRestModel>(Request.Method.POST, URL + "",
                promoCodeModel.toJson(), new Response.Listener<Pair<HotelValidatePromoCodeRestModel, String>>() {
            @Override
            public void onResponse(Pair<HotelValidatePromoCodeRestModel, String> response) {
                Logger.d("HOTEL_PROMO_CODE", "Success");

                // A null parse result still counts as success: callers receive a freshly
                // constructed response model instead of an error.
                if (response.first == null) {
                    deliverResult(new HotelValidatePromoCodeRestModel());
                } else {
                    deliverResult(response.first);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d("HOTEL_PROMO_CODE", "Error ->" + restError.getSingleLocalizedMessage());
                deliveredError(restError);
            }
        }) {
            @Override
            public Class<HotelValidatePromoCodeRestModel> getClazz() {
                return HotelValidatePromoCodeRestModel.class;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE is Volley's highest priority, so this request is dispatched ahead of
                // the NORMAL and HIGH requests of the other hotel routines.
                return Priority.IMMEDIATE;
            }
        };

        // Matches the tag given to cancelAll at the start of doInBackground so the next run can
        // cancel this request.
        serverRequest.setTag("HOTEL_PROMO_CODE");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), serverRequest);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_HOTEL_PROMO_CODE;
    }

}
