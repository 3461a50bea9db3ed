/*
 * Keeps process-wide screen facts in static fields and handles full-screen mode. init must run
 * before the fields are read; until then density is 1 and the sizes are zero. Other classes, such
 * as SpacingDecoration, read the density through getDensityUnit. hideSystemUi hides the status bar
 * and action bar, then hides them again each time the system shows them.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public final class Screen {
    public static float density = 1.0F;
    public static Point screenSize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int statusBarHeight = 0;

    public static int getDensityUnit() {
        // Rounds density up to a whole pixel count, so 1.5 gives 2 and 3.0 gives 3; before init it
        // gives 1.
        return (int)Math.ceil(1.0F * density);
    }

    public static void hideSystemUi(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        // Before Jelly Bean only the window flag is used. Later versions use the system UI flag
        // and also hide the action bar when there is one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // hide the system UI again shortly after it becomes visible
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                // Runs when the fullscreen bit is cleared, for example when the user pulls the
                // status bar in. A Handler on the calling thread waits 500 ms, then repeats the
                // same hiding steps.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            } else {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                                ActionBar actionBar = activity.getActionBar();
                                if (actionBar != null) {
                                    actionBar.hide();
                                }
                            }

                        }
                    }, 500L);
                }
            }
        });
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        try {
            // If the window service or display is unavailable, the metrics and size keep their
            // earlier values, which are zero on the first call.
            WindowManager windowManager = (WindowManager)context.getSystemService("window");
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    display.getSize(screenSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int swap;
        // Both sizes are stored in portrait order, so a landscape reading of 1920x1080 becomes
        // width 1080 and height 1920.
        if (displayMetrics != null && displayMetrics.heightPixels < displayMetrics.widthPixels) {
            swap = displayMetrics.heightPixels;
            displayMetrics.heightPixels = displayMetrics.widthPixels;
            displayMetrics.widthPixels = swap;
        }

        if (screenSize != null && screenSize.y < screenSize.x) {
            swap = screenSize.y;
            screenSize.y = screenSize.x;
            screenSize.x = swap;
        }

        // getIdentifier returns 0 when the platform lacks status_bar_height, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        statusBarHeight = Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }
}
