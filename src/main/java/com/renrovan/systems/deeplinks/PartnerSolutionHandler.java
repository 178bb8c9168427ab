package com.renrovan.systems.deeplinks;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.rest.ResolveUserTypeRestModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.account.PartnerUserLoginRoutine;
import com.garvidor.lmtcore.routine.account.ResolveUserTypeRoutine;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.utils.Prefs;

import java.lang.ref.WeakReference;

/**
 * Holds the deeplink parameters and resolves them at most once per handler, reporting progress
 * through SolutionCallbacks. The context is held weakly and both resolve paths cast it to
 * BaseActivity, so it must be a live BaseActivity.
 */
public class PartnerSolutionHandler {

    public static final String KEY_REFERRER = "key_referrer";
    public static final String KEY_PARTNER_ID = "key_partnerId";
    public static final String KEY_USER_TOKEN = "key_user_token";

    public WeakReference<Context> contextRef;

    public SolutionCallbacks callbacks;

    public String referrer;
    public String partnerId;
    public String userToken;

    /**
     * Set to true only after a successful Gold or Bronze response has been applied; from then on
     * resolve() does nothing and fires no callback.
     */
    public boolean handled = false;


    /**
     * SolutionCallbacks the interface needed from the Launch Activity to communicate
     * the progress of it's processes back to it.
     */
    public interface SolutionCallbacks {
        void onStart();
        void onSuccess();
        void onError();
    }


    public PartnerSolutionHandler(Context surroundingContext, SolutionCallbacks callbacks) {
        contextRef = new WeakReference<Context>(surroundingContext);
        this.callbacks = callbacks;
    }


    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public boolean isHandled() {
        return handled;
    }

    public final Context getContext() {
        return contextRef.get();
    }

    public final SolutionCallbacks getCallbacks() {
        return callbacks;
    }

    /**
     * Resolves the partner solution once: Gold when a user token is set and
     * no user is logged in, otherwise Bronze when the referrer might still need
     * resolving; else the callbacks get an error.
     */
    public void resolve() {
        // Any exception thrown while choosing or starting a path is dropped here without a
        // callback. Once the request has started, its result arrives through the routine callbacks
        // instead.
        try {
            if (!isHandled()) {
                if (isGold()) {
                    resolveGoldSolution();
                } else if (mightBeBronze(referrer)){
                    resolveBronze();
                } else {
                    // Reached when the token is empty or a user is already logged in, and the
                    // referrer is null, listed as no-resolve, or already handled.
                    if (getCallbacks() != null) {
                        getCallbacks().onError();
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Uses Gold Solution
     *
     * Logs the partner user in with its user token.
     */
    public void resolveGoldSolution() {
        Logger.d("Partner Solution", "Gold -> started resolving");
        // Callbacks must be non-null here. Only the asynchronous callbacks below check for null.
        getCallbacks().onStart();
        // The routine runs on the activity's routine manager, so a collected or non-BaseActivity
        // context makes this throw.
        BaseActivity baseActivity = (BaseActivity) contextRef.get();
        new PartnerUserLoginRoutine(baseActivity.getRoutineManager(), new IRoutineCallbacks<AccountDetailsModel>() {

            @Override
            public void onDeliveredResult(int requestId, AccountDetailsModel result) {
                Logger.d("Partner Solution", "Gold -> user login success");
                applyAccountDetails(result);
                if (getCallbacks() != null) {
                    getCallbacks().onSuccess();
                }
            }

            @Override
            public void onDeliveredError(Object error) {
                Logger.d("Partner Solution", "Gold -> user login error");
                if (getCallbacks() != null) {
                    getCallbacks().onError();
                }
            }
        }, userToken).run();
    }

    /**
     * Uses Bronze Solution
     *
     */
    public final void resolveBronze() {
        Logger.d("Partner Solution", "Bronze -> started resolving");
        getCallbacks().onStart();
        BaseActivity baseActivity = (BaseActivity) contextRef.get();
        // The referrer is sent as given, with the partner id appended only when set. For example,
        // referrer "ref=x" with partnerId "7" gives "ref=x&partnerId=7", and an empty partnerId
        // gives "ref=x".
        String params = referrer + (Objects.stringIsNullOrEmpty(partnerId) ? "" : "&partnerId=" + partnerId);
        new ResolveUserTypeRoutine(baseActivity.getRoutineManager(), new IRoutineCallbacks<ResolveUserTypeRestModel.Result>() {

            @Override
            public void onDeliveredResult(int requestId, ResolveUserTypeRestModel.Result result) {
                Logger.d("Partner Solution", "Bronze -> user login success");
                applyUserTypeResult(result);
                if (getCallbacks() != null) {
                    getCallbacks().onSuccess();
                }
            }

            @Override
            public void onDeliveredError(Object error) {
                Logger.d("Partner Solution", "Bronze -> error");
                if (getCallbacks() != null) {
                    getCallbacks().onError();
                }
            }
        }, params).run();
    }

    /**
     * A logged-in user never takes the Gold path, even when a token is present.
     */
    public boolean isGold() {
        return !Objects.stringIsNullOrEmpty(userToken)
                && !AccountManager.getInstance().isLoggedIn();
    }

    /**
     * We first check if the referrer isn't null and whether that referrer is in the global config
     * no resolve referrers list and lastly if that referrer has been used before by our solution
     * returns true otherwise false
     *
     * @param referrer
     * @return true, if has not used before, if is not null and is not in non resolve referrers
     * list
     */
    public boolean mightBeBronze(String referrer) {
        // The stored referrer is written only by applyUserTypeResult, so a referrer resolved
        // successfully once is skipped on later launches. A failed resolve leaves it eligible.
        return referrer != null
                && !ClientConfigurationManager.getInstance().getNoResolveReferrers().contains(referrer)
                && !referrer.equals(new Prefs(getContext()).getHandledReferrer());
    }

    /**
     * Applies the logged in partner user's details: stores the account,
     * sets Locales, Currencies and Configuration Objects, persists them
     * and updates the volley Header for the logged in user.
     *
     * @param accountDetails
     */
    public final void applyAccountDetails(AccountDetailsModel accountDetails) {
        // This must come before updateHeaderMapOnLogin, which reads the token and user type back
        // from AccountManager.
        AccountManager.getInstance().setAccountDetails(accountDetails);
        AccountManager.getInstance().setLoginMethod(AccountManager.LoginMethod.Email);
        ClientConfigurationManager.getInstance().setClientConfigurations(accountDetails.getConfigurations());
        Prefs prefs = new Prefs(getContext());
        ClientConfigurationManager clientConfiguration = ClientConfigurationManager.getInstance();
        if (accountDetails.getCurrencies() != null) {
            clientConfiguration.setCurrencies(accountDetails.getCurrencies());
        }
        if (accountDetails.getLocales() != null) {
            clientConfiguration.setLocales(accountDetails.getLocales());
        }
        if (Objects.listNotNullOrEmpty(accountDetails.getConfigurations())) {
            clientConfiguration.setClientConfigurations(accountDetails.getConfigurations());
            prefs.updateClientConfig(clientConfiguration.getJson());
        }
        // The config value must be a String or null. Boolean.valueOf yields false for null or
        // anything other than "true" in any case, so a missing key turns pinning off.
        LMTCore.updateSSLPinning(Boolean.valueOf(clientConfiguration.getConfigMap()
                .get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));
        LMTCore.updateHeaderMapOnLogin(
                AccountManager.getInstance().getAccountDetails().getUserToken(),
                AccountManager.getInstance().getChannel(),
                String.valueOf(AccountManager.getInstance().getAccountDetails().getUserTypeId())
        );
        // Only fields annotated with @Expose are persisted.
        prefs.setUserAccount(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(accountDetails));
        prefs.setLoginMethod(AccountManager.getInstance().getLoginMethod().toString());
        prefs.updateFirstLaunch(false);
        prefs.updateFirstAction(false);
        // Set last, so an exception in any earlier step leaves the handler unhandled.
        handled = true;
    }

    /**
     * Applies the result of the resolve user type request: persists the userTypeId,
     * sets Locales, Currencies and Configuration Objects, saves the userTypeId in
     * volley Header and marks the referrer as handled.
     *
     * @param result
     */
    public final void applyUserTypeResult(ResolveUserTypeRestModel.Result result) {
        Prefs prefs = new Prefs(getContext());
        prefs.updateUserTypeId(result.getUserTypeId());
        ClientConfigurationManager clientConfiguration = ClientConfigurationManager.getInstance();
        if (result.getCurrencies() != null) {
            clientConfiguration.setCurrencies(result.getCurrencies());
        }
        if (result.getLocales() != null) {
            clientConfiguration.setLocales(result.getLocales());
        }
        if (Objects.listNotNullOrEmpty(result.getConfigurationList())) {
            clientConfiguration.setClientConfigurations(result.getConfigurationList());
            prefs.updateClientConfig(clientConfiguration.getJson());
        }
        LMTCore.updateSSLPinning(Boolean.valueOf(clientConfiguration.getConfigMap()
                .get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));
        LMTCore.updateUserTypeId(result.getUserTypeId());
        // This is the value mightBeBronze compares against to skip this referrer next time.
        prefs.updateHandledReferrer(referrer);
        prefs.updateFirstLaunch(false);
        prefs.updateFirstAction(false);
        handled = true;
    }


}
