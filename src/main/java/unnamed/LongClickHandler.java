package unnamed;

/**
 * Long press on a tooltip; returns true when it handled the press.
 */
public interface LongClickHandler {
    boolean onLongClick();
}
