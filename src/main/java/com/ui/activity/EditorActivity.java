/*
 * Hosts the portrait editor. It places one EditorFragment in the layout's host container, with
 * arguments from the "bundle" extra that EditActivity supplies. It then routes activity results
 * and Back presses to that fragment, which it finds by a tag equal to its class name.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.optimumbrewlab.birthdayphotoeditor.R;

import unnamed.EditorFragment;
import unnamed.FullscreenActivity;

public class EditorActivity extends FullscreenActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleIntent = getIntent().getExtras().getBundle("bundle");
        setContentView(R.layout.activity_temp);
        // a restored activity keeps the editor that its fragment manager restored
        if (savedInstanceState != null) {
            return;
        }
        EditorFragment fragment = new EditorFragment();
        fragment.setArguments(bundleIntent);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag is EditorFragment's class name, the same key that the findFragmentByTag calls
        // below use.
        fragmentTransaction.replace(R.id.layoutFHostFragment, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();

    }


    /**
     * Every result is handed to the editor fragment when it is present, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditorFragment fragment = (EditorFragment) (getSupportFragmentManager().findFragmentByTag(EditorFragment.class.getName()));
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * super is not called, so Back does only what handleBackPressed does, and nothing at all if
     * the fragment is missing.
     */
    @Override
    public void onBackPressed() {
        EditorFragment fragment = (EditorFragment) (getSupportFragmentManager().findFragmentByTag(EditorFragment.class.getName()));
        if (fragment != null) {
            fragment.handleBackPressed();
        }
    }
}
