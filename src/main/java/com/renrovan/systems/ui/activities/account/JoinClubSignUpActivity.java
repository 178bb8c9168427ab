/*
 * Drives a club sign-up screen where a guest can create an email account, sign in with email or
 * username, or sign in through Facebook or Google. Email paths start in submitForm and social
 * paths arrive through onThirdPartyLogin from SocialManager. Both build an LMTLoginModel and meet
 * in performLogin, which runs the one shared LoginRoutine. The routine's callbacks store the
 * account, push currencies, locales and client configuration into ClientConfigurationManager, save
 * prefs and tracking events, then route to a club upgrade offer or home. The shared flags
 * mPendingRequest and awaitingThirdParty block duplicate taps and are cleared on both success and
 * error.
 */
package com.renrovan.systems.ui.activities.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.account.LoginRoutine;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.SocialManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;

import java.util.List;

/**
 * Listens to clicks on its own views and to social sign-in results from SocialManager;
 * initViewModel must have run before any click so the view fields and loginRoutine exist.
 */
public class JoinClubSignUpActivity extends BaseActivity implements SocialManager.IThirdPartyLogin, View.OnClickListener {
    /**
     * Used only for email sign-up and sign-in; social logins show the inherited mLoader instead
     * (see showLocalLoader).
     */
    public LoaderView localLoader;
    public AppCompatTextView actionTextView;
    public AppCompatTextView questionTextView;
    public Button signButton;
    public CardView facebookButtonOverlay;
    @Nullable
    public LoginButton facebookButton;
    public CardView googleButton;


    public SocialManager socialManager;
    public Connectivity connectivity;

    /**
     * One routine instance serves every attempt; its model and type are replaced through setData
     * before each run.
     */
    public LoginRoutine loginRoutine;
    public InputValidator validator = new InputValidator();
    /**
     * SIGN_UP_LMT is email sign-up, SIGN_IN_LMT is email/username sign-in, SIGN_IN_GOOGLE is Google
     * and SIGN_IN_FACEBOOK is Facebook. SIGN_UP_LMT and SIGN_IN_LMT both count as the Email login
     * method.
     */
    public int loginType = LoginRoutine.SIGN_UP_LMT;
    /**
     * True while the first name, last name and phone fields are shown and validated;
     * toggleSignUpMode flips it together with loginType.
     */
    public boolean signUpMode = true;
    /**
     * Read from the launching intent's "promocode" extra and forwarded unchanged to the club
     * upgrade screen; stays null when the extra is absent.
     */
    public String promoCode;
    public String offerCode;
    @Nullable
    public MembershipProgramModel membershipProgram;
    /**
     * True from a Facebook or Google tap until that flow ends; onActivityResult forwards results
     * to SocialManager only while it is set.
     */
    public boolean awaitingThirdParty = false;
    /**
     * When true, the next onThirdPartyLogin or onGoogleConnected signs out of both providers and
     * clears it.
     */
    public boolean signOutPending = false;
    /**
     * Rebuilt for every attempt; prefillEmail and showLoginErrorDialog work on the model of the
     * last failed attempt.
     */
    public LMTLoginModel loginModel;
    /**
     * Result pair: first is the account details, second is the membership programs the user may be
     * offered.
     */
    public IRoutineCallbacks<Pair<AccountDetailsModel, List<MembershipProgramModel>>> loginCallbacks = new IRoutineCallbacks<Pair<AccountDetailsModel, List<MembershipProgramModel>>>() {
        @Override
        public void onDeliveredResult(int id, final Pair<AccountDetailsModel, List<MembershipProgramModel>> data) {
            // performLogin hides the sign button for email logins, so it is restored before
            // anything else.
            if ((findViewById(R.id.sign_button)) != null) {
                findViewById(R.id.sign_button).setVisibility(View.VISIBLE);
            }

            awaitingThirdParty = false;
            mPendingRequest = false;
            //cache the account details
            storeAccountDetails(data.first);

            // Must run before saveAccountPrefs, which persists getLoginMethod().
            AccountManager.getInstance().setLoginMethod((loginType == LoginRoutine.SIGN_IN_FACEBOOK) ? AccountManager.LoginMethod.Facebook
                    : (loginType == LoginRoutine.SIGN_IN_GOOGLE) ? AccountManager.LoginMethod.Google
                    : AccountManager.LoginMethod.Email);
            ClientConfigurationManager manager = ClientConfigurationManager.getInstance();
            // Each part is replaced only when the response carries it, so a missing field keeps
            // the manager's previous value.
            if (data.first != null && data.first.getCurrencies() != null) {
                manager.setCurrencies(data.first.getCurrencies());
            }
            if (data.first != null && data.first.getLocales() != null) {
                manager.setLocales(data.first.getLocales());
            }
            // Client configuration is written to Prefs only when the list is non-empty, so an
            // empty response keeps the stored config.
            if (data.first != null && Objects.listNotNullOrEmpty(data.first.getConfigurations())) {
                manager.setClientConfigurations(data.first.getConfigurations());
                Prefs prefs = new Prefs(JoinClubSignUpActivity.this);
                prefs.updateClientConfig(manager.getJson());
            }
            //configure SSL pinning setting for LMTCore
            LMTCore.updateSSLPinning(Boolean.valueOf(manager.getConfigMap().get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));
            // Reads the token and user type from AccountManager, so it depends on
            // storeAccountDetails having run first.
            updateHeaderMap();
            saveAccountPrefs(data.first);
            //compose and post login event
            if (data.first.isNewAccount()) {
                // New accounts report a sign-up event and existing accounts a login event, both
                // labelled with the same Facebook, Google or Email mapping of loginType used
                // above.
                DataTracker.signUp(getString(R.string.track_event_SignUp), getString(R.string.screen_sign_in_options),
                        data.first, (loginType == LoginRoutine.SIGN_IN_FACEBOOK) ? "Facebook"
                                : (loginType == LoginRoutine.SIGN_IN_GOOGLE) ? "Google"
                                : "Email", true, false);
            } else {
                DataTracker.login(getString(R.string.track_event_LogIn), getString(R.string.screen_sign_in_options),
                        data.first, (loginType == LoginRoutine.SIGN_IN_FACEBOOK) ? "Facebook"
                                : (loginType == LoginRoutine.SIGN_IN_GOOGLE) ? "Google"
                                : "Email", true);
            }
            DataTracker.trackLeanplumAttributes();
            // Either opens the club upgrade or goes home, and finishes this screen in both cases.
            routeAfterLogin(data);
        }

        @Override
        public void onDeliveredError(Object error) {
            trackError(error, getString(R.string.screen_sign_in_options));
            if ((findViewById(R.id.sign_button)) != null) {
                findViewById(R.id.sign_button).setVisibility(View.VISIBLE);
            }
            com.garvidor.lmtcore.utils.Logger.d("LMTLogger", "LoginRoutine error " + error);
            awaitingThirdParty = false;
            mPendingRequest = false;
            // Clears both loaders after the flags are reset.
            hideAllLoaders();
            // Failed attempts are tracked as logins with no account and an empty method label,
            // whatever loginType was.
            DataTracker.login(getString(R.string.track_event_LogIn),
                    getString(R.string.screen_sign_in_options), null, "", false);
            //separate social network accounts from first login issue
            handleLoginError(error);
        }
    };
    public TextInputLayout usernameInput;
    public TextInputLayout passwordInput;
    /**
     * First name, last name and phone are visible and validated only in sign-up mode.
     */
    public TextInputLayout firstNameInput;
    public TextInputLayout lastNameInput;
    public TextInputLayout phoneInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_club_sign_up;
    }

    /**
     * Creates socialManager and connectivity, which onStart, onStop and onClick use; promo and
     * offer codes are taken from the intent only when present.
     */
    @Override
    public void onPreCreate() {
        super.onPreCreate();
        socialManager = new SocialManager(this);
        connectivity = new Connectivity();

        if (getIntent() != null && getIntent().hasExtra("promocode")) {
            promoCode = getIntent().getStringExtra("promocode");
        }

        if (getIntent() != null && getIntent().hasExtra("offercode")) {
            offerCode = getIntent().getStringExtra("offercode");
        }
    }

    /**
     * Binds the views and routes the four clickable views to onClick; the casts rely on the layout
     * holding these ids.
     */
    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_club_start_saving_title));
        }

        facebookButtonOverlay = (CardView) findViewById(R.id.facebook_button_overlay);
        facebookButton = (LoginButton) findViewById(R.id.facebook_button);
        googleButton = (CardView) findViewById(R.id.google_button);
        signButton = (Button) findViewById(R.id.sign_button);
        actionTextView = (AppCompatTextView) findViewById(R.id.action_text_view);
        questionTextView = (AppCompatTextView) findViewById(R.id.question_text_view);

        usernameInput = (TextInputLayout) findViewById(R.id.username_input_view);
        passwordInput = (TextInputLayout) findViewById(R.id.password_input_view);
        firstNameInput = (TextInputLayout) findViewById(R.id.first_name_input_view);
        lastNameInput = (TextInputLayout) findViewById(R.id.last_name_input_view);
        phoneInput = (TextInputLayout) findViewById(R.id.phone_input_view);

        localLoader = (LoaderView) findViewById(R.id.loader_sign_in);

        facebookButtonOverlay.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        actionTextView.setOnClickListener(this);
        signButton.setOnClickListener(this);

        // loginModel is still null and loginType SIGN_UP_LMT at this point; performLogin passes the
        // real model and type through setData before every run.
        loginRoutine = new LoginRoutine(getRoutineManager(), loginCallbacks, loginModel, loginType);

        // Prepares the Facebook button that performFacebookLogin drives; the visible Facebook
        // control is the overlay card.
        socialManager.initFacebookLoginButton();

    }

    /**
     * While a social flow is awaited, a non-cancelled result is handed to SocialManager; a
     * cancelled one clears both flags so the buttons respond again. Results arriving when no
     * social flow is awaited only reach the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED && awaitingThirdParty) {
            socialManager.onActivityResult(requestCode, resultCode, data);
        } else if (awaitingThirdParty) {
            awaitingThirdParty = false;
            mPendingRequest = false;
        }
    }

    /**
     * Switching between sign-up and sign-in works even during a request, while the social and sign
     * buttons are ignored while mPendingRequest is set. The social buttons also need connectivity,
     * and they set both flags before starting the provider flow so that a second tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(actionTextView)) {
            toggleSignUpMode();
        } else if (v.equals(facebookButtonOverlay) && connectivity.isOnline(this, true) && !mPendingRequest) {
            mPendingRequest = true;
            awaitingThirdParty = true;
            if (facebookButton != null) {
                socialManager.performFacebookLogin();
            }

        } else if (v.equals(googleButton) && connectivity.isOnline(this, true) && !mPendingRequest) {
            awaitingThirdParty = true;
            mPendingRequest = true;
            socialManager.onGoogleLoginClick();
        } else if (v.equals(signButton) && mPendingRequest == false) {
            submitForm();
        }
    }

    @Override
    public void onThirdPartyLogin(Bundle data) {
        if (signOutPending) {
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();
            signOutPending = false;
        }
        if (AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Guest.toString()) && data != null && mPendingRequest) {
            this.loginModel = new LMTLoginModel();

            // Facebook delivers its token as a Facebook token (SIGN_IN_FACEBOOK), and Google
            // delivers a server auth code (SIGN_IN_GOOGLE). If LOGIN_TYPE matches neither,
            // loginType keeps its previous value.
            if (data.containsKey("LOGIN_TYPE") && data.getString("LOGIN_TYPE").equals("FACEBOOK")) {
                loginModel.setFacebookToken(data.getString("THIRD_PARTY_TOKEN"));
                loginType = LoginRoutine.SIGN_IN_FACEBOOK;
            } else if (data.containsKey("LOGIN_TYPE") && data.getString("LOGIN_TYPE").equals("GOOGLE")) {
                loginModel.setServerAuthCode(data.getString("THIRD_PARTY_TOKEN"));
                loginType = LoginRoutine.SIGN_IN_GOOGLE;
            }

            loginRoutine.setData(loginModel, loginType);

            // Passing true keeps the sign button visible and uses the inherited mLoader.
            performLogin(true);
        } else if (data == null && mPendingRequest) {
            mPendingRequest = false;
            awaitingThirdParty = false;
            Logger.d("LMT", "onThirdPartyLogin bundle null / pending request");
        } else {
            awaitingThirdParty = false;
            Logger.d("LMT", "sign out Google");
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();
        }
    }

    @Override
    public void onGoogleConnected() {
        Logger.d("LMT", "onGoogleConnected");

        if (signOutPending) {
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();
            signOutPending = false;
        }
    }

    /**
     * Both branches wait 200 ms and show the loader only if the request is still pending, so a
     * response that arrives sooner clears mPendingRequest and no loader appears. true shows
     * mLoader with show(true); false, when localLoader exists, makes localLoader visible and calls
     * show(false).
     */
    public void showLocalLoader(final boolean show) {
        if (localLoader == null || show) {
            if (mLoader == null || !show) {
                return;
            }
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPendingRequest) {
                        mLoader.setVisibility(View.VISIBLE);
                        mLoader.show(show);
                    }
                }
            }, 200);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPendingRequest) {
                        localLoader.setVisibility(View.VISIBLE);
                        localLoader.show(show);
                    }
                }
            }, 200);
        }
    }

    /**
     * Does nothing unless both loaders exist. The 300 ms delay is longer than showLocalLoader's
     * 200 ms, so a hide posted after a show always runs after it.
     */
    public void hideAllLoaders() {
        if (localLoader == null || mLoader == null) {
            return;
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                localLoader.hide();
                mLoader.hide();
                localLoader.setVisibility(View.GONE);
                mLoader.setVisibility(View.GONE);
            }
        }, 300);
    }


    /**
     * SocialManager follows the activity's start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        socialManager.onStart();
    }


    @Override
    public void onStop() {
        socialManager.onStop();
        super.onStop();
    }

    /**
     * Fields are checked in order phone, last name, first name, password, username. Each failing
     * field sets its error, and all but phone request focus, so the last failing field checked
     * keeps focus. Example: if both last name and password fail, password ends up focused. The
     * request runs only when every check passes and nothing is pending.
     */
    public final void submitForm() {
        if (signUpMode) {
            usernameInput.setError(null);
            passwordInput.setError(null);
            firstNameInput.setError(null);
            lastNameInput.setError(null);
            phoneInput.setError(null);

            //input validation
            boolean passedUsername = false;
            boolean passedPassword = false;
            boolean passedFirstName = false;
            boolean passedLastName = false;
            boolean passedPhone = false;
            // Phone is optional: an empty field counts as passed and is sent as an empty string,
            // while a non-empty one is trimmed by trimPhoneNumber before validation.
            String phoneNumber = phoneInput.getEditText().getText().toString().trim();
            if (!phoneInput.getEditText().getText().toString().trim().isEmpty()) {
                phoneNumber = Objects.trimPhoneNumber(phoneInput.getEditText().getText().toString().trim());
                if (!validator.isValidPhone(phoneNumber, true)) {
                    phoneInput.setError(getString(R.string.error_validation_phone));
                } else {
                    passedPhone = true;
                }
            } else {
                passedPhone = true;
            }
            if (!validator.isValidName(lastNameInput.getEditText().getText().toString().trim())) {
                lastNameInput.setError(getString(R.string.error_validation_last_name));
                lastNameInput.requestFocus();
            } else {
                passedLastName = true;
            }

            if (!validator.isValidName(firstNameInput.getEditText().getText().toString().trim())) {
                firstNameInput.setError(getString(R.string.error_validation_first_name));
                firstNameInput.requestFocus();
            } else {
                passedFirstName = true;
            }

            if (!validator.isValidPassword(passwordInput.getEditText().getText().toString().trim())) {
                passwordInput.setError(getString(R.string.error_validation_password));
                passwordInput.requestFocus();
            } else {
                passedPassword = true;
            }

            if (!validator.isValidEmail(usernameInput.getEditText().getText().toString().trim())) {
                usernameInput.setError(getString(R.string.error_validation_email));
                usernameInput.requestFocus();
            } else {
                passedUsername = true;
            }

            //only when all the inputs are true
            if (mPendingRequest == false && passedUsername && passedPassword && passedFirstName &&
                    passedLastName && passedPhone) {

                // Sign-up sends the email, password and personal details; the user settings are
                // attached later by performLogin.
                this.loginModel = new LMTLoginModel();
                loginType = LoginRoutine.SIGN_UP_LMT;
                loginModel.setEmail(usernameInput.getEditText().getText().toString().trim());
                loginModel.setPassword(passwordInput.getEditText().getText().toString().trim());
                loginModel.getPersonalDetails().setPhone(phoneNumber);
                loginModel.getPersonalDetails().setFirstName(firstNameInput.getEditText().getText().toString().trim());
                loginModel.getPersonalDetails().setLastName(lastNameInput.getEditText().getText().toString().trim());
                //perform web login
                performLogin(false);
            }
        } else {
            usernameInput.setError(null);
            passwordInput.setError(null);
            boolean passedUsername = false;
            boolean passedPassword = false;

            // Sign-in only requires a non-empty password, but the username must pass
            // isValidUsername because it may be an email or a username.
            if (Objects.stringIsNullOrEmpty(passwordInput.getEditText().getText().toString().trim())) {
                passwordInput.setError(getString(R.string.error_validation_password));
                passwordInput.requestFocus();
            } else {
                passedPassword = true;
            }

            if (!validator.isValidUsername(usernameInput.getEditText().getText().toString().trim())) {
                usernameInput.setError(getString(R.string.error_validation_username));
                usernameInput.requestFocus();
            } else {
                passedUsername = true;
            }

            //only when all the inputs are true
            if (mPendingRequest == false && passedUsername && passedPassword) {
                loginType = LoginRoutine.SIGN_IN_LMT;
                this.loginModel = new LMTLoginModel();
                loginModel.setEmail(usernameInput.getEditText().getText().toString().trim());
                loginModel.setPassword(passwordInput.getEditText().getText().toString().trim());
                //perform login
                performLogin(false);
            }
        }
    }

    /**
     * Used by the error dialog's log-in button: it switches to sign-in mode and fills the username
     * with the email the server returned, if showLoginErrorDialog found one.
     */
    public final void prefillEmail() {
        if (signUpMode) {
            toggleSignUpMode();
        }
        usernameInput.getEditText().setText(loginModel.getEmail());
    }

    /**
     * Keeps loginType, the hint, the button and link texts and the extra fields' visibility
     * consistent with signUpMode.
     */
    public final void toggleSignUpMode() {
        if (signUpMode) {
            //switch to sign-in mode
            loginType = LoginRoutine.SIGN_IN_LMT;
            signUpMode = false;
            usernameInput.setHint(getString(R.string.input_hint_email_username));
            questionTextView.setText(getString(R.string.input_string_dont_have_an_account));
            signButton.setText(getString(R.string.str_sign_in));
            actionTextView.setText(getString(R.string.str_sign_up));
            phoneInput.setVisibility(View.GONE);
            firstNameInput.setVisibility(View.GONE);
            lastNameInput.setVisibility(View.GONE);
        } else {
            loginType = LoginRoutine.SIGN_UP_LMT;
            signUpMode = true;
            usernameInput.setHint(getString(R.string.input_hint_email));
            questionTextView.setText(getString(R.string.input_string_already_have_an_account));
            signButton.setText(getString(R.string.str_sign_up));
            actionTextView.setText(getString(R.string.str_sign_in));
            firstNameInput.setVisibility(View.VISIBLE);
            lastNameInput.setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the stored user token, channel and user type id to LMTCore's request headers, so it
     * needs the new account details already stored.
     */
    public final void updateHeaderMap() {
        LMTCore.updateHeaderMapOnLogin(AccountManager.getInstance().getAccountDetails().getUserToken(),
                AccountManager.getInstance().getChannel(),
                String.valueOf(AccountManager.getInstance().getAccountDetails().getUserTypeId()));
    }

    public final void saveAccountPrefs(AccountDetailsModel accountDetails) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Prefs prefs = new Prefs(JoinClubSignUpActivity.this);
        prefs.setUserAccount(gson.toJson(accountDetails));
        prefs.setLoginMethod(AccountManager.getInstance().getLoginMethod().toString());
    }

    /**
     * When offline nothing is sent and no state changes here. Otherwise the request is marked
     * pending, the current account's user settings (through cloneEntity) are attached to the
     * model, and the routine runs with the current model and type.
     */
    public final void performLogin(boolean isThirdParty) {
        if (connectivity.isOnline(this, true)) {
            mPendingRequest = true;
            if (signButton != null && isThirdParty == false) {
                findViewById(R.id.sign_button).setVisibility(View.INVISIBLE);
            }
            showLocalLoader(isThirdParty);
            UserSettingsModel userSettingsModelHelper = AccountManager.getInstance().getAccountDetails().getUserSettings().cloneEntity();
            loginModel.setUserSettings(userSettingsModelHelper);
            loginRoutine.setData(loginModel, loginType);
            loginRoutine.run();
        }
    }

    /**
     * A non-empty program list leads to the upgrade offer. Otherwise home is presented and
     * finishAffinity closes this activity and those below it in the task.
     */
    public final void routeAfterLogin(Pair<AccountDetailsModel, List<MembershipProgramModel>> data) {
        if (Objects.listNotNullOrEmpty(data.second)) {
            showClubUpgrade(data.second);
        } else {
            //no membership programs to offer, go to the home page
            PresenterFactory.presentHome(this);
            finishAffinity();
        }
    }

    /**
     * A single program is used as is. With several, the labelled break stops at the first whose
     * currency equals the user's currency code. Example: USD and EUR programs with a EUR user
     * select EUR. If none match, membershipProgram keeps its earlier value, null at first, and is
     * still passed on.
     */
    public final void showClubUpgrade(List<MembershipProgramModel> programModelList) {
        if (Objects.listNotNullOrEmpty(programModelList)) {
            final String userCurrencyCode = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode();
            //currency iteration

            if (programModelList.size() > 1) {
                search:
                {
                    for (MembershipProgramModel tempPromotionModel : programModelList) {
                        if (tempPromotionModel.getCurrency().equals(userCurrencyCode)) {
                            membershipProgram = tempPromotionModel;

                            break search;
                        }
                    }

                }
            } else {
                membershipProgram = programModelList.get(0);
            }
            PresenterFactory.presentClubUpgrade(this, membershipProgram, promoCode, offerCode, false);
            finish();

        }
    }

    /**
     * Errors that are not LMTRestError produce no dialog; only the first action result's code is
     * compared against the two social-login "already have email account" codes.
     */
    public final void handleLoginError(Object error) {
        if (error instanceof LMTRestError) {
            LMTRestError lmtRestError = (LMTRestError) error;

            //user logged in with Social Network for the first time and already has an account with email
            if (Objects.listNotNullOrEmpty(lmtRestError.getActionResult()) && (lmtRestError.getActionResult().get(0).getCode() == RestErrors.FACEBOOK_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT.getErrorCode() ||
                    lmtRestError.getActionResult().get(0).getCode() == RestErrors.GOOGLE_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT.getErrorCode())) {
                showLoginErrorDialog(lmtRestError);

            } else {
                showAlertDialog(lmtRestError.getSingleLocalizedMessage());
            }

        }
    }

    /**
     * Copies the email and Google token that the server sent in the error's data map into
     * loginModel, so that log-in through prefillEmail can reuse them. The dialog cannot be
     * cancelled, so the user must choose between logging in by email and cancelling, which signs
     * out of both providers. Button colours are set in the show listener because getButton returns
     * the buttons only once the dialog is shown.
     */
    public final void showLoginErrorDialog(LMTRestError lmtRestError) {
        if (Objects.listNotNullOrEmpty(lmtRestError.getActionResult())) {
            if (lmtRestError.getActionResult().get(0).getResultMessage().getData() != null && lmtRestError.getActionResult().get(0).getResultMessage().getData() instanceof LinkedTreeMap) {
                LinkedTreeMap dataMap = (LinkedTreeMap) lmtRestError.getActionResult().get(0).getResultMessage().getData();

                if (dataMap.containsKey("email") && !Objects.stringIsNullOrEmpty((String) dataMap.get("email")))
                    loginModel.setEmail((String) dataMap.get("email"));

                if (dataMap.containsKey("googleToken") && !Objects.stringIsNullOrEmpty((String) dataMap.get("googleToken")))
                    loginModel.setGoogleToken((String) dataMap.get("googleToken"));
            }
        }
        //show error message with 2 options
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.view_login_error_dialog);
        builder.setPositiveButton(getResources().getString(R.string.str_log_in), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                prefillEmail();
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //sign out from social media
                if (socialManager != null) {
                    socialManager.signOutFacebook();
                    socialManager.signOutGoogle();
                }
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Display.getColor(JoinClubSignUpActivity.this.getBaseContext(), R.color.colorMain));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Display.getColor(JoinClubSignUpActivity.this.getBaseContext(), R.color.colorMain));
            }
        });
        alert.show();

    }


    /**
     * The account is stored in AccountManager, which updateHeaderMap and saveAccountPrefs read
     * later in the success callback.
     */
    public final void storeAccountDetails(AccountDetailsModel accountDetails) {
        AccountManager.getInstance().setAccountDetails(accountDetails);
    }


}
