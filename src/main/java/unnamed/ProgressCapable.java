package unnamed;

/**
 * A screen that can show and hide a blocking progress dialog.
 */
public interface ProgressCapable {
    void showProgressBarWithoutHide();

    void hideProgressBar();
}
