/*
 * Robolectric tests that drive the main activity and the fragment screens shown inside
 * BaseFragmentActivity. A screen is opened by building BaseFragmentActivity from an intent that
 * carries a serializable fragment under the SCREEN extra. Navigation is checked by taking the next
 * started intent from the activity's shadow and reading that extra back. Work that reaches the
 * backend is awaited with waitFor, and other posted work is run by idling the main looper before
 * asserting. Tests that change SessionManager flags, AppConstants.serverUrl or the system security
 * manager set or restore that shared state themselves.
 */
package com.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import unnamed.AboutFragment;
import unnamed.AppConstants;
import unnamed.AppListFragment;
import unnamed.BaseFragment;
import unnamed.FeedbackFragment;
import unnamed.JsonTemplate;
import unnamed.PremiumFragment;
import unnamed.RowChecker;
import unnamed.SavedDraftFragment;
import unnamed.SessionManager;
import unnamed.SettingsFragment;
import unnamed.WallpaperRepository;

/** Main screen, template list, my collection, more apps, settings, premium. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends AppTest {
    /**
     * Intent extra key under which BaseFragmentActivity receives the fragment to show; host writes
     * it and screen reads it, so both must use the same key.
     */
    private static final String SCREEN = "EXTRA_FRAGMENT_SIGNUP";

    /**
     * setup() runs create, start, resume and makes the window visible, so views are laid out and
     * accept clicks before the test touches them.
     */
    private static BusinessCardMainActivity main() {
        return Robolectric.buildActivity(BusinessCardMainActivity.class).setup().get();
    }

    private static BaseFragmentActivity host(Intent intent) {
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    /**
     * Wraps the fragment in an explicit intent so the host is built through the same launch path a
     * button in the app would use.
     */
    private static BaseFragmentActivity host(BaseFragment screen) {
        return host(new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class).putExtra(SCREEN, screen));
    }

    /**
     * Fails unless the intent targets the fragment host, then returns the fragment it carries;
     * callers check the type with instanceof.
     */
    private static Object screen(Intent intent) {
        assertEquals(BaseFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getSerializableExtra(SCREEN);
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities, so a null result
     * means nothing more was started since the last call.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Switches pages without animation and idles the looper so the page fragment is created. The
     * fragment is then found by the tag FragmentPagerAdapter gives its pages, "android:switcher:"
     * + pager id + ":" + position. For position 2 that ends in ":2". The page's template list is
     * returned.
     */
    private static RecyclerView tab(BusinessCardMainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView().findViewById(R.id.listAllImgByCat);
    }

    /** A mail app that takes mailto intents, so that the app's chooser opens. */
    private static void installMailApp() throws Exception {
        // Registers an activity in the shadow package manager so intent resolution has a handler
        // for mail.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        // Implicit intents started as activities carry CATEGORY_DEFAULT, so without it the filter
        // would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);
    }

    private static Intent mail(Activity activity) {
        // The app starts a chooser, and the mail intent it wraps sits in the chooser's
        // EXTRA_INTENT.
        Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Uri.decode undoes any percent-encoding in the data string before it is compared.
        assertEquals("mailto:support@app.example", Uri.decode(mail.getDataString()));
        return mail;
    }

    @Test
    public void mainScreenTabsAdsButtonsAndBack() throws Exception {
        // The first back press below is expected to show the rating dialog, which this cleared
        // rated flag allows.
        SessionManager.getInstance().setRated(false);
        BusinessCardMainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] names = {"Featured", "Birthday", "Wishes"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }

        ViewPager ads = main.findViewById(R.id.pagerAdvertise);
        // The advert pager is filled after loading, so the test waits until its adapter exists and
        // holds two pages.
        assertTrue(waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2));
        assertTrue(main.findViewById(R.id.advertiseIndicator).isShown());
        // Each 5-second idle advances one page, and with two pages the carousel wraps: 0 becomes
        // 1, then 0 again, then 1.
        for (int page : new int[]{1, 0, 1}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("the carousel goes round", page, ads.getCurrentItem());
        }

        // billing answered unpaid: no error dialog
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SessionManager.getInstance().isAdFree());

        // Parallel arrays: the button at index i must launch the fragment class at index i.
        int[] buttons = {R.id.btnMoreApp, R.id.btnSetting, R.id.btnMyCollection};
        Class<?>[] screens = {AppListFragment.class, SettingsFragment.class, SavedDraftFragment.class};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            assertTrue(screens[i].isInstance(screen(next(main))));
        }

        // The first back press only shows the rating dialog and leaves the activity running.
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        assertFalse(main.isFinishing());

        // the second back finishes and ends the process; the test catches the exit
        SecurityManager before = System.getSecurityManager();
        // The default SecurityManager refuses many calls, including the setSecurityManager in
        // finally, so checkPermission is overridden to allow everything while checkExit alone
        // throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException expected) {
            // Status 0 is a normal exit, carried in the exception's message.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run under the previous manager even when an
            // assertion here fails.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void templateListOpensFreeCardsAndPremiumForPaidOnes() throws Exception {
        // The repository reads the same database the app fills, and the activity is built only
        // after both catalogs hold two rows each, so the tabs load complete data.
        WallpaperRepository store = new WallpaperRepository(RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> store.loadByCatalog(1).size() == 2 && store.loadByCatalog(2).size() == 2));
        BusinessCardMainActivity main = main();

        // Featured: the synced featured rows (1001, 2001); a tap on a free one opens its preview
        RecyclerView featured = tab(main, 0);
        assertEquals(2, featured.getAdapter().getItemCount());
        row(featured, 0).performClick();
        Intent preview = next(main);
        assertEquals(EditActivity.class.getName(), preview.getComponent().getClassName());
        int jsonId = preview.getIntExtra("json_id", 0);
        // The test does not fix the order of the two featured rows, so either id is accepted.
        assertTrue(jsonId == 1001 || jsonId == 2001);
        // Synced rows open with is_offline 0, while offline templates below open with 1.
        assertEquals(0, preview.getIntExtra("is_offline", -1));
        assertTrue(preview.getStringExtra("sample_img").endsWith("sample_" + jsonId + ".png"));

        // a category: its synced rows, then its offline templates from category.json
        assertEquals(4, tab(main, 1).getAdapter().getItemCount());
        RecyclerView wishes = tab(main, 2);
        assertEquals(4, wishes.getAdapter().getItemCount());
        // With the two synced rows first, index 2 is the first offline template.
        row(wishes, 2).performClick();
        preview = next(main);
        assertEquals(1, preview.getIntExtra("is_offline", -1));
        // json_obj holds the offline template as Gson JSON, and decoding it shows which template
        // was opened.
        assertEquals("templates/sample_t3.png", new Gson().fromJson(preview.getStringExtra("json_obj"), JsonTemplate.class).getSampleImg());

        // paid cards (2002 and the offline t4) carry the PRO label and open Premium for an unpaid user
        assertFalse(SessionManager.getInstance().isAdFree());
        // Counts cards whose PRO label is visible, and each one tapped must open Premium. Exactly
        // two such cards are expected.
        int paid = 0;
        for (int i = 0; i < 4; i++) {
            View card = row(wishes, i);
            if (card.findViewById(R.id.proLabel).getVisibility() == View.VISIBLE) {
                paid++;
                card.performClick();
                assertTrue(screen(next(main)) instanceof PremiumFragment);
            }
        }
        assertEquals(2, paid);
    }

    @Test
    public void myCollectionListsReopensAndDeletesDrafts() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri drafts = BusinessCardContentProvider.RE_EDIT_CONTENT_URI;
        // Empties the draft table first so the list shows only the row inserted below.
        resolver.delete(drafts, null, null);
        ContentValues values = new ContentValues();
        values.put("json_data", new Gson().toJson(new JsonTemplate("templates/sample_t1.png", 0, 1, 0, 1)));
        values.put("created_time", RowChecker.currentTimestamp());
        values.put("updated_time", RowChecker.currentTimestamp());
        // The provider returns the new row's URI, and its last path segment is the id that the
        // editor intent must carry as re_edit_id.
        int id = Integer.parseInt(resolver.insert(drafts, values).getLastPathSegment());

        BaseFragmentActivity host = host(new SavedDraftFragment());
        RecyclerView list = host.findViewById(R.id.listAllImgByCat);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = row(list, 0);
        card.performClick();
        Intent edit = next(host);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("re_edit_id", -1));
        assertEquals(1, edit.getIntExtra("is_offline", -1));

        // Delete asks for confirmation. The first idle shows the dialog, and the second lets the
        // delete and list refresh run after the positive button is pressed.
        card.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.emptyView).getVisibility());
        // try-with-resources closes the cursor, and the table must be empty after the delete.
        try (Cursor rows = resolver.query(drafts, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void moreAppsListOpensLinksAndRetries() throws Exception {
        // The URL is saved and swapped so the first load fails and shows the error view. It is
        // restored in finally before the retry, so the retry reaches the normal backend.
        String server = AppConstants.serverUrl;
        BaseFragmentActivity host;
        try {
            AppConstants.serverUrl = "http://127.0.0.1:1";
            host = host(new AppListFragment());
            View error = host.findViewById(R.id.errorView);
            assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        } finally {
            AppConstants.serverUrl = server;
        }
        // Tapping the error view retries the load, which now fills the list with two apps and
        // hides the error view.
        host.findViewById(R.id.errorView).performClick();
        RecyclerView list = host.findViewById(R.id.listAllApp);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(View.GONE, host.findViewById(R.id.errorView).getVisibility());

        // The second app row opens an ACTION_VIEW intent carrying that app's link.
        row(list, 1).performClick();
        Intent link = next(host);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/apps/greeting-cards", link.getDataString());
    }

    @Test
    public void settingsAboutUsAndFeedback() throws Exception {
        // Installed first so that the About email and Feedback submit find a mail handler and open
        // the chooser.
        installMailApp();
        BaseFragmentActivity settings = host(new SettingsFragment());
        assertEquals("Settings", settings.toolbarTitle.getText().toString());

        settings.findViewById(R.id.btnAboutUs).performClick();
        Intent aboutIntent = next(settings);
        assertTrue(screen(aboutIntent) instanceof AboutFragment);
        BaseFragmentActivity about = host(aboutIntent);
        Application app = RuntimeEnvironment.getApplication();
        // The expected text is built from the package's versionCode, so the check follows the
        // build rather than a fixed number.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals("Version: " + version, ((TextView) about.findViewById(R.id.verCode)).getText().toString());
        about.findViewById(R.id.abtEmail).performClick();
        mail(about);
        // The fragment is looked up among the host's fragments so its permission callback can be
        // called directly.
        AboutFragment aboutUs = (AboutFragment) about.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AboutFragment).findFirst().get();
        // Empty permission and result arrays model a cancelled request, which must start no call.
        aboutUs.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull("a cancelled permission request places no call", next(about));
        // With CALL_PHONE granted, tapping the phone number starts ACTION_CALL directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.abtPhn).performClick();
        Intent call = next(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number must equal the number shown on screen.
        assertEquals("tel:" + ((TextView) about.findViewById(R.id.abtPhn)).getText(), Uri.decode(call.getDataString()));

        settings.findViewById(R.id.btnFeedback).performClick();
        Intent feedbackIntent = next(settings);
        assertTrue(screen(feedbackIntent) instanceof FeedbackFragment);
        BaseFragmentActivity feedback = host(feedbackIntent);
        // Submitting with an empty feedback box starts nothing.
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertNull(next(feedback));
        ((EditText) feedback.findViewById(R.id.feedback)).setText("Nice app");
        feedback.findViewById(R.id.btnSubmit).performClick();
        Intent sent = mail(feedback);
        // The subject is the app name followed by " Support", and the body begins with the typed
        // text.
        assertEquals(app.getString(R.string.app_name) + " Support", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Nice app"));
    }

    @Test
    public void premiumPurchaseThroughBillingLeavesUserUnpaid() throws Exception {
        BaseFragmentActivity premium = host(new PremiumFragment());
        premium.findViewById(R.id.btnBuy).performClick();
        // Idling delivers the billing reply, which shows the toast and leaves the user unpaid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase is not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().isAdFree());
    }
}
