/*
 * Runs the password reset that a deep link opens. onCreate accepts only a deep link carrying a
 * non-empty hash, and copies that hash into resetModel and a routine wired to resetCallbacks;
 * otherwise it shows an error dialog or finishes. A tap on the button validates the trimmed
 * password, stores it in the same model and calls requestPasswordReset, which swaps the button for
 * the loader and sets mPendingRequest. On success the callbacks show a toast and move to the main
 * login, and on error they clear the flag and show the error so the user can retry.
 */
package com.renrovan.systems.ui.activities.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvidor.lmtcore.model.account.ResetPasswordModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.account.ResetPasswordRoutine;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

/**
 * Activity class which presents the reset password screen
 */
public class ResetPasswordActivity
    extends BaseActivity
    implements View.OnClickListener
{
    /**
     * Holds the hash from the deep link and later the new password; the same instance is given to
     * the routine's constructor and passed again through setData before each run.
     */
    public ResetPasswordModel resetModel;
    public TextInputLayout passwordInputLayout;
    public Button setPasswordButton;
    public ResetPasswordRoutine resetRoutine;
    public LoaderView loader;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_reset_password;
    }

    /**
     * If a request is already pending or the device is offline, no routine runs and the button
     * stays.
     */
    public final void requestPasswordReset()
    {
        // mPendingRequest blocks a second submission while a request is in flight.
        if (!mPendingRequest && new Connectivity().isOnline(this, true))
        {
            setPasswordButton.setVisibility(View.GONE);
            loader.show(false);
            // The flag is set before run so that a repeat tap during the call does nothing.
            mPendingRequest = true;
            resetRoutine.setData(resetModel);
            resetRoutine.run();
        }
    }

    @Override
    public void initViewModel()
    {
        passwordInputLayout = (TextInputLayout) findViewById(R.id.password_input_view);

        setPasswordButton = (Button) findViewById(R.id.setPassword);
        setPasswordButton.setOnClickListener(this);

        loader = (LoaderView) findViewById(R.id.loader);

        setTogglePasswordVisibility();
    }

    @Override
    public void onClick(View view)
    {
        if (view.equals(setPasswordButton))
        {
            // Clears the previous error first so that a now-valid password does not keep showing
            // the old message.
            passwordInputLayout.setError(null);

            if (new InputValidator().isValidPassword(passwordInputLayout.getEditText().getText().toString().trim()))
            {
                // The same trimmed text that passed validation is stored, so surrounding spaces
                // are never sent.
                resetModel.setNewPassword(passwordInputLayout.getEditText().getText().toString().trim());
                requestPasswordReset();
            }
            else
            {
                passwordInputLayout.setError(getResources().getString(R.string.error_reset_password));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (isDeepLink())
        {
            // The cast expects DeepLinkFactory to return a ResetPasswordModel for this intent.
            ResetPasswordModel model = (ResetPasswordModel) DeepLinkFactory.deepLink(this.getIntent());

            if (!Objects.stringIsNullOrEmpty(model.getHash()))
            {
                // A fresh model gets only the hash, so no other field from the link reaches the
                // routine.
                resetModel = new ResetPasswordModel();
                resetModel.setHash(model.getHash());
                resetRoutine = new ResetPasswordRoutine(getRoutineManager(), resetCallbacks, resetModel);
            }
            else
            {
                showAlertDialog(getString(R.string.error_unknown), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        handleFinish();
                    }
                });
            }
        }
        else
        {
            // Not opened from a deep link, so there is no hash to reset with and the screen closes
            // at once.
            handleFinish();
        }
    }

    public void setTogglePasswordVisibility()
    {
        if (passwordInputLayout != null && passwordInputLayout.getEditText() != null)
        {
            passwordInputLayout.getEditText().setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {

                    // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                    // right-hand eye icon.
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Counts a touch as hitting the icon when it lands inside the icon's width
                        // from the right edge: with a 600 px field and a 48 px icon, any x of 552
                        // or more matches.
                        if (event.getX() >= (passwordInputLayout.getEditText().getWidth() - passwordInputLayout.getEditText().getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                        {
                            // Toggles between the visible and the hidden password types. Any type other than the
                            // visible one is switched to it, and the icon is swapped to match.
                            if (passwordInputLayout.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))
                            {
                                passwordInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // make password invisible
                                passwordInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, new Display().getDrawable(getBaseContext(), R.drawable.ic_eye_on), null);
                            }
                            else
                            {
                                passwordInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // make password visible
                                passwordInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, new Display().getDrawable(getBaseContext(), R.drawable.ic_eye_off), null);
                            }

                            // Consumes the touch on the icon, so the EditText does not handle it
                            // as a normal tap.
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Callbacks of the reset password routine
     */
    public IRoutineCallbacks<String> resetCallbacks = new IRoutineCallbacks<String>()
    {
        @Override
        public void onDeliveredResult(int resultCode, String result)
        {
            // Restores the button and hides the loader before the toast and navigation.
            setPasswordButton.setVisibility(View.VISIBLE);
            loader.hide();
            showMessageAndExit(result);
        }

        @Override
        public void onDeliveredError(Object result)
        {
            trackError(result, "reset_password");

            setPasswordButton.setVisibility(View.VISIBLE);
            loader.hide();
            // Clearing the flag on error lets the next tap start a new request.
            mPendingRequest = false;
            // The cast expects the routine to deliver errors as LMTRestError.
            showAlertDialog(((LMTRestError) result).getSingleLocalizedMessage());
        }
    };

    /**
     * Display the result of password reset and go to main login
     * @param message result
     */
    public final void showMessageAndExit(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        PresenterFactory.presentMainLogin(this, MainLoginActivityParams.getDefault(this));
        // Finishing after the login screen opens keeps this screen out of the back stack.
        finish();
    }

}
