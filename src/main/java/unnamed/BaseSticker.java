package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * One item of a StickerView. Size and matrix are in the template's units; the view scales them to
 * its own size when it draws, so what is read back here can be saved as template values.
 */
public abstract class BaseSticker {

    public Matrix matrix = new Matrix();
    /** untransformed size */
    public float width, height;
    protected Drawable drawable;

    public abstract void draw(Canvas canvas);

    public int getWidth() {
        return (int) width;
    }

    public int getHeight() {
        return (int) height;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getText() {
        return null;
    }

    public TextPaint getTextPaint() {
        return null;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    private float[] values() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private float getCurrentScale() {
        float[] v = values();
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getCurrentWidth() {
        return width * getCurrentScale();
    }

    public float getCurrentHeight() {
        return height * getCurrentScale();
    }

    /** degrees, as given to Matrix.postRotate */
    public float getCurrentAngle() {
        float[] v = values();
        return (float) -Math.toDegrees(Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X]));
    }

    /** top-left corner of the unrotated box: where the sticker was placed from */
    public float[] getPosition() {
        PointF center = getMappedCenterPoint();
        return new float[]{center.x - getCurrentWidth() / 2, center.y - getCurrentHeight() / 2};
    }

    public PointF getMappedCenterPoint() {
        float[] p = {width / 2, height / 2};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** the corners left-top, right-top, left-bottom, right-bottom as x, y pairs */
    public float[] getMappedCorners() {
        float[] p = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }
}
