/*
 * Holds a frame's colour and image strings under frame_color and frame_image, mirroring
 * BackgroundStyle; JsonTemplate carries one as frame_json. Both fields stay null when their keys
 * are absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FrameStyle implements Serializable {
    @SerializedName("frame_color")
    @Expose
    private String frameColor;

    @SerializedName("frame_image")
    @Expose
    private String frameImage;

    public final String getFrameColor() {
        return frameColor;
    }

    public final String getFrameImage() {
        return frameImage;
    }

    public final void setFrameColor(String frameColor) {
        this.frameColor = frameColor;
    }

    public final void setFrameImage(String frameImage) {
        this.frameImage = frameImage;
    }
}
