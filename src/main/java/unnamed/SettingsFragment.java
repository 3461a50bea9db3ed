/*
 * Shows the settings screen with two rows, About and Feedback. A tap on either starts a new
 * BaseFragmentActivity and names the fragment it should host through the EXTRA_FRAGMENT_SIGNUP
 * extra.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BaseFragmentActivity;

/**
 * The settings list; each row opens its screen in a new BaseFragmentActivity.
 */
public final class SettingsFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Settings");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Both rows share this fragment as their listener; onClick tells them apart by view id.
        view.findViewById(R.id.btnAboutUs).setOnClickListener(this);
        view.findViewById(R.id.btnFeedback).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The fragment itself travels as the extra, so each tap builds a fresh instance.
        Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
        switch (view.getId()) {
            case R.id.btnAboutUs:
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new AboutFragment());
                break;
            case R.id.btnFeedback:
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new FeedbackFragment());
                break;
        }
        startActivity(intent);
    }
}
