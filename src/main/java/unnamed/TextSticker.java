/*
 * Draws a string as a sticker. The style setters update the shared TextPaint; resizeText lays the
 * string out in a StaticLayout and sets the sticker's width and height to the text's size plus
 * padding on each side; draw paints that layout through the sticker's matrix. draw lays the text
 * out only when there is no layout yet, so a change to the text, caps, alignment, size or spacing
 * shows only after resizeText runs again. toTextItem goes the other way and turns the current
 * style into a TextItem for saving.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text laid out with a StaticLayout; the sticker takes the size of the laid-out text. The paint's
 * text size is the template size, the view scales it with the card.
 */
public class TextSticker extends BaseSticker {

    public String text;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float rawTextSize;
    public float lineSpacingMultiplier = 1.0f, lineSpacingExtra, lineSpacing, letterSpacing;
    public int typefaceIndex;
    public String fontName;
    public boolean allCaps;
    /** 1 left, 2 centre, 3 right */
    public int alignment = 2;
    public int textColor = Color.BLACK;
    public float shadowProgress;
    public int shadowColor = Color.BLACK;
    private int opacity = 100;
    private StaticLayout layout;

    public TextSticker(Context context) {
        // The starting size is 20 dp in pixels, e.g. 40 px at density 2.
        textPaint.setTextSize(20 * context.getResources().getDisplayMetrics().density);
        textPaint.setColor(textColor);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
        // setColor also replaces the paint's alpha with the colour's own, so opacity has to be
        // applied again afterwards; e.g. opacity 40 gives 40 * 255 / 100 = 102.
        textPaint.setAlpha(opacity * 255 / 100);
    }

    /** 0 to 100 */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        // Integer arithmetic: 100 gives 255 and 1 gives 2.
        textPaint.setAlpha(opacity * 255 / 100);
    }

    public int getOpacity() {
        return opacity;
    }

    /** distance is the seek bar's 0 to 100 */
    public void setShadow(float distance, int color) {
        shadowProgress = distance;
        shadowColor = color;
        // Zero removes the shadow entirely. Otherwise radius and offset grow with the value, e.g.
        // 40 gives radius 5 and an offset of 2 px right and down.
        if (distance == 0) {
            textPaint.clearShadowLayer();
        } else {
            textPaint.setShadowLayer(1 + distance / 10, distance / 20, distance / 20, color);
        }
    }

    public void setTextAlign(int alignment) {
        this.alignment = alignment;
    }

    public int getTextAlign() {
        return alignment;
    }

    public void setFont(String name, Typeface typeface) {
        fontName = name;
        textPaint.setTypeface(typeface);
    }

    private float padding() {
        // Padding keeps text and shadow inside the bounds, e.g. a 64 px text size with shadow 40
        // gives 8 + 4 = 12 px on each side.
        return textPaint.getTextSize() / 8 + shadowProgress / 10;
    }

    /** lays the text out again and takes its size */
    public void resizeText() {
        // Null text lays out as empty, which leaves a sticker twice the padding in each direction;
        // caps change only this shown copy, not text.
        String shown = text == null ? "" : allCaps ? text.toUpperCase() : text;
        Layout.Alignment align = alignment == 1 ? Layout.Alignment.ALIGN_NORMAL
                : alignment == 3 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        // getDesiredWidth measures the widest line and ceil rounds it up, so the layout has room
        // for every line and breaks only at the text's own line breaks.
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(shown, textPaint));
        layout = new StaticLayout(shown, textPaint, textWidth, align, lineSpacingMultiplier, lineSpacingExtra, false);
        width = textWidth + 2 * padding();
        // Height comes from the finished layout, so more lines or a larger spacing make the
        // sticker taller.
        height = layout.getHeight() + 2 * padding();
    }

    public TextItem toTextItem(String newText) {
        TextItem item = new TextItem();
        item.setText(newText);
        item.setSize(textPaint.getTextSize());
        // Colours are written as six hex digits with alpha dropped, e.g. Color.WHITE becomes
        // "#FFFFFF".
        item.setColor(String.format("#%06X", 0xFFFFFF & textColor));
        item.setTextAlign(alignment);
        item.setFontName(fontName);
        item.setOpacity(opacity);
        item.setShadowColor(String.format("#%06X", 0xFFFFFF & shadowColor));
        item.setShadowDistance(shadowProgress);
        item.setAngle((double) getCurrentAngle());
        return item;
    }

    @Override
    public void draw(Canvas canvas) {
        // Lays the text out on the first draw, if resizeText has not run yet.
        if (layout == null) {
            resizeText();
        }
        canvas.save();
        // From here on the drawing happens in the sticker's own coordinates, from 0,0 to
        // width,height, and the matrix places it on the card.
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) width, (int) height);
            drawable.draw(canvas);
        }
        // Shifts past the padding, so the text sits inside the bounds used for the drawable.
        canvas.translate(padding(), padding());
        layout.draw(canvas);
        canvas.restore();
    }
}
