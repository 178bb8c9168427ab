/*
 * Runs the membership upgrade screen: it loads a payment session for the chosen program, validates
 * an optional registration promo code, and submits the upgrade. initViewModel starts the MPI
 * session request, whose result loads the new-card and saved-card iframes into two payment views
 * that share one validation callback. Pressing join starts web validation with a 10-second Timer
 * guard; a valid session token is exchanged for a card token through ccTokenCallback, which then
 * calls submitMembershipUpgrade. When a promo code makes the program free, the payment layout is
 * hidden and the upgrade is submitted with an empty token. The flags validationInProgress,
 * jsTimedOut and validationResponded let the timeout and the late validation callback exclude each
 * other.
 */
package com.renrovan.systems.ui.activities.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.model.account.RegistrationPromoCodeModel;
import com.garvidor.lmtcore.model.account.rest.post.MembershipUpgradePostModel;
import com.garvidor.lmtcore.model.account.rest.post.RegistrationPromoCodePostModel;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.model.common.MPISessionModel;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.account.MembershipUpgradeRoutine;
import com.garvidor.lmtcore.routine.account.ValidateRegistrationPromoCodeRoutine;
import com.garvidor.lmtcore.routine.common.MPICcTokenRoutine;
import com.garvidor.lmtcore.routine.common.MPISessionRoutine;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.hotel.PromoCodeDialogFragment;
import com.renrovan.systems.ui.interfaces.IToggleCallbacks;
import com.renrovan.systems.ui.views.account.MembershipUpgradeFooterView;
import com.renrovan.systems.ui.views.base.BasePaymentInfoView;
import com.renrovan.systems.ui.views.checkout.CheckoutPaymentInfoView;
import com.renrovan.systems.ui.views.checkout.CheckoutSavedCCView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;
import com.renrovan.systems.utils.UiUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MembershipUpgradeActivity extends BaseActivity implements PromoCodeDialogFragment.IPromoCodeFragmentCallbacks {

    /**
     * Program being purchased, read from the "MODEL" extra; its price, currency, id and save-card
     * flag feed the session, the price labels and the upgrade post.
     */
    public MembershipProgramModel membershipProgram;
    /**
     * Set once applyPromoCode succeeds; after that the promo text no longer opens the dialog, and
     * the code is sent with the upgrade.
     */
    public boolean promoApplied = false;
    /**
     * True from the moment join starts web validation until onCCWebValidated finishes; validation
     * results that arrive while it is false are ignored.
     */
    public boolean validationInProgress = false;
    /**
     * Set by the timeout task when no validation reply came within 10 seconds, so a reply that
     * arrives later is dropped instead of starting a purchase.
     */
    public boolean jsTimedOut = false;
    /**
     * Set by the first accepted validation reply so a timeout firing at nearly the same moment
     * shows no alert.
     */
    public boolean validationResponded = false;
    public String promoCode, intentPromoCode, offerCode;
    /**
     * When true, back navigation goes to the home screen and closes the whole task instead of
     * returning to the previous activity.
     */
    public boolean clearTop = false;

    /**
     * Recreated for each validation attempt, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    public Timer jsTimeoutTimer;

    public ScrollView scrollView;
    public CheckoutSavedCCView savedCcView;
    public CheckoutPaymentInfoView paymentInfoView;
    public MembershipUpgradeFooterView footerView;

    public AppCompatTextView annualFeeView;
    public AppCompatTextView promoCodeTextView;
    public AppCompatTextView promoDiscountView;
    public AppCompatTextView discountedTextView;
    public AppCompatTextView discountedValueView;

    /**
     * Container of the payment views; applyPromoCode hides it for a free membership, and joinNow
     * checks its visibility to decide whether a card is needed.
     */
    public View mpiLayout;

    /**
     * Called from the Timer's background thread, so implementations must move UI work to the main
     * thread themselves.
     */
    public interface IJSValidationCallback {
        void onJSTimeout();
    }

    /**
     * Task scheduled on jsTimeoutTimer that forwards its single run to the callback; a null
     * callback makes the run do nothing.
     */
    public static class IFrameValidationTimerTask extends TimerTask {

        public IJSValidationCallback callback;

        public IFrameValidationTimerTask( IJSValidationCallback jsCallback ) {
            callback = jsCallback;
        }

        @Override
        public void run() {
            if( callback != null ) callback.onJSTimeout();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_upgrade;
    }

    @Override
    public void onPreCreate() {

        super.onPreCreate();

        if( getIntent() != null && getIntent().getExtras() != null ) {
            membershipProgram = getIntent().getParcelableExtra( "MODEL" );
            intentPromoCode = getIntent().getStringExtra( "promocode" );
            offerCode = getIntent().getStringExtra( "offercode" );
            clearTop = getIntent().getBooleanExtra( "clearTop", false );
        } else finish();

    }

    @Override
    public void initViewModel() {

        this.mLoader.show( false );

        this.scrollView = ( ScrollView ) findViewById( R.id.scroll_view );
        this.mpiLayout = findViewById( R.id.mpi_layout );

        paymentInfoView = ( CheckoutPaymentInfoView ) findViewById( R.id.payment_info_view );
        // Passing false to evaluateSaveCCOption configures the new-card form for this screen;
        // whether the user saves the card is tracked by the onSaveCCToggle callback set in
        // startMpiSession.
        paymentInfoView.evaluateSaveCCOption( false );
        savedCcView = ( CheckoutSavedCCView ) findViewById( R.id.saved_cc_view );
        if( LMTApplication.isTablet() ) setBackgroundImage();

        setupToolbar();
        setupPriceViews();
        setupFooterView();
        setupToggleCallbacks();

        startMpiSession();

        if( !Objects.stringIsNullOrEmpty( intentPromoCode ) )
            onPromoCodeSubmit( intentPromoCode );

    }

    @Override
    public void onBackPressed() {
        if( clearTop ) {
            PresenterFactory.presentHome( this );
            finishAffinity();
        }
        else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        updateWebViewLayout();
    }

    @Override
    public void presentPromoCodeDialog() {
        // Nothing here
    }

    @Override
    public void onPromoCodeSubmit( String code ) {

        this.promoCode = code;

        RegistrationPromoCodePostModel post = new RegistrationPromoCodePostModel();
        post.setCode( promoCode );
        post.setMembershipProgramId( membershipProgram.getId() );

        ReportingManager.getInstance().updateWith( "registration_code_name", promoCode );

        ValidateRegistrationPromoCodeRoutine routine = new ValidateRegistrationPromoCodeRoutine( getRoutineManager(), new IRoutineCallbacks<RegistrationPromoCodeModel>() {
            @Override
            public void onDeliveredResult( int id, RegistrationPromoCodeModel model ) {
                if( getPromoCodeDialog() != null ) {
                    getPromoCodeDialog().displayLoader( false );
                    getPromoCodeDialog().dismissPromoCodeDialog();
                }
                if( model.getCurrency() != null ) applyPromoCode( model );
            }

            @Override
            public void onDeliveredError( Object error ) {
                // The error is cast to LMTRestError both for the alert text and for the failure
                // tracking event.
                trackError( error, getString( R.string.screen_club_upgrade ) );
                if( getPromoCodeDialog() != null ) getPromoCodeDialog().displayLoader( false );
                showAlertDialog( ( ( LMTRestError ) error ).getSingleLocalizedMessage() );
                DataTracker.applyRegistrationCodeFailure(
                    getString( R.string.track_event_apply_registration_code_failure ),
                    getString( R.string.screen_club_upgrade ),
                    ( ( LMTRestError ) error ).getSingleLocalizedMessage(),
                    ( ( LMTRestError ) error ).getErrorCode()
                );
            }
        }, post );

        routine.run();

        // Show Loader
        if( getPromoCodeDialog() != null ) getPromoCodeDialog().displayLoader( true );

    }

    @Override
    public void onPromoCodeDismiss() {
        // Scroll to top on promo code dismissal
        scrollView.postDelayed( new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo( 0, 0 );
            }
        }, 600 );
    }

    /**
     * Returns null when the dialog is not showing, which is why every caller checks for null
     * first.
     */
    public PromoCodeDialogFragment getPromoCodeDialog() {
        return ( PromoCodeDialogFragment ) getSupportFragmentManager().findFragmentByTag( PromoCodeDialogFragment.getFragmentTag() );
    }

    /**
     * Cancelling and purging drops the pending timeout task; doing nothing when the timer was
     * never created lets this run safely from onDestroy and startJSTimeoutValidation.
     */
    public void cancelJSTimeoutValidation() {
        Logger.d( "upgrade", "stopping js timer -> " + new Date().toString() );
        if( jsTimeoutTimer != null ) {
            jsTimeoutTimer.cancel();
            jsTimeoutTimer.purge();
        }
    }

    /**
     * Links the saved-card and new-card views as a pair: toggling one calls
     * onToggleExpandCollapse(false) on the other. The saved-card view is only touched while it is
     * visible.
     */
    public final void setupToggleCallbacks() {
        savedCcView.setToggleCallback( new IToggleCallbacks() {
            @Override
            public void onToggled( boolean autoSelect ) {
                paymentInfoView.onToggleExpandCollapse( false );
            }
        } );
        paymentInfoView.setToggleCallback( new IToggleCallbacks() {
            @Override
            public void onToggled( boolean autoSelect ) {
                if( savedCcView.getVisibility() == View.VISIBLE )
                    savedCcView.onToggleExpandCollapse( false );
            }
        } );
    }

    public final void setupFooterView() {

        footerView = ( MembershipUpgradeFooterView ) findViewById( R.id.footer_view );

        /*
            On Book Now
         */

        footerView.setCallback( new MembershipUpgradeFooterView.BookNowHandler() {
            @Override
            public void joinNow() {

                if( mpiLayout.getVisibility() == View.VISIBLE ) {

                    jsTimedOut = false;
                    validationResponded = false;

                    if( ( paymentInfoView.isSelectedView() && paymentInfoView.isOKtoContinue() ) || ( savedCcView.getVisibility() == View.VISIBLE && savedCcView.isSelectedView() && savedCcView.isOKtoContinue() ) ) {

                        footerView.startLoader();
                        validationInProgress = true;

                        // The timeout runs on the Timer thread, so its UI work is posted to the
                        // main thread. If a validation reply has already arrived, only the loader
                        // is stopped; otherwise jsTimedOut is set and an alert is shown.
                        startJSTimeoutValidation( new IFrameValidationTimerTask( new IJSValidationCallback() {
                            @Override
                            public void onJSTimeout() {
                                runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        footerView.stopLoader();
                                        Logger.d( "upgrade", "JS timer -> " + new Date().toString() );
                                        if( validationResponded ) return;
                                        jsTimedOut = true;
                                        String msg = getString( R.string.error_jstimeout );
                                        showAlertDialog( msg );
                                    }
                                } );
                            }
                        } ) );

                        InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
                        // The new-card form takes precedence; the saved-card view is validated
                        // only when the new-card form is not selected. Its result comes back
                        // asynchronously through onCCWebValidated.
                        if( paymentInfoView.isSelectedView() ) {
                            imm.hideSoftInputFromWindow( paymentInfoView.getWindowToken(), 0 );
                            paymentInfoView.resetValidation();
                            paymentInfoView.initWebViewValidation();
                        } else {
                            if( savedCcView.isSelectedView() ) {
                                imm.hideSoftInputFromWindow( savedCcView.getWindowToken(), 0 );
                                savedCcView.resetValidation();
                                savedCcView.initWebViewValidation();
                            }
                        }

                    }

                }

                // Payment form hidden (free membership)
                else submitMembershipUpgrade( null );

            }
        } );

    }

    /**
     * The annual fee is cast to int, so a price of 49.99 is shown as 49.
     */
    public final void setupPriceViews() {

        // Setup Annual Fee
        annualFeeView = ( AppCompatTextView ) findViewById( R.id.annualClubFee );
        annualFeeView.setText( UiUtils.Strings.concatCurrency( membershipProgram.getCurrency(), String.valueOf( ( int ) membershipProgram.getPrice() ) ) );

        // Setup Promo Code Views
        promoDiscountView = ( AppCompatTextView ) findViewById( R.id.promoCodeDiscount );
        promoCodeTextView = ( AppCompatTextView ) findViewById( R.id.clubPromoCodeText );
        promoCodeTextView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Once a code has been applied, clicking the promo text does nothing, so only one
                // code can be applied per screen.
                if( !promoApplied ) showPromoCodeDialog();
            }
        } );

    }

    public final void setupToolbar() {
        if( getSupportActionBar() != null ) getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        if( mToolbarTitle != null ) mToolbarTitle.setText( getString( R.string.str_club_start_saving_title ) );
    }

    public final void setBackgroundImage() {
        ImageView bgImage = ( ImageView ) findViewById( R.id.background_image_view );
        Drawable drawable =  Display.getDrawable( this, R.drawable.bg_home );
        bgImage.setImageDrawable( drawable );
    }

    public final void showPromoCodeDialog() {
        // Any dialog already registered under the tag is removed in the same transaction, so only
        // one promo dialog exists at a time; adding it to the back stack lets back dismiss it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment previous = getSupportFragmentManager().findFragmentByTag( PromoCodeDialogFragment.getFragmentTag() );
        if( previous != null ) ft.remove( previous );
        ft.addToBackStack( PromoCodeDialogFragment.getFragmentTag() );
        PromoCodeDialogFragment cancelDialogFragment = PromoCodeDialogFragment.newInstance();
        cancelDialogFragment.setCallbacks( this );
        cancelDialogFragment.show( ft, PromoCodeDialogFragment.getFragmentTag() );
    }

    /**
     * On tablets only, the new-card web view height is fixed to 255 dp in landscape and 465 dp in
     * portrait, converted to pixels for this screen's density. On phones the layout's own height
     * is kept.
     */
    public final void updateWebViewLayout() {

        if( LMTApplication.isTablet() ) {

            RelativeLayout.LayoutParams p;

            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, ( int ) new Display().convertDpToPixel( 255, this ) );
            } else {
                p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, ( int ) new Display().convertDpToPixel( 465, this ) );
            }

            paymentInfoView.getWebView().setLayoutParams( p );

        }

    }

    /**
     * Builds the MPI session request from the program's price and currency and the logged-in
     * user's details. The payment callbacks are installed before the request is sent, so the
     * iframes loaded from its result report to them.
     */
    public final void startMpiSession() {

        // Post Model

        MPISessionModel sessionModel = new MPISessionModel();
        sessionModel.setCurrency( membershipProgram.getCurrency() );
        sessionModel.setAmount( membershipProgram.getPrice() );

        // Traveler

        AccountManager accountManager = AccountManager.getInstance();
        PersonalDetailsModel details = accountManager.getAccountDetails().getPersonalDetails();
        CheckoutTravelerModel model = new CheckoutTravelerModel();
        model.setFirstName( details.getFirstName() );
        model.setLastName( details.getLastName() );
        model.setEmail( accountManager.getAccountDetails().getEmail() );
        // Phone is set only when the account has one, so an empty string is never sent.
        if( !Objects.stringIsNullOrEmpty( details.getPhone() ) )
            model.setPhone( details.getPhone() );
        sessionModel.setTraveler( model );

        // Finish model setup

        sessionModel.setSource( "MEMBERSHIP" );

        // Set Callbacks for WebView

        BasePaymentInfoView.IPaymentViewCallbacks paymentCallbacks = new BasePaymentInfoView.IPaymentViewCallbacks() {
            @Override
            public void onCCWebValidated( String ccSessionToken ) {

                if( ( !validationInProgress || jsTimedOut ) )
                    return;

                validationResponded = true;

                // Stops the 10-second timer now, so the timeout task cannot show an alert after a
                // real reply has arrived.
                cancelJSTimeoutValidation();

                boolean isTokenInvalid = ccSessionToken == null || ccSessionToken.isEmpty() || ccSessionToken.equals( "ValidationError" );

                if( isTokenInvalid ) {
                    mPendingRequest = false;
                    footerView.stopLoader();
                    final String msg = getString( R.string.error_cc_validation );
                    showAlertDialog( msg );
                } else {
                    boolean performJoin = ( paymentInfoView.isSelectedView() && paymentInfoView.isValidSessionToken( ccSessionToken ) )
                        || ( savedCcView.isSelectedView() && savedCcView.isValidSessionToken( ccSessionToken ) );
                    if( performJoin ) initGetCCTokenRoutine( ccSessionToken );
                    else {
                        footerView.stopLoader();
                        showAlertDialog( getString( R.string.error_cc_validation ) );
                    }
                }

                // Cleared on every accepted path, so a repeated reply for the same attempt is
                // ignored by the guard above.
                validationInProgress = false;

            }
        };

        paymentInfoView.setPaymentCallbacks( paymentCallbacks );
        savedCcView.setPaymentCallbacks( paymentCallbacks );

        paymentInfoView.setICheckoutPaymentInfoCallbacks( new CheckoutPaymentInfoView.ICheckoutPaymentInfo() {
            @Override
            public void onSaveCCToggle( boolean isChecked ) {
                // Stored on the program model, which submitMembershipUpgrade reads when it builds
                // the upgrade post.
                membershipProgram.setSaveCC( isChecked );
            }
        } );

        // Make Request

        Connectivity net = new Connectivity();
        // When the device is offline, no session is requested.
        if( net.isOnline( this ) ) {
            MPISessionRoutine mpiSessionRoutine = new MPISessionRoutine(
                    getRoutineManager(),
                    new IRoutineCallbacks<MPISessionResultModel>() {
                        @Override
                        public void onDeliveredResult( int id, MPISessionResultModel model ) {

                            // The scroll view is revealed only after the session responds; it
                            // stays visible even if neither URL is present.
                            mLoader.hide();
                            scrollView.setVisibility( View.VISIBLE );

                            boolean resultsAreValid = !Objects.stringIsNullOrEmpty( model.getMPIUrl() );

                            if( resultsAreValid ) {

                                paymentInfoView.loadIFrame( sessionModel, model, model.getMPIUrl() );
                                updateWebViewLayout();

                                // Missing saved CC

                                if( Objects.stringIsNullOrEmpty( model.getExistingCCUrl() ) ) {
                                    paymentInfoView.onToggleExpandCollapse( false );
                                    paymentInfoView.disableToggle();
                                }
                            }

                            resultsAreValid = !Objects.stringIsNullOrEmpty( model.getExistingCCUrl() );

                            // With a saved-card URL, the saved-card view is shown and loaded, and
                            // the new-card form gets its title view so the user can tell the two
                            // options apart.
                            if( resultsAreValid ) {
                                savedCcView.setVisibility( View.VISIBLE );
                                paymentInfoView.showTitleView();
                                savedCcView.loadIFrame( sessionModel, model, model.getExistingCCUrl() );
                                savedCcView.onToggleExpandCollapse( false );
                            }

                        }

                        @Override
                        public void onDeliveredError( Object error ) {
                            trackError( error, getString( R.string.screen_club_upgrade ) );
                            mLoader.hide();
                            // A session failure leaves the screen unable to take payment, so
                            // dismissing the alert finishes the activity.
                            showAlertDialog(
                                    ( ( LMTRestError ) error ).getSingleLocalizedMessage(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick( DialogInterface dialog, int which ) {
                                            finish();
                                        }
                                    }
                            );
                        }
                    },
                    sessionModel
            );
            mpiSessionRoutine.run();
        }

    }

    /**
     * Cancels any earlier timer before scheduling, so only one timeout is pending at a time; the
     * task fires once after 10000 ms, which is 10 seconds.
     */
    public void startJSTimeoutValidation( IFrameValidationTimerTask task ) {
        cancelJSTimeoutValidation();
        jsTimeoutTimer = new Timer();
        jsTimeoutTimer.schedule( task, 10000 );
    }

    @Override
    public void onDestroy() {
        cancelJSTimeoutValidation();
        super.onDestroy();
    }

    /**
     * Exchanges the validated session token for a card token, but only when online; the result is
     * handled by ccTokenCallback.
     */
    public void initGetCCTokenRoutine( String sessionToken ) {

        Connectivity net = new Connectivity();
        if( net.isOnline( this ) ) {
            MPICcTokenRoutine routine = new MPICcTokenRoutine(
                    getRoutineManager(),
                    ccTokenCallback,
                    sessionToken
            );
            routine.run();
        }

    }

    /**
     * Marks the code applied and shows the discount lines. The returned model's price is
     * subtracted from the program price; for example, a program price of 99 and a model price of
     * 30 show a discount of 30 and a new annual price of 69. Amounts are cast to int for display.
     * A model price of exactly 0 hides the payment layout and labels the discount FREE, so join
     * then submits with no card.
     */
    public final void applyPromoCode( RegistrationPromoCodeModel model ) {

        promoApplied = true;
        promoCodeTextView.setText( promoCode );

        float newPrice;

        // Init discounted views as needed
        if( discountedTextView == null )
            discountedTextView = ( AppCompatTextView ) findViewById( R.id.discountedText );
        if( discountedValueView == null )
            discountedValueView = ( AppCompatTextView ) findViewById( R.id.discountedValue );

        // Discounted text
        findViewById( R.id.separator ).setVisibility( View.VISIBLE );
        discountedTextView.setVisibility( View.VISIBLE );
        SpannableString resultString;

        discountedValueView.setVisibility( View.VISIBLE );

        // Free Membership

        if( model.getPrice() == 0 ) {
            mpiLayout.setVisibility( View.GONE );
            newPrice = membershipProgram.getPrice();
            discountedValueView.setText( getString( R.string.str_free ).toUpperCase() );
        } else {
            mpiLayout.setVisibility( View.VISIBLE );
            newPrice = membershipProgram.getPrice() - model.getPrice();
            int value = ( int ) model.getPrice();
            resultString = UiUtils.Strings.concatCurrency( membershipProgram.getCurrency(), R.color.colorPositiveMessage, String.valueOf( value ), false );
            discountedValueView.setText( resultString );
        }

        // Annual discount text
        resultString = UiUtils.Strings.concatCurrency( membershipProgram.getCurrency(), R.color.colorPositiveMessage, String.valueOf( ( int ) newPrice ), true );
        promoDiscountView.setText( resultString );

        // Reports newPrice as computed in the branch above.
        ReportingManager.getInstance().updateWith( "registration_code_value", newPrice );
        DataTracker.applyRegistrationCode(
                getString( R.string.track_event_apply_registration_code ),
                getString( R.string.screen_club_upgrade )
        );

    }

    /**
     * Ignored while a previous upgrade request is still pending. A null token model, as in the
     * free flow, sends an empty token. The promo code is sent only if it was applied, and a
     * missing offer code becomes an empty string. The request is made only when online.
     */
    public final void submitMembershipUpgrade( MPICcTokenModel model ) {

        if( !mPendingRequest ) {

            final MembershipUpgradePostModel post = new MembershipUpgradePostModel();

            post.setCCToken( model != null ? model.getCcToken() : "" );
            post.setMembershipProgramId( membershipProgram.getId() );
            post.setCurrency( membershipProgram.getCurrency() );
            post.setSaveCC( membershipProgram.isSaveCC() );
            post.setRegistrationCodeApply( promoApplied ? promoCode : "" );
            // The price is sent as an int, so fractional amounts are truncated.
            post.setPrice( ( int ) membershipProgram.getPrice() );
            post.setOfferCode( offerCode != null ? offerCode : "" );

            DataTracker.viewClubPayment(
                getString( R.string.track_event_view_club_payment ),
                getString( R.string.screen_club_upgrade ),
                membershipProgram.getPrice(),
                membershipProgram.getCycle()
            );

            Connectivity connectivity = new Connectivity();
            if( connectivity.isOnline( this ) ) {

                MembershipUpgradeRoutine routine = new MembershipUpgradeRoutine( getRoutineManager(), new IRoutineCallbacks<AccountDetailsModel>() {

                    @Override
                    public void onDeliveredResult( int id, AccountDetailsModel model ) {

                        mPendingRequest = false;
                        footerView.stopLoader();
                        updateAfterSuccessfulUpgrade( model );

                        ReportingManager reportingManager = ReportingManager.getInstance();
                        reportingManager.updateWith( "registration_promo_code", promoApplied ? promoCode : "" );
                        reportingManager.updateWith( "registration_fee", membershipProgram.getPrice() );

                        // Cycle data is reported only when the response includes a current
                        // membership.
                        if( model.getCurrentMembership() != null ) {
                            reportingManager.updateWith( "cycle_period", model.getCurrentMembership().getMembershipCycle() );
                            reportingManager.updateWith( "cycle_start", model.getCurrentMembership().getCycleStart() );
                            reportingManager.updateWith( "cycle_end", model.getCurrentMembership().getCycleEnd() );
                        }

                        DataTracker.membershipUpgrade(
                            getString( R.string.track_event_membership_upgrade ),
                            getString( R.string.screen_club_upgrade )
                        );
                        DataTracker.trackLeanplumAttributes();
                        PresenterFactory.presentAwesome( MembershipUpgradeActivity.this );
                        finish();


                    }

                    @Override
                    public void onDeliveredError( Object error ) {

                        trackError( error, getString( R.string.screen_club_upgrade ) );

                        mPendingRequest = false;
                        footerView.stopLoader();
                        showAlertDialog( ( ( LMTRestError ) error ).getSingleLocalizedMessage() );
                        DataTracker.membershipUpgradeFailure(
                            getString( R.string.track_event_membership_upgrade_failure ),
                            getString( R.string.screen_club_upgrade ),
                            ( ( LMTRestError ) error ).getSingleLocalizedMessage(),
                            ( ( LMTRestError ) error ).getErrorCode()
                        );

                    }
                }, post );

                // Set right before run() so a second join cannot submit again; both callbacks
                // clear it.
                mPendingRequest = true;
                routine.run();

            }

        }

    }

    /**
     * Receives the card token from initGetCCTokenRoutine. Only a non-empty token leads to the
     * upgrade submission; an empty one makes no further call. On error, the loader is stopped and
     * the message is logged.
     */
    public IRoutineCallbacks<MPICcTokenModel> ccTokenCallback = new IRoutineCallbacks<MPICcTokenModel>() {
        @Override
        public void onDeliveredResult( int id, MPICcTokenModel model ) {
            if( !Objects.stringIsNullOrEmpty( model.getCcToken() ) ) {
                Logger.d( "JSON-CC-Token", "received" );
                submitMembershipUpgrade( model );
            }
        }

        @Override
        public void onDeliveredError( Object error ) {
            trackError( error, getString( R.string.screen_club_upgrade ) );
            Logger.d( "MPICCTokenroutine: ", ( ( LMTRestError ) error ).getSingleLocalizedMessage() );
            footerView.stopLoader();
        }
    };

    /**
     * Stores the upgraded account and refreshes the client configuration, SSL pinning and request
     * headers from it. Currencies, locales and configurations are replaced only when the response
     * contains them, and the configuration JSON is written to prefs only when the configuration
     * list is non-empty.
     */
    public void updateAfterSuccessfulUpgrade( AccountDetailsModel model ) {

        // Update Account Manager
        AccountManager.getInstance().setAccountDetails( model );

        // Update Client Configuration
        ClientConfigurationManager ccManager = ClientConfigurationManager.getInstance();

        if( model != null && model.getCurrencies() != null )
            ccManager.setCurrencies( model.getCurrencies() );

        if( model != null && model.getLocales() != null )
            ccManager.setLocales( model.getLocales() );

        if( model != null && Objects.listNotNullOrEmpty( model.getConfigurations() ) ) {
            ccManager.setClientConfigurations( model.getConfigurations() );
            new Prefs( this ).updateClientConfig( ccManager.getJson() );
        }

        // Boolean.valueOf gives true only for the string "true", ignoring case, so a missing
        // ssl_pinning entry (a null value) turns pinning off.
        LMTCore.updateSSLPinning( Boolean.valueOf( ccManager.getConfigMap().get( ClientConfigurationManager.ConfigDef.ssl_pinning.toString() ) ) );

        // Update Headers
        LMTCore.updateHeaderMapOnLogin(
            AccountManager.getInstance().getAccountDetails().getUserToken(),
            AccountManager.getInstance().getChannel(),
            String.valueOf( AccountManager.getInstance().getAccountDetails().getUserTypeId() )
        );

        // Persist Data
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Prefs prefs = new Prefs( this );
        prefs.setUserAccount( gson.toJson( model ) );
        prefs.setLoginMethod( AccountManager.getInstance().getLoginMethod().toString() );
        // Clears the first-action flag kept in prefs.
        prefs.updateFirstAction( false );

    }

}
