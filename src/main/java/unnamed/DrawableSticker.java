/*
 * A sticker that paints a drawable in its template-sized box, moved by the sticker's matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends BaseSticker {

    public DrawableSticker(Drawable drawable) {
        // The intrinsic size is -1 for drawables that have none.
        this(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** width and height in template units */
    public DrawableSticker(Drawable drawable, float width, float height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep this matrix from affecting later drawing on the canvas.
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, (int) width, (int) height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
