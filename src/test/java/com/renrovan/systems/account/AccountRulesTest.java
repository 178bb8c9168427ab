/*
 * Covers the input rules behind the account screens, the session headers and the offline case.
 * Direct InputValidator calls pin the exact limits. LoginFieldValidator is then run against the
 * launcher's own form fields, and each TextInputLayout error string is read back. A sign-in and
 * logout round trip shows how LMTCore's header map follows the account.
 */
package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.utils.InputValidator;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.LoginFieldValidator;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.MyAccountActivity;

import org.junit.Test;

/** The rules the account jobs rest on: field and password rules, the session headers, offline. */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void fieldAndPasswordRules() {
        // Examples: a 6-character password with a letter and a digit passes, while 4 characters
        // fail. A 2-letter name and a hyphenated name pass; one letter, a digit or 21 letters
        // fail. A username needs 3 characters and no spaces. An empty phone passes when the second
        // argument is false.
        InputValidator v = new InputValidator();
        assertTrue(v.isValidPassword("abc123"));
        assertFalse(v.isValidPassword("abcdef"));   // no digit
        assertFalse(v.isValidPassword("123456"));   // no letter
        assertFalse(v.isValidPassword("ab 123"));   // space
        assertFalse(v.isValidPassword("ab12"));     // short
        assertTrue(v.isValidName("Jo") && v.isValidName("Anne-Marie"));
        assertFalse(v.isValidName("J") || v.isValidName("J0hn") || v.isValidName("Abcdefghijklmnopqrstu"));
        assertTrue(v.isValidUsername("abc") && !v.isValidUsername("ab") && !v.isValidUsername("a b c"));
        assertTrue(v.isValidPhone("", false) && v.isValidPhone("+15550123", true) && !v.isValidPhone("12ab34", false));

        MainLoginActivity login = launcher();
        LoginFieldValidator rules = new LoginFieldValidator();
        // sign up: every field is checked at once
        type(login.email, "not-an-email");
        type(login.pass, "short");
        type(login.firstName, "A");
        type(login.lastName, "B1");
        type(login.phone, "12ab");
        // first holds the verdict; each bad field shows its own error string.
        assertFalse(rules.validateSignUp(login.email, login.pass, login.firstName, login.lastName, login.phone).first);
        assertEquals(login.getString(R.string.error_validation_email), error(login.email));
        assertEquals(login.getString(R.string.error_validation_password), error(login.pass));
        assertEquals(login.getString(R.string.error_validation_first_name), error(login.firstName));
        assertEquals(login.getString(R.string.error_validation_last_name), error(login.lastName));
        assertEquals(login.getString(R.string.error_validation_phone), error(login.phone));
        // Spaces around the email are allowed. The address that comes back in second is trimmed,
        // and the empty phone is accepted.
        type(login.email, " ok@example.com ");
        type(login.pass, "good12");
        type(login.firstName, "Al");
        type(login.lastName, "Bo");
        type(login.phone, "");
        assertEquals("ok@example.com", rules.validateSignUp(login.email, login.pass, login.firstName, login.lastName, login.phone).second.getEmail());
        // A field that passes has its earlier error cleared.
        assertNull(error(login.email));
        // sign in: a username of 3+ allowed characters and any non-blank password
        type(login.email, "ab");
        // A password of only a space counts as blank, so sign-in rejects it.
        type(login.pass, " ");
        assertFalse(rules.validateSignIn(login.email, login.pass).first);
        assertEquals(login.getString(R.string.error_validation_username), error(login.email));
        assertEquals(login.getString(R.string.error_validation_password), error(login.pass));

        // offline, the card says so and sends nothing
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login.email, "demo@example.com");
        type(login.pass, "travel123");
        // This is the same mode toggle that signIn clicks before it submits.
        login.modeToggleAction.performClick();
        login.primaryButton.performClick();
        assertTrue(dialog().contains(login.getString(R.string.error_no_internet_connection)));
        // A request still marked pending would mean a call was sent in spite of the missing
        // network.
        assertFalse(login.mPendingRequest);
    }

    @Test
    public void sessionHeadersFollowTheAccount() {
        // There is no session header before any sign-in, because each test starts with the account
        // cleared.
        assertNull(LMTCore.getHeaderMap().get("sessionId"));
        // signIn declines the club upgrade dialog and returns the Home screen that opens next.
        HomeActivity home = signIn("demo@example.com", "travel123");
        AccountManager accounts = AccountManager.getInstance();
        assertTrue(accounts.isLoggedIn());
        assertEquals(accounts.getAccountDetails().getUserToken(), LMTCore.getHeaderMap().get("sessionId"));
        // A signed-in account sends channel Publish and userTypeId 2.
        assertEquals("Publish", LMTCore.getHeaderMap().get("channel"));
        assertEquals("2", LMTCore.getHeaderMap().get("userTypeId"));

        home.mNavMenuHeader.performClick();
        MyAccountActivity account = nextOf(home, MyAccountActivity.class);
        account.findViewById(R.id.logoutButton).performClick();
        // Waiting for Home to start makes sure logout has finished before the headers are read.
        // After logout the sessionId is gone and userTypeId becomes 3.
        nextOf(account, HomeActivity.class);
        assertNull(LMTCore.getHeaderMap().get("sessionId"));
        assertEquals("3", LMTCore.getHeaderMap().get("userTypeId"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
