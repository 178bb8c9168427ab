/*
 * Runs the payment step of a hotel checkout. It takes the checkout model from the launching
 * intent, shows the price panel, and opens a payment session whose URLs load a card form and a
 * saved card form. It can also show a points panel when rewards are on. The three panels act as
 * one choice through their toggle callbacks. Book now either pays by points at once, or runs the
 * card form's check against a timeout: the jsTimedOut and jsValidated flags decide whether the
 * timer or the form's answer wins. Account stream results come back through the private event bus,
 * which is registered in onPreCreate and unregistered in onDestroy.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.post.AutomaticEmailAccountPostModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.model.common.MPISessionModel;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.common.MPISessionRoutine;
import com.garvidor.lmtcore.stream.AutomaticAccountStream;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.reporting.AnayticsTracker;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.HubspotTracker;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseCheckoutActivity;
import com.renrovan.systems.ui.interfaces.IToggleCallbacks;
import com.renrovan.systems.ui.views.checkout.CheckoutBookNowView;
import com.renrovan.systems.ui.views.checkout.CheckoutPaymentInfoView;
import com.renrovan.systems.ui.views.checkout.CheckoutPointsPaymentInfoView;
import com.renrovan.systems.ui.views.checkout.CheckoutSavedCCView;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutPriceInfoView;
import com.renrovan.systems.utils.Connectivity;

import java.util.Date;

public class HotelCheckoutPaymentActivity extends BaseCheckoutActivity implements CheckoutBookNowView.BookNowHandler, CheckoutPaymentInfoView.ICheckoutPaymentInfo
{
    public HotelCheckoutModel checkoutModel;
    public ScrollView scrollView;
    public HotelCheckoutPriceInfoView priceInfoView;
    public CheckoutPaymentInfoView paymentInfoView;
    public CheckoutBookNowView bookNowView;
    public CheckoutSavedCCView savedCCView;
    public CheckoutPointsPaymentInfoView pointsPaymentInfoView;
    /**
     * Set true only when the valid points exceed the room's price in points. showPaymentFrames
     * reads it to keep the card form's toggle usable, so the user can still switch to points.
     */
    public boolean payWithPoints = false;
    /**
     * Set by the timeout task when the card form has not answered in time. onCCWebValidated then
     * drops the late answer and clears the flag.
     */
    public boolean jsTimedOut = false;
    /**
     * Set once the card form's answer is handled, so a timer that fires afterwards does nothing.
     * bookNow clears both flags on each press.
     */
    public boolean jsValidated = false;
    /**
     * Guards every use of the points panel beyond its first setup. When false, the panel may still
     * be visible but it shows only the not-enough-points state.
     */
    public boolean canPayWithPoints = false;
    /**
     * ThreadEnforcer.ANY lets results be posted from any thread. The automatic account stream
     * posts here, and onStreamResponse receives them.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_checkout_payment;
    }

    @Override
    public void onPreCreate()
    {
        super.onPreCreate();
        if (this.getIntent() != null)
        {
            if (this.getIntent().getParcelableExtra("PARAMETERS") != null)
            {
                // The previous screen passes the checkout model under the PARAMETERS key. Every
                // later step reads and changes this same instance.
                this.checkoutModel = this.getIntent().getParcelableExtra("PARAMETERS");
            }
        }
        // Registering before any stream runs means no result posted to eventBus is missed.
        eventBus.register(this);
    }

    @Override
    public void initViewModel()
    {
        super.initViewModel();
        // The loader stays up until the payment session answers. Both session callbacks and the
        // offline branch hide it.
        this.mLoader.show(false);
        this.scrollView = (ScrollView)this.findViewById(R.id.scroll_view);

        this.priceInfoView = (HotelCheckoutPriceInfoView)findViewById(R.id.price_info_view);
        this.priceInfoView.setData(this.checkoutModel);
        // The promo row is hidden only when there is no code and the discount is zero. Otherwise
        // it shows the discount and the reduced total: a total of 200 with a discount of 30 shows
        // 30 and 170.
        if (Objects.stringIsNullOrEmpty(this.checkoutModel.getPromoCode()) && this.checkoutModel.getPromoCodeDiscount() == 0f)
        {
            this.priceInfoView.showPromoCodeView(false);
        }
        else
        {
            this.priceInfoView.applyPromoCodeResult(this.checkoutModel.getPromoCodeDiscount(), this.checkoutModel.getRoomType().getTotalPrice() - this.checkoutModel.getPromoCodeDiscount());
        }

        this.paymentInfoView = (CheckoutPaymentInfoView)findViewById(R.id.payment_info_view);

        this.bookNowView = (CheckoutBookNowView)this.findViewById(R.id.book_now_view);

        this.savedCCView = (CheckoutSavedCCView)this.findViewById(R.id.saved_cc_view);
        this.savedCCView.setPaymentCallbacks(this);

        if(ClientConfigurationManager.getInstance().isRewardEnabled())
        {
            this.pointsPaymentInfoView = (CheckoutPointsPaymentInfoView) this.findViewById(R.id.payment_points_view);
            // The check is strictly greater. With 6000 valid points and a price of 5000 points,
            // paying by points is offered and preselected. With exactly 5000 points, the
            // not-enough-points view is shown.
            if(AccountManager.getInstance().getAccountDetails().getRewardPoints().getValidPoints() > this.checkoutModel.getRoomType().getTotalPriceInPoints())
            {
                this.canPayWithPoints = true;
                this.pointsPaymentInfoView.initPayWithPointsView(AccountManager.getInstance().getAccountDetails().getRewardPoints().getValidPoints());
                this.payWithPoints = true;
            }
            else
            {
                this.pointsPaymentInfoView.initNotEnoughPointsView(AccountManager.getInstance().getAccountDetails().getRewardPoints().getValidPoints());
            }
            this.pointsPaymentInfoView.setVisibility(View.VISIBLE);
        }

        // Wired after the points setup because setupToggleCallbacks reads canPayWithPoints to
        // decide whether the points panel gets a callback.
        this.setupToggleCallbacks();

        this.paymentInfoView.setPaymentCallbacks(this);
        this.paymentInfoView.evaluateSaveCCOption(false);

        this.paymentInfoView.setICheckoutPaymentInfoCallbacks(this);

        if (this.bookNowView != null)
        {
            this.bookNowView.setCallback(this);
        }

        // Started last, once the views and callbacks are in place, because its result loads
        // iframes into paymentInfoView and savedCCView.
        this.startMpiSession();

        trackScreenName(getString(R.string.screen_hotel_payment));
    }

    /**
     * Refreshes the price panel's points display according to whether the points panel is the
     * selected one. It does nothing when rewards are off or the points are too few.
     */
    public final void updatePointsViews()
    {
        if(this.pointsPaymentInfoView != null && this.canPayWithPoints)
        {
            this.priceInfoView.initPointsViews(this.checkoutModel, this.pointsPaymentInfoView.isSelectedView());
        }
    }

    public final void scrollToTop()
    {
        if(this.scrollView != null)
        {
            // Waits for the next layout pass so the scroll happens after the panels have changed
            // height. The listener removes itself, so each call scrolls once.
            this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Makes the three panels behave like a radio group. Toggling one collapses any other that is
     * currently selected. Each callback then refreshes the points pricing and scrolls to the top.
     */
    public final void setupToggleCallbacks()
    {
        this.savedCCView.setToggleCallback(new IToggleCallbacks()
        {
            @Override
            public void onToggled(boolean isExpanded)
            {
                if (paymentInfoView.isSelectedView())
                {
                    paymentInfoView.onToggleExpandCollapse(false);
                }
                if (pointsPaymentInfoView != null && canPayWithPoints && pointsPaymentInfoView.isSelectedView())
                {
                    pointsPaymentInfoView.onToggleExpandCollapse(false);
                }
                HotelCheckoutPaymentActivity.this.updatePointsViews();
                HotelCheckoutPaymentActivity.this.scrollToTop();
            }
        });

        this.paymentInfoView.setToggleCallback(new IToggleCallbacks()
        {
            @Override
            public void onToggled(boolean isExpanded)
            {
                // The saved card panel is only collapsed when it is visible, since it stays hidden
                // unless the session returns an existing-card URL.
                if (savedCCView.getVisibility() == View.VISIBLE && savedCCView.isSelectedView())
                {
                    savedCCView.onToggleExpandCollapse(false);
                }
                if (pointsPaymentInfoView != null && canPayWithPoints && pointsPaymentInfoView.isSelectedView())
                {
                    pointsPaymentInfoView.onToggleExpandCollapse(false);
                }
                HotelCheckoutPaymentActivity.this.updatePointsViews();
                HotelCheckoutPaymentActivity.this.scrollToTop();
            }
        });

        // No callback is set on the points panel when points cannot be used, so it never takes
        // part in the switching.
        if(this.pointsPaymentInfoView != null && this.canPayWithPoints)
        {
            this.pointsPaymentInfoView.setToggleCallback(new IToggleCallbacks()
            {
                @Override
                public void onToggled(boolean isExpanded)
                {
                    if (savedCCView.getVisibility() == View.VISIBLE && savedCCView.isSelectedView())
                    {
                        savedCCView.onToggleExpandCollapse(false);
                    }
                    if (paymentInfoView.isSelectedView())
                    {
                        paymentInfoView.onToggleExpandCollapse(false);
                    }
                    HotelCheckoutPaymentActivity.this.updatePointsViews();
                    HotelCheckoutPaymentActivity.this.scrollToTop();
                }
            });
        }
    }

    /**
     * Builds the session request from the room's total price, the currency and the traveler, with
     * source BOOK. Without a connection, or on any routine error, the user sees a message and the
     * screen closes.
     */
    public final void startMpiSession()
    {
        final MPISessionModel sessionModel = new MPISessionModel();
        sessionModel.setAmount(this.checkoutModel.getRoomType().getTotalPrice());
        sessionModel.setCurrency(this.checkoutModel.getCurrency());
        sessionModel.setTraveler(this.checkoutModel.getTraveler());
        sessionModel.setSource("BOOK");

        if (new Connectivity().isOnline(this))
        {
            // The routine returns either a result, which loads the payment frames, or an error.
            // Both callbacks hide the loader first.
            new MPISessionRoutine(getRoutineManager(), new IRoutineCallbacks<MPISessionResultModel>()
            {
                @Override
                public void onDeliveredResult(int id, MPISessionResultModel result)
                {
                    mLoader.hide();
                    showPaymentFrames(sessionModel, result);
                }

                @Override
                public void onDeliveredError(Object routineError)
                {
                    trackError(routineError, getString(R.string.screen_hotel_payment));
                    mLoader.hide();
                    if (routineError instanceof LMTRestError)
                    {
                        // Errors that are not LMTRestError close the screen with a generic
                        // message.
                        showErrorAndFinish(((LMTRestError) routineError).getSingleLocalizedMessage());
                    }
                    else
                    {
                        showErrorAndFinish(getString(R.string.error_generic));
                    }
                }
            }, sessionModel).run();
        }
        else
        {
            mLoader.hide();
            showErrorAndFinish(getString(R.string.error_generic));
        }
    }

    /**
     * If neither URL is present, the screen closes with a generic error. With only the card form
     * URL, the form loads and its toggle is disabled unless points are offered, in which case its
     * title shows so the user can switch. With an existing-card URL, the saved card panel is shown
     * and loaded, and the card form's title is shown so both choices appear.
     */
    public final void showPaymentFrames(MPISessionModel sessionModel, MPISessionResultModel sessionResultModel)
    {
        if (Objects.stringIsNullOrEmpty(sessionResultModel.getMPIUrl()) && Objects.stringIsNullOrEmpty(sessionResultModel.getExistingCCUrl()))
        {
            showErrorAndFinish(getString(R.string.error_generic));
        }
        else
        {
            this.scrollView.setVisibility(View.VISIBLE);
            if (!Objects.stringIsNullOrEmpty(sessionResultModel.getMPIUrl()))
            {
                this.paymentInfoView.loadIFrame(sessionModel, sessionResultModel, sessionResultModel.getMPIUrl());
                if (Objects.stringIsNullOrEmpty(sessionResultModel.getExistingCCUrl()))
                {
                    this.paymentInfoView.onToggleExpandCollapse(false);
                    if (!this.payWithPoints)
                    {
                        this.paymentInfoView.disableToggle();
                    }
                    if (this.payWithPoints)
                    {
                        this.paymentInfoView.showTitleView();
                    }
                }
            }
            if (!Objects.stringIsNullOrEmpty(sessionResultModel.getExistingCCUrl()))
            {
                this.savedCCView.setVisibility(View.VISIBLE);
                this.paymentInfoView.showTitleView();
                this.savedCCView.loadIFrame(sessionModel, sessionResultModel, sessionResultModel.getExistingCCUrl());
                this.savedCCView.onToggleExpandCollapse(false);
            }
        }
    }

    /**
     * The dialog's button closes the activity, so every error routed here ends the checkout
     * screen.
     */
    public final void showErrorAndFinish(String errorMessage)
    {
        this.showAlertDialog(errorMessage, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                HotelCheckoutPaymentActivity.this.finish();
            }
        });
    }

    /**
     * A null or empty token is ignored and no booking starts. Otherwise the token is stored on the
     * shared model before booking.
     */
    @Override
    public void initBookRoutine(MPICcTokenModel ccToken)
    {
        if (ccToken.getCcToken() != null && !ccToken.getCcToken().isEmpty())
        {
            this.checkoutModel.setCreditCardToken(ccToken.getCcToken());
            this.initBookHotelRoutine(this.checkoutModel);
        }
    }

    /**
     * The card path needs the selected card panel to report it is OK to continue. The points path
     * needs the points panel to be visible and selected. If neither holds, pressing does nothing.
     */
    @Override
    public void bookNow()
    {
        Logger.d("booking", "book pressed -> " + new Date().toString());
        this.jsTimedOut = false;
        this.jsValidated = false;
        if ((this.paymentInfoView.isSelectedView() && this.paymentInfoView.isOKtoContinue()) || (this.savedCCView.getVisibility() == View.VISIBLE && this.savedCCView.isSelectedView() && this.savedCCView.isOKtoContinue()))
        {
            // Cleared so that a card booking does not also redeem points left selected from an
            // earlier attempt.
            this.checkoutModel.setRedeemLoyaltyPoints(false);
            this.bookNowView.startLoader();
            // The timer starts before the form's check is triggered, so a form that never answers
            // still ends in a failure the user can see.
            this.startJSTimeoutValidation(new IFrameValidationTimerTask(new IJSValidationCallback()
            {
                @Override
                public void onJSTimeout()
                {
                    // runOnUiThread moves the loader and dialog work onto the main thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Logger.d("booking", "JS timer -> " + new Date().toString());
                            // The card form already answered, so the timeout is ignored
                            if (!jsValidated)
                            {
                                bookNowView.stopLoader();
                                jsTimedOut = true;
                                // Builds an error with a single general action result that carries
                                // the timeout text, so onBookingFailed handles it like any server
                                // error.
                                LMTRestError restError = new LMTRestError();
                                restError.getActionResult().add(new ActionResultModel().getGeneralErrorActionResult());
                                String errorMsg = getString(R.string.error_jstimeout);
                                restError.getActionResult().get(0).getResultMessage().setLocalizedMessage(errorMsg);
                                onBookingFailed(restError);
                            }
                        }
                    });
                }
            }));
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Only one card panel is expected to be selected, because the toggles collapse the
            // other. The keyboard is hidden before the form's check runs.
            if (this.paymentInfoView.isSelectedView())
            {
                imm.hideSoftInputFromWindow(this.paymentInfoView.getWindowToken(), 0);
                this.paymentInfoView.resetValidation();
                this.paymentInfoView.initWebViewValidation();
            }
            else if (this.savedCCView.isSelectedView())
            {
                imm.hideSoftInputFromWindow(this.savedCCView.getWindowToken(), 0);
                this.savedCCView.resetValidation();
                this.savedCCView.initWebViewValidation();
            }
        }
        else if (this.pointsPaymentInfoView != null && this.pointsPaymentInfoView.getVisibility() == View.VISIBLE && this.pointsPaymentInfoView.isSelectedView())
        {
            // All panels are locked while the points booking runs. onBookingFailed unlocks them.
            if (this.savedCCView != null)
            {
                this.savedCCView.disableSelection(true);
            }
            if (this.paymentInfoView != null)
            {
                this.paymentInfoView.disableSelection(true);
            }
            if (this.pointsPaymentInfoView != null)
            {
                this.pointsPaymentInfoView.disableSelection(true);
            }
            this.bookNowView.startLoader();
            this.checkoutModel.setRedeemLoyaltyPoints(true);
            // Clears any token from an earlier card attempt so it is not sent with a points
            // booking.
            this.checkoutModel.setCreditCardToken(null);
            this.initBookHotelRoutine(this.checkoutModel);
        }
    }

    /**
     * Writes the new price into the model and rebooks at once with the same model and token.
     */
    @Override
    public void applyNewPrice(float newPrice)
    {
        this.checkoutModel.getRoomType().setTotalPrice(newPrice);
        this.bookNowView.startLoader();
        initBookHotelRoutine(this.checkoutModel);
    }

    /**
     * Resets the booking flags and unlocks all panels so the user can retry. It records the
     * failure and then hands the error to evaluateError.
     */
    @Override
    public void onBookingFailed(LMTRestError error)
    {
        this.bookNowView.stopLoader();
        this.mBookingInProgress = false;
        this.mPendingRequest = false;
        if (this.savedCCView != null)
        {
            this.savedCCView.disableSelection(false);
        }
        if (this.paymentInfoView != null)
        {
            this.paymentInfoView.disableSelection(false);
        }
        if (this.pointsPaymentInfoView != null)
        {
            this.pointsPaymentInfoView.disableSelection(false);
        }
        DataTracker.bookHotelFailed(getString(R.string.track_event_booking_failure), getString(R.string.screen_hotel_payment), error.getSingleLocalizedMessage(), error.getErrorCode());
        this.evaluateError(error);
    }

    @Override
    public void onSaveCCToggle(boolean isSaveCCOn)
    {
        // Stores the save-card choice on the model that goes into the booking request.
        this.checkoutModel.setSaveCC(isSaveCCOn);
    }

    /**
     * Records each reservation separately, passing its index to the form sender. The deep link
     * helper is passed only when the screen was opened from a deep link. E-commerce tracking runs
     * once for the whole booking before the thank-you screen opens.
     */
    @Override
    public void presentThankYou(Parcelable parcelable)
    {
        BookingModel bookingModel = (BookingModel)parcelable;
        for (int i = 0; i < bookingModel.getHotelReservation().getReservations().size(); i++)
        {
            DataTracker.bookHotel(getString(R.string.track_event_book_hotel), getString(R.string.screen_hotel_payment), bookingModel.getHotelReservation().getReservations().get(i));

            HubspotTracker.sendBookHotelForm(this, bookingModel.getHotelReservation(), i, this.isDeepLink() ? (HotelDLHelper) DeepLinkFactory.deepLink(this.getIntent()) : null, this.checkoutModel);
        }

        AnayticsTracker.trackHotelEcommerce((LMTApplication) getApplication(), this.checkoutModel, bookingModel);

        PresenterFactory.presentHotelThankYouActivity(this, parcelable);
    }

    /**
     * Otto calls this for each EventBusPostModel posted to eventBus. On success, an existing
     * account, or a newly created account after the login state and configuration are updated,
     * leads to booking with the token in mMpiCcToken. On failure of either step, booking still
     * goes ahead with that token, so account problems do not block the booking.
     */
    @Subscribe
    public void onStreamResponse(EventBusPostModel eventBusPostModel)
    {
        if (eventBusPostModel != null && eventBusPostModel.getStatus() == Defines.SUCCESS)
        {
            if (eventBusPostModel.getActionName() == "DOES_ACCOUNT_EXIST_AUTO_STREAM")
            {
                if (eventBusPostModel.getResult() != null && eventBusPostModel.getResult() instanceof DoesAccountExistResponseModel)
                {
                    // When the result says no account exists, this event starts no booking.
                    if (((DoesAccountExistResponseModel) eventBusPostModel.getResult()).getResult().getDoesAccountExist())
                    {
                        this.initBookRoutine(this.mMpiCcToken);
                    }
                }
            }
            else if (eventBusPostModel.getActionName() == "CREATE_AUTOMATIC_EMAIL_ACCOUNT")
            {
                if (eventBusPostModel.getResult() != null && eventBusPostModel.getResult() instanceof AccountDetailsRestModel)
                {
                    AccountDetailsRestModel accountDetailsRestModel = (AccountDetailsRestModel) eventBusPostModel.getResult();
                    // Marks the user as logged in by email and applies the currencies, locales and
                    // configurations returned with the new account before booking.
                    new AccountStateUpdater().updateAccountManagerOnLogIn(this, accountDetailsRestModel.getResult(), AccountManager.LoginMethod.Email).updateConfigurations(this, accountDetailsRestModel.getResult().getCurrencies(), accountDetailsRestModel.getResult().getLocales(), accountDetailsRestModel.getResult().getConfigurations());
                    DataTracker.signUp(this.getString(R.string.track_event_SignUp), this.getString(R.string.screen_hotel_payment), accountDetailsRestModel.getResult(), AccountManager.LoginMethod.Email.toString(), true, true);
                    DataTracker.trackLeanplumAttributes();
                    this.initBookRoutine(this.mMpiCcToken);
                }
            }
        }else if(eventBusPostModel != null && eventBusPostModel.getStatus() == Defines.FAILURE)
        {
            trackError(eventBusPostModel.getResult(), getString(R.string.screen_hotel_payment));
            if (eventBusPostModel.getActionName() == "DOES_ACCOUNT_EXIST_AUTO_STREAM")
            {
                this.initBookRoutine(this.mMpiCcToken);
            }else if (eventBusPostModel.getActionName() == "CREATE_AUTOMATIC_EMAIL_ACCOUNT")
            {
                this.initBookRoutine(this.mMpiCcToken);
            }
        }
    }

    /**
     * A form answer that arrives after the timeout is dropped and jsTimedOut is cleared. A token
     * other than ValidationError is used only if it matches the session of the selected panel. An
     * empty token, a null token or ValidationError shows a validation error and stops the loader.
     */
    @Override
    public void onCCWebValidated(String ccToken)
    {
        Logger.d("booking", "JS validated -> " + new Date().toString());
        if (!this.jsTimedOut)
        {
            if (ccToken != null && !ccToken.isEmpty() && !ccToken.equals("ValidationError"))
            {
                // A token that fails this check changes no flag and leaves the timer running, so
                // the timeout path reports the failure later.
                if ((this.paymentInfoView.isSelectedView() && this.paymentInfoView.isValidSessionToken(ccToken)) || (this.savedCCView.isSelectedView() && this.savedCCView.isValidSessionToken(ccToken)))
                {
                    this.jsValidated = true;
                    // The timer is cancelled and jsValidated is set, so a timer already queued for
                    // the main thread skips its failure handling.
                    this.cancelJSTimeoutValidation();
                    if (this.savedCCView != null)
                    {
                        this.savedCCView.disableSelection(true);
                    }
                    if (this.paymentInfoView != null)
                    {
                        this.paymentInfoView.disableSelection(true);
                    }
                    if (this.pointsPaymentInfoView != null)
                    {
                        this.pointsPaymentInfoView.disableSelection(true);
                    }
                    // The panels stay locked while the token is exchanged. A failure unlocks them
                    // again in onBookingFailed.
                    this.initGetCCTokenRoutine(ccToken);
                }
            }
            else
            {
                this.jsValidated = true;
                this.cancelJSTimeoutValidation();
                DataTracker.hotelMpiValidationError(getString(R.string.track_event_mpi_error_hotel), getString(R.string.screen_hotel_payment), (ccToken == null ? "" : ccToken));
                this.bookNowView.stopLoader();
                this.showAlertDialog(getString(R.string.error_cc_validation));
                // Only mBookingInProgress is cleared here. The panels were never locked on this
                // path, so there is nothing to unlock.
                this.mBookingInProgress = false;
            }
        }
        else
        {
            this.jsTimedOut = false;
        }
    }

    /**
     * Builds two requests from the traveler's details: an account-exists check by email, and an
     * automatic account creation carrying the name, phone and current user settings. The stream
     * reports each step to eventBus, and onStreamResponse handles it.
     */
    @Override
    public void runAutomaticAccountStream()
    {
        DoesAccountExistPostModel doesAccountExistPostModel = new DoesAccountExistPostModel();
        doesAccountExistPostModel.setEmail(this.checkoutModel.getTraveler().getEmail());
        AutomaticEmailAccountPostModel automaticEmailAccountPostModel = new AutomaticEmailAccountPostModel();
        automaticEmailAccountPostModel.setEmail(this.checkoutModel.getTraveler().getEmail());
        PersonalDetailsModel personalDetailsModel = new PersonalDetailsModel();
        personalDetailsModel.setFirstName(this.checkoutModel.getTraveler().getFirstName());
        personalDetailsModel.setLastName(this.checkoutModel.getTraveler().getLastName());
        personalDetailsModel.setPhone(this.checkoutModel.getTraveler().getPhone());
        automaticEmailAccountPostModel.setPersonalDetails(personalDetailsModel);
        automaticEmailAccountPostModel.setUserSettings(AccountManager.getInstance().getAccountDetails().getUserSettings());

        new AutomaticAccountStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()),
                doesAccountExistPostModel, automaticEmailAccountPostModel).andEventBus(this.eventBus).run();
    }

    @Override
    public void onDestroy()
    {
        // Cancelling the timer first stops it from firing into a destroyed screen. Unregistering
        // stops later stream results from reaching this instance.
        this.cancelJSTimeoutValidation();
        this.eventBus.unregister(this);
        super.onDestroy();
    }
}
