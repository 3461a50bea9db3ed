/*
 * Walks the app from its launcher activity through up to five screens, building each activity from
 * the intent the previous one started. After setup, each screen gets about 20 seconds of
 * main-looper time and a screenshot. It then gets up to 30 simulated seconds to start the next
 * screen, with a second screenshot 13 seconds in. The walk stops when a screen starts nothing;
 * each file is numbered by screen and named after the activity class.
 */
package com.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the backend stand-in on 127.0.0.1, then the manifest's application and launcher
 * activity as a device starts them, the splash into the main screen; a PNG of each screen in target/screens.
 * Run by `mvn test -Dtest=AppLauncher`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {
    @Test
    public void start() throws Exception {
        String appPackage = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(appPackage);
        File screens = new File("target/screens");
        screens.mkdirs();
        // intent is null at the start only if the package has no launch intent, and later only if
        // a screen started nothing.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The condition is never true, so waitFor runs the looper all 400 rounds, about 20
            // seconds.
            waitFor(() -> false);
            save(activity, new File(screens, screen + "-" + type.getSimpleName() + ".png"));
            // Cleared, so the inner loop runs until a new start appears or 30 simulated seconds
            // pass.
            intent = null;
            for (int second = 0; intent == null && second < 30; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // At second 12 the looper has already advanced 13 seconds, counting that step.
                if (second == 12) {
                    save(activity, new File(screens, screen + "-" + type.getSimpleName() + "-later.png"));
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("screen " + screen + ": " + type.getSimpleName() + (intent == null ? "" : " -> " + intent.getComponent().getShortClassName()));
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap refuses a zero size, so a window that has not been laid out still gives a 1
        // x 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
