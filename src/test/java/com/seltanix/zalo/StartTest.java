/*
 * Runs the app's start path under Robolectric: after its splash the welcome screen starts the
 * landing screen, which starts the privacy notice, and both are drawn into one PNG file. The
 * splash is timed in real time, so the test polls for the started activity rather than advancing a
 * clock. screenshot overlays each activity's decor view on one canvas in the order given.
 */
package com.seltanix.zalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seltanix.zalo.module.login.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, as Android does it: the manifest's application (MyApplication), then the
 * launcher activity Welcome; the 3-second splash runs, and the screen then shown is printed and
 * written as target/start-screen.png. Run it alone with `mvn -B test -Dtest=StartTest`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsLandingWithPrivacyOver() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Polls for up to 5000 ms, enough for the 3-second splash, and fails if no activity has
        // been started.
        Intent next = TestSupport.waitForStartedActivity(welcome, 5000);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent Welcome sent, so the landing screen receives whatever extras the
        // start path passes.
        Activity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        Intent over = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(PrivacyThat.class.getName(), over.getComponent().getClassName());
        Activity privacy = Robolectric.buildActivity(PrivacyThat.class, over).setup().get();

        System.out.println("Screen shown: " + landing.getClass().getSimpleName()
                + " with " + privacy.getClass().getSimpleName() + " over it");
        File png = new File("target/start-screen.png");
        screenshot(png, landing, privacy);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }

    /** Draws each activity's window, bottom first, into one PNG. */
    static void screenshot(File file, Activity... stack) throws Exception {
        // Fixes the canvas at 1080 by 1920; each decor view is forced to exactly this size.
        int width = 1080;
        int height = 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Activity activity : stack) {
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            // Later activities paint over earlier ones, so passing landing then privacy puts the
            // notice on top.
            decor.draw(canvas);
        }
        // Creates the output folder when missing, e.g. target on a clean build.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
