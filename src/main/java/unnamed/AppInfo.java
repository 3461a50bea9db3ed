/*
 * Gathers app and device facts and writes them into a DeviceInfo for registration. The constructor
 * reads the package name and version. collectInfo then reads the locale, carrier, screen and
 * device id into fields. populateDeviceInfo copies those fields out, so collectInfo must run
 * first: locale is set nowhere else, and populateDeviceInfo calls methods on it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about the app and the device, sent when the device registers.
 */
public final class AppInfo {
    private Context context;
    private String packageName;
    private String versionName;
    private int versionCode;
    private Locale locale;
    private String carrier;
    private String resolution;
    private boolean isTablet;
    private String udid;

    public AppInfo(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        // If the package lookup fails, versionName stays null and versionCode stays 0.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the device facts that populateDeviceInfo hands on.
     */
    public final void collectInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        locale = Locale.getDefault();
        // Without a telephony service, the carrier is sent as an empty string.
        carrier = telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
        // For example, a 1080 by 1920 screen gives "1080x1920".
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        // The size bits of screenLayout are compared, so both large and xlarge screens count as
        // tablets.
        isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Fills every field but regId and subCatId, which stay the caller's.
     */
    public final void populateDeviceInfo(DeviceInfo deviceInfo) {
        deviceInfo.setDeviceApplicationVersion(versionName);
        deviceInfo.setDeviceCarrier(carrier);
        deviceInfo.setDeviceCountryCode(locale.getCountry());
        deviceInfo.setDeviceDefaultTimeZone(TimeZone.getDefault().getID());
        deviceInfo.setDeviceLanguage(locale.getLanguage());
        // Latitude and longitude are always sent as "0".
        deviceInfo.setDeviceLatitude("0");
        // The SDK level is sent as text, for example "28".
        deviceInfo.setDeviceLibraryVersion(String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.setDeviceLocalCode(locale.toString());
        deviceInfo.setDeviceLongitude("0");
        deviceInfo.setDeviceModelName(Build.MODEL);
        deviceInfo.setDeviceOsVersion(getAndroidVersion());
        deviceInfo.setDevicePlatform("Android");
        // The date uses local time. The English locale keeps the digits ASCII on any device
        // language.
        deviceInfo.setDeviceRegistrationDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        deviceInfo.setDeviceResolution(resolution);
        deviceInfo.setDeviceType(isTablet ? "tablet" : "phone");
        deviceInfo.setDeviceUdid(udid);
        deviceInfo.setDeviceVendorName(Build.MANUFACTURER);
        deviceInfo.setProjectPackageName(packageName);
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceOs() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
