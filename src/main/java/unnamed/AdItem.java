/*
 * Plain holder that Gson fills from one JSON item by the serialized names, with getters only;
 * being Serializable, a whole item can be put into an Intent or Bundle.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One house ad or "more apps" link of link_list. Both images are absolute URLs.
 */
public final class AdItem implements Serializable {
    @SerializedName("link_id")
    @Expose
    private Integer linkId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("app_description")
    @Expose
    private String appDescription;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;

    @SerializedName("app_logo_thumbnail_img")
    @Expose
    private String appLogoThumbnailImg;

    public final Integer getLinkId() {
        return linkId;
    }

    public final String getName() {
        return name;
    }

    public final String getAppDescription() {
        return appDescription;
    }

    public final String getUrl() {
        return url;
    }

    public final String getCompressedImg() {
        return compressedImg;
    }

    public final String getAppLogoThumbnailImg() {
        return appLogoThumbnailImg;
    }
}
