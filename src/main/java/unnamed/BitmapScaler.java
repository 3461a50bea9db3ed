package unnamed;

import android.graphics.Bitmap;

/**
 * Fits a bitmap inside a box while keeping its aspect ratio.
 */
public final class BitmapScaler {
    // scale and keep aspect ratio
    public static Bitmap scaleBitmap(Bitmap source, float maxWidth, float maxHeight) {
        float translateX = 0.0F;
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is never scaled.
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap scaled = null;

        try {
            float width = (float)copy.getWidth();
            float height = (float)copy.getHeight();
            float translateY;
            // The side that meets its limit first fills it. For example, 400x200 into 100x100 gives
            // 100x50, 200x100 into 400x100 gives 200x100, and the box's own shape takes the else
            // branch.
            if (width * maxHeight > height * maxWidth) {
                float newHeight = height / (width / maxWidth);
                translateY = (maxHeight - newHeight) / 2.0F;
                maxHeight = newHeight;
            } else {
                float newWidth = width / (height / maxHeight);
                translateX = (maxWidth - newWidth) / 2.0F;
                maxWidth = newWidth;
                translateY = 0.0F;
            }

            // Float sizes are truncated to int here. Any failure returns null.
            scaled = Bitmap.createScaledBitmap(copy, (int)maxWidth, (int)maxHeight, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return scaled;
    }
}
