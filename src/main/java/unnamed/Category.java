/*
 * Models a category record decoded by Gson. It holds a name and ids, free, featured and offline
 * flags, three image strings, and an optional list of ImageSet entries. Instances come either from
 * JSON or from the three-argument constructor, and every field has a getter and a setter.
 * LinkCategoryResponse carries lists of it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class Category implements Serializable {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;

    @SerializedName("category_id")
    @Expose
    private Integer categoryId;

    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;

    @SerializedName("is_free")
    @Expose
    private Integer isFree;

    /**
     * Unlike the Integer flags around it, this is a primitive boolean. An absent is_offline key
     * keeps false. The JSON value must be a boolean, or a string Gson parses as one; a number such
     * as 0 or 1 will not parse.
     */
    @SerializedName("is_offline")
    @Expose
    private boolean isOffline=false;

    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

    /**
     * The capitalised field name is used as it stands. Gson matches it through image_list, so the
     * Java name has no effect on the JSON.
     */
    @SerializedName("image_list")
    @Expose
    private ArrayList<ImageSet> ImageList = null;

    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;

    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;

    @SerializedName("original_img")
    @Expose
    private String originalImg;

    /**
     * Gives Gson a no-arg constructor, so field initializers such as isOffline=false run. Without
     * one, Gson would allocate the object without running them.
     */
    public Category() {

    }

    /**
     * Builds a category in code with only the catalog id, name and thumbnail set. The other ids,
     * flags, images and the image list stay null, and isOffline stays false.
     */
    public Category(Integer catalogId, String name, String thumbnailImg) {
        this.catalogId = catalogId;
        this.name = name;
        this.thumbnailImg = thumbnailImg;
    }

    public final Integer getCatalogId() {
        return catalogId;
    }

    public final Integer getCategoryId() {
        return categoryId;
    }

    public final String getCompressedImg() {
        return compressedImg;
    }

    public final ArrayList<ImageSet> getImageList() {
        return ImageList;
    }

    public final Integer getIsFeatured() {
        return isFeatured;
    }

    public final Integer getIsFree() {
        return isFree;
    }

    public final String getName() {
        return name;
    }

    public final String getOriginalImg() {
        return originalImg;
    }

    public final Integer getSubCategoryId() {
        return subCategoryId;
    }

    public final String getThumbnailImg() {
        return thumbnailImg;
    }

    public final boolean isOffline() {
        return isOffline;
    }

    public final void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public final void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public final void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    public final void setImageList(ArrayList<ImageSet> imageList) {
        ImageList = imageList;
    }

    public final void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public final void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOffline(boolean offline) {
        isOffline = offline;
    }

    public final void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public final void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public final void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }
}
