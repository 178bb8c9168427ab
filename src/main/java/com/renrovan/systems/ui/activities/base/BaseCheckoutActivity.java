/*
 * Runs the checkout and booking flow for a hotel payment screen. initGetCCTokenRoutine requests a
 * card token, and mpiCcTokenCallbacks then either hands the token to the subclass's
 * initBookRoutine or runs the account stream first. Booking results from initBookHotelRoutine come
 * back through bookingCallbacks, which end in presentThankYou or onBookingFailed. Two flags tie
 * these steps together: mBookingInProgress blocks back navigation, and the inherited
 * mPendingRequest stops a second booking request. The class also loads checkout data for deep
 * links, checks the contact forms, shows a price-change dialog and runs a one-shot timer for
 * JavaScript validation timeouts.
 */
package com.renrovan.systems.ui.activities.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.common.MPICcTokenRoutine;
import com.garvidor.lmtcore.routine.hotel.HotelBookRoutine;
import com.garvidor.lmtcore.routine.hotel.HotelCheckoutDataRoutine;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.views.base.BasePaymentInfoView;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutContactView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.SingleClickHelper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseCheckoutActivity extends BaseActivity implements View.OnClickListener, BasePaymentInfoView.IPaymentViewCallbacks {

	/**
	 * Toolbar image that acts as the call button; onClick matches views against it by equality.
	 */
	public ImageView mCallView;

	public HotelBookRoutine mHotelBookRoutine;
	public MPICcTokenModel mMpiCcToken;
	public MPICcTokenRoutine mMPICcTokenRoutine;

	/**
	 * Set to true when the token or booking routine starts and set back to false in each of their
	 * result and error paths; while it is true, back presses do nothing.
	 */
	public boolean mBookingInProgress = false;
	public Timer jsTimeoutTimer;
	public DLLoginHandler mDLLoginHandler;


	public SingleClickHelper clickHelper = new SingleClickHelper();

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void initViewModel() {
		// The call button is wired only when an action bar exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			initCallButton();
		}
	}

	@Override
	public void onBackPressed() {
		if (!mBookingInProgress) {
			super.onBackPressed();
		}
	}

	public final void initCallButton() {
		// If mToolbar is null or has no toolbar_image, no listener is attached and
		// onCallHotelClick is never reached from the toolbar.
		ViewGroup toolbar = mToolbar;
		if (toolbar != null) {
			mCallView = (ImageView) toolbar.findViewById(R.id.toolbar_image);
			if (mCallView != null) {
				mCallView.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mCallView)) {
			onCallHotelClick();
		}
	}

	public void onCallHotelClick() {
		// The number from the remote config is used first; a null or empty value falls back to the
		// string resource.
		String callPhone = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.hotelCallOnlyPhone.toString());
		if (Objects.stringIsNullOrEmpty(callPhone)) {
			callPhone = getString(R.string.config_hotel_call_only_phone);
		}

		Uri phoneCall = Uri.parse("tel:" + callPhone);

		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent hotelCallIntent = new Intent(Intent.ACTION_DIAL, phoneCall);

		// resolveActivity returns null when no app can handle the dial intent, for example on a
		// device without telephony, so the number is shown in a dialog instead.
		if (hotelCallIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(hotelCallIntent);
		} else {
			showCallDialog(callPhone);
		}
	}

	public IRoutineCallbacks<MPICcTokenModel> mpiCcTokenCallbacks = new IRoutineCallbacks<MPICcTokenModel>() {
		@Override
		public void onDeliveredResult(int requestCode, MPICcTokenModel result) {

			// A null or empty token starts no booking or account step: the in-progress flag is
			// cleared and the booking fails with a generic error.
			if (result.getCcToken() != null && !result.getCcToken().isEmpty()) {

				Logger.d("JSON-CC-Token", result.getCcToken());

				// Stored on the activity because the account-stream branch does not receive the
				// token as an argument.
				mMpiCcToken = result;

				// Books straight away when the user is logged in or accounts are disabled;
				// otherwise the account stream runs first, and by default that stream does
				// nothing.
				if (AccountManager.getInstance().isLoggedIn() || !LMTCore.isAccountEnabled()) {

					initBookRoutine(result);

				} else {

					runAutomaticAccountStream();
				}
			} else {
				mBookingInProgress = false;
				// get(0) expects the general error to carry at least one action result, whose
				// message is replaced with the localized generic text.
				LMTRestError restError = new VolleyErrorHelper().createGeneralErrorResponse();
				restError.getActionResult().get(0).getResultMessage().setLocalizedMessage(getString(R.string.error_generic));
				onBookingFailed(restError);
			}
		}

		@Override
		public void onDeliveredError(Object error) {

			trackError(error, getString(R.string.screen_hotel_payment));

			mBookingInProgress = false;

			// The error is cast to LMTRestError, so the routine must deliver that type.
			onBookingFailed((LMTRestError) error);
		}
	};


	public IRoutineCallbacks<BookingModel> bookingCallbacks = new IRoutineCallbacks<BookingModel>() {
		@Override
		public void onDeliveredResult(int i, BookingModel bookingModel) {
			// Clearing the pending flag allows a later call to initBookHotelRoutine to send a new
			// request.
			mPendingRequest = false;

			Logger.d("BookHotelSuccess", bookingModel.getRgInfo().getRgId() + "");

			// Records the booking's rg id so later reports carry it.
			ReportingManager.getInstance().updateWith("rg_id", bookingModel.getRgInfo().getRgId());

			mBookingInProgress = false;

			presentThankYou(bookingModel);
		}

		@Override
		public void onDeliveredError(Object error) {
			trackError(error, getString(R.string.screen_hotel_payment));

			mPendingRequest = false;
			mBookingInProgress = false;

			LMTRestError lmtError = (LMTRestError) error;

			Logger.d("BookHotelFail", lmtError.getSingleLocalizedMessage());

			onBookingFailed(lmtError);
		}
	};


	public IRoutineCallbacks<HotelCheckoutModel> hotelCheckoutCallbacks = new IRoutineCallbacks<HotelCheckoutModel>() {
		@Override
		public void onDeliveredResult(int i, HotelCheckoutModel checkoutModel) {
			mPendingRequest = false;
			// Matches the showLoader call in requestDeepLinkData.
			hideLoader();
			onDeepLinkDataAvailable(checkoutModel);
		}

		@Override
		public void onDeliveredError(Object error) {
			mPendingRequest = false;
			trackError(error, getString(R.string.screen_hotel_checkout));
			hideLoader();
			// After a load failure the only way forward is to leave: presentActivity goes home if
			// this is the task root and otherwise just finishes.
			showAlertDialog(getString(R.string.error_generic), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					presentActivity();
				}
			});
		}
	};


	/**
	 * Returns false for a null or empty container. Children that are not contact views are
	 * skipped. Email and phone are checked only on the first contact. Children are visited from
	 * last to first, and within each child the first name is checked last, so the last
	 * requestFocus, which wins, lands on the topmost invalid name or email. Example: child 0 has a
	 * bad email and child 2 has a bad last name, so focus ends on child 0's email.
	 */
	public boolean areValidContacts(LinearLayout contactsContainer) {
		boolean validContacts = false;
		if (contactsContainer != null) {
			if (contactsContainer.getChildCount() > 0) {
				validContacts = true;
				InputValidator validator = new InputValidator();
				for (int i = contactsContainer.getChildCount() - 1; i >= 0; i--) {
					if (contactsContainer.getChildAt(i) instanceof HotelCheckoutContactView) {
						HotelCheckoutContactView currentContactView = (HotelCheckoutContactView) contactsContainer.getChildAt(i);
						// Removes errors left from an earlier attempt before the fields are
						// checked again.
						currentContactView.clearErrors();

						if (i == 0) {
							if (!validator.isValidEmail(currentContactView.getEmailText())) {
								currentContactView.getEmail().setError(getResources().getString(R.string.error_validation_email));
								currentContactView.getEmail().requestFocus();
								validContacts = false;
							}

							// The number is trimmed before it is validated; no focus is requested
							// for a phone error.
							if (!validator.isValidPhone(Objects.trimPhoneNumber(currentContactView.getPhoneNumberText()), true)) {
								currentContactView.getPhoneNumber().setError(getResources().getString(R.string.error_validation_phone));
								validContacts = false;
							}
						}

						if (!validator.isValidName(currentContactView.getLastNameText())) {
							currentContactView.getLastName().setError(getResources().getString(R.string.error_validation_last_name));
							currentContactView.getLastName().requestFocus();
							validContacts = false;
						}

						if (!validator.isValidName(currentContactView.getFirstNameText())) {
							currentContactView.getFirstName().setError(getResources().getString(R.string.error_validation_first_name));
							currentContactView.getFirstName().requestFocus();
							validContacts = false;
						}
					}
				}
			}
		}
		return validContacts;
	}


	public void evaluateError(LMTRestError error) {
		/**
		 * Only price change errors get a dedicated dialog,
		 * everything else is shown as a plain alert.
		 */
		if (Objects.listNotNullOrEmpty(error.getActionResult()) && error.getActionResult().get(0).getResultMessage() != null) {
			// The price dialog is used only when the first action result has the PRICE_CHANGED
			// code and carries data.
			if ((error.getActionResult().get(0).getCode() == RestErrors.PRICE_CHANGED.getErrorCode()) && error.getActionResult().get(0).getResultMessage().getData() != null) {
				showPriceChangedErrorDialog(error);
			} else {
				showAlertDialog(error.getSingleLocalizedMessage());
			}
		} else {
			showAlertDialog(error.getSingleLocalizedMessage());
		}
	}

	public void showPriceChangedErrorDialog(LMTRestError error) {
		// Gson parses untyped JSON objects into LinkedTreeMap; any other data shape falls back to
		// the plain alert. The price is converted via its string form, so 129.5 becomes "129.5"
		// and then 129.5f.
		if (error.getActionResult().get(0).getResultMessage().getData() instanceof LinkedTreeMap) {
			final float newPrice = Float.valueOf(
					String.valueOf(
							((LinkedTreeMap) error.getActionResult().get(0).getResultMessage().getData()).get("price")
					)
			);

			// The text reads "<currency code> <price>". The span runs to code length + 1, so for
			// "EUR" it covers indices 0 to 4, the code and the space, drawn at the small size.
			SpannableString price = new SpannableString(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode()
					+ " " + Display.getPriceFormattedString(newPrice));
			price.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.small)), 0, AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);

			View view = LayoutInflater.from(this).inflate(R.layout.view_price_change_error_dialog, null);

			AppCompatTextView newTotal = (AppCompatTextView) view.findViewById(R.id.errorPriceTextNewPrice);

			Button noButton = (Button) view.findViewById(R.id.errorButtonNo);

			Button yesButton = (Button) view.findViewById(R.id.errorButtonYes);

			if (newTotal != null) {
				newTotal.setText(price);
			}

			builder.setView(view);

			final AlertDialog dialog = builder.create();

			// No only closes the dialog; Yes passes the parsed price to applyNewPrice before
			// closing.
			if (noButton != null) {
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog.dismiss();

					}
				});
			}

			if (yesButton != null) {
				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						applyNewPrice(newPrice);

						dialog.dismiss();

					}
				});
			}

			dialog.show();

		} else {
			showAlertDialog(error.getSingleLocalizedMessage());
		}
	}


	public void presentActivity() {
		// When this is the only activity in the task, home is opened first so that finishing does
		// not close the app.
		if (isTaskRoot()) {
			PresenterFactory.presentHome(this);
			this.finish();
		} else {
			this.finish();
		}
	}

	public void initGetCCTokenRoutine(String checkoutToken) {
		Connectivity connectivity = new Connectivity();
		// When offline nothing is sent and mBookingInProgress stays unchanged.
		if (connectivity.isOnline(this)) {
			Logger.d("booking", "CC Token routine requested -> " + new Date().toString());
			mMPICcTokenRoutine = new MPICcTokenRoutine(getRoutineManager(), mpiCcTokenCallbacks, checkoutToken);
			// Set before run so back presses are blocked for the whole token request.
			mBookingInProgress = true;
			mMPICcTokenRoutine.run();
		}
	}

	public void initBookHotelRoutine(HotelCheckoutModel hotelCheckoutModel) {
		Connectivity connectivity = new Connectivity();
		// mPendingRequest blocks a second booking request while one is running. When offline or
		// already pending, nothing is sent. When offline and not pending, the in-progress flag is
		// cleared, which lets back navigation work again.
		if (connectivity.isOnline(this) && !mPendingRequest) {
			mPendingRequest = true;
			mHotelBookRoutine = new HotelBookRoutine(getRoutineManager(), bookingCallbacks, hotelCheckoutModel);
			mBookingInProgress = true;
			mHotelBookRoutine.run();
		} else if (!mPendingRequest) {
			mBookingInProgress = false;
		}
	}

	public abstract void presentThankYou(Parcelable bookingInformation);

	public abstract void initBookRoutine(MPICcTokenModel ccTokenModel);

	/**
	 * Hook for subclasses; does nothing by default, so failures are silent unless it is
	 * overridden.
	 */
	public void onBookingFailed(LMTRestError error) {

	}

	public void onDeepLinkDataAvailable(HotelCheckoutModel hotelCheckoutModel) {


	}

	public void applyNewPrice(float newPrice) {

	}

	public void requestDeepLinkData(HotelCheckoutModel model, String occupancyEncrypted) {
		// The occupancy value is reported only when the model carries a non-empty deep-link
		// occupancy.
		if (model != null && !Objects.stringIsNullOrEmpty(model.getOccupancyDeepLink())) {
			ReportingManager.getInstance().updateWith("occupancy", model.getOccupancyDeepLink());
		}

		// The routine is built whether or not the device is online, but it runs only when the
		// check passes.
		Routine<Pair<HotelCheckoutModel, String>, HotelCheckoutModel> checkoutRoutine = new HotelCheckoutDataRoutine(mRoutineManager, hotelCheckoutCallbacks, new Pair<>(model, occupancyEncrypted), AccountManager.getInstance().getAccountDetails().getUserSettings());

		Connectivity connectivity = new Connectivity();
		if (connectivity.isOnline(this, true)) {
			// The loader is shown only when the request is actually sent; the checkout callbacks
			// hide it again.
			showLoader(true);
			checkoutRoutine.run();
		}
	}

	/**
	 * Default account stream is empty, so a token delivered for a logged-out user on an
	 * account-enabled build goes no further unless a subclass overrides this.
	 */
	public void runAutomaticAccountStream() {
	}

	// Fires the task once after 10 seconds unless cancelled first
	public void startJSTimeoutValidation(IFrameValidationTimerTask jsTimeOutValidation) {
		// Any earlier timer is cancelled first, so at most one timeout is pending. A cancelled
		// Timer cannot be reused, so a new one is made each time. A given TimerTask can be
		// scheduled only once; passing the same task again throws IllegalStateException.
		cancelJSTimeoutValidation();
		jsTimeoutTimer = new Timer();
		jsTimeoutTimer.schedule(jsTimeOutValidation, 10000L);
	}

	public void cancelJSTimeoutValidation() {
		Logger.d("booking", "stopping js timer -> " + new Date().toString());
		if (jsTimeoutTimer != null) {
			// cancel discards the scheduled task, and purge removes cancelled tasks from the
			// timer's queue.
			jsTimeoutTimer.cancel();
			jsTimeoutTimer.purge();
		}
	}

	/**
	 * Receives the timeout when the scheduled task fires.
	 */
	public interface IJSValidationCallback {
		void onJSTimeout();
	}

	public static class IFrameValidationTimerTask extends TimerTask {

		public BaseCheckoutActivity.IJSValidationCallback callback;

		public IFrameValidationTimerTask(BaseCheckoutActivity.IJSValidationCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			// Runs on the Timer's background thread, not the main thread, so UI work in
			// onJSTimeout has to be posted to the main thread.
			if (callback != null) {
				callback.onJSTimeout();
			}
		}
	}

}
