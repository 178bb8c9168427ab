/*
 * Shows an editable flight search form inside a styled card and keeps it in step with the
 * FlightSearchParamsModel owned by the hosting BaseFlightSearchActivity, which must be the view's
 * Context. Both constructors run initViews, which inflates the layout, styles the card and routes
 * every field click and trip-type change back into this class. Location, date and passenger clicks
 * are passed on to the activity. The flight class dialog and the radio group write straight into
 * the shared params. After the activity changes the params, it calls triggerUiUpdate so each field
 * is redrawn from them.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.enums.FlightClass;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.activities.flight.BaseFlightSearchActivity;
import com.renrovan.systems.ui.fragments.flight.FlightClassSelectionDialogFragment;
import com.renrovan.systems.utils.Display;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * View for modifying/choosing flight search data
 */
public class FlightSearchContentView extends CardView implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	public AppCompatEditText fromText;
	public AppCompatEditText toText;
	public AppCompatEditText dateText;
	public AppCompatEditText passengersText;
	public AppCompatEditText flightClassText;
	public Button searchButton;
	public RadioGroup radioGroup;

	public Dates dates = new Dates();

	public FlightSearchContentView(Context context) {
		super(context);
		initViews();
	}

	public FlightSearchContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * The cast holds only when the view's Context is a BaseFlightSearchActivity; any other host
	 * throws ClassCastException on the first click or refresh that needs the params.
	 */
	@NonNull
	private BaseFlightSearchActivity getBaseFlightSearchActivity() {
		return (BaseFlightSearchActivity) getContext();
	}

	@NonNull
	private FlightSearchParamsModel getParams() {
		// Params are read from the activity on every call and not kept in a field, so changes made
		// by the activity or the class dialog are seen at once.
		return getBaseFlightSearchActivity().getParams_2();
	}

	public final boolean isSearchValid() {
		// The equality test runs first, so two blank fields are already rejected here; for example
		// "Rome" and " Rome " both trim to "Rome" and fail.
		if (fromText.getText().toString().trim().equals(toText.getText().toString().trim())) {
			return false;
		}
		// Reached only when the two texts differ, so this catches the case where just one side is
		// blank.
		if (fromText.getText().toString().trim().isEmpty() || toText.getText().toString().trim().isEmpty()) {
			return false;
		}
		// A search needs at least one passenger; a total of zero fails.
		return getParams().getPassengers().getTotal() != 0;
	}

	public final void showIncompleteError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_general_error_dialog, null);
		AppCompatTextView errorText = (AppCompatTextView) dialogView.findViewById(R.id.error_text);
		errorText.setText(getContext().getString(R.string.error_flight_search_field_not_full));

		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setView(dialogView);
		final AlertDialog okDialog = builder.create();
		// The button colour is set in onShow because an AlertDialog's buttons exist only once the
		// dialog has been shown.
		okDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				okDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTextColor(Display.getColor(getContext(), R.color.colorMain));
			}
		});
		okDialog.show();
	}

	public final void showFlightClassDialog() {
		// Any earlier class dialog under the same tag is removed in the same transaction that
		// shows the new one, so repeated taps leave a single dialog, and the back stack entry lets
		// Back pop it.
		FragmentTransaction transaction = ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction();
		Fragment prev = ((BaseActivity) getContext()).getSupportFragmentManager().findFragmentByTag("FlightClassSelectionDialogFragment");
		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(null);

		// The chosen class goes to setFlightClass, which updates both the text and the params; the
		// class currently stored in the params is passed in for the dialog to start from.
		FlightClassSelectionDialogFragment.newInstance(new FlightClassSelectionDialogFragment.IFlightClassSelectionCallbacks() {
			@Override
			public void onFlightClassSelection(FlightClassSelectionDialogFragment.FlightServiceClass flightClass) {
				setFlightClass(flightClass);
			}
		}, FlightClass.valueOf(getParams().getFlightClass())).show(transaction, "FlightClassSelectionDialogFragment");
	}

	public final void updateDateText() {
		BaseTimeModel times = getParams().getTime();
		// A one-way trip shows only the departure date, and a round trip shows the span from the
		// from-date to the to-date.
		if (!getParams().isRoundTrip()) {
			dateText.setText(Dates.getDisplaySearchDateSingle(times.getFromDate()));
		} else {
			dateText.setText(Dates.getDisplaySearchDate(times.getFromDate(), times.getToDate()));
		}
	}

	public final void updateLocationFields() {
		FlightSearchParamsModel params = getParams();
		if (params != null && params.getFrom() != null) {
			// Display text is preferred and the location id is used when it is null or empty; a
			// missing location clears the field.
			fromText.setText(Objects.stringIsNullOrEmpty(params.getFrom().getDisplayText())
					? params.getFrom().getId()
					: params.getFrom().getDisplayText());
		} else {
			fromText.setText("");
		}
		if (params != null && params.getTo() != null) {
			toText.setText(Objects.stringIsNullOrEmpty(params.getTo().getDisplayText())
					? params.getTo().getId()
					: params.getTo().getDisplayText());
		} else {
			toText.setText("");
		}
	}

	public final void updateFlightClassText() {
		// Economy is the preset label, so an id that matches none of the three classes still shows
		// as economy.
		String flightClass = getContext().getResources().getString(R.string.str_class_economy);
		String id = getParams().getFlightClass();
		if (id.equals(FlightClass.Economy.getValue())) {
			flightClass = getContext().getResources().getString(R.string.str_class_economy);
		} else if (id.equals(FlightClass.Business.getValue())) {
			flightClass = getContext().getResources().getString(R.string.str_class_business);
		} else if (id.equals(FlightClass.FirstClass.getValue())) {
			flightClass = getContext().getResources().getString(R.string.str_class_first);
		}
		flightClassText.setText(flightClass);
	}

	public final void updatePassengersText() {
		// The total picks the plural form as well as the number, so 1 passenger and 3 passengers
		// get different word forms from plural_passenger.
		passengersText.setText(getParams().getPassengers().getTotal() + " " + getContext().getResources().getQuantityString(R.plurals.plural_passenger, getParams().getPassengers().getTotal()));
	}

	public final void setFlightClass(FlightClassSelectionDialogFragment.FlightServiceClass flightClass2) {
		flightClassText.setText(flightClass2.getDisplayClass());
		// Stores the enum's value string, the same form updateFlightClassText compares against, so
		// a later refresh shows the class just picked.
		getParams().setFlightClass(flightClass2.getServiceClass().getValue());
	}

	public final void updateTripType() {
		if (getParams().isRoundTrip()) {
			// RadioGroup.check calls onCheckedChanged only when the checked button changes, so
			// this may also update the params, adjust dates and report the mode.
			radioGroup.check(R.id.roundTrip);
		} else {
			radioGroup.check(R.id.oneWay);
		}
	}

	public final void initViews() {
		// With attachToRoot true the layout's children end up inside this card, which lets the
		// findViewById calls below find them; init only styles the card.
		LayoutInflater.from(getContext()).inflate(R.layout.view_content_search_flight, this, true);

		init();

		fromText = (AppCompatEditText) findViewById(R.id.from);
		toText = (AppCompatEditText) findViewById(R.id.to);
		dateText = (AppCompatEditText) findViewById(R.id.date);
		passengersText = (AppCompatEditText) findViewById(R.id.passengers);
		flightClassText = (AppCompatEditText) findViewById(R.id.flightClass);
		searchButton = (Button) findViewById(R.id.search);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		searchButton.setOnClickListener(this);
		fromText.setOnClickListener(this);
		toText.setOnClickListener(this);
		dateText.setOnClickListener(this);
		passengersText.setOnClickListener(this);
		flightClassText.setOnClickListener(this);
	}

	public final void init() {
		// The same padding is applied on all four sides, and zero elevation removes the card's
		// shadow.
		int padding = getResources().getDimensionPixelSize(R.dimen.default_16);
		setContentPadding(padding, padding, padding, padding);
		setCardBackgroundColor(Display.getColor(getContext(), R.color.colorBlack45));
		setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
		setCardElevation(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.roundTrip) {
			BaseTimeModel times = getParams().getTime();
			getParams().setRoundTrip(true);
			// Switching to round trip with a return date before departure moves the return to
			// departure plus four days; departing 30 June with a return on 28 June gives a return
			// of 4 July, because Calendar.add carries into the next month. A new calendar is used
			// so the departure date itself is not changed.
			if (times.getToDate().before(times.getFromDate())) {
				GregorianCalendar toDate = new GregorianCalendar();
				toDate.setTime(times.getFromDate().getTime());
				toDate.add(Calendar.DAY_OF_MONTH, 4);
				times.setToDate(toDate);
			}
		} else if (checkedId == R.id.oneWay) {
			getParams().setRoundTrip(false);
		}

		// Any checked id other than roundTrip, oneWay included, is reported as "flight-by-flight".
		ReportingManager.getInstance().updateWith(
				"flight_results_view_mode",
				checkedId == R.id.roundTrip ?
						"roundtrip" :
						"flight-by-flight");
		// The date text is redrawn because the mode decides whether one date or two are shown.
		updateDateText();
	}

	@Override
	public void onClick(View v) {
		// A valid form is handed to the activity to search; otherwise only the error dialog
		// appears and the params are left as they are.
		if (v.equals(searchButton)) {
			if (isSearchValid()) {
				getBaseFlightSearchActivity().onSearchClicked();
			} else {
				showIncompleteError();
			}
		} else if (v.equals(fromText)) {
			// Index 0 asks the activity for the origin and index 1 for the destination.
			getBaseFlightSearchActivity().onAutoSuggestClicked(0);
		} else if (v.equals(toText)) {
			getBaseFlightSearchActivity().onAutoSuggestClicked(1);
		} else if (v.equals(dateText)) {
			getBaseFlightSearchActivity().onDateClicked();
		} else if (v.equals(passengersText)) {
			getBaseFlightSearchActivity().onPassengersClicked();
		} else if (v.equals(flightClassText)) {
			showFlightClassDialog();
		}
	}

	/**
	 * Refreshes all fields from the current search params
	 */
	public void triggerUiUpdate() {
		updateLocationFields();
		updatePassengersText();
		updateDateText();
		// This runs after updateDateText; if the trip type changes here, onCheckedChanged may move
		// the return date and then redraws the date text itself.
		updateTripType();
		updateFlightClassText();
	}
}
