/*
 * Shows a titled list of string options in an AlertDialog and reports the index the user picks
 * through BaseDialogFragment.notifyResult. newInstance stores the options and title in the
 * arguments, and onCreate reads them back. onCreateDialog builds the dialog from those fields, so
 * they must be set before it runs.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public final class OptionsDialogFragment extends BaseDialogFragment {
    private ArrayList<String> options;
    private String title;

    public static OptionsDialogFragment newInstance(ArrayList<String> stockOptions, String title) {
        OptionsDialogFragment fragment = new OptionsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("stockOptions", stockOptions);
        // The title is stored with putSerializable but read back with getString. Both use the same
        // key, so the String comes back as stored.
        args.putSerializable("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final Dialog onCreateDialog(Context context) {
        AlertDialog.Builder dialogBuilder;
        // From Lollipop on, the Material light alert theme is applied; older versions use the
        // default dialog theme.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(context);
        }
        dialogBuilder.setTitle(this.title);
        String[] dialogList = new String[this.options.size()];
        for (int i = 0; i < this.options.size(); ++i) {
            dialogList[i] = this.options.get(i);
        }
        dialogBuilder.setItems(dialogList, this);
        // The fragment itself handles both item taps and the Cancel button.
        dialogBuilder.setNegativeButton("Cancel", this);

        return dialogBuilder.create();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Item taps give which values from 0 to size minus 1, while buttons pass negative
        // constants such as BUTTON_NEGATIVE, which is -2. Cancel is therefore filtered out and
        // reports nothing.
        if (which >= 0 && which < this.options.size()) {
            super.notifyResult(which);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.options = ((ArrayList) getArguments().getSerializable("stockOptions"));
        this.title = getArguments().getString("title");
    }
}
