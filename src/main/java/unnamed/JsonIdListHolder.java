/*
 * Wraps a Gson-mapped json_id_list of Integer ids. The list stays null until it is decoded or set,
 * so check it for null before iterating.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonIdListHolder implements Serializable {
    @SerializedName("json_id_list")
    @Expose
    private ArrayList<Integer> jsonIdList = null;

    public ArrayList<Integer> getJsonIdList() {
        return jsonIdList;
    }

    public void setJsonIdList(ArrayList<Integer> jsonIdList) {
        this.jsonIdList = jsonIdList;
    }
}
