/*
 * Describes one catalog entry that Gson decodes, with image variants, flags, and either a list of
 * JsonTemplate entries under json_list or a single one under data. CardListResponse and
 * CategoryListResponse carry lists of it. Only the name can be set through a constructor.
 * Everything else is assigned by Gson or through the public fields. The id and the three image
 * strings are private and have no accessors, so outside code sees them only in toString.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class Card {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("catalog_id")
    @Expose
    public Integer catalogId;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;

    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;

    @SerializedName("original_img")
    @Expose
    private String originalImg;

    @SerializedName("json_list")
    @Expose
    public ArrayList<JsonTemplate> jsonList = null;

    /**
     * Starts at 0 and keeps that value when the JSON has no is_cache key, because Gson assigns
     * only the keys it finds.
     */
    @SerializedName("is_cache")
    @Expose
    public Integer isCache = 0;

    @SerializedName("json_id")
    @Expose
    public Integer jsonId;

    @SerializedName("sample_image")
    @Expose
    public String sampleImage;

    @SerializedName("is_free")
    @Expose
    public Integer isFree;

    @SerializedName("is_featured")
    @Expose
    public Integer isFeatured;

    @SerializedName("data")
    @Expose
    public JsonTemplate data;

    public Card() {
    }

    public Card(String name) {
        this.name = name;
    }

    /**
     * Prints every field, and jsonList and data print through JsonTemplate.toString. For example,
     * new Card("A") gives CardObj{id=null, catalogId=null, name='A', ..., is_cache=0, ...}.
     */
    @Override
    public final String toString() {
        return "CardObj{" +
                "id=" + this.id +
                ", catalogId=" + this.catalogId +
                ", name='" + this.name + '\'' +
                ", thumbnailImg='" + this.thumbnailImg + '\'' +
                ", compressedImg='" + this.compressedImg + '\'' +
                ", originalImg='" + this.originalImg + '\'' +
                ", jsonListObj=" + this.jsonList +
                ", is_cache=" + this.isCache +
                ", jsonId=" + this.jsonId +
                ", sampleImage='" + this.sampleImage + '\'' +
                ", isFree=" + this.isFree +
                ", isFeatured=" + this.isFeatured +
                ", data=" + this.data +
                '}';
    }
}
