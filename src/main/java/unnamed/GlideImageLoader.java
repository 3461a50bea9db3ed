package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loading through {@link ImageRequestManager}; relative paths are read from the app's assets.
 */

public final class GlideImageLoader implements ImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Fades in with the default transition, shows the loader placeholder while loading, and
     * requests the image at width by height.
     */
    @Override
    public final void loadUriInto(ImageView imageView, Uri uri, int width, int height) {
        ((ImageRequestManager) ImageGlide.with(context))
                .loadTyped(uri)
                .applyTyped(DrawableTransitions.defaultTransition())
                .withPlaceholder()
                .overrideSize(width, height)
                .into(imageView);
    }

    @Override
    public final void loadPathInto(ImageView imageView, String path, final ImageLoadListener<Drawable> listener) {
        if (path != null && !path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ((ImageRequestManager) ImageGlide.with(context))
                .loadTyped(path)
                .overrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .withPlaceholder()
                .addListenerTyped(listener)
                .into(imageView);
    }


    /**
     * Same as loadPathInto, with the given priority applied after the listener.
     */
    @Override
    public final void loadPathIntoWithOptions(ImageView imageView, String path, final ImageLoadListener<Drawable> listener, LoadPriority
            priority) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ((ImageRequestManager) ImageGlide.with(context))
                .loadTyped(path)
                .overrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .withPlaceholder()
                .addListenerTyped(listener)
                .transform(priority)
                .into(imageView);
    }


    /**
     * size becomes the width and thumbnailMultiplier the height, both truncated toward zero:
     * 120.9f gives 120. The result goes to requestListener, not to an ImageView.
     */
    @Override
    public final void loadThumbnail(String path, float size, float thumbnailMultiplier,
                              final ImageLoadListener<Drawable> listener,
                              final ImageLoadRequestListener<Drawable> requestListener,
                              LoadPriority priority) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ((ImageRequestManager) ImageGlide.with(context))
                .asDrawable()
                .overrideSize((int) size, (int) thumbnailMultiplier)
                .loadSourceTyped(path)
                .withPlaceholder()
                .transform(priority)
                .addListenerTyped(listener)
                .deliverTo(requestListener);
    }

    /**
     * No priority is applied here, unlike loadBitmapWithOptions.
     */
    @Override
    public final void loadBitmap(String path, final ImageLoadListener<Bitmap> listener,
                           final ImageLoadRequestListener<Bitmap> requestListener) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ((ImageRequestManager) ImageGlide.with(context))
                .asBitmap()
                .loadSourceTyped(path)
                .withPlaceholder()
                .addListenerTyped(listener)
                .deliverTo(requestListener);
    }

    /**
     * Loads as a Drawable with the given priority; the result goes to requestListener.
     */
    @Override
    public final void loadDrawable(String path, final ImageLoadListener<Drawable> listener,
                             final ImageLoadRequestListener<Drawable> requestListener, LoadPriority priority) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ((ImageRequestManager) ImageGlide.with(context))
                .asDrawable()
                .loadSourceTyped(path)
                .withPlaceholder()
                .transform(priority)
                .addListenerTyped(listener)
                .deliverTo(requestListener);
    }

    /**
     * Priority is applied after the listener is attached.
     */
    @Override
    public final void loadBitmapWithOptions(String path, final ImageLoadListener<Bitmap> listener, final ImageLoadRequestListener<Bitmap>
            requestListener, LoadPriority priority) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file:///android_asset/" + path;

        ((ImageRequestManager) ImageGlide.with(context))
                .asBitmap()
                .loadSourceTyped(path)
                .withPlaceholder()
                .addListenerTyped(listener)
                .transform(priority)
                .deliverTo(requestListener);
    }
}
