/*
 * Collects passenger details for a chosen flight trip before handing off to payment. onPreCreate
 * reads the trip and search parameters and registers on a private Otto bus. initViewModel then
 * builds the toolbar, the segment and price summary, one passenger view per traveller and the
 * continue button. Continuing validates the passenger views and builds a FlightCheckoutModel. It
 * then either opens payment at once or first asks the server whether the main contact's email
 * already has an account. That answer arrives on the bus in onEventBusResponse, which either
 * presents a login screen or calls continueToPayment again with the check switched off.
 * onActivityResult handles the login outcome by pre-filling the main contact or resetting the
 * pending state.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.flight.FlightCheckoutModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.CheckAccountExistenceStream;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.ui.views.flight.FlightCheckoutPassengerView;
import com.renrovan.systems.ui.views.flight.FlightSegmentsRecyclerAdapter;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

public class FlightCheckoutActivity extends BaseFlightCheckoutActivity {

    public FlightTripModel tripModel;
    public FlightSearchParamsModel searchParams;

    public LinearLayout passengersLayout;

    public Button paymentButton;

    /**
     * ThreadEnforcer.ANY accepts posts from any thread. The bus belongs to this activity and is
     * passed both to the account check stream and to the main contact's login prompt.
     */
    public Bus bus = new Bus(ThreadEnforcer.ANY);

    /**
     * Gates the server account check in continueToPayment. It is cleared once the check answers no
     * or fails, so the next pass goes straight to payment instead of asking again.
     */
    public boolean accountCheckEnabled = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_checkout;
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        if (getIntent() != null && getIntent().getExtras() != null) {
            tripModel = (FlightTripModel) getIntent().getParcelableExtra("MODEL");
            searchParams = (FlightSearchParamsModel) getIntent().getParcelableExtra("PARAMETERS");
        } else {
            finish();
        }

        // Registration happens even on the path that called finish(). It is undone in onDestroy.
        bus.register(this);
    }


    @Override
    public void initViewModel() {
        setupToolbar();
        initTripSummary();
        addPassengerViews();
        initContinueButton();

        trackScreenName(getString(R.string.screen_flight_checkout));
    }

    public final void initContinueButton() {
        paymentButton = (Button) findViewById(R.id.continueToPayment);
        paymentButton.setVisibility(View.VISIBLE);
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueToPayment();
            }
        });
    }

    /**
     * Passengers are numbered in one sequence across adults, seniors, children and infants, in
     * that order. The main contact is the first adult, or the first senior when there are no
     * adults. For example, 2 adults and 1 child give positions 0 and 1 as adults, with 0 as main,
     * and position 2 as a child whose age is childrenAges.get(0).
     */
    public final void addPassengerViews() {
        passengersLayout = (LinearLayout) findViewById(R.id.passengersLayout);

        int passengerNo = 0;
        if (searchParams.getPassengers().getAdults() > 0) {
            //Add adults views
            for (int i = 0; i < searchParams.getPassengers().getAdults(); i++) {
                // The label uses the singular plural form (quantity 1), because each view
                // describes one person.
                addPassengerView(getResources().getQuantityString(R.plurals.plural_adults, 1), (passengerNo == 0),
                        passengerNo++, -1, Defines.PASSENGER_TYPE_ADULT);
            }
        }

        if (searchParams.getPassengers().getSeniors() > 0) {
            //Add seniors views
            for (int i = 0; i < searchParams.getPassengers().getSeniors(); i++) {
                addPassengerView(getResources().getQuantityString(R.plurals.plural_seniors, 1), passengerNo == 0,
                        passengerNo++, -1, Defines.PASSENGER_TYPE_SENIOR);
            }
        }

        if (searchParams.getPassengers().getChildren() > 0) {
            //Add children views
            for (int i = 0; i < searchParams.getPassengers().getChildren(); i++) {
                // Children are the only type given a real age. childrenAges is read at index i, so
                // it needs at least getChildren() entries or get throws. Every other type passes
                // -1.
                addPassengerView(getResources().getQuantityString(R.plurals.plural_children, 1), false,
                        passengerNo++, searchParams.getPassengers().getChildrenAges().get(i), Defines.PASSENGER_TYPE_CHILD);
            }
        }

        if (searchParams.getPassengers().getInfants() > 0) {
            //Add infants views
            for (int i = 0; i < searchParams.getPassengers().getInfants(); i++) {
                addPassengerView(getResources().getQuantityString(R.plurals.plural_infants, 1), false,
                        passengerNo++, -1, Defines.PASSENGER_TYPE_INFANT);
            }
        }
    }

    /**
     * Only the main contact gets the email and phone fields and the account pre-fill. The
     * login-to-autofill prompt, which is handed this activity's bus, is added only when no user is
     * logged in.
     */
    public final void addPassengerView(String label, boolean isMain, int pos, int age, int paxType) {
        FlightCheckoutPassengerView passengerView = new FlightCheckoutPassengerView(this);
        passengerView.setViewItems(pos, isMain, label, age, paxType, searchParams.getTime().getFromDate());
        if (isMain) {
            //For main contact shows the email, phone and login button
            passengerView.shouldShowEmailAndPhone();
            passengerView.preFillAccountDataForMainContact();
            if (!AccountManager.getInstance().isLoggedIn()) {
                passengerView.showLoginToAutofill(bus);
            }
        }
        // Inserting at pos rather than appending keeps passenger views ahead of any children the
        // layout already holds, with the main contact at index 0, which preFillMainContact reads.
        passengersLayout.addView(passengerView, pos);
    }

    /**
     * Title and subtitle are set only when the base class provides mToolbar.
     */
    public final void setupToolbar() {
        if (mToolbar != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            ((AppCompatTextView) mToolbar.findViewById(R.id.toolbarTitle)).
                    setText(FlightDisplayUtils.getFromToDisplayString(tripModel));
            ((AppCompatTextView) mToolbar.findViewById(R.id.toolbarSubtitle)).
                    setText(FlightDisplayUtils.getSearchResultsToolbarSubtitleDisplay(searchParams));
        }
    }

    public final void initTripSummary() {
        //Set recycler
        RecyclerView segmentsRecyclerView = (RecyclerView) findViewById(R.id.segmentsRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        segmentsRecyclerView.setLayoutManager(layoutManager);
        segmentsRecyclerView.setHasFixedSize(true);
        segmentsRecyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(4));
        // One row per flight segment of the trip.
        segmentsRecyclerView.setAdapter(new FlightSegmentsRecyclerAdapter(tripModel.getFlightSegments()));

        //Set price
        AppCompatTextView priceTV = (AppCompatTextView) findViewById(R.id.price);
        priceTV.setText(FlightDisplayUtils.getTotalPriceString(tripModel));

        //Set additional text
        AppCompatTextView additionalTextTV = (AppCompatTextView) findViewById(R.id.additionalText);
        // The span passed in becomes the tappable fare rules link inside the additional price
        // text, and updateDrawState colours it with colorMain.
        additionalTextTV.setText(FlightDisplayUtils.getTotalPriceAdditionalString(tripModel,
                /**
                 * Custom clickable span implementation to trigger the click event of the more fare rules' data
                 */
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //Click for fare rules
                        PresenterFactory.presentFareRules(FlightCheckoutActivity.this, tripModel);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Display.getColor(LMTApplication.getContext(), R.color.colorMain));
                    }
                }));
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        additionalTextTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Method to pre fill the account data for the main contact
     */
    public final void preFillMainContact() {
        // Child 0 is expected to be the main contact's view. Nothing happens if the layout is
        // empty or that child is another view type.
        if (passengersLayout != null && passengersLayout.getChildCount() > 0 &&
                passengersLayout.getChildAt(0) instanceof FlightCheckoutPassengerView) {
            FlightCheckoutPassengerView mainContactView = (FlightCheckoutPassengerView) passengersLayout.getChildAt(0);
            mainContactView.preFillAccountDataForMainContact();
            // After a successful login the autofill prompt is removed because the account data is
            // already filled in.
            mainContactView.hideLoginToAutofill();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // START_ACTIVITY_FOR_RESULT_REQUEST_CODE is the login request. On success the main contact
        // is filled in from the account. On failure no further account check is made. Any other
        // result re-enables the check.
        if (requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE && resultCode == Defines.SUCCESS) {
            //Account updated, pre fill the main contact
            preFillMainContact();
        } else if (requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE && resultCode == Defines.FAILURE) {
            mPendingRequest = false;
            // Clears the loader and pending flag that checkAccountExists set before the login
            // screen was shown.
            hideLoader();
            accountCheckEnabled = false;
        } else {
            mPendingRequest = false;
            hideLoader();
            accountCheckEnabled = true;
        }
    }

    public final boolean validatePassengers() {
        //Loop all the views of the layout and check if they are passenger views for their validation
        ArrayList<String> names = new ArrayList<>();
        // The loop stops before the last child of the layout and checks only
        // FlightCheckoutPassengerView children. It stops at the first one whose validateFields
        // fails.
        for (int i = 0; i < passengersLayout.getChildCount() - 1; i++) {
            View view = passengersLayout.getChildAt(i);
            if (view instanceof FlightCheckoutPassengerView) {
                FlightCheckoutPassengerView passengerView = (FlightCheckoutPassengerView) view;
                if (!passengerView.validateFields()) {
                    //return false if at least one view's validation fails
                    return false;
                } else {
                    // Names are compared lowercased with first and last joined, so "Ann Lee" and
                    // "ann LEE" both become "annlee" and count as the same person.
                    names.add(passengerView.getFirstName().toLowerCase() +
                            passengerView.getLastName().toLowerCase());
                }
            }
        }
        // check unique names
        boolean namesAreValid = true;
            // With fewer than two collected names there is nothing to compare, so namesAreValid
            // stays true.
            if (Objects.listNotNullOrEmpty(names) &&
                    names.size() > 1) {
                namesAreValid = uniqueNames(names);
            }

        if (!namesAreValid) {
            // The dialog explains the duplicate. continueToPayment also shows its general
            // validation toast when this returns false.
            showAlertDialog(getString(R.string.error_validation_names_not_unique));
        }
        return namesAreValid;
    }

    /**
     * Checks the list of Strings for duplicates.
     */
    private boolean uniqueNames(List list) {
        // Compares every pair j<k and stops at the first match. For example,
        // ["annlee","bobkay","annlee"] returns false at j=0, k=2.
        int size = list.size();
        for (int j = 0; j < size; j++) {
            for (int k = size - 1; k > j; k--) {
                if (list.get(j).equals(list.get(k))) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void continueToPayment() {
        // The button stays disabled while the step runs. It is enabled again only on validation
        // failure here or in onResume.
        paymentButton.setEnabled(false);
        if (validatePassengers()) {
            FlightCheckoutModel checkoutModel = buildCheckoutModel();
            // The account check runs only when the core has accounts enabled, no user is logged
            // in, the check has not been switched off and the device runs Lollipop or later.
            // Passenger 0, the main contact, supplies the email.
            if (LMTCore.isAccountEnabled() && !AccountManager.getInstance().isLoggedIn()
                    && accountCheckEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Payment is not opened on this path. It resumes when onEventBusResponse calls
                // continueToPayment again, which validates and rebuilds the model from scratch.
                checkAccountExists(checkoutModel.getPassengers().get(0).getEmailAddress());
            } else {
                openPaymentScreen(checkoutModel);
            }

        } else {
            paymentButton.setEnabled(true);
            //Else show a toast to tell the user to check the fields
            Toast.makeText(this, getString(R.string.error_validation_general), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Method to check if the given email address corresponds to an existing account
     */
    public final void checkAccountExists(String email) {
        Connectivity connectivity = new Connectivity();
        // When isOnline returns false, no request is sent and the loader is not shown.
        if (connectivity.isOnline(this, true)) {
            // The pending flag and loader are cleared later, in onEventBusResponse or
            // onActivityResult.
            mPendingRequest = true;
            showLoader(true);

            DoesAccountExistPostModel postModel = new DoesAccountExistPostModel();
            postModel.setEmail(email);

            // The stream is given this activity's bus for its result. onEventBusResponse handles
            // the result under the action name DOES_ACCOUNT_EXIST.
            new CheckAccountExistenceStream()
                    .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), postModel)
                    .andEventBus(bus).run();
        }
    }


    /**
     * Event bus subscribed for server call callbacks. When getting a valid response for an
     * {@link CheckAccountExistenceStream} we checked the returning result
     * for the DoesAccountExist property value and if true, a log in screen is presented.
     *
     * @param response post model containing the server call result
     */
    @Subscribe
    public void onEventBusResponse(EventBusPostModel response) {
        // Successful events are routed by action name. Of the failed events, only
        // DOES_ACCOUNT_EXIST is handled and all others are ignored.
        if (response.getStatus() == Defines.SUCCESS) {
            if (response.getActionName().equals("SIGN_IN_TO_AUTOFILL")) {
                // The autofill prompt opens login with guest mode off, because the user asked to
                // sign in.
                PresenterFactory.presentMainLogin(this, new MainLoginActivityParams()
                        .startAs(true, false).andStartMode("modeLogIn", false)
                        .withToolbar(true).withLogo(R.drawable.ic_logo_home, ClientConfigurationManager
                                .getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
                        .andTexts(getString(R.string.str_sign_in), null).andGuestMode(false));
            } else if (response.getActionName().equals("DOES_ACCOUNT_EXIST")) {
                mPendingRequest = false;
                hideLoader();
                DoesAccountExistResponseModel result = (DoesAccountExistResponseModel) response.getResult();
                // An existing account leads to a login screen that still offers guest mode, so the
                // user can sign in or carry on without an account.
                if (result.getResult().getDoesAccountExist()) {
                    PresenterFactory.presentMainLogin(this, new MainLoginActivityParams()
                            .startAs(true, false).andStartMode("modeLogIn", true)
                            .withToolbar(true).withLogo(R.drawable.ic_logo_home, ClientConfigurationManager
                                    .getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
                            .andTexts(getString(R.string.str_great_news), getString(R.string.str_suggest_login_message), true)
                            .andGuestMode(true));
                } else {
                    // No account exists, so the check is switched off and the second
                    // continueToPayment call goes straight to openPaymentScreen if validation
                    // still passes.
                    accountCheckEnabled = false;
                    continueToPayment();
                }
            }
        } else if (response.getStatus() == Defines.FAILURE && response.getActionName().equals("DOES_ACCOUNT_EXIST")) {
            // A failed lookup does not block checkout. The check is disabled and payment continues
            // without it.
            mPendingRequest = false;
            accountCheckEnabled = false;
            showLoader(false);
            continueToPayment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Re-enable the continue button when coming back to the screen
        Button button = (Button) findViewById(R.id.continueToPayment);
        if (button != null) {
            button.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super keeps bus events from reaching a destroyed activity.
        bus.unregister(this);
        super.onDestroy();
    }

    public final FlightCheckoutModel buildCheckoutModel() {
        FlightCheckoutModel checkoutModel = new FlightCheckoutModel();
        checkoutModel.setCurrency(tripModel.getCurrencyCode());
        checkoutModel.setPrice(tripModel.getTotalPrice());
        checkoutModel.setTripId(tripModel.getId());

        // Uses the same loop bounds and type check as validatePassengers, so the collected
        // passengers match the validated views in order.
        for (int i = 0; i < passengersLayout.getChildCount() - 1; i++) {
            View view = passengersLayout.getChildAt(i);
            if (view instanceof FlightCheckoutPassengerView) {
                FlightCheckoutPassengerView passengerView = (FlightCheckoutPassengerView) view;
                checkoutModel.getPassengers().add(passengerView.getInfo());
            }
        }
        ReportingManager reportManager = ReportingManager.getInstance();

        // All the reported contact values come from passenger 0, the main contact. get(0) throws
        // if no passenger view was collected.
        reportManager.updateWith("flight_contact_first_name",
                checkoutModel.getPassengers().get(0).getFirstName());
        reportManager.updateWith("flight_contact_last_name",
                checkoutModel.getPassengers().get(0).getLastName());
        reportManager.updateWith("flight_contact_user_email",
                checkoutModel.getPassengers().get(0).getEmailAddress());

        // The gender value is trimmed before it is reported.
        reportManager.updateWith("flight_contact_gender",
                checkoutModel.getPassengers().get(0).getGender().trim());
        reportManager.updateWith("flight_contact_date_of_birth",
                checkoutModel.getPassengers().get(0).getDateOfBirth());
        reportManager.updateWith("total_price", checkoutModel.getPrice());
        reportManager.updateWith("special_meal",
                checkoutModel.getPassengers().get(0).
                        getSpecialRequest().getSpecialMeal());
        reportManager.updateWith("seat_preference",
                checkoutModel.getPassengers().get(0).
                        getSpecialRequest().getSeatType());
        reportManager.updateWith("frequent_flyer_airline",
                checkoutModel.getPassengers().get(0).
                        getFrequentTraveler().getArilineCode());

        return checkoutModel;
    }

    /**
     * Launch payment Activity.
     */
    public final void openPaymentScreen(FlightCheckoutModel checkoutModel) {
        // The traveller info event is tracked before the payment screen opens with the checkout
        // model and the original search parameters.
        DataTracker.addTravelerInfo(getString(R.string.track_event_add_traveller_info_flights), getString(R.string.screen_flight_checkout));
        ActivityPresenter.presentFlightCheckoutPaymentActivity(this, checkoutModel, searchParams);
    }
}
