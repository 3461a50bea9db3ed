/*
 * Decodes a response whose data object holds json_id_list, read as getData().jsonIdList. getData()
 * is null when data is absent, and jsonIdList is null when the list is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JsonIdResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private JsonIdData data;

    public JsonIdData getData() {
        return data;
    }

    public void setData(JsonIdData data) {
        this.data = data;
    }

    public final class JsonIdData {

        @SerializedName("json_id_list")
        @Expose
        public ArrayList<Integer> jsonIdList;

        public JsonIdData() {
        }

    }
}
