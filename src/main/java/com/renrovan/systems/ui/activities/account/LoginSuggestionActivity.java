/*
 * Shows a combined sign-in and sign-up screen and returns the outcome to the activity that started
 * it. An intent extra picks which modes are allowed. Email submission builds a login model from
 * the validated fields, while the Facebook and Google buttons hand off to the social manager,
 * whose onThirdPartyLogin callback builds a model from the returned token. Every request goes
 * through startLoginRequest, which runs a login stream on this activity's bus; onEventBusResponse
 * receives the result, updates the account state, records analytics and finishes with a result
 * code. The pending-request and socialLoginPending flags gate the buttons so only one request runs
 * at a time.
 */
package com.renrovan.systems.ui.activities.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.facebook.login.widget.LoginButton;
import com.google.gson.internal.LinkedTreeMap;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.rest.LoginStreamResponseModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.LoginStream;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.SocialManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.account.ConfirmationDialogFragment;
import com.renrovan.systems.ui.fragments.account.ForgotPasswordDialogFragment;
import com.renrovan.systems.ui.views.glide.TransformationBestFactorStretch;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

/**
 * Activity that shows login / sign up views. Returns result to calling activity
 */
public class LoginSuggestionActivity extends BaseActivity implements SocialManager.IThirdPartyLogin {
    /**
     * Permission values are compared with equals against the intent extra, so callers must pass
     * exactly one of these three strings; any other value matches no branch in initViewModel, and
     * no mode setup runs.
     */
    public static final String LOGIN_ACTIVITY_PERMISSION_ALL        = "PERMISSION_ALL";        // Login & Sign Up allowed
    public static final String LOGIN_ACTIVITY_PERMISSION_LOGIN_ONLY = "PERMISSION_LOGIN_ONLY"; // Only Login allowed
    public static final String LOGIN_ACTIVITY_PERMISSION_SIGN_UP_ONLY = "PERMISSION_SIGN_UP_ONLY"; // Only Sign Up allowed
    /**
     * The key is read in onPreCreate and written back into the result intent by
     * finishActivityWithResult, so the caller can tell which mode produced the result.
     */
    public static final  String KEY_LOGIN_ACTIVITY_PERMISSION        = "LOGIN_ACTIVITY_PERMISSION"; // Permissions can be default all or specified type

    /**
     * Result request code for calling activity
     */
    public static final int RESULT_REQUEST_CODE = 87;

    /*----------------------------------------------------------------------------------------------
    *                                               Views
    *---------------------------------------------------------------------------------------------*/

    public Button              signButton;
    public AppCompatTextView   actionText;
    public AppCompatTextView   questionText;
    public AppCompatTextView   forgotPasswordText;
    public AppCompatTextView   haveAnAccountText;
    /**
     * Holds the mode prompt and the toggle link. Hiding it is how the single-mode permissions stop
     * the user from switching modes.
     */
    public LinearLayout        questionLayout;
    /**
     * Wraps the first and last name inputs, which are shown only in sign-up mode.
     */
    public LinearLayout        nameInputLayout;
    public LoginButton         facebookButton;

    public TextInputLayout usernameLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout phoneLayout;

    /*----------------------------------------------------------------------------------------------
    *                                       Utils, Managers, Models
    *---------------------------------------------------------------------------------------------*/

    public Connectivity   connectivity     = null;     // Used to check if device has connectivity
    public SocialManager  socialManager    = null;     // Used to perform social operations (Facebook, Google)
    public InputValidator inputValidator   = new InputValidator(); // Used to validate user input fields
    /**
     * Rebuilt for each email submission and each social callback that sends a request.
     * showLoginErrorDialog also changes it in place before a retry, so a retry resends the last
     * model with the added values.
     */
    public LMTLoginModel  loginModel       = null;     // Model sent to the servers to compose login / sign up stream
    /**
     * ThreadEnforcer.ANY lets events be posted from any thread, and Otto then delivers them on the
     * posting thread. Registration happens in onPreCreate and ends in onDestroy.
     */
    public Bus            bus              = new Bus(ThreadEnforcer.ANY); // Used to capture events send by third party stakeholders
    /**
     * Stays at ALL, allowing both modes, when the starting intent has no permission extra.
     */
    public String permissionMode = LOGIN_ACTIVITY_PERMISSION_ALL;

    /*----------------------------------------------------------------------------------------------
    *                                         Flags
    *---------------------------------------------------------------------------------------------*/

    public boolean isSignInMode        = true;  // Indicates if view shows login / sign screen
    /**
     * When true, the next Google connection or third-party callback signs out of both Google and
     * Facebook and then clears the flag.
     */
    public boolean googleSignOutPending= false; // Indicates if a google sign out request is pending
    /**
     * Set by the social buttons. While it is true, the sign button, the forgot-password link and
     * the guest link ignore taps. It is cleared when a login result arrives, when the social
     * activity returns cancelled, and in onThirdPartyLogin when no request is sent.
     */
    public boolean socialLoginPending  = false; // Indicates if a facebook / google login request is pending


    /*----------------------------------------------------------------------------------------------
    *                                     Activity Lifecycle
    *---------------------------------------------------------------------------------------------*/

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        // Only an extra that is actually present overrides the default; a missing bundle or a
        // missing key keeps ALL.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra(KEY_LOGIN_ACTIVITY_PERMISSION)) {
                permissionMode = getIntent().getStringExtra(KEY_LOGIN_ACTIVITY_PERMISSION);
            }
        }
        // The social manager receives this activity, which implements the third-party login
        // interface, so it can report back through onThirdPartyLogin and onGoogleConnected.
        this.socialManager  = new SocialManager(this);
        this.connectivity   = new Connectivity();
        // Without this registration, onEventBusResponse would never receive posts from the login
        // stream or the confirmation dialog. It is matched by unregister in onDestroy.
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops bus events from reaching this activity once it is destroyed.
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        facebookButton = (LoginButton) findViewById(R.id.facebook_button);

        usernameLayout      = (TextInputLayout) findViewById(R.id.username_input_view);
        passwordLayout      = (TextInputLayout) findViewById(R.id.password_input_view);
        firstNameLayout     = (TextInputLayout) findViewById(R.id.first_name_input_view);
        lastNameLayout      = (TextInputLayout) findViewById(R.id.last_name_input_view);
        phoneLayout         = (TextInputLayout) findViewById(R.id.phone_input_view);

        nameInputLayout     = (LinearLayout) findViewById(R.id.name_input_layout);
        questionLayout      = (LinearLayout) findViewById(R.id.question_layout);
        questionText        = (AppCompatTextView) findViewById(R.id.question_text_view);
        actionText          = (AppCompatTextView) findViewById(R.id.action_text_view);
        forgotPasswordText  = (AppCompatTextView) findViewById(R.id.forgot_password_text_view);
        signButton          = (Button) findViewById(R.id.sign_button);
        haveAnAccountText   = (AppCompatTextView) findViewById(R.id.have_an_account_text);

        // On tablets, fits the background image to the view once it has been laid out; phones skip
        // this.
        loadTabletBackground();

        // Set button listeners
        socialManager.initFacebookLoginButton();
        // Attaches the tap handler for the password field's right-hand eye icon.
        // onConfigurationChanged attaches it again.
        setTogglePasswordVisibility();

        findViewById(R.id.facebook_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the Facebook flow starts, so repeated taps are ignored
                // until a result, a cancellation or a null callback clears them.
                if (getConnectivity().isOnline(LoginSuggestionActivity.this, true) && !mPendingRequest) {
                    mPendingRequest     = true;
                    socialLoginPending  = true;

                    if (getFacebookButton() != null) {
                        getSocialManager().performFacebookLogin();
                    }
                }
            }
        });

        findViewById(R.id.google_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same connectivity and pending guard as the Facebook button, and sets
                // the same two flags before the Google flow starts.
                if (getConnectivity().isOnline(LoginSuggestionActivity.this, true) && !mPendingRequest) {
                    socialLoginPending  = true;
                    mPendingRequest     = true;

                    getSocialManager().onGoogleLoginClick();
                }
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the dialog during any email or social request, so it cannot be opened
                // mid-login.
                if (!mPendingRequest && !socialLoginPending) {
                    showForgotPasswordDialog();
                }
            }
        });

        findViewById(R.id.continue_as_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest exit goes through a confirmation dialog that is given this activity's
                // bus. onEventBusResponse finishes with FAILURE when it receives
                // CONFIRMATION_DIALOG_NEGATIVE.
                if (!mPendingRequest && !socialLoginPending) {
                    showConfirmationDialog();
                }
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dialog links, the sign button also requires connectivity.
                // validateAndSubmit checks mPendingRequest again before building a request.
                if (getConnectivity().isOnline(LoginSuggestionActivity.this, true) && !mPendingRequest && !socialLoginPending) {
                    validateAndSubmit();
                }
            }
        });

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling needs no request guard, because it only swaps the visible fields. In
                // single-mode permissions this link cannot be reached, since its questionLayout is
                // hidden.
                toggleMode();
            }
        });


        // ALL starts in sign-in mode with the toggle visible. LOGIN_ONLY shows the have-an-account
        // text and hides the toggle. SIGN_UP_ONLY starts in sign-up mode and hides the toggle.
        if (permissionMode.equals(LOGIN_ACTIVITY_PERMISSION_ALL)) {
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(getString(R.string.str_welcome));
            }
            haveAnAccountText.setVisibility(View.GONE);
            showSignInMode();
        } else if (permissionMode.equals(LOGIN_ACTIVITY_PERMISSION_LOGIN_ONLY)) {
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(getString(R.string.str_great_news));
            }
            haveAnAccountText.setVisibility(View.VISIBLE);
            showSignInMode();
            questionLayout.setVisibility(View.GONE);
        } else if (permissionMode.equals(LOGIN_ACTIVITY_PERMISSION_SIGN_UP_ONLY)) {
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(getString(R.string.str_welcome));
            }
            haveAnAccountText.setVisibility(View.GONE);
            showSignUpMode();
            questionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards start and stop to the social manager, so it follows the activity's visible
        // lifetime.
        socialManager.onStart();
    }

    @Override
    public void onStop() {
        socialManager.onStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-cancelled results are passed on only while a social login is pending, so unrelated
        // activity results never reach the social manager. A cancelled result during a social
        // login clears both flags so the buttons work again. With no social login pending, nothing
        // happens.
        if (resultCode != RESULT_CANCELED && socialLoginPending) {
            socialManager.onActivityResult(requestCode, resultCode, data);
        } else if(socialLoginPending){
            socialLoginPending  = false;
            mPendingRequest     = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggest_login;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redone after a configuration change: the background is refit to the new measured size
        // and the password touch listener is attached again.
        loadTabletBackground();
        setTogglePasswordVisibility();
    }

    /*----------------------------------------------------------------------------------------------
    *                                            EventBus
    *---------------------------------------------------------------------------------------------*/

    @Subscribe
    public void onEventBusResponse(EventBusPostModel eventBusPostModel) {
        // Only SUCCESS and FAILURE statuses are handled. Null events and other statuses are
        // ignored.
        if (eventBusPostModel != null && eventBusPostModel.getStatus() == Defines.SUCCESS) {
            if (eventBusPostModel.getActionName().equals("SIGN_IN_EMAIL") ||
                    eventBusPostModel.getActionName().equals("SIGN_IN_FACEBOOK") ||
                    eventBusPostModel.getActionName().equals("SIGN_IN_GOOGLE") ||
                    eventBusPostModel.getActionName().equals("CREATE_EMAIL_ACCOUNT")) {
                hideLoader();
                mPendingRequest     = false;
                socialLoginPending  = false;

                // Email sign-in and account creation both record the Email login method. Facebook
                // and Google record their own.
                AccountManager.LoginMethod loginMethod = null;
                if(eventBusPostModel.getActionName().equals("SIGN_IN_EMAIL")){
                    loginMethod = AccountManager.LoginMethod.Email;
                } else if(eventBusPostModel.getActionName().equals("SIGN_IN_FACEBOOK")) {
                    loginMethod = AccountManager.LoginMethod.Facebook;
                } else if(eventBusPostModel.getActionName().equals("SIGN_IN_GOOGLE")){
                    loginMethod = AccountManager.LoginMethod.Google;
                } else if(eventBusPostModel.getActionName().equals("CREATE_EMAIL_ACCOUNT")) {
                    loginMethod = AccountManager.LoginMethod.Email;
                }

                if(loginMethod != null){
                    // On success the result is cast to LoginStreamResponseModel. The account
                    // manager is updated first and then the configurations, from the same account
                    // details. Tracking runs afterwards so it reads the new logged-in state.
                    AccountDetailsModel accountDetails = ((LoginStreamResponseModel) eventBusPostModel.getResult()).getAccountDetails();
                    new AccountStateUpdater().updateAccountManagerOnLogIn(LoginSuggestionActivity.this, accountDetails, loginMethod)
                            .updateConfigurations(LoginSuggestionActivity.this, accountDetails.getCurrencies(), accountDetails.getLocales(), accountDetails.getConfigurations());
                    trackSignInSignUp();
                    // Finishes with Defines.SUCCESS as the result code, which the caller receives
                    // in its own onActivityResult.
                    finishActivityWithResult(Defines.SUCCESS);
                }
            } else if (eventBusPostModel.getActionName().equals("CONFIRMATION_DIALOG_POSITIVE")) {
                // Positive option pressed
            }
        } else if (eventBusPostModel != null && eventBusPostModel.getStatus() == Defines.FAILURE) {
            if (eventBusPostModel.getActionName().equals("SIGN_IN_EMAIL") ||
                    eventBusPostModel.getActionName().equals("SIGN_IN_FACEBOOK") ||
                    eventBusPostModel.getActionName().equals("SIGN_IN_GOOGLE") ||
                    eventBusPostModel.getActionName().equals("CREATE_EMAIL_ACCOUNT")) {
                // A failed request also clears both flags and hides the loader, so the user can
                // try again.
                hideLoader();
                mPendingRequest     = false;
                socialLoginPending  = false;

                // Only LMTRestError results get a dialog; any other failure result just closes the
                // loader.
                if(eventBusPostModel.getResult() != null && eventBusPostModel.getResult() instanceof LMTRestError){
                    handleLoginError(eventBusPostModel.getResult());
                }

                // Tracking after a failure still reads AccountManager; when no one is logged in,
                // it records a failed login.
                trackSignInSignUp();
            } else if (eventBusPostModel.getActionName().equals("CONFIRMATION_DIALOG_NEGATIVE")) {
                // The confirmation dialog's negative answer ends the activity with FAILURE,
                // handing control back to the caller without a login.
                finishActivityWithResult(Defines.FAILURE);
            }
        }
    }

    /*----------------------------------------------------------------------------------------------
    *                                     Social Callbacks
    *---------------------------------------------------------------------------------------------*/

    @Override
    public void onGoogleConnected() {
        Logger.d("LMT", "onGoogleConnected");
        // A pending sign-out is carried out once Google connects, and it signs out of Facebook as
        // well. Clearing the flag makes it run once.
        if (googleSignOutPending) {
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();

            googleSignOutPending = false;
        }
    }

    @Override
    public void onThirdPartyLogin(Bundle data) {
        // The same pending sign-out as onGoogleConnected, done before the bundle is examined.
        if (googleSignOutPending) {
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();

            googleSignOutPending = false;
        }

        // A request is sent only when the current account is still a guest, a bundle arrived and a
        // request is pending. Example: a bundle with LOGIN_TYPE FACEBOOK and a token, from a guest
        // with mPendingRequest true, builds a model holding that token and starts the request. The
        // same bundle for an account that is no longer a guest falls to the last branch and signs
        // out of both services.
        if (AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Guest.toString()) && data != null && mPendingRequest) {
            loginModel = new LMTLoginModel();

            // FACEBOOK stores THIRD_PARTY_TOKEN as the Facebook token, and GOOGLE stores the same
            // key as the server auth code. Any other LOGIN_TYPE leaves both unset, but the request
            // still starts.
            if (data.containsKey("LOGIN_TYPE") && data.getString("LOGIN_TYPE").equals("FACEBOOK")) {
                loginModel.setFacebookToken(data.getString("THIRD_PARTY_TOKEN"));
            } else if (data.containsKey("LOGIN_TYPE") && data.getString("LOGIN_TYPE").equals("GOOGLE")) {
                loginModel.setServerAuthCode(data.getString("THIRD_PARTY_TOKEN"));
            }

            startLoginRequest();
        } else if (data == null && mPendingRequest) {
            mPendingRequest     = false;
            socialLoginPending  = false;
            Logger.d("LMT", "onThirdPartyLogin bundle null / pending request");
        } else {
            // Disconnect any social login
            socialLoginPending  = false;
            Logger.d("LMT", "sign out Google");
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();
        }
    }

    /*----------------------------------------------------------------------------------------------
    *                                      Setup UI Views
    *---------------------------------------------------------------------------------------------*/

    public void setTogglePasswordVisibility() {
        // The listener is attached only when the layout and its edit text exist. It consumes only
        // ACTION_UP events that land on the right-hand icon and returns false otherwise, so normal
        // cursor placement keeps working.
        if (passwordLayout != null && passwordLayout.getEditText() != null) {
            passwordLayout.getEditText().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // The right drawable is index 2 and occupies the last icon-width pixels of
                        // the field. Example: in a field 600px wide with a 48px icon, an ACTION_UP
                        // at x 552 or more counts as an icon tap.
                        if (motionEvent.getX() >= (passwordLayout.getEditText().getWidth() - passwordLayout.getEditText().getCompoundDrawables()[2].getBounds().width())) {
                            // Only the exact visible-password text type counts as shown. Any other
                            // type, including the hidden PASSWORD | CLASS_TEXT, switches to
                            // visible. The icon always shows the action the next tap will perform.
                            if (passwordLayout.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                                // hide the password
                                passwordLayout.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                passwordLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, new Display().getDrawable(getBaseContext(), R.drawable.ic_eye_on), null);
                            } else { // show the password
                                passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                passwordLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, new Display().getDrawable(getBaseContext(), R.drawable.ic_eye_off), null);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /*----------------------------------------------------------------------------------------------
    *                                        Validation
    *---------------------------------------------------------------------------------------------*/

    public final void validateAndSubmit() {
        // Sign-in only checks that the password is non-blank and that the username passes
        // isValidUsername. Sign-up runs dedicated validators on every field.
        if (isSignInMode) {
            // Errors are cleared first, so only the fields that fail this attempt show a message.
            this.usernameLayout.setError(null);
            this.passwordLayout.setError(null);

            boolean passwordIsValid = false;
            if (!Objects.stringIsNullOrEmpty(passwordLayout.getEditText().getText().toString().trim())) {
                passwordIsValid = true;
            } else {
                passwordLayout.setError(getString(R.string.error_validation_password));
                this.passwordLayout.requestFocus();
            }

            // The username is checked after the password, so when both fail, the username field
            // keeps focus from the later requestFocus.
            boolean usernameIsValid = false;
            if (inputValidator.isValidUsername(usernameLayout.getEditText().getText().toString().trim())) {
                usernameIsValid = true;
            } else {
                this.usernameLayout.setError(getString(R.string.error_validation_username));
                this.usernameLayout.requestFocus();
            }

            // The pending flag is checked again so that a call from anywhere other than the sign
            // button still cannot start a second request.
            if (!mPendingRequest && usernameIsValid && passwordIsValid) {
                this.loginModel = new LMTLoginModel();
                this.loginModel.setEmail(usernameLayout.getEditText().getText().toString().trim());
                // The password is trimmed before it is stored, so leading and trailing spaces are
                // never part of the submitted password.
                this.loginModel.setPassword(passwordLayout.getEditText().getText().toString().trim());

                startLoginRequest();
            }
        } else {
            this.usernameLayout.setError(null);
            this.passwordLayout.setError(null);
            this.firstNameLayout.setError(null);
            this.lastNameLayout.setError(null);
            this.phoneLayout.setError(null);

            // A blank phone is optional and counts as valid, and the trimmed empty string is what
            // gets sent. A non-blank phone is passed through trimPhoneNumber before validation and
            // sending. An invalid phone shows an error but does not take focus.
            String phoneNumber                  = phoneLayout.getEditText().getText().toString().trim();
            boolean phoneIsValid                = false;
            if (!phoneLayout.getEditText().getText().toString().trim().isEmpty()) {
                phoneNumber = Objects.trimPhoneNumber(phoneLayout.getEditText().getText().toString().trim());
                if (!inputValidator.isValidPhone(phoneNumber, true)) {
                    phoneLayout.setError(getString(R.string.error_validation_phone));
                } else {
                    phoneIsValid = true;
                }
            } else {
                phoneIsValid = true;
            }

            // Fields are checked in the order last name, first name, password, email, and the last
            // failing check's requestFocus wins. Focus therefore lands on the email field if it
            // fails, otherwise on the password, then the first name, then the last name.
            boolean lastNameIsValid = false;
            if (inputValidator.isValidName(lastNameLayout.getEditText().getText().toString().trim())) {
                lastNameIsValid = true;
            } else {
                lastNameLayout.setError(getString(R.string.error_validation_last_name));
                lastNameLayout.requestFocus();
            }

            boolean firstNameIsValid = false;
            if (inputValidator.isValidName(firstNameLayout.getEditText().getText().toString().trim())) {
                firstNameIsValid = true;
            } else {
                firstNameLayout.setError(getString(R.string.error_validation_first_name));
                firstNameLayout.requestFocus();
            }

            boolean passwordIsValid = false;
            if (inputValidator.isValidPassword(passwordLayout.getEditText().getText().toString().trim())) {
                passwordIsValid = true;
            } else {
                passwordLayout.setError(getString(R.string.error_validation_password));
                passwordLayout.requestFocus();
            }

            boolean emailIsValid = false;
            if (inputValidator.isValidEmail(usernameLayout.getEditText().getText().toString().trim())) {
                emailIsValid = true;
            } else {
                usernameLayout.setError(getString(R.string.error_validation_email));
                usernameLayout.requestFocus();
            }

            // All five checks and the pending flag must pass. The new model's personal details are
            // filled in place through getPersonalDetails.
            if (!mPendingRequest && emailIsValid && passwordIsValid && firstNameIsValid && lastNameIsValid && phoneIsValid) {
                this.loginModel = new LMTLoginModel();
                this.loginModel.setEmail(usernameLayout.getEditText().getText().toString().trim());
                this.loginModel.setPassword(passwordLayout.getEditText().getText().toString().trim());
                this.loginModel.getPersonalDetails().setPhone(phoneNumber);
                this.loginModel.getPersonalDetails().setFirstName(firstNameLayout.getEditText().getText().toString().trim());
                this.loginModel.getPersonalDetails().setLastName(lastNameLayout.getEditText().getText().toString().trim());

                startLoginRequest();
            }
        }
    }

    /*----------------------------------------------------------------------------------------------
    *                                       Web Request
    *---------------------------------------------------------------------------------------------*/

    public final void startLoginRequest() {
        // The pending flag is set before the loader and the stream start, so taps that arrive
        // meanwhile are rejected. It is cleared in onEventBusResponse or on the social cancel
        // paths.
        mPendingRequest = true;
        showLoader(true);
        // The stream gets an account web module built from the current domain and headers,
        // together with the current loginModel. It is handed this activity's bus, which
        // onEventBusResponse listens on.
        new LoginStream()
                .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), loginModel)
                .andEventBus(bus)
                .run();
    }

    /*----------------------------------------------------------------------------------------------
    *                                        Background
    *---------------------------------------------------------------------------------------------*/

    public final void loadTabletBackground() {
        if (LMTApplication.isTablet()) {
            final AppCompatImageView backgroundView = (AppCompatImageView) findViewById(R.id.background_image_view);

            if (backgroundView != null) {
                // Measured sizes are zero before layout, so loading waits for the first global
                // layout pass. The listener removes itself at once, so each call loads the image a
                // single time.
                backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // The transformation is built from the view's measured width and height,
                        // so the drawable is fitted to the view's actual size.
                        Glide.with(LoginSuggestionActivity.this)
                                .load(R.drawable.bg_home)
                                .transform(new TransformationBestFactorStretch(LoginSuggestionActivity.this, backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight()))
                                .into(backgroundView);
                    }
                });
            }
        }
    }

    /*----------------------------------------------------------------------------------------------
    *                                        Interface
    *---------------------------------------------------------------------------------------------*/

    public final void showConfirmationDialog() {
        // Any existing dialog with the same tag is removed in the same transaction, so repeated
        // taps never stack two copies. Adding to the back stack lets Back dismiss it by popping
        // the transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConfirmationDialogFragment.getFragmentTag());
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.addToBackStack(ConfirmationDialogFragment.getFragmentTag());

        ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.newInstance();
        // The dialog is given this activity's bus so that its answer reaches onEventBusResponse.
        confirmationDialogFragment.setData(bus, getString(R.string.str_are_you_sure), getString(R.string.str_continue_as_guest_content),
                getString(R.string.str_sign_in), getString(R.string.str_continue_as_guest));
        confirmationDialogFragment.show(fragmentTransaction, ConfirmationDialogFragment.getFragmentTag());
    }

    public final void showForgotPasswordDialog() {
        // Uses the same remove-then-show pattern as the confirmation dialog. This dialog is given
        // no bus by this activity.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ForgotPasswordDialogFragment.getFragmentTag());
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.addToBackStack(ForgotPasswordDialogFragment.getFragmentTag());

        ForgotPasswordDialogFragment forgotPasswordDialogFragment = ForgotPasswordDialogFragment.newInstance();
        forgotPasswordDialogFragment.show(fragmentTransaction, ForgotPasswordDialogFragment.getFragmentTag());
    }

    public final void showSignInMode() {
        // Sign-in hides the name and phone inputs and shows forgot password. The toggle link then
        // offers sign-up.
        isSignInMode = true;
        signButton.setText(getString(R.string.str_sign_in));
        forgotPasswordText.setVisibility(View.VISIBLE);
        nameInputLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);

        // Hiding the toggle here keeps login-only mode locked even if this method is called again
        // later.
        if (permissionMode.equals(LOGIN_ACTIVITY_PERMISSION_LOGIN_ONLY)) {
            questionLayout.setVisibility(View.GONE);
        }

        questionText.setText(getString(R.string.input_string_dont_have_an_account));
        actionText.setText(getString(R.string.str_sign_up));
    }

    public final void showSignUpMode() {
        // Sign-up shows the name and phone inputs and hides forgot password, so validateAndSubmit
        // then takes its sign-up branch.
        isSignInMode = false;
        signButton.setText(getString(R.string.str_sign_up));
        forgotPasswordText.setVisibility(View.GONE);
        nameInputLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);

        if (permissionMode.equals(LOGIN_ACTIVITY_PERMISSION_SIGN_UP_ONLY)) {
            questionLayout.setVisibility(View.GONE);
        }

        questionText.setText(getString(R.string.input_string_already_have_an_account));
        actionText.setText(getString(R.string.str_sign_in));
    }

    /**
     * Flips to the other mode based on isSignInMode. The next submit validates according to the
     * new mode.
     */
    public final void toggleMode() {
        if (this.isSignInMode) {
            showSignUpMode();
        } else {
            showSignInMode();
        }
    }

    /*----------------------------------------------------------------------------------------------
    *                                      Analytics
    *---------------------------------------------------------------------------------------------*/

    public final void trackSignInSignUp() {
        // Called after both successful and failed requests. It classifies the outcome purely from
        // the AccountManager state at that moment.
        AccountManager accountManager = AccountManager.getInstance();

        // The user type id is sent to reporting before the branch, on success and on failure
        // alike.
        ReportingManager.getInstance().updateWith("user_type_id", String.valueOf(accountManager.getAccountDetails().getUserTypeId()));

        // Logged in with a new account counts as a sign-up, logged in with an existing account
        // counts as a login, and anything else is a failed login with no account details and an
        // empty method.
        if (accountManager.isLoggedIn() && accountManager.getAccountDetails().isNewAccount()) {
            DataTracker.signUp(getString(R.string.track_event_SignUp), getString(R.string.screen_sign_in), accountManager.getAccountDetails(), accountManager.getLoginMethod().toString(), true, false);
            DataTracker.trackLeanplumAttributes();
        } else if (accountManager.isLoggedIn() && !accountManager.getAccountDetails().isNewAccount()) {
            DataTracker.login(getString(R.string.track_event_LogIn), getString(R.string.screen_sign_in), accountManager.getAccountDetails(), accountManager.getLoginMethod().toString(), true);
            DataTracker.trackLeanplumAttributes();
        } else {
            // TODO: manage fail state
            DataTracker.login(getString(R.string.track_event_LogIn), getString(R.string.screen_sign_in), null, "", false);
        }
    }

    /*----------------------------------------------------------------------------------------------
    *                                   Getters & Setters
    *---------------------------------------------------------------------------------------------*/

    private Connectivity getConnectivity() {
        return this.connectivity;
    }

    private LoginButton getFacebookButton() {
        return this.facebookButton;
    }

    private SocialManager getSocialManager() {
        return this.socialManager;
    }


    /**
     * The result code is the Defines status passed in. The intent carries back the permission mode
     * this activity ran with, and finish closes the screen right away.
     */
    public final void finishActivityWithResult(int result) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_LOGIN_ACTIVITY_PERMISSION, permissionMode);
        setResult(result,returnIntent);
        finish();
    }

    /**
     * Checks whether the given permission mode is one of the supported modes
     */
    public static boolean isValidModePermission(String permission) {
        // Null or empty input returns false before any comparison. Any other string must match one
        // of the three constants exactly, including case.
        if (Objects.stringIsNullOrEmpty(permission)) {
            return false;
        }
        return permission.equals(LOGIN_ACTIVITY_PERMISSION_ALL)
                || permission.equals(LOGIN_ACTIVITY_PERMISSION_LOGIN_ONLY)
                || permission.equals(LOGIN_ACTIVITY_PERMISSION_SIGN_UP_ONLY);
    }

    /*----------------------------------------------------------------------------------------------
    *                                       Error Handling
    *---------------------------------------------------------------------------------------------*/

    public final void handleLoginError(Object restError) {
        // Results that are not an LMTRestError are ignored. The first action result's code decides
        // the path: the Facebook and Google already-have-email-account codes open
        // showLoginErrorDialog, and anything else shows the error's single localized message.
        if(restError instanceof LMTRestError){
            LMTRestError lmtRestError = (LMTRestError) restError;

            if(Objects.listNotNullOrEmpty(lmtRestError.getActionResult())
                    && (lmtRestError.getActionResult().get(0).getCode() == RestErrors.FACEBOOK_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT.getErrorCode()
                    || lmtRestError.getActionResult().get(0).getCode() == RestErrors.GOOGLE_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT.getErrorCode())){
                showLoginErrorDialog(lmtRestError);
            } else {
                showAlertDialog(lmtRestError.getSingleLocalizedMessage());
            }
        }
    }

    public final void showLoginErrorDialog(LMTRestError lmtRestError){
        // If the first action result's data is a Gson LinkedTreeMap, its non-empty email and
        // googleToken entries are copied onto the current loginModel. The model still holds the
        // social token from onThirdPartyLogin, so a retry sends both.
        if(Objects.listNotNullOrEmpty(lmtRestError.getActionResult())
                && lmtRestError.getActionResult().get(0).getResultMessage().getData() != null
                && lmtRestError.getActionResult().get(0).getResultMessage().getData() instanceof LinkedTreeMap){
            LinkedTreeMap map = (LinkedTreeMap) lmtRestError.getActionResult().get(0).getResultMessage().getData();

            if(map.containsKey("email") && !Objects.stringIsNullOrEmpty((String) map.get("email"))){
                loginModel.setEmail((String) map.get("email"));
            }

            if(map.containsKey("googleToken") && !Objects.stringIsNullOrEmpty((String) map.get("googleToken"))){
                loginModel.setGoogleToken((String) map.get("googleToken"));
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setView(R.layout.view_login_error_dialog);
        alertDialog.setPositiveButton(getResources().getString(R.string.str_log_in),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retries with the same loginModel, now including any values copied from
                        // the error, and sets the pending flag again.
                        startLoginRequest();
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(getSocialManager() != null){
                            // Cancel signs out of both social services, so no social session stays
                            // open after the user declines.
                            getSocialManager().signOutFacebook();
                            getSocialManager().signOutGoogle();
                        }

                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = alertDialog.create();
        // Button colors are set in the show listener because AlertDialog creates its buttons only
        // when it is shown; calling getButton before show returns null.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Display.getColor(getBaseContext(), R.color.colorMain));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Display.getColor(getBaseContext(), R.color.colorMain));
            }
        });

        dialog.show();
    }
}
