package unnamed;

/**
 * Told when a tooltip's popup is dismissed.
 */
public interface DismissHandler {
    void onDismiss();
}
