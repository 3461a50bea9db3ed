/*
 * Narrows the return type of Glide's RequestOptions builder methods to this subclass by casting
 * the base result, so option chains stay typed for ImageRequestBuilder.
 */
package unnamed;

import android.support.annotation.CheckResult;

import com.bumptech.glide.Priority;

/**
 * {@link com.bumptech.glide.request.RequestOptions} whose builder methods return {@link RequestOptions}.
 */

public final class RequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    @CheckResult
    public final RequestOptions placeholder(
            int res) {
        return (RequestOptions) super.placeholder(res);
    }

    @Override
    @CheckResult
    public final RequestOptions override(
            int width, int height) {
        return (RequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    public final RequestOptions apply(com.bumptech.glide.request.RequestOptions other) {
        // Merges the options set on other into this object. The builder and the manager both use
        // this to convert plain Glide options.
        return (RequestOptions) super.apply(other);
    }

    @Override
    @CheckResult
    public final RequestOptions priority(
            Priority priority) {
        return (RequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    public final RequestOptions clone() {
        // super.clone keeps the runtime class, so the cast holds.
        return (RequestOptions) super.clone();
    }
}
