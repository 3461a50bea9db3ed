/*
 * Small view helpers used by the tooltip: converting dp to pixels with the system display density,
 * getting a view's on-screen rectangle from its measured size, and removing a global layout
 * listener with the call each API level provides.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class ViewUtils {

    public static float dpToPx(float dp) {
        // Example: 5 dp at a density of 3 gives 15 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static RectF getViewRect(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new RectF(pos[0], pos[1], pos[0] + v.getMeasuredWidth(), pos[1] + v.getMeasuredHeight());
    }

    public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            //noinspection deprecation
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
}
