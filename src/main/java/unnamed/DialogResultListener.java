package unnamed;

/**
 * Result of a dialog: the tapped position for an option list, or DialogInterface.BUTTON_POSITIVE
 * (-1) / BUTTON_NEGATIVE (-2) for a confirmation.
 */
public interface DialogResultListener {
    void onResult(int result);
}
