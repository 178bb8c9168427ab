/*
 * Runs a hotel checkout screen. It gets a checkout model from the launching intent or from a deep
 * link, shows the room and price details, and builds one contact form per room. On continue it
 * validates the forms, copies them into the model and opens payment, after an optional account
 * check. Room-rate, account and reward requests run as streams that post results to this
 * activity's own event bus, where onEventBusResponse handles them by action name. Promo code
 * validation runs as a routine with direct callbacks. Each request sets mPendingRequest and shows
 * a loader, and its handler clears both.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountRewardPoints;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelPromoCodeModel;
import com.garvidor.lmtcore.model.hotel.HotelPromoCodeResponseModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomSupplementModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelRoomRatesAndAvailabilityRestModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelValidatePromoCodeRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomRatesAndAvailabilityPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelPromoCodeRoutine;
import com.garvidor.lmtcore.stream.CheckAccountExistenceStream;
import com.garvidor.lmtcore.stream.RewardPointsStream;
import com.garvidor.lmtcore.stream.RoomRatesAndAvailabilityStream;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.HubspotTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseCheckoutActivity;
import com.renrovan.systems.ui.fragments.hotel.PromoCodeDialogFragment;
import com.renrovan.systems.ui.views.common.CallerIdActivityHelper;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutContactView;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutPriceInfoView;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutRoomInfoView;
import com.renrovan.systems.utils.Connectivity;

public class HotelCheckoutActivity extends BaseCheckoutActivity implements PromoCodeDialogFragment.IPromoCodeFragmentCallbacks, HotelCheckoutPriceInfoView.IPromoCodeDialogClickHandler, View.OnClickListener {

    public HotelCheckoutRoomInfoView roomInfoView;
    public HotelCheckoutPriceInfoView priceInfoView;
    public LinearLayout contactLayout;
    public Button continueButton;
    public HotelPromoCodeRoutine promoCodeRoutine;
    public HotelPromoCodeModel promoCodeModel;
    /**
     * Promo code taken from a deep link. If it is non-empty, onDeepLinkDataAvailable submits it
     * automatically once the checkout data is bound.
     */
    public String promoCode;
    public CallerIdActivityHelper callerIdHelper;
    /**
     * The bus belongs to this activity. It uses ThreadEnforcer.ANY, so posts are accepted from any
     * thread and the subscriber runs on whichever thread posted.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);
    /**
     * Single model shared by every step. It is set in onPreCreate, onNewIntent or
     * onDeepLinkDataAvailable, then changed in place by supplement pruning, traveler saving,
     * room-rate results and promo results.
     */
    public HotelCheckoutModel checkout;
    /**
     * Room type id, set only from a deep link. It is passed with checkout to requestDeepLinkData.
     */
    public String roomTypeId;
    public Connectivity connectivity;
    public ScrollView scrollView;
    public PartnerSolutionHandler mPartnerSolutionHandler;
    /**
     * While true, initViewModel and onNewIntent request deep-link data directly.
     * initPartnerSolutions clears it so the request comes from the partner handler's callbacks
     * instead. onPreCreate also clears it for an invalid link, so no request is made for a
     * finishing screen.
     */
    public boolean mRunFlowOnCreate = true;
    /**
     * Gates the account-existence check in continueToPayment. It is set false after the check or
     * the login fails, so the repeated continueToPayment goes straight to payment instead of
     * checking again. Any activity result other than the login one sets it back to true.
     */
    public boolean autofillEnabled = true;
    /**
     * Handles promo validation. Both outcomes first track the attempt, clear the pending flag and
     * stop the dialog loader, so another code can be submitted.
     */
    public IRoutineCallbacks<HotelValidatePromoCodeRestModel> promoCodeCallbacks = new IRoutineCallbacks<HotelValidatePromoCodeRestModel>() {
        @Override
        public void onDeliveredResult(int routineID, final HotelValidatePromoCodeRestModel results) {
            DataTracker.applyPromoCode(getString(R.string.track_event_apply_promo_code), getString(R.string.screen_hotel_checkout));
            // The discount is reported whenever a result body exists, even when validation was not
            // successful.
            if (results.getResult() != null)
                ReportingManager.getInstance().updateWith("promo_code_value", String.valueOf(results.getResult().getDiscountAmount()));
            mPendingRequest = false;
            hidePromoCodeLoader();
            if (results.isSuccess()) {
                applyPromoCodeResult(results.getResult());
            } else {
                // The server's first action-result message is preferred when it is non-empty. The
                // early return keeps the generic invalid-code text from replacing it.
                if (results.getResult() != null && results.getActionResult().get(0) != null) {
                    if (results.getActionResult().get(0).getResultMessage() != null && results.getActionResult().get(0).getResultMessage().getLocalizedMessage() != null && !results.getActionResult().get(0).getResultMessage().getLocalizedMessage().isEmpty()) {
                        showPromoCodeError(results.getActionResult().get(0).getResultMessage().getLocalizedMessage());
                        return;
                    }
                }
                showPromoCodeError(getResources().getString(R.string.error_invalid_promo_code));
            }
        }

        @Override
        public void onDeliveredError(final Object error) {
            // The error path does the same cleanup as the success path. It then reports and shows
            // the error's single localized message in the dialog.
            trackError(error, getString(R.string.screen_hotel_checkout));

            mPendingRequest = false;
            hidePromoCodeLoader();
            Logger.d("LMTLogger", "PromoCodeRoutine error " + error);
            DataTracker.applyPromoCodeFailure(getString(R.string.track_event_apply_promo_code_failure), getString(R.string.screen_hotel_checkout), ((LMTRestError) error).getSingleLocalizedMessage(), ((LMTRestError) error).getErrorCode());
            showPromoCodeError(((LMTRestError) error).getSingleLocalizedMessage());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkout_hotel;
    }

    /**
     * Get reference to the promo code dialog
     *
     * @return The dialog fragment or null
     */
    public final PromoCodeDialogFragment getPromoCodeDialog() {
        // Looks the dialog up by its fragment tag, so the result is null whenever the dialog has
        // not been shown or was removed.
        return (PromoCodeDialogFragment) getSupportFragmentManager().findFragmentByTag(PromoCodeDialogFragment.getFragmentTag());
    }

    /**
     * Hide the loader on the promo code text field
     */
    public final void hidePromoCodeLoader() {
        // Does nothing unless the dialog exists and is visible.
        if ((getPromoCodeDialog() != null) && (getPromoCodeDialog().isVisible()))
            getPromoCodeDialog().displayLoader(false);
    }

    /**
     * Log to other analytics systems
     */
    public final void trackAddToCart() {
        // Nothing is logged until a checkout model exists. The event carries the room type's total
        // price plus hotel id, currency, dates and guest counts.
        if (checkout != null) {
            float price = checkout.getRoomType().getTotalPrice();
            Bundle productParams = new Bundle();
            productParams.putString("fb_content_type", "hotel");
            productParams.putString("fb_content_id", String.valueOf(checkout.getHotelId()));
            productParams.putString("fb_currency", checkout.getCurrency());
            productParams.putString("checkin_date", checkout.getCheckInDate());
            productParams.putString("checkout_date", checkout.getCheckOutDate());
            productParams.putInt("num_adults", checkout.getAdultsTotal());
            productParams.putInt("num_children", checkout.getChildrenTotal());

            DataTracker.logFacebookEvent(this, "fb_mobile_add_to_cart", price, productParams);
        }
    }

    /**
     * Validate contact form and proceed to payment
     */
    public final void continueToPayment() {
        // The button is disabled first to block double submits. It is re-enabled here when
        // validation fails, or in onResume.
        continueButton.setEnabled(false);
        if (areValidContacts(contactLayout)) {
            // Must run before the reporting lines below, because it creates the traveler from the
            // first form; without it getTraveler would return the previous traveler or none.
            saveTravelerDetails();
            ReportingManager.getInstance().updateWith("first_name", checkout.getTraveler().getFirstName());
            ReportingManager.getInstance().updateWith("last_name", checkout.getTraveler().getLastName());
            ReportingManager.getInstance().updateWith("user_email", checkout.getTraveler().getEmail());
            ReportingManager.getInstance().updateWith("total_price", checkout.getRoomType().getTotalPrice());
            ReportingManager.getInstance().updateWith("total_tax", checkout.getRoomType().getTotalTax());
            // The account check runs only for logged-out users, while autofill is still on, on
            // LOLLIPOP or later. Every other case goes straight to payment.
            if (LMTCore.isAccountEnabled()&&!AccountManager.getInstance().isLoggedIn() && autofillEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                checkAccountExists();
            else
                proceedToPayment();
        } else
            continueButton.setEnabled(true);
    }

    /**
     * Logged-in users skip partner handling, so mRunFlowOnCreate stays true and the deep-link data
     * is requested directly.
     */
    public final void initPartnerSolutions(HotelDLHelper helper) {
        if (AccountManager.getInstance().isLoggedIn())
            return;

        // onSuccess and onError both request the deep-link data, so the checkout loads whatever
        // the partner outcome. The handler starts only when initViewModel or onNewIntent calls
        // resolve.
        mPartnerSolutionHandler = new PartnerSolutionHandler(this, new PartnerSolutionHandler.SolutionCallbacks() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                requestDeepLinkData(checkout, roomTypeId);
            }

            @Override
            public void onError() {
                requestDeepLinkData(checkout, roomTypeId);
            }
        });
        mPartnerSolutionHandler.setUserToken(helper.getUserToken());
        mPartnerSolutionHandler.setPartnerId(helper.getPartnerId());
        // The referrer host is passed only when the activity has a referrer with a host.
        if (getReferrer() != null && getReferrer().getHost() != null) {
            mPartnerSolutionHandler.setReferrer(getReferrer().getHost());
        }
        mRunFlowOnCreate = false;
    }

    @Override
    public void initViewModel() {
        super.initViewModel();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // A deep-link screen stays hidden until its data arrives; onDeepLinkDataAvailable makes it
        // visible.
        if (isDeepLink())
            scrollView.setVisibility(View.INVISIBLE);
        roomInfoView = (HotelCheckoutRoomInfoView) findViewById(R.id.room_info_view);
        priceInfoView = (HotelCheckoutPriceInfoView) findViewById(R.id.price_info_view);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        continueButton = (Button) findViewById(R.id.continue_to_payment_button);
        continueButton.setOnClickListener(this);

        // An intent launch already has its checkout from onPreCreate, so its views bind at once. A
        // deep link binds later in onDeepLinkDataAvailable.
        if (!isDeepLink())
            setupViews();
        else {
            if (mRunFlowOnCreate)
                requestDeepLinkData(checkout, roomTypeId);
        }

        bindPriceInfoCallback();
        trackScreenName(getString(R.string.screen_hotel_checkout));
        // Add-to-cart is tracked here only for intent launches. Deep links track it once their
        // data has been bound.
        if (!isDeepLink())
            trackAddToCart();

        // Set only when initPartnerSolutions ran for a logged-out user; its callbacks then fetch
        // the data.
        if (mPartnerSolutionHandler != null) {
            mPartnerSolutionHandler.resolve();
        }
    }

    /**
     * Adds one form per room, appended in room order. saveTravelerDetails relies on form index x
     * matching room index x.
     */
    public final void addContactViews() {
        if (contactLayout == null || checkout == null || checkout.getRoomType() == null || checkout.getRoomType().getRooms() == null)
            return;
        if (checkout.getRoomType().getRooms().size() > 0) {
            for (int x = 0; x < checkout.getRoomType().getRooms().size(); x++) {
                HotelCheckoutContactView contact = new HotelCheckoutContactView(this);
                // Only the first form keeps email and phone, and only it offers login-to-autofill
                // to logged-out users, using this activity's bus.
                if (x != 0) {
                    contact.getEmail().setVisibility(View.GONE);
                    contact.getPhoneNumber().setVisibility(View.GONE);
                }
                if (x == 0 && !AccountManager.getInstance().isLoggedIn())
                    contact.showLoginToAutofill(eventBus);
                String roomNum = Objects.emptyString();

                // A label appears only with several rooms. With three rooms the third form reads
                // str_room followed by 3; with one room the label stays empty.
                if (checkout.getRoomType().getRooms().size() > 1) {
                    roomNum = "(" + getResources().getString(R.string.str_room) + " " + (x + 1) + ")";
                }
                contact.getRoomNum().setText(roomNum);
                contactLayout.addView(contact, contactLayout.getChildCount());
            }
        }
    }

    /**
     * The order matters: prefillAccountDetails fills the first form, so addContactViews must
     * create it first.
     */
    public final void setupViews() {
        bindViewData();
        addContactViews();
        prefillAccountDetails();
    }

    /**
     * Fills only the first form and only its empty fields, so anything the user typed is kept. It
     * also hides the login prompt once the user is logged in.
     */
    public final void prefillAccountDetails() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLoggedIn()) {
            HotelCheckoutContactView contact;

            if (contactLayout != null && contactLayout.getChildCount() > 0) {
                contact = (HotelCheckoutContactView) contactLayout.getChildAt(0);
                contact.hideLoginToAutofill();
                if (Objects.stringIsNullOrEmpty(contact.getEmail().getEditText().getText().toString()))
                    contact.getEmail().getEditText().setText(accountManager.getAccountDetails().getEmail());
                if (Objects.stringIsNullOrEmpty(contact.getFirstNameText()))
                    contact.getFirstName().getEditText().setText(accountManager.getAccountDetails().getPersonalDetails().getFirstName());
                if (Objects.stringIsNullOrEmpty(contact.getLastNameText()))
                    contact.getLastName().getEditText().setText(accountManager.getAccountDetails().getPersonalDetails().getLastName());
                if (Objects.stringIsNullOrEmpty(contact.getPhoneNumberText()))
                    contact.getPhoneNumber().getEditText().setText(accountManager.getAccountDetails().getPersonalDetails().getPhone());
            }
        }
    }

    /**
     * For a deep link, the parsed deep-link helper is sent along with the traveler form; intent
     * launches pass null. The payment screen then receives the same checkout model.
     */
    public final void proceedToPayment() {
        DataTracker.addTravellerInfo(getString(R.string.track_event_add_traveller_info), getString(R.string.screen_hotel_checkout));
        HubspotTracker.sendAddTravelerDetailForm(this,
                checkout,
                (isDeepLink()) ?
                        (HotelDLHelper) DeepLinkFactory.deepLink(getIntent()) : null
        );
        ActivityPresenter.presentDpsHotelCheckoutPaymentActivity(this, checkout);
    }

    /**
     * Drops every optional supplement from every room, in place. The inner loop runs backwards so
     * a removal never shifts an unvisited index. Example: [optional A, mandatory B, optional C]
     * removes C at y=2, keeps B at y=1 and removes A at y=0, leaving [B].
     */
    public final void removeNonMandatorySupplements() {
        if (checkout.getRoomType() == null || checkout.getRoomType().getRooms() == null) {
            return;
        }
        for (int x = 0; x < checkout.getRoomType().getRooms().size(); x++) {
            HotelRoomModel room = checkout.getRoomType().getRooms().get(x);
            if (room.getSupplements() != null && room.getSupplements().size() > 0) {
                for (int y = room.getSupplements().size() - 1; y >= 0; y--) {
                    HotelRoomSupplementModel supplement = room.getSupplements().get(y);
                    if (!supplement.getMandatory()) {
                        room.getSupplements().remove(y);
                    }
                }
            }
        }
    }

    /**
     * Sends the first traveler's email, so saveTravelerDetails must have run. The answer arrives
     * on the event bus as DOES_ACCOUNT_EXIST. Offline, nothing is sent.
     */
    public final void checkAccountExists() {
        if (connectivity.isOnline(this, true)) {
            mPendingRequest = true;
            showLoader(true);
            DoesAccountExistPostModel loginPostModel = new DoesAccountExistPostModel();
            loginPostModel.setEmail(checkout.getTraveler().getEmail());
            new CheckAccountExistenceStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), loginPostModel).andEventBus(eventBus).run();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code START_ACTIVITY_FOR_RESULT_REQUEST_CODE goes through the outcome handling
        // below. Every other request code clears the pending state and turns autofill back on.
        if (requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
            // A login started from a deep link carries isFromDeeplink. It is handed to
            // mDLLoginHandler and skips the handling below.
            if (mDLLoginHandler != null && data != null && data.hasExtra("isFromDeeplink")) {
                boolean isFromDeeplink = data.getBooleanExtra("isFromDeeplink", false);
                if (isFromDeeplink) {
                    mDLLoginHandler.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
            // After a login, the blank fields are prefilled and the rates are fetched again; the
            // new rates replace the room type and clear any promo. If the login fails, autofill is
            // turned off, so continueToPayment goes straight to payment. Back press only stops the
            // loader.
            if (resultCode == Defines.SUCCESS) {
                prefillAccountDetails();
                fetchRoomRates();
            } else if (resultCode == Defines.FAILURE) {
                mPendingRequest = false;
                hideLoader();
                autofillEnabled = false;
                continueToPayment();
            } else if (resultCode == Defines.BACKPRESS) {
                mPendingRequest = false;
                hideLoader();
            }
        } else {
            mPendingRequest = false;
            hideLoader();
            autofillEnabled = true;
        }
    }

    @Override
    public void onClick(View view) {
        // The click helper filters out repeated clicks; the base handler runs before the continue
        // check.
        if (clickHelper.isSafeToHandleClick()) {
            super.onClick(view);
            if (view.equals(continueButton))
                continueToPayment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate because it uses mToolbar. Deep-link screens get caller-id
        // data only when their checkout arrives.
        callerIdHelper = new CallerIdActivityHelper(mToolbar, this);
        if (checkout != null && !isDeepLink()) {
            callerIdHelper.setCallerIdData(checkout);
        }
    }

    @Override
    public void onDeepLinkDataAvailable(HotelCheckoutModel data) {
        // A blocked checkout finishes the screen. Otherwise the data becomes the shared model and
        // the views are built as for an intent launch.
        if (data != null && data.isBlocked())
            handleFinish();
        else {
            scrollView.setVisibility(View.VISIBLE);
            checkout = data;
            callerIdHelper.setCallerIdData(checkout);
            setupViews();
            // Submitted after setupViews, so the price view already shows this checkout when the
            // promo result is applied.
            if (promoCode != null && !promoCode.isEmpty())
                onPromoCodeSubmit(promoCode);
            trackAddToCart();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no stream result reaches a destroyed activity; registration
        // happens in onPreCreate.
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventBusResponse(final EventBusPostModel event) {
        // Dispatches by status and action name. Actions not listed here are ignored.
        if (event.getStatus() == Defines.SUCCESS) {
            if (event.getActionName().equals("SIGN_IN_TO_AUTOFILL")) {
                // Opens login in log-in mode with a toolbar and without guest mode.
                PresenterFactory.presentMainLogin(this, new MainLoginActivityParams()
                        .startAs(true, false)
                        .andStartMode("modeLogIn", false)
                        .withToolbar(true)
                        .withLogo(R.drawable.ic_logo_home, ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
                        .andTexts(getString(R.string.str_sign_in), null)
                        .andGuestMode(false));
            } else if (event.getActionName().equals("ROOM_RATES_AND_AVAILABILITY")) {
                // The pending flag is cleared even when the result is missing or of another type;
                // the rates are applied only for a matching model.
                mPendingRequest = false;
                if (event.getResult() != null && event.getResult() instanceof HotelRoomRatesAndAvailabilityRestModel)
                    applyRoomRates(((HotelRoomRatesAndAvailabilityRestModel) event.getResult()));
                hideLoader();
            } else if (event.getActionName().equals("DOES_ACCOUNT_EXIST")) {
                mPendingRequest = false;
                hideLoader();
                DoesAccountExistResponseModel response = ((DoesAccountExistResponseModel) event.getResult());
                // For an existing account, a login offer is shown in guest mode. Otherwise
                // autofill is turned off and continueToPayment runs again; that pass skips the
                // check and calls proceedToPayment.
                if(response.getResult().getDoesAccountExist()) {
                    PresenterFactory.presentMainLogin(this, new MainLoginActivityParams()
                            .startAs(true, false)
                            .andStartMode("modeLogIn", true)
                            .withToolbar(false)
                            .withLogo(R.drawable.ic_logo_home, ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
                            .andTexts(getString(R.string.str_great_news), getString(R.string.str_suggest_login_message), true)
                            .andGuestMode(true)
                    );
                } else {
                    autofillEnabled = false;
                    continueToPayment();
                }

            } else if (event.getActionName().equals("GET_REWARD_POINTS")) {
                if(event.getResult() != null) {
                    AccountRewardPoints points = (AccountRewardPoints)event.getResult();
                    // Stores the fetched points on the shared account details.
                    AccountManager.getInstance().getAccountDetails().setRewardPoints(points);
                }
            }
        } else if (event.getStatus() == Defines.FAILURE) {
            // A failed rate fetch only stops the loader. A failed account check continues to
            // payment as if no account exists.
            if (event.getActionName().equals("ROOM_RATES_AND_AVAILABILITY")) {
                mPendingRequest = false;
                hideLoader();
            }
            else if (event.getActionName().equals("DOES_ACCOUNT_EXIST")) {
                mPendingRequest = false;
                autofillEnabled = false;
                hideLoader();
                continueToPayment();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new deep link replaces checkout, room type and promo code. It clears the old forms so
        // setupViews does not add a second set. The request and partner steps then match
        // initViewModel.
        if (DeepLinkFactory.isDeepLink(intent)) {

            HotelDLHelper deepLink = (HotelDLHelper) DeepLinkFactory.deepLink(intent);
            // read data from the deep link
            if (deepLink == null || !deepLink.isValid())
                handleFinish();
            else {
                checkout = deepLink.getCheckout();
                roomTypeId = deepLink.getRoomTypeId();
                promoCode = deepLink.getPromoCode();

                if (contactLayout != null)
                    contactLayout.removeAllViews();

                initPartnerSolutions(deepLink);

                if (mRunFlowOnCreate)
                    requestDeepLinkData(checkout, roomTypeId);

                if (mPartnerSolutionHandler != null) {
                    mPartnerSolutionHandler.resolve();
                }
            }
        }
    }

    @Override
    public void onPreCreate() {
        // Chooses the checkout source. An invalid deep link, or an intent without PARAMETERS,
        // finishes the screen.
        if (isDeepLink()) {

            HotelDLHelper deepLink = (HotelDLHelper) DeepLinkFactory.deepLink(getIntent());
            // read data from the deep link
            if (deepLink == null || !deepLink.isValid()) {
                mRunFlowOnCreate = false;
                handleFinish();
            } else {
                checkout = deepLink.getCheckout();
                roomTypeId = deepLink.getRoomTypeId();
                promoCode = deepLink.getPromoCode();

                // This handler later drives the login prompt in onResume and the login result in
                // onActivityResult.
                mDLLoginHandler = new DLLoginHandler();
                mDLLoginHandler.setDeepLinkShowLogin(deepLink.showLogin());
                mDLLoginHandler.setMode(deepLink.getLoginViewState());

                initPartnerSolutions(deepLink);
            }
        } else {
            if (getIntent() != null && getIntent().getParcelableExtra("PARAMETERS") != null)
                checkout = getIntent().getParcelableExtra("PARAMETERS");
            else {
                handleFinish();
            }
        }

        // Optional supplements are pruned before super.onPreCreate, so every later step sees only
        // the mandatory ones.
        if (checkout != null)
            removeNonMandatorySupplements();

        super.onPreCreate();

        // Connectivity is created before the bus is registered. The request methods use it, and
        // bus results can arrive once registration is done.
        connectivity = new Connectivity();
        eventBus.register(this);
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void initBookRoutine(MPICcTokenModel mpiToken) {

    }

    @Override
    public void presentThankYou(Parcelable response) {

    }

    @Override
    public void onCCWebValidated(String token) {

    }

    @Override
    public void onPromoCodeDismiss() {
        // Tells the price view the dialog is no longer showing.
        priceInfoView.setIsPromoCodeDialogVisible(false);
    }

    @Override
    public void onPromoCodeSubmit(String promo) {
        // Ignored when offline or while another request is pending. The request is built from the
        // current checkout's dates, total price, currency and hotel id.
        if (connectivity.isOnline(this) && !mPendingRequest) {
            mPendingRequest = true;
            showPromoCodeLoader();
            promoCodeModel = new HotelPromoCodeModel();
            promoCodeModel.setCheckIn(checkout.getCheckInDate());
            promoCodeModel.setCheckOut(checkout.getCheckOutDate());
            promoCodeModel.setTotalPrice(checkout.getRoomType().getTotalPrice());
            promoCodeModel.setCurrency(checkout.getCurrency());
            promoCodeModel.setProduct("Hotel");
            promoCodeModel.setPromoCode(promo);

            promoCodeModel.setHotelId(checkout.getHotelId());

            // For deep links, the reported name is the deep-link code even when a different code
            // was typed.
            ReportingManager.getInstance().updateWith("promo_code_name", (isDeepLink()) ? promoCode : promoCodeModel.getPromoCode());
            promoCodeRoutine = new HotelPromoCodeRoutine(getRoutineManager(), promoCodeCallbacks, promoCodeModel);
            // The routine runs only if a second connectivity check also passes.
            if (new Connectivity().isOnline(this, true))
                promoCodeRoutine.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the button that continueToPayment disabled before leaving for the next screen.
        if (continueButton != null)
            continueButton.setEnabled(true);

        if(mDLLoginHandler != null && mDLLoginHandler.showLogin())
            mDLLoginHandler.presentLogin(this);

        // The action is marked as performed before it runs, so the prefill and rate fetch happen
        // once and are not repeated on every resume.
        if(mDLLoginHandler != null && mDLLoginHandler.okToPerformAction()) {
            mDLLoginHandler.setActionPerformed();
            prefillAccountDetails();
            fetchRoomRates();
        }

        // Reward points are fetched again on every resume.
        fetchRewardPoints();
    }

    public final void fetchRewardPoints() {
        AccountManager accountManager = AccountManager.getInstance();
        ClientConfigurationManager configurationManager = ClientConfigurationManager.getInstance();
        // Runs only when rewards are enabled and the device is online. The result arrives on the
        // event bus as GET_REWARD_POINTS.
        if(configurationManager.isRewardEnabled()) {
            if (connectivity.isOnline(this))
                new RewardPointsStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap())).andEventBus(eventBus).run();
        }
    }

    @Override
    public void presentPromoCodeDialog() {
        // Any existing dialog is removed in the same transaction, so only one instance is shown.
        // The back stack entry lets back close it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(PromoCodeDialogFragment.getFragmentTag());
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(PromoCodeDialogFragment.getFragmentTag());

        PromoCodeDialogFragment promoCodeDialog = PromoCodeDialogFragment.newInstance();
        promoCodeDialog.setCallbacks(this);
        promoCodeDialog.show(ft, PromoCodeDialogFragment.getFragmentTag());
    }

    /**
     * Requires a checkout with a hotel id and dates. The response is handled by the
     * ROOM_RATES_AND_AVAILABILITY branch of onEventBusResponse.
     */
    public final void fetchRoomRates() {
        HotelRoomRatesAndAvailabilityPostModel postModel = new HotelRoomRatesAndAvailabilityPostModel();
        postModel.setHotelId(String.valueOf(checkout.getHotelId()));
        postModel.setCheckInDate(checkout.getCheckInDate());
        postModel.setCheckOutDate(checkout.getCheckOutDate());
        postModel.setRooms(checkout.getRooms());
        postModel.setCurrency(checkout.getCurrency());
        mPendingRequest = true;
        showLoader(true);
        new RoomRatesAndAvailabilityStream().withConsumables(new HotelWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), postModel).andEventBus(eventBus).run();
    }

    public final void bindPriceInfoCallback() {
        // Lets the price view open the promo dialog through presentPromoCodeDialog.
        priceInfoView.setCallback(this);
    }

    /**
     * Data binding between view and model class
     */
    public final void bindViewData() {
        roomInfoView.setData(checkout);
        priceInfoView.setData(checkout);
    }

    /**
     * Show the loader on the promo code text field
     */
    public final void showPromoCodeLoader() {
        if ((getPromoCodeDialog() != null) && (getPromoCodeDialog().isVisible()))
            getPromoCodeDialog().displayLoader(true);
    }

    /**
     * Read the form and save details to the model class.
     */
    public final void saveTravelerDetails() {
        // Form x writes into room x, so the room list must be at least as long as the form list.
        for (int x = 0; x < contactLayout.getChildCount(); x++) {
            HotelCheckoutContactView contact = (HotelCheckoutContactView) contactLayout.getChildAt(x);

            // The first form yields the full traveler, with a trimmed phone and the email. It
            // becomes both the checkout traveler and the first room's traveler; the other rooms
            // get names only. Every room gets its form's special request as a note.
            if (x == 0) {
                CheckoutTravelerModel travel = new CheckoutTravelerModel();
                travel.setFirstName(contact.getFirstNameText());
                travel.setLastName(contact.getLastNameText());
                travel.setPhone(Objects.trimPhoneNumber(contact.getPhoneNumberText()));
                travel.setEmail(contact.getEmailText());
                checkout.setTraveler(travel);
                checkout.getRoomType().getRooms().get(x).setTraveler(travel);
                checkout.getRoomType().getRooms().get(x).setNote(contact.getSpecialRequestText());
            } else {
                CheckoutTravelerModel travel = new CheckoutTravelerModel();
                travel.setFirstName(contact.getFirstNameText());
                travel.setLastName(contact.getLastNameText());
                checkout.getRoomType().getRooms().get(x).setTraveler(travel);
                checkout.getRoomType().getRooms().get(x).setNote(contact.getSpecialRequestText());
            }
        }
    }

    /**
     * Account flags are stored before the room lookup, so they change even when no room matches.
     */
    public final void applyRoomRates(HotelRoomRatesAndAvailabilityRestModel response) {
        AccountManager accountManager = AccountManager.getInstance();
        if (response.getResult() == null)
            return;
        accountManager.setBridged(response.getResult().isBridged());
        accountManager.setDpsCoBrandId(response.getResult().getDpsCoBrandId());
        accountManager.setDpsUserTypeId(response.getResult().getDpsUserTypeId());
        int activeRoomId = checkout.getRoomType().getId();
        if (response.getResult() != null && Objects.listNotNullOrEmpty(response.getResult().getRooms())) {
            // Finds the room type with the active id. Example: active id 42 with response ids [17,
            // 42] replaces the room type with the second. The promo code and discount are cleared
            // because they were calculated for the old price, and the views are rebound. With no
            // match, the checkout is left as it was.
            for (HotelRoomTypeModel roomType : response.getResult().getRooms()) {
                if (roomType.getId() == activeRoomId) {
                    checkout.setRoomType(roomType);
                    checkout.setPromoCode("");
                    checkout.setPromoCodeDiscount(0);
                    ReportingManager.getInstance().updateWith("promo_code_name", "");
                    ReportingManager.getInstance().updateWith("promo_code_value", 0);
                    bindViewData();
                    break;
                }
            }
        }
    }

    /**
     * Uses the code from promoCodeModel, so it expects the model built by onPromoCodeSubmit. The
     * stored discount is the amount the server returned.
     */
    public final void applyPromoCodeResult(HotelPromoCodeResponseModel data) {
        if ((getPromoCodeDialog() != null) && (getPromoCodeDialog().isVisible())) {
            getPromoCodeDialog().dismiss();
        }
        priceInfoView.applyPromoCodeResult(data);

        checkout.setPromoCode(promoCodeModel.getPromoCode());
        checkout.setPromoCodeDiscount(data.getDiscountAmount());
    }

    public final void showPromoCodeError(String error) {
        PromoCodeDialogFragment fragment = getPromoCodeDialog();
        // The error shows only in a visible dialog. A deep-link promo submitted automatically with
        // no dialog open shows nothing.
        if ((fragment != null) && (fragment.isVisible())) {
            fragment.getPromoCodeTiL().setError(error);
        }
    }
}
