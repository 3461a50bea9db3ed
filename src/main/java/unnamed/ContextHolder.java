/*
 * Wraps one Context in a public, mutable field that any holder can read or reassign.
 */
package unnamed;

import android.content.Context;

public final class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
