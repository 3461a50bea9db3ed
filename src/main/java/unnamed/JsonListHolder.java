/*
 * Maps json_list to a list of JsonTemplate entries. The accessors are named getImageList and
 * setImageList, but the elements are templates, not ImageSet.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonListHolder implements Serializable {
    @SerializedName("json_list")
    @Expose
    private ArrayList<JsonTemplate> ImageList = null;

    public ArrayList<JsonTemplate> getImageList() {
        return ImageList;
    }

    public void setImageList(ArrayList<JsonTemplate> imageList) {
        this.ImageList = imageList;
    }
}
