/*
 * Builds one passenger card of the flight checkout form. It inflates its own layout, wires pickers
 * for date of birth, gender, airline, seat and meal, and gathers the answers into a single
 * FlightPassengerInfoModel. Picker callbacks write their choice both into that model and into the
 * matching text field. Names, email, phone, note and frequent-flyer number reach the model only as
 * validateFields accepts them. The age check reads the model's date, not the field's text, so the
 * date must come from the picker or from preFillAccountDataForMainContact, and setViewItems should
 * run first to supply the age limits and reference date.
 */
package com.renrovan.systems.ui.views.flight;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.enums.Gender;
import com.garvidor.lmtcore.model.enums.SeatType;
import com.garvidor.lmtcore.model.enums.SpecialMeal;
import com.garvidor.lmtcore.model.flight.FlightAirlineModel;
import com.garvidor.lmtcore.model.flight.FlightPassengerInfoModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.fragments.common.GenderSelectionDialogFragment;
import com.renrovan.systems.ui.fragments.flight.AirlineSelectionDialogFragment;
import com.renrovan.systems.ui.fragments.flight.FlightSeatPreferenceDialogFragment;
import com.renrovan.systems.ui.fragments.flight.FlightSpecialMealDialogFragment;
import com.renrovan.systems.utils.Display;

import java.util.Calendar;

/**
 * A CardView that acts as its own click listener for the picker fields and the additional-options
 * toggle.
 */
@SuppressWarnings("deprecation")
public class FlightCheckoutPassengerView extends CardView implements View.OnClickListener {
    /**
     * Child views are looked up in init, which the constructor runs after inflating the layout.
     */
    public AppCompatTextView titleView;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout phoneLayout;
    public TextInputLayout specialMealLayout;
    public TextInputLayout frequentFlyerLayout;
    public TextInputLayout frequentFlyerNumberLayout;
    public TextInputLayout genderLayout;
    public TextInputLayout dateOfBirthLayout;
    public TextInputLayout seatPreferenceLayout;
    public AppCompatEditText specialRequestNoteView;
    public View expandableContent;
    public AppCompatTextView loginToAutofillView;
    /**
     * Set only by showLoginToAutofill; the autofill link posts to it only when it is non-null.
     */
    public Bus bus;

    /**
     * Age bounds in years passed on to InputValidator.isValidAge; they stay -1 until setViewItems
     * supplies real limits.
     */
    public int minAge = -1;
    public int maxAge = -1;
    /**
     * Date the passenger's age is measured against; null until setViewItems runs.
     */
    public Calendar referenceDate;

    /**
     * The one model this card fills. Dialogs, prefill and validateFields all write into this same
     * instance, and getInfo returns this reference.
     */
    public FlightPassengerInfoModel passengerInfo = new FlightPassengerInfoModel();

    public FlightCheckoutPassengerView(Context context) {
        super(context);
        // The layout must be inflated first, because init looks up every child view in it and
        // would otherwise get null.
        inflateLayout();
        init();
    }

    /**
     * Returns the live, trimmed text, whether or not it has passed validation.
     */
    public String getFirstName() {
        return firstNameLayout.getEditText().getText().toString().trim();
    }

    /**
     * validateFields writes fields one by one. After a failed run, this can hold earlier fields
     * already updated while later ones keep their old values.
     */
    public FlightPassengerInfoModel getInfo() {
        return passengerInfo;
    }

    public String getLastName() {
        return lastNameLayout.getEditText().getText().toString().trim();
    }

    public void hideLoginToAutofill() {
        // Hides the sign-in-to-autofill link.
        loginToAutofillView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in init by their ids; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.dateOfBirth:
                showDatePicker();
                break;
            case R.id.frequentFlyer:
                showAirlineSelectionDialog();
                break;
            case R.id.seatPreference:
                showSeatPreferenceDialog();
                break;
            case R.id.specialMeal:
                showSpecialMealDialog();
                break;
            case R.id.additionalOptions:
                // Toggles the extra section. If it is visible it becomes gone; if it is gone or
                // invisible it becomes visible.
                if (expandableContent.getVisibility() == View.VISIBLE) {
                    hideAdditionalOptions();
                } else {
                    showAdditionalOptions();
                }
                break;
            case R.id.gender:
                showGenderDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only for a logged-in account. It fills only fields that are still blank after trimming,
     * so text the user typed is never overwritten. Each fill first checks that its layout exists.
     */
    public void preFillAccountDataForMainContact() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLoggedIn()) {
            if (firstNameLayout != null && Objects.stringIsNullOrEmpty(this.firstNameLayout.getEditText().getText().toString().trim())) {
                firstNameLayout.getEditText().setText(accountManager.getAccountDetails().getPersonalDetails().getFirstName());
            }
            if (lastNameLayout != null && Objects.stringIsNullOrEmpty(this.lastNameLayout.getEditText().getText().toString().trim())) {
                lastNameLayout.getEditText().setText(accountManager.getAccountDetails().getPersonalDetails().getLastName());
            }
            if (emailLayout != null && Objects.stringIsNullOrEmpty(this.emailLayout.getEditText().getText().toString().trim())) {
                emailLayout.getEditText().setText(accountManager.getAccountDetails().getEmail());
            }
            if (phoneLayout != null && Objects.stringIsNullOrEmpty(this.phoneLayout.getEditText().getText().toString().trim())) {
                phoneLayout.getEditText().setText(accountManager.getAccountDetails().getPersonalDetails().getPhone());
            }
            // Gender and birth date are also stored in the model, as the pickers would do. The age
            // check reads the model's date, so without this a prefilled date would fail
            // validation.
            if (genderLayout != null && accountManager.getAccountDetails().getPersonalDetails().getGender() != null && Objects.stringIsNullOrEmpty(this.genderLayout.getEditText().getText().toString().trim())) {
                genderLayout.getEditText().setText(accountManager.getAccountDetails().getPersonalDetails().getGender());
                passengerInfo.setGender(accountManager.getAccountDetails().getPersonalDetails().getGender());
            }
            if (dateOfBirthLayout != null && accountManager.getAccountDetails().getPersonalDetails().getDateOfBirth() != null && Objects.stringIsNullOrEmpty(this.dateOfBirthLayout.getEditText().getText().toString().trim())) {
                // The field shows the formatted date, while the model keeps the account's own
                // value.
                dateOfBirthLayout.getEditText().setText(Dates.getFormattedMonthDayYearDate(accountManager.getAccountDetails().getPersonalDetails().getDateOfBirth()));
                passengerInfo.setDateOfBirth(accountManager.getAccountDetails().getPersonalDetails().getDateOfBirth());
            }
        }
    }

    /**
     * Stores the age limits and reference date that validateFields uses later, then builds the
     * card title from resources and the passenger type.
     */
    public void setViewItems(int index, boolean isMainContact, String type, int minAgeYears, int maxAgeYears, Calendar referenceDate) {
        minAge = minAgeYears;
        maxAge = maxAgeYears;
        this.referenceDate = referenceDate;
        StringBuilder titleText = new StringBuilder();
        // Quantity 1 selects the singular form of the passenger plural.
        titleText.append(Display.capitalizeFirstLetter(getContext().getResources().getQuantityString(R.plurals.plural_passenger, 1)));
        titleText.append(Objects.space());
        // The index is zero-based, so index 2 is shown as passenger 3.
        titleText.append(index + 1);
        titleText.append(Objects.space());
        titleText.append("(");
        titleText.append(Display.capitalizeFirstLetter(type));
        // For the main contact, a comma-separated, lower-cased main-contact label is added inside
        // the same parentheses.
        if (isMainContact) {
            titleText.append(Objects.comma());
            titleText.append(Objects.space());
            titleText.append(getContext().getString(R.string.str_main_contact).toLowerCase());
        }
        titleText.append(")");
        titleView.setText(titleText);
    }

    /**
     * Making these visible is what switches on the email and phone checks in validateFields;
     * hidden fields are skipped there.
     */
    public void shouldShowEmailAndPhone() {
        emailLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);
    }

    public void showLoginToAutofill(Bus bus) {
        // Below Lollipop this does nothing. The bus stays unset, and the link keeps the visibility
        // the layout gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.bus = bus;
            loginToAutofillView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks fields in a fixed order: first name, last name, gender, date of birth, email, phone,
     * note, then frequent flyer. It stops at the first failure, sets that field's error, focuses
     * it and returns false. Each field that passes has its error cleared and is copied into
     * passengerInfo.
     */
    public boolean validateFields() {
        InputValidator inputValidator = new InputValidator();
        String firstName = firstNameLayout.getEditText().getText().toString().trim();
        if (inputValidator.isValidNameForFlight(firstName)) {
            passengerInfo.setFirstName(firstName);
            firstNameLayout.setError(null);
        } else {
            firstNameLayout.setError(getContext().getString(R.string.error_validation_first_name));
            firstNameLayout.requestFocus();
            return false;
        }
        String lastName = lastNameLayout.getEditText().getText().toString().trim();
        if (inputValidator.isValidNameForFlight(lastName)) {
            passengerInfo.setLastName(lastName);
            lastNameLayout.setError(null);
        } else {
            lastNameLayout.setError(getContext().getString(R.string.error_validation_last_name));
            lastNameLayout.requestFocus();
            return false;
        }
        String dateOfBirth;
        // Only text exactly equal to the Male or Female value passes. Empty text or any other
        // string, including an account value in another form, is rejected.
        if (Objects.stringIsNullOrEmpty(genderLayout.getEditText().getText().toString()) || (!genderLayout.getEditText().getText().toString().equals(Gender.Male.getValue()) && !genderLayout.getEditText().getText().toString().equals(Gender.Female.getValue()))) {
            genderLayout.setError(getContext().getString(R.string.error_validation_gender));
            genderLayout.requestFocus();
            return false;
        } else {
            genderLayout.setError(null);
            passengerInfo.setGender(genderLayout.getEditText().getText().toString());
        }

        String dobMessage;
        dateOfBirth = dateOfBirthLayout.getEditText().getText().toString().trim();
        // Blank text fails here. Non-blank text still fails the age check below when the model
        // holds no date.
        if (Objects.stringIsNullOrEmpty(dateOfBirth)) {
            dateOfBirthLayout.setError(getContext().getString(R.string.error_validation_dob));
            dateOfBirthLayout.requestFocus();
            return false;
        } else {
            // The age is judged from the model's stored date, against referenceDate and the
            // minAge/maxAge limits set by setViewItems.
            boolean isValidAge = passengerInfo != null && passengerInfo.getDateOfBirth() != null && inputValidator.isValidAge(passengerInfo.getDateOfBirth().trim(), referenceDate, minAge, maxAge);
            if (isValidAge) {
                dateOfBirthLayout.setError(null);
            } else {
                dobMessage = getContext().getString(R.string.error_validation_dob_age_mismatch);
                dateOfBirthLayout.setError(dobMessage);
                dateOfBirthLayout.requestFocus();
                return false;
            }
        }

        if (emailLayout.getVisibility() == View.VISIBLE) {
            // The dateOfBirth local is reused here to hold the trimmed email, and below for the
            // phone and the frequent-flyer number.
            dateOfBirth = emailLayout.getEditText().getText().toString().trim();
            if (inputValidator.isValidEmail(dateOfBirth)) {
                passengerInfo.setEmailAddress(dateOfBirth);
                emailLayout.setError(null);
            } else {
                emailLayout.setError(getContext().getString(R.string.error_validation_email));
                emailLayout.requestFocus();
                return false;
            }
        }

        if (phoneLayout.getVisibility() == View.VISIBLE) {
            // Objects.trimPhoneNumber runs before validation, and its result is the value that
            // gets stored.
            dateOfBirth = Objects.trimPhoneNumber(phoneLayout.getEditText().getText().toString().trim());
            if (inputValidator.isValidPhone(dateOfBirth, true)) {
                passengerInfo.setPhoneNumber(dateOfBirth);
                phoneLayout.setError(null);
            } else {
                phoneLayout.setError(getContext().getString(R.string.error_validation_phone));
                phoneLayout.requestFocus();
                return false;
            }
        }

        // A blank note is skipped, so any note already in the model stays unchanged.
        if (!Objects.stringIsNullOrEmpty(specialRequestNoteView.getText().toString().trim()))
            passengerInfo.getSpecialRequest().setNote(specialRequestNoteView.getText().toString().trim());

        dateOfBirth = frequentFlyerNumberLayout.getEditText().getText().toString().trim();
        // The number is required and checked whenever a number is typed or an airline code is set.
        // With neither, this block is skipped and nothing is stored.
        if (!Objects.stringIsNullOrEmpty(dateOfBirth) || !Objects.stringIsNullOrEmpty(passengerInfo.getFrequentTraveler().getArilineCode())) {
            if (inputValidator.isValidFrequentFlyerNumber(dateOfBirth)) {
                passengerInfo.getFrequentTraveler().setFrequentTravelerNumber(dateOfBirth);
                frequentFlyerNumberLayout.setError(null);
            } else {
                frequentFlyerNumberLayout.setError(getContext().getString(R.string.error_validation_frequent_flyer));
                frequentFlyerNumberLayout.requestFocus();
                return false;
            }
        }
        return true;
    }

    public final void hideAdditionalOptions() {
        expandableContent.setVisibility(View.GONE);
    }

    public final void showAdditionalOptions() {
        expandableContent.setVisibility(View.VISIBLE);
    }

    /**
     * Styles the card and caches its child views; it must run after inflateLayout.
     */
    public final void init() {
        int margin = getResources().getDimensionPixelSize(R.dimen.default_20);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is zero; the left, right and bottom sides share the same margin.
        layoutParams.setMargins(margin, 0, margin, margin);
        setLayoutParams(layoutParams);
        setContentPadding(padding, padding, padding, padding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        titleView = (AppCompatTextView) findViewById(com.facebook.R.id.title);
        firstNameLayout = (TextInputLayout) findViewById(R.id.firstNameInputLayout);
        lastNameLayout = (TextInputLayout) findViewById(R.id.lastNameInputLayout);
        genderLayout = (TextInputLayout) findViewById(R.id.genderInputLayout);
        dateOfBirthLayout = (TextInputLayout) findViewById(R.id.dateOfBirthInputLayout);
        emailLayout = (TextInputLayout) findViewById(R.id.emailInputLayout);
        phoneLayout = (TextInputLayout) findViewById(R.id.phoneNumberInputLayout);
        expandableContent = findViewById(R.id.expandableContent);
        specialMealLayout = (TextInputLayout) findViewById(R.id.specialMealInputLayout);
        frequentFlyerLayout = (TextInputLayout) findViewById(R.id.frequentFlyerInputLayout);
        frequentFlyerNumberLayout = (TextInputLayout) findViewById(R.id.frequentFlyerNumberInputLayout);
        specialRequestNoteView = (AppCompatEditText) findViewById(R.id.specialRequestNote);
        seatPreferenceLayout = (TextInputLayout) findViewById(R.id.seatPreferenceInputLayout);
        specialMealLayout = (TextInputLayout) findViewById(R.id.specialMealInputLayout);

        // The click targets are the inner fields found inside each input layout, and their ids are
        // the ones onClick switches on.
        View birthDate = dateOfBirthLayout.findViewById(R.id.dateOfBirth);
        birthDate.setOnClickListener(this);

        View frequentFlyer = frequentFlyerLayout.findViewById(R.id.frequentFlyer);
        frequentFlyer.setOnClickListener(this);

        View preference = seatPreferenceLayout.findViewById(R.id.seatPreference);
        preference.setOnClickListener(this);

        View specialMeal = specialMealLayout.findViewById(R.id.specialMeal);
        specialMeal.setOnClickListener(this);

        View gender = genderLayout.findViewById(R.id.gender);
        gender.setOnClickListener(this);

        AppCompatTextView additionalOptions = (AppCompatTextView) findViewById(R.id.additionalOptions);
        additionalOptions.setOnClickListener(this);

        loginToAutofillView = (AppCompatTextView) findViewById(R.id.login_to_autofill);
        // The autofill link posts a SIGN_IN_TO_AUTOFILL event on the bus given to
        // showLoginToAutofill; before that call, clicks are ignored.
        loginToAutofillView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bus != null) {
                    bus.post(new EventBusPostModel(Defines.SUCCESS, "SIGN_IN_TO_AUTOFILL", true));
                }
            }
        });

    }

    /**
     * Attaching to this card makes the inflated views its children, which is what lets init find
     * them with findViewById.
     */
    public final void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_flight_checkout_passenger, this, true);
    }

    /**
     * Casts the view's context to FragmentActivity to reach the support fragment manager, so the
     * card must live in such an activity.
     */
    public final void showAirlineSelectionDialog() {
        FragmentActivity containerActivity = (FragmentActivity) getContext();
        if (containerActivity != null) {
            final String tag = "AirlineSelectionDialogFragment";
            FragmentManager fragmentManager = containerActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Any earlier dialog with the same tag is removed in the same transaction, so only one
            // copy shows at a time.
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if(prev!=null){
                fragmentTransaction.remove(prev);
            }
            // Putting the transaction on the back stack lets the back key dismiss the dialog by
            // popping it.
            fragmentTransaction.addToBackStack(null);

            // The dialog receives the stored airline code to preselect, or null when none is set.
            AirlineSelectionDialogFragment
                    .newInstance(
                            new AirlineSelectionDialogFragment.IAirlineSelectionCallbacks() {
                                @Override
                                public void onAirlineCleard() {
                                    // The model keeps the airline code while the field shows the
                                    // airline name; clearing empties both.
                                    passengerInfo.getFrequentTraveler().setArilineCode(Objects.emptyString());
                                    frequentFlyerLayout.getEditText().setText(Objects.emptyString());
                                }

                                @Override
                                public void onAirlineSelected(FlightAirlineModel airlineModel) {
                                    passengerInfo.getFrequentTraveler().setArilineCode(airlineModel.getAirlineCode());
                                    frequentFlyerLayout.getEditText().setText(airlineModel.getName());
                                }
                            },
                            passengerInfo.getFrequentTraveler()!=null && !Objects.stringIsNullOrEmpty(passengerInfo.getFrequentTraveler().getArilineCode()) ? passengerInfo.getFrequentTraveler().getArilineCode() : null)
                    .show(fragmentTransaction, tag);
        }
    }

    public final void showDatePicker() {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(getContext(), R.style.AppTheme_DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months run 0 to 11. Picking March gives 2, so the formatted string
                // gets 3, while Calendar.set below takes the raw 2.
                int correctMonthOfYearFormat = monthOfYear + 1;// Default format starts from 0-11 for months in java.
                passengerInfo.setDateOfBirth(Dates.getFormattedDateOfBirthString(year, correctMonthOfYearFormat, dayOfMonth));

                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                dateOfBirthLayout.getEditText().setText(Dates.getFormattedMonthDayYearDate(selectedCalendar));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Hides the calendar view part of the picker.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.show();
    }

    /**
     * Uses the same replace, back-stack and show sequence as the airline dialog.
     */
    public final void showGenderDialog() {
        FragmentActivity containerActivity = (FragmentActivity) getContext();
        if (containerActivity != null) {
            final String tag = "GenderSelectionDialogFragment";
            FragmentManager fragmentManager = containerActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if(prev!=null){
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.addToBackStack(null);
            // Preselection uses Gender.valueOf, which needs the stored string to match a constant
            // name exactly.
            GenderSelectionDialogFragment
                    .newInstance(
                            new GenderSelectionDialogFragment.IGenderSelectionCallbacks() {
                                @Override
                                public void onGenderSelected(Gender gender) {
                                    // Model and field both store gender.getValue(), the text that
                                    // validateFields compares against Male and Female.
                                    passengerInfo.setGender(gender.getValue());
                                    genderLayout.getEditText().setText(gender.getValue());
                                }

                                @Override
                                public void onSelectionCleared() {
                                    // Clearing empties both, so validateFields rejects the gender
                                    // until a new one is chosen.
                                    passengerInfo.setGender(Objects.emptyString());
                                    genderLayout.getEditText().setText(Objects.emptyString());
                                }
                            },
                            !Objects.stringIsNullOrEmpty(passengerInfo.getGender()) ? Gender.valueOf(passengerInfo.getGender()) : null)
                    .show(fragmentTransaction, tag);
        }
    }

    public final void showSeatPreferenceDialog() {
        FragmentActivity containerActivity = (FragmentActivity) getContext();
        if (containerActivity != null) {
            final String tag = "FlightSeatPreferenceDialogFragment";
            FragmentManager fragmentManager = containerActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.addToBackStack(null);
            // The stored seat value is turned back into a SeatType with getEnum for preselection,
            // or null when empty.
            FlightSeatPreferenceDialogFragment
                    .newInstance(
                            new FlightSeatPreferenceDialogFragment.ISeatPreferenceCallbacks() {
                                @Override
                                public void onSeatPreferenceSelected(SeatType seatType) {
                                    // The model stores the seat type's value, while the field
                                    // shows its toString text.
                                    passengerInfo.getSpecialRequest().setSeatType(seatType.getValue());
                                    seatPreferenceLayout.getEditText().setText(seatType.toString());
                                }

                                @Override
                                public void onSelectionCleared() {
                                    // Clearing stores NOT_REQUESTED in the model but leaves the
                                    // field blank.
                                    passengerInfo.getSpecialRequest().setSeatType(SeatType.NOT_REQUESTED.getValue());
                                    seatPreferenceLayout.getEditText().setText(Objects.emptyString());
                                }
                            },
                            passengerInfo.getSpecialRequest()!=null && !Objects.stringIsNullOrEmpty(passengerInfo.getSpecialRequest().getSeatType()) ?
                                    SeatType.getEnum(passengerInfo.getSpecialRequest().getSeatType()) : null)
                    .show(fragmentTransaction, tag);
        }
    }

    public final void showSpecialMealDialog() {
        FragmentActivity containerActivity = (FragmentActivity) getContext();
        if (containerActivity != null) {
            final String tag = "FlightSpecialMealDialogFragment";
            FragmentManager fragmentManager = containerActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.addToBackStack(null);
            // The stored meal value is turned back into a SpecialMeal with getEnum for
            // preselection, or null when empty.
            FlightSpecialMealDialogFragment
                    .newInstance(
                            new FlightSpecialMealDialogFragment.ISpecialMealCallbacks() {
                                @Override
                                public void onSelectionCleared() {
                                    // Clearing stores NOT_REQUESTED while blanking the field; a
                                    // selection stores getValue but displays toString.
                                    passengerInfo.getSpecialRequest().setSpecialMeal(SpecialMeal.NOT_REQUESTED.getValue());
                                    specialMealLayout.getEditText().setText(Objects.emptyString());
                                }

                                @Override
                                public void onSpecialMealSelected(SpecialMeal specialMeal) {
                                    passengerInfo.getSpecialRequest().setSpecialMeal(specialMeal.getValue());
                                    specialMealLayout.getEditText().setText(specialMeal.toString());
                                }
                            },
                            passengerInfo.getSpecialRequest()!=null && !Objects.stringIsNullOrEmpty(passengerInfo.getSpecialRequest().getSpecialMeal()) ?
                                    SpecialMeal.getEnum(passengerInfo.getSpecialRequest().getSpecialMeal()) : null)
                    .show(fragmentTransaction, tag);
        }
    }
}
