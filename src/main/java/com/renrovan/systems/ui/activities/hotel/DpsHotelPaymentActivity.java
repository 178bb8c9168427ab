/*
 * Runs the payment step of a hotel booking, starting from the HotelCheckoutModel passed in the
 * intent. It first makes sure there is an account: a logged-in user goes straight to pre-booking,
 * and a guest goes through an automatic email account stream first. The pre-booking result,
 * delivered on the Otto event bus to onStreamResponse, supplies the pre-booking id and the payment
 * iframe that DpsHotelPaymentInfoView loads. Pressing book now starts a 60-second timer and
 * validation inside that web view. The view then reports success, error or a price change, and a
 * price change lets the user accept a new price and reload the iframe. The fields preBookingId,
 * preBookingDataSet, jsValidationDone, mBookingInProgress and mPendingRequest carry state between
 * these callbacks.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.dps.models.DpsIFramePostModel;
import com.garvidor.lmtcore.dps.models.DpsJsonEvaluatorCallback;
import com.garvidor.lmtcore.dps.models.DpsMarketIdResolver;
import com.garvidor.lmtcore.dps.models.DpsPreBookingDataSet;
import com.garvidor.lmtcore.dps.models.DpsPreBookingPostModel;
import com.garvidor.lmtcore.dps.rest.DpsBaseIFrameException;
import com.garvidor.lmtcore.dps.rest.DpsBookingWebModule;
import com.garvidor.lmtcore.dps.rest.DpsMicroserviceResolver;
import com.garvidor.lmtcore.dps.rest.DpsPreBookingRestError;
import com.garvidor.lmtcore.dps.rest.DpsPreBookingStream;
import com.garvidor.lmtcore.dps.rest.DpsPrebookingHelper;
import com.garvidor.lmtcore.dps.rest.DpsPriceChageRestException;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.post.AutomaticEmailAccountPostModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelBookRoutine;
import com.garvidor.lmtcore.stream.AutomaticAccountStream;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.reporting.AnayticsTracker;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.HubspotTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.ui.views.checkout.CheckoutBookNowView;
import com.renrovan.systems.ui.views.hotel.DpsHotelPaymentInfoView;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutPriceInfoView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the book-now handler, the toolbar click listener, the payment view's callback target and
 * the JSON evaluator callback, so the iframe and button events all land in the methods below.
 */
public class DpsHotelPaymentActivity extends BaseActivity
        implements CheckoutBookNowView.BookNowHandler, View.OnClickListener, DpsHotelPaymentInfoView.IPaymentViewCallbacks, DpsJsonEvaluatorCallback {

    public ScrollView scrollView;
    public DpsHotelPaymentInfoView paymentInfoView;
    public CheckoutBookNowView bookNowView;
    public HotelCheckoutModel checkoutModel;
    public HotelCheckoutPriceInfoView priceInfoView;
    /**
     * Pre-booking id of the iframe that is currently loaded; loadPaymentIFrame rewrites it on
     * every load, and startPaymentValidation sends it with the booking request.
     */
    public String preBookingId;
    public ImageView mCallView;
    /**
     * Set from a successful DPS_PREBOOKING event or rebuilt from a price-change answer;
     * startPaymentValidation dereferences it, so validation needs one of those events to have
     * arrived first.
     */
    public DpsPreBookingDataSet preBookingDataSet;
    public DLLoginHandler mDLLoginHandler;
    /**
     * Replaced by a new Timer on each startJSTimeoutValidation, because a cancelled Timer cannot
     * schedule again.
     */
    public Timer jsTimeoutTimer;
    /**
     * Cleared in bookNow and set by each of the three iframe result callbacks; the timeout task
     * reports a failure only while it is still false.
     */
    public boolean jsValidationDone = false;
    public HotelBookRoutine mHotelBookRoutine;
    /**
     * ThreadEnforcer.ANY lets the streams post results from any thread; the bus is private to this
     * activity, so only its own streams reach onStreamResponse.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);
    /**
     * True from the moment a hotel booking routine starts until success or failure; while true,
     * onBackPressed does nothing.
     */
    public boolean mBookingInProgress = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dps_hotel_payment;
    }

    /**
     * Passed to HotelBookRoutine by initBookHotelRoutine; success goes straight to the thank-you
     * flow.
     */
    public IRoutineCallbacks<BookingModel> bookingCallbacks = new IRoutineCallbacks<BookingModel>() {
        @Override
        public void onDeliveredResult(int callbackCode, BookingModel resultModel) {
            presentThankYou(resultModel);
        }

        @Override
        public void onDeliveredError(Object errorModel) {
            // On error, both request flags are cleared so another booking attempt can start, and
            // the message is logged by reading the error as an LMTRestError.
            trackError(errorModel, getString(R.string.screen_hotel_payment));
            mPendingRequest = false;
            mBookingInProgress = false;
            Logger.d("BookHotelFail", ((LMTRestError) errorModel).getSingleLocalizedMessage());
        }
    };


    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // Retrieve extras passed through the intent
        if (getIntent() != null && getIntent().getParcelableExtra("PARAMETERS") != null) {
            // When the extra is absent, checkoutModel keeps its previous value, and every later
            // step reads it.
            checkoutModel = getIntent().getParcelableExtra("PARAMETERS");
        }

        //eventbus
        eventBus.register(this);
    }

    @Override
    public void initViewModel() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The call button is wired only when an action bar exists.
            setupCallButton();
        }

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        priceInfoView = (HotelCheckoutPriceInfoView) findViewById(R.id.price_info_view);
        priceInfoView.setData(checkoutModel);
        priceInfoView.showPromoCodeView(false);
        paymentInfoView = (DpsHotelPaymentInfoView) findViewById(R.id.payment_info_view);
        bookNowView = (CheckoutBookNowView) findViewById(R.id.book_now_view);
        paymentInfoView.setPaymentCallbacks(this, this);

        if (bookNowView != null) {
            bookNowView.setCallback(this);
        }

        // The loader stays up until the iframe reports loaded or the pre-booking fails.
        mLoader.show(false);

        // A guest reaches startPreBooking only after the account stream answers on the event bus.
        if (AccountManager.getInstance().isLoggedIn()) {
            startPreBooking();
        } else {
            runAutomaticAccountStream();
        }


        // track screen view
        trackScreenName(getString(R.string.screen_hotel_payment));
    }

    // START GET PRE BOOKING ID

    public final void startPreBooking() {
        // start pre-booking
        HotelCancellationPoliciesPostModel postModel = new HotelCancellationPoliciesPostModel();
        // Keeps the first ten characters, so a timestamp like yyyy-MM-ddTHH:mm:ss becomes
        // yyyy-MM-dd; a shorter string makes substring throw StringIndexOutOfBoundsException.
        postModel.setCheckInDate(checkoutModel.getCheckInDate().substring(0, 10));
        postModel.setCheckOutDate(checkoutModel.getCheckOutDate().substring(0, 10));
        postModel.setHotelId(checkoutModel.getHotelId());
        List<Integer> roomIds = new ArrayList<>();
        // Only the selected room type is sent, as a one-element list.
        roomIds.add(checkoutModel.getRoomType().getId());
        postModel.setRoomTypeIds(roomIds);

        Map<String, String> headerMap = LMTCore.getHeaderMap();

        // A missing header becomes an empty string, not null, before it goes into the DPS headers.
        final String sessionId = headerMap.containsKey("sessionId") ? headerMap.get("sessionId") : "";
        String userTypeId = AccountManager.getInstance().getDpsUserTypeId();
        String brandId = headerMap.containsKey("brandId") ? headerMap.get("brandId") : "";
        String coBrandId = AccountManager.getInstance().getDpsCoBrandId();
        // The market id is derived from the checkout currency alone; applyNewPreBookingId and
        // startPaymentValidation derive it the same way.
        String marketId = DpsMarketIdResolver.getMarketId(checkoutModel.getCurrency());

        // create post model
        DpsPreBookingPostModel preBookingPostModel = DpsPrebookingHelper.getPrebookingPostModel(checkoutModel);

        // request headers
        HashMap<String, String> headers = DpsPrebookingHelper.getDpsHeaderMap(brandId, userTypeId, sessionId, coBrandId, marketId);

        // The stream runs the DPS pre-booking and the hotel cancellation-policy request together,
        // and its outcome comes back to onStreamResponse under the action name DPS_PREBOOKING.
        new DpsPreBookingStream().withConsumables(
                new DpsBookingWebModule(new DpsMicroserviceResolver(getApplicationContext()).getBaseUrl("packagebookingapi"), headers),
                preBookingPostModel,
                new HotelWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()),
                postModel,
                new DpsMicroserviceResolver(getApplicationContext()).getBaseUrl("packagebookingapi"),
                marketId)
                .andEventBus(eventBus).run();
    }

    // END GET PRE BOOKING ID

    // START HANDLE PRICE AND PREBOOKING ID CHANGE

    public void applyNewPreBookingId(String preBoongId, final float totalAmountWithFee, float totalTaxesAndFees) {

        // show loader
        mLoader.show(false);

        // apply new price
        checkoutModel.getRoomType().setTotalPrice(totalAmountWithFee);
        // The yes button of the price-change dialog passes 0, so accepting a new price sets the
        // room tax to zero while the total becomes the new amount including fees.
        checkoutModel.getRoomType().setTotalTax(totalTaxesAndFees);
        priceInfoView.setData(checkoutModel);

        // set prebooking Id
        preBookingId = preBoongId;

        // update iframe post model and load again
        DpsIFramePostModel pmodel = new DpsIFramePostModel(DpsMarketIdResolver.getMarketId(checkoutModel.getCurrency()));
        // A fresh iframe model is built here from the currency's market id, not from
        // preBookingDataSet, which a price change leaves without an iframe model.
        pmodel.setPreBookingId(preBoongId);
        pmodel.setBaseUrl(new DpsMicroserviceResolver(getApplicationContext()).getBaseUrl("packagebookingapi"));

        // loadPaymentIFrame stores the id again and reloads the web view; the loader shown above
        // is hidden when onPaymentWebViewLoaded fires.
        loadPaymentIFrame(pmodel);
    }

    public void showPriceChangedErrorDialog(DpsPreBookingRestError preBookingError) {

        // Without a pre-booking in the error, no dialog appears and the activity stays on the
        // current iframe and price.
        if (preBookingError != null && preBookingError.getPreBooking() != null) {

            final String bookingCode = preBookingError.getPreBooking().getBookingCode();
            final float totalAmountWithFee = preBookingError.getPreBooking().getTotalAmountWithFee();

            // Only the currency code and the following space get the small text size. For example,
            // currency EUR has length 3, so the span covers characters 0 to 4 and the amount keeps
            // the default size.
            SpannableString ss = new SpannableString(preBookingError.getPreBooking().getCurrency() + " " + Display.getPriceFormattedString(totalAmountWithFee));
            int textSize = getResources().getDimensionPixelSize(R.dimen.small);
            ss.setSpan(new AbsoluteSizeSpan(textSize), 0, (preBookingError.getPreBooking().getCurrency().length() + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(DpsHotelPaymentActivity.this);
            // Cancelling the dialog keeps the old iframe and price, unlike the no button, which
            // closes the activity.
            builder.setCancelable(true);

            View view = LayoutInflater.from(DpsHotelPaymentActivity.this).inflate(R.layout.view_price_change_error_dialog, null);
            final TextView newPriceView = (AppCompatTextView) view.findViewById(R.id.errorPriceTextNewPrice);
            final Button noButton = (Button) view.findViewById(R.id.errorButtonNo);
            final Button yesButton = (Button) view.findViewById(R.id.errorButtonYes);

            if (newPriceView != null)
                newPriceView.setText(ss);

            builder.setView(view);

            final AlertDialog dialog = builder.create();

            if (noButton != null)
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Declining the new price ends the payment screen.
                        finish();
                    }
                });

            if (yesButton != null)
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new booking code becomes the pre-booking id before the dialog
                        // closes.
                        applyNewPreBookingId(bookingCode, totalAmountWithFee, 0);
                        dialog.dismiss();
                    }
                });

            dialog.show();
        }
    }

    // END HANDLE PRICE AND PREBOOKING ID CHANGE

    // START PAYMENT VALIDATION

    public final void startPaymentValidation() {
        AccountManager am = AccountManager.getInstance();
        String coBrandId = am.getDpsCoBrandId();
        String userTypeId = am.getDpsUserTypeId();
        // Unlike startPreBooking, this reads the header without a default, so a missing sessionId
        // is passed as null.
        final String sessionId = LMTCore.getHeaderMap().get("sessionId");
        // Requires preBookingDataSet, which is set by a DPS_PREBOOKING response (or its price
        // change answer), and the preBookingId of the iframe that is currently loaded.
        paymentInfoView.initWebViewValidation(DpsPrebookingHelper.getDpsBookPostModel(preBookingId, checkoutModel,
                DpsMarketIdResolver.getMarketId(checkoutModel.getCurrency()), preBookingDataSet.getPreBookingResponse(), coBrandId, userTypeId, sessionId));
    }

    // END PAYMENT VALIDATION

    // START JS TIMEOUT TIMER

    public interface IJSValidationCallback {
        /**
         * Called from the Timer's background thread, so implementations must move to the UI thread
         * before touching views, as bookNow does.
         */
        void onJSTimeout();
    }

    /**
     * A task runs once on the Timer thread and forwards to its callback; a null callback makes it
     * do nothing.
     */
    public static class IFrameValidationTimerTask extends TimerTask {

        public IJSValidationCallback callback;

        public IFrameValidationTimerTask(IJSValidationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {

            if (callback != null)
                callback.onJSTimeout();

        }
    }

    public void startJSTimeoutValidation(IFrameValidationTimerTask timerTask) {
        // Each call stops the previous Timer, then creates a new Timer and replaces the field.
        // cancelJSTimeoutValidation only stops the timer created most recently.
        cancelJSTimeoutValidation();
        jsTimeoutTimer = new Timer();
        // fires after 60 seconds
        jsTimeoutTimer.schedule(timerTask, 60000L);
    }

    public void cancelJSTimeoutValidation() {
        Logger.d("booking", "stopping js timer -> " + new Date().toString());
        if (jsTimeoutTimer != null) {
            // cancel stops the pending task, and purge drops cancelled tasks from the queue; the
            // Timer cannot be reused afterwards.
            jsTimeoutTimer.cancel();
            jsTimeoutTimer.purge();
        }
    }

    // END JS TIMEOUT TIMER

    // START IFRAME CALLBACKS

    public final void loadPaymentIFrame(DpsIFramePostModel iFramePostModel) {
        // Keeps preBookingId in step with whichever iframe was loaded last, whether it came from
        // pre-booking or a price change.
        preBookingId = iFramePostModel.getPreBookingId();
        paymentInfoView.loadIFrame(iFramePostModel);
    }

    @Override
    public void onPaymentWebViewLoaded() {
        hideLoader();
        // The payment form becomes visible once the web view reports that the iframe has loaded.
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bookNow() {

        Logger.d("booking", "book pressed -> " + new Date().toString());

        // Cleared before each attempt so that a timer from this attempt cannot be silenced by an
        // earlier result.
        jsValidationDone = false;

        // When the payment view reports that the input is not ready, the press does nothing: no
        // loader, no timer and no request.
        if (paymentInfoView.isOKtoContinue()) {

            checkoutModel.setRedeemLoyaltyPoints(false);

            bookNowView.startLoader();

            // If the iframe sends no result within 60 seconds, the booking is reported as failed
            // with the JS-timeout message.
            startJSTimeoutValidation(new IFrameValidationTimerTask(new IJSValidationCallback() {
                @Override
                public void onJSTimeout() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loader stops whenever the task runs, even in the rare case where
                            // a result arrived just before it.
                            bookNowView.stopLoader();

                            Logger.d("booking", "JS timer -> " + new Date().toString());

                            // if timer not cancelled by then
                            if (!jsValidationDone) {
                                DpsBaseIFrameException exception = new DpsBaseIFrameException(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode(),
                                        getString(R.string.error_jstimeout));
                                onBookingFailed(exception);
                            }
                        }
                    });
                }
            }));

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard so it does not cover the loader and the result dialogs.
            imm.hideSoftInputFromWindow(paymentInfoView.getWindowToken(), 0);

            startPaymentValidation();
        }
    }

    @Override
    public void onBookSuccess(BookingModel bookingModel) {
        // The flag is set before the timer is cancelled so that a timeout firing at the same
        // moment sees that validation finished.
        jsValidationDone = true;
        cancelJSTimeoutValidation();
        presentThankYou(bookingModel);
    }

    @Override
    public void onBookError(DpsBaseIFrameException exception) {

        jsValidationDone = true;
        cancelJSTimeoutValidation();

        // error model carrying the display message
        LMTRestError lmtRestError = new LMTRestError();
        ActionResultModel actionResultModel = new ActionResultModel();
        lmtRestError.getActionResult().add(actionResultModel.getGeneralErrorActionResult());
        String message = (!Objects.stringIsNullOrEmpty(exception.getMessage()) && exception.getMessage().trim().contains(" ")) ?
                exception.getMessage() : getString(R.string.error_generic);
        lmtRestError.getActionResult().get(0).getResultMessage().setLocalizedMessage(message);
        // The failure dialog and tracking come from onBookingFailed, which derives its own display
        // message from the exception.
        onBookingFailed(exception);
    }

    @Override
    public void onBookPriceChanged(DpsPriceChageRestException exception) {
        jsValidationDone = true;
        cancelJSTimeoutValidation();

        // The rebuilt data set has no iframe model; applyNewPreBookingId builds one if the user
        // accepts the new price.
        if (exception.getPreBookingError() != null && exception.getPreBookingError().getPreBooking() != null)
            preBookingDataSet = new DpsPreBookingDataSet(exception.getPreBookingError().getPreBooking(), null);

        showPriceChangedErrorDialog(exception.getPreBookingError());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a hotel booking routine is running.
        if (!mBookingInProgress)
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        // Cancels a pending timeout so it cannot run onBookingFailed after the activity is gone.
        cancelJSTimeoutValidation();
        super.onDestroy();
    }

    // END IFRAME CALLBACKS

    // START BOOK HOTEL

    public void initBookHotelRoutine(HotelCheckoutModel checkoutModel) {

        // Starts only when the device is online and no other request is pending; otherwise the
        // booking is marked as not in progress.
        if (new Connectivity().isOnline(this) && !mPendingRequest) {
            mPendingRequest = true;
            // book
            mHotelBookRoutine = new HotelBookRoutine(getRoutineManager(), bookingCallbacks, checkoutModel);
            mBookingInProgress = true;
            mHotelBookRoutine.run();

        } else {
            mBookingInProgress = false;
        }
    }

    public void presentThankYou(Parcelable thankYouModel) {
        // The model must be a BookingModel, or this cast throws ClassCastException.
        BookingModel mThankYouConfirmationBookingModel = (BookingModel) thankYouModel;
        mPendingRequest = false;
        HotelDLHelper dlHelper = null;

        Logger.d("BookHotelSuccess", mThankYouConfirmationBookingModel.getRgInfo().getRgId() + "");

        // The reservation group id is stored for later reports before any tracking runs.
        ReportingManager.getInstance().updateWith("rg_id", mThankYouConfirmationBookingModel.getRgInfo().getRgId());

        mBookingInProgress = false;

        // Tracking and the form submission run once for each reservation, passing the index i so
        // each submission refers to its own reservation.
        for (int i = 0; i < mThankYouConfirmationBookingModel.getHotelReservation().getReservations().size(); i++) {
            DataTracker.bookHotel(getString(R.string.track_event_book_hotel), getString(R.string.screen_hotel_payment),
                    mThankYouConfirmationBookingModel.getHotelReservation().getReservations().get(i));

            // For a deep-linked launch, the helper is rebuilt from the intent on each pass;
            // otherwise it stays null.
            if (isDeepLink()) {
                dlHelper = (HotelDLHelper) DeepLinkFactory.deepLink(getIntent());
            }

            HubspotTracker.sendBookHotelForm(this,
                    mThankYouConfirmationBookingModel.getHotelReservation(),
                    i,
                    dlHelper,
                    checkoutModel);
        }

        AnayticsTracker.trackHotelEcommerce((LMTApplication) getApplication(), checkoutModel, mThankYouConfirmationBookingModel);

        PresenterFactory.presentHotelThankYouActivity(this, thankYouModel);
    }

    public void onCallHotelClick() {
        // The number comes from the client configuration and falls back to a string resource when
        // it is null or empty.
        String phoneNumber = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.hotelCallOnlyPhone.toString());

        if (Objects.stringIsNullOrEmpty(phoneNumber))
            phoneNumber = getString(R.string.config_hotel_call_only_phone);

        Uri number = Uri.parse("tel:" + phoneNumber);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);

        // Dials only when an app can handle ACTION_DIAL; otherwise the number is shown in a
        // dialog.
        if (callIntent.resolveActivity(getPackageManager()) != null)
            startActivity(callIntent);
        else
            showCallDialog(phoneNumber);
    }

    // END BOOK HOTEL

    // SETUP CALL BUTTON

    @Override
    public void onClick(View v) {
        // Only the toolbar call icon is handled; other clicks routed here are ignored.
        if (v.equals(mCallView)) {
            onCallHotelClick();
        }
    }

    public final void setupCallButton() {
        // The icon is looked up in the toolbar, and without a toolbar or icon no click handler is
        // set.
        if (mToolbar != null) {
            mCallView = (ImageView) mToolbar.findViewById(R.id.toolbar_image);
            if (mCallView != null)
                mCallView.setOnClickListener(this);
        }
    }

    // AUTOMATIC EMAIL ACCOUNT

    public void runAutomaticAccountStream() {
        // The existence check and the account creation both use the traveler email from
        // checkoutModel.
        DoesAccountExistPostModel accountPostModel = new DoesAccountExistPostModel();
        accountPostModel.setEmail(checkoutModel.getTraveler().getEmail());

        // Automatic email account
        AutomaticEmailAccountPostModel automaticEmailPostModel = new AutomaticEmailAccountPostModel();
        automaticEmailPostModel.setEmail(checkoutModel.getTraveler().getEmail());
        PersonalDetailsModel personalDetailsModel = new PersonalDetailsModel();
        personalDetailsModel.setFirstName(checkoutModel.getTraveler().getFirstName());
        personalDetailsModel.setLastName(checkoutModel.getTraveler().getLastName());
        personalDetailsModel.setPhone(checkoutModel.getTraveler().getPhone());
        automaticEmailPostModel.setPersonalDetails(personalDetailsModel);
        // User settings are copied from the current, not-logged-in account details.
        automaticEmailPostModel.setUserSettings(AccountManager.getInstance().getAccountDetails().getUserSettings());

        new AutomaticAccountStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()),
                accountPostModel,
                automaticEmailPostModel)
                .andEventBus(eventBus).run();
    }

    /**
     * Dispatches on status first and then on action name; events with any other status, or with
     * unknown names, are ignored.
     */
    @Subscribe
    public void onStreamResponse(EventBusPostModel mEventBusPostModel) {
        if (mEventBusPostModel != null && (mEventBusPostModel.getStatus() == Defines.SUCCESS)) {
            if (mEventBusPostModel.getActionName().equals("DOES_ACCOUNT_EXIST_AUTO_STREAM")) {
                if (mEventBusPostModel.getResult() != null && mEventBusPostModel.getResult() instanceof DoesAccountExistResponseModel) {
                    // An existing account goes straight to pre-booking. When none exists, this
                    // branch does nothing, and the flow goes on only if a
                    // CREATE_AUTOMATIC_EMAIL_ACCOUNT event follows.
                    if (((DoesAccountExistResponseModel) mEventBusPostModel.getResult()).getResult().getDoesAccountExist()) {
                        startPreBooking();
                    }
                }
            } else if (mEventBusPostModel.getActionName().equals("CREATE_AUTOMATIC_EMAIL_ACCOUNT")) {

                if (mEventBusPostModel.getResult() != null && mEventBusPostModel.getResult() instanceof AccountDetailsRestModel) {

                    AccountDetailsRestModel accountDetailsRestModel = (AccountDetailsRestModel) mEventBusPostModel.getResult();

                    // The new account is stored as an email login before its currencies, locales
                    // and configurations are applied, so startPreBooking below reads the new user
                    // type and co-brand ids.
                    new AccountStateUpdater().updateAccountManagerOnLogIn(this, accountDetailsRestModel.getResult(), AccountManager.LoginMethod.Email)
                            .updateConfigurations(this, accountDetailsRestModel.getResult().getCurrencies(), accountDetailsRestModel.getResult().getLocales(),
                                    accountDetailsRestModel.getResult().getConfigurations());

                    //track signup
                    DataTracker.signUp(getString(R.string.track_event_SignUp),  getString(R.string.screen_hotel_payment), accountDetailsRestModel.getResult(), AccountManager.LoginMethod.Email.toString(), true, true);


                    DataTracker.trackLeanplumAttributes();
                    startPreBooking();
                }
            } else if (mEventBusPostModel.getActionName().equals("DPS_PREBOOKING")) {
                // iframe model
                preBookingDataSet = (DpsPreBookingDataSet) mEventBusPostModel.getResult();

                // load service
                loadPaymentIFrame(preBookingDataSet.getiFramePostModel());
            }
        } else if (mEventBusPostModel != null && (mEventBusPostModel.getStatus() == Defines.FAILURE)) {
            // Every failure is tracked, whichever step produced it.
            trackError(mEventBusPostModel.getResult(), getString(R.string.screen_hotel_payment));
            // A failed account check or creation does not block payment; pre-booking runs anyway,
            // for a guest.
            if (mEventBusPostModel.getActionName().equals("DOES_ACCOUNT_EXIST_AUTO_STREAM") ||
                    mEventBusPostModel.getActionName().equals("CREATE_AUTOMATIC_EMAIL_ACCOUNT")) {

                startPreBooking();

            } else if (mEventBusPostModel.getActionName().equals("DPS_PREBOOKING")) {
                mLoader.hide();

                // A price change at pre-booking keeps the new pre-booking in the data set and asks
                // the user to accept it.
                if (mEventBusPostModel.getResult() != null && mEventBusPostModel.getResult() instanceof DpsPriceChageRestException) {
                    preBookingDataSet = new DpsPreBookingDataSet(((DpsPriceChageRestException) mEventBusPostModel.getResult()).getPreBookingError().getPreBooking(), null);
                    showPriceChangedErrorDialog(((DpsPriceChageRestException) mEventBusPostModel.getResult()).getPreBookingError());
                } else {
                    // Any other pre-booking failure shows a generic alert whose button closes the
                    // activity.
                    DialogFactory.showAlertDialog(
                            DpsHotelPaymentActivity.this,
                            getString(R.string.error_generic),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            }
                    );
                }
            }
        }
    }

    public void onBookingFailed(DpsBaseIFrameException exception) {
        // Resets the button, both request flags and the payment view's selection so the user can
        // try again.
        bookNowView.stopLoader();
        mBookingInProgress = false;
        mPendingRequest = false;
        if (paymentInfoView != null)
            paymentInfoView.disableSelection(false);

        // The exception message is shown only when it contains a space after trimming: "Card was
        // declined" is shown as it is, while a single token such as ERR_CARD, or an empty message,
        // becomes the generic error text.
        String message = (!Objects.stringIsNullOrEmpty(exception.getMessage()) && exception.getMessage().trim().contains(" ")) ?
                exception.getMessage() : getString(R.string.error_generic);

        // Tracking gets the raw message and code, not the display text chosen above.
        DataTracker.bookHotelFailed(getString(R.string.track_event_booking_failure), getString(R.string.screen_hotel_payment), exception.getMessage(), String.valueOf(exception.getCode()));

        //show dialog
        DialogFactory.showAlertDialog(DpsHotelPaymentActivity.this, getString(R.string.error_booking_failed), message, null);
    }

}
