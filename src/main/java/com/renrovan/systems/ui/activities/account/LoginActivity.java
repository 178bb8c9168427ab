package com.renrovan.systems.ui.activities.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsee.Appsee;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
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
import com.garvidor.lmtcore.routine.account.ForgotPasswordRoutine;
import com.garvidor.lmtcore.routine.account.LoginRoutine;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.routine.GeoMatchingCityRoutine;
import com.renrovan.systems.routine.Version3UpgradeRoutine;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.LocationsManager;
import com.renrovan.systems.system.RuntimePermissionsManager;
import com.renrovan.systems.system.SocialManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;
import com.renrovan.systems.utils.SceneStackTraceHelper;
import com.renrovan.systems.utils.TransitionTextSize;
import com.renrovan.systems.utils.UiUtils;

import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Handle User Login or switch to a sign up/change password
 */
public class LoginActivity extends BaseActivity implements SocialManager.IThirdPartyLogin, View.OnClickListener {

    /**
     * Intent extra key of the login option
     */
    public static final String KEY_LOGIN_OPTION = "LOGIN_OPTION";

    /**
     * Initial login start option
     */
    public static final int OPTION_LAUNCH = 0;

    /**
     * Welcome start option
     */
    public static final int OPTION_WELCOME = 1;

    /**
     * Signing options
     */
    public static final int OPTION_SIGN_IN = 2;
    public static final int OPTION_SIGN_IN_CLUB = 3;
    public static final int OPTION_SIGN_UP = 4;

    /**
     * Resetting password
     */
    public static final int OPTION_RESET_PASSWORD = 5;

    /**
     * Welcome sign in option
     */
    public static final int OPTION_WELCOME_SIGN_IN = 6;

    /**
     * Sign in error state
     */
    public static final int OPTION_WELCOME_SIGN_IN_ERROR = 8;

    /**
     * Join club option
     */
    public static final int OPTION_JOIN_CLUB = 9;

    /**
     * Third Party Manager
     */
    public SocialManager socialManager;

    /**
     * The device connectivity utility
     */
    public Connectivity connectivity;

    /**
     * LMT Login Model
     */
    public LMTLoginModel loginModel;

    /**
     * Login Routine
     */
    public LoginRoutine loginRoutine;

    /**
     * Forgot Password Routine
     */
    public ForgotPasswordRoutine forgotPasswordRoutine;

    /**
     * Validator
     */
    public InputValidator inputValidator = new InputValidator();

    /**
     * Captured Login Option
     */
    public int loginOption = -1;

    /**
     * Main scene root
     */
    @Nullable
    public ViewGroup sceneRoot;

    /**
     * Inner scene root
     */
    @Nullable
    public ViewGroup innerSceneRoot;

    /**
     * The content layout
     */
    @Nullable
    public ViewGroup contentLayout;

    /**
     * Current login option
     */
    public int currentOption;

    /**
     * True to check if <Back Button> has been clicked
     */
    public boolean backNavigated = false;

    /**
     * True for pending third party request
     */
    public boolean thirdPartyPending = false;

    /**
     * Membership program
     */
    @Nullable
    public MembershipProgramModel membershipProgram;

    /**
     * Facebook login button
     */
    @Nullable
    public LoginButton facebookButton;

    /**
     * Username input layout
     */
    @Nullable
    public TextInputLayout usernameLayout;

    /**
     * Password input layout
     */
    @Nullable
    public TextInputLayout passwordLayout;

    /**
     * Phone number input layout
     */
    @Nullable
    public TextInputLayout phoneLayout;

    /**
     * First name layout
     */
    @Nullable
    public TextInputLayout firstNameLayout;

    /**
     * Family name layout
     */
    @Nullable
    public TextInputLayout lastNameLayout;

    /**
     * Toolbar title view
     */
    @NonNull
    public AppCompatTextView toolbarTitle;

    /**
     * Toolbar image
     */
    @NonNull
    public ImageView toolbarImage;

    /**
     * Logo layout
     */
    public View logoLayout;

    /**
     * Captures pending Google / Facebook sign out
     */
    public boolean signOutPending = false;

    /**
     * Callbacks for the upgrade routine
     */
    public IRoutineCallbacks<LMTLoginModel> upgradeCallbacks = new IRoutineCallbacks<LMTLoginModel>() {

        @Override
        public void onDeliveredResult(int requestCode, LMTLoginModel data) {
            // The upgrade routine's result is used to log in; a null model signs out of both
            // providers instead.
            performLogin(data);
        }

        // Upgrade errors are ignored, and the screen stays as it is.
        @Override
        public void onDeliveredError(Object error) {
        }
    };

    /**
     * Callbacks for the standard Login
     */
    public IRoutineCallbacks<Pair<AccountDetailsModel, List<MembershipProgramModel>>> loginCallbacks = new IRoutineCallbacks<Pair<AccountDetailsModel, List<MembershipProgramModel>>>() {

        @Override
        public void onDeliveredResult(int requestCode, Pair<AccountDetailsModel, List<MembershipProgramModel>> accountDetails) {

            // Every login callback shows sign_button again after attemptLogin hid it.
            if (findViewById(R.id.sign_button) != null) {
                findViewById(R.id.sign_button).setVisibility(View.VISIBLE);
            }

            // reset login on third party flag
            thirdPartyPending = false;

            mPendingRequest = false;      // reset pending request

            // Stored first, because updateHeaderOnLogin and saveAccountDetails below read the
            // account from AccountManager. saveAccountDetails also needs the login method that is
            // set next.
            storeAccountDetails(accountDetails.first);

            // save the login method
            AccountManager.getInstance().setLoginMethod(loginOption == LoginRoutine.SIGN_IN_FACEBOOK ?
                    AccountManager.LoginMethod.Facebook : loginOption == LoginRoutine.SIGN_IN_GOOGLE ?
                    AccountManager.LoginMethod.Google : AccountManager.LoginMethod.Email);

            ReportingManager.getInstance().updateWith("user_type_id", String.valueOf(accountDetails.first.getUserTypeId()));

            // add currencies and locales
            ClientConfigurationManager clientConfigurationManager = ClientConfigurationManager.getInstance();
            if (accountDetails.first != null && accountDetails.first.getCurrencies() != null) {
                clientConfigurationManager.setCurrencies(accountDetails.first.getCurrencies());
            }

            // add locales if any
            if (accountDetails.first != null && accountDetails.first.getLocales() != null) {
                clientConfigurationManager.setLocales(accountDetails.first.getLocales());
            }

            // update with any client config included in the user details
            if (accountDetails.first != null && Objects.listNotNullOrEmpty(accountDetails.first.getConfigurations())) {
                // Account configurations replace the client configuration and are persisted. The
                // ssl_pinning value read next comes from this manager; a missing key, or any text
                // other than "true" in any case, turns pinning off.
                clientConfigurationManager.setClientConfigurations(accountDetails.first.getConfigurations());
                new Prefs(LoginActivity.this).updateClientConfig(clientConfigurationManager.getJson());
            }

            // Update the SSL Pinning flag
            LMTCore.updateSSLPinning(Boolean.valueOf(clientConfigurationManager.getConfigMap()
                    .get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));

            // Needs the stored account, since the token and user type come from AccountManager.
            updateHeaderOnLogin();      // update with the login headers

            // Reads the login method set above, so it must follow setLoginMethod.
            saveAccountDetails(accountDetails.first);

            // track user signing in
            // check if <New User>
            if (accountDetails.first.isNewAccount()) {

                DataTracker.signUp(
                        getString(R.string.track_event_SignUp),
                        getString(R.string.screen_sign_in_options),
                        accountDetails.first,
                        (loginOption == LoginRoutine.SIGN_IN_FACEBOOK ? "Facebook" :
                                loginOption == LoginRoutine.SIGN_IN_GOOGLE ? "Google" : "Email"),
                        true,
                        false
                );         // track sign up
            } else {

                DataTracker.login(
                        getString(R.string.track_event_LogIn),                           // event name
                        getString(R.string.screen_sign_in_options),                      // screen name
                        accountDetails.first,                                            // the account details
                        (loginOption == LoginRoutine.SIGN_IN_FACEBOOK ?
                                "Facebook" : loginOption == LoginRoutine.SIGN_IN_GOOGLE ? "Google" :
                                "Email"), true                 // the login method
                );                    // track sign in

            }

            DataTracker.trackLeanplumAttributes();        // track the leanplum attributes

            // The loader is hidden before either the club promotion or home.
            hideLoader();                   // hide the loader

            // check if receiving club promotions
            if (Objects.listNotNullOrEmpty(accountDetails.second)) {

                // present the join club promotion
                selectMembershipProgram(accountDetails.second);
            } else {
                // With no club programs, the user goes straight home and this activity finishes.
                skipToHome();                               // skip to home page
            }
        }

        @Override
        public void onDeliveredError(Object error) {

            // track error
            trackError(error, getString(R.string.screen_sign_in_options));

            if (findViewById(R.id.sign_button) != null) {
                findViewById(R.id.sign_button).setVisibility(View.VISIBLE);
            }

            Logger.d("LMTLogger", "LoginRoutine error " + error);
            thirdPartyPending = false;      // reset the third party flag

            mPendingRequest = false;                    // reset the flag
            hideLoader();

            // Track the failed login
            DataTracker.login(
                    getString(R.string.track_event_LogIn),                       // event name
                    getString(R.string.screen_sign_in_options),              // screen name
                    null,                                                        // the account details
                    "",                                                         // the login method
                    false                                                        // successful login
            );

            // handle the error
            handleLoginError(error);
        }
    };

    /**
     * Callbacks for Password Reset
     */
    public IRoutineCallbacks<String> forgotPasswordCallbacks = new IRoutineCallbacks<String>() {

        @Override
        public void onDeliveredResult(int requestCode, String result) {

            hideLoader();

            if (findViewById(R.id.sign_button) != null) {
                findViewById(R.id.sign_button).setVisibility(View.VISIBLE);
            }

            mPendingRequest = false;                    // reset the flag

            // Only the exact result "Success" shows a message. Any other result just clears the
            // loader and the pending flag.
            if (result.equals("Success")) {
                showAlertDialog(getResources().getString(R.string.success_reset_password));     // notify success
            }
        }

        @Override
        public void onDeliveredError(Object error) {

            // track error
            trackError(error, getString(R.string.screen_sign_in_options));

            hideLoader();

            if (findViewById(R.id.sign_button) != null) {
                findViewById(R.id.sign_button).setVisibility(View.VISIBLE);
            }

            mPendingRequest = false;                    // reset the flag

            // For an LMTRestError, its single localized message is shown.
            if (error instanceof LMTRestError) {
                showAlertDialog(((LMTRestError) error).getSingleLocalizedMessage());        // notify error
            }
        }
    };

    /**
     * Callbacks for the location updates
     */
    public IRoutineCallbacks<Void> geoCallbacks = new IRoutineCallbacks<Void>() {

        @Override
        public void onDeliveredResult(int requestCode, Void data) {
        }

        @Override
        public void onDeliveredError(Object error) {
            // track error
            trackError(error, getString(R.string.screen_sign_in_options));
        }
    };

    /**
     * Back stack of scene transitions
     */
    public Stack<SceneStackTraceHelper> sceneStack = new Stack<>();

    @Override
    public void onPreCreate() {

        // get the invoked option
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing extra means OPTION_LAUNCH. With no extras at all, currentOption keeps its
            // default 0, which is also OPTION_LAUNCH.
            currentOption = getIntent().getExtras().getInt(KEY_LOGIN_OPTION, OPTION_LAUNCH);
        }

        super.onPreCreate();

        socialManager = new SocialManager(this);
        connectivity = new Connectivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAdvertisingId();
        // The AppsFlyer listener registered here is removed in handleAttributionData once
        // attribution data has been handled, or when the screen is destroyed.
        registerAppsFlyerListener();
    }

    @Override
    public void onDestroy() {
        AppsFlyerLib.getInstance().unregisterConversionListener();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public int getSceneId() {
        return R.layout.scene_view_model_sign_options;
    }

    @Override
    public void initViewModel() {
        // Set the background image

        if (LMTApplication.isTablet()) {
            setBackgroundImage();
        }

        // Views are referenced before the welcome start layout is inflated into inner_scene_root.
        // Click listeners are bound after it, so its buttons are wired.
        referenceViews();
        updateToolbarForState();

        // add the initial sign option
        getLayoutInflater().inflate(R.layout.scene_view_model_welcome_start,
                (ViewGroup) findViewById(R.id.inner_scene_root), true);


        // initialize the default buttons clicks
        initClickListeners();

        // initialize the password reset routine
        forgotPasswordRoutine = new ForgotPasswordRoutine(mRoutineManager, forgotPasswordCallbacks, loginModel);

        // initialize login routine
        loginRoutine = new LoginRoutine(getRoutineManager(), loginCallbacks, this.loginModel, loginOption);

        // acquire the transitions
        TransitionInflater inflater = TransitionInflater.from(this);
        Transition targetSignIn = inflater.inflateTransition(R.transition.transition_login_scenes);

        // handleLaunchState can reach skipToHome, which finishes the activity; the remaining setup
        // below still runs in this call.
        if (currentOption == OPTION_LAUNCH) {
            handleLaunchState();
        }

        if (currentOption == OPTION_WELCOME_SIGN_IN) {

            // display the content layout
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }

            // hide the welcome section text and skip button
            hideWelcomeViews();

            logoLayout.setVisibility(View.VISIBLE);      // show the logo
        }

        socialManager.initFacebookLoginButton();       // initialize the login options

        setTogglePasswordVisibility();  // toggle the password eye

        // track the screen
        trackScreenName(getString(R.string.screen_sign_in_options));
    }

    @Override
    public void handlePermissionGrantedResult(int requestCode) {

        // Any granted request code starts the locations API. The only request made here is the
        // location permission in handleLaunchState.
        LocationsManager.getInstance().startLocationsApi();
    }

    /**
     * Initializes the default button clicks
     */
    public void initClickListeners() {

        // set the listeners
        View facebookBtn = findViewById(R.id.facebook_button_overlay);
        if (facebookBtn != null) {
            facebookBtn.setOnClickListener(this);
        }

        View googleBtn = findViewById(R.id.google_button);
        if (googleBtn != null) {
            googleBtn.setOnClickListener(this);
        }

        View signUpBtn = findViewById(R.id.sign_club_text_view);
        if (signUpBtn != null) {
            signUpBtn.setOnClickListener(this);
        }

        View skipTxt = findViewById(R.id.skip_text_view);
        if (skipTxt != null) {
            skipTxt.setOnClickListener(this);
        }

        View cardView = findViewById(R.id.card_view);
        if (cardView != null) {
            cardView.setOnClickListener(this);
        }

        View resetPwdView = findViewById(R.id.forgot_password_text_view);
        if (resetPwdView != null) {
            resetPwdView.setOnClickListener(this);
        }

        View loginTextView = findViewById(R.id.action_text_view);
        if (loginTextView != null) {
            loginTextView.setOnClickListener(this);
        }

        View signButton = findViewById(R.id.sign_button);
        if (signButton != null) {
            signButton.setOnClickListener(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (LMTApplication.isTablet()) {
            setBackgroundImage();
        }
    }

    /**
     * Make transition animation from one state to the next one and register the back transition.
     *
     * @param option           the new option
     * @param previousOption   the back state (if any)
     * @param containerView    the content view group to replace
     * @param layoutViewModel  the back scene layout
     * @param transition       the scene transition
     * @param backTransition   the back scene transition (-1 for none)
     */
    public void makeOptionStateSceneTransition(int option,
                                               int previousOption,
                                               ViewGroup containerView,
                                               int layoutViewModel,
                                               int transition,
                                               int backTransition) {

        // acquire the UI
        TransitionInflater inflater = TransitionInflater.from(this);
        Transition forwardTransition = inflater.inflateTransition(transition);

        Transition backStackTransition = null;

        // -1 means no way back. The back transition then stays null, and addToBackStack records
        // nothing.
        if (backTransition != -1) {
            backStackTransition = inflater.inflateTransition(backTransition);
        }

        // save enter runnable
        Runnable enterRunnable = new Runnable() {
            @Override
            public void run() {
                // Entering a scene replaces the container's views, so references, click listeners
                // and the password toggle are bound again to the new views. The same runnable
                // becomes the enter action of both the new scene and the stored back scene.
                referenceViews();
                initClickListeners();

                setTogglePasswordVisibility();
            }
        };

        // pick the layout of the new scene
        int viewModel = 0;
        // Only these five options have a layout here, and every caller in this class passes one of
        // them. Any other option would leave viewModel at 0.
        switch (option) {

            case OPTION_SIGN_UP:
                viewModel = R.layout.scene_view_model_sign_up;
                break;

            case OPTION_SIGN_IN:
                viewModel = R.layout.scene_view_model_sign_in;
                break;

            case OPTION_RESET_PASSWORD:
                viewModel = R.layout.scene_view_model_reset_password;
                break;

            case OPTION_JOIN_CLUB:
                viewModel = R.layout.scene_view_join_club;
                break;

            case OPTION_WELCOME_SIGN_IN_ERROR:
                viewModel = R.layout.scene_view_model_sign_in_error;
                break;
        }

        // add back transition to the stack (if any)
        addToBackStack(containerView, layoutViewModel, previousOption, option, enterRunnable, backStackTransition);

        // run the transition to the new scene
        runTransition(containerView, viewModel, enterRunnable, forwardTransition);
    }

    /**
     * Make the welcome text transition to be set at the top
     * @param handler           the handler used to delay the transition
     * @param containerView     the scene container
     * @param welcomeTextView   the view faded in after the transition
     */
    public void makeWelcomeTextSceneTransition(Handler handler, final ViewGroup containerView, final View welcomeTextView) {

        // make transition after 1.5 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // initialize welcome end scene
                final Scene targetWelcome = Scene.getSceneForLayout(containerView, R.layout.scene_view_model_welcome_end, LoginActivity.this);

                // initialize the text size scale
                TransitionInflater inflater = TransitionInflater.from(LoginActivity.this);
                Transition textTransition = inflater.inflateTransition(R.transition.transition_welcome_text);

                // track the text size
                TransitionSet set = new TransitionSet();
                set.addTransition(textTransition);
                set.addTransition(new TransitionTextSize().setInterpolator(new DecelerateInterpolator()));
                set.setOrdering(TransitionSet.ORDERING_TOGETHER);
                // Text bounds and text size animate together for 300 ms, and the welcome view then
                // fades in over 400 ms.
                set.setDuration(300);
                set.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {

                        // fade in the welcome view
                        PropertyValuesHolder pvhFadeIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
                        ObjectAnimator welcomeAnim = ObjectAnimator.ofPropertyValuesHolder(welcomeTextView, pvhFadeIn);
                        welcomeAnim.setDuration(400);
                        welcomeAnim.addListener(new AnimatorListenerAdapter() {
                            // Visibility is set as the fade starts, with alpha already at 0, so
                            // the view does not appear at full opacity first.
                            @Override
                            public void onAnimationStart(Animator animation) {

                                // show the text layout
                                welcomeTextView.setVisibility(View.VISIBLE);
                            }
                        });
                        welcomeAnim.setInterpolator(new DecelerateInterpolator());     // slow the deceleration
                        welcomeAnim.start();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });

                // change to the title scene
                TransitionManager.go(targetWelcome, set);
            }
        }, 1500);


    }

    /**
     * Initializes the AppsFlyer conversion listener in order to read attribution parameters.
     */
    public final void registerAppsFlyerListener() {

        AppsFlyerConversionListener mAppsFlyerListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Logger.d("LMT AppsFlyer", "onInstallConversionDataLoaded");

                // An empty map is ignored.
                if (!conversionData.isEmpty()) {

                    // log only the keys, the values may hold user tokens
                    for (Map.Entry<String, String> entry : conversionData.entrySet()) {
                        Logger.d("LMT AppsFlyer", entry.getKey());
                    }


                    // check if the user is logged in
                    if (AccountManager.getInstance().isLoggedIn()) {
                        return;         // stop here
                    }

                    handleAttributionData(conversionData);  // handle attribution data
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.d("LMT AppsFlyer", "onInstallConversionFailure");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Logger.d("LMT AppsFlyer", "onAppOpenAttribution");

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.d("LMT AppsFlyer", "onAttributionFailure");

            }
        };

        AppsFlyerLib.getInstance().registerConversionListener(this, mAppsFlyerListener);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.google_button:

                // acquire the connectivity
                Connectivity connectivity = new Connectivity();

                // check if online and no current pending request
                if (connectivity.isOnline(this, true) && !mPendingRequest) {
                    // Both flags are set before the social flow starts. Further taps are ignored
                    // until a callback, a cancelled activity result or Back clears
                    // mPendingRequest.
                    thirdPartyPending = true;
                    mPendingRequest = true;

                    socialManager.onGoogleLoginClick();  // initialize google login logic
                }
                break;

            case R.id.card_view:

                // check if in any of the welcome options
                if (currentOption == OPTION_LAUNCH || currentOption == OPTION_WELCOME
                        || currentOption == OPTION_WELCOME_SIGN_IN ) {

                    // card_view acts only from the welcome states; elsewhere the tap does nothing.
                    onSignClick();      // trigger sign click
                }
                break;

            case R.id.sign_button:
                onSignClick();      // trigger sign click
                break;

            case R.id.facebook_button_overlay:

                // acquire the connectivity
                Connectivity connectivityFb = new Connectivity();

                // check if online and no current pending request
                if (connectivityFb.isOnline(this, true) && !mPendingRequest) {

                    // Same pending flags as the Google case. The tap arrives on the overlay, and
                    // the login starts only when the current scene holds the facebook_button view.
                    mPendingRequest = true;
                    thirdPartyPending = true;

                    if (facebookButton != null) {

                        // click the Facebook Login button
                        socialManager.performFacebookLogin();
                    }
                }
                break;

            case R.id.skip_text_view:
                skipToHome();
                break;

            // Reachable from SIGN_IN and the sign-in error state. The back layout and back
            // transition follow whichever of the two is current.
            case R.id.forgot_password_text_view:

                // make transition to Reset Password
                makeOptionStateSceneTransition(OPTION_RESET_PASSWORD, currentOption,
                        sceneRoot,
                        (currentOption == OPTION_SIGN_IN) ? R.layout.scene_view_model_sign_in : R.layout.scene_view_model_sign_in_error ,          // the source
                        R.transition.transition_login_target_reset_password,
                        (currentOption == OPTION_SIGN_IN) ? R.transition.transition_login_target_sign_in :
                                R.transition.transition_login_target_sign_in_error);

                // currentOption changes only after the transition call, because that call records
                // the old option as the state Back returns to. lockEmailField runs at transition
                // end and sees the new value.
                currentOption = OPTION_RESET_PASSWORD;
                updateToolbarForState();        // update the toolbar for state
                break;

            case R.id.action_text_view:

                // the new option
                final int primaryOption = (currentOption == OPTION_SIGN_IN) ? OPTION_SIGN_UP : OPTION_SIGN_IN;

                // the view model
                final int viewModel = (currentOption == OPTION_SIGN_IN) ? R.layout.scene_view_model_sign_in :
                        R.layout.scene_view_model_sign_up;

                final int forwardTransition = (currentOption == OPTION_SIGN_IN) ? R.transition.transition_login_target_sign_up : R.transition.transition_login_target_sign_in;
                final int backTransition = (currentOption == OPTION_SIGN_IN) ? R.transition.transition_login_target_sign_in : R.transition.transition_login_target_sign_up;

                // make the back transition switch
                makeOptionStateSceneTransition(primaryOption,
                        currentOption,
                        sceneRoot,
                        viewModel,          // the source
                        forwardTransition,
                        backTransition);

                // Same order as above: the back entry was made with the old option. From any state
                // other than SIGN_IN, this goes to SIGN_IN.
                currentOption = (currentOption == OPTION_SIGN_IN) ? OPTION_SIGN_UP : OPTION_SIGN_IN;
                updateToolbarForState();        // update the toolbar for state
                break;
        }
    }

    /**
     * Initiate a sign up/ in based on state
     * Each case should do one of the following:
     * --> Animate to the input screen
     * --> Signing In step 2 - Validate and continue
     * --> Signing Up step 2 - Validate and continue
     * --> Reset Password step 2 - push to the next screen
     */
    public void onSignClick() {

        switch (currentOption) {

            case OPTION_LAUNCH:
            case OPTION_WELCOME:
            case OPTION_WELCOME_SIGN_IN:

                // transform to the sign in scene
                makeOptionStateSceneTransition(OPTION_SIGN_IN,
                        currentOption,
                        sceneRoot,
                        R.layout.scene_view_model_sign_options,          // the source
                        R.transition.transition_login_target_sign_in,
                        R.transition.transition_login_target_welcome);

                // Set after the call, so the back entry returns to the welcome state the user came
                // from.
                currentOption = OPTION_SIGN_IN;
                updateToolbarForState();        // update the toolbar for state

                break;

            case OPTION_SIGN_IN:

                // reset the critical errors
                usernameLayout.setError(null);      // reset the username view
                passwordLayout.setError(null);          // reset password

                // Sign-in only requires a non-blank password; format rules apply only through
                // isValidPassword in sign-up. Each failed check requests focus, so the last
                // failing one keeps it: with both fields empty, focus lands on username.
                boolean isPasswordValid = true;
                if (!Objects.stringIsNullOrEmpty(passwordLayout.getEditText().getText().toString().trim())) {
                } else {
                    isPasswordValid = false;
                    passwordLayout.setError(getString(R.string.error_validation_password));
                    passwordLayout.requestFocus();
                }

                // check if valid username
                boolean isUsernameValid = true;

                if (inputValidator.isValidUsername(usernameLayout.getEditText().getText().toString().trim())) {
                } else {
                    isUsernameValid = false;
                    usernameLayout.setError(getString(R.string.error_validation_username));
                    usernameLayout.requestFocus();
                }

                // check that not pending request
                if (!mPendingRequest && isUsernameValid && isPasswordValid) {

                    // initialize the login model
                    loginModel = new LMTLoginModel();
                    // SIGN_IN_LMT is username and password. loginCallbacks records it as Email.
                    loginOption = LoginRoutine.SIGN_IN_LMT;

                    loginModel.setEmail(usernameLayout.getEditText().getText().toString().trim());
                    loginModel.setPassword(passwordLayout.getEditText().getText().toString().trim());

                    attemptLogin(false);        // attempt the login
                }
                break;

            case OPTION_SIGN_UP:

                usernameLayout.setError(null);      // reset the view
                passwordLayout.setError(null);      // reset the view
                firstNameLayout.setError(null);     // reset the view
                lastNameLayout.setError(null);      // reset the view
                phoneLayout.setError(null);         // reset the view

                String phoneNumber = phoneLayout.getEditText().getText().toString().trim();       // the captured phone number
                // An empty phone is valid and sent as an empty string. Otherwise the number, after
                // trimPhoneNumber, must pass isValidPhone.
                boolean isPhoneValid = true;

                if (!phoneLayout.getEditText().getText().toString().trim().isEmpty()) {

                    phoneNumber = Objects.trimPhoneNumber(phoneLayout.getEditText().getText().toString().trim());
                    isPhoneValid = inputValidator.isValidPhone(phoneNumber, true);

                    if (!isPhoneValid) {
                        phoneLayout.setError(getString(R.string.error_validation_phone));
                    } else {
                        isPhoneValid = true;
                    }
                }

                // Checks run last name, first name, password, then email, and the last failing
                // check keeps focus. A phone error sets no focus.
                boolean isLastNameValid = true;
                if (inputValidator.isValidName(lastNameLayout.getEditText().getText().toString().trim())) {
                } else {
                    isLastNameValid = false;
                    lastNameLayout.setError(getString(R.string.error_validation_last_name));
                    lastNameLayout.requestFocus();
                }

                boolean isFirstNameValid = true;
                if (inputValidator.isValidName(firstNameLayout.getEditText().getText().toString().trim())) {
                } else {
                    isFirstNameValid = false;
                    firstNameLayout.setError(getString(R.string.error_validation_first_name));
                    firstNameLayout.requestFocus();
                }

                // check if valid password
                boolean isSignPasswordValid = true;
                if (inputValidator.isValidPassword(passwordLayout.getEditText().getText().toString().trim())) {
                } else {
                    isSignPasswordValid = false;
                    passwordLayout.setError(getString(R.string.error_validation_password));
                    passwordLayout.requestFocus();
                }

                // check if valid email
                boolean isEmailValid = true;
                String emailString = usernameLayout.getEditText().getText().toString().trim();

                if (inputValidator.isValidEmail(emailString)) {
                } else {
                    isEmailValid = false;
                    usernameLayout.setError(getString(R.string.error_validation_email));
                    usernameLayout.requestFocus();
                }

                // check that not pending request
                if (!mPendingRequest && isEmailValid && isSignPasswordValid
                        && isFirstNameValid && isLastNameValid && isPhoneValid) {

                    // initialize the login model
                    loginModel = new LMTLoginModel();
                    // SIGN_UP_LMT is email sign-up, also recorded as Email.
                    loginOption = LoginRoutine.SIGN_UP_LMT;

                    loginModel.setEmail(usernameLayout.getEditText().getText().toString().trim());
                    loginModel.setPassword(passwordLayout.getEditText().getText().toString().trim());
                    loginModel.getPersonalDetails().setPhone(phoneNumber);
                    loginModel.getPersonalDetails().setFirstName(firstNameLayout.getEditText().getText().toString().trim());
                    loginModel.getPersonalDetails().setLastName(lastNameLayout.getEditText().getText().toString().trim());

                    attemptLogin(false);        // attempt the login
                }
                break;

            case OPTION_RESET_PASSWORD:

                usernameLayout.setError(null);      // reset the username view

                // check that not pending request and valid email
                if (!mPendingRequest && inputValidator.isValidEmail(usernameLayout.getEditText().getText().toString().trim())) {

                    // initialise the model
                    loginModel = new LMTLoginModel();

                    loginModel.setEmail(usernameLayout.getEditText().getText().toString().trim());

                    sendPasswordReset();                            // attempt password reset
                } else {
                    usernameLayout.setError(getString(R.string.error_validation_email));       // error email
                }
                break;

            case OPTION_WELCOME_SIGN_IN_ERROR:

                // reset the critical errors
                usernameLayout.setError(null);      // reset the username view
                passwordLayout.setError(null);          // reset password

                // Same checks as SIGN_IN. The username field here is the one lockEmailField filled
                // and disabled.
                boolean isErrorPasswordValid = true;
                if (!Objects.stringIsNullOrEmpty(passwordLayout.getEditText().getText().toString().trim())) {
                } else {
                    isErrorPasswordValid = false;
                    passwordLayout.setError(getString(R.string.error_validation_password));
                    passwordLayout.requestFocus();
                }

                // check if valid username
                boolean isErrorUsernameValid = true;

                if (inputValidator.isValidUsername(usernameLayout.getEditText().getText().toString().trim())) {
                } else {
                    isErrorUsernameValid = false;
                    usernameLayout.setError(getString(R.string.error_validation_username));
                    usernameLayout.requestFocus();
                }

                // check that not pending request
                if (!mPendingRequest && isErrorUsernameValid && isErrorPasswordValid) {

                    // keep the existing login model
                    // clear the email and update the password
                    loginModel.setEmail(null);
                    // The locked email is only shown on screen. The model's email is cleared, and
                    // the rest of the kept model, such as a googleToken from the error data, goes
                    // with the typed password. loginOption still holds the code of the failed
                    // attempt.
                    loginModel.setPassword(passwordLayout.getEditText().getText().toString().trim());

                    // attempt user sign in
                    attemptLogin(false);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // initialize the social manager
        socialManager.onStart();
    }

    @Override
    public void onStop() {

        // stop the social manager
        socialManager.onStop();

        super.onStop();
    }

    @Override
    public void onThirdPartyLogin(Bundle bundle) {

        // signOutPending is set on first launch and when the upgrade routine delivers no model.
        // Whichever social callback arrives first performs the sign-out and clears the flag, so it
        // runs once.
        if (signOutPending) {           // execute sign out

            socialManager.signOutGoogle();              // sign out Google
            socialManager.signOutFacebook();            // sign out Facebook

            signOutPending = false;             // reset the flag
        }

        // Goes ahead only for a Guest account, a non-null bundle and a request flagged by a
        // Facebook or Google tap. The token arrives under THIRD_PARTY_TOKEN, and LOGIN_TYPE
        // decides which model field receives it.
        if (AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Guest.toString())
                && bundle != null && mPendingRequest) {

            loginModel = new LMTLoginModel();

            if (bundle.containsKey("LOGIN_TYPE") && bundle.getString("LOGIN_TYPE").equals("FACEBOOK")) {
                loginModel.setFacebookToken(bundle.getString("THIRD_PARTY_TOKEN"));
                loginOption = LoginRoutine.SIGN_IN_FACEBOOK;
            } else if (bundle.containsKey("LOGIN_TYPE") && bundle.getString("LOGIN_TYPE").equals("GOOGLE")) {
                loginModel.setServerAuthCode(bundle.getString("THIRD_PARTY_TOKEN"));
                // When LOGIN_TYPE is missing or holds neither value, no token is set and loginOption
                // keeps its previous value.
                loginOption = LoginRoutine.SIGN_IN_GOOGLE;
            }

            loginRoutine.setData(loginModel, loginOption);
            attemptLogin(true);             // attempt the login
        } else if (bundle == null && mPendingRequest) {

            // A null bundle while a request is pending ends that request, so the social buttons
            // and sign actions accept taps again.
            mPendingRequest = false;
            thirdPartyPending = false;
            Logger.d("LMT", "onThirdPartyLogin bundle null / pending request");
        } else {

            // Every other callback, such as one for a non-guest account or one with no pending
            // request, signs out of both providers.
            thirdPartyPending = false;
            Logger.d("LMT", "sign out Google");
            socialManager.signOutGoogle();              // sign out Google
            socialManager.signOutFacebook();            // sign out Facebook
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CANCELED is passed to the social manager, but only while a
        // third-party login is pending.
        if (resultCode != RESULT_CANCELED && thirdPartyPending) {

            // Pass the activity result to the login button.
            socialManager.onActivityResult(requestCode, resultCode, data);
        } else if (thirdPartyPending) {         // handle <back> from facebook screen

            // A cancelled result, such as backing out of the Facebook screen, ends the pending
            // login so the buttons respond again.
            thirdPartyPending = false;          // remove flag
            mPendingRequest = false;
        }
    }

    @Override
    public void onLocalEvent(Intent localIntent) {

        String action = localIntent.getStringExtra("ACTION");
        if (action.equalsIgnoreCase("LOCATION_CHANGE_EVENT")) {
            // Each location change starts a new GeoMatchingCityRoutine. Its result is ignored and
            // its errors are only tracked. The ACTION extra must be present, since
            // equalsIgnoreCase is called on it.
            new GeoMatchingCityRoutine(this.mRoutineManager, geoCallbacks).run();      // run geo enrichment
        }
    }

    @Override
    public void onGoogleConnected() {

        Logger.d("LMT", "onGoogleConnected");

        // Same one-time sign-out as in onThirdPartyLogin, for when the Google client connects
        // first.
        if (signOutPending) {           // execute sign out

            socialManager.signOutGoogle();              // sign out Google
            socialManager.signOutFacebook();            // sign out Facebook

            signOutPending = false;             // reset the flag
        }
    }

    @Override
    public void onBackPressed() {

        // hide the KeyBoard Controls on back button press
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

        // Back clears the pending flag, so a new request can be started from the next scene.
        if (mPendingRequest) {
            mPendingRequest = false;
        }

        /* Join Club state */
        if (currentOption == OPTION_JOIN_CLUB) {

            // JOIN_CLUB has no back entry, so Back presents home instead.
            PresenterFactory.presentHome(this);     // proceed to home page
            return;
        }

        // check if available to handle back
        if (shouldHandleBackPress()) {

            // shouldHandleBackPress guarantees a non-empty stack, so -1 is not expected here.
            // hideWelcomeViews acts only once the first-action pref is false.
            int newState = runBackTransition();

            if (newState != -1) {
                currentOption = newState;             // save the new option
                backNavigated = true;         // signal back button has been clicked
                updateToolbarForState();        // update the toolbar for state
                hideWelcomeViews();             // hide the welcome views
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Review the back stack entries
     * @return if back press is handled
     */
    public boolean shouldHandleBackPress() {
        return !sceneStack.isEmpty();
    }


    /**
     * Adds the transition to the back stack trace
     * @param containerView     the scene container
     * @param backscene         the back scene layout
     * @param targetState       the state to go back to
     * @param enterAction       the scene enter action
     * @param transition        the back stack transition
     */
    public final void pushBackStack(ViewGroup containerView, int backscene, int targetState, Runnable enterAction, Transition transition ) {

        // The cached Scene for this layout is reused and gets the enter action that rebinds views
        // on the way back.
        Scene back = Scene.getSceneForLayout(containerView, backscene, this);

        // ensure the enter action
        if (enterAction != null) {
            back.setEnterAction(enterAction);
        }

        SceneStackTraceHelper trace = new SceneStackTraceHelper(targetState, back, transition);
        sceneStack.push(trace);
    }

    /**
     * Adds a transition to the back stack, or pops the top entry when moving to the state it goes back to
     * @param containerView     the scene container
     * @param scene             the back scene layout
     * @param targetState       the state to go back to
     * @param newState          the state being entered
     * @param enterAction       the scene enter action
     * @param transition        the back stack transition
     */
    public void addToBackStack(ViewGroup containerView, int scene, int targetState, int newState,
                               Runnable enterAction, Transition transition) {

        // A back layout of -1 or a null back transition records nothing. showJoinClubState passes
        // both, so the join club state has no back entry.
        if (scene != -1 && transition != null) {

            // check if the stack is empty
            if (sceneStack.isEmpty()) {
                pushBackStack(containerView, scene, targetState, enterAction, transition );
                return;
            }

            // The top entry's getNewState() is the state runBackTransition hands back on Back. If
            // that is the state now being entered, going forward equals going back, so the entry
            // is popped instead of stacking a second one. For example, SIGN_IN to SIGN_UP pushes
            // an entry back to SIGN_IN. Switching from SIGN_UP to SIGN_IN then pops it, leaving
            // Back with the entry below.
            if (sceneStack.peek().getNewState() != newState) {          // double check the back scene entered

                // add the back state
                pushBackStack(containerView, scene, targetState, enterAction, transition);
            } else {
                sceneStack.pop();           // pop the item
            }
        }
    }

    /**
     * Runs a back transition
     * @return the state gone back to, or -1 if the back stack is empty
     */
    public int runBackTransition() {

        if (sceneStack != null && !sceneStack.isEmpty()) {

            // go back to the scene
            SceneStackTraceHelper scene = sceneStack.pop();
            Transition backTransition = scene.getBackStackTransition();
            backTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Same email lock as forward transitions. onBackPressed sets currentOption
                    // right after TransitionManager.go, before this fires.
                    lockEmailField();           // lock the email
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

            // run the back transition
            TransitionManager.go(scene.getBackStackScene(), backTransition);
            return scene.getNewState();                     // return the new state
        } else {
            return -1;                                     // no back scene added
        }
    }

    /**
     * Run a transition
     * @param contentView   the group to add the scene to
     * @param layoutId      the new layout id
     * @param enterAction   the enter action if any
     * @param transition    the scene transition
     */
    public void runTransition(ViewGroup contentView, int layoutId, Runnable enterAction, Transition transition) {

        // Scenes are cached per container and layout, so this enter action replaces any earlier
        // one on the same scene. Each caller inflates a fresh Transition, so only one listener is
        // added to it.
        Scene newScreen = Scene.getSceneForLayout(contentView, layoutId, this);

        // ensure the enter action
        if (enterAction != null) {
            newScreen.setEnterAction(enterAction);
        }

        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Runs when the animation ends, after the caller has already set currentOption, so
                // the email lock applies to the state being entered.
                lockEmailField();           // lock the email
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });


        // change Scene to the new one
        TransitionManager.go(newScreen, transition);
    }

    /**
     * References the Views
     */
    public void referenceViews() {

        sceneRoot = (ViewGroup) findViewById(R.id.scene_root);
        innerSceneRoot = (ViewGroup) findViewById(R.id.inner_scene_root);         // reference the additional root
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        facebookButton = (LoginButton) findViewById(R.id.facebook_button);
        usernameLayout = (TextInputLayout) findViewById(R.id.username_input_view);
        passwordLayout = (TextInputLayout) findViewById(R.id.password_input_view);
        phoneLayout = (TextInputLayout) findViewById(R.id.phone_input_view);
        firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_input_view);
        lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_input_view);

        // reference toolbar views
        toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbar_title);
        toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        logoLayout = findViewById(R.id.logoLayout);

        mLoader = (LoaderView) findViewById(R.id.loader);

        bindClubPromotion();
    }

    /**
     * Method to hide the welcome section texts
     */
    public final void hideWelcomeViews() {

        // hide the welcome views
        // check if the welcome views have been viewed
        Prefs prefs = new Prefs(this);
        // The welcome texts stay visible until skipToHome or presentClubUpgrade clears the
        // first-action pref.
        if (!prefs.isFirstAction()) {

            // hide the skip text
            if (contentLayout != null && contentLayout.findViewById(R.id.skip_text_view) != null
                    && (AppCompatTextView) contentLayout.findViewById(R.id.skip_text_view) != null) {
                ((AppCompatTextView) contentLayout.findViewById(R.id.skip_text_view)).setVisibility(View.GONE);
            }

            // hide the welcome text
            if (innerSceneRoot != null && innerSceneRoot.findViewById(R.id.welcome_tx) != null
                    && (AppCompatTextView) innerSceneRoot.findViewById(R.id.welcome_tx) != null) {
                innerSceneRoot.findViewById(R.id.welcome_tx).setVisibility(View.GONE);        // hide the welcome text
            }
        }
    }

    /**
     * Performs the attempt to log in
     */
    public final void attemptLogin(boolean withHud) {

        if (connectivity.isOnline(this, true)) {
            // Callers check mPendingRequest before calling. This sets it and hides sign_button
            // until a login callback shows the button again.
            mPendingRequest = true;                // set the pending flag

            // hide the button
            if (findViewById(R.id.sign_button) != null) {
                findViewById(R.id.sign_button).setVisibility(View.INVISIBLE);
            }

            showLoader(withHud);

            // save the current settings from token
            UserSettingsModel userSettings = AccountManager.getInstance().getAccountDetails().getUserSettings().cloneEntity();
            // The current account's user settings are attached to the login request.
            loginModel.setUserSettings(userSettings);

            // attempt login
            loginRoutine.setData(loginModel, loginOption);
            // setData passes the latest model and option, because the routine was built in
            // initViewModel before either was chosen.
            loginRoutine.run();
        }
    }

    /**
     * Performs the attempt to reset a password
     */
    public final void sendPasswordReset() {

        if (connectivity.isOnline(this, true) && !mPendingRequest) {

            if (findViewById(R.id.sign_button) != null) {
                findViewById(R.id.sign_button).setVisibility(View.INVISIBLE);
            }

            // sign_button stays hidden until a forgotPasswordCallbacks method shows it again.
            mPendingRequest = true;                    // set the pending flag
            forgotPasswordRoutine.setData(loginModel);   // load the login details

            showLoader(false);
            forgotPasswordRoutine.run();
        }

    }

    /**
     * Handles the launch state:
     * --> On first launch, request the location permission and run the upgrade routine
     * --> Otherwise restore the saved account and proceed to home
     */
    public final void handleLaunchState() {

        final Prefs prefs = new Prefs(this);
        // These are two separate flags: prefs.isFirstLaunch in this app's prefs and
        // LMTCore.isFirstLaunch in the core. In every branch, attributes are tracked only while
        // the core flag is still set, and the flag is cleared right after, so tracking happens
        // once.
        if (prefs.isFirstLaunch()) {

            // check if this is the first install
            if (LMTCore.isFirstLaunch()) {
                DataTracker.trackLeanplumAttributes();        // track the leanplum attributes
                LMTCore.updateFirstLaunch();                  // set the first launch to false
            }

            // Cleared by the first social callback, which then signs out of both providers.
            signOutPending = true;          // signing out in the core action

            // request the location permission
            if (!RuntimePermissionsManager.getInstance().hasLocationPermission()) {
                // A grant arrives in handlePermissionGrantedResult, which starts the locations
                // API. The upgrade result below goes through performLogin.
                RuntimePermissionsManager.getInstance().requestLocationPermission(this, mContentView);
            }

            // run the version 3 upgrade routine
            new Version3UpgradeRoutine(mRoutineManager, upgradeCallbacks).run();

        } else {

            // While the first-action pref is set, the welcome screen stays. skipToHome or
            // presentClubUpgrade clears it.
            if (prefs.isFirstAction()) {

                // check if this is the first install
                if (LMTCore.isFirstLaunch()) {
                    DataTracker.trackLeanplumAttributes();        // track the leanplum attributes
                    LMTCore.updateFirstLaunch();                  // set the first launch to false
                }

             } else {
                // restore the last known user data
                restoreSavedAccount();

                // A stored token only decides whether login headers are set; both branches go
                // home.
                if (!Objects.stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getUserToken())) {
                    updateHeaderOnLogin();        // update the header with the login data

                    // check if this is the first install
                    if (LMTCore.isFirstLaunch()) {
                        DataTracker.trackLeanplumAttributes();        // track the leanplum attributes
                        LMTCore.updateFirstLaunch();                  // set the first launch to false
                    }

                    skipToHome();                                 // skip the login screen
                } else {

                    // check if this is the first install
                    if (LMTCore.isFirstLaunch()) {
                        DataTracker.trackLeanplumAttributes();        // track the leanplum attributes
                        LMTCore.updateFirstLaunch();                  // set the first launch to false
                    }

                    // skip to the home page
                    skipToHome();
                }
            }
        }
    }

    /**
     * Handle login error
     *
     * @param error         the error object
     */
    public final void handleLoginError(Object error) {

        // check whether the email already exists error
        if (error instanceof LMTRestError) {

            // Errors that are not LMTRestError show nothing to the user; only the tracking and
            // flag resets in loginCallbacks apply.
            LMTRestError errorObject = (LMTRestError) error;
            // Only the first action result is inspected. The two already-have-email-account codes
            // lead to the existing-account dialog; anything else shows the localized message.
            if (Objects.listNotNullOrEmpty(errorObject.getActionResult())
                    && (errorObject.getActionResult().get(0).getCode() == RestErrors.FACEBOOK_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT.getErrorCode()
                    || errorObject.getActionResult().get(0).getCode() == RestErrors.GOOGLE_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT.getErrorCode())) {

                // show the alert dialog
                showLoginErrorDialog(errorObject);
            } else {            // generic errors

                // Display error message
                showAlertDialog(errorObject.getSingleLocalizedMessage());      // show the error message
            }
        }
    }

    /**
     * Shows a notification alert, if a Google or Facebook account with the same email address already exists
     *
     * @param errorObject       the error object
     */
    public final void showLoginErrorDialog(LMTRestError errorObject) {

        // check if list contains email and google token
        if (Objects.listNotNullOrEmpty(errorObject.getActionResult())
                && errorObject.getActionResult().get(0).getResultMessage().getData() != null
                && errorObject.getActionResult().get(0).getResultMessage().getData() instanceof LinkedTreeMap) {

            // Gson parses an untyped JSON object into a LinkedTreeMap. email and googleToken are
            // copied into loginModel only when present and non-empty; otherwise the model keeps
            // its values.
            LinkedTreeMap dataTree = (LinkedTreeMap) errorObject.getActionResult().get(0).getResultMessage().getData();
            if (dataTree.containsKey("email") && !Objects.stringIsNullOrEmpty((String) dataTree.get("email"))) {

                loginModel.setEmail((String) dataTree.get("email"));
            }

            if (dataTree.containsKey("googleToken") && !Objects.stringIsNullOrEmpty((String) dataTree.get("googleToken"))) {

                loginModel.setGoogleToken((String) dataTree.get("googleToken"));
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose. Log in moves to the sign-in error state; Cancel
        // signs out of both providers.
        builder.setCancelable(false);
        builder.setView(R.layout.view_login_error_dialog);
        builder.setPositiveButton(getResources().getString(R.string.str_log_in), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSignInErrorState();     // show the sign in error state

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (socialManager != null) {
                    socialManager.signOutFacebook();
                    socialManager.signOutGoogle();
                }

                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns null until the dialog is shown, so the colors are set in the
                // show listener.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Display.getColor(getBaseContext(), R.color.colorMain));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Display.getColor(getBaseContext(), R.color.colorMain));
            }
        });
        dialog.show();
    }

    /**
     * Method for selecting Membership program
     *
     * @param programs        the join club programs
     */
    public final void selectMembershipProgram(List<MembershipProgramModel> programs) {

        if (Objects.listNotNullOrEmpty(programs)) {

            String currentCurrency = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode();

            // With several programs, the one in the user's currency is picked. If none matches,
            // membershipProgram keeps its previous value. A single program is used whatever its
            // currency.
            if (programs.size() > 1) {
                for (MembershipProgramModel program : programs) {
                    if (program.getCurrency().equals(currentCurrency)) {
                        membershipProgram = program;
                        break;
                    }
                }

            } else {
                membershipProgram = programs.get(0);        // use the only program
            }

            // membershipProgram is set before this transition. The join club scene's enter action
            // runs referenceViews and bindClubPromotion, which then fill in the price.
            showJoinClubState();       // show the join club state
        }
    }

    /**
     * Simplified store account details method
     *
     * @param details         the current user details
     */
    public final void storeAccountDetails(AccountDetailsModel details) {
        AccountManager.getInstance().setAccountDetails(details);
    }

    /**
     * Simplified login method
     */
    public final void performLogin(LMTLoginModel loginModel) {

        // A new routine with SIGN_IN_LMT replaces the one from initViewModel. The loginOption field
        // is not changed, and loginCallbacks reads that field to pick the recorded method.
        // Offline, nothing runs.
        if (loginModel != null) {

            this.loginModel = loginModel;

            // initialize the login routine
            loginRoutine = new LoginRoutine(getRoutineManager(), loginCallbacks, loginModel, LoginRoutine.SIGN_IN_LMT);

            if (new Connectivity().isOnline(this, true)) {
                loginRoutine.run();
            }
        } else {        // sign out the selected method

            // With signOutPending set, the first later social callback signs out again.
            signOutPending = true;                      // indicate sign out request pending

            socialManager.signOutGoogle();              // sign out Google
            socialManager.signOutFacebook();            // sign out Facebook
        }
    }

    /**
     * Store or save user details
     *
     * @param details         the current user details
     */
    public final void saveAccountDetails(AccountDetailsModel details) {

        // Only @Expose fields are written; restoreSavedAccount reads the JSON back with a plain
        // Gson.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Prefs prefs = new Prefs(this);

        // save the account, login method and user type
        prefs.setUserAccount(gson.toJson(details));
        // getLoginMethod() must be non-null here; loginCallbacks sets it before calling this.
        prefs.setLoginMethod(AccountManager.getInstance().getLoginMethod().toString());
        prefs.updateUserTypeId(String.valueOf(details.getUserTypeId()));
    }

    /**
     * Restore cached saved account information
     */
    public final void restoreSavedAccount() {

        Prefs prefs = new Prefs(this);

        // restore interaction with last known user information
        String lastKnownUserJson = prefs.getUserAccount();
        String authMethod = prefs.getLoginMethod();

        // An empty saved account restores nothing. Any parse failure clears AccountManager and the
        // user prefs.
        if (!lastKnownUserJson.isEmpty()) {

            try {

                AccountDetailsModel lastAccount = new Gson().fromJson(lastKnownUserJson, AccountDetailsModel.class);
                storeAccountDetails(lastAccount);

                // store the last known authentication
                AccountManager.getInstance().setLoginMethod(AccountManager.LoginMethod.fromString(authMethod));
            } catch (Exception ex) {

                AccountManager.voidInstance();            // make account manager null
                prefs.clearUserPrefs();          // reset all settings
            }
        }

    }

    /**
     * Update the header on login
     */
    public final void updateHeaderOnLogin() {

        LMTCore.updateHeaderMapOnLogin(
                AccountManager.getInstance().getAccountDetails().getUserToken(),
                AccountManager.getInstance().getChannel(),
                String.valueOf(AccountManager.getInstance().getAccountDetails().getUserTypeId())
        );
    }

    /**
     * Updates the toolbar based on state
     */
    public final void updateToolbarForState() {

        switch (currentOption) {

            case OPTION_SIGN_UP:
                showToolbarTitle(getString(R.string.str_sign_up));
                break;

            case OPTION_SIGN_IN:
                showToolbarTitle(getString(R.string.str_sign_in));
                break;

            case OPTION_RESET_PASSWORD:
                showToolbarTitle(getString(R.string.str_reset_password));
                break;

            case OPTION_WELCOME_SIGN_IN:
                showToolbarTitle(getString(R.string.str_welcome_to));
                break;

            case OPTION_WELCOME_SIGN_IN_ERROR:      // error sign in
                showToolbarTitle(getString(R.string.str_sign_in));
                break;

            case OPTION_JOIN_CLUB:
                // remove back icon
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }

                showToolbarTitle(getString(R.string.str_my_account));
                break;


            case OPTION_LAUNCH:
            case OPTION_WELCOME:

                // The welcome title appears only after Back. The up arrow is hidden after
                // showToolbarTitle, which always enables it, so this order keeps it hidden.
                if (backNavigated) {
                    showToolbarTitle(getString(R.string.str_welcome));
                }

                // remove back icon
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                break;
        }
    }

    /**
     * Shows toolbar with a title
     *
     * @param title         the title to be displayed
     */
    public final void showToolbarTitle(String title) {

        // referenceViews runs first so the toolbar views of the current layout are used. It also
        // rebinds the club promotion.
        referenceViews();   // reference views

        toolbarImage.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Method for showing the signing error state
     */
    public final void showSignInErrorState() {

        // make the transition to the next state
        makeOptionStateSceneTransition(OPTION_WELCOME_SIGN_IN_ERROR,
                currentOption,
                sceneRoot,
                R.layout.scene_view_model_sign_options,          // the source
                R.transition.transition_login_target_sign_in_error,
                R.transition.transition_login_target_welcome);

        // Set after the call, so Back returns to the previous option through the sign options
        // layout.
        currentOption = OPTION_WELCOME_SIGN_IN_ERROR;
        updateToolbarForState();        // update the toolbar for state
    }

    /**
     * Method for showing the <Join Club> state
     */
    public final void showJoinClubState() {

        // make the transition to the next state
        makeOptionStateSceneTransition(OPTION_JOIN_CLUB,
                currentOption,
                sceneRoot,
                -1,
                R.transition.transition_login_target_join_club,
                -1);

        // This state has no back entry; onBackPressed handles JOIN_CLUB by presenting home.
        currentOption = OPTION_JOIN_CLUB;
        updateToolbarForState();
    }

    /**
     * Do necessary routines on skipping the welcome screen before progressing to home screen
     */
    public final void skipToHome() {

        Prefs prefs = new Prefs(this);          // initialize the prefs
        // With the first-action pref cleared, the welcome texts are hidden, and handleLaunchState
        // no longer keeps the user on the welcome screen.
        prefs.updateFirstAction(false);         // update first action

        // proceed to home page
        PresenterFactory.presentHome(this);        // proceed to home page
        // Finishing keeps this screen from being returned to with Back from home.
        finish();                                   // close the current instance
    }

    /**
     * Locks the email field based on Scene type and email entry
     */
    public final void lockEmailField() {

        // handle email lock state for error Sign in state
        if (currentOption == OPTION_WELCOME_SIGN_IN_ERROR) {

            // Fills the field with the email that showLoginErrorDialog took from the error data,
            // then disables it. loginModel must be non-null in this state; it is the model of the
            // attempt that failed.
            if (usernameLayout != null && usernameLayout.getEditText() != null) {        // lock the field

                usernameLayout.getEditText().setText(loginModel.getEmail());
                usernameLayout.setEnabled(false);
                usernameLayout.getEditText().setEnabled(false);
            }
        }
    }

    /**
     * Method for initializing advertising id
     */
    public final void initAdvertisingId() {

        // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on its own
        // thread. Failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    if (adInfo != null) {
                        Appsee.set3rdPartyId("AppsFlyer", adInfo.getId(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Used on tablets only, from initViewModel and again on every configuration change.
     * background_image_view must exist in the layout.
     */
    public final void setBackgroundImage() {

        ImageView backgroundView = (ImageView) findViewById(R.id.background_image_view);
        backgroundView.setImageDrawable(Display.getDrawable(this, R.drawable.bg_home));
    }

    /**
     * Toggles the password visibility on password toggle touch
     */
    public void setTogglePasswordVisibility() {

        if (passwordLayout != null && passwordLayout.getEditText() != null) {
            passwordLayout.getEditText().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only taps ending over the right compound drawable toggle. Index 2 of
                        // getCompoundDrawables is the right drawable, and it must be set on the
                        // password field.
                        if (event.getX() >= ((passwordLayout.getEditText()).getWidth() - (passwordLayout.getEditText()).getCompoundDrawables()[2].getBounds().width())) {

                            // toggle between hidden and visible password
                            if (passwordLayout.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                                // The visible state is recognized only by exact equality with the
                                // text class and TYPE_TEXT_VARIATION_VISIBLE_PASSWORD. Hiding sets the text class
                                // with the password variation and shows ic_eye_on.
                                passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                EditText eye = passwordLayout.getEditText();
                                eye.setCompoundDrawablesWithIntrinsicBounds(null, null, Display.getDrawable(getBaseContext(), R.drawable.ic_eye_on), null);
                            } else {

                                passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                EditText eye = passwordLayout.getEditText();
                                eye.setCompoundDrawablesWithIntrinsicBounds(null, null, Display.getDrawable(getBaseContext(), R.drawable.ic_eye_off), null);
                            }

                            // Consuming the tap keeps the field from also handling it as a normal
                            // touch.
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Initialize the club upgrade view
     */
    public final void bindClubPromotion() {

        // Called from referenceViews, so these views are bound again every time a scene is
        // entered. Scenes without them leave all of this untouched.
        TextView promotionTx = (AppCompatTextView) findViewById(R.id.promotionText);
        if (promotionTx != null && membershipProgram != null) {
            // The price is truncated to an int, so 49.99 shows as 49. The text is filled only once
            // a program has been selected.
            promotionTx.setText(String.format(getString(R.string.str_join_club_promotion_5),
                    UiUtils.Strings.concatCurrency(membershipProgram.getCurrency(), String.valueOf((int) membershipProgram.getPrice()))));
        }

        TextView maybeLaterTx = (AppCompatTextView) findViewById(R.id.maybeLater);
        if (maybeLaterTx != null) {
            maybeLaterTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipToHome();
                }
            });
        }

        TextView tellMeAboutIt =  (AppCompatTextView)findViewById(R.id.tellMeAboutIt);
        if (tellMeAboutIt != null) {
            tellMeAboutIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PresenterFactory.presentTellMeAboutIt(LoginActivity.this);
                }
            });
        }

        Button upgradeBtnTx = (Button) findViewById(R.id.joinClubButton);
        if (upgradeBtnTx != null) {
            upgradeBtnTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presentClubUpgrade();
                }
            });
        }
    }

    /**
     * Present the club upgrade view
     */
    public final void presentClubUpgrade() {

        Prefs prefs = new Prefs(this);          // initialize the prefs
        prefs.updateFirstAction(false);         // welcome is no longer necessary

        PresenterFactory.presentClubUpgrade(this, membershipProgram, null, null, false);
    }


    /**
     * Initializes the partner attribution parameters and handle initial login
     *
     * @param conversionData the valid conversion data
     */
    public final void handleAttributionData(Map<String,String> conversionData) {

        final PartnerSolutionHandler handler = new PartnerSolutionHandler(LoginActivity.this, new PartnerSolutionHandler.SolutionCallbacks() {

            @Override
            public void onStart() {
                showLoader(true);               // show the loader
            }

            @Override
            public void onSuccess() {
                PresenterFactory.presentHome(LoginActivity.this);   // go to the home page
            }

            @Override
            public void onError() {
                hideLoader();               // hide the loader

            }
        });

        // af_sub3 takes priority. af_sub1 is read only without it, and af_sub2 only together with
        // af_sub1. The literal string "null" counts as absent. For example, {af_sub1: "x",
        // af_sub2: "null"} sets only the referrer "x".
        if (conversionData.containsKey("af_sub3") && !conversionData.get("af_sub3").equals("null")) {
            handler.setUserToken(conversionData.get("af_sub3"));

        } else if (conversionData.containsKey("af_sub1") && !conversionData.get("af_sub1").equals("null")) {

            handler.setReferrer(conversionData.get("af_sub1"));

            if (conversionData.containsKey("af_sub2") && !conversionData.get("af_sub2").equals("null")) {
                handler.setPartnerId(conversionData.get("af_sub2"));
            }
        }

        // With the listener removed, later conversion data is not handled again.
        AppsFlyerLib.getInstance().unregisterConversionListener();        // unregister the listener
        handler.resolve();                      // resolve the partner solution
    }
}
