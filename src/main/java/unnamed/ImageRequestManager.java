package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * Request manager that returns {@link ImageRequestBuilder} instances in place of
 * {@link BaseRequestBuilder}.<br/>
 * If {@link BaseRequestOptions} are supplied, they are converted to {@link RequestOptions}.
 *
 * @see BaseRequestManager
 * @see BaseRequestOptions
 * @see RequestOptions
 */

public final class ImageRequestManager extends BaseRequestManager {

    public ImageRequestManager(ImageGlide glide, RequestTracker requestTracker,
                               RequestLifecycle lifecycle) {
        super(glide, requestTracker, lifecycle);
    }


    @Override
    public final BaseRequestBuilder asType(Class resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass);
    }

    /**
     * Routes through loadTyped, which calls super.load, so there is no recursion.
     */
    @Override
    public final BaseRequestBuilder load(
            Object model) {
        return loadTyped(model);
    }

    /**
     * Default options are always stored as RequestOptions; other options are copied into a new
     * RequestOptions first.
     */
    @Override
    protected final void setDefaultOptions(@NonNull BaseRequestOptions toSet) {
        if (toSet instanceof RequestOptions) {
            super.setDefaultOptions(toSet);
        } else {
            super.setDefaultOptions(new RequestOptions().applyOptionsTyped(toSet));
        }
    }

    /**
     * The builder is typed as Drawable whatever the model, whether a Uri, a path or a resource id.
     */
    public final ImageRequestBuilder<Drawable> loadTyped(
            Object resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }


    public final ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.requestBitmap();
    }

    public final ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.requestDrawable();
    }
}
