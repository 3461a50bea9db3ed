/*
 * Describes one plain sticker in a template: position, size, rotation angle and the image string,
 * all mapped by Gson, plus a nine-float values array with no annotations. It follows
 * ImageSticker's layout but has no round flag, field type or modified flag. JsonTemplate lists
 * these under sticker_json.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Sticker implements Serializable {

    /**
     * xPos and yPos are camel-case JSON keys, while sticker_image uses snake_case.
     */
    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("sticker_image")
    @Expose
    private String stickerImage;

    @SerializedName("angle")
    @Expose
    private Double angle;

    @SerializedName("height")
    @Expose
    private Float height;

    @SerializedName("width")
    @Expose
    private Float width;

    private float[] values = new float[9];

    public final Double getAngle() {
        return angle;
    }

    public final Float getHeight() {
        return height;
    }

    public final String getStickerImage() {
        return stickerImage;
    }

    public final float[] getValues() {
        return values;
    }

    public final Float getWidth() {
        return width;
    }

    public final Float getXPos() {
        return xPos;
    }

    public final Float getYPos() {
        return yPos;
    }

    public final void setAngle(Double angle) {
        this.angle = angle;
    }

    public final void setHeight(Float height) {
        this.height = height;
    }

    public final void setStickerImage(String stickerImage) {
        this.stickerImage = stickerImage;
    }

    public final void setValues(float[] values) {
        this.values = values;
    }

    public final void setWidth(Float width) {
        this.width = width;
    }

    public final void setXPos(Float xPos) {
        this.xPos = xPos;
    }

    public final void setYPos(Float yPos) {
        this.yPos = yPos;
    }

    /**
     * Leaves values out of the printed text.
     */
    @Override
    public final String toString() {
        return "StickerJson{" +
                "xPos=" + this.xPos +
                ", yPos=" + this.yPos +
                ", stickerImage='" + this.stickerImage + '\'' +
                ", angle=" + this.angle +
                ", height=" + this.height +
                ", width=" + this.width +
                '}';
    }
}
