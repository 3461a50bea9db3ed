package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Starts requests; new builders copy the default options.
 */
public abstract class BaseRequestManager {
    protected final ImageGlide glide;
    BaseRequestOptions defaultOptions = new RequestOptions();

    public BaseRequestManager(ImageGlide glide, RequestTracker requestTracker, RequestLifecycle lifecycle) {
        this.glide = glide;
    }

    public abstract BaseRequestBuilder asType(Class resourceClass);

    public BaseRequestBuilder load(Object model) {
        return requestDrawable().loadModel(model);
    }

    public BaseRequestBuilder requestBitmap() {
        return asType(Bitmap.class);
    }

    public BaseRequestBuilder requestDrawable() {
        return asType(Drawable.class);
    }

    protected void setDefaultOptions(BaseRequestOptions toSet) {
        defaultOptions = toSet.cloneOptions();
    }
}
