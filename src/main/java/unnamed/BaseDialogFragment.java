/*
 * Base for dialogs whose subclasses build the dialog from a Context and report one int through
 * notifyResult to a listener set by the caller.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Dialog fragment that builds its dialog from a Context and hands its result to a
 * DialogResultListener.
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private DialogResultListener listener;

    public static void show(BaseDialogFragment dialog, FragmentActivity activity) {
        // The show is skipped for a null or finishing activity. The class name serves as the
        // fragment tag.
        if (activity != null && !activity.isFinishing()) {
            dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    protected abstract Dialog onCreateDialog(Context context);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's activity is passed as the Context for the subclass's builder.
        return onCreateDialog(getActivity());
    }

    public void setDialogResultListener(DialogResultListener listener) {
        this.listener = listener;
    }

    protected void notifyResult(int result) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
