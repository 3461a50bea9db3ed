/*
 * Serves as the base for fragments hosted in BaseFragmentActivity. It keeps a reference to that
 * activity between attach and detach, and offers helpers for the toolbar title and visibility plus
 * a single, lazily built progress dialog that cannot be cancelled. The toolbar helpers dereference
 * baseActivity, so they may only be called while the fragment is attached.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BaseFragmentActivity;

public class BaseFragment extends Fragment implements ProgressCapable, java.io.Serializable {
    protected BaseFragmentActivity baseActivity;
    private ProgressDialog progress;

    public BaseFragment createFragment(Bundle bundle) {
        return null;
    }

    public void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void hideToolbar() {
        if (baseActivity.getSupportActionBar() != null) {
            baseActivity.getSupportActionBar().hide();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseFragmentActivity makes this cast throw ClassCastException.
        baseActivity = (BaseFragmentActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not stay on screen after the fragment is gone.
        hideProgressBar();
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    public void setToolbarTitle(int res) {
        if (baseActivity.toolbarTitle != null) {
            baseActivity.toolbarTitle.setText(res);
        }
    }

    public void setToolbarTitle(String title) {
        if (baseActivity.toolbarTitle != null) {
            baseActivity.toolbarTitle.setText(title);
        }
    }

    public void showProgressBarWithoutHide() {
        // The dialog is created once and reused. Later calls only show it again if it is hidden,
        // so repeated calls never stack dialogs.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else if (!progress.isShowing()) {
            progress.show();
        }
    }
}
