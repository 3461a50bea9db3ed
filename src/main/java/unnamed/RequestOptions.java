package unnamed;

import android.support.annotation.CheckResult;

/**
 * {@link BaseRequestOptions} whose builder methods return {@link RequestOptions}.
 */

public final class RequestOptions extends BaseRequestOptions implements Cloneable {

    @CheckResult
    public final RequestOptions placeholderTyped(
            int res) {
        // The cast holds only when the base method returns a RequestOptions instance.
        return (RequestOptions) super.placeholder(res);
    }

    @CheckResult
    public final RequestOptions overrideSizeTyped(
            int width, int height) {
        return (RequestOptions) super.overrideSize(width, height);
    }

    @CheckResult
    public final RequestOptions applyOptionsTyped(BaseRequestOptions other) {
        return (RequestOptions) super.applyOptions(other);
    }

    @CheckResult
    public final RequestOptions transformTyped(
            LoadPriority loadPriority) {
        return (RequestOptions) super.transform(loadPriority);
    }

    @Override
    @CheckResult
    public final Object clone() {
        return (RequestOptions) super.cloneOptions();
    }

    @Override
    @CheckResult
    public final BaseRequestOptions overrideSize(int width, int height) {
        return overrideSizeTyped(width, height);
    }

    @Override
    @CheckResult
    public final BaseRequestOptions applyOptions(BaseRequestOptions other) {
        return applyOptionsTyped(other);
    }

    @Override
    @CheckResult
    public final BaseRequestOptions transform(LoadPriority loadPriority) {
        return transformTyped(loadPriority);
    }

    @Override
    @CheckResult
    public final BaseRequestOptions placeholder(int res) {
        return placeholderTyped(res);
    }
}
