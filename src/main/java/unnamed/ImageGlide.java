package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry to image loading: hands out {@link ImageRequestManager}s whose requests run on Glide.
 */
public final class ImageGlide {
    private final Context context;

    ImageGlide(Context context) {
        this.context = context;
    }

    public static BaseRequestManager with(Context context) {
        return new ImageRequestManager(new ImageGlide(context), null, null);
    }

    RequestManager manager() {
        return Glide.with(context);
    }
}
