package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.optimumbrewlab.birthdayphotoeditor.R;

import java.io.File;
import java.util.ArrayList;

public final class AppUtils {
    private static String TAG = "AppUtils";

    /**
     * Adds a leading '#' only when it is missing, so 'party' becomes '#party' and '#party' stays
     * as it is; a null text throws NullPointerException.
     */
    public static String withHashPrefix(String text) {
        return !text.startsWith("#") ? "#" + text : text;
    }

    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // The market: scheme targets the store app; when no activity handles it,
            // ActivityNotFoundException sends the same package to the web store page instead.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openWebUrl(activity, "http://play.google.com/store/apps/details?id=" + packageName);
        }

    }

    public static void shareImage(Activity activity, String imagePath, String targetPackage) {
        // A missing, null or empty path shows err_no_img and starts nothing, because fileExists
        // returns false for all three.
        if (!FileUtils.fileExists(imagePath)) {
            Toast.makeText(activity, R.string.err_no_img, Toast.LENGTH_LONG).show();
        } else {
            try {
                ArrayList uris = new ArrayList();
                uris.add(FileProvider.getUriForFile(activity, "com.optimumbrewlab.birthdayphotoeditor.provider", new File(imagePath.replace("file://", "").trim())));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths, and that exception lands in the catch below.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.optimumbrewlab.birthdayphotoeditor.provider", new File(imagePath.replace("file://", "").trim())));
                intent.setType("image/*");
                if (targetPackage.length() > 0) {
                    intent.setPackage(targetPackage);
                }

                // share_email_body is a format string that receives the app name; the store link
                // uses this app's own package, not targetPackage.
                intent.putExtra("android.intent.extra.TEXT", String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name)) + " " + "http://play.google.com/store/apps/details?id" + "=" + activity.getPackageName());
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }

    public static void sendEmail(Activity activity, String address, String subject, String body) {
        // The mailto URI carries the recipient, so only email-capable apps match. The body gets
        // app name, package, version, Android version and OS lines appended.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", address, null));
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        AppInfo appInfo = new AppInfo(activity);
        String deviceInfo = "\n\nApp Name: " + activity.getString(R.string.app_name) + "\nApp Package Name: " + appInfo.getPackageName() + "\nApp Version: " + appInfo.getVersionName() + "\n\nDevice Platform: " + "Android" + "(" + AppInfo.getAndroidVersion() + ")" + "\nDevice OS: " + AppInfo.getDeviceOs();
        intent.putExtra("android.intent.extra.TEXT", body + deviceInfo);
        // The chooser opens only when some app can take a mailto intent.
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL).size() > 0) {
            activity.startActivity(Intent.createChooser(intent, "Send email"));
        } else {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }

    }

    public static void openDeveloperStore(Activity activity, String developerId) {
        try {
            // Any Throwable, not only a missing store app, falls back to the OB_LAB_PLAYSTORE_LINK
            // string resource, which is opened as a web URL.
            Uri uri = Uri.parse("market://developer?id=" + developerId);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Throwable e) {
            openWebUrl(activity, activity.getString(R.string.OB_LAB_PLAYSTORE_LINK));
        }

    }

    /**
     * Shares plain text through a chooser titled chooserTitle; an empty text is replaced by the
     * same promo line that shareImage sends.
     */
    public static void shareText(Activity activity, String text, String subject, String chooserTitle) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        // Only the exact empty string selects the default text: whitespace is sent as given, and a
        // null text throws NullPointerException before the try.
        if (text.equals("")) {
            intent.putExtra("android.intent.extra.TEXT", String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name)) + " " + "http://play.google.com/store/apps/details?id" + "=" + activity.getPackageName());
        } else {
            intent.putExtra("android.intent.extra.TEXT", text);
        }

        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }

    }

    public static void openWebUrl(Activity activity, String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }

    }
}
