/*
 * Wraps Google Sign-In and Facebook Login for one activity and turns each outcome into a Bundle
 * for an IThirdPartyLogin listener, which is the context itself when it implements that interface.
 * The hosting activity drives it: it constructs the manager, forwards onStart, onStop and
 * onActivityResult, and calls the login or sign-out entry points. Google results come either from
 * silent sign-in or from the sign-in screen started with request code 0, and both pass through
 * handleGoogleSignInResult. Facebook results pass through the login button callback and a Graph me
 * request. With signOutOnConnect set, connecting the Google client runs sign-out, then revoke,
 * then onGoogleConnected.
 */
package com.renrovan.systems.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONObject;

public class SocialManager implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Null unless the context given to a constructor implements IThirdPartyLogin. Every callback
     * checks it, so without a listener the results are dropped.
     */
    public IThirdPartyLogin thirdPartyListener;
    /**
     * Held weakly so this object does not keep the activity alive. The casts below take get() to
     * be a live activity of the right type: AppCompatActivity in buildGoogleClient,
     * FragmentActivity in onStop, BaseActivity in performFacebookLogin.
     */
    public WeakReference<Context> contextRef;

    /**
     * Set only by initFacebookSdk, which only the first constructor calls. onActivityResult and
     * initFacebookLoginButton both use it.
     */
    public CallbackManager callbackManager;
    public LoginManager loginManager;

    public GoogleApiClient googleApiClient;
    /**
     * When true, a Google connection leads to sign-out and revoke instead of a plain connected
     * report. Only the second constructor sets it.
     */
    public boolean signOutOnConnect = false;

    /**
     * Sets up both Facebook and Google. Because of the auto-manage cast in buildGoogleClient, the
     * context must be an AppCompatActivity.
     */
    public SocialManager(Context context) {
        contextRef = new WeakReference<>(context);
        if (context instanceof IThirdPartyLogin) {
            thirdPartyListener = (IThirdPartyLogin) context;
        }
        initFacebookSdk();
        buildGoogleClient();
    }

    /**
     * Builds only the Google client. callbackManager and loginManager stay null, so the Facebook
     * button setup and onActivityResult need the other constructor.
     */
    public SocialManager(Context context, boolean shouldSignOut) {
        contextRef = new WeakReference<>(context);
        if (context instanceof IThirdPartyLogin) {
            thirdPartyListener = (IThirdPartyLogin) context;
        }
        signOutOnConnect = shouldSignOut;
        buildGoogleClient();
    }

    /**
     * Runs only when the app account is logged in and restores the Google session without any UI.
     * A cached result is handled at once; otherwise the same handler runs when the async result
     * arrives, so the listener is told in both cases.
     */
    public void onStart() {
        if (AccountManager.getInstance().isLoggedIn()) {
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            if (pendingResult.isDone()) {
                // There's immediate result available.
                Logger.d("Google Plus TAG", "Got cached sign-in");
                handleGoogleSignInResult(pendingResult.get());
            } else {
                // There's no immediate result ready, wait for the async callback.
                pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(GoogleSignInResult signInResult) {
                        handleGoogleSignInResult(signInResult);
                    }
                });
            }
        }
    }

    /**
     * Ends auto-management for the same activity that was passed to enableAutoManage before
     * disconnecting. This step is skipped when the client is not connected.
     */
    public void onStop() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.stopAutoManage((FragmentActivity) contextRef.get());
            googleApiClient.disconnect();
        }
    }

    /**
     * Starts Facebook login from code instead of from the button, asking for email, public profile
     * and birthday. The outcome comes back through the activity's onActivityResult.
     */
    public void performFacebookLogin() {
        LoginManager.getInstance().logInWithReadPermissions((BaseActivity) contextRef.get(), Arrays.asList("email", "public_profile", "user_birthday"));
    }

    /**
     * Works even before the SDK is set up: it initializes the SDK first and clears the session in
     * the init callback, so in that case the logout happens asynchronously.
     */
    public void signOutFacebook() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(contextRef.get(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    clearFacebookSession();
                }
            });
        } else {
            clearFacebookSession();
        }
    }

    /**
     * Does nothing unless the client is connected. When sign-out completes it calls
     * revokeGoogleAccess whatever the status is.
     */
    public void signOutGoogle() {
        if (googleApiClient != null && googleApiClient.isConnected()) {

            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            revokeGoogleAccess();
                            Logger.d("LMT", "sign out Google " + status.isSuccess());
                        }
                    });
        }
    }

    /**
     * The ID token and the server auth code both use the same web client id resource, and false
     * means a refresh token is not forced. The client is auto-managed by the activity and reports
     * connection events back to this object.
     */
    public final void buildGoogleClient() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(contextRef.get().getString(R.string.key_google_web_client_id))
                .requestServerAuthCode(contextRef.get().getString(R.string.key_google_web_client_id),
                        false)
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(contextRef.get(), this, this)
                .enableAutoManage((AppCompatActivity) contextRef.get() /* FragmentActivity */, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Calls logOut only when a current token exists, so it does nothing when there is no Facebook
     * session.
     */
    public final void clearFacebookSession() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Failure sends null to the listener. A success that carries no account sends nothing.
     */
    public final void handleGoogleSignInResult(GoogleSignInResult result) {
        Logger.d("Google Plus TAG", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            if (acct != null) {
                // The display name is split on single spaces. One word gives an empty last name;
                // with three words the first and second become first and last name and the third
                // is not kept.
                String firstName = Objects.emptyString();
                String lastName = Objects.emptyString();
                if (acct.getDisplayName() != null) {
                    String[] nameArray = acct.getDisplayName().split(" ");
                    firstName = nameArray.length > 0 ? nameArray[0] : "";
                    lastName = nameArray.length > 1 ? nameArray[1] : "";
                }
                Bundle args = new Bundle();

                // The email fills both USERNAME and EMAIL. THIRD_PARTY_TOKEN holds the server auth
                // code requested in buildGoogleClient, and IMG_URL falls back to an empty string
                // when there is no photo.
                args.putString("USERNAME", acct.getEmail());
                args.putString("FIRST_NAME", firstName);
                args.putString("LAST_NAME", lastName);
                args.putString("EMAIL", acct.getEmail());
                args.putString("LOGIN_TYPE", "GOOGLE");
                args.putString("THIRD_PARTY_ID", acct.getId());
                args.putString("THIRD_PARTY_TOKEN", acct.getServerAuthCode());
                args.putString("IMG_URL", acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "");

                if (thirdPartyListener != null) {
                    thirdPartyListener.onThirdPartyLogin(args);
                }
            }
        } else {
            if (thirdPartyListener != null) {
                thirdPartyListener.onThirdPartyLogin(null);
            }
        }
    }

    /**
     * The callback disconnects and then calls onGoogleConnected, which ends the sign-out sequence
     * begun in onConnected. If the client is not connected, nothing runs and the listener is not
     * told.
     */
    public final void revokeGoogleAccess() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            Logger.d("LMT", "revoke access Google " + status.isSuccess());
                            googleApiClient.disconnect();
                            if (thirdPartyListener != null) {
                                thirdPartyListener.onGoogleConnected();
                            }
                        }
                    });
        }
    }

    /**
     * Creates the CallbackManager that receives Facebook activity results. The version lookup is
     * wrapped so that an exception while logging cannot stop setup.
     */
    public final void initFacebookSdk() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        try {
            Logger.d("Facebook", "Graph API version = " + FacebookSdk.getGraphApiVersion());
        } catch (Exception e) {
            // the version is only logged
        }
    }

    /**
     * If the app account is not logged in, any leftover Facebook token is cleared first, so the
     * button starts logged out.
     */
    public void initFacebookLoginButton() {
        LoginButton btnFacebookLogin = (LoginButton) ((Activity) contextRef.get()).findViewById(R.id.facebook_button);

        if (!AccountManager.getInstance().isLoggedIn()) {
            if (AccessToken.getCurrentAccessToken() != null) {
                loginManager.logOut();
            }
        }

        // When facebook_button is not in the layout, no Facebook callback is registered.
        if (btnFacebookLogin != null) {
            btnFacebookLogin.setReadPermissions(
                    Arrays.asList("email", "public_profile", "user_birthday"));

            btnFacebookLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    // The profile is requested only when a token exists and email was granted in
                    // this login. Otherwise success stops here without telling the listener.
                    if (token != null && loginResult.getRecentlyGrantedPermissions().contains("email")) {
                        requestFacebookProfile(token);
                    }
                }

                // Cancel and error are only logged; the listener is not called.
                @Override
                public void onCancel() {
                    Logger.d("Facebook: ", "Login cancelled");
                }

                @Override
                public void onError(FacebookException e) {
                    Logger.d("Facebook: ", "Login error " + e.getMessage());
                }
            });
        }
    }

    /**
     * Every result goes to Facebook's CallbackManager first. Request code 0, the code
     * onGoogleLoginClick uses, is then treated as Google sign-in, and only RESULT_OK is parsed, so
     * a cancelled Google sign-in never reaches the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
    }

    /**
     * Runs an asynchronous Graph me request. An API error, a null profile or an empty token gives
     * the listener null, and in the last two cases it also logs out of Facebook.
     */
    public final void requestFacebookProfile(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                if (response.getError() != null) {
                    // handle error
                    Logger.d(getClass().getName(), String.format("Error connecting to Facebook: %s", response.getError().toString()));
                    if (thirdPartyListener != null) {
                        thirdPartyListener.onThirdPartyLogin(null);
                    }
                } else {
                    // The Bundle carries only the login type and the current access token string.
                    if (me != null && !Objects.stringIsNullOrEmpty(AccessToken.getCurrentAccessToken().getToken())) {
                        Bundle args = new Bundle();

                        args.putString("LOGIN_TYPE", "FACEBOOK");
                        args.putString("THIRD_PARTY_TOKEN", AccessToken.getCurrentAccessToken().getToken());
                        if (thirdPartyListener != null) {
                            thirdPartyListener.onThirdPartyLogin(args);
                        }
                    } else {
                        LoginManager.getInstance().logOut();
                        if (thirdPartyListener != null) {
                            thirdPartyListener.onThirdPartyLogin(null);
                        }
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,first_name,last_name,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Reports the failure as null. In sign-out mode it also calls onGoogleConnected, so a caller
     * waiting for the sign-out sequence still hears back.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (thirdPartyListener != null) {
            thirdPartyListener.onThirdPartyLogin(null);
            if (signOutOnConnect) {
                thirdPartyListener.onGoogleConnected();
            }
        }
    }

    /**
     * In sign-out mode, onGoogleConnected arrives later from revokeGoogleAccess. Otherwise the
     * listener is told at once.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (signOutOnConnect) {
            signOutGoogle();
        } else {
            if (thirdPartyListener != null) {
                thirdPartyListener.onGoogleConnected();
            }
        }
    }

    /**
     * Only sign-out mode notifies the listener here, the same as in onConnectionFailed.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Logger.d("Google login", "Connection Suspended");
        if (signOutOnConnect) {
            if (thirdPartyListener != null) {
                thirdPartyListener.onGoogleConnected();
            }
        }
    }

    /**
     * Implemented by the hosting context. onThirdPartyLogin receives login data, or null on
     * failure, and onGoogleConnected marks either a ready client or the end of sign-out.
     */
    public interface IThirdPartyLogin {
        void onThirdPartyLogin(Bundle parameters);

        void onGoogleConnected();
    }

    /**
     * Opens the Google account picker with request code 0, which onActivityResult uses to
     * recognise the result. The context must be an Activity.
     */
    public void onGoogleLoginClick() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        ((Activity) contextRef.get()).startActivityForResult(signInIntent, 0);
    }
}
