/*
 * Posts a registration promo code, serialised by the post model's toJson, to the validation
 * endpoint and delivers the parsed result. doInBackground cancels any queued request with the same
 * tag, builds a POST GsonRequest at NORMAL priority and enqueues it. When the response carries no
 * parsed body, a blank RegistrationPromoCodeModel is delivered as a success rather than an error,
 * so callers must inspect the model itself. Server or network failures go through
 * VolleyErrorHelper into an LMTRestError passed to deliveredError.
 */
package com.garvidor.lmtcore.routine.account;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.RegistrationPromoCodeModel;
import com.garvidor.lmtcore.model.account.rest.RegistrationPromoCodeRestModel;
import com.garvidor.lmtcore.model.account.rest.post.RegistrationPromoCodePostModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

public class ValidateRegistrationPromoCodeRoutine extends Routine<RegistrationPromoCodePostModel, RegistrationPromoCodeModel> {

    /**
     * Captured at construction and serialised only when doInBackground runs. A null model would
     * throw at the toJson call there.
     */
    public RegistrationPromoCodePostModel postModel;

    /**
     * @param postModel RegistrationPromoCodePostModel
     */
    public ValidateRegistrationPromoCodeRoutine(RoutineManager manager, IRoutineCallbacks<RegistrationPromoCodeModel> listener, RegistrationPromoCodePostModel postModel) {
        super(manager, listener, postModel);
        this.postModel = postModel;
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_VALIDATE_REGISTRATION_PROMO_CODE;
    }

    @Override
    public void doInBackground() {

        //cancel any previous request with the request tag
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "VALIDATE_REGISTRATION_PROMO_CODE");

        //the url to access
        String fullUrl = "" + LMTCore.getBaseUrl("v1_validateRegistrationPromoCode");

        //Setup the request - POST JSON
        GsonRequest<RegistrationPromoCodeRestModel> httpRequest = new GsonRequest<RegistrationPromoCodeRestModel>(Request.Method.POST, fullUrl, postModel.toJson(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Logger.d("VALIDATE_REGISTRATION_PROMO_CODE", "Success");
                // The response is cast to Pair. Only its first element, the parsed
                // RegistrationPromoCodeRestModel or null, is used.
                Object first = ((Pair) response).first;

                // Null yields an empty model delivered through the normal result path, so the
                // listener sees success with no data.
                if (first == null) deliverEmptyPromoCodeResult(ValidateRegistrationPromoCodeRoutine.this, new RegistrationPromoCodeModel());
                else deliverPromoCodeResult(ValidateRegistrationPromoCodeRoutine.this, ((RegistrationPromoCodeRestModel) first).getResult());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handleServerError turns the VolleyError into the LMTRestError that is logged and
                // then delivered.
                LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                Logger.d("VALIDATE_REGISTRATION_PROMO_CODE", "Error ->" + restError.getSingleLocalizedMessage());
                deliverPromoCodeError(ValidateRegistrationPromoCodeRoutine.this, restError);
            }
        }) {
            @Override
            public Class<RegistrationPromoCodeRestModel> getClazz() {
                return RegistrationPromoCodeRestModel.class;
            }

            @Override
            public Priority getPriority() {
                // NORMAL ranks below the IMMEDIATE priority used by the cancellation and
                // reservation routines when Volley orders its queue.
                return Priority.NORMAL;
            }

            @Override
            public int compareTo(Request other) {
                return super.compareTo(other);
            }
        };
        // This must stay identical to the string passed to cancelAll, or earlier validations will
        // not be cancelled.
        httpRequest.setTag("VALIDATE_REGISTRATION_PROMO_CODE");

        //add to the queue
        VolleyRequestQueue.getInstance().addToQueue(getContext(), httpRequest);
    }

    /**
     * This helper and deliverPromoCodeResult both call deliverResult. They differ only in which
     * response case calls them.
     */
    public static void deliverEmptyPromoCodeResult(ValidateRegistrationPromoCodeRoutine routineInstance, RegistrationPromoCodeModel registrationPromoCodeModel) {
        routineInstance.deliverResult(registrationPromoCodeModel);
    }

    public static void deliverPromoCodeResult(ValidateRegistrationPromoCodeRoutine routineInstance, RegistrationPromoCodeModel registrationPromoCodeModel) {
        routineInstance.deliverResult(registrationPromoCodeModel);
    }

    /**
     * Takes Object so that any error value can be forwarded to deliveredError unchanged.
     */
    public static void deliverPromoCodeError(ValidateRegistrationPromoCodeRoutine routineInstance, Object lmtRestError) {
        routineInstance.deliveredError(lmtRestError);
    }
}
