/*
 * Draws a solid triangle that fills the bounds, with its tip on the middle of one edge. The path
 * is rebuilt whenever the bounds change, and draw only fills it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Filled triangle of a tooltip, pointing at the anchor: up for BOTTOM, down for TOP, right for
 * START and left for END.
 */
public final class ArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gravity;
    private Path path;

    public ArrowDrawable(int color, int gravity) {
        this.gravity = gravity;
        paint.setColor(color);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        path = new Path();
        // Only the exact TOP, START and END constants match. Gravity.BOTTOM, and any other value
        // such as LEFT or RIGHT, gets the default upward triangle.
        switch (gravity) {
            case Gravity.TOP:
                path.moveTo(bounds.left, bounds.top);
                path.lineTo(bounds.centerX(), bounds.bottom);
                path.lineTo(bounds.right, bounds.top);
                break;
            case Gravity.START:
                path.moveTo(bounds.left, bounds.top);
                path.lineTo(bounds.right, bounds.centerY());
                path.lineTo(bounds.left, bounds.bottom);
                break;
            case Gravity.END:
                path.moveTo(bounds.right, bounds.top);
                path.lineTo(bounds.left, bounds.centerY());
                path.lineTo(bounds.right, bounds.bottom);
                break;
            default:
                path.moveTo(bounds.left, bounds.bottom);
                path.lineTo(bounds.centerX(), bounds.top);
                path.lineTo(bounds.right, bounds.bottom);
                break;
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the first bounds change there is no path, so nothing is drawn.
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the triangle is painted, and the corners of the bounds stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
