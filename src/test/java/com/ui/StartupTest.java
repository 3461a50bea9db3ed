/*
 * Robolectric tests that start the app and check what the start leaves behind: session flags,
 * templates cached through the content provider, and their sync-status rows. Other tests drive the
 * splash screen on the paused main looper, feed a push message and a token refresh straight into
 * the two Firebase services, and run insert, update, query and delete on three provider tables.
 * The last two tests break the session token and check which backend calls follow. Tests that
 * depend on the start first wait through started() or waitFor, because the start's work runs in
 * the background and they read the shared SessionManager instance and provider.
 */
package com.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.database.providers.BusinessCardContentProvider;
import com.core.fcm.OBFirebaseInstanceIDService;
import com.core.fcm.OBFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.EditActivity;
import com.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AppListFragment;
import unnamed.CatalogSyncManager;
import unnamed.SessionManager;

/** App start, splash, push message, token refresh, content provider, and the token rule (401: the fresh token from `cause`, then the retry; 400: a guest login). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTest {
    /**
     * Name, subtitle and install link of the two house ads, in that order per row; the splash test
     * picks the row whose name the screen shows, so it passes whichever of the two the app
     * displays.
     */
    private static final String[][] LINKS = {
            {"Photo Frames", "Put your photos in plain frames.", "https://example.com/apps/photo-frames"},
            {"Greeting Cards", "Make a card for any day.", "https://example.com/apps/greeting-cards"}};

    /**
     * This resolver reaches the BusinessCardContentProvider that TestBusinessCardApplication
     * registers before the app's own onCreate.
     */
    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Binds args to the ? marks of selection in order; try-with-resources closes the cursor even
     * if getCount throws.
     */
    private static int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver().query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /** Waits until the app's start has done its work: device registered, ads preloaded, samples synced and cached. */
    private static boolean started() throws Exception {
        SessionManager session = SessionManager.getInstance();
        // All three must hold at once; the count must be exactly 4, so if any one of json_ids
        // 1001, 1002, 2001 or 2002 is missing or has is_cache other than 1, the wait keeps
        // failing.
        return waitFor(() -> session.isDeviceRegistered() && session.isAdvertiseAvailable()
                && count(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id IN (1001,1002,2001,2002) AND is_cache = 1") == 4);
    }

    @Test
    public void appStartRegistersLogsInPreloadsAdsAndSyncsTemplates() throws Exception {
        assertTrue(started());
        // A non-empty token shows that a login completed during the start.
        assertFalse(SessionManager.getInstance().getSessionToken().isEmpty());
        // Row 2001 must carry catalog 2, an image path ending in sample_2001.png, and its own
        // json_id inside json_data, so the cached JSON is the template's own.
        try (Cursor cursor = resolver().query(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null, "json_id = ?", new String[]{"2001"}, null)) {
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("catalog_id")));
            assertTrue(cursor.getString(cursor.getColumnIndex("sample_image")).endsWith("/sample_2001.png"));
            assertTrue(cursor.getString(cursor.getColumnIndex("json_data")).contains("\"json_id\":2001"));
        }
        // One sync-status row for each of catalogs 1 and 2.
        assertEquals(2, count(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, "sync_catalog_id IN (1,2)"));
    }

    @Test
    public void splashCountsDownShowsHouseAdThenSkipAndInstall() throws Exception {
        // The splash is built only after ads are marked available, because the checks below expect
        // the house ad to appear.
        assertTrue(waitFor(() -> SessionManager.getInstance().isAdvertiseAvailable()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView name = splash.findViewById(R.id.txtAppName);
        // The app name is filled in after the activity is set up, so the test waits for it before
        // moving the clock.
        assertTrue(waitFor(() -> name.getText().length() > 0));
        // idleFor moves the paused main looper 3 seconds ahead and runs what the splash posted in
        // that span; the progress bar must then be at least 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((ProgressBar) splash.findViewById(R.id.horizontal_progress)).getProgress() >= 2);
        // After 11 seconds in all, the launcher ad view must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(splash.findViewById(R.id.launcherAdView).isShown());
        // Row 0 is used if the shown name is exactly "Photo Frames", otherwise row 1; a name
        // matching neither row then fails at the next assertion.
        String[] link = LINKS[LINKS[0][0].contentEquals(name.getText()) ? 0 : 1];
        assertEquals(link[0], name.getText().toString());
        assertEquals(link[1], ((TextView) splash.findViewById(R.id.txtAppSubDetail)).getText().toString());

        // getNextStartedActivity returns started intents one at a time in order, so the install
        // intent is read here and the skip click's intent next.
        splash.findViewById(R.id.btnLayInstall).performClick();
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(link[2], install.getDataString());
        // Skip must open BusinessCardMainActivity and finish the splash.
        splash.findViewById(R.id.btnSkipAd).performClick();
        assertEquals(BusinessCardMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushMessageNotifiesAndOpensMainScreen() {
        // create() runs the service's onCreate; the message is then passed in by a direct call,
        // because no delivery path reaches the service here.
        OBFirebaseMessagingService service = Robolectric.buildService(OBFirebaseMessagingService.class).create().get();
        // The whole payload is one JSON string under the GCM_DATA key; its title and message must
        // become the notification's title and text.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("GCM_DATA",
                "{\"notification_type\":1,\"title\":\"New cards\",\"message\":\"Ten new birthday cards\"}")));
        List<Notification> shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New cards", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new birthday cards", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The saved intent of the notification's content intent is what a tap would start.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BusinessCardMainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void tokenRefreshRegistersDeviceAgain() throws Exception {
        assertTrue(waitFor(() -> SessionManager.getInstance().isDeviceRegistered()));
        // Clearing both the flag and the server's device map means only a new registration can
        // satisfy the wait below.
        SessionManager.getInstance().setDeviceRegistered(false);
        backend.devices().clear();
        // onTokenRefresh is called directly, as the service has no token source of its own here.
        Robolectric.buildService(OBFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(waitFor(() -> SessionManager.getInstance().isDeviceRegistered()));
        // The stub FirebaseInstanceId keeps one token for the run, so the device_reg_id sent must
        // equal it; after the clear, the first entry is expected to be this registration.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, backend.devices().values().iterator().next().get("device_reg_id").getAsString());
    }

    @Test
    public void contentProviderQueriesInsertsUpdatesAndDeletes() {
        // Each row holds the table's uri, its key column, a test id in the 91xx range, and the
        // column that changes from "before" to "after".
        Object[][] tables = {
                {BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id", 9101, "catalog_name"},
                {BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, "sync_catalog_id", 9102, "sync_catalog_name"},
                {BusinessCardContentProvider.RE_EDIT_CONTENT_URI, "id", 9103, "json_data"}};
        for (Object[] t : tables) {
            Uri uri = (Uri) t[0];
            // The key becomes "<column> = ?", and the id is bound as a string.
            String key = t[1] + " = ?", id = String.valueOf(t[2]), column = (String) t[3];
            ContentValues values = new ContentValues();
            values.put((String) t[1], (Integer) t[2]);
            values.put(column, "before");
            assertNotNull(resolver().insert(uri, values));
            values.put(column, "after");
            // update must touch exactly one row, and the query below must read back "after".
            assertEquals(1, resolver().update(uri, values, key, new String[]{id}));
            try (Cursor cursor = resolver().query(uri, new String[]{column}, key, new String[]{id}, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals("after", cursor.getString(0));
            }
            // Delete must remove exactly one row, and a recount must then find none.
            assertEquals(1, resolver().delete(uri, key, new String[]{id}));
            assertEquals(0, count(uri, key, id));
        }
    }

    @Test
    public void unknownTokenIsReplacedFromCauseAndCallRetried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = SessionManager.getInstance();
        assertTrue(started());
        // The backend's templates have no json_id 9999, so getDeletedJsonId lists it as gone.
        ContentValues gone = new ContentValues();
        gone.put("json_id", 9999);
        resolver().insert(BusinessCardContentProvider.SAMPLE_CONTENT_URI, gone);
        // The backend never issued "unknown", so it answers 401 with a newly issued token in
        // cause.
        session.setSessionToken("unknown");
        new CatalogSyncManager(app).syncDeletedJsonIds();
        // The row can only go if the call was retried with the fresh token and its answer applied;
        // the next line checks that the session kept that token.
        assertTrue(waitFor(() -> count(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id = 9999") == 0));
        assertNotEquals("unknown", session.getSessionToken());
    }

    @Test
    public void rejectedCallsLogInOnceOrStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(started());
        // Opens the editor on template 1001 with an empty sample image.
        Intent preview = new Intent(app, EditActivity.class).putExtra("json_id", 1001).putExtra("sample_img", "");
        // Each row pairs the backend API a step must call with the step that triggers it; getLink
        // is reached from three different screens.
        Object[][] calls = {
                {"getJsonSampleDataWithLastSyncTime", (Step) () -> new CatalogSyncManager(app).syncSamples()},
                {"getDeletedJsonId", (Step) () -> new CatalogSyncManager(app).syncDeletedJsonIds()},
                {"getLink", (Step) () -> Robolectric.buildActivity(SplashActivity.class).setup()},
                {"getLink", (Step) () -> Robolectric.buildActivity(BusinessCardMainActivity.class).setup()},
                {"getLink", (Step) () -> Robolectric.buildActivity(BaseFragmentActivity.class,
                        new Intent(app, BaseFragmentActivity.class).putExtra("EXTRA_FRAGMENT_SIGNUP", new AppListFragment())).setup()},
                {"getJsonData", (Step) () -> Robolectric.buildActivity(EditActivity.class, preview).setup()}};
        // 400: a guest login, which retries once it succeeds; 401 without a new token: no retry
        for (int status : new int[]{400, 401}) {
            for (Object[] call : calls) {
                Map<String, Integer> got = answered(status, (Step) call[1]);
                // The message names the status and API, so a failure shows which pair broke; the
                // API's entry must be 1, and doLoginForGuest may appear under 400 only.
                assertEquals(status + " " + call[0], Integer.valueOf(1), got.get(call[0]));
                assertEquals(status + " " + call[0], status == 400, got.containsKey("doLoginForGuest"));
            }
        }

        // A one-element array lets the lambda hand the built activity out, since a lambda may
        // capture only effectively final locals.
        BusinessCardMainActivity[] main = {null};
        answered(200, () -> main[0] = Robolectric.buildActivity(BusinessCardMainActivity.class).setup().get());
        // With a plain 200 answer, the main screen must show its empty view.
        assertEquals("an answer without ads", View.VISIBLE, main[0].findViewById(R.id.emptyView).getVisibility());
    }
}
