/*
 * Describes a whole design template. It holds a sample image, flags, an id, a portrait flag,
 * canvas width and height, frame and background styles, and three lists of placed elements:
 * ImageSticker, TextItem and Sticker. Gson fills it from JSON or writes it out, and Card,
 * JsonListHolder and JsonResponse each carry templates. The five-argument constructor builds a
 * light entry with only listing data.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonTemplate implements Serializable {
    @SerializedName("sample_image")
    @Expose
    private String sampleImg;

    @SerializedName("is_free")
    @Expose
    private Integer isFree;

    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

    /**
     * Set to 0 by the initializer. The five-argument constructor then overwrites it with whatever
     * is passed, including null.
     */
    @SerializedName("is_offline")
    @Expose
    private Integer isOffline = 0;

    @SerializedName("json_id")
    @Expose
    private Integer jsonId;

    @SerializedName("is_portrait")
    @Expose
    private Integer isPortrait;

    @SerializedName("frame_json")
    @Expose
    private FrameStyle frameJson;

    @SerializedName("background_json")
    @Expose
    private BackgroundStyle backgroundJson;

    /**
     * These are primitive floats, so a template without height or width reads as 0.0 rather than
     * null.
     */
    @SerializedName("height")
    @Expose
    private float height;

    @SerializedName("width")
    @Expose
    private float width;

    /**
     * The three element lists start null and stay null when their keys are absent. A JSON empty
     * array gives an empty list instead, so callers meet two different cases.
     */
    @SerializedName("image_sticker_json")
    @Expose
    private ArrayList<ImageSticker> imageStickerJson = null;

    @SerializedName("text_json")
    @Expose
    private ArrayList<TextItem> textJson = null;

    @SerializedName("sticker_json")
    @Expose
    private ArrayList<Sticker> stickerJson = null;

    private Integer reEdit_Id;


    /**
     * Lets Gson run the field initializers, such as isOffline = 0, when it creates an instance.
     */
    public JsonTemplate() {
    }

    /**
     * Sets only listing fields: width and height stay 0.0, and the styles, lists and reEdit_Id
     * stay null. For example, new JsonTemplate("s.png", 1, 0, 7, 0) gives jsonId 7, isFeatured 1
     * and isOffline 0.
     */
    public JsonTemplate(String sampleImg, Integer isFeatured, Integer isOffline, Integer jsonId, Integer isFree) {
        this.sampleImg = sampleImg;
        this.isFeatured = isFeatured;
        this.isOffline = isOffline;
        this.jsonId = jsonId;
        this.isFree = isFree;
    }

    public BackgroundStyle getBackgroundJson() {
        return backgroundJson;
    }

    public FrameStyle getFrameJson() {
        return frameJson;
    }

    public float getHeight() {
        return height;
    }

    public ArrayList<ImageSticker> getImageStickerJson() {
        return imageStickerJson;
    }

    public Integer getIsFeatured() {
        return isFeatured;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public Integer getIsOffline() {
        return isOffline;
    }

    public Integer getIsPortrait() {
        return isPortrait;
    }

    public Integer getJsonId() {
        return jsonId;
    }

    public Integer getReEdit_Id() {
        return reEdit_Id;
    }

    public String getSampleImg() {
        return sampleImg;
    }

    public ArrayList<Sticker> getStickerJson() {
        return stickerJson;
    }

    public ArrayList<TextItem> getTextJson() {
        return textJson;
    }

    public float getWidth() {
        return width;
    }

    public void setBackgroundJson(BackgroundStyle backgroundJson) {
        this.backgroundJson = backgroundJson;
    }

    public void setFrameJson(FrameStyle frameJson) {
        this.frameJson = frameJson;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImageStickerJson(ArrayList<ImageSticker> imageStickerJson) {
        this.imageStickerJson = imageStickerJson;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public void setIsOffline(Integer isOffline) {
        this.isOffline = isOffline;
    }

    public void setIsPortrait(Integer isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    public void setReEdit_Id(Integer reEdit_Id) {
        this.reEdit_Id = reEdit_Id;
    }

    public void setSampleImg(String sampleImg) {
        this.sampleImg = sampleImg;
    }

    public void setStickerJson(ArrayList<Sticker> stickerJson) {
        this.stickerJson = stickerJson;
    }

    public void setTextJson(ArrayList<TextItem> textJson) {
        this.textJson = textJson;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Prints layout content only, leaving out jsonId, isFree, isFeatured, isOffline and reEdit_Id.
     * Each list prints through its elements' toString.
     */
    @Override
    public String toString() {
        return "JsonListObj{" +
                "sampleImg='" + this.sampleImg + '\'' +
                ", isPortrait=" + this.isPortrait +
                ", frameJson=" + this.frameJson +
                ", backgroundJson=" + this.backgroundJson +
                ", height=" + this.height +
                ", width=" + this.width +
                ", imageStickerJson=" + this.imageStickerJson +
                ", textJson=" + this.textJson +
                ", stickerJson=" + this.stickerJson +
                '}';
    }
}
