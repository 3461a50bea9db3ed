package unnamed;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition Glide passes along with a loaded resource.
 */
public final class ImageLoadTarget {
    public final Transition<?> transition;

    ImageLoadTarget(Transition<?> transition) {
        this.transition = transition;
    }
}
