/*
 * Toolbar of text tools. The font, color and background buttons each highlight themselves, report
 * a tool number to the listener and show a child fragment in the options area; the yes and
 * keyboard buttons only notify the listener. onCreateView finds the buttons, and onViewCreated
 * wires them to onClick and hides the options area until a tool is picked. The listener must be
 * set before a tool is tapped, because each child fragment gets the value the listener holds at
 * that moment.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Hosts the text option fragments.
 */
public final class TextOptionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared with every child fragment; when it is null, taps still switch panels but report
     * nothing.
     */
    TextOptionsListener listener;
    private ImageView yesButton;
    private ImageView bgButton;
    private ImageView colorButton;
    private ImageView fontButton;
    private ImageView keyboardButton;
    private LinearLayout optionsLayout;

    /**
     * Removes the highlight on all the tools.
     */
    private void clearHighlights() {
        fontButton.setBackgroundColor(Color.TRANSPARENT);
        colorButton.setBackgroundColor(Color.TRANSPARENT);
        bgButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows a sub fragment of this fragment.
     *
     * @param fragment the fragment to be shown
     */
    private void showSubFragment(Fragment fragment) {
        // The options area starts hidden, so the first tool tap makes it appear.
        optionsLayout.setVisibility(View.VISIBLE);
        // put the fragment into the options host
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace keeps at most one tool panel in the host, tagged with its class name.
        transaction.replace(R.id.layFHostTextOpt, fragment, fragment.getClass().getName());
        // commitAllowingStateLoss does not throw if the activity state was already saved, though
        // the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Clears all three highlights first so only the tapped tool stays marked; taps on yes or
        // keyboard therefore leave none marked.
        clearHighlights();
        switch (view.getId()) {
            case R.id.btnFont:
                fontButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_10_per));
                if (listener != null) {
                    // Tool numbers are 1 for font, 2 for color and 3 for background.
                    listener.onToolSelected(1);
                }
                // A fresh child is built on each tap, so a panel's state is not kept between
                // switches.
                FontListFragment fontFragment = new FontListFragment();
                fontFragment.listener = listener;
                showSubFragment(fontFragment);
                break;
            case R.id.btnTextBg:
                bgButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_10_per));
                if (listener != null) {
                    listener.onToolSelected(3);
                }

                TextAdjustmentFragment adjustmentFragment = new TextAdjustmentFragment();
                adjustmentFragment.listener = listener;
                showSubFragment(adjustmentFragment);
                break;
            case R.id.btnColor:
                colorButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_10_per));
                if (listener != null) {
                    listener.onToolSelected(2);
                }
                TextFontFragment textFontFragment = new TextFontFragment();
                textFontFragment.listener = listener;
                showSubFragment(textFontFragment);
                break;
            case R.id.btnYes:
                if (listener != null) {
                    listener.onYesClick();
                }
                break;
            case R.id.btnKeyboard:
                if (listener != null) {
                    listener.onKeyboardClick();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.text_fragment_main, container, false);

        optionsLayout = root.findViewById(R.id.layTextOpt);
        yesButton = root.findViewById(R.id.btnYes);
        bgButton = root.findViewById(R.id.btnTextBg);
        colorButton = root.findViewById(R.id.btnColor);
        fontButton = root.findViewById(R.id.btnFont);
        keyboardButton = root.findViewById(R.id.btnKeyboard);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has filled the button fields that the listeners below need.
        super.onViewCreated(view, savedInstanceState);

        // initialize views
        keyboardButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        optionsLayout.setVisibility(View.GONE);
        clearHighlights();
    }

    /**
     * Callbacks from this toolbar and its child panels; onFontSelected carries the asset path of
     * the chosen font.
     */
    public interface TextOptionsListener {

        void onFontSelected(int position, String path, Typeface typeface);

        void onColorChanged(int color);

        void onTextAlignChanged(int align);

        void onAllCapsToggled(boolean allCaps);

        void onTextSpacingChanged(float charSpacing, float lineSpacing);

        void onYesClick();

        void onKeyboardClick();

        void onToolSelected(int tool);
    }
}
