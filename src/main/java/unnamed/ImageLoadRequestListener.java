package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that hands the loaded resource to {@link #onResourceReady(Object, ImageLoadTarget)}.
 */
public abstract class ImageLoadRequestListener<T> extends CustomTarget<T> {

    public abstract void onResourceReady(T resource, ImageLoadTarget target);

    @Override
    public final void onResourceReady(T resource, Transition<? super T> transition) {
        onResourceReady(resource, new ImageLoadTarget());
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
