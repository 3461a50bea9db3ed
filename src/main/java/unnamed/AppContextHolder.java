package unnamed;

import android.content.Context;

/**
 * The application context, set once by BusinessCardApplication.onCreate.
 */
public final class AppContextHolder {
    public static Context context;
}
