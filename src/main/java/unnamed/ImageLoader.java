package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loading used by the screens; see {@link GlideImageLoader}.
 */
public interface ImageLoader {

    void loadUriInto(ImageView imageView, Uri uri, int width, int height);

    void loadPathInto(ImageView imageView, String path, ImageLoadListener<Drawable> listener);

    void loadPathIntoWithOptions(ImageView imageView, String path, ImageLoadListener<Drawable> listener, LoadPriority priority);

    void loadThumbnail(String path, float size, float thumbnailMultiplier, ImageLoadListener<Drawable> listener,
                       ImageLoadRequestListener<Drawable> requestListener, LoadPriority priority);

    void loadBitmap(String path, ImageLoadListener<Bitmap> listener, ImageLoadRequestListener<Bitmap> requestListener);

    void loadDrawable(String path, ImageLoadListener<Drawable> listener,
                      ImageLoadRequestListener<Drawable> requestListener, LoadPriority priority);

    void loadBitmapWithOptions(String path, ImageLoadListener<Bitmap> listener,
                               ImageLoadRequestListener<Bitmap> requestListener, LoadPriority priority);
}
