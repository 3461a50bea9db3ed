/*
 * Decodes a response whose data object holds two lists: category_list of Category and link_list of
 * AdItem. The pair is read through getResponse(), not getData().
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LinkCategoryResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private LinkCategoryData response;

    public LinkCategoryData getResponse() {
        return response;
    }

    public void setResponse(LinkCategoryData response) {
        this.response = response;
    }

    public final class LinkCategoryData {

        @SerializedName("category_list")
        @Expose
        public ArrayList<Category> categoryList;

        @SerializedName("link_list")
        @Expose
        public ArrayList<AdItem> linkList;

        public LinkCategoryData() {
        }

    }
}
