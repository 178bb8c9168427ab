/*
 * Base activity for account screens: it fetches and updates the signed-in user's account details
 * through routines, draws the header and detail views, keeps the stored account in AccountManager
 * and preferences, and drives logout and account deletion. Fetch and update results reach the
 * abstract onAccountDetailsResult through the two callback fields, unless the shared mLoggingOut
 * flag is set. Logout runs serverLogOut, then handleLogoutSuccess or handleLogoutError, then
 * logOutLocally, which clears account data right away or, on the Google path, leaves it to
 * onGoogleConnected. Each successful path ends by opening Home after a 500 ms delay and finishing.
 * A successful account deletion sets mLoggingOut and joins the same success path.
 */
package com.renrovan.systems.ui.activities.base;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.rest.ResolveUserTypeRestModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.account.AccountLogoutRoutine;
import com.garvidor.lmtcore.routine.account.GetAccountDetailsRoutine;
import com.garvidor.lmtcore.routine.account.UpdateAccountDetailsRoutine;
import com.garvidor.lmtcore.routine.configuration.ClientConfigurationRoutine;
import com.garvidor.lmtcore.stream.DeleteAccountStream;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.system.SocialManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.interfaces.IChoiceListener;
import com.renrovan.systems.ui.views.account.ClubMemberAccountPointsView;
import com.renrovan.systems.ui.views.account.MembershipDetailsView;
import com.renrovan.systems.ui.views.account.UserDetailsView;
import com.renrovan.systems.ui.views.glide.TransformationCropCircle;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Keyboard;
import com.renrovan.systems.utils.Prefs;

/**
 * Subclasses supply the two result hooks and a layout that must contain accountImage, headerTitle,
 * headerSubtitle, headerImageIndicator, userDetailsView, membershipDetailsView and logoutButton,
 * because these are used without a null check. headerInitials and club_points_view may be absent.
 */
public abstract class BaseAccountActivity extends BaseActivity implements SocialManager.IThirdPartyLogin, IChoiceListener {

    /**
     * Assigned by setUpUserDetailsView, so it stays null until that method has run once.
     */
    public UserDetailsView mUserDetailsView;

    /**
     * ThreadEnforcer.ANY lets registration and posts happen on any thread. The bus is registered
     * for the activity's lifetime in onCreate and onDestroy, and it is passed to the
     * delete-account stream.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);

    /**
     * Created on the first updateAccountDetails call and reused afterwards. Later calls only
     * replace its payload.
     */
    public UpdateAccountDetailsRoutine mUpdateAccountDetailsRoutine;

    /**
     * Set to true when a logout begins, either in serverLogOut or after a successful deletion. It
     * is cleared in the delayed runnables just before Home is opened. While it is true, fetched or
     * updated account details are not passed to the subclass, and onGoogleConnected clears the
     * stored account.
     */
    public boolean mLoggingOut = false;
    /**
     * Created on the first requestAccountDetails call and reused for later fetches.
     */
    public GetAccountDetailsRoutine mAccountDetailsRoutine;

    public IRoutineCallbacks<AccountDetailsModel> IGetAccountDetailsRoutineCallbacks =
            new IRoutineCallbacks<AccountDetailsModel>() {
                @Override
                public void onDeliveredResult(int resultCode, AccountDetailsModel result) {
                    // A response that arrives after logout has started is dropped, so the account
                    // being signed out is not drawn again.
                    if (!mLoggingOut) {
                        onAccountDetailsResult(result);
                    }
                }

                @Override
                public void onDeliveredError(Object error) {
                    trackError(error, getString(R.string.screen_account_details));
                    // The error is treated as an LMTRestError. The message dialog appears only
                    // when the resolver returns false, so an error the resolver handles with
                    // resolve(true) does not also show an alert.
                    if (!new SessionExpiredResolver(BaseAccountActivity.this, (LMTRestError) error)
                            .resolve(true)) {
                        showAlertDialog(((LMTRestError) error).getSingleLocalizedMessage());
                    }
                }
            };

    public IRoutineCallbacks<AccountDetailsModel> IUpdateAccountDetailsRoutineCallbacks =
            new IRoutineCallbacks<AccountDetailsModel>() {
                @Override
                public void onDeliveredResult(int resultCode, AccountDetailsModel result) {
                    // The snackbar appears before the mLoggingOut check, so it shows even when the
                    // result itself is then ignored.
                    Snackbar.make(findViewById(android.R.id.content),
                                  getString(R.string.str_account_updated),
                                  Snackbar.LENGTH_LONG)
                            .show();
                    if (!mLoggingOut) {
                        onAccountDetailsResult(result);
                        // Tracking attributes are refreshed only when the updated details are
                        // passed to the subclass.
                        DataTracker.trackLeanplumAttributes();
                    }
                }

                @Override
                public void onDeliveredError(Object error) {
                    trackError(error, getString(R.string.screen_account_details));
                    // Unlike the fetch callbacks, this path does not try session-expiry
                    // resolution. It always shows the message, then tells the subclass through
                    // onAccountDetailsResultError.
                    showAlertDialog(((LMTRestError) error).getSingleLocalizedMessage());
                    onAccountDetailsResultError();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering before super.onDestroy keeps the bus from holding the
        // activity after it is destroyed.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onGoogleConnected() {
        // Clearing happens here only during a logout and while a user is still logged in. This is
        // the point where the Google branch of logOutLocally finishes removing local data.
        if (mLoggingOut && AccountManager.getInstance().isLoggedIn()) {
            clearAccountData();
        }
    }

    @Override
    public void onThirdPartyLogin(Bundle result) {
        // No-op by default
    }

    /**
     * Fires when the account details have been delivered by the get or update routines
     *
     * @param accountDetailsModel The account details model from the server
     */
    public abstract void onAccountDetailsResult(AccountDetailsModel accountDetailsModel);

    /**
     * Called only from the update-error callback, after the alert has been shown.
     */
    public abstract void onAccountDetailsResultError();

    /**
     * Fills the header, personal, membership and points views from a model the caller already
     * holds, before a server fetch returns. The header runs first, and it calls finish() when no
     * user is logged in.
     */
    public void populateFieldsPriorToAccountRequest(AccountDetailsModel accountDetailsModel) {
        setUpAccountHeaderView(accountDetailsModel);
        setUpUserDetailsView(accountDetailsModel);
        setUpMembershipDetailsView(accountDetailsModel);
        setUpClubMemberPointsView(accountDetailsModel);
    }

    @Override
    public void onBackPressed() {
        // When this activity is the only one in its task, going back would leave the app, so Home
        // is opened before finishing.
        if (isTaskRoot()) {
            PresenterFactory.presentHome(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Request a new set of account details from the server. The result is delivered to the routine callbacks.
     */
    public void requestAccountDetails() {
        if (mAccountDetailsRoutine == null) {
            mAccountDetailsRoutine = new GetAccountDetailsRoutine(
                    getRoutineManager(), IGetAccountDetailsRoutineCallbacks);
        }

        // The fetch runs only when Connectivity reports the device online. Offline, neither
        // callback fires.
        if (new Connectivity().isOnline(this, true)) {
            mAccountDetailsRoutine.run();
        }
    }

    /**
     * Store the given account details on the AccountManager
     *
     * @param updatedData The updated account data
     */
    public void updateUserAccount(AccountDetailsModel updatedData) {
        // Replaces the manager's model as a whole, unlike updateAccountManager, which merges
        // fields into the existing model.
        AccountManager.getInstance().setAccountDetails(updatedData);
    }

    /**
     * Set up the header - user's picture and name
     */
    public void setUpAccountHeaderView(AccountDetailsModel updatedAccountDetails) {
        // The picture always comes from the stored AccountManager model. The title, subtitle and
        // initials prefer the passed model and fall back to the stored one where the code allows
        // it. A logged-out user causes finish().
        if (AccountManager.getInstance().isLoggedIn()) {
            AppCompatImageView mHeaderImage = findViewById(R.id.accountImage);
            if (!Objects.stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getUserImage())) {
                // The membership type is a string compared with MembershipType.Club.toString().
                // Club members get the club icon as Glide's error fallback, and everyone else gets
                // the user icon.
                if (AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Club.toString())) {
                    Glide.with(this)
                         .load(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getUserImage())
                         .error(R.drawable.ic_account_club)
                         .bitmapTransform(new TransformationCropCircle(this))
                         .into(mHeaderImage);
                } else {
                    Glide.with(this)
                         .load(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getUserImage())
                         .error(R.drawable.ic_account_user)
                         .bitmapTransform(new TransformationCropCircle(this))
                         .into(mHeaderImage);
                }
            } else {
                // With no stored picture, club members get the club icon. Other users get initials
                // on a blue circle if the passed model has both names, and otherwise the plain
                // user icon.
                if (AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Club.toString())) {
                    if (!Objects.stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getUserImage())) {
                        Glide.with(this)
                             .load(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getUserImage())
                             .error(R.drawable.ic_account_club)
                             .bitmapTransform(new TransformationCropCircle(this))
                             .into(mHeaderImage);
                    } else {
                        mHeaderImage.setImageResource(R.drawable.ic_account_club);
                    }
                } else if (updatedAccountDetails != null && !Objects.stringIsNullOrEmpty(updatedAccountDetails.getPersonalDetails().getFirstName()) && !Objects
                                                                                                                               .stringIsNullOrEmpty(updatedAccountDetails.getPersonalDetails().getLastName())) {
                    mHeaderImage.setImageResource(R.drawable.shape_circle_blue);
                    // Takes the first character of each name, so "Ana" and "Lopez" give "AL". This
                    // cannot throw because both names were checked non-empty just above.
                    String initials = updatedAccountDetails.getPersonalDetails().getFirstName().substring(0, 1) + updatedAccountDetails.getPersonalDetails().getLastName().substring(0, 1);
                    AppCompatTextView headerInitials = findViewById(R.id.headerInitials);
                    // The initials view is optional in the layout. If it is missing, only the blue
                    // circle is shown.
                    if (headerInitials != null) {
                        headerInitials.setText(initials);
                        headerInitials.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHeaderImage.setImageResource(R.drawable.ic_account_user);
                }
            }
            AppCompatTextView mHeaderTitle = findViewById(R.id.headerTitle);
            // Club members see a fixed club-member title instead of their name.
            if (AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Club.toString())) {
                mHeaderTitle.setText(R.string.str_club_member);
            } else {
                mHeaderTitle.setText(updatedAccountDetails == null ?
                                     AccountManager.getInstance().getAccountDetails().getPersonalDetails().getFullName() :
                                     updatedAccountDetails.getPersonalDetails().getFullName());
            }
            AppCompatTextView mHeaderSubtitle = findViewById(R.id.headerSubtitle);
            // The email comes from the passed model, or from the stored model when null is passed.
            mHeaderSubtitle.setText(updatedAccountDetails == null ?
                                    AccountManager.getInstance().getAccountDetails().getEmail() :
                                    updatedAccountDetails.getEmail());

            AppCompatImageView headerImageIndicator = findViewById(R.id.headerImageIndicator);
            // A social-login badge needs both a passed model and a known login method. The
            // Facebook or Google badge loads only while the indicator is INVISIBLE, so repeated
            // calls do not reload it. Other login methods leave the indicator as it is.
            if (updatedAccountDetails != null && AccountManager.getInstance().getLoginMethod() != null) {
                if (AccountManager.getInstance().getLoginMethod().equals(AccountManager.LoginMethod.Facebook) &&
                    (headerImageIndicator.getVisibility() == View.INVISIBLE)) {
                    headerImageIndicator.setVisibility(View.VISIBLE);
                    Glide.with(this)
                         .load(R.drawable.ic_account_fb)
                         .bitmapTransform(new TransformationCropCircle(this))
                         .into(headerImageIndicator);
                } else if (AccountManager.getInstance().getLoginMethod().equals(AccountManager.LoginMethod.Google) &&
                           (headerImageIndicator.getVisibility() == View.INVISIBLE)) {
                    headerImageIndicator.setVisibility(View.VISIBLE);
                    Glide.with(this)
                         .load(R.drawable.ic_account_google)
                         .bitmapTransform(new TransformationCropCircle(this))
                         .into(headerImageIndicator);
                }
            } else {
                // With no model or no login method, the badge is hidden.
                headerImageIndicator.setVisibility(View.INVISIBLE);
            }
        } else {
            finish();
        }
    }

    /**
     * Set up the club member reward points
     *
     * @param updatedAccountDetails the account details to use
     */
    public void setUpClubMemberPointsView(AccountDetailsModel updatedAccountDetails) {
        // The points view is optional. It is filled and shown only when rewards are enabled in the
        // client configuration and the model carries reward points. Nothing here hides it again.
        ClubMemberAccountPointsView clubPointView = findViewById(R.id.club_points_view);
        if (ClientConfigurationManager.getInstance().isRewardEnabled()) {
            if (clubPointView != null && updatedAccountDetails != null && updatedAccountDetails.getRewardPoints() != null) {
                clubPointView.updateViews(updatedAccountDetails.getRewardPoints().getValidPoints(),
                                          updatedAccountDetails.getRewardPoints().getPendingPoints());
                clubPointView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set up the user's membership details view
     *
     * @param updatedAccountDetails the account details to use
     */
    public void setUpMembershipDetailsView(AccountDetailsModel updatedAccountDetails) {
        MembershipDetailsView membershipDetailsView = findViewById(R.id.membershipDetailsView);
        // The membership view must exist in the layout. The model is handed to it as given.
        membershipDetailsView.populateWithMembershipDetails(updatedAccountDetails);
    }

    /**
     * Set up the user's personal details view with their account information
     *
     * @param updatedAccountDetails the account details to use
     */
    public void setUpUserDetailsView(AccountDetailsModel updatedAccountDetails) {
        mUserDetailsView = findViewById(R.id.userDetailsView);
        mUserDetailsView.populateWithAccountDetails(updatedAccountDetails);
    }

    /**
     * Perform the update account details request
     *
     * @param data The data to update the account details with
     */
    public void updateAccountDetails(String data) {
        // The first call builds the routine with the payload, and later calls swap in the new
        // payload. Both cases then run the same routine instance, so results always arrive at
        // IUpdateAccountDetailsRoutineCallbacks.
        if (mUpdateAccountDetailsRoutine == null) {
            mUpdateAccountDetailsRoutine = new UpdateAccountDetailsRoutine(
                    getRoutineManager(), IUpdateAccountDetailsRoutineCallbacks, data);
        } else {
            mUpdateAccountDetailsRoutine.updateData(data);
        }
        mUpdateAccountDetailsRoutine.run();
        // The keyboard is hidden after the request starts, and only when a focused view with a
        // window token exists.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            final Keyboard keyboard = new Keyboard();
            keyboard.hideKeyboard(getCurrentFocus().getWindowToken());
        }
    }

    /**
     * Copy the given account details onto the model held by the AccountManager and persist it.
     *
     * @param updatedAccountDetails The updated account details object
     */
    public void updateAccountManager(AccountDetailsModel updatedAccountDetails) {
        // Merges into the stored model, which must already exist. The ID, user type, email,
        // registration date, membership type and reward points are always overwritten, even with
        // null. Nested objects are replaced only when non-null, and reservation lists only when
        // non-empty, so an empty list from the server keeps the old one. The result is then
        // written to prefs.
        final AccountDetailsModel model = AccountManager.getInstance().getAccountDetails();
        model.setAccountId(updatedAccountDetails.getAccountId());
        model.setUserTypeId(updatedAccountDetails.getUserTypeId());
        model.setEmail(updatedAccountDetails.getEmail());
        model.setRegistrationDate(updatedAccountDetails.getRegistrationDate());
        model.setMembershipType(updatedAccountDetails.getMembershipType());
        model.setRewardPoints(updatedAccountDetails.getRewardPoints());

        if (updatedAccountDetails.getPersonalDetails() != null) {
            model.setPersonalDetails(updatedAccountDetails.getPersonalDetails());
        }
        if (updatedAccountDetails.getBillingInfo() != null) {
            model.setBillingInfo(updatedAccountDetails.getBillingInfo());
        }
        if (updatedAccountDetails.getUserSettings() != null) {
            model.setUserSettings(updatedAccountDetails.getUserSettings());
        }
        if (updatedAccountDetails.getCurrentMembership() != null) {
            model.setCurrentMembership(updatedAccountDetails.getCurrentMembership());
        }
        if (Objects.listNotNullOrEmpty(updatedAccountDetails.getRedeemedReservations())) {
            model.setRedeemedReservations(updatedAccountDetails.getRedeemedReservations());
        }
        if (Objects.listNotNullOrEmpty(updatedAccountDetails.getRewardingReservations())) {
            model.setRewardingReservations(updatedAccountDetails.getRewardingReservations());
        }
        saveAccountToPrefs();
    }

    /**
     * Serialise AccountDetailsModel as json and write it to prefs
     */
    public final void saveAccountToPrefs() {
        // Only fields marked with Gson's @Expose annotation are written into the JSON.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        Prefs prefs = new Prefs(this);
        prefs.setUserAccount(gson.toJson(AccountManager.getInstance().getAccountDetails()));
        // The login method is saved only when one is set. Otherwise the previously stored value
        // stays.
        if (AccountManager.getInstance().getLoginMethod() != null) {
            prefs.setLoginMethod(AccountManager.getInstance().getLoginMethod().toString());
        }
    }

    public void runDeleteUserAccountStream() {
        // The request runs only when online and when no other request is pending
        // (mPendingRequest), so a second tap while one is in flight does nothing. The stream gets
        // a web module built from the current LMTCore domain and headers.
        if (new Connectivity().isOnline(this, true) && !mPendingRequest) {
            mPendingRequest = true;
            showLoader(true);
            new DeleteAccountStream()
                    .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()))
                    .andEventBus(eventBus)
                    .run();
        }
    }

    public void handleStreamResponse(EventBusPostModel event) {
        // The pending flag and loader are reset first, for every event including null, so the
        // screen is never left locked.
        mPendingRequest = false;
        hideLoader();
        if (event != null && event.getStatus() == Defines.SUCCESS) {
            // Only a DELETE_ACCOUNT success that carries a ResolveUserTypeRestModel counts as a
            // deletion. Its inner result goes through the normal logout-success path.
            if (event.getActionName().equals("DELETE_ACCOUNT")) {
                if (event.getResult() != null && event.getResult() instanceof ResolveUserTypeRestModel) {
                    // Account deleted - log user out
                    mLoggingOut = true;
                    handleLogoutSuccess(((ResolveUserTypeRestModel) event.getResult()).getResult());
                }
            }
        } else if (event != null && event.getStatus() == Defines.FAILURE) {
            if (event.getActionName().equals("DELETE_ACCOUNT") &&
                lifeCycleStage.equals(LifeCycleStage.onResume)) {
                showAlertDialog(getString(R.string.error_problem_deleting_account));
            }
        }
    }

    public void serverLogOut() {
        // A new logout routine is built on every call. Its success and error results go to
        // handleLogoutSuccess and handleLogoutError.
        final Routine<Void, ResolveUserTypeRestModel.Result> routine = new AccountLogoutRoutine(getRoutineManager(),
                                                                                                     new IRoutineCallbacks<ResolveUserTypeRestModel.Result>() {
                                                                                                         @Override
                                                                                                         public void onDeliveredResult(int resultCode,
                                                                                                                                       ResolveUserTypeRestModel.Result results) {
                                                                                                             handleLogoutSuccess(results);
                                                                                                         }

                                                                                                         @Override
                                                                                                         public void onDeliveredError(Object error) {
                                                                                                             handleLogoutError(error);
                                                                                                         }
                                                                                                     });
        showLoader(true);
        // The loader and mLoggingOut are set before the routine runs, so any account-details
        // result that arrives during logout is already suppressed.
        mLoggingOut = true;
        routine.run();
    }

    public void logOutLocally(String userTypeId) {
        // An empty user type ID is replaced with "3" for both the header map and reporting. SSL
        // pinning is switched on here, and handleLogoutSuccess later sets it from the
        // configuration.
        LMTCore.updateHeaderMapOnLogOut(userTypeId.isEmpty() ? "3" : userTypeId);
        LMTCore.updateSSLPinning(true);
        ReportingManager.getInstance().updateWith("user_type_id", userTypeId.isEmpty() ? "3" : userTypeId);
        // Sign-out and view changes are skipped once the activity is finishing.
        if (!isFinishing()) {
            // A known login method other than Google signs out of Facebook and clears local data
            // immediately. Google, or no login method at all, creates a SocialManager with a true
            // flag and leaves clearing to onGoogleConnected. Both branches disable the logout
            // button so it cannot be pressed twice.
            if (AccountManager.getInstance().getLoginMethod() != null &&
                !AccountManager.getInstance().getLoginMethod().equals(AccountManager.LoginMethod.Google)) {
                findViewById(R.id.logoutButton).setEnabled(false);
                new SocialManager(this).signOutFacebook();
                clearAccountData();
            } else {
                findViewById(R.id.logoutButton).setEnabled(false);
                new SocialManager(this, true);
            }
        }
    }

    /**
     * Records the logout, then removes the stored account, client configuration and handled
     * referrer from prefs. It also sets the prefs user type to "3", empties the saved login
     * method, purges the configuration manager and voids the AccountManager instance.
     */
    public final void clearAccountData() {
        DataTracker.logOut(getString(R.string.track_event_logout), getString(R.string.screen_account_details),true);

        Prefs prefs = new Prefs(this);
        prefs.clearUserAccount();
        prefs.clearClientConfig();
        prefs.clearHandledReferrer();
        prefs.updateUserTypeId("3");
        prefs.setLoginMethod("");
        ClientConfigurationManager.getInstance().purge();
        AccountManager.voidInstance();
    }

    /**
     * Logs out locally with the server's user type, then applies any currencies, locales and
     * configuration list that came back. The configuration is saved to prefs only when the list is
     * non-empty.
     */
    public final void handleLogoutSuccess(ResolveUserTypeRestModel.Result results) {
        Logger.d("Logout", "success");

        logOutLocally(results.getUserTypeId());

        final ClientConfigurationManager configManager = ClientConfigurationManager.getInstance();
        if (results.getCurrencies() != null) {
            configManager.setCurrencies(results.getCurrencies());
        }
        if (results.getLocales() != null) {
            configManager.setLocales(results.getLocales());
        }
        if (Objects.listNotNullOrEmpty(results.getConfigurationList())) {
            configManager.setClientConfigurations(results.getConfigurationList());
            new Prefs(this).updateClientConfig(configManager.getJson());
        }
        // Boolean.valueOf is true only for "true", in any letter case. A missing ssl_pinning key
        // gives null, which turns pinning off, while "TRUE" turns it on.
        final String sslPinningStatus = configManager.getConfigMap()
                                                     .get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString());
        LMTCore.updateSSLPinning(Boolean.valueOf(sslPinningStatus));

        DataTracker.trackLeanplumAttributes();
        //Logged out, return to home after a short delay
        if (!isFinishing() && !isDestroyed()) {
            // Home opens 500 ms later, and the loader and mLoggingOut are reset just before. If
            // the activity is already finishing or destroyed, nothing is posted.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoader();
                    mLoggingOut = false;
                    PresenterFactory.presentHome(BaseAccountActivity.this);
                    BaseAccountActivity.this.finish();
                }
            }, 500L);
        }
    }

    /**
     * A failed server logout still logs out locally, using an empty user type ID, which becomes
     * "3". The client configuration is then fetched again, and that request ends by returning to
     * Home.
     */
    public final void handleLogoutError(Object error) {
        trackError(error, getString(R.string.screen_account_details));
        mPendingRequest = false;
        Logger.d("Logout", "error");
        logOutLocally("");
        requestClientConfiguration();
    }

    public final void requestClientConfiguration() {
        final ClientConfigurationManager configManager = ClientConfigurationManager.getInstance();

        //Do we have known configs in the prefs from a previous config call?
        Prefs prefs = new Prefs(this);
        // The cached configuration, currencies and locales are loaded from prefs first, so the
        // manager has values even if the network request fails or is skipped.
        if (!Objects.stringIsNullOrEmpty(prefs.getClientConfig())) {
            configManager.setClientConfigurationsFromString(prefs.getClientConfig());
        }
        if (!Objects.stringIsNullOrEmpty(prefs.getCurrencyConfig())) {
            configManager.setCurrenciesFromString(prefs.getCurrencyConfig());
        }
        if (!Objects.stringIsNullOrEmpty(prefs.getLocaleConfig())) {
            configManager.setLocalesFromString(prefs.getLocaleConfig());
        }

        final Routine<Void, ConfigurationRestModel> routine = new ClientConfigurationRoutine(getRoutineManager(),
                                                                                             new IRoutineCallbacks<ConfigurationRestModel>() {
                                                                                                 @Override
                                                                                                 public void onDeliveredResult(int resultCode, ConfigurationRestModel results) {
                                                                                                     final ClientConfigurationManager configManager = ClientConfigurationManager.getInstance();
                                                                                                     // Each part is applied only when it is present, in
                                                                                                     // the same way as the logout-success path. The
                                                                                                     // configuration is saved to prefs only when the list
                                                                                                     // is non-empty.
                                                                                                     if (results != null && results.getCurrencies() != null) {
                                                                                                         configManager.setCurrencies(results.getCurrencies());
                                                                                                     }
                                                                                                     if (results != null && results.getLocales() != null) {
                                                                                                         configManager.setLocales(results.getLocales());
                                                                                                     }
                                                                                                     if (results != null && Objects
                                                                                                                                                      .listNotNullOrEmpty(results.getClientConfiguration())) {
                                                                                                         configManager.setClientConfigurations(results.getClientConfiguration());
                                                                                                         new Prefs(BaseAccountActivity.this).updateClientConfig(configManager
                                                                                                                                                                        .getJson());
                                                                                                     }
                                                                                                     final String sslPinningStatus = configManager
                                                                                                                                                 .getConfigMap()
                                                                                                                                                 .get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString());
                                                                                                     // As in the success path, a missing or non-"true"
                                                                                                     // ssl_pinning value turns pinning off.
                                                                                                     LMTCore
                                                                                                             .updateSSLPinning(Boolean
                                                                                                                                       .valueOf(sslPinningStatus));
                                                                                                     // Like handleLogoutSuccess, this waits 500 ms, then
                                                                                                     // hides the loader, clears mLoggingOut, opens Home
                                                                                                     // and finishes, unless the activity is already
                                                                                                     // finishing or destroyed.
                                                                                                     if (!isFinishing() && !isDestroyed()) {
                                                                                                         getHandler()
                                                                                                                 .postDelayed(new Runnable() {
                                                                                                                     @Override
                                                                                                                     public void run() {
                                                                                                                         hideLoader();
                                                                                                                         mLoggingOut = false;
                                                                                                                         PresenterFactory
                                                                                                                                 .presentHome(BaseAccountActivity.this);
                                                                                                                         BaseAccountActivity.this
                                                                                                                                 .finish();
                                                                                                                     }
                                                                                                                 }, 500);
                                                                                                     }
                                                                                                 }

                                                                                                 @Override
                                                                                                 public void onDeliveredError(Object error) {
                                                                                                     trackError(error, getString(R.string.screen_account_details));
                                                                                                     // When the configuration cannot be fetched, SSL
                                                                                                     // pinning is turned on before returning to Home.
                                                                                                     LMTCore.updateSSLPinning(true);
                                                                                                     if (!isFinishing() && !isDestroyed()) {
                                                                                                         getHandler()
                                                                                                                 .postDelayed(new Runnable() {
                                                                                                                     @Override
                                                                                                                     public void run() {
                                                                                                                         hideLoader();
                                                                                                                         mLoggingOut = false;
                                                                                                                         PresenterFactory
                                                                                                                                 .presentHome(BaseAccountActivity.this);
                                                                                                                         BaseAccountActivity.this
                                                                                                                                 .finish();
                                                                                                                     }
                                                                                                                 }, 500);
                                                                                                     }
                                                                                                 }
                                                                                             });

        // When offline the routine does not run and neither callback fires, so during logout the
        // loader is hidden and Home is opened here instead.
        if (new Connectivity().isOnline(this, true)) {
            routine.run();
        } else if (mLoggingOut) {
            // This path opens Home immediately with no delay and leaves mLoggingOut unchanged.
            // When offline and not logging out, nothing more happens.
            hideLoader();
            PresenterFactory.presentHome(this);
            finish();
        }
    }


}
