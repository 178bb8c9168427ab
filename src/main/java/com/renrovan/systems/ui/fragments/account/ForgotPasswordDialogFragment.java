/*
 * Email dialog that starts a password reset request and shows the outcome under the input field.
 * It creates its own bus in onCreate, registers on it in onCreateView, unregisters in onDestroy,
 * and passes it to ForgotPasswordStream, whose result comes back to onLocalEventBusResponse.
 * submitInProgress and the disabled button keep a second request from starting until that result
 * arrives.
 */
package com.renrovan.systems.ui.fragments.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.ForgotPasswordStream;
import com.garvidor.lmtcore.utils.InputValidator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.LoaderView;

public class ForgotPasswordDialogFragment extends DialogFragment implements View.OnClickListener {

    public TextInputLayout emailInputLayout;
    public Button submitButton;

    public Bus eventBus;
    public LoaderView loader;

    /**
     * True from a valid submit until a response arrives; onClick ignores the submit button while
     * it is set.
     */
    public boolean submitInProgress = false;

    public ForgotPasswordDialogFragment() {
        // Required empty public constructor
    }


    public static ForgotPasswordDialogFragment newInstance() {
        return new ForgotPasswordDialogFragment();
    }


    public void handleSubmitClick() {
        // Clears the previous error or success message before validating the new input.
        if (emailInputLayout != null) emailInputLayout.setError(null);
        InputValidator inputValidator = new InputValidator();
        // Trimming lets an address with leading or trailing spaces pass validation.
        String email = emailInputLayout.getEditText().getText().toString().trim();
        // A valid address disables the button, shows the loader and starts the stream with the
        // same trimmed text read again from the field.
        if (inputValidator.isValidEmail(email)) {
            submitButton.setEnabled(false);
            loader.show(false);
            submitInProgress = true;
            new ForgotPasswordStream().
                    withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), emailInputLayout.getEditText().getText().toString().trim())
                    .andEventBus(eventBus).run();
        } else {
            // An invalid address shows the validation error and re-enables the button, and no
            // request is sent.
            emailInputLayout.setError(getResources().getString(R.string.error_validation_email));
            submitButton.setEnabled(true);
            submitInProgress = false;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.equals(submitButton) && !submitInProgress) {
            handleSubmitClick();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ThreadEnforcer.ANY accepts posts from any thread. The bus is created here so it exists
        // before onCreateView registers on it.
        eventBus = new Bus(ThreadEnforcer.ANY);
        setStyle(STYLE_NO_TITLE, 0);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        submitButton = (Button) rootView.findViewById(R.id.reset_submit);
        emailInputLayout = (TextInputLayout) rootView.findViewById(R.id.email_input_view);
        loader = (LoaderView) rootView.findViewById(R.id.loader);

        submitButton.setOnClickListener(this);
        eventBus.register(this);

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no later result reaches this fragment.
        eventBus.unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onLocalEventBusResponse(final EventBusPostModel event) {
        // The button, loader and in-progress flag are reset for every status, so another attempt
        // is possible afterwards.
        submitInProgress = false;
        submitButton.setEnabled(true);
        loader.hide();
        if (event.getStatus() == Defines.SUCCESS) {
            // The success text is shown in the input layout's error slot.
            emailInputLayout.setError(getContext().getString(R.string.success_reset_password));
        } else if (event.getStatus() == Defines.FAILURE) {
            // A failure result is cast to LMTRestError; any status other than success or failure
            // only resets the state.
            emailInputLayout.setError(((LMTRestError)event.getResult()).getSingleLocalizedMessage());
        }
    }


    /**
     * Every instance uses the class simple name as its tag.
     */
    public static String getFragmentTag() {
        return ForgotPasswordDialogFragment.class.getSimpleName();
    }

}
