/*
 * Shows the club membership upgrade screen for a program passed in the launching intent, lets the
 * user apply a registration promo code, and then submits the upgrade. A promo code either arrives
 * with the intent and is validated at once from initViewModel, or is typed into a
 * PromoCodeDialogFragment whose callbacks reach onPromoCodeSubmit. A validated code is accepted
 * only when its price is zero, which sets promoCodeApplied, and the join button refuses to submit
 * until then. A successful upgrade stores the returned account details, refreshes client
 * configuration and request headers, saves the account to Prefs and closes the screen.
 */
package com.renrovan.systems.ui.activities.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.RegistrationPromoCodeModel;
import com.garvidor.lmtcore.model.account.rest.post.MembershipUpgradePostModel;
import com.garvidor.lmtcore.model.account.rest.post.RegistrationPromoCodePostModel;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.account.MembershipUpgradeRoutine;
import com.garvidor.lmtcore.routine.account.ValidateRegistrationPromoCodeRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.hotel.PromoCodeDialogFragment;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Prefs;
import com.renrovan.systems.utils.UiUtils;

public class MembershipUpgradeWithPromoCodeActivity extends BaseActivity implements PromoCodeDialogFragment.IPromoCodeFragmentCallbacks, View.OnClickListener {

    public AppCompatTextView membershipOfferView;
    public AppCompatTextView annualClubFeeView;
    /**
     * Looked up in initFeeViews together with promoCodeDiscountView, and applyRegistrationCode
     * writes to both, so it relies on initFeeViews having run first.
     */
    public AppCompatTextView clubPromoCodeView;
    public AppCompatTextView promoCodeDiscountView;

    /**
     * The discount row views are looked up only the first time a free code is applied, and are
     * made visible only then.
     */
    public AppCompatTextView discountedTextView;
    public AppCompatTextView discountedValueView;

    // activity data
    public String submittedPromoCode;
    /**
     * Code supplied by the launching intent and validated automatically on start;
     * submittedPromoCode holds the last code sent for validation from either source, and it is
     * what the upgrade request carries.
     */
    public String promoCode;
    public String offerCode;
    /**
     * Set only by a zero-price validation result and never reset, so once true the code label
     * stops opening the dialog and the join button submits.
     */
    public boolean promoCodeApplied = false;
    public MembershipProgramModel membershipProgram;
    public Button joinButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_membership_upgrade_w_points;
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // The program, promo code and offer code all come from the extras; without extras the
        // activity finishes instead of reading them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            membershipProgram = getIntent().getParcelableExtra("MODEL");
            promoCode = getIntent().getStringExtra("promocode");
            offerCode = getIntent().getStringExtra("offercode");
            getIntent().getBooleanExtra("clearTop", false);
        } else {
            finish();
        }
    }

    @Override
    public void initViewModel() {

        ScrollView scrollView = findViewById(R.id.scroll_view);
        joinButton = findViewById(R.id.button_join);
        membershipOfferView = findViewById(R.id.membershipOffer);

        // initFeeViews reads membershipProgram and assigns the views that applyRegistrationCode
        // later fills, so it must run before any promo code is submitted below.
        setupToolbar();
        initFeeViews();
        initOfferText();

        joinButton.setOnClickListener(this);

        // A code from the intent is validated immediately; no dialog exists yet, so progress is
        // shown through the screen-wide loader that the result callbacks hide.
        if (!Objects.stringIsNullOrEmpty(promoCode)) {
            mLoader.show(false);
            onPromoCodeSubmit(promoCode);
        }


    }

    @Override
    public void presentPromoCodeDialog() {

    }

    @Override
    public void onPromoCodeSubmit(String promoCode) {
        // Kept in a field because the result callback and the later upgrade request both read it
        // after this method returns.
        this.submittedPromoCode = promoCode;
        RegistrationPromoCodePostModel registrationPromoCodePost = new RegistrationPromoCodePostModel();
        registrationPromoCodePost.setCode(submittedPromoCode);
        registrationPromoCodePost.setMembershipProgramId(membershipProgram.getId());

        // Reported before validation, so the name is recorded even for codes that are later
        // rejected.
        ReportingManager.getInstance().updateWith("registration_code_name", submittedPromoCode);

        new ValidateRegistrationPromoCodeRoutine(getRoutineManager(), new IRoutineCallbacks<RegistrationPromoCodeModel>() {
            @Override
            public void onDeliveredResult(int id, RegistrationPromoCodeModel model) {
                mLoader.hide();
                if (getPromoCodeDialog() != null) {
                    getPromoCodeDialog().displayLoader(false);
                    getPromoCodeDialog().dismissPromoCodeDialog();
                }
                // A result without a currency is ignored: the dialog has already been dismissed,
                // but nothing is applied and no message is shown.
                if (model.getCurrency() != null) {
                    applyRegistrationCode(model);
                }

            }

            @Override
            public void onDeliveredError(Object o) {
                trackError(o, getString(R.string.screen_club_upgrade));

                // On error only the dialog's loader is stopped and the dialog stays open, so the
                // user can retry with another code after reading the alert.
                if (getPromoCodeDialog() != null) {
                    getPromoCodeDialog().displayLoader(false);
                }
                mLoader.hide();
                showAlertDialog(((LMTRestError) o).getSingleLocalizedMessage());
                DataTracker.applyRegistrationCodeFailure(
                        getString(R.string.track_event_apply_registration_code_failure),
                        getString(R.string.screen_club_upgrade),
                        ((LMTRestError) o).getSingleLocalizedMessage(),
                        ((LMTRestError) o).getErrorCode());
            }
        }, registrationPromoCodePost).run();
        // The dialog loader is switched on after the request is started and switched off by either
        // callback; when called from initViewModel there is no dialog, so this does nothing.
        if (getPromoCodeDialog() != null) {
            getPromoCodeDialog().displayLoader(true);
        }
    }

    @Override
    public void onPromoCodeDismiss() {

    }

    public final void initOfferText() {
        HotelDisplayUtils utils = new HotelDisplayUtils();
        membershipOfferView.setText(utils.getTextAsRegularAndBold(
                getString(R.string.str_get_free_membership_upgrade),
                getString(R.string.str_free_promocode),
                "*")
        );
    }

    /**
     * Accepts a code only when it makes the membership free; any nonzero price shows an
     * invalid-code alert and leaves promoCodeApplied false.
     */
    public final void applyRegistrationCode(RegistrationPromoCodeModel registrationPromoCode) {
        if (registrationPromoCode.getPrice() == 0) {
            promoCodeApplied = true;

            clubPromoCodeView.setText(submittedPromoCode);
            if (discountedTextView == null) {
                discountedTextView = findViewById(R.id.discountedText);
            }
            if (discountedValueView == null) {
                discountedValueView = findViewById(R.id.discountedValue);
            }
            findViewById(R.id.separator).setVisibility(View.VISIBLE);
            discountedTextView.setVisibility(View.VISIBLE);
            discountedValueView.setVisibility(View.VISIBLE);

            // The discount line shows the full program price as a whole number in the program's
            // currency, e.g. a price of 49.99 is cut to 49 by the cast, while the discounted value
            // reads the uppercased free string.
            float clubMembershipPrice = membershipProgram.getPrice();
            discountedValueView.setText(getString(R.string.str_free).toUpperCase());
            SpannableString discountText = UiUtils.Strings.concatCurrency(membershipProgram.getCurrency(), R.color.colorPositiveMessage, String.valueOf((int)clubMembershipPrice), true);
            promoCodeDiscountView.setText(discountText);

            ReportingManager.getInstance().updateWith("registration_code_value", clubMembershipPrice);
            DataTracker.applyRegistrationCode(getString(R.string.track_event_apply_registration_code), getString(R.string.screen_club_upgrade));
        } else {
            DialogFactory.showAlertDialog(this, getString(R.string.error_invalid_promo_code), null);
        }
    }

    /**
     * Shows the annual fee truncated to a whole number, e.g. 29.5 displays as 29, and wires the
     * promo code label to open the dialog until a code has been applied.
     */
    public final void initFeeViews() {
        annualClubFeeView = findViewById(R.id.annualClubFee);

        // club pricing
        annualClubFeeView.setText(UiUtils.Strings.concatCurrency(membershipProgram.getCurrency(), String.valueOf((int)membershipProgram.getPrice())));


        promoCodeDiscountView = findViewById(R.id.promoCodeDiscount);

        clubPromoCodeView = findViewById(R.id.clubPromoCodeText);
        clubPromoCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!promoCodeApplied) {
                    showPromoCodeDialog();
                }

            }
        });
    }

    public final void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_club_start_saving_title));
        }
    }

    /**
     * Opens the dialog only when no fragment with its tag is present, so repeated taps do not
     * stack dialogs; the transaction goes on the back stack under the same tag.
     */
    public final void showPromoCodeDialog() {
        if (getPromoCodeDialog() == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment previous = getSupportFragmentManager().findFragmentByTag(PromoCodeDialogFragment.getFragmentTag());
            if (previous != null) {
                transaction.remove(previous);
            }
            transaction.addToBackStack(PromoCodeDialogFragment.getFragmentTag());
            PromoCodeDialogFragment dialog = PromoCodeDialogFragment.newInstance();
            dialog.setCallbacks(this);
            dialog.show(transaction, PromoCodeDialogFragment.getFragmentTag());
        }
    }

    /**
     * Looks the dialog up by tag on every call instead of keeping a reference, so callers must
     * handle null when no dialog is showing.
     */
    public PromoCodeDialogFragment getPromoCodeDialog() {
        return (PromoCodeDialogFragment) getSupportFragmentManager().findFragmentByTag(PromoCodeDialogFragment.getFragmentTag());
    }

    @Override
    public void onClick(View v) {
        // Without an applied code the join button only explains that a valid code is needed; with
        // one it submits with no card token, unless a request is already pending.
        if (v.equals(joinButton) && !promoCodeApplied) {
            DialogFactory.showAlertDialog(this, getString(R.string.str_enter_valid_promo_code), null);
        } else if (v.equals(joinButton) && !mPendingRequest && promoCodeApplied) {
            submitMembershipUpgrade(null);
        }
    }

    public final void submitMembershipUpgrade(final MPICcTokenModel mpiCcTokenModel) {

        // mPendingRequest blocks a second submission while one is in flight; it is set just before
        // the routine runs and cleared by either callback.
        if (!mPendingRequest) {
            MembershipUpgradePostModel upgradePost = new MembershipUpgradePostModel();
            // Missing values become empty strings: no card token, no applied code, or no offer
            // code from the intent.
            upgradePost.setCCToken((mpiCcTokenModel != null) ? mpiCcTokenModel.getCcToken() : "");
            upgradePost.setMembershipProgramId(membershipProgram.getId());
            upgradePost.setCurrency(membershipProgram.getCurrency());
            upgradePost.setSaveCC(membershipProgram.isSaveCC());
            upgradePost.setRegistrationCodeApply(promoCodeApplied ? submittedPromoCode : "");
            // The price is sent as an int, so a fractional program price is truncated, e.g. 49.99
            // is sent as 49.
            upgradePost.setPrice((int) membershipProgram.getPrice());
            upgradePost.setOfferCode(offerCode == null ? "" : offerCode);

            DataTracker.viewClubPayment(getString(R.string.track_event_view_club_payment), getString(R.string.screen_club_upgrade),membershipProgram.getPrice(), membershipProgram.getCycle());
            // The payment view is tracked before this check; when offline no request is sent and
            // the pending flag and loader are left untouched.
            if (new Connectivity().isOnline(this)) {
                final Routine<MembershipUpgradePostModel, AccountDetailsModel> membershipUpgradeRoutine = new MembershipUpgradeRoutine(getRoutineManager(), new IRoutineCallbacks<AccountDetailsModel>() {
                    @Override
                    public void onDeliveredResult(int id, AccountDetailsModel result) {

                        mLoader.hide();
                        mPendingRequest = false;
                        // Account and configuration are stored before the next screen is presented
                        // and this one finishes.
                        updateAfterSuccessfulUpgrade(result);


                        ReportingManager.getInstance().updateWith("registration_promo_code", promoCodeApplied ? submittedPromoCode : "");
                        ReportingManager.getInstance().updateWith("registration_fee", membershipProgram.getPrice());

                        // Cycle details are reported only when the result carries a current
                        // membership.
                        if (result.getCurrentMembership() != null) {
                            ReportingManager.getInstance().updateWith("cycle_period", result.getCurrentMembership().getMembershipCycle());
                            ReportingManager.getInstance().updateWith("cycle_start", result.getCurrentMembership().getCycleStart());
                            ReportingManager.getInstance().updateWith("cycle_end", result.getCurrentMembership().getCycleEnd());
                        }

                        DataTracker.membershipUpgrade(getString(R.string.track_event_membership_upgrade), getString(R.string.screen_club_upgrade));
                        DataTracker.trackLeanplumAttributes();

                        PresenterFactory.presentAwesome(MembershipUpgradeWithPromoCodeActivity.this);
                        finish();
                    }

                    @Override
                    public void onDeliveredError(Object o) {
                        trackError(o, getString(R.string.screen_club_upgrade));

                        mPendingRequest = false;
                        mLoader.hide();

                        showAlertDialog(((LMTRestError) o).getSingleLocalizedMessage());
                        DataTracker.membershipUpgradeFailure(
                                getString(R.string.track_event_membership_upgrade_failure),
                                getString(R.string.screen_club_upgrade),
                                ((LMTRestError) o).getSingleLocalizedMessage(),
                                ((LMTRestError) o).getErrorCode());
                    }
                }, upgradePost);

                // Flag and loader are set before run so the guard above and the join button treat
                // the request as pending from the moment it starts.
                mPendingRequest = true;
                mLoader.show(true);
                membershipUpgradeRoutine.run();
            }
        }

    }

    // update account model
    public void updateAfterSuccessfulUpgrade(AccountDetailsModel accountDetails) {

        // Account details are stored first because the header update below reads the user token,
        // channel and user type back from AccountManager.
        AccountManager.getInstance().setAccountDetails(accountDetails);

        ClientConfigurationManager manager = ClientConfigurationManager.getInstance();

        if (accountDetails != null && accountDetails.getCurrencies() != null) {
            // set the currency list into the ConfigManager if it's not null
            manager.setCurrencies(accountDetails.getCurrencies());
        }
        if (accountDetails != null && accountDetails.getLocales() != null) {
            // set the locales into the manager
            manager.setLocales(accountDetails.getLocales());
        }
        // Client configuration is replaced and saved only for a non-empty list, while currencies
        // and locales only need to be non-null; SSL pinning then follows the ssl_pinning config
        // value, enabled only when that string is "true" ignoring case, so a missing entry turns
        // it off.
        if (accountDetails != null && Objects.listNotNullOrEmpty(accountDetails.getConfigurations())) {
            // set the client configs into the manager
            manager.setClientConfigurations(accountDetails.getConfigurations());
            // update the client configs into local storage
            new Prefs(this).updateClientConfig(manager.getJson());
        }

        //Dynamically update SSL
        LMTCore.updateSSLPinning(Boolean.valueOf(manager.getConfigMap().get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));

        // update the header map values with valid values after successful login
        LMTCore.updateHeaderMapOnLogin(AccountManager.getInstance().getAccountDetails().getUserToken(),
                AccountManager.getInstance().getChannel(), String.valueOf(AccountManager.getInstance().getAccountDetails().getUserTypeId()));

        // serialize the account details and save to Prefs
        Gson newGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Prefs prefs = new Prefs(this);
        // The Gson instance writes only fields marked with the Expose annotation into the stored
        // account JSON.
        prefs.setUserAccount(newGson.toJson(accountDetails));
        prefs.setLoginMethod(AccountManager.getInstance().getLoginMethod().toString());
        prefs.updateFirstAction(false);
    }


}
