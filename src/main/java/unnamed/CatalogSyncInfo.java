/*
 * Carries per-catalog sync details that Gson maps to and from snake_case JSON keys: catalog id,
 * item count, template id, page, sub category and last sync time. It is a flat bean. Every getter
 * returns its field as stored, with no defaults, so each boxed value is null until it is set or
 * decoded.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogSyncInfo implements Serializable {

    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;

    @SerializedName("item_count")
    @Expose
    private Integer itemCount;

    @SerializedName("json_id")
    @Expose
    private Integer jsonId;

    @SerializedName("last_sync_time")
    @Expose
    private String lastSyncTime;

    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;

    /**
     * Bound to the JSON key platform, not type. Renaming the accessors leaves the wire name
     * unchanged, and the payload must use platform for this field to be filled.
     */
    @SerializedName("platform")
    @Expose
    private String type;

    public Integer getCatalogId() {
        return catalogId;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public Integer getJsonId() {
        return jsonId;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public String getType() {
        return type;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
