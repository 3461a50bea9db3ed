/*
 * Base activity for the photo picker screen. onCreate inflates the picker layout into rootView for
 * subclasses and shows it, and every onResume calls Screen.hideSystemUi, so that call repeats
 * whenever the activity comes back to the foreground.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Base picker activity of project.
 */
public abstract class BasePickerActivity extends AppCompatActivity {
    protected View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so rootView is the layout's own top view.
        rootView = inflater.inflate(R.layout.obgallerylib_activity_photo_picker, null, false);
        if (rootView != null) {
            setContentView(rootView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Screen.hideSystemUi(this);
    }
}
