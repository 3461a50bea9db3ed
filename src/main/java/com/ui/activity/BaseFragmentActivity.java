/*
 * Shows a toolbar whose title lives in its own text view, then places the fragment passed in the
 * launching intent into the host layout on first creation.
 */
package com.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Hosts the one screen handed in "EXTRA_FRAGMENT_SIGNUP" under a toolbar with a title.
 */
public class BaseFragmentActivity extends AppCompatActivity {
    /**
     * Public, so code holding the activity can set the title text that the hidden action bar title
     * would otherwise show.
     */
    public TextView toolbarTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        // After recreation the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            // The extra must hold a Fragment that is Serializable; its class name becomes the tag,
            // so it can be found again with findFragmentByTag.
            Fragment fragment = (Fragment) getIntent().getSerializableExtra("EXTRA_FRAGMENT_SIGNUP");
            getSupportFragmentManager().beginTransaction().replace(R.id.layoutFHostFragment, fragment, fragment.getClass().getName()).commit();
        }
    }
}
