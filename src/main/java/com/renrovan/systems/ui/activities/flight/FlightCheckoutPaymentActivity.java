/*
 * Runs the payment step of a flight checkout. It opens a payment session, validates the card
 * entered in a new-card or saved-card web view, and exchanges the validated session token for a
 * card token. For a user who is not logged in it runs an automatic-account stream, then books the
 * flight and opens the thank-you screen. Control runs from bookNow to onCCWebValidated,
 * initGetCCTokenRoutine and ccTokenCallback, then either through runAutomaticAccountStream and
 * onStreamResponse or straight to initBookRoutine, and ends in bookingCallback. A Timer armed in
 * bookNow turns a validation slower than ten seconds into a failure, and the jsTimedOut and
 * jsValidated flags decide whether the timer or the web result wins.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.internal.LinkedTreeMap;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.account.rest.DoesAccountExistResponseModel;
import com.garvidor.lmtcore.model.account.rest.post.AutomaticEmailAccountPostModel;
import com.garvidor.lmtcore.model.account.rest.post.DoesAccountExistPostModel;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.model.common.MPISessionModel;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.model.flight.FlightCheckoutModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.common.MPICcTokenRoutine;
import com.garvidor.lmtcore.routine.common.MPISessionRoutine;
import com.garvidor.lmtcore.routine.flight.FlightBookRoutine;
import com.garvidor.lmtcore.stream.AutomaticAccountStream;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.interfaces.IToggleCallbacks;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.views.base.BasePaymentInfoView;
import com.renrovan.systems.ui.views.checkout.CheckoutBookNowView;
import com.renrovan.systems.ui.views.checkout.CheckoutPaymentInfoView;
import com.renrovan.systems.ui.views.checkout.CheckoutSavedCCView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FlightCheckoutPaymentActivity extends BaseActivity implements CheckoutBookNowView.BookNowHandler,
		BasePaymentInfoView.IPaymentViewCallbacks{
	
	/**
	 * Delay in milliseconds passed to Timer.schedule; 10000 gives the card web view ten seconds to
	 * report through onCCWebValidated before the timeout path in bookNow fails the attempt.
	 */
	private static final int JS_VALIDATION_TIMEOUT = 10000;
	
	public AppCompatTextView totalPriceView;
	public ScrollView scrollView;
	public CheckoutPaymentInfoView paymentInfoView;
	public CheckoutBookNowView bookNowView;
	public CheckoutSavedCCView savedCcView;
	
	public FlightCheckoutModel checkoutModel;
	
	/**
	 * Otto bus with ThreadEnforcer.ANY, so the automatic-account stream may post from any thread
	 * and onStreamResponse then runs on that posting thread; registered in onPreCreate and
	 * unregistered in onDestroy.
	 */
	public Bus eventBus = new Bus(ThreadEnforcer.ANY);
	public FlightBookRoutine bookRoutine;
	public MPICcTokenRoutine mMPICcTokenRoutine;
	/**
	 * Card token from the last successful token request; onStreamResponse and applyNewPrice book
	 * with it, so a price-change retry needs no new card validation.
	 */
	public MPICcTokenModel mMpiCcToken;
	
	/**
	 * Set when the token request starts and cleared by every token, booking or offline outcome;
	 * while it is true, onBackPressed ignores the back key.
	 */
	public boolean requestInProgress = false;
	
	// Whether JS timed out without returning a token.
	public boolean jsTimedOut = false;
	/**
	 * Set once onCCWebValidated has handled a web result, so a timeout task already queued on the
	 * UI thread returns without reporting a failure.
	 */
	public boolean jsValidated = false;
	
	/**
	 * A new Timer is made on every bookNow; onCCWebValidated and onDestroy end it through
	 * cancelJSTimeoutValidation.
	 */
	public Timer jsTimeoutTimer;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_flight_checkout_payment;
	}

	/**
	 * Reads checkoutModel, which onPreCreate fills from the intent, both for the total price and
	 * for the session request; the loader shown here is hidden only in the session callbacks of
	 * startMpiSession.
	 */
	@Override
	public void initViewModel() {
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mLoader.show(false);
		
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		paymentInfoView = (CheckoutPaymentInfoView) findViewById(R.id.payment_info_view);
		savedCcView = (CheckoutSavedCCView) findViewById(R.id.saved_cc_view);

		// Both payment views report their web validation results back to this activity, which
		// handles them in onCCWebValidated.
		savedCcView.setPaymentCallbacks(this);
		
		bookNowView = (CheckoutBookNowView) findViewById(R.id.book_now_view);
		RelativeLayout totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
		
		AppCompatTextView totalTextView = (AppCompatTextView) findViewById(R.id.total_tv);
		totalPriceView = (AppCompatTextView) findViewById(R.id.total_price);
		totalPriceView.setText(FlightDisplayUtils.getTotalPriceString(checkoutModel.getCurrency(), checkoutModel.getPrice()));
		
		paymentInfoView.setPaymentCallbacks(this);
		paymentInfoView.evaluateSaveCCOption(false); // Do not save the CC number
		// The checkbox state is copied straight into checkoutModel, the same object
		// FlightBookRoutine later sends.
		paymentInfoView.setICheckoutPaymentInfoCallbacks(new CheckoutPaymentInfoView.ICheckoutPaymentInfo() {
			@Override
			public void onSaveCCToggle(boolean isChecked) {
				checkoutModel.setSaveCC(isChecked);
			}
		});

		if (bookNowView != null)
			bookNowView.setCallback(this);
		
		setToggleCallbacks();
		bindToolbarCallButton();
		
		startMpiSession();
		
		trackScreenName(getString(R.string.screen_flight_payment));
	}
	
	/**
	 * Starts an attempt only when the selected view, either the new card or a visible saved card,
	 * passes its field checks; otherwise nothing happens. The timer is armed before the web view
	 * is asked to validate, so a validation that never calls back still ends in a failure.
	 */
	@Override
	public void bookNow() {
		// Both flags are reset so the outcome of an earlier attempt cannot decide this one;
		// whichever of the timer task or onCCWebValidated runs first sets its own flag.
		Logger.d("flight booking","book pressed -> " + new Date().toString());
		// Validate and get ID
		jsTimedOut = false;
		jsValidated = false;
		
		if ((paymentInfoView.isSelectedView() && paymentInfoView.isOKtoContinue()) || (savedCcView.getVisibility() == View.VISIBLE && savedCcView.isSelectedView() && savedCcView.isOKtoContinue())) { // Validate fields for CC
			bookNowView.startLoader();
			startJSTimeoutValidation(new JSTimeoutTask(new IJSValidationCallback() {
				// TimerTask runs on the Timer thread, so the view and dialog work is posted to the
				// UI thread.
				@Override
				public void onJSTimeout() {
					//back to UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.d("flight booking","JS timer -> " + new Date().toString());
							// By the time this runs, onCCWebValidated may already have accepted a
							// result; the timeout is then dropped.
							if (jsValidated)
								return;
							// get UI back to normal
							bookNowView.stopLoader();
							
							// Marks the timeout so onCCWebValidated drops a web result that
							// arrives later.
							jsTimedOut = true;
							// Builds an error with one general action result whose localized
							// message is the timeout text, and sends it down the same failure path
							// as server errors.
							LMTRestError restError = new LMTRestError();
							restError.getActionResult().add(new ActionResultModel().getGeneralErrorActionResult());
							String jsError = getString(R.string.error_jstimeout);
							restError.getActionResult().get(0).getResultMessage().setLocalizedMessage(jsError);
							onBookingFailed(restError);
						}
					});
					
				}
			}));

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Only one view is validated, and the new card is checked first; the keyboard is
			// hidden and the old validation state reset before the web view validates again.
			if (paymentInfoView.isSelectedView()) { // Validate a new CC
				imm.hideSoftInputFromWindow(paymentInfoView.getWindowToken(), 0);
				paymentInfoView.resetValidation();
				paymentInfoView.initWebViewValidation();
			} else if (savedCcView.isSelectedView()) { // Validate a saved CC
				imm.hideSoftInputFromWindow(savedCcView.getWindowToken(), 0);
				savedCcView.resetValidation();
				savedCcView.initWebViewValidation();
			}
		}
	}
	
	/**
	 * The back key does nothing while a token or booking request runs, so the user cannot leave
	 * the screen before its callbacks arrive.
	 */
	@Override
	public void onBackPressed() {
		if (!requestInProgress)
			super.onBackPressed();
	}
	
	/**
	 * Without extras the activity finishes, but the bus registration below still runs, so the
	 * unregister in onDestroy has a matching register.
	 */
	@Override
	public void onPreCreate() {
		super.onPreCreate();
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			checkoutModel = getIntent().getParcelableExtra("MODEL");
			FlightSearchParamsModel segmentParams = getIntent().getParcelableExtra("PARAMETERS");
		} else {
			finish();
		}
		
		eventBus.register(this);
		
	}
	
	@Override
	public void onDestroy() {
		// The timer is cancelled before teardown so a pending timeout task cannot post UI work to
		// a destroyed activity.
		cancelJSTimeoutValidation();
		eventBus.unregister(this);
		super.onDestroy();
	}
	
	/**
	 * A non-empty token is stored and goes through the automatic-account stream when the user is
	 * not logged in and accounts are enabled, otherwise straight to booking. An empty token only
	 * stops the loader, clears the request flags and re-enables both payment views, with no
	 * dialog.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public IRoutineCallbacks<MPICcTokenModel> ccTokenCallback = new IRoutineCallbacks<MPICcTokenModel>() {
		@Override
		public void onDeliveredResult(int index, final MPICcTokenModel model) {
			if (!Objects.stringIsNullOrEmpty(model.getCcToken())) {
				Logger.d("JSON-CC-Token", "CC token received");
				mMpiCcToken = model;
				if (!AccountManager.getInstance().isLoggedIn() && LMTCore.isAccountEnabled()) {
					runAutomaticAccountStream();
				} else {
					initBookRoutine(model);
				}
			} else {
				bookNowView.stopLoader();

				mPendingRequest=false;
				requestInProgress=false;
				if (savedCcView != null)
					savedCcView.disableSelection(false);
				if (paymentInfoView != null)
					paymentInfoView.disableSelection(false);
			}
		}

		// errorModel is cast to LMTRestError; the flags are cleared before onBookingFailed shows
		// the dialog.
		@Override
		public void onDeliveredError(Object errorModel) {
			trackError(errorModel, getString(R.string.screen_flight_payment));
			LMTRestError restError = (LMTRestError) errorModel;
			Logger.d("MPICCTokenroutine: ", restError.getSingleLocalizedMessage());
			mPendingRequest=false;
			bookNowView.stopLoader();
			requestInProgress=false;
			onBookingFailed(restError);
		}
	};
	
	/**
	 * Last step of the flow: success opens the thank-you screen and failure goes to
	 * onBookingFailed, which re-enables the payment views for another try.
	 */
	public IRoutineCallbacks<BookingModel> bookingCallback = new IRoutineCallbacks<BookingModel>() {
		@Override
		public void onDeliveredResult(int index, final BookingModel model) {
			mPendingRequest=false;
			Logger.d("BookFlightSuccess", "" + model.getRgInfo().getRgId());
			requestInProgress=false;
			presentThankYou(model);
		}

		@Override
		public void onDeliveredError(Object errorModel) {
			trackError(errorModel, getString(R.string.screen_flight_payment));
			mPendingRequest=false;
			requestInProgress=false;
			LMTRestError restError = (LMTRestError) errorModel;
			Logger.d("BookFlightFail", restError.getSingleLocalizedMessage());
			onBookingFailed(restError);
		}
	};
	
	/**
	 * Handles the events the automatic-account stream posts on eventBus, matched by action name.
	 * On success, an existing account or a newly created one leads to booking with mMpiCcToken; a
	 * DOES_ACCOUNT_EXIST success reporting no account starts no booking here. On failure of either
	 * step booking still goes ahead, so an account error does not stop the purchase.
	 */
	@Subscribe
	@SuppressWarnings("rawtypes")
	public void onStreamResponse(EventBusPostModel eventBusPostModel) {
		
		if(eventBusPostModel != null && eventBusPostModel.getStatus()== Defines.SUCCESS.intValue()){
			if(eventBusPostModel.getActionName()=="DOES_ACCOUNT_EXIST_AUTO_STREAM"){
				if (eventBusPostModel.getResult() != null  &&  eventBusPostModel.getResult() instanceof DoesAccountExistResponseModel ) {
					if(((DoesAccountExistResponseModel)eventBusPostModel.getResult()).getResult().getDoesAccountExist()){
						initBookRoutine(mMpiCcToken);
					}
				}
			}else if(eventBusPostModel.getActionName()=="CREATE_AUTOMATIC_EMAIL_ACCOUNT" && eventBusPostModel.getResult()!=null && eventBusPostModel.getResult() instanceof AccountDetailsRestModel){
				AccountDetailsRestModel accountDetails= (AccountDetailsRestModel) eventBusPostModel.getResult();
				// Logs the user in locally as an email account and applies the currencies, locales
				// and configurations returned with the new account.
				new AccountStateUpdater().updateAccountManagerOnLogIn(this, accountDetails.getResult(), AccountManager.LoginMethod.Email)
				.updateConfigurations(this, accountDetails.getResult().getCurrencies(), accountDetails.getResult().getLocales(), accountDetails.getResult().getConfigurations());
				DataTracker.signUp(getString(R.string.track_event_SignUp), getString(R.string.screen_flight_payment), accountDetails.getResult(), AccountManager.LoginMethod.Email.toString(), true, true);
				DataTracker.trackLeanplumAttributes();
				initBookRoutine(mMpiCcToken);
			}

		}else if(eventBusPostModel!=null && eventBusPostModel.getStatus()==Defines.FAILURE.intValue()){
			trackError(eventBusPostModel.getResult(), getString(R.string.screen_hotel_payment));
			//	continue the booking flow
			if(eventBusPostModel.getActionName()=="DOES_ACCOUNT_EXIST_AUTO_STREAM"){
				initBookRoutine(mMpiCcToken);
			}else if(eventBusPostModel.getActionName()=="CREATE_AUTOMATIC_EMAIL_ACCOUNT"){
				initBookRoutine(mMpiCcToken);
			}
		}
	}
	
	/**
	 * Keeps the two payment views apart: toggling one calls onToggleExpandCollapse(false) on the
	 * other (on the saved-card view only when it is shown), then scrolls to the top after the new
	 * layout.
	 */
	public final void setToggleCallbacks() {
		savedCcView.setToggleCallback(new IToggleCallbacks() {
			@Override
			public void onToggled(boolean isExpanded) {
				paymentInfoView.onToggleExpandCollapse(false);
				scrollToTopOnLayout();
			}
		});
		paymentInfoView.setToggleCallback(new IToggleCallbacks() {
			@Override
			public void onToggled(boolean isExpanded) {
				if (savedCcView.getVisibility() == View.VISIBLE)
					savedCcView.onToggleExpandCollapse(false);
				scrollToTopOnLayout();
			}
		});
	}

	/**
	 * Opens the payment session for the full checkout price and currency and names the first
	 * passenger as the traveler, so the passenger list must not be empty or get(0) throws. When
	 * offline, the button of the connectivity dialog finishes the activity. The session result
	 * decides which panes load: the MPI URL loads the new-card frame, and the existing-card URL
	 * shows and loads the saved-card view.
	 */
	public final void startMpiSession() {
		final MPISessionModel sessionModel = new MPISessionModel();
		sessionModel.setAmount(checkoutModel.getPrice());
		sessionModel.setCurrency(checkoutModel.getCurrency());
		CheckoutTravelerModel travelerModel = new CheckoutTravelerModel();
		
		travelerModel.setFirstName(checkoutModel.getPassengers().get(0).getFirstName());
		travelerModel.setLastName(checkoutModel.getPassengers().get(0).getLastName());
		travelerModel.setEmail(checkoutModel.getPassengers().get(0).getEmailAddress());
		travelerModel.setPhone(checkoutModel.getPassengers().get(0).getPhoneNumber());
		
		sessionModel.setTraveler(travelerModel);
		sessionModel.setSource("BOOK");
		Connectivity connectivity = new Connectivity();
		if (connectivity.isOnline(this, true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})) {
			new MPISessionRoutine(getRoutineManager(), new IRoutineCallbacks<MPISessionResultModel>() {
				@Override
				public void onDeliveredResult(int index, MPISessionResultModel model) {
					mLoader.hide();
					scrollView.setVisibility(View.VISIBLE);
					
					if (!Objects.stringIsNullOrEmpty(model.getMPIUrl())) {
						paymentInfoView.loadIFrame(sessionModel, model, model.getMPIUrl());
						
						// With no saved-card URL the saved-card view stays hidden, so the new-card
						// view is set with onToggleExpandCollapse(false) and its toggle is
						// disabled.
						if (Objects.stringIsNullOrEmpty(model.getExistingCCUrl())) {
							paymentInfoView.onToggleExpandCollapse(false);
							paymentInfoView.disableToggle();
						}
					}
					
					// A saved card makes the saved-card view visible and also shows the title of
					// the new-card view.
					if (!Objects.stringIsNullOrEmpty(model.getExistingCCUrl())) {
						savedCcView.setVisibility(View.VISIBLE);
						paymentInfoView.showTitleView();
						
						savedCcView.loadIFrame(sessionModel, model, model.getExistingCCUrl());
						savedCcView.onToggleExpandCollapse(false);
					}
				}

				// A session error hides the loader and shows the server message; no payment frame
				// is loaded.
				@Override
				public void onDeliveredError(Object errorModel) {
					trackError(errorModel, getString(R.string.screen_flight_payment));
					mLoader.hide();
					showAlertDialog(((LMTRestError) errorModel).getSingleLocalizedMessage());
				}
			}, sessionModel).run();
		}
	}
	
	/**
	 * Wires the toolbar image, when both the toolbar and the image exist, to the dial action.
	 */
	public final void bindToolbarCallButton() {
		ViewGroup toolbar = mToolbar;
		if (toolbar != null) {
			ImageView imageCall = (ImageView) toolbar.findViewById(R.id.toolbar_image);
			if (imageCall != null){
				imageCall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCallHotelClick();
					}
				});
			}
		}
	}

	/**
	 * Takes the number from the client configuration map and falls back to a string resource when
	 * the entry is missing or empty, then opens the dialer with a tel: URI. When no activity
	 * resolves ACTION_DIAL, showCallDialog gets the number instead.
	 */
	public void onCallHotelClick() {
		String phoneNumber = ClientConfigurationManager.getInstance().getConfigMap()
				.get(ClientConfigurationManager.ConfigDef.hotelCallOnlyPhone.toString());
		if (Objects.stringIsNullOrEmpty(phoneNumber))
			phoneNumber = getString(R.string.config_hotel_call_only_phone);
		final String number = "tel:" + phoneNumber;
		final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else
			showCallDialog(phoneNumber);
	}
	
	/**
	 * Registers a one-shot layout listener that removes itself on its first callback, so the
	 * scroll happens once, after the toggled views are laid out, and not on every later layout
	 * pass.
	 */
	public final void scrollToTopOnLayout() {
		// Scroll the payment info view to the top
		if (scrollView != null)
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					scrollView.smoothScrollTo(0, 0);
				}
			});
	}

	/**
	 * Initialize the routine to get a CC token for the validated session token
	 */
	public void initGetCCTokenRoutine(String id) {
		Connectivity connectivity = new Connectivity();
		if (connectivity.isOnline(this)) {
			// Both flags are set before the routine runs, so the back key is blocked until
			// ccTokenCallback answers; when offline, no flag changes.
			mPendingRequest=true;
			mMPICcTokenRoutine = new MPICcTokenRoutine(getRoutineManager(), ccTokenCallback, id);
			requestInProgress = true;
			mMPICcTokenRoutine.run();
		}
	}
	
	/**
	 * Copies the card token into checkoutModel and books with it; model is dereferenced, so a
	 * token must already be stored by ccTokenCallback. When offline, only the request flags are
	 * cleared.
	 */
	public final void initBookRoutine(MPICcTokenModel model) {
		Connectivity connectivity = new Connectivity();
		if (connectivity.isOnline(this)) {
			checkoutModel.setCreditCardToken(model.getCcToken());
			bookRoutine = new FlightBookRoutine(getRoutineManager(), bookingCallback, checkoutModel);
			bookRoutine.run();
		}else{
			mPendingRequest=false;
			requestInProgress=false;
		}
	}

	/**
	 * Shared failure path for timeout, token and booking errors: it stops the loader, unlocks the
	 * payment views that onCCWebValidated locked, reports the failure, then lets evaluateError
	 * choose the dialog.
	 */
	public void onBookingFailed(LMTRestError restError) {
		bookNowView.stopLoader();
		if (savedCcView != null)
			savedCcView.disableSelection(false);
		if (paymentInfoView != null)
			paymentInfoView.disableSelection(false);
		
		DataTracker.bookFlightFailed(getString(R.string.track_event_booking_failure_flight) , getString(R.string.screen_flight_checkout),
				restError.getSingleLocalizedMessage(), restError.getErrorCode());
		
		evaluateError(restError);
	}
	
	/**
	 * Records reservation ids, price, region, dates and occupancy for reporting, then opens the
	 * thank-you screen.
	 */
	public void presentThankYou(BookingModel model) {
		bookNowView.stopLoader();
		ReportingManager reportingManager = ReportingManager.getInstance();
		reportingManager.updateWith("flight_res_id", model.getFlightReservation().getResId());
		reportingManager.updateWith("flight_rg_id", model.getRgInfo().getRgId());
		reportingManager.updateWith("flight_price", String.valueOf(model.getRgInfo().getTotalPrice()));

		String seg1City = (String) FlightsDataHolder.getInstance().propertyForHotelInfoKey(
				"HotelSearchRegionId");
		if (!Objects.stringIsNullOrEmpty(seg1City)) {
			reportingManager.updateWith("flight_region_id_seg1_for_hotel", seg1City);
		}
		String seg1CityName = (String) FlightsDataHolder.getInstance().propertyForHotelInfoKey(
				"RegionName");
		if (!Objects.stringIsNullOrEmpty(seg1CityName)) {
			reportingManager.updateWith("flight_region_name_seg1_for_hotel", seg1CityName);
		}
		// Arrival of the last leg of the first segment: with three legs the index is 3 - 1 = 2.
		// Only the first ten characters of the time string are kept, and a shorter string would
		// throw StringIndexOutOfBoundsException.
		reportingManager.updateWith(
				"flight_seg_1_arrival_date_for_hotel",
				model.getFlightReservation().getFlightSegments()
						.get(0).getFlightLegs()
						.get(model.getFlightReservation().getFlightSegments()
						.get(0).getFlightLegs().size() - 1).getArrivalTime()
						.substring(0, 10));
		// When there is a second segment, the departure of its first leg is recorded as well.
		if (model.getFlightReservation().getFlightSegments().size() > 1) {
			reportingManager.updateWith(
					"flight_seg_2_departure_date_for_hotel",
					model.getFlightReservation().getFlightSegments()
							.get(1).getFlightLegs().get(0).getDepartureTime()
							.substring(0, 10));
		}

		// Occupancy is reported only when the stored hotel-info value is a HotelRoomPostModel; the
		// instanceof check also filters out null.
		if (FlightsDataHolder.getInstance().propertyForHotelInfoKey("HotelSearchOccupancy") instanceof HotelRoomPostModel) {
			HotelRoomPostModel occupancy = (HotelRoomPostModel) FlightsDataHolder.getInstance().propertyForHotelInfoKey(
					"HotelSearchOccupancy");
			reportingManager.updateWith(
					"flight_adults_for_hotel",
					occupancy.getAdultNum());
			reportingManager.updateWith(
					"flight_chlidren_for_hotel",
					occupancy.getChildNum());


		}


		DataTracker.bookFlight(getString(R.string.track_event_book_flight), getString(R.string.screen_flight_checkout));

		ActivityPresenter.presentFlightThankYouActivity(this, model);
	}
	
	/**
	 * Builds both requests from the first passenger's email, name and phone plus the user settings
	 * of the current account details, and runs the stream on eventBus so its results reach
	 * onStreamResponse.
	 */
	public void runAutomaticAccountStream(){
		DoesAccountExistPostModel getAccountDetailsModel= new DoesAccountExistPostModel();
		getAccountDetailsModel.setEmail(checkoutModel.getPassengers().get(0).getEmailAddress());

		AutomaticEmailAccountPostModel creatAutmaticAccountModel = new AutomaticEmailAccountPostModel();
		creatAutmaticAccountModel.setEmail(checkoutModel.getPassengers().get(0).getEmailAddress());
		PersonalDetailsModel personalDetailsModel = new PersonalDetailsModel();
		personalDetailsModel.setFirstName(checkoutModel.getPassengers().get(0).getFirstName());
		personalDetailsModel.setLastName(checkoutModel.getPassengers().get(0).getLastName());
		personalDetailsModel.setPhone(checkoutModel.getPassengers().get(0).getPhoneNumber());
		creatAutmaticAccountModel.setPersonalDetails(personalDetailsModel);
		creatAutmaticAccountModel.setUserSettings(AccountManager.getInstance().getAccountDetails().getUserSettings());
		new AutomaticAccountStream().withConsumables(new AccountWebModule(LMTCore.getDomain(),LMTCore.getHeaderMap()), getAccountDetailsModel, creatAutmaticAccountModel ).andEventBus(eventBus).run();
	}
	
	/**
	 * The price-change dialog opens only when the first action result has the PRICE_CHANGED code
	 * and carries data; every other case, including an empty action list or a missing message,
	 * gets a plain alert.
	 */
	public final void evaluateError(LMTRestError restError) {
		if (Objects.listNotNullOrEmpty(restError.getActionResult()) &&
				restError.getActionResult().get(0).getResultMessage() != null) {
			if (restError.getActionResult().get(0).getCode() == RestErrors.PRICE_CHANGED.getErrorCode() &&
					restError.getActionResult().get(0).getResultMessage().getData() != null) {
				showPriceChangedErrorDialog(restError);
			} else {
				showAlertDialog(restError.getSingleLocalizedMessage());
			}
		} else {
			showAlertDialog(restError.getSingleLocalizedMessage());
		}
	}
	
	public void showPriceChangedErrorDialog(LMTRestError restError) {
		if (restError.getActionResult().get(0).getResultMessage().getData() instanceof LinkedTreeMap){
			// The new price is the "price" entry of the data map turned into text and parsed with
			// Float.valueOf, so a missing entry becomes the text "null" and throws
			// NumberFormatException.
			final float priceFromMaps = Float.valueOf(String.valueOf(((LinkedTreeMap)restError.getActionResult().get(0).getResultMessage().getData()).get("price")));
			SpannableString newPrice = new SpannableString(checkoutModel.getCurrency()+" "+Display.getPriceFormattedString(priceFromMaps));
			int textSize = getResources().getDimensionPixelSize(R.dimen.small);
			// Shrinks the currency code and the space after it: for USD the span covers indices 0
			// to 4, that is "USD ", and the amount keeps the default size.
			newPrice.setSpan(new AbsoluteSizeSpan(textSize),0,checkoutModel.getCurrency().length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(this);
			dialogBuilder.setCancelable(true);

			final AlertDialog dialog;
			View dialogView = LayoutInflater.from(FlightCheckoutPaymentActivity.this).inflate(R.layout.view_price_change_error_dialog, null);
			final Button noButton = (Button) dialogView.findViewById(R.id.errorButtonNo);
			final Button yesButton = (Button) dialogView.findViewById(R.id.errorButtonYes);
			AppCompatTextView newPriceTextView = (AppCompatTextView) dialogView.findViewById(R.id.errorPriceTextNewPrice);
			if (newPriceTextView != null) {
				newPriceTextView.setText(newPrice);
			}
			dialogBuilder.setView(dialogView);
			dialog = dialogBuilder.create();
			if (noButton != null) {
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			// Yes accepts the new price and books again; No only closes the dialog and leaves the
			// views as onBookingFailed left them.
			if (yesButton != null) {
				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						applyNewPrice(priceFromMaps);
						dialog.dismiss();
					}
				});
			}
			dialog.show();

		} else {
			// When the data is not a map the new price cannot be read, so a plain alert is shown.
			showAlertDialog(restError.getSingleLocalizedMessage());
		}
	}
	
	/**
	 * Retries the booking at the server's new price with the stored card token and no new card
	 * validation.
	 */
	public final void applyNewPrice(final float priceFromMaps) {
		checkoutModel.setPrice(priceFromMaps);
		bookNowView.startLoader();
		initBookRoutine(mMpiCcToken);
	}

	/**
	 * Any earlier timer is cancelled first; a fresh Timer is needed because a cancelled Timer
	 * throws IllegalStateException on schedule.
	 */
	public void startJSTimeoutValidation(final JSTimeoutTask jsTimeoutTimerTask) {
		cancelJSTimeoutValidation();
		jsTimeoutTimer = new Timer();
		jsTimeoutTimer.schedule(jsTimeoutTimerTask, JS_VALIDATION_TIMEOUT);
	}

	/**
	 * cancel stops the timer thread and drops its scheduled task, and purge clears cancelled tasks
	 * from the queue; with no timer yet, only the log line runs.
	 */
	public void cancelJSTimeoutValidation() {
		Logger.d("booking","stopping js timer -> " + new Date().toString());
		if (jsTimeoutTimer != null) {
			jsTimeoutTimer.cancel();
			jsTimeoutTimer.purge();
		}
	}

	/**
	 * Result of the web view validation. When the timer already fired, the result is dropped and
	 * jsTimedOut reset for the next attempt. A non-empty token other than ValidationError that the
	 * selected view accepts locks both views and requests the card token, while one that no
	 * selected view accepts changes nothing. An empty or ValidationError token ends the attempt
	 * with an alert.
	 */
	@Override
	public void onCCWebValidated(String sessionMPIToken) {
		Logger.d("booking","JS validated -> " + new Date().toString());
		// A validation arriving after the JS timeout is ignored
		if (!jsTimedOut) {
			if (!Objects.stringIsNullOrEmpty(sessionMPIToken) && !sessionMPIToken.equals("ValidationError")) {
				if ((paymentInfoView.isSelectedView() && paymentInfoView.isValidSessionToken(sessionMPIToken)) || (savedCcView.isSelectedView() && savedCcView.isValidSessionToken(sessionMPIToken))) {
					jsValidated = true;
					// Cancelling after jsValidated is set stops the timer; if its task has already
					// posted to the UI thread, the flag makes that task return.
					cancelJSTimeoutValidation();
					// Lock down selections
					if (savedCcView != null)
						savedCcView.disableSelection(true);
					if (paymentInfoView != null)
						paymentInfoView.disableSelection(true);
					initGetCCTokenRoutine(sessionMPIToken);
				}
			} else {
				jsValidated = true;
				cancelJSTimeoutValidation();
				DataTracker.flightMpiValidationError(getString(R.string.track_event_mpi_error_flight), getString(R.string.screen_flight_payment),
						sessionMPIToken == null ? "" : sessionMPIToken);
				bookNowView.stopLoader();
				String errorCCString = getString(R.string.error_cc_validation);
				showAlertDialog(errorCCString);
				requestInProgress = false;
			}
		}
		else {
			jsTimedOut = false;
		}
	}

	/**
	 * TimerTask run on the Timer's background thread; it only forwards to the callback, which must
	 * switch threads itself, as bookNow does with runOnUiThread.
	 */
	public static class JSTimeoutTask extends TimerTask {
		public IJSValidationCallback callback;

		public JSTimeoutTask(IJSValidationCallback callbackParam) {
			this.callback = callbackParam;
		}

		@Override
		public void run() {
			if (callback != null) {
				callback.onJSTimeout();
			}
		}
	}


	/**
	 * Implemented inline in bookNow to turn a validation timeout into a booking failure.
	 */
	public interface IJSValidationCallback{
		void onJSTimeout();
	}

}
