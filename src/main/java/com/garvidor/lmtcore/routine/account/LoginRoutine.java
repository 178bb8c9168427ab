/*
 * Signs a user up or in through a chain of two requests, then delivers the account details
 * together with the membership program offers. doInBackground picks sign-up or sign-in from
 * signInType, and both POST the login model's JSON through sendLoginRequest. A parsed account
 * result then triggers fetchMembershipPrograms, which sends a GET carrying the user's session
 * token and type id as headers. The routine completes with a Pair of account details and offer
 * list. The list is null when the offers request fails, returns no body, or returns an empty list,
 * and only a failure of the first POST is reported as an error.
 */
package com.garvidor.lmtcore.routine.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.MembershipProgramRestModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;

import java.util.List;
import java.util.Map;

public class LoginRoutine extends Routine<Bundle, Pair<AccountDetailsModel, List<MembershipProgramModel>>> {


    /**
     * Sign-in type codes passed to the constructor or setData; doInBackground treats 0 as sign-up
     * and 1, 2 and 3 as sign-in variants that differ only in their endpoint key.
     */
    public static final int SIGN_IN_LMT = 1;
    public static final int SIGN_UP_LMT = 0;
    public static final int SIGN_IN_FACEBOOK = 3;
    public static final int SIGN_IN_GOOGLE = 2;

    private LMTLoginModel loginModel;
    /**
     * Starts at -1, which matches no case in doInBackground, but the constructor always overwrites
     * it.
     */
    private int signInType = -1;

    public LoginRoutine(RoutineManager routineManager, IRoutineCallbacks callbacks,
                        LMTLoginModel model, int signInType) {
        super(routineManager, callbacks);
        loginModel = model;
        this.signInType = signInType;
    }

    @Override
    public void doInBackground() {
        switch (signInType) {
            case SIGN_UP_LMT:
                startSignUp();
                break;
            case SIGN_IN_LMT:
            case SIGN_IN_GOOGLE:
            case SIGN_IN_FACEBOOK:
                startSignIn();
                break;

            // Any other code, such as -1, sends no request, so no result or error is delivered for
            // that run.
            default:
                break;
        }
    }

    /**
     * Replaces the model and type so the same instance can run again; this takes effect on the
     * next doInBackground, because the body and URL are built there.
     */
    public void setData(LMTLoginModel model, int signInType) {
        loginModel = model;
        this.signInType = signInType;
    }

    private void startSignUp() {
        // Cancels any still-queued sign-up request with the same tag first, so a new run replaces
        // it.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "SIGN_UP_LMT");

        String jsonBody = loginModel.toJson();
        StringBuilder builder;
        // A null JSON body from the model skips the request entirely, and nothing is delivered.
        if (jsonBody != null) {
            builder = new StringBuilder();
            builder.append(LMTCore.getBaseUrl("v1_create_account"));
            sendLoginRequest("SIGN_UP_LMT", builder.toString(), jsonBody);
        }


    }

    private void startSignIn() {
        // All three sign-in variants share the SIGN_IN_LMT tag, so starting a Google sign-in also
        // cancels a queued plain or Facebook one.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "SIGN_IN_LMT");

        String jsonBody = loginModel.toJson();
        StringBuilder builder;
        if (jsonBody != null) {
            builder = new StringBuilder();
            // Only the three sign-in codes reach this point, so exactly one endpoint key is
            // appended; for example, type 3 selects v1_lmt_login_facebook.
            if (signInType == SIGN_IN_LMT) {
                builder.append(LMTCore.getBaseUrl("v1_lmt_login"));
            } else if (signInType == SIGN_IN_FACEBOOK) {
                builder.append(LMTCore.getBaseUrl("v1_lmt_login_facebook"));
            } else if (signInType == SIGN_IN_GOOGLE) {
                builder.append(LMTCore.getBaseUrl("v1_lmt_login_google"));
            }
            sendLoginRequest("SIGN_IN_LMT", builder.toString(), jsonBody);
        }
    }

    /**
     * Builds a POST whose response is parsed into AccountDetailsRestModel via getClazz, and queues
     * it at IMMEDIATE priority, which Volley dispatches ahead of lower-priority requests. Success
     * hands the parsed result to the membership step, and failure converts the VolleyError into an
     * LMTRestError that ends the routine.
     */
    private void sendLoginRequest(String tag, String requestUrl, String jsonBody) {
        GsonRequest gsonRequest = new GsonRequest<AccountDetailsRestModel>(Request.Method.POST,
                requestUrl, jsonBody, new Response.Listener<Pair<AccountDetailsRestModel, String>>() {
            @Override
            public void onResponse(Pair<AccountDetailsRestModel, String> response) {
                // A response without a parsed body does not go on to the offers request.
                if (response != null && response.first != null) {
                    onAccountDetails(response.first.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper volleyErrorHelper = new VolleyErrorHelper();
                LMTRestError restError = volleyErrorHelper.handleServerError(error);
                onError(restError);
            }
        }) {
            @Override
            public Class getClazz() {
                return AccountDetailsRestModel.class;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        gsonRequest.setTag(tag);
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);
    }

    private void onAccountDetails(AccountDetailsModel model) {
        fetchMembershipPrograms(model);
    }

    /**
     * This is the second request of the chain; accountModel is final so the listeners and
     * getHeaders can read the user's token after this method returns.
     */
    private void fetchMembershipPrograms(final AccountDetailsModel accountModel) {
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "MEMBERSHIP_PROGRAM_OFFERS");
        StringBuilder builder = new StringBuilder();
        builder.append(LMTCore.getBaseUrl("v1_get_membership_program_offers"));
        GsonRequest gsonRequest = new GsonRequest<MembershipProgramRestModel>(Request.Method.GET, builder.toString(),
                new Response.Listener<Pair<MembershipProgramRestModel, String>>() {
                    @Override
                    public void onResponse(Pair<MembershipProgramRestModel, String> response) {
                        if (response != null && response.first != null) {
                            onMembershipProgramsLoaded(response.first, accountModel);
                        } else {
                            onLoginComplete(accountModel, null);
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed offers request still completes the login with a null offer list, so the
            // sign-in is not reported as failed at this stage.
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoginComplete(accountModel, null);
            }
        }) {
            @Override
            public Class getClazz() {
                return MembershipProgramRestModel.class;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds session headers from the just-returned account; userTypeId is concatenated
                // with an empty string to make it text, so 2 becomes "2".
                Map<String, String> headers = LMTCore.getHeaderMap();
                headers.put("sessionId", accountModel.getUserToken());
                headers.put("userTypeId", accountModel.getUserTypeId() + "");
                return headers;
            }

            @Override
            public int compareTo(@NonNull Request other) {
                return super.compareTo(other);
            }
        };
        gsonRequest.setTag("MEMBERSHIP_PROGRAM_OFFERS");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), gsonRequest);
    }

    private void onMembershipProgramsLoaded(MembershipProgramRestModel model, AccountDetailsModel accountModel) {
        handleMembershipPrograms(model, accountModel);
    }

    private void onError(LMTRestError error) {
        failWith(error);
    }

    /**
     * Maps an empty offer list to null, so callers see null both for no offers and for a failed
     * fetch; a non-empty list is passed through unchanged.
     */
    private void handleMembershipPrograms(MembershipProgramRestModel model, AccountDetailsModel accountModel) {
        List<MembershipProgramModel> offerList = model.getMembershipPrograms();
        if (offerList.isEmpty()) {
            onLoginComplete(accountModel, null);
        } else {
            onLoginComplete(accountModel, offerList);
        }
    }

    private void onLoginComplete(AccountDetailsModel accountModel, List<MembershipProgramModel> offerList) {
        deliverLogin(accountModel, offerList);
    }

    /**
     * Packs the account and the offer list into the Pair that is this routine's result type.
     */
    private void deliverLogin(AccountDetailsModel accountModel, List<MembershipProgramModel> offerList) {
        Pair<AccountDetailsModel, List<MembershipProgramModel>> result = new Pair<>(accountModel, offerList);
        deliverResult(result);
    }

    private void failWith(LMTRestError error) {
        deliveredError(error);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_SIGN_IN_SIGN_UP;
    }
}
