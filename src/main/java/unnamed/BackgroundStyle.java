/*
 * Holds a background's colour and image strings, which Gson maps under background_color and
 * background_image; JsonTemplate carries one of these as background_json.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Both fields stay null when their keys are absent, and neither string's format is checked here.
 */
public final class BackgroundStyle implements Serializable {

    @SerializedName("background_color")
    @Expose
    private String backgroundColor;

    @SerializedName("background_image")
    @Expose
    private String backgroundImage;

    public final String getBackgroundColor() {
        return backgroundColor;
    }

    public final String getBackgroundImage() {
        return backgroundImage;
    }

    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
