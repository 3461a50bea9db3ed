package com.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;

import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends AppTest {
    @Test
    public void splashToMain() throws Exception {
        assertTrue(waitFor(() -> SessionManager.getInstance().getSessionToken() != null));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(BusinessCardMainActivity.class.getName(), next.getComponent().getClassName());
        BusinessCardMainActivity main = Robolectric.buildActivity(BusinessCardMainActivity.class, next).setup().get();
        waitFor(() -> false);
    }
}
