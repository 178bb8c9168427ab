/*
 * Validates sign-in and sign-up forms held in TextInputLayouts: it clears old errors, sets a
 * message and focus on each bad field, and returns a Pair of a success flag and a login model
 * built from trimmed text. The model is non-null only when the flag is true. Checks run in a fixed
 * order, and since every failing check except the phone check requests focus, the last such
 * failing field ends up focused.
 */
package com.renrovan.systems.model.account;

import android.support.design.widget.TextInputLayout;
import android.support.v4.util.Pair;

import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;

public class LoginFieldValidator {

    /**
     * The password only has to be non-empty after trimming, while the username goes through
     * isValidUsername; the password is checked first, so a bad username takes focus over a bad
     * password.
     */
    public Pair<Boolean, LMTLoginModel> validateSignIn(final TextInputLayout userNameET, final TextInputLayout passwordET) {

        // If either layout is null, neither field is cleared or marked and the result is (false,
        // null).
        if(userNameET != null && passwordET != null) {

            // Clears errors from the previous attempt so only this run's failures show.
            userNameET.setError(null);
            passwordET.setError(null);
            boolean validUsername = true;
            boolean validPassword = true;

            if(!Objects.stringIsNullOrEmpty(passwordET.getEditText().getText().toString().trim())) {

                validPassword = true;

            } else {

                passwordET.setError(passwordET.getContext().getString(R.string.error_validation_password));
                passwordET.requestFocus();
                validPassword = false;

            }

            if(new InputValidator().isValidUsername(userNameET.getEditText().getText().toString().trim())) {

                validUsername = true;

            } else {

                userNameET.setError(userNameET.getContext().getString(R.string.error_validation_username));
                userNameET.requestFocus();
                validUsername = false;

            }

            if (validPassword && validUsername) {

                LMTLoginModel model = new LMTLoginModel();
                model.setEmail(userNameET.getEditText().getText().toString().trim());
                model.setPassword(passwordET.getEditText().getText().toString().trim());

                return new Pair<>(true, model);

            }

        }

        return new Pair<>(false, null);

    }

    /**
     * Unlike sign-in there is no null check on the layouts, so a null layout throws.
     */
    public Pair<Boolean, LMTLoginModel> validateSignUp(final TextInputLayout userNameET, final TextInputLayout passwordET, final TextInputLayout firstNameET, final TextInputLayout lastNameET, final TextInputLayout phoneNumberET) {

        userNameET.setError(null);
        passwordET.setError(null);
        firstNameET.setError(null);
        lastNameET.setError(null);
        phoneNumberET.setError(null);

        InputValidator validator = new InputValidator();
        boolean validUsername = true;
        boolean validPassword = true;
        boolean validFirstName = true;
        boolean validLastName = true;
        boolean validPhoneNumber = true;
        // A blank phone skips validation and stays valid, so the phone is optional and the model
        // then gets an empty string.
        String phoneNumber = phoneNumberET.getEditText().getText().toString()
                .trim();
        if (!phoneNumberET.getEditText().getText().toString().trim().isEmpty()) {
            // A non-blank phone is passed through trimPhoneNumber before validation, and that form
            // is what goes into the model; a phone error does not request focus.
            phoneNumber = Objects.trimPhoneNumber(phoneNumberET.getEditText()
                    .getText().toString().trim());
            if (!validator.isValidPhone(phoneNumber, true)) {
                phoneNumberET.setError(phoneNumberET.getContext().getString(
                        R.string.error_validation_phone));
                validPhoneNumber = false;
            } else {
                validPhoneNumber = true;
            }
        }

        // Checks run last name, first name, password, then email, so with several bad fields the
        // email field, if invalid, ends up with focus.
        if (validator.isValidName(lastNameET.getEditText().getText().toString()
                .trim())) {
            validLastName = true;
        } else {
            lastNameET.setError(lastNameET.getContext().getString(
                    R.string.error_validation_last_name));
            lastNameET.requestFocus();
            validLastName = false;
        }

        if (validator.isValidName(firstNameET.getEditText().getText().toString()
                .trim())) {
            validFirstName = true;
        } else {
            firstNameET.setError(firstNameET.getContext().getString(
                    R.string.error_validation_first_name));
            firstNameET.requestFocus();
            validFirstName = false;
        }

        // Sign-up applies isValidPassword here, not the plain non-empty check used by sign-in.
        if (validator.isValidPassword(passwordET.getEditText().getText()
                .toString().trim())) {
            validPassword = true;
        } else {
            passwordET.setError(passwordET.getContext().getString(
                    R.string.error_validation_password));
            passwordET.requestFocus();
            validPassword = false;
        }

        if (validator.isValidEmail(userNameET.getEditText().getText().toString()
                .trim())) {
            validUsername = true;
        } else {
            userNameET.setError(userNameET.getContext().getString(
                    R.string.error_validation_email));
            userNameET.requestFocus();
            validUsername = false;
        }

        if (validUsername && validPassword && validFirstName && validLastName
                && validPhoneNumber) {

            // Every value is trimmed again when copied into the model, matching the text that was
            // validated.
            LMTLoginModel model = new LMTLoginModel();
            model.setEmail(userNameET.getEditText().getText().toString().trim());
            model.setPassword(passwordET.getEditText().getText().toString()
                    .trim());

            model.getPersonalDetails().setPhone(phoneNumber);
            model.getPersonalDetails().setFirstName(
                    firstNameET.getEditText().getText().toString()
                            .trim());
            model.getPersonalDetails().setLastName(
                    lastNameET.getEditText().getText().toString().trim());

            return new Pair<>(true, model);

        }

        return new Pair<>(false, null);

    }

}
