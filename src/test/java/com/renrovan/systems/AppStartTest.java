package com.renrovan.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start (README): the backend stand-in, then LMTBrandApplication (Robolectric creates it from the manifest),
 * then the manifest's launcher activity as Android starts it. Prints the visible texts of the screen it ends on and
 * writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsTheFirstScreenWithTheConfiguration() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(launch);
        // the app works (configuration from the stand-in, activities it starts) until the screen stays
        for (int i = 0; i < 50; i++) {
            idle(100);
            Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = launch(next);
        }
        List<String> texts = texts(screen);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts) System.out.println("  " + text);
        writePng(screen.getWindow().getDecorView(), new File("target/start-screen.png"));
        // a first run, logged out: the configuration from the stand-in reveals the sign-up card
        assertEquals("MainLoginActivity", screen.getClass().getSimpleName());
        assertTrue(texts.toString(), texts.contains("Continue as guest"));
    }

    static void writePng(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
