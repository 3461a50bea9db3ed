// Stand-in for the unavailable Crashlytics (Fabric) initializer: nothing to start.
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsInitializer {
    public static void initialize(Context context, Crashlytics kit) {
    }
}
