package com.renrovan.systems;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Runs the app as Android does under Robolectric: the backend stand-in, the app's Application (HostApplication,
 * robolectric.properties), the sticky connectivity broadcast, and activities started from the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void startHost() {
        // each test is a new process of the app: no account left in memory by the test before
        com.renrovan.systems.model.account.AccountManager.voidInstance();
        backend.Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Android keeps the connectivity broadcast sticky; screens wait for it before they load
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void declinePayments() {
        backend.Backend.acceptPayments(false);
    }

    /** The app's favourites file thread outlives a test: it finishes what this test asked of it before the next begins. */
    @After
    public void favouritesWritten() throws Exception {
        com.renrovan.systems.system.FavoritesManager.fileThread.submit(() -> { }).get();
    }

    /** Starts (create, start, resume, visible) the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets posted work and network answers run for the given time. */
    protected static void idle(long millis) {
        // counted in real sleeps: Robolectric's clock (System.currentTimeMillis here) moves only when a test moves it
        for (long slept = 0; slept <= millis; slept += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Runs the main looper until the value comes (Volley and Rx answer from their own threads). */
    protected static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 2000 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertNotNull("nothing came", value.get());
        return value.get();
    }

    /** The activity the given one started next, started itself; waits for it. */
    protected static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        return launch(await(() -> started[0] != null ? started[0] : (started[0] = shadowOf(from).getNextStartedActivity())));
    }

    /** Visible texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
