/*
 * Trades an MPI session token for a credit card token with a POST request on the shared Volley
 * queue, and reports the outcome to the routine's callbacks. doInBackground cancels any pending
 * request under its tag, builds the JSON body with buildTokenJson and queues a GsonRequest. Its
 * listeners report back through the static deliver helpers. A response without a body still counts
 * as success and delivers an empty MPICcTokenModel.
 */
package com.garvidor.lmtcore.routine.common;

import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.model.common.rest.MPICcTokenRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;

import org.json.JSONObject;

/**
 * Requests the credit card token for an MPI session token.
 */
public class MPICcTokenRoutine extends Routine<String, MPICcTokenModel> {

    /**
     * Token sent in the request body; buildTokenJson reads it each time it is called.
     */
    public String mpiSessionToken;

    public MPICcTokenRoutine(RoutineManager routineManager, IRoutineCallbacks callback, String mpiSessionToken) {
        super(routineManager, callback, mpiSessionToken);
        this.mpiSessionToken = mpiSessionToken;
    }

    @Override
    public void doInBackground() {
        String tag = "GET_MPI_CC_TOKEN";
        VolleyRequestQueue.getInstance().cancelAll(getContext(), tag);

        String url = "" + LMTCore.getBaseUrl("v1_get_mpi_cc_token");
        final Class clazz = MPICcTokenRestModel.class;

        // buildTokenJson runs while the request is built, so the body holds the token value of
        // that moment.
        GsonRequest<Pair<MPICcTokenRestModel, String>> req = new GsonRequest<Pair<MPICcTokenRestModel, String>>(Request.Method.POST, url, buildTokenJson() , new Response.Listener<Pair<MPICcTokenRestModel, String>>() {
            @Override
            public void onResponse(Pair<MPICcTokenRestModel, String> response) {
                Logger.d("GET_MPI_CC_TOKEN", "Success");
                // A missing body is delivered through the success path as a new empty
                // MPICcTokenModel, not as an error.
                if (response.first == null) {
                    deliverEmptyResult(MPICcTokenRoutine.this, new MPICcTokenModel());
                } else {
                    // Only the result part of the parsed response reaches the callbacks.
                    deliverTokenResult(MPICcTokenRoutine.this, response.first.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures are converted to an LMTRestError, which is what the error
                // callback receives.
                LMTRestError err = new VolleyErrorHelper().handleServerError(error);
                Logger.d("GET_MPI_CC_TOKEN", "Error ->" + err.getSingleLocalizedMessage());
                deliverTokenError(MPICcTokenRoutine.this, err);
            }
        }) {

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
                // The argument is cast to Request, so a non-Request argument throws
                // ClassCastException.
                return super.compareTo((Request) another);
            }
        };
        req.setTag(tag);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), req);
    }

    /**
     * Example: token "abc" gives {"mpiSessionToken":"abc"}; a null token makes JSONObject.put
     * remove the key, giving {}. If building throws, the body is an empty string.
     */
    public final String buildTokenJson(){
        try{
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("mpiSessionToken", mpiSessionToken);
            return tokenJson.toString();
        }catch(Exception e){
        }
        return "";
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_MPI_CC_TOKEN;
    }

    /**
     * These helpers forward to deliverResult or deliveredError on the routine passed in; the empty
     * result and the token result take the same path.
     */
    public static void deliverEmptyResult(MPICcTokenRoutine mpiCcTokenRoutine, Object emptyModel) {
        mpiCcTokenRoutine.deliverResult(emptyModel);
    }

    public static void deliverTokenResult(MPICcTokenRoutine mpiCcTokenRoutine, Object model) {
        mpiCcTokenRoutine.deliverResult(model);
    }

    public static void deliverTokenError(MPICcTokenRoutine mpiCcTokenRoutine, Object err) {
        mpiCcTokenRoutine.deliveredError(err);
    }
}
