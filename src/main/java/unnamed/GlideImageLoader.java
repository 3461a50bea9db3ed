package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading through {@link ImageRequestManager}; relative paths are read from the app's assets.
 */

public final class GlideImageLoader implements ImageLoader {

    /**
     * This Context is handed to ImageGlide.with for every request and is kept for the loader's
     * whole lifetime.
     */
    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public final void loadUriInto(ImageView imageView, Uri uri, int width, int height) {
        // Loads the Uri with a cross-fade, resized to width by height pixels rather than to the
        // view's size.
        ImageGlide.with(context)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .withPlaceholder()
                .override(width, height)
                .into(imageView);
    }

    @Override
    public final void loadPathInto(ImageView imageView, String path, final RequestListener<Drawable> listener) {
        if (path != null && !path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        // SIZE_ORIGINAL for both sides asks for the image at its source dimensions, with no
        // downscaling to fit the view.
        ImageGlide.with(context)
                .load(path)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .withPlaceholder()
                .addListener(listener)
                .into(imageView);
    }


    @Override
    public final void loadPathIntoWithOptions(ImageView imageView, String path, final RequestListener<Drawable> listener, Priority
            priority) {
        // Same rewrite as in loadPathInto, but without the null check, so path must be non-null.
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ImageGlide.with(context)
                .load(path)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .withPlaceholder()
                .addListener(listener)
                .priority(priority)
                .into(imageView);
    }


    @Override
    public final void loadThumbnail(String path, float size, float thumbnailMultiplier,
                              final RequestListener<Drawable> listener,
                              final SimpleTarget<Drawable> requestListener,
                              Priority priority) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ImageGlide.with(context)
                .asDrawable()
                .override((int) size, (int) thumbnailMultiplier)
                .load(path)
                .withPlaceholder()
                .priority(priority)
                .addListener(listener)
                .into(requestListener);
    }

    @Override
    public final void loadBitmap(String path, final RequestListener<Bitmap> listener,
                           final SimpleTarget<Bitmap> requestListener) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        // asBitmap makes the request decode to a Bitmap, which matches the Bitmap listener and
        // target types.
        ImageGlide.with(context)
                .asBitmap()
                .load(path)
                .withPlaceholder()
                .addListener(listener)
                .into(requestListener);
    }

    @Override
    public final void loadDrawable(String path, final RequestListener<Drawable> listener,
                             final SimpleTarget<Drawable> requestListener, Priority priority) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        // Drawable variant of the target-based load, with the caller's priority applied.
        ImageGlide.with(context)
                .asDrawable()
                .load(path)
                .withPlaceholder()
                .priority(priority)
                .addListener(listener)
                .into(requestListener);
    }

    @Override
    public final void loadBitmapWithOptions(String path, final RequestListener<Bitmap> listener, final SimpleTarget<Bitmap>
            requestListener, Priority priority) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        // Same as loadBitmap, except the request carries the given priority.
        ImageGlide.with(context)
                .asBitmap()
                .load(path)
                .withPlaceholder()
                .addListener(listener)
                .priority(priority)
                .into(requestListener);
    }
}
