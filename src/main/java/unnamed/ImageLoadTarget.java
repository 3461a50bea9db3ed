package unnamed;

/**
 * Handed along with a loaded resource to {@link ImageLoadRequestListener#onResourceReady(Object, ImageLoadTarget)}.
 */
public final class ImageLoadTarget {
}
