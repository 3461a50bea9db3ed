package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Builds one request on a Glide RequestBuilder; the options are applied when the request starts.
 */
public class BaseRequestBuilder<T> implements Cloneable {
    protected BaseRequestOptions options;
    private RequestBuilder<T> request;

    protected BaseRequestBuilder(ImageGlide glide, BaseRequestManager requestManager, Class<T> transcodeClass) {
        RequestManager manager = glide.manager();
        request = (RequestBuilder<T>) (transcodeClass == Bitmap.class ? manager.asBitmap() : manager.as(transcodeClass));
        options = requestManager.defaultOptions.cloneOptions();
    }

    public BaseRequestOptions getOptions() {
        return options;
    }

    public BaseRequestBuilder<T> addListener(final ImageLoadListener<T> listener) {
        request = request.addListener(listener == null ? null : new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                return listener.onLoadFailed();
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource,
                                           boolean isFirstResource) {
                return listener.onResourceReady(resource);
            }
        });
        return this;
    }

    public BaseRequestBuilder<T> loadSource(String source) {
        return loadModel(source);
    }

    BaseRequestBuilder<T> loadModel(Object model) {
        request = request.load(model);
        return this;
    }

    public BaseRequestBuilder<T> apply(ResourceTransition<?, ? super T> transition) {
        request = request.transition(transition);
        return this;
    }

    protected BaseRequestBuilder<T> cloneRequest() {
        try {
            BaseRequestBuilder<T> copy = (BaseRequestBuilder<T>) super.clone();
            copy.request = request.clone();
            copy.options = options.cloneOptions();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void into(ImageView imageView) {
        request.apply(options.glide).into(imageView);
    }

    public <Y extends ImageLoadRequestListener<T>> Y deliverTo(Y target) {
        return request.apply(options.glide).into(target);
    }
}
