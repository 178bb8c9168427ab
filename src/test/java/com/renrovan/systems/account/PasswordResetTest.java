/*
 * Walks the whole reset in order. The forgot dialog opens from the sign-in card, the mail is read
 * back from the store's outbox, the reset screen opens from that mail's link, and the new password
 * signs in. Each step first shows a rejected input, then the accepted one. A second test opens the
 * reset link without its parameters.
 */
package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.ResetPasswordActivity;
import com.renrovan.systems.ui.fragments.account.ForgotPasswordDialogFragment;

import org.junit.Test;

import java.util.List;

/** Forgot password (dialog from the sign-in card) and the new password from the mailed link. */
public class PasswordResetTest extends AccountTestBase {

    @Test
    public void forgotThenResetFromTheLinkThenSignIn() {
        String email = newAccount("Rita");
        MainLoginActivity login = launcher();
        login.modeToggleAction.performClick();
        login.forgotPass.performClick();
        ForgotPasswordDialogFragment forgot = fragment(login, ForgotPasswordDialogFragment.class);
        idle(100);
        type(forgot.emailInputLayout, "demo@");
        forgot.submitButton.performClick();
        // A malformed address is refused with the validation message before any answer is awaited.
        assertEquals(login.getString(R.string.error_validation_email), error(forgot.emailInputLayout));
        type(forgot.emailInputLayout, "nobody@example.com");
        forgot.submitButton.performClick();
        // An unknown address is refused by the server. The answer arrives later in the same
        // field's error text, so it is awaited.
        await(() -> error(forgot.emailInputLayout) != null && error(forgot.emailInputLayout).contains("no account") ? 1 : null);
        type(forgot.emailInputLayout, email);
        forgot.submitButton.performClick();
        // Success is reported through the layout's error text too.
        await(() -> login.getString(R.string.success_reset_password).equals(error(forgot.emailInputLayout)) ? 1 : null);

        @SuppressWarnings("unchecked")
        List<String> mail = (List<String>) store("outbox");
        // The greedy leading .* backtracks to the last https link in the newest mail, so that link
        // is what $1 keeps.
        String url = mail.get(mail.size() - 1).replaceAll("(?s).*(https://\\S+).*", "$1");
        // Skipping 6 characters past the index of /site/ drops that segment itself, leaving the
        // screen path and its query for link().
        ResetPasswordActivity reset = launch(link(url.substring(url.indexOf("/site/") + 6)));
        type(reset.passwordInputLayout, "short");
        reset.setPasswordButton.performClick();
        // The five-letter password is rejected by the screen with its reset error.
        assertEquals(reset.getString(R.string.error_reset_password), error(reset.passwordInputLayout));
        type(reset.passwordInputLayout, "newpass9");
        // offline nothing is sent and the button stays
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The original network info is kept so it can be put back; otherwise the later click and
        // sign-in would run offline too.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        reset.setPasswordButton.performClick();
        assertEquals(View.VISIBLE, reset.setPasswordButton.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        reset.setPasswordButton.performClick();
        MainLoginActivity again = nextOf(reset, MainLoginActivity.class);
        assertTrue(reset.isFinishing());

        // Lets the new sign-in screen settle before typing.
        idle(500);
        type(again.email, email);
        type(again.pass, "newpass9");
        again.primaryButton.performClick();
        await(() -> AccountManager.getInstance().isLoggedIn() ? 1 : null);
    }

    @Test
    public void aLinkWithoutHashCloses() {
        ResetPasswordActivity reset = launch(link("reset-password"));
        // Without the mail's parameters, the screen reports an unknown error in a dialog.
        assertTrue(dialog().contains(reset.getString(R.string.error_unknown)));
    }
}
