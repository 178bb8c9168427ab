/*
 * Drives a sign in / sign up screen that takes e-mail credentials or a Facebook or Google token,
 * builds an LMTLoginModel and runs a LoginStream whose outcome returns as an EventBusPostModel on
 * the activity's own Otto bus. onPreCreate parses the launch parameters into the view model, and
 * initViewModel binds the views and applies one of the screen modes (log in, sign up, LMT only,
 * third party). onEventBusResponse then dispatches stream and dialog results by action name and
 * status. The flags mPendingRequest and thirdPartyLoginPending are shared by click handling, third
 * party callbacks and bus events, so only one request runs at a time. Exits that carry a result go
 * through finishActivityWithResult, which clears the first-action flag, sets a result for callers
 * that asked for one, and opens home when the activity is the task root.
 */
package com.renrovan.systems.ui.activities.account;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsee.Appsee;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.rest.LoginStreamResponseModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.ClientConfigurationStream;
import com.garvidor.lmtcore.stream.LoginStream;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.model.account.LoginFieldValidator;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReferrerVerifier;
import com.renrovan.systems.system.SocialManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.utils.PasswordVisibilityToggler;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.ui.views.account.GDPRview;
import com.renrovan.systems.ui.views.glide.TransformationBestFactorStretch;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Prefs;
import com.renrovan.systems.viewmodel.MainLoginViewModel;

import java.util.Map;

/**
 * Base sign in / sign up screen: e-mail, Facebook and Google sign in, guest mode and client configuration loading.
 */
public abstract class BaseMainLoginActivity extends BaseActivity implements View.OnClickListener, SocialManager.IThirdPartyLogin {

    /**
     * The activity owns this bus: it is registered in onPreCreate and unregistered in onDestroy.
     * ThreadEnforcer.ANY accepts posts from any thread, which is why onEventBusResponse moves its
     * work onto the UI thread.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);

    /**
     * True while a Facebook or Google flow started here is in progress. onActivityResult forwards
     * results to socialManager only while it is set, and a cancel, a failure or a handled login
     * clears it.
     */
    public boolean thirdPartyLoginPending = false;

    /**
     * True means log in mode and false means sign up mode. The primary button validates only email
     * and pass in log in mode; in sign up mode it also validates names and phone, and it needs
     * GDPR consent first.
     */
    public boolean toggleSignInMode = true;

    /**
     * Filled in onPreCreate from ReferrerVerifier. finishActivityWithResult compares it with
     * "push" and "deeplink" to decide whether a root activity should open home.
     */
    public String referrer = "";

    /**
     * When set, the next onThirdPartyLogin or onGoogleConnected signs out both Google and
     * Facebook, then resets it.
     */
    public boolean forceSignOutThirdParty = false;

    // view model holding the request data, and preferences
    public MainLoginViewModel mViewModel;
    /**
     * Source of the stored account JSON, the login method and the first-action flag that decides
     * whether a logged out user sees the form.
     */
    public Prefs prefs;

    // UI components
    public GDPRview mGDPR;

    /**
     * The views below are assigned in bindViews, which initViewModel calls first. evalLaunch,
     * setViewTo* and the UI enable helpers dereference them, so they rely on that order.
     */
    public AppCompatImageView backgroundImage;
    public LinearLayout contentContainer;
    public AppCompatImageView topImage;
    public CardView contentCard;
    public AppCompatTextView cardTitle;
    public AppCompatTextView cardText;
    public CardView facebookCard;
    public LoginButton facebookLoginButton;
    public CardView googleCard;
    public AppCompatTextView orText;

    public TextInputLayout email;
    public TextInputLayout pass;
    public LinearLayout nameContainer;
    public TextInputLayout firstName;
    public TextInputLayout lastName;
    public TextInputLayout phone;
    public AppCompatTextView forgotPass;
    public RelativeLayout buttonContainer;
    public Button primaryButton;
    public Button secondaryButton;
    public LinearLayout modeToggleContainer;
    public AppCompatTextView modeToggleText;
    public AppCompatTextView modeToggleAction;

    /**
     * Created in onPreCreate and driven by onStart/onStop. It reports results back through the
     * SocialManager.IThirdPartyLogin callbacks implemented here.
     */
    public SocialManager socialManager;
    public Connectivity connectivity;

    @Override
    public void onPreCreate() {
        // The referrer is read with the current isInAppInitiated flag before the base class
        // pre-create runs.
        referrer = new ReferrerVerifier().getReferrer(this, isInAppInitiated);
        super.onPreCreate();

        // The view model must exist before parseIntent, which writes the activity params into it
        // and reads them back.
        mViewModel = ViewModelProviders.of(this).get(MainLoginViewModel.class);

        parseIntent();

        socialManager = new SocialManager(this);
        connectivity = new Connectivity();

        // The activity is registered before any stream can run, so the first stream result is not
        // lost.
        eventBus.register(this);
        prefs = new Prefs(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        socialManager.onStart();
    }

    @Override
    public void onStop() {
        // socialManager is stopped before the base class stops, the mirror image of onStart.
        socialManager.onStop();
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Bind UI Elements after layout is set
     * Determine how to handle guest mod based on isInAppInitiated flag
     * Setup UI: image, title, CTAs, Listeners
     */
    @Override
    public void initViewModel() {
        // Views are bound first because evalLaunch and every later step here touch them.
        bindViews();
        // Only launches from within the app are evaluated here. Other launches load the client
        // configurations through handleConnectivityChange once the device is online.
        if (isInAppInitiated) {
            evalLaunch();
        }
        setBackgroundImage();
        bindClickListeners();
        initToolbar();
        initInitialViewState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The params and toggleSignInMode are re-derived, but the views are not rebuilt here, so
        // the visible mode changes only on the next mode switch.
        parseIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-cancelled results are forwarded, and only while a third party login is pending.
        // A cancel clears both flags so the buttons respond again; results that arrive with
        // nothing pending are ignored.
        if (resultCode != RESULT_CANCELED && thirdPartyLoginPending) {
            socialManager.onActivityResult(requestCode, resultCode, data);
        } else if (thirdPartyLoginPending) {
            thirdPartyLoginPending = false;
            mPendingRequest = false;
        }
    }

    /**
     * Overrides the back press default behaviour:
     * <P>
     * 1. if the activity was the root activity, i.e. system launched, finish()
     * 2. if activity started for result, finishActivityWithResult(Defines.BACKPRESS) --> returns Defines.BACKPRESS to the previous activity
     * 3. if on own flow finishActivityWithResult(Defines.FAILURE) --> returns Defines.FAILURE to the previous activity
     */
    @Override
    public void onBackPressed() {
        // A root activity has no screen to return a result to, so it simply finishes.
        if (this.isTaskRoot()) {
            finish();
        } else if (mViewModel.getActivityParams().isStartActivityForResult()) {
            finishActivityWithResult(Defines.BACKPRESS);
        } else {
            finishActivityWithResult(Defines.FAILURE);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap counts only when no request is pending and the device is online. Both flags are
        // set before the provider flow starts, so a second tap is ignored until a callback or
        // failure clears them.
        if (view.equals(facebookCard) && !mPendingRequest && connectivity.isOnline(this, true)) {
            if (toggleSignInMode) {
                mPendingRequest = true;
                thirdPartyLoginPending = true;
                if (facebookLoginButton != null) {
                    // Log in mode starts the Facebook flow through socialManager. Sign up mode
                    // instead clicks the Facebook LoginButton, and only after GDPR consent.
                    socialManager.performFacebookLogin();
                }
            } else {
                if (mGDPR != null) {
                    if (mGDPR.canProceed()) {
                        mPendingRequest = true;
                        thirdPartyLoginPending = true;
                        if (facebookLoginButton != null) {
                            facebookLoginButton.performClick();
                        }
                    }
                }
            }
        } else if (view.equals(googleCard) && !mPendingRequest && connectivity.isOnline(this, true)) {
            if (toggleSignInMode) {
                mPendingRequest = true;
                thirdPartyLoginPending = true;
                // Google follows the same pattern as Facebook, and both modes enter through
                // onGoogleLoginClick.
                socialManager.onGoogleLoginClick();
            } else {
                if (mGDPR != null) {
                    if (mGDPR.canProceed()) {
                        mPendingRequest = true;
                        thirdPartyLoginPending = true;

                        socialManager.onGoogleLoginClick();
                    }
                }
            }
        } else if (view.equals(forgotPass) && !mPendingRequest) {
            // Opening the forgot password dialog needs no connectivity check here; it is only
            // blocked while a request is pending.
            DialogFactory.showForgotPasswordDialog(this);
        } else if (view.equals(primaryButton) && !mPendingRequest && connectivity.isOnline(this, true)) {
            if (toggleSignInMode) {
                // The validator returns (isValid, model). Only a valid form reaches performLogin,
                // which sets mPendingRequest and disables the UI.
                Pair<Boolean, LMTLoginModel> loginFormValid = new LoginFieldValidator().validateSignIn(email, pass);
                if (loginFormValid.first) {
                    performLogin(loginFormValid.second);
                }
            } else {
                if (mGDPR != null) {
                    if (mGDPR.canProceed()) {
                        // Sign up validation also covers firstName, lastName and phone, and it
                        // runs only once mGDPR.canProceed() allows it.
                        Pair<Boolean, LMTLoginModel> signUpFormValid = new LoginFieldValidator().validateSignUp(email, pass, firstName, lastName, phone);
                        if (signUpFormValid.first) {
                            performLogin(signUpFormValid.second);
                        }
                    }
                }
            }
        } else if (view.equals(secondaryButton) && !mPendingRequest) {
            // Each answer from this dialog comes back on eventBus. CONFIRMATION_DIALOG_NEGATIVE
            // with FAILURE status leaves as a guest with Defines.FAILURE, while the positive
            // answer leaves the form open.
            DialogFactory.showConfirmationDialog(this, eventBus, getString(R.string.str_are_you_sure),
                    getString(R.string.str_continue_as_guest_content), getString(toggleSignInMode ? R.string.str_sign_in : R.string.str_sign_up),
                    getString(R.string.str_continue_as_guest));
        } else if (view.equals(modeToggleAction) && !mPendingRequest) {
            // Switching flips toggleSignInMode inside the setViewTo* methods and also clears the
            // field errors.
            if (toggleSignInMode) {
                setViewToSignUp();
            } else {
                setViewToLogIn();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The advertising id is fetched off the main thread; see initAdvertisingId.
        initAdvertisingId();

        // The conversion listener is removed again in onDestroy, or earlier once
        // handlePartnerAttribution has consumed the data.
        registerAppsFlyerListener();

        trackScreenName(getString(R.string.screen_sign_in_options));
    }

    /**
     * Handles event messages posted on the event bus, @param eventModel.
     *
     * @see LoginStream#run
     * @see ClientConfigurationStream#run
     */
    @Subscribe
    public void onEventBusResponse(final EventBusPostModel eventModel) {
        // ensures main thread execution
        BaseMainLoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events are split by status first. Null events and statuses other than SUCCESS
                // and FAILURE are ignored, and the same action name is handled differently in each
                // branch.
                if (eventModel != null && eventModel.getStatus() == Defines.SUCCESS.intValue()) {
                    if (eventModel.getActionName().equals("SIGN_IN_EMAIL") || eventModel.getActionName().equals("SIGN_IN_FACEBOOK")
                            || eventModel.getActionName().equals("SIGN_IN_GOOGLE") || eventModel.getActionName().equals("CREATE_EMAIL_ACCOUNT")) {
                        handleLoginStreamResponse(eventModel);
                    } else if (eventModel.getActionName().equals("CONFIRMATION_DIALOG_POSITIVE")) {
                        // cancel go back to fill in details
                    } else if (eventModel.getActionName().equals("CLIENT_CONFIGURATION")) {
                        // Clears the flag set by runClientConfigurationsStream, so later requests
                        // can start.
                        mPendingRequest = false;

                        ConfigurationRestModel configurationRestModel = (ConfigurationRestModel) eventModel.getResult();

                        // update configurations
                        new AccountStateUpdater().updateConfigurations(BaseMainLoginActivity.this, configurationRestModel);

                        // The form is shown only to a logged out user whose first action has not
                        // happened yet. For example, an account restored by evalLaunch is logged
                        // in, so the screen finishes with SUCCESS as soon as the configuration
                        // arrives.
                        if (!AccountManager.getInstance().isLoggedIn() && prefs.isFirstAction()) {
                            initToolbar();
                            mPendingRequest = false;
                            contentCard.setVisibility(View.VISIBLE);
                            contentContainer.setVisibility(View.VISIBLE);
                            hideLoader();
                        } else {
                            finishActivityWithResult(Defines.SUCCESS);
                        }
                    } else if (eventModel.getActionName().equals("JOIN_CLUB_DIALOG")) {
                        // A positive answer to the suggest-upgrade dialog carries the chosen
                        // MembershipProgramModel as its result.
                        presentClubUpgradeActivity((MembershipProgramModel) eventModel.getResult());
                    }
                } else if (eventModel != null && eventModel.getStatus() == Defines.FAILURE.intValue()) {
                    if (eventModel.getActionName().equals("SIGN_IN_EMAIL") || eventModel.getActionName().equals("SIGN_IN_FACEBOOK")
                            || eventModel.getActionName().equals("SIGN_IN_GOOGLE") || eventModel.getActionName().equals("CREATE_EMAIL_ACCOUNT")) {
                        // After a failed login the loader is hidden, the inputs are re-enabled and
                        // both flags are cleared, so the user can retry.
                        hideLoader();
                        enableUI();
                        mPendingRequest = false;

                        thirdPartyLoginPending = false;

                        // A message is shown only when the failure result is an LMTRestError; any
                        // other result fails silently apart from tracking.
                        if (eventModel.getResult() != null && eventModel.getResult() instanceof LMTRestError) {
                            final LMTRestError error = (LMTRestError) eventModel.getResult();
                            showAlertDialog(error.getSingleLocalizedMessage());
                        }

                        // The matching provider session is signed out, so the next attempt starts
                        // a fresh Facebook or Google flow.
                        if (eventModel.getActionName().equals("SIGN_IN_FACEBOOK") && socialManager != null) {
                            socialManager.signOutFacebook();
                        } else if (eventModel.getActionName().equals("SIGN_IN_GOOGLE") && socialManager != null) {
                            socialManager.signOutGoogle();
                        }
                        // Here the user is logged out, so trackSignInSignUp records a failed
                        // attempt with no account details, choosing log in or sign up from
                        // toggleSignInMode.
                        trackSignInSignUp();
                    } else if (eventModel.getActionName().equals("CONFIRMATION_DIALOG_NEGATIVE")) {
                        // continue as guest --> return Defines.FAILURE
                        DataTracker.trackContinueAsGuest(getString(R.string.track_continue_as_guest),
                                getString(R.string.screen_sign_in_options));

                        finishActivityWithResult(Defines.FAILURE);
                    } else if (eventModel.getActionName().equals("CLIENT_CONFIGURATION")) {
                        mPendingRequest = false;

                        // When the configuration fails it is not applied, but a first-time logged
                        // out user still gets the form; everyone else leaves with FAILURE.
                        if (!AccountManager.getInstance().isLoggedIn() && prefs.isFirstAction()) {
                            contentCard.setVisibility(View.VISIBLE);
                            contentContainer.setVisibility(View.VISIBLE);
                            hideLoader();
                        } else {
                            finishActivityWithResult(Defines.FAILURE);
                        }
                    } else if (eventModel.getActionName().equals("JOIN_CLUB_DIALOG")) {
                        // Declining the club upgrade still ends with SUCCESS, because the login
                        // itself succeeded.
                        finishActivityWithResult(Defines.SUCCESS);
                    }
                }
            }
        });
    }

    /*
    Result of a third party (Facebook / Google) sign in; a pending guest request with a token starts the LMT login,
    otherwise the pending state is reset and the third party sessions are signed out
    */
    @Override
    public void onThirdPartyLogin(Bundle bundle) {
        // Any forced sign out happens first, before the token is used.
        if (forceSignOutThirdParty) {
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();
            forceSignOutThirdParty = false;
        }

        // A token is exchanged only while the account is still a Guest, the bundle exists and this
        // screen started the flow. LOGIN_TYPE picks the field: "FACEBOOK" stores THIRD_PARTY_TOKEN
        // as the Facebook token, and "GOOGLE" stores it as the server auth code.
        if (AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Guest.toString()) &&
                bundle != null && mPendingRequest && thirdPartyLoginPending) {
            LMTLoginModel lmtLoginModel = new LMTLoginModel();
            if (bundle.containsKey("LOGIN_TYPE") && bundle.getString("LOGIN_TYPE").equals("FACEBOOK")) {
                lmtLoginModel.setFacebookToken(bundle.getString("THIRD_PARTY_TOKEN"));
            } else if (bundle.containsKey("LOGIN_TYPE") && bundle.getString("LOGIN_TYPE").equals("GOOGLE")) {
                lmtLoginModel.setServerAuthCode(bundle.getString("THIRD_PARTY_TOKEN"));
            }
            performLogin(lmtLoginModel);
        } else if (bundle == null && mPendingRequest && thirdPartyLoginPending) {
            mPendingRequest = false;
            thirdPartyLoginPending = false;
            Logger.d("LMT", "onThirdPartyLogin bundle null / pending request");
        } else {
            thirdPartyLoginPending = false;
            mPendingRequest = false;
            Logger.d("LMT", "sign out Google");
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();
        }
    }

    @Override
    public void handleConnectivityChange(boolean isOnline) {
        super.handleConnectivityChange(isOnline);
        // Going offline shows an alert. Coming back online loads the configurations for launches
        // not started from within the app, and runClientConfigurationsStream itself refuses to run
        // twice.
        if (!isOnline) {
            showAlertDialog(getString(R.string.error_no_internet_connection));
        } else {
            if (!isInAppInitiated) {
                runClientConfigurationsStream();
            }
        }
    }

    @Override
    public void onGoogleConnected() {
        if (forceSignOutThirdParty) {
            socialManager.signOutGoogle();
            socialManager.signOutFacebook();
            forceSignOutThirdParty = false;
        }
    }

    @Override
    public void onDestroy() {
        // Both the bus and the conversion listener are detached before the activity is torn down.
        eventBus.unregister(this);
        AppsFlyerLib.getInstance().unregisterConversionListener();
        super.onDestroy();
    }

    /**
     * parse Defined MainLoginActivityParams from Intent
     * assign to activityParams in viewModel
     * or, on first launch or when not started from within the app, use default parameters:
     * 1. guest mode is on
     * 2. sign up mode
     * 3. suggest upgrade
     */
    public void parseIntent() {
        // Params are taken only when the PARAMETERS extra is a MainLoginActivityParams; any other
        // parcelable under that key falls through to the defaults branch.
        if (getIntent() != null && getIntent().hasExtra("PARAMETERS") &&
                getIntent().getParcelableExtra("PARAMETERS") instanceof MainLoginActivityParams) {
            MainLoginActivityParams activityParam = getIntent().getParcelableExtra("PARAMETERS");
            mViewModel.setActivityParams(activityParam);
        } else {
            // The defaults apply on first launch or outside in-app launches. With neither
            // condition met, the view model keeps the params it already holds.
            if (LMTCore.isFirstLaunch() || !isInAppInitiated) {
                // The default screen is sign up with the offer text, no toolbar, the home logo,
                // the guest button and an upgrade suggestion after login.
                mViewModel.setActivityParams(new MainLoginActivityParams()
                        .startAs(false, true)
                        .andStartMode("modeSignUp", false)
                        .andTexts(getString(R.string.str_sign_up), getString(R.string.str_get_25_off_first_booking))
                        .withToolbar(false)
                        .withLogo(R.drawable.ic_logo_home, null)
                        .andGuestMode(true)
                        .andSuggestUpgrade(true)
                );
            }
        }
        // Any mode other than "modeLogIn" starts in sign up state. For example, "modeLmtOnly"
        // becomes true again when setViewToLMT calls setViewToLogIn, whereas "modeThirdParty"
        // stays false, so its provider taps require GDPR consent.
        toggleSignInMode = mViewModel.getActivityParams().getActivityMode().equals("modeLogIn");
    }

    /**
     * Handle session creation and display UI if necessary.
     * <p>
     * If not the first launch and started from within the app, the UI is shown for a logged out user,
     * otherwise the activity finishes with Defines.SUCCESS.
     * <p>
     * Else a stored account is restored, the launch is tracked and the client configurations are loaded.
     */
    public void evalLaunch() {
        // An in-app launch after the first one never loads configurations here: a logged out user
        // sees the form right away, and a logged in one leaves with SUCCESS.
        if (!LMTCore.isFirstLaunch() && isInAppInitiated) {
            if (isInAppInitiated && !AccountManager.getInstance().isLoggedIn()) {
                contentCard.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.VISIBLE);
            } else {
                finishActivityWithResult(Defines.SUCCESS);
            }
        } else {
            // A stored account is restored only when both the JSON and the login method are
            // non-empty. Any parse or update failure wipes AccountManager and the user prefs, so
            // the launch continues as logged out.
            String accountDetailsString = prefs.getUserAccount();
            String loginMethodString = prefs.getLoginMethod();
            if (!Objects.stringIsNullOrEmpty(accountDetailsString) && !Objects.stringIsNullOrEmpty(loginMethodString)) {
                try {
                    final AccountDetailsModel accountDetails = new Gson().fromJson(accountDetailsString, AccountDetailsModel.class);
                    final AccountManager.LoginMethod loginMethod = AccountManager.LoginMethod.fromString(loginMethodString);
                    new AccountStateUpdater().updateAccountManagerOnLaunch(accountDetails, loginMethod);
                } catch (Exception e) {
                    AccountManager.voidInstance();
                    prefs.clearUserPrefs();
                }
            }

            trackAppLaunch();

            // The configuration result, handled in onEventBusResponse, decides whether the form is
            // shown or the activity finishes.
            runClientConfigurationsStream();
        }
    }

    /**
     * AppsFlyer attribution registration, conversion data is evaluated if the user is not logged in
     */
    public final void registerAppsFlyerListener() {
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Logger.d("LMT AppsFlyer", "onInstallConversionDataLoaded");
                // Keys are only logged, never values; an empty map changes nothing.
                if (!conversionData.isEmpty()) {
                    for (Map.Entry<String, String> entry : conversionData.entrySet()) {
                        Logger.d("LMT AppsFlyer", entry.getKey());
                    }

                    // A user who is already logged in leaves at once, and only logged out users go
                    // on to partner attribution.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        finishActivityWithResult(Defines.SUCCESS);
                    } else {
                        // not logged in: resolve user token, referrer and partner id from the attribution data
                        handlePartnerAttribution(conversionData);
                    }
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Logger.d("LMT AppsFlyer", "onInstallConversionFailure");
            }


            @Override
            public void onAttributionFailure(String s) {
                Logger.d("LMT AppsFlyer", "onAttributionFailure");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Logger.d("LMT AppsFlyer", "onAppOpenAttribution");
            }

        });
    }

    /**
     * Resolves partner attribution from the conversion data. The literal string "null" counts as
     * absent, and af_sub3 wins over af_sub1. For example, {af_sub3: "null", af_sub1: "abc",
     * af_sub2: "null"} sets only the referrer "abc", with no partner id and no user token.
     */
    public final void handlePartnerAttribution(Map<String, String> partnerData) {
        PartnerSolutionHandler partnerSolutionHandler = new PartnerSolutionHandler(this, new PartnerSolutionHandler.SolutionCallbacks() {
            @Override
            public void onStart() {
                showLoader(true);
            }

            @Override
            public void onError() {
                // On error a logged in user still leaves with SUCCESS. Otherwise the normal launch
                // evaluation runs, which needs the views bound by initViewModel.
                if (AccountManager.getInstance().isLoggedIn()) {
                    finishActivityWithResult(Defines.SUCCESS);
                } else {
                    hideLoader();
                    evalLaunch();
                }
            }

            @Override
            public void onSuccess() {
                finishActivityWithResult(Defines.SUCCESS);
            }
        });
        if (partnerData.containsKey("af_sub3") && !partnerData.get("af_sub3").equals("null")) {
            partnerSolutionHandler.setUserToken(partnerData.get("af_sub3"));
        } else if (partnerData.containsKey("af_sub1") && !partnerData.get("af_sub1").equals("null")) {
            partnerSolutionHandler.setReferrer(partnerData.get("af_sub1"));
            if (partnerData.containsKey("af_sub2") && !partnerData.get("af_sub2").equals("null")) {
                partnerSolutionHandler.setPartnerId(partnerData.get("af_sub2"));
            }
        } // else organic
        // conversion data handled, stop listening
        AppsFlyerLib.getInstance().unregisterConversionListener();

        // The listener is unregistered before resolve, so a later conversion callback cannot start
        // a second resolution.
        partnerSolutionHandler.resolve();
    }

    /**
     * depending on MainLoginActivityParams isStartActivityForResult() sends an intent to the calling activity.
     * Use {@link Defines#FAILURE} and {@link Defines#SUCCESS} to determine what happened
     *
     * @param intentCode result code set when the activity finishes
     */
    public void finishActivityWithResult(final int intentCode) {
        // Tracking runs first, then the first-action flag is cleared, so later configuration
        // results skip the first-time form.
        trackLeanplum();

        if (prefs.isFirstAction()) {
            prefs.updateFirstAction(false);
        }

        // A result is set only for callers that started the screen for result. KEY_DATA repeats
        // the result code, and isFromDeeplink is passed back from the params.
        if (mViewModel.getActivityParams().isStartActivityForResult()) {
            Intent intent = new Intent();
            intent.putExtra("KEY_DATA", intentCode);
            intent.putExtra("isFromDeeplink", mViewModel.getActivityParams().isFromDeeplink());
            setResult(intentCode, intent);
        }

        // For a task root, a push or deeplink launch simply finishes; any other launch opens home
        // first, so leaving the screen does not leave the app.
        if (isTaskRoot() && (referrer.equals("push") || referrer.equals("deeplink"))) {
            // no backstack, the app was launched by a push notification or deeplink
            finish();
        } else if (isTaskRoot()) {
            // no backstack, open the home screen
            PresenterFactory.presentHome(this);
        }

        finish();
    }

    /**
     * initializes toolbar, if present, and its home as up navigation
     */
    public void initToolbar() {
        if (getSupportActionBar() != null) {
            // Whether up navigation shows comes from the params; nothing happens when there is no
            // action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(mViewModel.getActivityParams().isToolbar_setDisplayHomeUpAsEnabled());
        }
    }

    public void setViewToSignUp() {
        toggleSignInMode = false;

        // The title changes only when it is visible and the texts are not fixed, so a title hidden
        // by initInitialViewState stays hidden.
        if (cardTitle.getVisibility() == View.VISIBLE && !mViewModel.getActivityParams().getAreActivityTextsFixed()) {
            cardTitle.setText(getString(R.string.str_sign_up));
        }

        // Errors left by the other mode's validation are cleared, so they don't linger under the
        // fields.
        email.setError(null);
        pass.setError(null);

        firstName.setError(null);
        lastName.setError(null);
        phone.setError(null);

        forgotPass.setVisibility(View.GONE);
        nameContainer.setVisibility(View.VISIBLE);
        phone.setVisibility(View.VISIBLE);

        primaryButton.setText(getString(R.string.str_sign_up));

        modeToggleText.setText(getString(R.string.input_string_already_have_an_account));
        modeToggleAction.setText(getString(R.string.str_sign_in));

        // The GDPR view is shown only in sign up mode, matching the canProceed checks in onClick.
        mGDPR.setVisibility(View.VISIBLE);

        // When the mode is locked, the toggle row is hidden, so the user cannot switch modes.
        if (mViewModel.getActivityParams().isActivityModeIsLocked()) {
            modeToggleContainer.setVisibility(View.GONE);
        }
    }

    public void setViewToLogIn() {
        toggleSignInMode = true;

        if (cardTitle.getVisibility() == View.VISIBLE && !mViewModel.getActivityParams().getAreActivityTextsFixed()) {
            cardTitle.setText(getString(R.string.str_sign_in));
        }

        email.setError(null);
        pass.setError(null);

        // The sign-up-only fields are hidden; their errors are not cleared here because the fields
        // are no longer shown.
        nameContainer.setVisibility(View.GONE);
        phone.setVisibility(View.GONE);

        primaryButton.setText(getString(R.string.str_sign_in));

        forgotPass.setVisibility(View.VISIBLE);

        modeToggleText.setText(getString(R.string.input_string_dont_have_an_account));
        modeToggleAction.setText(getString(R.string.str_sign_up));

        // Log in mode skips the consent check, so the GDPR view is hidden as well.
        mGDPR.setVisibility(View.GONE);

        if (mViewModel.getActivityParams().isActivityModeIsLocked()) {
            modeToggleContainer.setVisibility(View.GONE);
        }
    }

    /*
    LMT sign in only, third party sign in options are hidden
     */
    public void setViewToLMT() {
        facebookCard.setVisibility(View.GONE);
        googleCard.setVisibility(View.GONE);
        orText.setVisibility(View.GONE);

        // Running setViewToLogIn after hiding the provider buttons sets toggleSignInMode to true
        // and builds the e-mail log in form.
        setViewToLogIn();
    }

    /*
    Third party sign in only, the e-mail form is hidden
     */
    public void setViewToThirdParty() {
        // Only fields and the toggle are hidden here; toggleSignInMode and the GDPR view keep
        // whatever state they already had.
        orText.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        pass.setVisibility(View.GONE);
        nameContainer.setVisibility(View.GONE);
        phone.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
        forgotPass.setVisibility(View.GONE);
        modeToggleContainer.setVisibility(View.GONE);
    }

    /**
     * Initializes the activity view, sets title, text and view visibility depending on the activity mode
     */
    public void initInitialViewState() {

        // The logo URL takes priority over the resource id, and both fall back to ic_logo_home on
        // a load error. With neither, the logo is hidden and the card margins are reset from the
        // default_16/64/16/48 dimensions.
        if (!Objects.stringIsNullOrEmpty(mViewModel.getActivityParams().getTopLogoURL())) {
            Glide.with(this).load(mViewModel.getActivityParams().getTopLogoURL()).dontAnimate().error(R.drawable
                    .ic_logo_home).into(topImage);
            topImage.setVisibility(View.VISIBLE);
        } else {
            if (mViewModel.getActivityParams().getTopLogo() != 0) {
                Glide.with(this).load(mViewModel.getActivityParams().getTopLogo()).dontAnimate().error(R.drawable
                        .ic_logo_home).into(topImage);
                topImage.setVisibility(View.VISIBLE);
            } else {
                topImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentCard.getLayoutParams();
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.default_16),
                        getResources().getDimensionPixelSize(R.dimen.default_64),
                        getResources().getDimensionPixelSize(R.dimen.default_16),
                        getResources().getDimensionPixelSize(R.dimen.default_48)
                );
            }
        }

        // An empty title hides the title view, and the setViewTo* methods then leave it hidden
        // because they check its visibility.
        if (!Objects.stringIsNullOrEmpty(mViewModel.getActivityParams().getActivityTitle())) {
            cardTitle.setText(mViewModel.getActivityParams().getActivityTitle());
        } else {
            cardTitle.setVisibility(View.GONE);
        }

        if (!Objects.stringIsNullOrEmpty(mViewModel.getActivityParams().getActivityText())) {
            cardText.setText(mViewModel.getActivityParams().getActivityText());
        } else {
            cardText.setVisibility(View.GONE);
        }

        String activityMode = mViewModel.getActivityParams().getActivityMode();

        // The guest button appears only in guest mode. Otherwise the primary button gets new
        // layout params: full width, the default button height and default_4 margins on all sides.
        if (mViewModel.getActivityParams().isGuestMode()) {
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            secondaryButton.setVisibility(View.GONE);

            // get rid of secondaryButton's margin and expand primaryButton to match_parent
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.button_height_default));
            int margin = getResources().getDimensionPixelSize(R.dimen.default_4);
            layoutParams.setMargins(margin, margin, margin, margin);
            primaryButton.setLayoutParams(layoutParams);
        }

        // Mode strings are matched exactly, and an unknown mode falls back to the log in layout.
        switch (activityMode) {
            case "modeLogIn":
                setViewToLogIn();
                break;
            case "modeSignUp":
                setViewToSignUp();
                break;
            case "modeLmtOnly":
                setViewToLMT();
                break;
            case "modeThirdParty":
                setViewToThirdParty();
                break;
            default:
                setViewToLogIn();
        }
    }

    /**
     * Updates the account state after a successful sign in / sign up,
     * then suggests a club upgrade or finishes the activity
     */
    public void handleLoginStreamResponse(EventBusPostModel eventModel) {
        // The loader and both flags are reset first, whatever the action turns out to be.
        hideLoader();

        mPendingRequest = false;

        thirdPartyLoginPending = false;

        // Each of the four login actions maps to a login method, and account creation counts as
        // Email. Any other action leaves loginMethod null, and nothing further happens.
        AccountManager.LoginMethod loginMethod = null;
        if (eventModel.getActionName().equals("SIGN_IN_EMAIL")) {
            loginMethod = AccountManager.LoginMethod.Email;
        } else if (eventModel.getActionName().equals("SIGN_IN_FACEBOOK")) {
            loginMethod = AccountManager.LoginMethod.Facebook;
        } else if (eventModel.getActionName().equals("SIGN_IN_GOOGLE")) {
            loginMethod = AccountManager.LoginMethod.Google;
        } else if (eventModel.getActionName().equals("CREATE_EMAIL_ACCOUNT")) {
            loginMethod = AccountManager.LoginMethod.Email;
        }

        if (loginMethod != null) {
            LoginStreamResponseModel loginStreamResponseModel = (LoginStreamResponseModel) eventModel.getResult();

            AccountDetailsModel accountDetailsModel = loginStreamResponseModel.getAccountDetails();

            // update manager, locale, currency and configurations
            new AccountStateUpdater().updateAccountManagerOnLogIn(this, accountDetailsModel, loginMethod)
                    .updateConfigurations(this, accountDetailsModel.getCurrencies(), accountDetailsModel.getLocales(), accountDetailsModel.getConfigurations());

            // Tracking runs after the update, so trackSignInSignUp sees the logged in state and
            // the new-account flag.
            trackSignInSignUp();

            // An upgrade is offered only when the response lists programs and the params allow a
            // suggestion.
            if (Objects.listNotNullOrEmpty(loginStreamResponseModel.getMembershipPrograms())
                    && mViewModel.getActivityParams().isSuggestUpgrade()) {
                String currencyCode = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode();

                MembershipProgramModel membershipProgramModel = new MembershipProgramModel();

                // With several programs, the first one whose currency matches the user's currency
                // code is chosen; if none matches, the empty new model remains. For example, with
                // EUR and GBP programs and GBP as the user currency, the GBP program is picked. A
                // single program is used whatever its currency.
                if (loginStreamResponseModel.getMembershipPrograms().size() > 1) {
                    for (MembershipProgramModel membershipProgramModel1 : loginStreamResponseModel.getMembershipPrograms()) {
                        if (membershipProgramModel1.getCurrency().equals(currencyCode)) {
                            membershipProgramModel = membershipProgramModel1;
                            break;
                        }
                    }
                } else {
                    membershipProgramModel = loginStreamResponseModel.getMembershipPrograms().get(0);
                }

                // A promo or offer code goes straight to the upgrade screen. Otherwise the dialog
                // answer returns as a JOIN_CLUB_DIALOG event.
                if (!Objects.stringIsNullOrEmpty(mViewModel.getActivityParams().getPromoCode()) ||
                        !Objects.stringIsNullOrEmpty(mViewModel.getActivityParams().getOfferCode())) {
                    presentClubUpgradeActivity(membershipProgramModel);
                } else {
                    DialogFactory.showSuggestClubUpgradeDialog(this, eventBus, membershipProgramModel);
                }
            } else {
                finishActivityWithResult(Defines.SUCCESS);
            }
        }
    }

    /**
     * Invokes upgrade club activity.
     * Finishes with Defines.SUCCESS instead if there is no program or the activity was started for result.
     */
    public void presentClubUpgradeActivity(final MembershipProgramModel programModel) {
        // The upgrade screen opens only when the caller did not ask for a result. It repeats the
        // tracking and first-action steps of finishActivityWithResult but does not finish this
        // activity.
        if (programModel != null && !mViewModel.getActivityParams().isStartActivityForResult()) {
            trackLeanplum();

            if (prefs.isFirstAction()) {
                prefs.updateFirstAction(false);
            }

            PresenterFactory.presentClubUpgrade(BaseMainLoginActivity.this, programModel,
                    mViewModel.getActivityParams().getPromoCode(),
                    mViewModel.getActivityParams().getOfferCode(), true
            );
        } else {
            finishActivityWithResult(Defines.SUCCESS);
        }
    }

    /**
     * Runs the client configurations stream, @see #onEventBusResponse
     * will be associated with a progress bar.
     */
    public void runClientConfigurationsStream() {
        // The stream runs only with no request pending and the device online. The flag it sets is
        // cleared by the CLIENT_CONFIGURATION event in either status.
        if (!mPendingRequest && connectivity.isOnline(this)) {
            mPendingRequest = true;

            ClientConfigurationStream clientConfigurationStream = new ClientConfigurationStream();// start stream
            showLoader(true);
            // The stream posts its CLIENT_CONFIGURATION outcome to this activity's bus.
            clientConfigurationStream
                    .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()))
                    .andEventBus(eventBus)
                    .run();
        }
    }

    /**
     * Binds the layout's views and sets up the password field
     */
    public void bindViews() {
        backgroundImage = findViewById(R.id.backgroundImage);
        contentContainer = findViewById(R.id.contentContainer);
        topImage = findViewById(R.id.login_top_image);
        contentCard = findViewById(R.id.card_view);
        cardTitle = findViewById(R.id.login_title);
        cardText = findViewById(R.id.login_text);
        facebookCard = findViewById(R.id.facebook_button_layout);
        facebookLoginButton = findViewById(R.id.facebook_button);
        googleCard = findViewById(R.id.google_button_layout);
        orText = findViewById(R.id.or_text_view);
        email = findViewById(R.id.username_input_view);
        pass = findViewById(R.id.password_input_view);

        // The password input type is set before the typeface is applied, so the font chosen here
        // is the one the field keeps.
        pass.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pass.getEditText().setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        pass.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        nameContainer = findViewById(R.id.name_input_layout);
        firstName = findViewById(R.id.first_name_input_view);
        lastName = findViewById(R.id.last_name_input_view);
        phone = findViewById(R.id.phone_input_view);
        forgotPass = findViewById(R.id.forgot_password_text_view);
        buttonContainer = findViewById(R.id.button_layout);
        primaryButton = findViewById(R.id.primary_action_button);
        secondaryButton = findViewById(R.id.secondary_action_button);
        modeToggleContainer = findViewById(R.id.question_layout);
        modeToggleText = findViewById(R.id.question_text_view);
        modeToggleAction = findViewById(R.id.action_text_view);
        mGDPR = findViewById(R.id.gdpr_view);
    }

    /**
     * Loads the background image once the view has been measured
     */
    public void setBackgroundImage() {
        // Loading waits for the first pre-draw, when the measured size is known. The listener
        // removes itself so it runs once, and returning true lets that frame draw.
        backgroundImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                backgroundImage.getViewTreeObserver().removeOnPreDrawListener(this);

                // The transformation gets the view's measured width and height, so the background
                // is scaled to the view's measured size.
                Glide.with(BaseMainLoginActivity.this)
                        .load(R.drawable.bg_home)
                        .transform(new TransformationBestFactorStretch(BaseMainLoginActivity.this, backgroundImage.getMeasuredWidth(), backgroundImage.getMeasuredHeight()))
                        .into(backgroundImage);

                return true;
            }
        });
    }

    /**
     * Binds all necessary on click listeners, such as google, fb, cta's
     */
    public void bindClickListeners() {
        // The Facebook button is set up by socialManager before the click listeners are attached.
        socialManager.initFacebookLoginButton();

        // Listeners are attached only to views the layout actually contains.
        if (facebookCard != null) {
            facebookCard.setOnClickListener(this);
        }
        if (googleCard != null) {
            googleCard.setOnClickListener(this);
        }
        if (forgotPass != null) {
            forgotPass.setOnClickListener(this);
        }
        if (primaryButton != null) {
            primaryButton.setOnClickListener(this);
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(this);
        }
        if (modeToggleAction != null) {
            modeToggleAction.setOnClickListener(this);
        }
        if (pass != null) {
            new PasswordVisibilityToggler()
                    .setTogglePasswordVisibility(pass);
        }
    }

    public final void initAdvertisingId() {
        // The advertising id lookup must not run on the main thread, so it runs on a plain
        // background thread. Any failure is printed and otherwise ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    if (adInfo != null) {
                        // The id reaches Appsee as a third party id under the label "AppsFlyer",
                        // and only when the lookup returned info.
                        Appsee.set3rdPartyId("AppsFlyer", adInfo.getId(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * perform LMT login by reading from @param model
     */
    public final void performLogin(LMTLoginModel model) {
        // The flag is set and the UI locked before the stream starts, so nothing else can start a
        // request meanwhile. Failure events undo this, and success either finishes or offers an
        // upgrade.
        mPendingRequest = true;
        disableUI();
        showLoader(true);

        new LoginStream()
                .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), model)
                .andEventBus(eventBus)
                .andSuggestUpgrade(mViewModel.getActivityParams().isStartActivityForResult() ?
                        false : mViewModel.getActivityParams().isSuggestUpgrade())
                .run();// start stream
    }

    /**
     * 'Disable' the view by disabling all interactive members
     */
    public void disableUI() {
        // enableUI reverses exactly these calls after a failed login.
        email.setEnabled(false);
        pass.setEnabled(false);
        firstName.setEnabled(false);
        lastName.setEnabled(false);
        phone.setEnabled(false);
        googleCard.setEnabled(false);
        facebookCard.setEnabled(false);
        primaryButton.setEnabled(false);
        secondaryButton.setEnabled(false);
        modeToggleAction.setEnabled(false);
        forgotPass.setEnabled(false);
    }

    /**
     * 'Enables' the view by enabling all interactive members
     */
    public void enableUI() {
        email.setEnabled(true);
        pass.setEnabled(true);
        firstName.setEnabled(true);
        lastName.setEnabled(true);
        phone.setEnabled(true);
        googleCard.setEnabled(true);
        facebookCard.setEnabled(true);
        primaryButton.setEnabled(true);
        secondaryButton.setEnabled(true);
        modeToggleAction.setEnabled(true);
        forgotPass.setEnabled(true);
    }

    // sign in / sign up tracking
    public void trackSignInSignUp() {
        // Logged in users are tracked as a sign up when the account is new, otherwise as a log in,
        // and both paths also send the trackLeanplum attributes. Logged out users are tracked as a
        // failed attempt of the current mode, with no details and an empty method.
        AccountManager accountManager = AccountManager.getInstance();

        if (accountManager.isLoggedIn() && accountManager.getAccountDetails().isNewAccount()) {
            DataTracker.signUp(getString(R.string.track_event_SignUp), getString(R.string.screen_sign_in),
                    accountManager.getAccountDetails(), accountManager.getLoginMethod().toString(), true, false);

            trackLeanplum();
        } else if (accountManager.isLoggedIn() && !accountManager.getAccountDetails().isNewAccount()) {
            DataTracker.login(getString(R.string.track_event_LogIn), getString(R.string.screen_sign_in),
                    accountManager.getAccountDetails(), accountManager.getLoginMethod().toString(), true);

            trackLeanplum();
        } else if (!accountManager.isLoggedIn()) {
            if (toggleSignInMode) {
                DataTracker.login(getString(R.string.track_event_LogIn), getString(R.string.screen_sign_in), null, "",
                        false);// log in
            } else if (!toggleSignInMode) {
                DataTracker.signUp(getString(R.string.track_event_SignUp), getString(R.string.screen_sign_in), null, "",
                        false, false);// sign up
            } else {
                DataTracker.login(getString(R.string.track_event_LogIn), getString(R.string.screen_sign_in), null, "",
                        false);
            }
        }
    }


    /**
     * Called on every result exit, before opening the club upgrade, and after each successful sign
     * in or sign up tracking.
     */
    public void trackLeanplum() {
        DataTracker.trackLeanplumAttributes();
    }
}
