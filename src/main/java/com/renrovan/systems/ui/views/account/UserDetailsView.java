/*
 * Renders an editable card for a user's first name, last name, phone, gender and date of birth,
 * and sends the edits to the hosting account activity. The constructor inflates the layout before
 * init looks up the child views and wires the clicks, so that order must hold.
 * populateWithAccountDetails fills the fields from a loaded account model and copies later phone
 * edits into the shared AccountManager account; the gender dialog writes its choice there too.
 * Tapping update runs submitDetails, which validates the fields, builds a JSON body under
 * "personalDetails" and swaps the button for the loader until dismissLoader is called.
 */
package com.renrovan.systems.ui.views.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.model.enums.Gender;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.base.BaseAccountActivity;
import com.renrovan.systems.ui.fragments.common.GenderSelectionDialogFragment;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Display;

import java.util.Calendar;

import org.json.JSONObject;

public class UserDetailsView extends CardView implements View.OnClickListener {

    /**
     * These child views are found in init from the inflated layout, so they are null until the
     * constructor has finished.
     */
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout phoneNumberLayout;
    public TextInputEditText genderEditText;
    public TextInputEditText dateOfBirthEditText;
    public Button updateButton;
    public LoaderView loaderView;

    /**
     * Inflating must come first because init calls findViewById on the children that inflateLayout
     * attaches to this card.
     */
    public UserDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        init();
    }

    /**
     * Clears old errors, then checks every field instead of stopping at the first failure, so each
     * invalid field shows its own error at once. Any exception is logged and the loader is hidden,
     * which brings the update button back.
     */
    public final void submitDetails() {

        try {
            firstNameLayout.setError(null);
            lastNameLayout.setError(null);
            phoneNumberLayout.setError(null);

            boolean isValidCredentials = true;
            InputValidator inputValidator = new InputValidator();

            // Names are trimmed before validation and again when stored, so leading or trailing
            // spaces never reach the request.
            if (!inputValidator.isValidName(firstNameLayout.getEditText().getText().toString().trim())) {
                firstNameLayout.setError(getContext().getResources().getString(R.string.error_validation_first_name));
                isValidCredentials = false;
            }

            if (!inputValidator.isValidName(lastNameLayout.getEditText().getText().toString().trim())) {
                lastNameLayout.setError(getContext().getResources().getString(R.string.error_validation_last_name));
                isValidCredentials = false;
            }

            // An empty phone skips validation and is sent as an empty string. A non-empty phone is
            // normalized by Objects.trimPhoneNumber before isValidPhone checks it, and that
            // normalized value is the one sent.
            String trimmedPhoneNumber;

            if (!phoneNumberLayout.getEditText().getText().toString().trim().isEmpty()) {
                trimmedPhoneNumber = Objects.trimPhoneNumber(phoneNumberLayout.getEditText().getText().toString().trim());
                if (!inputValidator.isValidPhone(trimmedPhoneNumber, false)) {
                    phoneNumberLayout.setError(getContext().getResources().getString(R.string.error_validation_phone));
                    isValidCredentials = false;
                }
            } else {
                trimmedPhoneNumber = phoneNumberLayout.getEditText().getText().toString().trim();
            }

            if (isValidCredentials) {

                JSONObject userDetailsJson = new JSONObject();
                PersonalDetailsModel personalDetailsModel = new PersonalDetailsModel();
                personalDetailsModel.setFirstName(firstNameLayout.getEditText().getText().toString().trim());
                personalDetailsModel.setLastName(lastNameLayout.getEditText().getText().toString().trim());
                personalDetailsModel.setPhone(trimmedPhoneNumber);
                // The field holds month-day-year display text, as set by
                // populateWithAccountDetails and showDatePicker, and it is converted back to the
                // server format here.
                personalDetailsModel.setDateOfBirth(Dates.getDateOfBirthServerFormat(dateOfBirthEditText.getText().toString().trim()));
                // Gender goes into the model only when the field holds the Male or Female display
                // value. An empty field, as left by clearing the selection, leaves gender unset in
                // the model.
                if (genderEditText.getText().toString().equals(Gender.Male.getValue()) || genderEditText.getText().toString().equals(Gender.Female.getValue())) {
                    personalDetailsModel.setGender(genderEditText.getText().toString().trim());
                }

                // The request body nests the model's JSON as {"personalDetails": {...}}.
                userDetailsJson.put("personalDetails", new JSONObject(personalDetailsModel.toJson()));

                // If the host is not a BaseAccountActivity, nothing is sent and the loader is
                // never started.
                if (getContext() instanceof BaseAccountActivity) {
                    startLoader();
                    BaseAccountActivity baseAccountActivity = (BaseAccountActivity) getContext();
                    baseAccountActivity.updateAccountDetails(userDetailsJson.toString());
                }
            }

        } catch (Exception e) {
            Logger.d("SampleApp", "UserDetailsView - submit details exception " + e.getLocalizedMessage());
            dismissLoader();
        }
    }

    /**
     * Reverses startLoader: it hides the loader and shows the update button again.
     */
    public void dismissLoader() {
        loaderView.hide();
        loaderView.setVisibility(View.INVISIBLE);
        updateButton.setVisibility(VISIBLE);
    }

    /**
     * Applies the card styling (default_20 margins on the sides and bottom with none on top, and
     * default_16 padding on every side), then binds the child views and click handlers.
     */
    public final void init() {

        int sizeTraveller = getResources().getDimensionPixelSize(R.dimen.default_20);
        int innerPadding = getResources().getDimensionPixelSize(R.dimen.default_16);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(sizeTraveller, 0, sizeTraveller, sizeTraveller);
        setLayoutParams(params);
        setContentPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        firstNameLayout = (TextInputLayout) findViewById(R.id.firstNameInputLayout);
        lastNameLayout = (TextInputLayout) findViewById(R.id.lastNameInputLayout);
        phoneNumberLayout = (TextInputLayout) findViewById(R.id.phoneNumberInputLayout);
        updateButton = (Button) findViewById(R.id.updateButton);
        genderEditText = (TextInputEditText) findViewById(R.id.gender);
        dateOfBirthEditText = (TextInputEditText) findViewById(R.id.dateOfBirth);
        loaderView = (LoaderView) findViewById(R.id.loaderView);

        genderEditText.setOnClickListener(this);
        dateOfBirthEditText.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id, because this one listener serves the update button and both
        // picker-style fields.
        switch (v.getId()) {

            case R.id.updateButton:
                submitDetails();
                break;
            case R.id.gender:
                showGenderDialog();
                break;
            case R.id.dateOfBirth:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Only non-empty values overwrite the fields, so missing data leaves the existing text in
     * place. getPersonalDetails() must not return null, because it is dereferenced without a
     * check.
     */
    public void populateWithAccountDetails(AccountDetailsModel accountDetailsModel) {

        if (!Objects.stringIsNullOrEmpty(accountDetailsModel.getPersonalDetails().getFirstName())) {
            firstNameLayout.getEditText().setText(accountDetailsModel.getPersonalDetails().getFirstName());
        }

        if (!Objects.stringIsNullOrEmpty(accountDetailsModel.getPersonalDetails().getLastName())) {
            lastNameLayout.getEditText().setText(accountDetailsModel.getPersonalDetails().getLastName());
        }

        if (!Objects.stringIsNullOrEmpty(accountDetailsModel.getPersonalDetails().getPhone())) {
            phoneNumberLayout.getEditText().setText(accountDetailsModel.getPersonalDetails().getPhone());
        }

        try {
            // Gender.valueOf needs the stored string to match a constant name and throws
            // otherwise; the catch logs that case and leaves the field unchanged.
            if (!Objects.stringIsNullOrEmpty(accountDetailsModel.getPersonalDetails().getGender())) {
                genderEditText.setText(Gender.valueOf(accountDetailsModel.getPersonalDetails().getGender()).getValue());
            }
        } catch (Exception e) {
            Logger.d("SampleApp", "MyAccountActivity - Gender exception " + e.getLocalizedMessage());
        }

        if (!Objects.stringIsNullOrEmpty(accountDetailsModel.getPersonalDetails().getDateOfBirth())) {
            dateOfBirthEditText.setText(Dates.getFormattedMonthDayYearDate(accountDetailsModel.getPersonalDetails().getDateOfBirth()));
        }

        // Besides formatting the number as it is typed, this watcher copies the trimmed text into
        // the shared AccountManager account on each change, which keeps that model in step with
        // the field.
        phoneNumberLayout.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                AccountManager.getInstance().getAccountDetails().getPersonalDetails().setPhone(phoneNumberLayout.getEditText().getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
    }

    /**
     * Hides the update button while the animated loader runs, so the user cannot submit again
     * while waiting for the activity.
     */
    public void startLoader() {
        updateButton.setVisibility(INVISIBLE);
        loaderView.setVisibility(VISIBLE);
        loaderView.show(false);
    }

    public final void inflateLayout() {
        // With attachToRoot set to true, the layout's views become direct children of this card.
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_details, this, true);
    }

    public final void showDatePicker() {

        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.AppTheme_DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added. Picking 5 March 2000 arrives
                // as (2000, 2, 5), is passed on as (2000, 3, 5) and is then shown in
                // month-day-year form.
                dateOfBirthEditText.setText(Dates.getFormattedMonthDayYearDate(Dates.getFormattedDateOfBirthString(year, month + 1, dayOfMonth)));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
        datePickerDialog.show();
    }

    /**
     * Any earlier dialog with the same tag is removed in the same transaction, so repeated taps
     * show a single dialog. addToBackStack lets Back pop the dialog, and show(transaction, tag)
     * adds the fragment and commits the transaction.
     */
    public final void showGenderDialog() {
        FragmentActivity context = (FragmentActivity) getContext();

        if (context != null) {
            FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
            Fragment prev = context.getSupportFragmentManager().findFragmentByTag("GenderSelectionDialogFragment");
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.addToBackStack(null);
            // Create and show the dialog.
            GenderSelectionDialogFragment newFragment = GenderSelectionDialogFragment.newInstance(new GenderSelectionDialogFragment.IGenderSelectionCallbacks() {
                // A selection updates both the field and the shared account model. Clearing writes
                // an empty string to both, and submitDetails then leaves gender out of the
                // request.
                @Override
                public void onGenderSelected(Gender gender) {
                    genderEditText.setText(gender.getValue());
                    AccountManager.getInstance().getAccountDetails().getPersonalDetails().setGender(gender.getValue());
                }

                @Override
                public void onSelectionCleared() {
                    genderEditText.setText(Objects.emptyString());
                    AccountManager.getInstance().getAccountDetails().getPersonalDetails().setGender(Objects.emptyString());
                }
            }, !Objects.stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getGender()) ? Gender.valueOf(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getGender()) : null);
            // The dialog opens with the gender stored in the shared account model already
            // selected, or with nothing selected when that value is empty.
            newFragment.show(fragmentTransaction, "GenderSelectionDialogFragment");
        }
    }
}
