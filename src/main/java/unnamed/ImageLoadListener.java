package unnamed;

/**
 * Told when a load fails or its resource is ready; returning true keeps Glide from updating the target.
 */
public interface ImageLoadListener<T> {

    boolean onLoadFailed();

    boolean onResourceReady(T resource);
}
