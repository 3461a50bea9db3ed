/*
 * Builds a two-button alert from four strings kept in the fragment's arguments, so a recreated
 * dialog gets the same texts. Both buttons report their id through notifyResult.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks a yes/no question and reports the pressed button (BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public final class ConfirmDialog extends BaseDialogFragment {

    public static ConfirmDialog newInstance(String title, String message, String positive, String negative) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected Dialog onCreateDialog(Context context) {
        Bundle args = getArguments();
        // The fragment itself listens to both buttons. Back or an outside tap cancels without
        // calling onClick, so no result is sent.
        return new AlertDialog.Builder(context)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), this)
                .setNegativeButton(args.getString("negative"), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button id is passed as it is: -1 for positive, -2 for negative.
        notifyResult(which);
    }
}
