/*
 * Holds one image: an id plus three image strings for the thumbnail, compressed and original
 * sizes, mapped by Gson from img_id and the matching keys. Category and ImageListHolder keep lists
 * of these.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ImageSet implements Serializable {

    /**
     * This is a boxed Integer, so getImgId returns null when img_id was absent. Compare ids with
     * equals, not ==, because Integer caching covers only small values.
     */
    @SerializedName("img_id")
    @Expose
    private Integer imgId;

    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;

    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;

    @SerializedName("original_img")
    @Expose
    private String originalImg;

    public final String getCompressedImg() {
        return compressedImg;
    }

    public final Integer getImgId() {
        return imgId;
    }

    public final String getOriginalImg() {
        return originalImg;
    }

    public final String getThumbnailImg() {
        return thumbnailImg;
    }

    public final void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    public final void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    public final void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public final void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }
}
