/*
 * Runs the font panel for the selected text: a row of twelve colour swatches built in code, three
 * alignment buttons and a caps toggle. Each tap writes its choice into the shared static
 * FontSettings (color, align or capsOn) and tells the listener, if one is set. It then redraws the
 * highlights from FontSettings, so what the panel shows follows those static fields and not any
 * state of this fragment. Views are found in onCreateView and wired in onViewCreated, which also
 * shows the starting selection once.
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
import android.widget.LinearLayout;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Colour, alignment and caps of the selected text. The current choice is read from FontSettings.
 */
public final class TextFontFragment extends Fragment implements View.OnClickListener {
    /**
     * Each value is stored as its swatch's tag, and onClick reads it back from there.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, 0xFFE53935, 0xFFFB8C00,
            0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41};
    TextOptionsFragment.TextOptionsListener listener;
    private LinearLayout colorList;
    private View[] alignButtons;
    private View capsButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.text_fragment_font, container, false);
        colorList = root.findViewById(R.id.layColorList);
        alignButtons = new View[]{root.findViewById(R.id.btnAlignLeft), root.findViewById(R.id.btnAlignCenter), root.findViewById(R.id.btnAlignRight)};
        capsButton = root.findViewById(R.id.btnCaps);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swatches are 36 dp square with a sixth of that as margin on every side, e.g. 72 px and
        // 12 px at density 2.
        int size = (int) SizeUtil.dpToPx(getActivity(), 36);
        for (int color : COLORS) {
            View swatch = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 6, size / 6, size / 6, size / 6);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            colorList.addView(swatch);
        }
        for (View button : alignButtons) {
            button.setOnClickListener(this);
        }
        capsButton.setOnClickListener(this);
        // Shows the selection already held in FontSettings before the first tap.
        showSelection();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The three align cases share one body, which tells the buttons apart by comparing
            // them with alignButtons, so the numbers follow that array's order.
            case R.id.btnAlignLeft:
            case R.id.btnAlignCenter:
            case R.id.btnAlignRight:
                // 1 left, 2 centre, 3 right
                FontSettings.align = view == alignButtons[0] ? 1 : view == alignButtons[1] ? 2 : 3;
                if (listener != null) {
                    listener.onTextAlignChanged(FontSettings.align);
                }
                break;
            case R.id.btnCaps:
                // Each tap flips the flag, so a second tap turns caps off again.
                FontSettings.capsOn = !FontSettings.capsOn;
                if (listener != null) {
                    listener.onAllCapsToggled(FontSettings.capsOn);
                }
                break;
            // Only swatches reach this case, since every other wired view has its own case; their
            // tag is the colour as an Integer.
            default:
                FontSettings.color = (Integer) view.getTag();
                if (listener != null) {
                    listener.onColorChanged(FontSettings.color);
                }
                break;
        }
        showSelection();
    }

    /**
     * The chosen colour is drawn full size, the others smaller; the chosen alignment and caps get
     * the tool highlight.
     */
    private void showSelection() {
        for (int i = 0; i < colorList.getChildCount(); i++) {
            View swatch = colorList.getChildAt(i);
            // Alpha is masked off on both sides, so a stored colour that matches only in RGB still
            // counts as chosen; e.g. 0x80FFFFFF matches Color.WHITE.
            float scale = ((Integer) swatch.getTag() & 0xFFFFFF) == (FontSettings.color & 0xFFFFFF) ? 1f : 0.7f;
            swatch.setScaleX(scale);
            swatch.setScaleY(scale);
        }
        int highlight = ContextCompat.getColor(getActivity(), R.color.black_10_per);
        for (int i = 0; i < alignButtons.length; i++) {
            alignButtons[i].setBackgroundColor(FontSettings.align == i + 1 ? highlight : Color.TRANSPARENT);
        }
        // Caps gets the same highlight colour as the chosen alignment button.
        capsButton.setBackgroundColor(FontSettings.capsOn ? highlight : Color.TRANSPARENT);
    }
}
