package com.ui;

import com.core.database.providers.BusinessCardContentProvider;
import com.optimumbrewlab.birthdayphotoeditor.R;

import org.robolectric.Robolectric;

import java.io.IOException;

import backend.BackendServer;

/**
 * Robolectric starts this in place of the manifest's application (its Test&lt;name&gt; rule). It starts the backend
 * stand-in on 127.0.0.1 and points the app at it, then creates the manifest's provider before the app, as a device does.
 */
public class TestBusinessCardApplication extends BusinessCardApplication {
    static BackendServer backend;

    @Override
    public void onCreate() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("server.url", backend.url());
        }
        Robolectric.setupContentProvider(BusinessCardContentProvider.class, getString(R.string.app_content_provider));
        super.onCreate();
    }
}
