/*
 * Checks MyAccountActivity as opened from the drawer header of a new signed-in account. The first
 * test reads the details and shows a one-letter last name refused in place. It then edits names,
 * phone, gender and birth date through their dialogs, waits for AccountManager to hold the saved
 * values, and logs out. The second test cancels and then confirms the delete dialog, and proves
 * the account gone by a refused sign-in.
 */
package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.MyAccountActivity;
import com.renrovan.systems.ui.fragments.common.GenderSelectionDialogFragment;
import com.renrovan.systems.ui.views.account.UserDetailsView;

import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.views.common.ChoiceDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My account (details, edit, points), log out and delete the account, from the drawer header. */
public class MyAccountTest extends AccountTestBase {

    @Test
    public void detailsEditAndLogOut() {
        String email = newAccount("Mia");
        HomeActivity home = signIn(email, "secret1");
        home.mNavMenuHeader.performClick();
        // Held by reference: the check below uses !=, so a fresh object counts as the reply even
        // if its values are equal.
        Object cached = AccountManager.getInstance().getAccountDetails().getRewardPoints();
        MyAccountActivity account = nextOf(home, MyAccountActivity.class);
        // the cached details show at once; the stand-in's answer replaces them (a new points object)
        await(() -> AccountManager.getInstance().getAccountDetails().getRewardPoints() != cached ? account : null);
        assertTrue(texts(account).contains(email));
        UserDetailsView details = account.findViewById(R.id.userDetailsView);
        assertEquals("Mia", details.firstNameLayout.getEditText().getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(R.id.club_points_view).getVisibility());

        // a name of one letter is refused in place
        type(details.lastNameLayout, "T");
        details.updateButton.performClick();
        // The error sits on the layout itself.
        assertEquals(account.getString(R.string.error_validation_last_name), error(details.lastNameLayout));

        type(details.firstNameLayout, "Daria");
        type(details.lastNameLayout, "Tester");
        type(details.phoneNumberLayout, "+1 555 0123");
        details.genderEditText.performClick();
        GenderSelectionDialogFragment gender = fragment(account, GenderSelectionDialogFragment.class);
        idle(100);
        // Picks row 1 of the gender list; only a non-null gender is asserted, not which one.
        gender.genderList.performItemClick(null, 1, 1);
        details.dateOfBirthEditText.performClick();
        DatePickerDialog picker = (DatePickerDialog) await(ShadowDialog::getLatestDialog);
        // DatePicker months count from zero, so 4 is May and the saved value below reads
        // 1990-05-17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        details.updateButton.performClick();
        // The save completes later. The first name in AccountManager changes only once the reply
        // arrives, so the asserts below wait on it.
        await(() -> "Daria".equals(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getFirstName()) ? account : null);
        assertEquals("1990-05-17", AccountManager.getInstance().getAccountDetails().getPersonalDetails().getDateOfBirth());
        assertNotNull(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getGender());

        // log out goes Home logged out
        account.findViewById(R.id.logoutButton).performClick();
        nextOf(account, HomeActivity.class);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Log out finishes the account screen as well as clearing the login.
        assertTrue(account.isFinishing());
    }

    @Test
    public void deleteAccountAfterConfirming() {
        String email = newAccount("Del");
        HomeActivity home = signIn(email, "secret1");
        home.mNavMenuHeader.performClick();
        MyAccountActivity account = nextOf(home, MyAccountActivity.class);
        account.findViewById(R.id.delete_account).performClick();
        // Cancelling leaves the account and the login untouched, so the second tap has to be
        // confirmed.
        fragment(account, ChoiceDialogFragment.class).negativeButton.performClick();
        assertTrue(AccountManager.getInstance().isLoggedIn());
        account.findViewById(R.id.delete_account).performClick();
        fragment(account, ChoiceDialogFragment.class).positiveButton.performClick();
        nextOf(account, HomeActivity.class);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // the account is gone: signing in with it is refused
        MainLoginActivity login = launcher();
        // The launcher card opens in sign-up mode; the toggle switches it to sign-in.
        login.modeToggleAction.performClick();
        type(login.email, email);
        type(login.pass, "secret1");
        login.primaryButton.performClick();
        // A deleted account gets the same refusal as a wrong password.
        dialogWith("incorrect");
    }
}
