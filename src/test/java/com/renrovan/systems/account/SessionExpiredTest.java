package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.garvidor.lmtcore.LMTCore;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.MyAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A call the stand-in refuses with 1159 shows the expiry dialog, then logs out to the sign-in card. */
public class SessionExpiredTest extends AccountTestBase {

    @Test
    public void expiredSessionLogsOut() {
        String email = newAccount("Sam");
        HomeActivity home = signIn(email, "secret1");
        // the server ends the session (here: its logout call, as from another device); the app still holds it
        assertEquals(200, call("POST", "account/logout", LMTCore.getHeaderMap().get("sessionId"), "{}"));
        home.mNavMenuHeader.performClick();
        MyAccountActivity account = nextOf(home, MyAccountActivity.class);
        assertTrue(dialogWith("session has expired").size() > 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextOf(account, MainLoginActivity.class);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(account.isFinishing());
    }
}
