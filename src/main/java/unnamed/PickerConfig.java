/*
 * Settings for one photo picker run: selection limits, grid columns, mode, camera switch, send
 * label and re-edit id, set as public fields after construction. The activity and options fields
 * are static, so each new config replaces the activity for every caller, and getOptions reads
 * options shared across all instances.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;

public final class PickerConfig {
    public Fragment fragment;
    public static Activity activity;
    public int spanCount;
    public static PickerOptions options;
    public int minSelection;
    public int maxSelection;
    public ArrayList<String> pickedPaths;
    public int mode;
    public SelectionLimit selectionLimit;
    public boolean enableCamera;
    public JsonTemplate template;
    @StringRes
    public int sendLabelRes;
    public int reEditId;

    public PickerConfig(Activity activity) {
        // Defaults are exactly one picked item, mode 1, 4 grid columns, no camera and re-edit id -1.
        this.minSelection = 1;
        this.maxSelection = 1;
        this.mode = 1;
        this.spanCount = 4;

        this.enableCamera = false;

        this.sendLabelRes = R.string.general_send;
        this.reEditId = -1;

        PickerConfig.activity = activity;
    }

    public static PickerOptions getOptions() {
        if (PickerConfig.options == null && Crashlytics.getInstance() != null) {
            // A missing options value is only logged to Crashlytics when that is available; null
            // is still returned, so callers must handle it.
            Crashlytics.log(Log.ERROR, PickerConfig.activity.getString(R.string.app_name), "you must call init() first");
        }
        return PickerConfig.options;
    }
}
