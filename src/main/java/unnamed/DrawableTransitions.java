package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

/**
 * Drawable transitions.
 */
public final class DrawableTransitions extends ResourceTransition<DrawableTransitions, Drawable> {

    /**
     * Cross-fade with Glide's default duration.
     */
    public static DrawableTransitions defaultTransition() {
        return new DrawableTransitions().transition(new DrawableCrossFadeFactory.Builder().build());
    }
}
