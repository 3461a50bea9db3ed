/*
 * Replaces Glide's RequestManager so that every request it starts is an ImageRequestBuilder, and
 * every default options object it stores is the app's RequestOptions subclass. The typed load,
 * asBitmap and asDrawable overrides only cast what the base class builds. This works because the
 * base class creates its builders through as().
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Request manager that returns {@link ImageRequestBuilder} instances in place of
 * {@link com.bumptech.glide.RequestBuilder}.<br/>
 * If other {@link com.bumptech.glide.request.RequestOptions} are supplied, they are converted to {@link RequestOptions}.
 *
 * @see RequestManager
 * @see RequestOptions
 */

public final class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    @Override
    public final <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // This is the single factory for builders. The base-class load, asBitmap and asDrawable
        // calls all reach it, so each of them returns an ImageRequestBuilder.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    protected final void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions toSet) {
        // Plain Glide options are copied into a new subclass instance through apply; subclass
        // instances are stored as given.
        if (toSet instanceof RequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new RequestOptions().apply(toSet));
        }
    }

    @Override
    public final ImageRequestBuilder<Drawable> load(
            Object resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public final ImageRequestBuilder<Drawable> load(String path) {
        return (ImageRequestBuilder<Drawable>) super.load(path);
    }

    @Override
    public final ImageRequestBuilder<Drawable> load(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }


    @Override
    public final ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast relies on as() above having created the builder.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public final ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }
}
