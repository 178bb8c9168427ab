/*
 * Signs a user in, or creates an account, from whichever credentials the login model carries, and
 * then optionally fetches membership offers before reporting on an Otto bus. createLoginObservable
 * picks the request and records the method in loginMethod, and loginTypeName turns that number
 * into the event key used for every post. The shared response object collects the account details
 * from the first call and the membership programs from the optional second call. Callers set the
 * module and model, the bus, and optionally the upgrade flag, then call run.
 */
package com.garvidor.lmtcore.stream;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.LoginStreamResponseModel;
import com.garvidor.lmtcore.model.account.rest.MembershipProgramRestModel;
import com.garvidor.lmtcore.model.account.rest.post.EmailLoginPostModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.rest.extensions.RxCallbackWrapper;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginStream {
    public Bus eventBus;

    /**
     * Filled in stages across the two nested callbacks and posted as one object on success.
     */
    public LoginStreamResponseModel response;

    public LMTLoginModel loginModel;
    public AccountWebModule accountWebModule;
    /**
     * Stays -1 until createLoginObservable picks a branch; loginTypeName maps -1 to an empty key.
     */
    public int loginMethod;
    public boolean suggestUpgrade;

    public LoginStream() {
        loginMethod = -1;
        suggestUpgrade = false;
        response = new LoginStreamResponseModel();
    }

    public LoginStream withConsumables(AccountWebModule accountWebModule, LMTLoginModel loginModel) {
        this.accountWebModule = accountWebModule;
        this.loginModel = loginModel;
        return this;
    }

    public LoginStream andEventBus(Bus eventBus) {
        this.eventBus = eventBus;
        return this;
    }

    public LoginStream andSuggestUpgrade(boolean suggestUpgrade) {
        this.suggestUpgrade = suggestUpgrade;
        return this;
    }

    public void run() {
        Observable<AccountDetailsRestModel> restResultObservable = createLoginObservable();
        // A null observable means no branch in createLoginObservable matched, so on a fresh
        // instance the failure below is posted with an empty key.
        if (restResultObservable != null) {
            restResultObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new RxCallbackWrapper<AccountDetailsRestModel>() {
                        @Override
                        public void onSuccess(AccountDetailsRestModel data) {
                            response.setAccountDetails(data.getResult());
                            // The offers call is made only when the flag is set and the membership
                            // type string differs from MembershipType.Club's name; otherwise
                            // success is posted straight away.
                            if (suggestUpgrade && !data.getResult().getMembershipType().equals(MembershipType.Club.toString())) {
                                // The second request reuses the token and the user type id from
                                // the login result, with the id converted to a string.
                                Observable<MembershipProgramRestModel> suggestUpgradeObs =
                                        accountWebModule.getApi().getMemebershipOffers(data.getResult().getUserToken(),
                                                String.valueOf(data.getResult().getUserTypeId()));
                                suggestUpgradeObs
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new RxCallbackWrapper<MembershipProgramRestModel>() {
                                            @Override
                                            public void onSuccess(MembershipProgramRestModel data) {
                                                response.setMembershipPrograms(data.getMembershipPrograms());
                                                // Success here carries the same response object, now
                                                // holding both the account details and the
                                                // membership programs.
                                                eventBus.post(new EventBusPostModel(Defines.SUCCESS, loginTypeName(), response));
                                            }

                                            @Override
                                            public void onFailure(Pair<LMTRestError, String> error) {
                                                // If the offers request fails, a FAILURE event is
                                                // posted under the login key even though the login
                                                // call itself succeeded, and no success event is
                                                // posted.
                                                eventBus.post(new EventBusPostModel(Defines.FAILURE, loginTypeName(), error.first));
                                            }
                                        });
                            } else {
                                eventBus.post(new EventBusPostModel(Defines.SUCCESS, loginTypeName(), response));
                            }
                        }

                        @Override
                        public void onFailure(Pair<LMTRestError, String> error) {
                            eventBus.post(new EventBusPostModel(Defines.FAILURE, loginTypeName(), error.first));
                        }
                    });
        } else {
            // A locally built error holding the general error action result gives subscribers the
            // same LMTRestError shape that a network failure would.
            LMTRestError restError = new LMTRestError();
            restError.getActionResult().add(new ActionResultModel().getGeneralErrorActionResult());
            eventBus.post(new EventBusPostModel(Defines.FAILURE, loginTypeName(), restError));
        }
    }

    /**
     * Maps 1 to 4 to the event keys for email sign-in, Facebook, Google and account creation; any
     * other value gives an empty string.
     */
    public final String loginTypeName() {
        switch (loginMethod) {
            case 1:
                return "SIGN_IN_EMAIL";
            case 2:
                return "SIGN_IN_FACEBOOK";
            case 3:
                return "SIGN_IN_GOOGLE";
            case 4:
                return "CREATE_EMAIL_ACCOUNT";
            default:
                return "";
        }
    }

    /**
     * The checks run in a fixed order: Facebook token, then Google server auth code, then first
     * name, last name, email and password together for account creation, then email and password
     * for sign-in. For example, a model with email, password and first name but no last name falls
     * through to email sign-in (method 1). loginModel must be non-null, and its personal details
     * must be non-null once the third check is reached.
     */
    public final Observable<AccountDetailsRestModel> createLoginObservable() {
        // 1=Email, 2=FB, 3=Google, 4=Create email account
        Observable<AccountDetailsRestModel> observable = null;
        if (!Objects.stringIsNullOrEmpty(loginModel.getFacebookToken())) {
            loginMethod = 2;
            observable = accountWebModule.getApi().facebookLogin(loginModel);
        } else if (!Objects.stringIsNullOrEmpty(loginModel.getServerAuthCode())) {
            loginMethod = 3;
            observable = accountWebModule.getApi().googleLogin(loginModel);
        } else if (!Objects.stringIsNullOrEmpty(loginModel.getPersonalDetails().getFirstName()) &&
                !Objects.stringIsNullOrEmpty(loginModel.getPersonalDetails().getLastName()) &&
                !Objects.stringIsNullOrEmpty(loginModel.getEmail()) &&
                !Objects.stringIsNullOrEmpty(loginModel.getPassword())) {
            loginMethod = 4;
            observable = accountWebModule.getApi().createEmailAccount(loginModel);
        } else if (!Objects.stringIsNullOrEmpty(loginModel.getEmail()) &&
                !Objects.stringIsNullOrEmpty(loginModel.getPassword())) {
            loginMethod = 1;
            EmailLoginPostModel postModel = null;
            // The Google token is passed to the email sign-in only when it is non-null; an empty
            // string still counts as present here.
            if (loginModel.getGoogleToken() == null) {
                postModel = new EmailLoginPostModel(loginModel.getEmail(), loginModel.getPassword(), loginModel.getUserSettings());
            } else {
                postModel = new EmailLoginPostModel(loginModel.getEmail(), loginModel.getPassword(), loginModel.getUserSettings(), loginModel.getGoogleToken());
            }
            observable = accountWebModule.getApi().emailLogin(postModel);
        }
        return observable;
    }
}
