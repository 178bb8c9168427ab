/*
 * Loads the membership programs each time the screen resumes and picks the one in the user's
 * currency. If there is a promo code, it checks that code against the chosen program, then shows
 * the price. onPreCreate and onNewIntent take promocode and offercode from a deep link and report
 * how the screen was reached. onResume closes the screen for Club members and otherwise calls
 * loadMembershipPrograms. On success, its callback calls selectMembershipProgram, which sets the
 * price and starts validatePromoCode. mPendingRequest is set while either request runs, and both
 * button handlers ignore clicks until it is cleared.
 */
package com.renrovan.systems.ui.activities.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;

import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.RegistrationPromoCodeModel;
import com.garvidor.lmtcore.model.account.rest.post.RegistrationPromoCodePostModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.account.MembershipProgramsRoutine;
import com.garvidor.lmtcore.routine.account.ValidateRegistrationPromoCodeRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;

import java.util.HashMap;
import java.util.List;

/**
 * Activity for displaying information about joining/upgrading to the club.
 */

public class JoinClubIntroActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are bound in initViewModel; updatePriceText writes membershipCostText directly, so it
     * must not run before that binding.
     */
    public AppCompatTextView membershipCostText;
    public Button joinButton;
    public Button learnMoreButton;

    /**
     * Set only by readDeepLinkParams, and only for keys that are present, so a later intent
     * without a key keeps the earlier value. Both codes are handed on to the upgrade, login and
     * learn-more screens.
     */
    public String promoCode;
    public String offerCode;

    /**
     * membershipProgram changes only when a program matches; registrationPromoCode is set only by
     * a successful validation. Once it is set, it decides the displayed price over the program.
     */
    public MembershipProgramModel membershipProgram;
    public RegistrationPromoCodeModel registrationPromoCode;

    /**
     * Replaced by a new routine on every load, while the callbacks object below is reused across
     * runs.
     */
    public MembershipProgramsRoutine membershipProgramsRoutine;

    /**
     * Clears the loader and the pending flag before selecting, because selection may start the
     * promo request, which sets both again.
     */
    public IRoutineCallbacks<List<MembershipProgramModel>> membershipProgramsCallbacks = new IRoutineCallbacks<List<MembershipProgramModel>>() {
        @Override
        public void onDeliveredResult(int requestId, List<MembershipProgramModel> data) {
            // dismiss loader
            if (mLoader != null) mLoader.hide();
            // reset loading flag
            mPendingRequest = false;
            // select currency...
            selectMembershipProgram(data);
        }

        // A REST error goes to SessionExpiredResolver first. When resolve(true) returns false, the
        // server's localized message is shown. A null or non-REST error offers retry instead.
        @Override
        public void onDeliveredError(Object error) {
            // track error
            trackError(error, getString(R.string.screen_join_the_club));
            // dismiss loader
            if (mLoader != null) mLoader.hide();
            // reset loading flag
            mPendingRequest = false;
            // process error
            if (error != null && error instanceof LMTRestError) {
                // check login state
                SessionExpiredResolver resolver = new SessionExpiredResolver(JoinClubIntroActivity.this, (LMTRestError) error);
                // check for a different type of error...
                if (!resolver.resolve(true)) {
                    // display error to the user
                    LMTRestError restError = (LMTRestError) error;
                    showAlertDialog(restError.getSingleLocalizedMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
            else {
                // In the retry dialog, the first listener reloads the programs and the second
                // backs out through onBackPressed.
                showRetryDialog();
            }
        }
    };

    public final void loadMembershipPrograms() {
        // When offline, no loader is shown, no request starts and mPendingRequest is left as it
        // was; the next onResume tries again.
        if (new Connectivity().isOnline(this)) {
            // show loader
            LoaderView mLoader = this.mLoader;
            if (mLoader != null) mLoader.show(true);
            // update loading flag
            mPendingRequest = true;
            // update routine callback & initialize...
            membershipProgramsRoutine = new MembershipProgramsRoutine(getRoutineManager(), membershipProgramsCallbacks);
            // run...
            membershipProgramsRoutine.run();
        }
        else {
            showAlertDialog(getString(R.string.error_no_internet_connection), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    public final void showRetryDialog() {
        showAlertDialog(getString(R.string.error_cancel_or_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadMembershipPrograms();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
    }

    public final void readDeepLinkParams(Intent intent) {
        // Deep-link values are read only when the screen was opened as a deep link, and they are
        // cast to String.
        if (isDeepLink()) {
            // access parameters from the URL
            HashMap<?,?> params = (HashMap<?, ?>) DeepLinkFactory.deepLink(intent);
            if (params != null) {
                // check params
                if (params.containsKey("promocode")) promoCode = (String) params.get("promocode");
                if (params.containsKey("offercode")) offerCode = (String) params.get("offercode");
            }
        }
    }

    public final void selectMembershipProgram(List<MembershipProgramModel> models) {
        // A null or empty list does nothing: the price stays as it was and no promo check runs.
        if (Objects.listNotNullOrEmpty(models)) {
            MembershipProgramModel model = programInUserCurrency(models);
            // When no program matches the currency, membershipProgram keeps its earlier value,
            // which is null on the first load. validatePromoCode then proceeds only if an earlier
            // program exists.
            if (model != null) {
                membershipProgram = model;
                updatePriceText();
            }
            // validate promoCode...
            validatePromoCode();
        }
    }

    /**
     * The program of a non-empty list that selectMembershipProgram takes: among several, the one in
     * the user's currency (null if none); a single one whatever its currency.
     */
    public static MembershipProgramModel programInUserCurrency(List<MembershipProgramModel> models) {
        // The program's currency is compared by exact string equality with the user's currency
        // code. Example with user code "EUR": the list [USD, EUR] gives the EUR program, [USD,
        // GBP] gives null, and [USD] alone gives the USD program.
        String localCurrency = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode();
        // check quantity
        if (models.size() > 1) {
            // select appropriate
            for (MembershipProgramModel model : models) {
                if (model.getCurrency().equals(localCurrency)) {
                    return model;
                }
            }
            return null;
        }
        // select first
        return models.get(0);
    }

    public final void validatePromoCode(){
        // This needs both a program and a non-empty promo code; otherwise it does nothing and any
        // earlier registrationPromoCode stays.
        if ((membershipProgram != null) && !Objects.stringIsNullOrEmpty(promoCode)){

            final RegistrationPromoCodePostModel model = new RegistrationPromoCodePostModel();
            model.setCode(promoCode);
            model.setMembershipProgramId(membershipProgram.getId());

            ValidateRegistrationPromoCodeRoutine registrationPromoCodeRoutine = new ValidateRegistrationPromoCodeRoutine(getRoutineManager(),
                    new IRoutineCallbacks<RegistrationPromoCodeModel>() {
                        @Override
                        public void onDeliveredResult(int requestId, RegistrationPromoCodeModel data) {
                            mPendingRequest = false;
                            hideLoader();
                            // On success, the validated price replaces the program price. On
                            // error, only the loader and the flag are reset, so the program price
                            // remains.
                            registrationPromoCode = data;
                            updatePriceText();
                        }

                        @Override
                        public void onDeliveredError(Object error) {
                            mPendingRequest = false;
                            hideLoader();
                        }
                    },
                    model);
            registrationPromoCodeRoutine.run();
            // Both callbacks clear this flag and hide the loader, which unblocks the buttons.
            mPendingRequest = true;
            showLoader(true);
        }
    }

    public final void updatePriceText() {

        // A validated promo takes precedence. A price of exactly 0 shows the free-membership text.
        // Otherwise the currency, a space and the price truncated to an int are inserted into the
        // cost format, so "EUR" and 49.99 give "EUR 49".
        if (registrationPromoCode != null){
            if (registrationPromoCode.getPrice() == 0.0f){
                membershipCostText.setText(getString(R.string.str_get_free_membership));
            }
            else {
                String membershipPrice = registrationPromoCode.getCurrency() + " " + (int) registrationPromoCode.getPrice();
                String membershipCost = String.format(getString(R.string.str_join_club_membership_cost), membershipPrice);
                membershipCostText.setText(membershipCost);
            }
        }
        else if (membershipProgram != null){
            String membershipPrice = membershipProgram.getCurrency() + " " + (int) membershipProgram.getPrice();
            String membershipCost = String.format(getString(R.string.str_join_club_membership_cost), membershipPrice);
            membershipCostText.setText(membershipCost);
        }
    }

    public final void trackViewSource() {
        // The source is reported as "deeplinks" or "menu" on every create and every new intent,
        // before the join-the-club event is tracked.
        String source = isDeepLink() ? "deeplinks" : "menu";
        ReportingManager.getInstance().updateWith("view_join_the_club_source", source);
        DataTracker.joinTheClub(getString(R.string.track_event_join_the_club), getString(R.string.screen_join_the_club));
    }

    @Override
    public void onClick(View view) {

        // Clicks are ignored while a request is pending. A logged-in user with a program goes to
        // the upgrade screen. A logged-in user without one gets the retry dialog. A guest goes to
        // the login screen in sign-up mode with both codes attached.
        if (view.equals(joinButton)) {
            // show login dialog / or (if logged in) upgrade...
            if (!mPendingRequest) {
                if (AccountManager.getInstance().isLoggedIn() && membershipProgram != null)
                    PresenterFactory.presentClubUpgrade(this, membershipProgram, promoCode, offerCode, false);
                else if (AccountManager.getInstance().isLoggedIn())
                    showRetryDialog();
                else PresenterFactory.presentMainLogin(JoinClubIntroActivity.this,
                        new MainLoginActivityParams().startAs(false, false)
                                .andStartMode("modeSignUp", false)
                                .andTexts(getString(R.string.str_club_start_saving_title), null, true)
                                .withToolbar(true)
                                .withLogo(R.drawable.ic_logo_home,
                                        ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
                                .andGuestMode(false)
                                .andSuggestUpgrade(true)
                                .withPromoCodes(promoCode, offerCode));
            }
        }
        else if (view.equals(learnMoreButton)) {
            // Learn-more needs a loaded program; without one it offers to retry the load.
            // registrationPromoCode is passed as it stands, null included.
            if (!mPendingRequest) {
                if (membershipProgram != null)
                    PresenterFactory.presentLearnMore(
                        JoinClubIntroActivity.this,
                            membershipProgram,
                            registrationPromoCode,
                            promoCode,
                            offerCode
                    );
                else showRetryDialog();
            }
        }
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        membershipCostText = (AppCompatTextView) findViewById(R.id.text_membership_cost);

        joinButton = (Button) findViewById(R.id.button_join);
        learnMoreButton = (Button) findViewById(R.id.button_learn_more);

        // This activity is the listener for both buttons; onClick tells them apart with equals.
        joinButton.setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
    }

    @Override
    public void onPreCreate() {
        // Codes are read before reporting, but trackViewSource reports from isDeepLink alone.
        super.onPreCreate();
        // read intent
        readDeepLinkParams(getIntent());
        // set reporting source
        trackViewSource();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent overwrites only the codes that it carries; it does not reload programs
        // until the next onResume.
        super.onNewIntent(intent);
        // read intent
        readDeepLinkParams(intent);
        // set reporting source
        trackViewSource();
    }

    @Override
    public void onResume() {
        super.onResume();
        // close activity if already a member
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Club.toString())) {
            onBackPressed();
            return;
        }
        // check pricing status
        loadMembershipPrograms();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_club_intro;
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in the task, back opens home instead of leaving the app.
        if (isTaskRoot()) {
            PresenterFactory.presentHome(this);
            finish();
        } else super.onBackPressed();
    }
}
