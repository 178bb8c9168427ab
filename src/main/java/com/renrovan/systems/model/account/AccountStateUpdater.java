/*
 * Applies account and configuration changes to shared singletons and to Prefs, returning itself so
 * calls can be chained. The launch and login paths both store the details and login method on
 * AccountManager and then push token, channel and user type id into LMTCore's headers; only the
 * login path also persists the account. Configuration updates fill ClientConfigurationManager,
 * persist client configurations as JSON and refresh SSL pinning from the resulting config map.
 */
package com.renrovan.systems.model.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrenciesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocalesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationModel;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.utils.Prefs;

import java.util.List;

public class AccountStateUpdater {

    public AccountStateUpdater() {
    }

    public AccountStateUpdater updateAccountManager(AccountDetailsModel model) {

        AccountManager.getInstance().setAccountDetails(model);
        return this;

    }

    public final void updateLoginMethod(AccountManager.LoginMethod loginMethod) {
        AccountManager.getInstance().setLoginMethod(loginMethod);
    }

    /**
     * Order matters: updateHeaderMap reads token, channel and user type from AccountManager, so
     * the details must be stored first; the launch path does not write to Prefs.
     */
    public AccountStateUpdater updateAccountManagerOnLaunch(AccountDetailsModel model, AccountManager.LoginMethod loginMethod) {

        updateAccountManager(model);
        updateLoginMethod(loginMethod);
        updateHeaderMap();

        return this;

    }

    /**
     * Same steps as launch plus saveAccountToPrefs, which reads the login method back from
     * AccountManager, so updateLoginMethod has to run before it.
     */
    public AccountStateUpdater updateAccountManagerOnLogIn(Context context, AccountDetailsModel model, AccountManager.LoginMethod loginMethod) {

        updateAccountManager(model);
        updateLoginMethod(loginMethod);
        updateHeaderMap();
        saveAccountToPrefs(context, model);

        return this;

    }

    /**
     * Unpacks the REST model into the four-argument overload; a null configurationRestModel throws
     * here.
     */
    public AccountStateUpdater updateConfigurations(Context context, ConfigurationRestModel configurationRestModel) {

        updateConfigurations(context,
                configurationRestModel.getCurrencies(),
                configurationRestModel.getLocales(),
                configurationRestModel.getClientConfiguration());

        return this;

    }

    public AccountStateUpdater updateConfigurations(Context context, ConfigurationCurrenciesModel configurationCurrenciesModel, ConfigurationLocalesModel configurationLocalesModel, List<ConfigurationModel> clientConfigurations) {

        ClientConfigurationManager cm = ClientConfigurationManager.getInstance();

        // A null currency or locale model leaves the manager's earlier value in place.
        if(configurationCurrenciesModel != null ) {
            cm.setCurrencies(configurationCurrenciesModel);
        }

        if(configurationLocalesModel != null) {
            cm.setLocales(configurationLocalesModel);
        }

        // Only a non-empty list replaces the client configurations and is written to Prefs as the
        // manager's JSON; a null or empty list keeps both as they were.
        if (Objects.listNotNullOrEmpty(clientConfigurations)) {

            cm.setClientConfigurations(clientConfigurations);
            Prefs prefs = new Prefs(context);
            prefs.updateClientConfig(cm.getJson());

        }

        // Runs on every call, even when nothing new arrived; Boolean.valueOf gives true only for
        // "true" in any case, so a missing (null) ssl_pinning entry or text such as "yes" turns
        // pinning off.
        LMTCore.updateSSLPinning(Boolean.valueOf(cm.getConfigMap().get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));

        return this;

    }

    /**
     * Changes the details object AccountManager already holds and then persists it; the headers
     * are not refreshed.
     */
    public AccountStateUpdater updateUserSettings(Context context, UserSettingsModel model) {

        AccountManager.getInstance().getAccountDetails().setUserSettings(model);
        saveAccountToPrefs(context, AccountManager.getInstance().getAccountDetails());

        return this;

    }

    public final void updateHeaderMap() {

        // Header values always follow the current AccountManager state, with the channel derived
        // from the membership type.
        LMTCore.updateHeaderMapOnLogin(
                AccountManager.getInstance().getAccountDetails().getUserToken(),
                AccountManager.getInstance().getChannel(),
                String.valueOf(AccountManager.getInstance().getAccountDetails().getUserTypeId()));

    }

    public final void saveAccountToPrefs(Context context, AccountDetailsModel model) {

        // Only @Expose fields are serialized, so fields of AccountDetailsModel without that
        // annotation are not stored.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        Prefs prefs = new Prefs(context);
        prefs.setUserAccount(gson.toJson(model));

        // When no login method is set, this call leaves the stored login method untouched.
        if (AccountManager.getInstance().getLoginMethod() != null) {
            prefs.setLoginMethod(AccountManager.getInstance().getLoginMethod().toString());
        }

        prefs.updateUserTypeId(String.valueOf(model.getUserTypeId()));

    }

}
