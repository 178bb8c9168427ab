/*
 * Lets the user switch the backend environment among five domains and then restart from a cleared
 * session. initViewModel wires the five buttons to onClick and highlights the button for the
 * current domain. onClick switches the environment through LMTCore and calls logOut. logOut either
 * resets the session directly or, for a Google login, leaves the reset to onGoogleConnected.
 * resetSession clears stored and in-memory user and config state, then 700 ms later opens the home
 * screen and finishes this activity.
 */
package com.renrovan.systems.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.LMTBrandApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.SocialManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;

import java.util.Map;

public class EnvActivity extends BaseActivity implements View.OnClickListener, SocialManager.IThirdPartyLogin {

    public LoaderView loaderView;

    @Override
    public int getLayoutId () {
        return R.layout.activity_env;
    }

    /**
     * This method is here to help reduce the contents of the onCreate method.  First we
     * initialize the activities views and then bind any callbacks or interactives that the
     * view might contain.
     */
    @Override
    public void initViewModel () {
        setupToolbar();

        loaderView = (LoaderView) findViewById(R.id.loaderView);

        findViewById(R.id.btn_int).setOnClickListener(this);
        findViewById(R.id.btn_mob).setOnClickListener(this);
        findViewById(R.id.btn_qa).setOnClickListener(this);
        findViewById(R.id.btn_stage).setOnClickListener(this);
        findViewById(R.id.btn_prod).setOnClickListener(this);


        // The current website is compared with each domain's URL in turn, and only the first match
        // gets the highlight colour; if none matches, or a domain is missing from the map so get
        // returns null, no button is highlighted.
        Map<String, String> urlMap = LMTCore.getWebsiteMap();
        if (LMTCore.getWebsite().equals(urlMap.get(Defines.Domains.integration.toString()))) {
            ((Button) findViewById(R.id.btn_int)).setBackgroundColor(Display.getColor(this, R.color.colorPositiveMessage));
        } else if (LMTCore.getWebsite().equals(urlMap.get(Defines.Domains.mobile.toString()))) {
            ((Button) findViewById(R.id.btn_mob)).setBackgroundColor(Display.getColor(this, R.color.colorPositiveMessage));
        } else if (LMTCore.getWebsite().equals(urlMap.get(Defines.Domains.qa.toString()))) {
            ((Button) findViewById(R.id.btn_qa)).setBackgroundColor(Display.getColor(this, R.color.colorPositiveMessage));
        } else if (LMTCore.getWebsite().equals(urlMap.get(Defines.Domains.stage.toString()))) {
            ((Button) findViewById(R.id.btn_stage)).setBackgroundColor(Display.getColor(this, R.color.colorPositiveMessage));
        } else if (LMTCore.getWebsite().equals(urlMap.get(Defines.Domains.production.toString()))) {
            ((Button) findViewById(R.id.btn_prod)).setBackgroundColor(Display.getColor(this, R.color.colorPositiveMessage));
        }
    }

    public final void setupToolbar () {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // mToolbarTitle is inherited from the base activity, and the title text is set only when
        // that view exists.
        TextView mToolbarTitle = this.mToolbarTitle;
        if (mToolbarTitle != null) {
            mToolbarTitle.setText("Change environments");
        }
    }


    @Override
    public void onClick (View v) {

        // The loader is shown before the environment changes and stays up through the logout until
        // resetSession's delayed step replaces this screen.
        loaderView.show(true);

        switch (v.getId()) {
            case R.id.btn_int:
                LMTCore.updateEnv(Defines.Domains.integration.toString());
                break;
            case R.id.btn_mob:
                LMTCore.updateEnv(Defines.Domains.mobile.toString());
                break;
            case R.id.btn_qa:
                LMTCore.updateEnv(Defines.Domains.qa.toString());
                break;
            case R.id.btn_stage:
                LMTCore.updateEnv(Defines.Domains.stage.toString());
                break;
            case R.id.btn_prod:
                LMTCore.updateEnv(Defines.Domains.production.toString());
                break;
        }

        // Every button logs out after switching, so no session from the previous environment
        // carries over.
        logOut();
    }

    /**
     * A logged-out user goes straight to resetSession. For a logged-in user with any login method
     * other than Google, Facebook sign-out runs and the session is reset here. For Google, a
     * SocialManager is built with the flag set and resetSession is not called here;
     * onGoogleConnected calls it when that callback arrives.
     */
    public void logOut () {
        if (AccountManager.getInstance().isLoggedIn()) {

            //Check what login method was used
            if (!AccountManager.getInstance().getLoginMethod().equals(AccountManager.LoginMethod.Google)) {
                SocialManager socialManager = new SocialManager(this);
                socialManager.signOutFacebook();

                resetSession();
            } else {
                new SocialManager(this, true);
            }

        } else {
            resetSession();
        }
    }

    public final void resetSession () {

        // The cast requires the application to be an LMTBrandApplication; its default user type id
        // is given to LMTCore, the prefs and reporting, so all three agree after the reset.
        LMTApplication lmtApplication = (LMTBrandApplication) getApplication();
        LMTCore.updateDefaultUserTypeId(lmtApplication.getDefaultUserTypeId());

        Prefs prefs = new Prefs(this);
        prefs.clearUserAccount();
        prefs.clearClientConfig();
        prefs.clearHandledReferrer();
        prefs.updateUserTypeId(lmtApplication.getDefaultUserTypeId());
        prefs.setLoginMethod("");

        // In-memory state is dropped after the stored prefs are cleared: the client configuration
        // is purged and the AccountManager instance is voided.
        ClientConfigurationManager.getInstance().purge();
        AccountManager.voidInstance();

        //Remove the token from the header map
        LMTCore.updateHeaderMapOnLogOut();

        LMTCore.updateSSLPinning(true);

        ReportingManager.getInstance().updateWith("user_type_id", lmtApplication.getDefaultUserTypeId());


        // Home is presented 700 ms after the reset, and finishing this activity keeps Back from
        // returning to the environment picker.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run () {
                PresenterFactory.presentHome(EnvActivity.this);
                EnvActivity.this.finish();
            }
        }, 700);
    }


    @Override
    public void onGoogleConnected () {
        // This is the reset path for Google logins, after logOut built the SocialManager with the
        // flag set.
        resetSession();
    }

    @Override
    public void onThirdPartyLogin (Bundle successBundle) {

    }
}
