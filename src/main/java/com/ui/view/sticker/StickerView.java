/*
 * Keeps an ordered list of stickers, each with its own matrix, and one current sticker that gets a
 * border and corner icons. A touch is converted to template units; ACTION_DOWN picks an icon of
 * the current sticker or the topmost sticker under the finger and saves its matrix, and each move
 * rebuilds the matrix from that copy by a translation, a pinch or the icon's own handler.
 * dispatchDraw draws the stickers in list order at scale(), then the border and icons in view
 * pixels.
 */
package com.ui.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseSticker;
import unnamed.DrawableSticker;
import unnamed.StickerIcon;
import unnamed.TextSticker;

/**
 * One layer of the card. Stickers keep their matrices in the template's units; the layer draws
 * them at the card's scale, its width over the template width. A touch that hits no sticker or
 * icon is not taken, so it reaches the view below.
 */
public class StickerView extends FrameLayout {

    public interface StickerTouchListener {
        /** a sticker of this view was touched and is now the current one */
        void onStickerTouched();

        /** a double tap on the current sticker */
        void onStickerEditClicked(@NonNull BaseSticker sticker);
    }

    /**
     * NONE: no gesture; DRAG: one finger moving the current sticker; TWO_FINGERS: a pinch that
     * scales and turns it; ICON: an icon of the current sticker is held and its handler gets the
     * moves.
     */
    private static final int NONE = 0, DRAG = 1, TWO_FINGERS = 2, ICON = 3;

    public StickerTouchListener stickerTouchListener;
    private final List<BaseSticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix at the start of a gesture; every move starts again from it, so
     * rounding does not pile up.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF midPoint = new PointF();
    private GestureDetector gestureDetector;
    private BaseSticker currentSticker;
    private StickerIcon currentIcon;
    private boolean iconsHidden, locked, constrained;
    /**
     * cardWidth and cardHeight are the template size; downX, downY, oldDistance and midPoint are
     * in template units, oldRotation in degrees.
     */
    private float cardWidth, cardHeight, downX, downY, oldDistance, oldRotation;
    private int mode = NONE;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentSticker != null && stickerTouchListener != null) {
                    stickerTouchListener.onStickerEditClicked(currentSticker);
                }
                return true;
            }
        });
    }

    /** view pixels per template unit */
    private float scale() {
        // Example: a view 540 px wide showing a 1080-unit template gives 0.5. Before layout or
        // setCardSize, when either width is 0, it gives 1.
        return cardWidth > 0 && getWidth() > 0 ? getWidth() / cardWidth : 1f;
    }

    public void setCardSize(float width, float height) {
        cardWidth = width;
        cardHeight = height;
        invalidate();
    }

    /** places a sticker whose top-left corner is at (x, y) of the template, turned by angle degrees */
    public void addSticker(DrawableSticker sticker, float x, float y, float cardWidth, float cardHeight, float density, double angle, boolean fromAsset) {
        place(sticker, x, y, cardWidth, cardHeight, angle);
    }

    /** places a text as above and makes it current, so the text tools style a new text */
    public void addSticker(TextSticker sticker, float x, float y, float cardWidth, float cardHeight, double angle) {
        place(sticker, x, y, cardWidth, cardHeight, angle);
        currentSticker = sticker;
    }

    /**
     * Translates first, then turns about the sticker's centre: a 200 by 100 sticker at (50, 60)
     * turned 30 degrees spins about (150, 110). The card size given here replaces any set before.
     */
    private void place(BaseSticker sticker, float x, float y, float cardWidth, float cardHeight, double angle) {
        setCardSize(cardWidth, cardHeight);
        sticker.matrix.setTranslate(x, y);
        sticker.matrix.postRotate((float) angle, x + sticker.width / 2, y + sticker.height / 2);
        stickers.add(sticker);
        invalidate();
    }

    /** adds a text sticker whose matrix is already set */
    public void addRestoredTextSticker(TextSticker sticker) {
        stickers.add(sticker);
        invalidate();
    }

    /** adds a new sticker in the middle, at half the card's size, and makes it current */
    public void addSticker(BaseSticker sticker) {
        // Falls back to the view's own size when no card size has been set.
        float width = cardWidth > 0 ? cardWidth : getWidth();
        float height = cardHeight > 0 ? cardHeight : getHeight();
        // Example: card 1080 by 1080, sticker 400 by 200: factor is min(1.35, 2.7) = 1.35, so it
        // becomes 540 by 270 and is moved to (270, 405).
        float factor = Math.min(width / 2 / sticker.width, height / 2 / sticker.height);
        sticker.matrix.setScale(factor, factor);
        sticker.matrix.postTranslate((width - sticker.width * factor) / 2, (height - sticker.height * factor) / 2);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /** puts sticker in the current one's place; a new picture is fitted into the old one's box */
    public boolean replaceSticker(BaseSticker sticker) {
        BaseSticker old = currentSticker;
        if (old == null || sticker == null) {
            return false;
        }
        // A picture keeps its aspect and fits inside the old box; a text keeps its own size.
        // Example: old 200 by 200, new 400 by 100 gives 0.5, so 200 by 50 sitting 75 down.
        float factor = sticker instanceof DrawableSticker ? Math.min(old.width / sticker.width, old.height / sticker.height) : 1f;
        sticker.matrix.set(old.matrix);
        // Both are pre-operations, so in the sticker's own units it is scaled, then offset, then
        // given the old matrix and with it the old place, turn and scale.
        sticker.matrix.preTranslate((old.width - sticker.width * factor) / 2, (old.height - sticker.height * factor) / 2);
        sticker.matrix.preScale(factor, factor);
        stickers.set(stickers.indexOf(old), sticker);
        currentSticker = sticker;
        invalidate();
        return true;
    }

    public void removeCurrentSticker() {
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    public BaseSticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public List<BaseSticker> getAllSticker() {
        return stickers;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setIconsHidden(boolean hidden) {
        iconsHidden = hidden;
        invalidate();
    }

    /** keeps the stickers' centres on the card while they are dragged */
    public void applyConstraints() {
        constrained = true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void clear() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /**
     * Unlike clear, keeps every sticker and only deselects and ends any gesture.
     */
    public void reset() {
        currentSticker = null;
        mode = NONE;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float scale = scale();
        canvas.save();
        // Stickers draw with their template-unit matrices; the scale turns them into view pixels.
        canvas.scale(scale, scale);
        for (BaseSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        canvas.restore();
        if (currentSticker == null || iconsHidden || locked) {
            return;
        }
        // The border and icons are drawn unscaled, in view pixels, so the stroke and icon size do
        // not change with the card's scale. Corners 0 and 3 are opposite, as the four lines show.
        float[] c = currentSticker.getMappedCorners();
        for (int i = 0; i < c.length; i++) {
            c[i] *= scale;
        }
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        for (StickerIcon icon : icons) {
            // gravity picks a corner, stored as x and y pairs in the array, so it runs from 0 to
            // 3.
            icon.draw(canvas, c[2 * icon.gravity], c[2 * icon.gravity + 1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // A locked view takes no touches, so they reach the view below.
            return false;
        }
        float scale = scale();
        float x = event.getX() / scale, y = event.getY() / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(event, x, y)) {
                    // Returning false on a down declines the whole gesture, so its later events go
                    // elsewhere and the gesture detector never sees it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch only starts from a drag; the pivot is the midpoint of the two fingers at
                // this moment and stays there for the whole pinch.
                if (mode == DRAG && currentSticker != null) {
                    float x1 = event.getX(1) / scale, y1 = event.getY(1) / scale;
                    midPoint.set((x + x1) / 2, (y + y1) / 2);
                    oldDistance = distance(x, y, x1, y1);
                    oldRotation = rotation(x, y, x1, y1);
                    downMatrix.set(currentSticker.matrix);
                    mode = TWO_FINGERS;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && currentSticker != null) {
                    currentSticker.matrix.set(downMatrix);
                    // The offset is measured from the down point against the saved matrix, not
                    // from the previous move.
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    constrain(currentSticker);
                } else if (mode == TWO_FINGERS && currentSticker != null && event.getPointerCount() > 1) {
                    float x1 = event.getX(1) / scale, y1 = event.getY(1) / scale;
                    scaleAndRotate(distance(x, y, x1, y1), rotation(x, y, x1, y1));
                } else if (mode == ICON && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the pinch; the finger left down does not drag again
                // until a new down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == ICON && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                }
                mode = NONE;
                invalidate();
                break;
            default:
                break;
        }
        // Fed after the switch, so on a double tap the sticker just selected is the one handed to
        // onStickerEditClicked.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private boolean onTouchDown(MotionEvent event, float x, float y) {
        mode = NONE;
        downX = x;
        downY = y;
        if (currentSticker != null && !iconsHidden) {
            for (StickerIcon icon : icons) {
                // Icons are hit-tested with raw view coordinates because they are drawn in view
                // pixels, and before the stickers, so an icon over a sticker wins.
                if (icon.contains(event.getX(), event.getY())) {
                    currentIcon = icon;
                    mode = ICON;
                    // Sets up what zoomAndRotateCurrentSticker needs: the pivot is the sticker's
                    // centre, and the start distance and angle run from it to the finger.
                    midPoint.set(currentSticker.getMappedCenterPoint());
                    oldDistance = distance(midPoint.x, midPoint.y, x, y);
                    oldRotation = rotation(midPoint.x, midPoint.y, x, y);
                    downMatrix.set(currentSticker.matrix);
                    if (icon.iconEvent != null) {
                        icon.iconEvent.onActionDown(this, event);
                    }
                    return true;
                }
            }
        }
        // Searched from the end because later stickers are drawn on top, so the topmost one under
        // the finger is chosen.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                currentSticker = stickers.get(i);
                downMatrix.set(currentSticker.matrix);
                mode = DRAG;
                iconsHidden = false;
                if (stickerTouchListener != null) {
                    stickerTouchListener.onStickerTouched();
                }
                invalidate();
                return true;
            }
        }
        return false;
    }

    /** scale and rotate the current sticker about its centre, following the scale icon */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker != null) {
            float x = event.getX() / scale(), y = event.getY() / scale();
            // Example: the finger moves from 100 to 150 units from the centre while turning from 0
            // to 90 degrees, so the sticker is scaled by 1.5 and turned by 90 degrees.
            scaleAndRotate(distance(midPoint.x, midPoint.y, x, y), rotation(midPoint.x, midPoint.y, x, y));
            invalidate();
        }
    }

    private void scaleAndRotate(float distance, float rotation) {
        float factor = distance / oldDistance;
        currentSticker.matrix.set(downMatrix);
        // Scale and turn are both about midPoint and both start from downMatrix.
        currentSticker.matrix.postScale(factor, factor, midPoint.x, midPoint.y);
        currentSticker.matrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
    }

    private void constrain(BaseSticker sticker) {
        if (constrained && cardWidth > 0) {
            PointF center = sticker.getMappedCenterPoint();
            // Clamps the centre into the card: with cardWidth 1080 a centre at x = -30 is pushed
            // 30 to the right, though the sticker's edges may still hang off.
            sticker.matrix.postTranslate(Math.min(Math.max(center.x, 0), cardWidth) - center.x,
                    Math.min(Math.max(center.y, 0), cardHeight) - center.y);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Angle in degrees from the first point to the second, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
