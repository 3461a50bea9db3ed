/*
 * The image-loading operations that screens call. Each one names a path or Uri and either fills an
 * ImageView or delivers a Drawable or Bitmap to a SimpleTarget. Optional RequestListeners and
 * Priority values let callers react to success or failure and order the loads.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading used by the screens; see {@link GlideImageLoader}.
 */
public interface ImageLoader {

    void loadUriInto(ImageView imageView, Uri uri, int width, int height);

    /**
     * CardAdapter uses the listener to hide its spinner on both success and failure.
     */
    void loadPathInto(ImageView imageView, String path, RequestListener<Drawable> listener);

    void loadPathIntoWithOptions(ImageView imageView, String path, RequestListener<Drawable> listener, Priority priority);

    void loadThumbnail(String path, float size, float thumbnailMultiplier, RequestListener<Drawable> listener,
                       SimpleTarget<Drawable> requestListener, Priority priority);

    void loadBitmap(String path, RequestListener<Bitmap> listener, SimpleTarget<Bitmap> requestListener);

    void loadDrawable(String path, RequestListener<Drawable> listener,
                      SimpleTarget<Drawable> requestListener, Priority priority);

    void loadBitmapWithOptions(String path, RequestListener<Bitmap> listener,
                               SimpleTarget<Bitmap> requestListener, Priority priority);
}
