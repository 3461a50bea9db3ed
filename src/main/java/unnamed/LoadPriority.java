package unnamed;

import com.bumptech.glide.Priority;

/**
 * Load priorities, the same as Glide's.
 */
public enum LoadPriority {
    IMMEDIATE, HIGH, NORMAL, LOW;

    Priority toGlide() {
        return Priority.valueOf(name());
    }
}
