package com.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Tests run against the backend stand-in that TestBusinessCardApplication starts before the app. */
public abstract class AppTest {
    protected static final BackendServer backend = TestBusinessCardApplication.backend;

    /** Runs the main looper until the condition holds (Volley and Glide answer on it), for at most 20 s. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
