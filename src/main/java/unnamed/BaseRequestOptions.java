package unnamed;

/**
 * Request options kept in a Glide RequestOptions; the setters change this instance and return it.
 */
public class BaseRequestOptions implements Cloneable {
    com.bumptech.glide.request.RequestOptions glide = new com.bumptech.glide.request.RequestOptions();

    public BaseRequestOptions placeholder(int res) {
        glide = glide.placeholder(res);
        return this;
    }

    public BaseRequestOptions overrideSize(int width, int height) {
        glide = glide.override(width, height);
        return this;
    }

    public BaseRequestOptions applyOptions(BaseRequestOptions other) {
        glide = glide.apply(other.glide);
        return this;
    }

    public BaseRequestOptions transform(LoadPriority loadPriority) {
        glide = glide.priority(loadPriority.toGlide());
        return this;
    }

    public BaseRequestOptions cloneOptions() {
        try {
            BaseRequestOptions copy = (BaseRequestOptions) super.clone();
            copy.glide = glide.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
