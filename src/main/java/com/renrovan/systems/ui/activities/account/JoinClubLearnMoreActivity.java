/*
 * Shows the club price and a join button. The program, a validated promo code and both codes come
 * from intent extras. If no program was passed, initViewModel loads the list and keeps the entry
 * that JoinClubIntroActivity.programInUserCurrency selects. While that load runs, mPendingRequest
 * keeps the join button inactive. Join leads to upgrade or login and closes this screen.
 */
package com.renrovan.systems.ui.activities.account;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;

import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.RegistrationPromoCodeModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.account.MembershipProgramsRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;

import java.util.List;

public class JoinClubLearnMoreActivity extends BaseActivity {

    public AppCompatTextView priceText;
    public Button joinButton;

    public String promoCode;
    public String offerCode;

    public MembershipProgramModel membershipProgram;
    /**
     * Only ever read from the "PARAMETERS" extra and never fetched here, so when it is present its
     * price takes precedence over the program's.
     */
    public RegistrationPromoCodeModel registrationPromoCode;

    /**
     * Takes the program in the user's currency as the intro screen does, for a screen opened with
     * none (the tablet drawer).
     */
    public IRoutineCallbacks<List<MembershipProgramModel>> membershipProgramsCallbacks = new IRoutineCallbacks<List<MembershipProgramModel>>() {
        @Override
        public void onDeliveredResult(int requestId, List<MembershipProgramModel> data) {
            mPendingRequest = false;
            // A null or empty list leaves the program and the text unchanged. The flag is cleared
            // either way, so join works again.
            if (Objects.listNotNullOrEmpty(data)) {
                membershipProgram = JoinClubIntroActivity.programInUserCurrency(data);
                updatePriceText();
            }
        }

        @Override
        public void onDeliveredError(Object error) {
            // Errors are only tracked; no dialog is shown, and the program stays as it was.
            mPendingRequest = false;
            trackError(error, getString(R.string.screen_join_the_club));
        }
    };

    public final void presentUpgradeOrLogin() {
        // Logged-in users go to the upgrade with the current program; guests go to sign-up login
        // carrying both codes. finish runs in both branches, so back from the next screen skips
        // this one.
        if (AccountManager.getInstance().isLoggedIn())
            PresenterFactory.presentClubUpgrade(this, membershipProgram, promoCode, offerCode, false);
        else PresenterFactory.presentMainLogin(JoinClubLearnMoreActivity.this,
                new MainLoginActivityParams().startAs(false, false)
                        .andStartMode("modeSignUp", false)
                        .andTexts(getString(R.string.str_club_start_saving_title), null, true)
                        .withToolbar(true)
                        .withLogo(R.drawable.ic_logo_home,
                                ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
                        .andGuestMode(false)
                        .andSuggestUpgrade(true)
                        .withPromoCodes(promoCode, offerCode));
        // close this activity...
        finish();
    }

    public final void updatePriceText() {
        // Same rules as the intro screen: a validated promo takes precedence, a price of exactly 0
        // shows the free text, and otherwise the currency is joined to the price truncated to an
        // int.
        if (registrationPromoCode != null){
            if (registrationPromoCode.getPrice() == 0.0f){
                priceText.setText(getString(R.string.str_get_free_membership));
            }
            else {
                String membershipPrice = registrationPromoCode.getCurrency() + " " + (int) registrationPromoCode.getPrice();
                String membershipCost = String.format(getString(R.string.str_join_club_membership_cost), membershipPrice);
                priceText.setText(membershipCost);
            }
        }
        else if (membershipProgram != null){
            String membershipPrice = membershipProgram.getCurrency() + " " + (int) membershipProgram.getPrice();
            String membershipCost = String.format(getString(R.string.str_join_club_membership_cost), membershipPrice);
            priceText.setText(membershipCost);
        }
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init views
        priceText = (AppCompatTextView) findViewById(R.id.text_membership_cost);
        joinButton = (Button) findViewById(R.id.button_join);

        // join button clicked
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // users must be logged in to join or upgrade; not while the program loads
                if (!mPendingRequest) presentUpgradeOrLogin();
            }
        });

        // update price text
        updatePriceText();
        // no program given: load it
        if (membershipProgram == null) {
            // The flag is raised before the request so that a join tap during the load is ignored;
            // the callbacks clear it.
            mPendingRequest = true;
            new MembershipProgramsRoutine(getRoutineManager(), membershipProgramsCallbacks).run();
        }
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        // membership program
        if (getIntent() != null && getIntent().hasExtra("MODEL")) {
            // Extras are read by key: "MODEL" and "PARAMETERS" as parcelables, and the codes as
            // strings. A missing key leaves its field null.
            membershipProgram = getIntent().getParcelableExtra("MODEL");
        }
        // registration promo code details
        if (getIntent() != null && getIntent().hasExtra("PARAMETERS")){
            registrationPromoCode = getIntent().getParcelableExtra("PARAMETERS");
        }
        if (getIntent() != null && getIntent().hasExtra("promocode")) {
            promoCode = getIntent().getStringExtra("promocode");
        }
        if (getIntent() != null && getIntent().hasExtra("offercode")) {
            offerCode = getIntent().getStringExtra("offercode");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_club_learn_more;
    }
}
