package com.renrovan.systems.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.fragments.account.SuggestClubUpgradeDialogFragment;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Helpers of the account tests: the launcher's card, form fields, dialogs. */
abstract class AccountTestBase extends AppTestBase {

    /** Each test is a fresh start of the app's process: no account left in memory by the test before. */
    @org.junit.Before
    public void freshProcess() {
        com.renrovan.systems.model.account.AccountManager.voidInstance();
    }

    /** The launcher as Android starts it, once the configuration has revealed the card. */
    MainLoginActivity launcher() {
        MainLoginActivity login = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        await(() -> login.contentCard.getVisibility() == View.VISIBLE && texts(login).contains("Continue as guest") ? login : null);
        return login;
    }

    /** Signs the account in on the launcher's card, declines the club and returns the Home it opens. */
    HomeActivity signIn(String email, String password) {
        MainLoginActivity login = launcher();
        login.modeToggleAction.performClick();
        type(login.email, email);
        type(login.pass, password);
        login.primaryButton.performClick();
        fragment(login, SuggestClubUpgradeDialogFragment.class).negativeButton.performClick();
        return nextOf(login, HomeActivity.class);
    }

    /**
     * A new account (password secret1) made through the stand-in's sign-up call: the stand-in lives as long as the
     * JVM, so tests that change an account leave the seed's account alone.
     */
    static String newAccount(String firstName) {
        String email = firstName.toLowerCase() + System.nanoTime() + "@example.com";
        call("POST", "account/createEmailAccount", null, "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"personalDetails\":"
                + "{\"firstName\":\"" + firstName + "\",\"lastName\":\"Tester\"}}");
        return email;
    }

    /** Calls the stand-in's API as another client would; returns the status. */
    static int call(String method, String path, String sessionId, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.Backend.start() + "api/v1.0/" + path).openConnection();
            c.setRequestMethod(method);
            if (sessionId != null) c.setRequestProperty("sessionId", sessionId);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calls a method of the stand-in's store (outbox, addCode). Backend.store() is null in a Robolectric sandbox whose
     * class loader did not start the server, so the server's own store is reached through the JVM property Backend
     * keeps it in; a JSON argument becomes a JsonObject of the store's class loader.
     */
    static Object store(String method, Object... args) {
        Object store = System.getProperties().get("backend.store");
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof String && ((String) args[i]).startsWith("{")) {
                    Object parser = store.getClass().getClassLoader().loadClass("com.google.gson.JsonParser").getConstructor().newInstance();
                    Object tree = parser.getClass().getMethod("parse", String.class).invoke(parser, args[i]);
                    args[i] = tree.getClass().getMethod("getAsJsonObject").invoke(tree);
                }
            }
            for (java.lang.reflect.Method m : store.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(store, args);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no store method " + method);
    }

    /** Runs the main looper's delayed work of the next millis of the app's clock. */
    static void later(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    static String error(TextInputLayout field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    /** Texts of the dialog shown last. */
    static List<String> dialog() {
        Dialog d = await(ShadowDialog::getLatestDialog);
        return texts(d.getWindow().getDecorView());
    }

    /** Waits for the dialog whose texts hold the given one, and returns them. */
    static List<String> dialogWith(String text) {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            List<String> t = d == null ? null : texts(d.getWindow().getDecorView());
            return t != null && t.toString().contains(text) ? t : null;
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T fragment(FragmentActivity activity, Class<T> type) {
        return await(() -> (T) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** A link of the website as Android resolves it through the manifest's intent filters. */
    Intent link(String pathAndQuery) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:8443/site/" + pathAndQuery));
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        org.junit.Assert.assertNotNull("no activity for " + pathAndQuery, info);
        return intent.setClassName(app, info.activityInfo.name);
    }

    /** The activity that the app starts next from the given one, its class checked. */
    static <T extends Activity> T nextOf(Activity from, Class<T> type) {
        return type.cast(launch(started(from, type)));
    }

    /** Waits for the intent the activity starts for the given class (AppTestBase.next reads the intent twice). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] seen = new Intent[1];
        return await(() -> {
            later(50);
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) seen[0] = i;
            return seen[0];
        });
    }
}
