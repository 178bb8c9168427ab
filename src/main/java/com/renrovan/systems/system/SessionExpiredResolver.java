package com.renrovan.systems.system;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;

import java.lang.ref.WeakReference;

/**
 * Shows a blocking dialog when a REST error signals an invalid session, and logs the user out on
 * OK.
 */
public class SessionExpiredResolver {

    public boolean finishActivity;
    /**
     * Held weakly so the resolver does not keep the screen alive. showExpiredDialog needs it to be
     * an Activity.
     */
    public WeakReference<Context> contextRef;
    public LMTRestError restError;

    public SessionExpiredResolver(Context context, LMTRestError restError){
        this.finishActivity = false;
        this.restError = restError;
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Resolves the restError if it indicates a session expired error. If this returns
     * true, then no further code should be executed in the calling class.
     * @return true if a session expired error was found and the calling class does no further work
     */
    public boolean resolve(){
        // Same as resolve(false), so the activity keeps running after logout.
        return resolve(false);
    }

    /**
     * Resolves the restError if it indicates a session expired error. If this returns
     * true, then no further code should be executed in the calling class.
     * @param finishActivity if true, will finish the activity backing the context passed into the resolver
     * @return true if a session expired error was found and the calling class does no further work
     */
    public boolean resolve(boolean finishActivity){
        // Stored for performLogout, which runs later from the dialog button. Only the first action
        // result's code is checked.
        this.finishActivity = finishActivity;

        // check to see if we received an invalid session code
        if (restError.getActionResult() != null && restError.getActionResult().get(0).getCode() == RestErrors.INVALID_SESSION.getErrorCode()) {
            // perform session expired handling
            showExpiredDialog();
            return true;
        }
        return false;
    }

    public final void showExpiredDialog(){
        // The cast assumes an Activity. A destroyed or finishing activity gets no dialog and the
        // method simply returns.
        Activity activity = (Activity) contextRef.get();

        if(activity == null || activity.isDestroyed() || activity.isFinishing()){
            return;
        }

        // Passing a root to inflate attaches the layout to the container, and the container
        // becomes the dialog view.
        FrameLayout container = new FrameLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        View contentView = inflater.inflate(R.layout.view_general_error_dialog, container);
        AppCompatTextView errorTextView = (AppCompatTextView) contentView.findViewById(R.id.error_text);
        errorTextView.setText(restError.getSingleLocalizedMessage());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so OK, which logs out, is the only way to close it.
        builder.setCancelable(false)
                .setView(container)
                .setPositiveButton(activity.getString(R.string.str_okay),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // delete current saved credentials and move to main activity
                                performLogout();
                            }
                        });

        AlertDialog tempDialog = builder.create();

        final AlertDialog dialog = tempDialog;

        // The button exists only once the dialog is shown, so its colour is set in the show
        // listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setTextColor(Display.getColor(contextRef.get(), R.color.colorMain));
            }
        });

        dialog.show();
    }

    /**
     * Signs out of the social provider, clears stored prefs and in-memory state, then opens the
     * main login screen when the context is an Activity.
     */
    public final void performLogout() {
        // delete current credentials saved within app
        if (AccountManager.getInstance().getLoginMethod() != null &&
                !AccountManager.getInstance().getLoginMethod().equals(AccountManager.LoginMethod.Google)) {
            // if logged in with a non-Google account, sign out of Facebook
            SocialManager socialManager = new SocialManager(contextRef.get());
            socialManager.signOutFacebook();
        } else {
            // Google or unknown login method
            new SocialManager(contextRef.get(), true);
        }

        Prefs temp = new Prefs(contextRef.get());
        temp.clearUserAccount();
        temp.clearClientConfig();
        temp.clearCurrencyConfig();
        temp.clearLocaleConfig();
        temp.clearUserPrefs();
        temp.clearHandledReferrer();
        temp.updateFirstAction(false);

        ClientConfigurationManager.getInstance().purge();

        AccountManager.voidInstance();
        LMTCore.updateHeaderMapOnLogOut();

        // logic will only be reached if console app responds with a session invalid error code
        // log out user and move to main login activity if context is valid
        if (contextRef.get() instanceof Activity) {
            // logout user
            PresenterFactory.presentMainLogin(contextRef.get(), MainLoginActivityParams.getDefault(contextRef.get()));
            // finish activity if required
            if (finishActivity) {
                ((Activity) contextRef.get()).finish();
            }
        }
    }
}
