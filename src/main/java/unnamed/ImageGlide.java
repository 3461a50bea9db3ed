package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry to image loading: hands out the {@link ImageRequestManager}s that Glide keeps per screen.
 */
public final class ImageGlide {

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
