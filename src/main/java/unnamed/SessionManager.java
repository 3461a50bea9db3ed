/*
 * Stores the session token and five boolean flags under fixed keys in shared preferences, through
 * one shared instance. getInstance creates that instance lazily under a lock. The new object is
 * empty, though: every getter reads sharedPreferences and every setter writes through editor, so
 * both fields must be assigned before the first call. Each setter calls commit, so the value is
 * written before the setter returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session token and the app's lasting flags, kept in shared preferences.
 * BusinessCardApplication.onCreate sets context, sharedPreferences and editor.
 */
public final class SessionManager {
    private static SessionManager instance;
    public Context context;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public int mode = 0;

    /**
     * Synchronized, so two threads asking at once still get the same instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getSessionToken() {
        // Returns "" when no token has been stored yet.
        return sharedPreferences.getString("session_token", "");
    }

    public void setSessionToken(String sessionToken) {
        editor.putString("session_token", sessionToken);
        editor.commit();
    }

    public boolean isDeviceRegistered() {
        // A flag that has never been stored reads as false, here and in every getter below.
        return sharedPreferences.getBoolean("is_device_registered", false);
    }

    public void setDeviceRegistered(boolean isDeviceRegistered) {
        editor.putBoolean("is_device_registered", isDeviceRegistered);
        editor.commit();
    }

    /**
     * True once every house-ad image has been preloaded.
     */
    public boolean isAdvertiseAvailable() {
        return sharedPreferences.getBoolean("is_advertise_available", false);
    }

    public void setAdvertiseAvailable(boolean isAdvertiseAvailable) {
        editor.putBoolean("is_advertise_available", isAdvertiseAvailable);
        editor.commit();
    }

    public boolean isAdFree() {
        return sharedPreferences.getBoolean("is_ad_free", false);
    }

    public void setAdFree(boolean isAdFree) {
        editor.putBoolean("is_ad_free", isAdFree);
        editor.commit();
    }

    public boolean isAdFreeSaved() {
        return sharedPreferences.getBoolean("is_ad_free_saved", false);
    }

    public void setAdFreeSaved(boolean isAdFreeSaved) {
        editor.putBoolean("is_ad_free_saved", isAdFreeSaved);
        editor.commit();
    }

    public boolean hasRated() {
        return sharedPreferences.getBoolean("is_rated", false);
    }

    public void setRated(boolean isRated) {
        editor.putBoolean("is_rated", isRated);
        editor.commit();
    }
}
