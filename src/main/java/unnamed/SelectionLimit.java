package unnamed;

import android.os.Parcelable;

/**
 * Tells whether the selection limit has been reached.
 */
public interface SelectionLimit extends Parcelable {

    boolean isLimitReached();
}
