/*
 * Describes one image sticker placed in a template: position, size, rotation angle, a round flag,
 * a field type and the image string, all mapped by Gson. isModified and values have no @Expose. A
 * Gson built with excludeFieldsWithoutExposeAnnotation leaves them out of JSON; any other Gson
 * writes them under their field names. JsonTemplate lists these under image_sticker_json.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ImageSticker implements Serializable {

    /**
     * The position keys are camel case (xPos, yPos), unlike the snake_case keys of the other
     * fields.
     */
    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("image_sticker_image")
    @Expose
    private String imageStickerImage;

    @SerializedName("angle")
    @Expose
    private Double angle;

    @SerializedName("height")
    @Expose
    private Float height;

    @SerializedName("width")
    @Expose
    private Float width;

    @SerializedName("is_round")
    @Expose
    private Integer isRound;

    /**
     * Defaults to -1 when field_type is missing, because the implicit no-arg constructor lets this
     * initializer run. getFieldType then returns -1, not null.
     */
    @SerializedName("field_type")
    @Expose
    private Integer fieldType = -1;

    private boolean isModified = false;

    /**
     * Starts as nine zeros. setValues replaces the array reference and getValues returns that same
     * array, so writes through the returned array change this sticker.
     */
    private float[] values = new float[9];

    public final Double getAngle() {
        return angle;
    }

    public final Integer getFieldType() {
        return fieldType;
    }

    public final Float getHeight() {
        return height;
    }

    public final String getImageStickerImage() {
        return imageStickerImage;
    }

    public final Integer getIsRound() {
        return isRound;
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

    public final boolean isModified() {
        return isModified;
    }

    public final void setAngle(Double angle) {
        this.angle = angle;
    }

    public final void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public final void setHeight(Float height) {
        this.height = height;
    }

    public final void setImageStickerImage(String imageStickerImage) {
        this.imageStickerImage = imageStickerImage;
    }

    public final void setIsRound(Integer isRound) {
        this.isRound = isRound;
    }

    public final void setModified(boolean modified) {
        isModified = modified;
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
     * Prints only position, image, angle and size. isRound, fieldType, isModified and values are
     * left out of the text.
     */
    @Override
    public final String toString() {
        return "ImageStickerJson{" +
                "xPos=" + this.xPos +
                ", yPos=" + this.yPos +
                ", imageStickerImage='" + this.imageStickerImage + '\'' +
                ", angle=" + this.angle +
                ", height=" + this.height +
                ", width=" + this.width +
                '}';
    }
}
