/*
 * Keeps an activity full-screen. Before Jelly Bean it sets the window fullscreen flag; later
 * versions set the fullscreen system UI flag and hide the action bar. A visibility listener
 * reapplies the same branch half a second after the status bar reappears.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public final class SystemUiHelper {

    private static String TAG = "SystemUtils";

    public static void enableImmersiveMode(final Activity activity) {

        final View decorView = activity.getWindow().getDecorView();

        // SYSTEM_UI_FLAG_FULLSCREEN needs API 16, so older versions use the window flag instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Status bar hiding.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            final ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // Event listener to restore full screen mode
        // when user interacts with the system UI.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Reacts only when the fullscreen bit has been cleared, as happens when
                        // the user brings the bars back.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            // Handler() binds to the listener thread's looper, and the 500 ms
                            // delay leaves the bars visible briefly before they are hidden again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    } else {
                                        // Status bar hiding.
                                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                                        final ActionBar actionBar = activity.getActionBar();
                                        if (actionBar != null) {
                                            actionBar.hide();
                                        }
                                    }
                                }
                            }, 500);
                        }
                    }
                });
    }
}
