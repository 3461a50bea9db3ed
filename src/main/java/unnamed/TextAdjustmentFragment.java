/*
 * Runs the text adjustment panel. Four buttons pick which text property the editor's seek bar
 * controls, by storing a mode number from 1 to 4 in the shared static FontSettings.controlMode. A
 * tap highlights only the chosen button and passes that property's current value to the listener,
 * so the bar can move to it. modeButtons is filled in onCreateView and must keep the mode order,
 * because the highlight loop matches index i to mode i + 1.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Opacity, shadow, line spacing and letter spacing of the selected text. A choice sets
 * FontSettings.controlMode, so the editor's seek bar changes that value.
 */
public final class TextAdjustmentFragment extends Fragment implements View.OnClickListener {
    TextOptionsFragment.TextOptionsListener listener;
    private View[] modeButtons;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.text_fragment_adjustment, container, false);
        // in the order of controlMode 1 to 4
        modeButtons = new View[]{root.findViewById(R.id.btnOpacity), root.findViewById(R.id.btnShadow),
                root.findViewById(R.id.btnLineSpacing), root.findViewById(R.id.btnLetterSpacing)};
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView must have run first, since the array is filled there.
        for (View button : modeButtons) {
            button.setOnClickListener(this);
        }
        // the seek bar shows as the panel opens, so it starts on opacity
        onClick(modeButtons[0]);
    }

    @Override
    public void onClick(View view) {
        float current;
        switch (view.getId()) {
            case R.id.btnShadow:
                FontSettings.controlMode = 2;
                current = FontSettings.shadowProgress;
                break;
            case R.id.btnLineSpacing:
                FontSettings.controlMode = 3;
                current = FontSettings.lineSpacing;
                break;
            case R.id.btnLetterSpacing:
                FontSettings.controlMode = 4;
                current = FontSettings.letterSpacing;
                break;
            // Any id without its own case, btnOpacity included, falls back to opacity, mode 1.
            default:
                FontSettings.controlMode = 1;
                current = FontSettings.opacity;
                break;
        }
        int highlight = ContextCompat.getColor(getActivity(), R.color.black_10_per);
        // Index i lights up when controlMode is i + 1; e.g. the shadow button, mode 2, lights up
        // at index 1 and all the others are cleared.
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setBackgroundColor(FontSettings.controlMode == i + 1 ? highlight : Color.TRANSPARENT);
        }
        // listener stays null until the owner sets it; the current value is passed as both
        // arguments.
        if (listener != null) {
            listener.onTextSpacingChanged(current, current);
        }
    }
}
