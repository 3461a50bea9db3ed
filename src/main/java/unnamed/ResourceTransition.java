package unnamed;

import com.bumptech.glide.TransitionOptions;

/**
 * Transition applied when a resource is shown.
 */
public abstract class ResourceTransition<C extends ResourceTransition<C, T>, T> extends TransitionOptions<C, T> {
}
