/*
 * Decodes a response whose data object is a single JsonTemplate, read back through getData().
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private JsonTemplate data;

    public JsonTemplate getData() {
        return data;
    }

    public void setData(JsonTemplate data) {
        this.data = data;
    }
}
