/*
 * Base activity that keeps the window in immersive full-screen mode. The system UI flags are
 * applied in onCreate and onResume. Each time the window regains focus, a message is posted to
 * UiHandler to apply them again 300 ms later, and losing focus cancels any pending message. The
 * handler holds the activity through a weak reference, so a queued message does not keep a
 * finished activity alive and does nothing once it is collected.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.lang.ref.WeakReference;

public class FullscreenActivity extends AppCompatActivity {
    private UiHandler uiHandler;

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new UiHandler(this);
        hideSystemUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Clearing first keeps at most one delayed message queued, however often focus
            // changes.
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 300L);
        } else {
            uiHandler.removeMessages(0);
        }
    }

    static final class UiHandler extends Handler {
        private final WeakReference<FullscreenActivity> activityRef;

        UiHandler(FullscreenActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message message) {
            FullscreenActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.hideSystemUi();
            }
        }
    }
}
