/*
 * Holds one text element of a template as Gson reads and writes it; each exposed field maps to the
 * JSON key in its @SerializedName. Fields are boxed, so a key missing from the JSON leaves its
 * field null. The exceptions are opacity, shadow_color and shadow_distance, whose field
 * initialisers give 100, "#000000" and 0, because the class has a default constructor for Gson to
 * run. Being Serializable, a whole item can be put into a Bundle or Intent extra.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Text placed on a template, parsed from "text_json". Size is in template pixels.
 */
public final class TextItem implements Serializable {

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("font_name")
    @Expose
    private String fontName;

    /**
     * TextSticker.toTextItem fills this from its paint's text size.
     */
    @SerializedName("size")
    @Expose
    private Float size;

    /**
     * When written by TextSticker.toTextItem this is "#" plus six hex digits, with alpha dropped.
     */
    @SerializedName("color")
    @Expose
    private String color;

    /**
     * TextSticker.toTextItem stores its alignment here: 1 left, 2 centre, 3 right.
     */
    @SerializedName("text_align")
    @Expose
    private Integer textAlign;

    /**
     * A percentage from 0 to 100, the same scale TextSticker.setOpacity takes.
     */
    @SerializedName("opacity")
    @Expose
    private Integer opacity = 100;

    @SerializedName("shadow_color")
    @Expose
    private String shadowColor = "#000000";

    @SerializedName("shadow_radius")
    @Expose
    private Double shadowRadius;

    /**
     * TextSticker.toTextItem stores the seek bar's shadow value, 0 to 100, here.
     */
    @SerializedName("shadow_distance")
    @Expose
    private Float shadowDistance = 0f;

    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    /**
     * toTextItem sets this from the sticker's current angle.
     */
    @SerializedName("angle")
    @Expose
    private Double angle;

    /** Nine matrix values, with no JSON key of their own (as in ImageSticker). */
    private float[] values = new float[9];

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final Float getSize() {
        return size;
    }

    public final void setSize(Float size) {
        this.size = size;
    }

    public final String getColor() {
        return color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final Integer getTextAlign() {
        return textAlign;
    }

    public final void setTextAlign(Integer textAlign) {
        this.textAlign = textAlign;
    }

    public final Integer getOpacity() {
        return opacity;
    }

    public final void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    public final String getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final void setShadowRadius(Double shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public final Float getShadowDistance() {
        return shadowDistance;
    }

    public final void setShadowDistance(Float shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public final Float getXPos() {
        return xPos;
    }

    public final void setXPos(Float xPos) {
        this.xPos = xPos;
    }

    public final Float getYPos() {
        return yPos;
    }

    public final void setYPos(Float yPos) {
        this.yPos = yPos;
    }

    public final Double getAngle() {
        return angle;
    }

    public final void setAngle(Double angle) {
        this.angle = angle;
    }

    /**
     * Returns the array itself rather than a copy, so writing into it changes this item.
     */
    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] values) {
        this.values = values;
    }

    /**
     * Lists only text, font, size, colour, position and angle; opacity, shadow and alignment are
     * left out.
     */
    @Override
    public final String toString() {
        return "TextJson{" +
                "text='" + this.text + '\'' +
                ", fontName='" + this.fontName + '\'' +
                ", size=" + this.size +
                ", color='" + this.color + '\'' +
                ", xPos=" + this.xPos +
                ", yPos=" + this.yPos +
                ", angle=" + this.angle +
                '}';
    }
}
