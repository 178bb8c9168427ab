/*
 * A card showing one passenger's booking details. The constructor caches the child views through
 * bindViews. setData stores the passenger number and info, then calls updateViews. updateViews
 * writes the title and name, and shows or hides each optional row (email, phone, meal, seat,
 * frequent flyer, note). Passenger number 1 is treated as the main contact: the title gains a
 * suffix and the email and phone rows appear. initCardWithData does nothing, so setData is how
 * data reaches this card.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.garvidor.lmtcore.model.enums.SeatType;
import com.garvidor.lmtcore.model.enums.SpecialMeal;
import com.garvidor.lmtcore.model.flight.FlightPassengerInfoModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.base.BaseCardView;
import com.renrovan.systems.utils.Display;

public class FlightThankYouPassengerView extends BaseCardView {

    public AppCompatTextView titleText;
    public AppCompatTextView eTicketText;
    public AppCompatTextView nameText;
    public AppCompatTextView emailText;
    public AppCompatTextView phoneText;
    public AppCompatTextView specialMealText;
    public AppCompatTextView seatPreferenceText;
    public AppCompatTextView frequentFlyerText;
    public AppCompatTextView specialRequestNoteText;


    /**
     * Shown as-is in the title. The value 1 switches on the main-contact text and the email and
     * phone rows.
     */
    public int passengerNumber;
    /**
     * Read by updateViews, which needs it to be set first. setData stores it before the call.
     */
    public FlightPassengerInfoModel passengerInfo;


    public FlightThankYouPassengerView(Context context) {
        super(context);
        bindViews();

    }

    public final void bindViews() {
        titleText = (AppCompatTextView) findViewById(R.id.title);
        eTicketText = (AppCompatTextView) findViewById(R.id.eTicket);
        nameText = (AppCompatTextView) findViewById(R.id.name);
        emailText = (AppCompatTextView) findViewById(R.id.email);
        phoneText = (AppCompatTextView) findViewById(R.id.phoneNumber);
        specialMealText = (AppCompatTextView) findViewById(R.id.specialMeal);
        seatPreferenceText = (AppCompatTextView) findViewById(R.id.seatPreference);
        frequentFlyerText = (AppCompatTextView) findViewById(R.id.frequentFlyer);
        specialRequestNoteText = (AppCompatTextView) findViewById(R.id.specialRequestNote);
    }


    /**
     * The title is the singular form of plural_passenger (quantity 1) with its first letter
     * capitalized, then a space and the number. For example, passenger 2 gives the singular word
     * plus " 2", and passenger 1 also gets the main-contact string.
     */
    public final void updateViews() {
        StringBuilder title = new StringBuilder();
        title.append(new Display().capitalizeFirstLetter(getContext().getResources().getQuantityString(R.plurals.plural_passenger, 1)));
        title.append(" ");
        title.append(passengerNumber);

        if (passengerNumber == 1) {
            title.append(" ");
            title.append(getContext().getResources().getString(R.string.str_adult_main_contact));
        }

        titleText.setText(title.toString());

        /***
         * eTicket
         */
        eTicketText.setVisibility(View.GONE);

        /***
         * Name
         */
        final String firstName = passengerInfo.getFirstName();
        final String lastName = passengerInfo.getLastName();
        // Joins first and last name with a single space.
        nameText.setText(firstName + " " + lastName);

        /***
         * Email
         */
        if (passengerNumber == 1) {
            // Email and phone are shown only for passenger 1. Each branch sets visibility, so the
            // rows match the current number on every update.
            emailText.setText(passengerInfo.getEmailAddress());
            emailText.setVisibility(View.VISIBLE);
        } else {
            emailText.setVisibility(View.GONE);
        }

        /***
         * Phone
         */
        if (passengerNumber == 1) {
            phoneText.setText(passengerInfo.getPhoneNumber());
            phoneText.setVisibility(View.VISIBLE);
        } else {
            phoneText.setVisibility(View.GONE);
        }


        /***
         * Special Meal text
         */


        if (!Objects.stringIsNullOrEmpty(passengerInfo.getSpecialRequest().getSpecialMeal()) && !passengerInfo.getSpecialRequest().getSpecialMeal().trim().equals(SpecialMeal.NOT_REQUESTED.getValue())) {

            // Reached only when the meal value is non-empty and, once trimmed, differs from
            // SpecialMeal.NOT_REQUESTED's value. The displayed text uses the untrimmed value as
            // "label: meal".
            final String preference = getContext().getResources().getString(R.string.str_preferred_meal);

            final String specialMeal = passengerInfo.getSpecialRequest().getSpecialMeal();

            specialMealText.setText(preference + ": " + specialMeal);

            specialMealText.setVisibility(View.VISIBLE);
        } else {
            specialMealText.setVisibility(View.GONE);
        }


        /***
         * Seat Preference text
         */
        if (!Objects.stringIsNullOrEmpty(passengerInfo.getSpecialRequest().getSeatType()) && !passengerInfo.getSpecialRequest().getSeatType().trim().equals(SeatType.NOT_REQUESTED.getValue())) {

            // Same rule as the meal row, checked against SeatType.NOT_REQUESTED, and shown as
            // "label: seat".
            final String preference = getContext().getResources().getString(R.string.str_preferred_seat);

            final String specialSeatType = passengerInfo.getSpecialRequest().getSeatType();

            seatPreferenceText.setText(preference + ": " + specialSeatType);

            seatPreferenceText.setVisibility(View.VISIBLE);

        } else {
            seatPreferenceText.setVisibility(View.GONE);
        }

        /***
         * Frequent Flyer
         */
        if (!Objects.stringIsNullOrEmpty(passengerInfo.getFrequentTraveler().getArilineCode()) && !Objects.stringIsNullOrEmpty(passengerInfo.getFrequentTraveler().getFrequentTravelerNumber())) {

            // Needs both the airline code and the traveler number to be non-empty; the text reads
            // "label: code number".
            final String preference = getContext().getResources().getString(R.string.str_frequent_flyer);

            final String airline = passengerInfo.getFrequentTraveler().getArilineCode();

            final String number = passengerInfo.getFrequentTraveler().getFrequentTravelerNumber();

            frequentFlyerText.setText(preference + ": " + airline + " " + number);

            frequentFlyerText.setVisibility(View.VISIBLE);

        } else {
            frequentFlyerText.setVisibility(View.GONE);
        }


        /***
         * Special request
         */
        if (!Objects.stringIsNullOrEmpty(passengerInfo.getSpecialRequest().getNote())) {
            // Any non-empty note is shown as "label: note", with no value excluded.
            final String preference = getContext().getResources().getString(R.string.str_special_requests);
            final String specialRequestNote = passengerInfo.getSpecialRequest().getNote();
            specialRequestNoteText.setText(preference + ": " + specialRequestNote);
            specialRequestNoteText.setVisibility(View.VISIBLE);
        } else {
            specialRequestNoteText.setVisibility(View.GONE);
        }

    }


    public void setData(int passengerNumber, FlightPassengerInfoModel passengerInfo) {
        this.passengerNumber = passengerNumber;
        this.passengerInfo = passengerInfo;
        updateViews();
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_item_thank_you_flight_passenger;
    }

    @Override
    public void initCardWithData(Object data) {

    }

    /**
     * Sets only visibility, not text. Because updateViews hides these rows for passengers other
     * than 1, this must be called after setData to show them.
     */
    public void shouldShowEmailAndPhone(){
        findViewById(R.id.email).setVisibility(VISIBLE);
        findViewById(R.id.phoneNumber).setVisibility(VISIBLE);
    }


}
