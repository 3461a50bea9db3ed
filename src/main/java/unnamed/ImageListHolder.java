/*
 * Gives subclasses a Gson-mapped image_list of ImageSet entries. ImageListResponse.ImageListData
 * extends it, so its paging fields sit beside this same list.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageListHolder implements Serializable {
    @SerializedName("image_list")
    @Expose
    private ArrayList<ImageSet> ImageList = null;

    public ArrayList<ImageSet> getImageList() {
        return ImageList;
    }

    public void setImageList(ArrayList<ImageSet> imageList) {
        this.ImageList = imageList;
    }
}
