package unnamed;

import android.support.v4.util.Pair;
import android.view.View;

import java.util.List;

/**
 * Utility related to transitions.
 */
public final class TransitionUtils {

    /**
     * Adds a view to the list of Shared elements in a shared element transition
     *
     * @param view          The view that is shared
     * @param listOfSharedElements The list of element that can be shared
     */
    public static void addSharedElement(View view, List<Pair> listOfSharedElements) {
        // A null view is skipped. Each pair holds the view and its transition name, which may
        // itself be null.
        if (view != null) {
            listOfSharedElements.add(new Pair<>(view, view.getTransitionName()));
        }
    }
}
