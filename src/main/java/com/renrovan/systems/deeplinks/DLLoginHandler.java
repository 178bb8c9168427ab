/*
 * Tracks whether a deep link should open the login screen and whether its follow-up action may
 * run. The deep link sets deepLinkShowLogin and mode. presentLogin opens the login activity only
 * while showLogin holds. onActivityResult records that the login screen returned, and
 * okToPerformAction then allows the action until setActionPerformed is called. No method here
 * resets resultReceived or actionPerformed once they become true.
 */
package com.renrovan.systems.deeplinks;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;

public class DLLoginHandler {
    public boolean resultReceived;
    public boolean actionPerformed;
    public boolean deepLinkShowLogin;
    /**
     * Start mode passed to the login screen; it defaults to modeLogIn, and setMode accepts only
     * four known values.
     */
    public String mode;


    public DLLoginHandler() {
        resultReceived = false;
        actionPerformed = false;
        deepLinkShowLogin = false;
        mode = "modeLogIn";
    }

    /**
     * True after the login screen has returned and before the action is marked done.
     */
    public boolean okToPerformAction() {
        return resultReceived && !actionPerformed;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only START_ACTIVITY_FOR_RESULT_REQUEST_CODE with SUCCESS or FAILURE counts; any other result leaves
        // resultReceived unchanged.
        if(requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
            if(resultCode == (int)Defines.SUCCESS || resultCode == (int)Defines.FAILURE) {
                resultReceived = true;
            }
        }
    }

    public void presentLogin(Context context) {
        // Default parameters for a deep-linked login: the current mode, sign-up texts, no toolbar,
        // guest mode on, and a local logo drawable plus the logoURL entry from the client
        // configuration map.
        this.presentLogin(
                context,
                new MainLoginActivityParams()
                        .startAs(true, false)
                        .andStartMode(mode, false)
                        .andTexts(context.getString(R.string.str_sign_up_today), context.getString(R.string.str_get_25_off_first_booking))
                        .withToolbar(false)
                        .withLogo(R.drawable.ic_logo_home, ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
                        .andGuestMode(true)
                        .andIsDeeplink(true)
        );
    }

    public void presentLogin(Context context, MainLoginActivityParams mainLoginActParams) {
        // Does nothing when showLogin is false, so it can be called unconditionally.
        if(this.showLogin()) {
            PresenterFactory.presentMainLogin(
                    context,
                    mainLoginActParams
            );
        }
    }

    public void setActionPerformed() {
        this.actionPerformed = true;
    }

    public void setDeepLinkShowLogin(boolean deepLinkShowLogin) {
        this.deepLinkShowLogin = deepLinkShowLogin;
    }

    public void setMode(String mode) {
        // Null, empty or unknown modes are ignored and the previous mode is kept; e.g.
        // setMode("modeGuest") leaves modeLogIn in place.
        if(!Objects.stringIsNullOrEmpty(mode)) {
            switch (mode) {
                case "modeLogIn":
                case "modeLmtOnly":
                case "modeSignUp":
                case "modeThirdParty":
                    this.mode = mode;
                    break;
            }
        }
    }

    public boolean showLogin() {
        // All five conditions must hold: the deep link asked for login, no user is logged in, the
        // action has not run, no result has arrived, and the device runs Lollipop or later.
        return this.deepLinkShowLogin &&
                !AccountManager.getInstance().isLoggedIn() &&
                !this.actionPerformed &&
                !this.resultReceived &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }
}
