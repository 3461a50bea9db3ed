/*
 * Decodes a payload whose data object holds category_list, which is read here as a list of Card
 * entries. Unlike most response types here, it does not extend BaseResponse.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryListResponse {

    @SerializedName("data")
    @Expose
    public CategoryListData data;

    public final class CategoryListData {

        @SerializedName("category_list")
        @Expose
        public ArrayList<Card> categoryList;

        public CategoryListData() {
        }
    }
}
