package com.renrovan.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the backend stand-in, then LMTBrandApplication (Robolectric creates it from the manifest),
 * then the manifest's launcher activity as Android starts it. Prints the visible texts of the screen it ends on and
 * writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheFirstScreenWithTheConfiguration() throws Exception {
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Android keeps the connectivity broadcast sticky; the launcher's configuration load waits for it
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Activity screen = settle(launcher);
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts) System.out.println("  " + text);
        writePng(screen.getWindow().getDecorView(), new File("target/start-screen.png"));
        // a first run, logged out: the configuration from the stand-in reveals the sign-up card
        assertEquals("MainLoginActivity", screen.getClass().getSimpleName());
        assertTrue(texts.toString(), texts.contains("Continue as guest"));
    }

    /** Lets the app work (network answers, posted tasks, activities it starts) until the screen stays. */
    static Activity settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(loadActivity(next.getComponent().getClassName()), next).setup().get();
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> loadActivity(String name) {
        try { return (Class<Activity>) Class.forName(name); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void writePng(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
