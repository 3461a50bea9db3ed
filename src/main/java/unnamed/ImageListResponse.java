/*
 * Decodes a paged image list under data into ImageListData. ImageListData inherits image_list from
 * ImageListHolder and adds a category name, a next-page flag and a total record count. Gson also
 * reads fields declared in superclasses, so one JSON object fills both levels.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageListResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    @Expose
    private ImageListData response;

    public ImageListData getResponse() {
        return response;
    }

    public void setResponse(ImageListData response) {
        this.response = response;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * ImageListResponse instance.
     */
    public final class ImageListData extends ImageListHolder {

        @SerializedName("category_name")
        @Expose
        private String categoryName;

        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;


        public final String getCategoryName() {
            return categoryName;
        }

        public final Boolean getIsNextPage() {
            return isNextPage;
        }

        public final Integer getTotalRecord() {
            return totalRecord;
        }

        public final void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

    }
}
