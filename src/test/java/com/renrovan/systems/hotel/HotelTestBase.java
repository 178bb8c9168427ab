package com.renrovan.systems.hotel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.lmtdeal.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Shared steps of the hotel job tests: from the app's start to Home and on through the intents the app sends. */
public abstract class HotelTestBase extends AppTestBase {

    /** Each test is a fresh app process on Android: the app's singletons that keep searches and favourites start empty. */
    @Before
    public void freshProcess() {
        com.renrovan.systems.system.RecentsManager.instance = new com.renrovan.systems.system.RecentsManager();
        com.renrovan.systems.system.FavoritesManager.instance = new com.renrovan.systems.system.FavoritesManager();
    }

    /** The launcher, "Continue as guest" and its confirmation: Home as a first-run guest sees it. */
    protected Activity home() {
        Activity login = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        await(() -> find(login.getWindow().getDecorView(), "Continue as guest")).performClick();
        idle(200);
        click(ShadowDialog.getLatestDialog(), "Continue as guest");
        return started(login, "HomeActivity");
    }

    /** The hotel search the Home hotels card opens. */
    protected Activity hotelSearch() {
        return hotelSearch(home());
    }

    protected static Activity hotelSearch(Activity home) {
        home.findViewById(R.id.hotels_card_button).performClick();
        return started(home, "HotelSearchActivity");
    }

    /** The next activity the app started with a component (permission requests are skipped), started itself. */
    protected static <T extends Activity> T started(Activity from) {
        return started(from, "");
    }

    /** The next activity started whose class name ends so. */
    protected static <T extends Activity> T started(Activity from, String name) {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && !i.getComponent().getPackageName().startsWith("org.robolectric")
                    && i.getComponent().getClassName().endsWith(name)) next.set(i);
            return next.get();
        });
        return launch(parcelled(next.get()));
    }

    /** The intent as the started activity gets it on Android: through a Parcel (extras are copies, not the sender's objects). */
    protected static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(HotelTestBase.class.getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Lets posted work, delayed work (the clock moves on) and network answers run for the given time. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            AppTestBase.idle(10);
        }
    }

    /** Waits until the activity shows the text; fails with what it shows. */
    protected static void shows(Activity a, String text) {
        long end = System.currentTimeMillis() + 15_000;
        while (!texts(a).contains(text) && System.currentTimeMillis() < end) idle(50);
        if (!texts(a).contains(text)) throw new AssertionError(text + " not in " + texts(a));
    }

    /** Waits until the dialog shows a text that starts so. */
    protected static void shows(Dialog d, String start) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            for (String t : texts(d.getWindow().getDecorView())) if (t.startsWith(start) && t.length() > start.length()) return;
            idle(50);
        }
        throw new AssertionError(start + " not in " + texts(d.getWindow().getDecorView()));
    }

    /** Clicks the row of a list that shows the text. */
    protected static void clickRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    protected static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        idle(100);
    }
}
